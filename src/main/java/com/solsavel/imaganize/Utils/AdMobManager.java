/*
 * Loads native ads from the Mobile Ads SDK and shows each one inside a caller's FrameLayout. A
 * single lazily created instance is shared through getInstance. nativeAd builds an AdLoader whose
 * listener only logs, sends one request, and waits for the ad to arrive in the loader's lambda.
 * That lambda inflates the ad layout, registers its asset views (setUpViews), fills them from the
 * ad (setDataToViews), swaps the result into the container and then passes the ad to the callback.
 * Each step reads what the one before it set up, so this order must hold.
 */
package com.solsavel.imaganize.Utils;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.solsavel.imaganize.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

public class AdMobManager {


    private static InterstitialAd mInterstitialAd;
    private static AdMobManager instance;

    /**
     * Writes at error level under the tag "AdMobManager", so these messages show even with debug
     * output filtered.
     */
    private static void log(String s) {
        Log.e("AdMobManager", s);
    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static AdMobManager getInstance() {
        log("getInstance : isNull=" + (instance == null));
        if (instance == null) instance = new AdMobManager();
        return instance;
    }

    /**
     * Returns at once; the ad arrives later in the loader lambda. The callback runs only after a
     * successful load with a live activity, never on failure.
     */
    public void nativeAd(Activity context, FrameLayout containerForView, NativeAdCallback callback) {
        log("nativeAd");

        // Each override only logs and delegates to super, so a load failure is logged but never
        // reaches the caller's callback.
        AdListener adListener = new AdListener() {
            @Override
            public void onAdClosed() {
                log("nativeAd : onAdClosed");
                super.onAdClosed();
            }


            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                log("nativeAd : onAdFailedToLoad : code =" + error.getCode() + " : message =" + error.getMessage());
                super.onAdFailedToLoad(error);
            }

            @Override
            public void onAdOpened() {

                log("nativeAd : onAdOpened");
                super.onAdOpened();

            }

            @Override
            public void onAdLoaded() {

                log("nativeAd : onAdLoaded");
                super.onAdLoaded();

            }

            @Override
            public void onAdClicked() {

                log("nativeAd : onAdClicked");
                super.onAdClicked();
            }

            @Override
            public void onAdImpression() {

                log("nativeAd : onAdImpression");
                super.onAdImpression();
            }
        };


        AdLoader adLoader = new AdLoader.Builder(context, AppConstants.AD_MOB_NATIVE_ADVANCE_ID)
                .forUnifiedNativeAd(unifiedNativeAd -> {

                    log("onUnifiedNativeAdLoaded");

                    // An ad that arrives after the activity is gone or is being recreated is
                    // destroyed rather than attached to a dead window, which also frees its
                    // resources.
                    if (context.isDestroyed() || context.isFinishing() || context.isChangingConfigurations()) {
                        unifiedNativeAd.destroy();
                        return;
                    }

                    // Inflated with no parent, so the root's layout_ attributes are dropped and
                    // the container supplies default layout params when the view is added.
                    UnifiedNativeAdView adView = (UnifiedNativeAdView) LayoutInflater.from(context).inflate(R.layout.layout_native_ad_mob, null);
                    setUpViews(adView);
                    setDataToViews(adView, unifiedNativeAd);
                    // Clearing first makes a repeat call replace the previous ad view instead of
                    // stacking a second one.
                    containerForView.removeAllViews();
                    containerForView.addView(adView);
                    callback.returnNativeAd(unifiedNativeAd);

                })
                .withAdListener(adListener)
                .build();


        // Sends one request per call; a second call before the first answers starts a separate
        // load.
        adLoader.loadAd(new AdRequest.Builder().build());


    }

    /**
     * Registers each layout child as an ad asset so the SDK can attribute clicks and impressions
     * to it. Every id must exist in layout_native_ad_mob, or the getters read in setDataToViews
     * return null.
     */
    private void setUpViews(UnifiedNativeAdView adView) {
        log("setUpViews");
        adView.setIconView(adView.findViewById(R.id.iv_icon));
        adView.setHeadlineView(adView.findViewById(R.id.tv_headline));
        adView.setAdvertiserView(adView.findViewById(R.id.tv_advertiser));
        adView.setStarRatingView(adView.findViewById(R.id.rb_stars));
        adView.setBodyView(adView.findViewById(R.id.tv_body));
        adView.setMediaView(adView.findViewById(R.id.media_view));
        adView.setPriceView(adView.findViewById(R.id.tv_price));
        adView.setStoreView(adView.findViewById(R.id.tv_store));
        adView.setCallToActionView(adView.findViewById(R.id.btn_action));
    }

    /**
     * Headline and media are set unconditionally; each optional asset is either filled or hidden.
     * Icon, price and store use GONE and collapse their space, while advertiser, rating, body and
     * action use INVISIBLE and keep the layout's shape.
     */
    private void setDataToViews(UnifiedNativeAdView adView, UnifiedNativeAd unifiedNativeAd) {

        log("setDataToViews");

        ((TextView) adView.getHeadlineView()).setText(unifiedNativeAd.getHeadline());

        adView.getMediaView().setMediaContent(unifiedNativeAd.getMediaContent());

        if (unifiedNativeAd.getIcon() == null) adView.getIconView().setVisibility(View.GONE);
        else ((ImageView) adView.getIconView()).setImageDrawable(unifiedNativeAd.getIcon().getDrawable());

        if (unifiedNativeAd.getAdvertiser() == null)
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        else ((TextView) adView.getAdvertiserView()).setText(unifiedNativeAd.getAdvertiser());

        // The rating is a boxed Double, so null means the ad has none; otherwise a value such as
        // 4.5 becomes 4.5f for the RatingBar.
        if (unifiedNativeAd.getStarRating() == null)
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        else
            ((RatingBar) adView.getStarRatingView()).setRating(unifiedNativeAd.getStarRating().floatValue());

        if (unifiedNativeAd.getBody() == null) adView.getBodyView().setVisibility(View.INVISIBLE);
        else ((TextView) adView.getBodyView()).setText(unifiedNativeAd.getBody());

        if (unifiedNativeAd.getPrice() == null) adView.getPriceView().setVisibility(View.GONE);
        else ((TextView) adView.getPriceView()).setText(unifiedNativeAd.getPrice());

        if (unifiedNativeAd.getStore() == null) adView.getStoreView().setVisibility(View.GONE);
        else ((TextView) adView.getStoreView()).setText(unifiedNativeAd.getStore());

        if (unifiedNativeAd.getCallToAction() == null)
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        else ((Button) adView.getCallToActionView()).setText(unifiedNativeAd.getCallToAction());

        // Binding comes last, after all asset views are registered and filled.
        adView.setNativeAd(unifiedNativeAd);

    }


    /**
     * Receives the loaded ad once its view is in the container; from then on the receiver holds
     * the only reference to it.
     */
    public interface NativeAdCallback {
        void returnNativeAd(UnifiedNativeAd unifiedNativeAd);
    }


    public interface InterstitialCallback {
        void onAdComplete();
    }
}
