/*
 * Robolectric tests of MainActivity. They cover the album bar: queueing photos for MoveItems, and
 * moving at once when "instantActions" is set. They also cover icon scaling with twelve albums,
 * rotation, drawer and menu navigation, and rebuilding after a setting changes. The last two cover
 * the review prompt at 500 organized items and the SD card grant flow. Each test writes
 * preferences and photo files before building the activity. It then reads the activity's fields
 * (images, modArray, destArray, toolbarLayout) directly.
 */
package com.solsavel.imaganize.Activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageButton;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.solsavel.imaganize.R;
import com.solsavel.imaganize.SdCard;
import com.solsavel.imaganize.TestDevice;
import com.solsavel.imaganize.Utils.Preferences;
import com.solsavel.imaganize.Utils.StringUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        TestDevice.setUp();
        // The preferences file the activity reads its settings from, so values written here before
        // launch take effect.
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("com.solsavel.imaganize", Context.MODE_PRIVATE);
    }

    /**
     * Album folder path with a trailing slash, the form destArray entries take, e.g.
     * ".../Pictures/Selfies/".
     */
    private static String album(String name) {
        return Environment.getExternalStorageDirectory() + "/Pictures/" + name + "/";
    }

    private static String started(Activity activity) {
        // getNextStartedActivity takes the intent off Robolectric's queue, so successive calls
        // return successive starts.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void albumBarQueuesForMoveItemsOrMovesAtOnce() {
        File a = TestDevice.photo("DCIM/Camera", "a.jpg");
        File b = TestDevice.photo("DCIM/Camera", "b.jpg");
        TestDevice.photo("Pictures/Selfies", "sorted.jpg");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // Newest first, and the photo already in an album-bar folder is left out.
        assertEquals(Arrays.asList(b.getPath(), a.getPath()), activity.images);
        // With no dialog shown there is nothing to dismiss.
        ((com.solsavel.imaganize.Adapters.PagerAdapter) activity.viewPager.getAdapter()).dismissDialog();
        // Photos, Selfies, Wallpapers, Screenshots, GIF and the trash.
        assertEquals(6, activity.toolbarLayout.getChildCount());

        // Without instant actions each album button only queues photos. After tapping Selfies
        // (child 1) and the trash (child 5), modArray holds b then a, matched to those two
        // destinations.
        activity.toolbarLayout.getChildAt(1).performClick();
        activity.toolbarLayout.getChildAt(5).performClick();
        assertEquals(Arrays.asList(b.getPath(), a.getPath()), activity.modArray);
        assertEquals(Arrays.asList(album("Selfies"), "%trash%"), activity.destArray);
        // removeFab drops the last queued entry: [b, a] becomes [b], and the move intent below
        // carries only Selfies as its destination.
        activity.removeFab.performClick();
        assertEquals(Arrays.asList(b.getPath()), activity.modArray);

        activity.moveFab.performClick();
        ShadowActivity.IntentForResult move = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MoveItems.class.getName(), move.intent.getComponent().getClassName());
        assertEquals(activity.modArray, move.intent.getStringArrayListExtra("modArray"));
        assertEquals(Arrays.asList(album("Selfies")), move.intent.getStringArrayListExtra("destArray"));

        // MoveItems hands back what it could not organize; the screen keeps that and reloads on resume.
        File c = TestDevice.photo("DCIM/Camera", "c.jpg");
        Intent failed = new Intent().putExtra("modArray", new ArrayList<>(Arrays.asList(a.getPath())))
                .putExtra("destArray", new ArrayList<>(Arrays.asList("%trash%")));
        // MoveItems reports a (bound for "%trash%") as not organized. A new photo c is created
        // before the resume, so the reload lists it first.
        shadowOf(activity).receiveResult(move.intent, Activity.RESULT_OK, failed);
        controller.pause().resume();
        assertEquals(Arrays.asList(a.getPath()), activity.modArray);
        assertEquals(Arrays.asList("%trash%"), activity.destArray);
        assertEquals(Arrays.asList(c.getPath(), b.getPath(), a.getPath()), activity.images);

        // With "instantActions" on, a tap acts at once. Page 1 is b (images are c, b, a), so b.jpg
        // moves into Selfies, itemsOrganized becomes 1 and b leaves images.
        prefs.edit().putBoolean("instantActions", true).apply();
        activity.viewPager.setCurrentItem(1);
        activity.toolbarLayout.getChildAt(1).performClick();
        assertTrue(new File(album("Selfies"), "b.jpg").exists());
        assertFalse(b.exists());
        assertEquals(1, prefs.getInt("itemsOrganized", 0));
        assertEquals(Arrays.asList(c.getPath(), a.getPath()), activity.images);
    }

    @Test
    public void twelveAlbumBarIconsStayLarge() {
        ArrayList<String> albums = new ArrayList<>(), paths = new ArrayList<>(), icons = new ArrayList<>();
        for (int i = 1; i <= 12; i++) {
            albums.add("A" + i);
            paths.add(album("A" + i));
            icons.add("ic" + i);
        }
        // Writes twelve albums with their paths and icons, joined by Preferences.SEP, before
        // launch so the album bar is built from them.
        prefs.edit().putBoolean("firstRun", true).putBoolean("migrated2.1", true)
                .putString("albums", StringUtils.mergeStringArrayList(albums, Preferences.SEP))
                .putString("paths", StringUtils.mergeStringArrayList(paths, Preferences.SEP))
                .putString("icons", StringUtils.mergeStringArrayList(icons, Preferences.SEP)).apply();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the posted layout pass so the button has a width and an image matrix.
        shadowOf(Looper.getMainLooper()).idle();
        // Child 11 is the twelfth album button.
        ImageButton button = (ImageButton) activity.toolbarLayout.getChildAt(11);
        float[] matrix = new float[9];
        button.getImageMatrix().getValues(matrix);
        // Horizontal scale times the drawable's intrinsic width is the drawn icon width. A
        // 100-pixel-wide button, for example, needs an icon drawn at least 75 pixels wide.
        assertTrue(matrix[Matrix.MSCALE_X] * button.getDrawable().getIntrinsicWidth() >= button.getWidth() * 0.75f);
    }

    @Test
    public void rotateRightShowsTheRotatedFile() {
        prefs.edit().putBoolean("rotationButton", true).apply();
        File a = TestDevice.photo("DCIM/Camera", "a.jpg");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.rotateLayout.getVisibility());

        // Rotating right writes "a rotated 1.jpeg" next to the original, deletes a.jpg and shows
        // only the new file. The 64x48 image becomes 48x64, checked by decoding bounds only.
        activity.rotateRight.performClick();
        File rotated = new File(a.getParent(), "a rotated 1.jpeg");
        assertEquals(Arrays.asList(rotated.getPath()), activity.images);
        assertFalse(a.exists());
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(rotated.getPath(), bounds);
        assertEquals(48, bounds.outWidth);
        assertEquals(64, bounds.outHeight);
    }

    @Test
    public void drawerAndInfoOpenScreensAndChangedSettingsRecreate() {
        File a = TestDevice.photo("DCIM/Camera", "a.jpg");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // Each drawer item starts its own screen, read back through started().
        activity.navigationView.getMenu().performIdentifierAction(R.id.mainNavTags, 0);
        assertEquals(TagsActivity.class.getName(), started(activity));
        activity.navigationView.getMenu().performIdentifierAction(R.id.mainNavAppearance, 0);
        assertEquals(AppearanceSettings.class.getName(), started(activity));

        shadowOf(activity).clickMenuItem(R.id.mainInfo);
        Intent info = shadowOf(activity).getNextStartedActivity();
        assertEquals(InfoActivity.class.getName(), info.getComponent().getClassName());
        assertEquals(a.getPath(), info.getStringExtra("image"));

        // Coming back with the album bar switched off builds the screen again without it.
        controller.pause().stop();
        prefs.edit().putBoolean("albumBar", false).apply();
        controller.restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, controller.get().toolbarLayout.getVisibility());
    }

    @Test
    public void asksForAReviewAt500() {
        // 499 plus the one instant delete below makes exactly 500.
        prefs.edit().putInt("itemsOrganized", 499).putBoolean("instantActions", true).apply();
        TestDevice.photo("DCIM/Camera", "a.jpg");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The host has no removable storage, so no SD card prompt at launch.
        assertNull(ShadowDialog.getLatestDialog());

        // Deleting through the trash button brings itemsOrganized to 500.
        activity.toolbarLayout.getChildAt(5).performClick();
        assertEquals(500, prefs.getInt("itemsOrganized", 0));
        MaterialDialog review = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(review.getContentView().getText().toString().contains("500 photos"));

        // With no store app, RATE opens the page in a browser.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Intent page = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.solsavel.imaganize"));
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(page, new ResolveInfo());
        review.getActionButton(DialogAction.POSITIVE).performClick();
        // filterEquals compares action, data, type, component and categories, not extras.
        assertTrue(page.filterEquals(shadowOf(activity).getNextStartedActivity()));
    }

    @Test
    @Config(shadows = {SdCard.Volumes.class, SdCard.Resolver.class})
    public void withAnSdCardAsksForItAtLaunchAndStoresTheGrant() {
        // SdCard's shadows are installed for this test alone, so after insert the activity sees a
        // removable volume and prompts for it at launch.
        SdCard.insert(RuntimeEnvironment.getApplication());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        // The picker is started for a result with this request code, and the result below must
        // come back under it.
        assertEquals(732, pick.requestCode);
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(SdCard.TREE));
        // The granted tree URI is kept as a string under "sdUri".
        assertEquals(SdCard.TREE.toString(), prefs.getString("sdUri", ""));
    }
}
