// Stand-in for Google Mobile Ads' native ad loader, with no network: each load delivers, on the main
// thread, one text-only native ad (a headline and a body) to the native-ad listener, then reports
// onAdLoaded to the ad listener.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class AdLoader {

    private final Handler handler;
    private final UnifiedNativeAd.OnUnifiedNativeAdLoadedListener nativeAdListener;
    private final AdListener adListener;

    private AdLoader(Builder builder) {
        handler = new Handler(builder.context.getMainLooper());
        nativeAdListener = builder.nativeAdListener;
        adListener = builder.adListener;
    }

    public void loadAd(AdRequest request) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                nativeAdListener.onUnifiedNativeAdLoaded(new UnifiedNativeAd("Test ad", "Ad body"));
                adListener.onAdLoaded();
            }
        });
    }

    public static class Builder {

        private final Context context;
        private UnifiedNativeAd.OnUnifiedNativeAdLoadedListener nativeAdListener;
        private AdListener adListener;

        /** The ad unit id picks no ad here: the stand-in has only one. */
        public Builder(Context context, String adUnitId) {
            this.context = context;
        }

        public Builder forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener) {
            nativeAdListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            adListener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
