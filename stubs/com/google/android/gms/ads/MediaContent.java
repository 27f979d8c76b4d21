// Stand-in for Google Mobile Ads' media content (an ad's main image or video); the stand-in ad has none.
package com.google.android.gms.ads;

public interface MediaContent {
}
