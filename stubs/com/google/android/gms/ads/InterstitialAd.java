// Stand-in for Google Mobile Ads' full-screen ad, with no network: a load always succeeds at once and
// showing displays nothing but uses the loaded ad up. The ad unit id picks no ad: there is only one.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
        loaded = true;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        loaded = false;
    }
}
