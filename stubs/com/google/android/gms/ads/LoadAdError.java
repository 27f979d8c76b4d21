// Stand-in for Google Mobile Ads' load error: the code and message of a failed load. The stand-in's
// loads never fail, so it makes none.
package com.google.android.gms.ads;

public interface LoadAdError {

    int getCode();

    String getMessage();
}
