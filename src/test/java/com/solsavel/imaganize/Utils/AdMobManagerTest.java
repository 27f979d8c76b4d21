/*
 * Checks, under Robolectric, how AdMobManager.nativeAd fills a layout container with a native ad
 * view. Each test builds an activity, has load put a placeholder in a container and request an ad,
 * then idles the main looper so posted callbacks run before the assertions. The returned list
 * collects every ad handed to the callback, so its size shows whether the ad reached the caller.
 * One test covers an ad that arrives while the activity lives, the other one that arrives after it
 * finished.
 */
package com.solsavel.imaganize.Utils;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.solsavel.imaganize.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdMobManagerTest {

    /**
     * Filled through load's method reference; JUnit makes a new test instance per test method, so
     * the list starts empty in each test.
     */
    private final List<UnifiedNativeAd> returned = new ArrayList<>();

    // An activity showing a container that already holds a placeholder, asking for a native ad
    private FrameLayout load(Activity activity) {
        // The placeholder child lets the tests tell a replaced container (one child, an ad view)
        // from an untouched one (the same placeholder).
        FrameLayout container = new FrameLayout(activity);
        container.addView(new View(activity));
        activity.setContentView(container);
        // The request is not awaited here, so callers idle the main looper before asserting.
        AdMobManager.getInstance().nativeAd(activity, container, returned::add);
        return container;
    }

    /**
     * A missing id makes findViewById return null and this throws a NullPointerException instead
     * of failing an assertion.
     */
    private static int shown(View ad, int id) {
        return ad.findViewById(id).getVisibility();
    }

    @Test
    public void fillsTheContainerAndHidesTheAbsentAssets() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = load(activity);
        shadowOf(getMainLooper()).idle();

        // One child means the placeholder was removed, not kept beside the ad.
        assertEquals(1, container.getChildCount());
        View ad = container.getChildAt(0);
        assertTrue(ad instanceof UnifiedNativeAdView);
        assertEquals(1, returned.size());
        assertEquals("Test ad", ((TextView) ad.findViewById(R.id.tv_headline)).getText().toString());
        assertEquals("Ad body", ((TextView) ad.findViewById(R.id.tv_body)).getText().toString());
        assertEquals(View.VISIBLE, shown(ad, R.id.tv_body));
        // The stand-in's ad has no media, icon, advertiser, rating, price, store or action:
        // GONE collapses a slot, INVISIBLE keeps its space
        assertEquals(View.GONE, shown(ad, R.id.media_view));
        assertEquals(View.GONE, shown(ad, R.id.iv_icon));
        assertEquals(View.INVISIBLE, shown(ad, R.id.tv_advertiser));
        assertEquals(View.INVISIBLE, shown(ad, R.id.rb_stars));
        assertEquals(View.GONE, shown(ad, R.id.tv_price));
        assertEquals(View.GONE, shown(ad, R.id.tv_store));
        assertEquals(View.INVISIBLE, shown(ad, R.id.btn_action));
    }

    @Test
    public void anAdArrivingAfterTheScreenClosedIsDestroyed() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = load(activity);
        View placeholder = container.getChildAt(0);
        // Finishing before idling means any posted delivery runs only after the activity has
        // finished; the container must keep its placeholder and the callback must never be called.
        activity.finish();
        shadowOf(getMainLooper()).idle();

        assertSame(placeholder, container.getChildAt(0));
        assertEquals(1, container.getChildCount());
        assertTrue(returned.isEmpty());
    }
}
