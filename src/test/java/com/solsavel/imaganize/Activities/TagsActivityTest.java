/*
 * Robolectric tests of TagsActivity, plus helpers that the package's other screen tests import.
 * The Realm is opened with the same schema version and migration as the screens. Helpers add
 * TagNames rows (name and colour) and Tags rows (a photo path and a comma-terminated tag list),
 * read a photo's tags back, and drive taps, long presses and swipes on list rows. Every test
 * starts from tags Cats (colour 1) and Dogs (colour 2) and two real photos, cats tagged
 * "Cats,Dogs," and dogs tagged "Dogs,". The tests check counts, opening a tag, creating, renaming,
 * deleting with undo, search and ordering.
 */
package com.solsavel.imaganize.Activities;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.solsavel.imaganize.R;
import com.solsavel.imaganize.Realm.Migration;
import com.solsavel.imaganize.Realm.RealmVersion;
import com.solsavel.imaganize.Realm.TagNames;
import com.solsavel.imaganize.Realm.Tags;
import com.solsavel.imaganize.TestDevice;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TagsActivityTest {

    // ---- shared with the other screen tests of this package ----

    /** The app's Realm, opened as its screens open it. */
    static Realm realm() {
        // Realm must be initialised with a context before any getInstance call.
        Realm.init(RuntimeEnvironment.getApplication());
        // The configuration matches the one the screens build, so the test and the activity share
        // one Realm.
        return Realm.getInstance(new RealmConfiguration.Builder()
                .schemaVersion(new RealmVersion().getREALM_VERSION()).migration(new Migration()).build());
    }

    static void tagName(Realm realm, String name, int color) {
        // Each helper commits its own transaction, so the row is visible to the activity's next
        // query.
        realm.beginTransaction();
        TagNames tag = realm.createObject(TagNames.class);
        tag.setName(name);
        tag.setColor(color);
        realm.commitTransaction();
    }

    static void tagPhoto(Realm realm, String path, String tags) {
        realm.beginTransaction();
        Tags row = realm.createObject(Tags.class);
        row.setPath(path);
        row.setTags(tags);
        realm.commitTransaction();
    }

    static String tagsOf(Realm realm, String path) {
        // The first row with exactly this path, or null once the row is gone, which the tests use
        // to see a deletion.
        Tags row = realm.where(Tags.class).equalTo("path", path).findFirst();
        return row == null ? null : row.getTags();
    }

    static void idle() {
        // Runs the main-looper tasks that are due now, without advancing the clock.
        ShadowLooper.idleMainLooper();
    }

    static MaterialDialog dialog() {
        // Idles first so a dialog opened by posted work is already the newest one.
        idle();
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    static void press(DialogAction action) {
        dialog().getActionButton(action).performClick();
        idle();
    }

    private static void touch(View view, int action, long down, long at, float x, float y) {
        MotionEvent event = MotionEvent.obtain(down, at, action, x, y, 0);
        view.dispatchTouchEvent(event);
        // Dispatch has finished with the event, so it goes back to MotionEvent's pool.
        event.recycle();
    }

    /** Presses the row at position with a finger, for a tap or (held) a long press. */
    static void press(RecyclerView list, int position, boolean hold) {
        idle();
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        // The row's centre in the list's coordinates, since the events are sent to the list so its
        // touch handling sees them.
        float x = row.getX() + row.getWidth() / 2f, y = row.getY() + row.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        touch(list, MotionEvent.ACTION_DOWN, down, down, x, y);
        // Holding for one second of looper time passes the long-press timeout before the finger
        // lifts.
        if (hold) ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        touch(list, MotionEvent.ACTION_UP, down, SystemClock.uptimeMillis(), x, y);
        idle();
    }

    /** Drags the row at position across the list, left or right, as SwipeToAction rows are swiped. */
    static void swipe(RecyclerView list, int position, boolean left) {
        idle();
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        // Starts at the list's horizontal centre on the row's middle line.
        float x = list.getWidth() / 2f, y = row.getY() + row.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        touch(list, MotionEvent.ACTION_DOWN, down, down, x, y);
        // Ten moves, each 16 ms apart and 1/12 of the width further out; with a width of 1200,
        // every step adds 100 px, reaching 1000 px by the last.
        for (int step = 1; step <= 10; step++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            touch(list, MotionEvent.ACTION_MOVE, down, SystemClock.uptimeMillis(),
                    x + (left ? -1 : 1) * step * list.getWidth() / 12f, y);
        }
        touch(list, MotionEvent.ACTION_UP, down, SystemClock.uptimeMillis(),
                x + (left ? -1 : 1) * list.getWidth() * 10 / 12f, y);
        // Two seconds of looper time let the swipe settle and its posted callbacks run.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
    }

    /**
     * Every adapter position needs a bound holder here, so the helper suits lists short enough to
     * lay out fully.
     */
    static ArrayList<String> texts(RecyclerView list, int id) {
        idle();
        ArrayList<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            texts.add(((TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(id)).getText().toString());
        }
        return texts;
    }

    /**
     * Depth-first, and returns the first TextView whose text matches exactly, or null if none
     * does.
     */
    static View find(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    // ---- TagsActivity ----

    private Realm realm;
    private String cats, dogs;

    @Before
    public void setUp() {
        TestDevice.setUp();
        realm = realm();
        // Real files, so these photos are not dropped as gone when the screen scans.
        cats = TestDevice.photo("Pictures/Pets", "cats.jpg").getAbsolutePath();
        dogs = TestDevice.photo("Pictures/Pets", "dogs.jpg").getAbsolutePath();
        tagName(realm, "Cats", 1);
        tagName(realm, "Dogs", 2);
        // Cats sits on one photo and Dogs on two.
        tagPhoto(realm, cats, "Cats,Dogs,");
        tagPhoto(realm, dogs, "Dogs,");
    }

    private TagsActivity launch() {
        TagsActivity activity = Robolectric.buildActivity(TagsActivity.class).setup().get();
        // Idles so the list is filled before the caller reads it.
        idle();
        return activity;
    }

    private RecyclerView list(TagsActivity activity) {
        return activity.findViewById(R.id.tagsRecyclerView);
    }

    private EditText nameField() {
        // dialog() idles first, so the field belongs to the dialog open right now.
        return (EditText) dialog().findViewById(R.id.createTagName);
    }

    @Test
    public void listsTagsWithCountsOpensOneAndCreatesANewOne() {
        // A photo gone from the disk loses its row, and the next photo is still counted
        String gone = new File(cats).getParent() + "/gone.jpg";
        // Never written to disk.
        tagPhoto(realm, gone, "Cats,");
        tagPhoto(realm, TestDevice.photo("Pictures/Pets", "birds.jpg").getAbsolutePath(), "Cats,");
        TagsActivity activity = launch();
        RecyclerView list = list(activity);
        assertEquals(Arrays.asList("Cats", "Dogs"), texts(list, R.id.tagName));
        // Cats counts cats and birds but not the missing photo; Dogs counts cats and dogs.
        assertEquals(Arrays.asList("2 images", "2 images"), texts(list, R.id.tagDescription));
        assertNull(tagsOf(realm, gone));

        // A tap on Dogs opens OrganizeAlbum with the tag name as both masterTag and name, plus the
        // tag's stored colour.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrganizeAlbum.class.getName(), opened.getComponent().getClassName());
        assertEquals("Dogs", opened.getStringExtra("masterTag"));
        assertEquals("Dogs", opened.getStringExtra("name"));
        assertEquals(2, opened.getIntExtra("color", 0));

        activity.findViewById(R.id.tagAdd).performClick();
        // The surrounding spaces are trimmed: the list below shows "Birds".
        nameField().setText(" Birds ");
        press(DialogAction.POSITIVE);
        assertFalse(dialog().isShowing());
        assertEquals(Arrays.asList("Cats", "Dogs", "Birds"), texts(list, R.id.tagName));
        assertEquals("0 images", texts(list, R.id.tagDescription).get(2));
    }

    @Test
    public void createRefusesAnEmptyOrDuplicateName() {
        TagsActivity activity = launch();
        activity.findViewById(R.id.tagAdd).performClick();
        // A name of spaces only counts as empty.
        nameField().setText("   ");
        press(DialogAction.POSITIVE);
        assertEquals("Tag name can't be empty.", ShadowToast.getTextOfLatestToast());
        // The duplicate check runs after trimming, so " Cats " matches Cats; after both refusals
        // the dialog stays open and no TagNames row is added.
        nameField().setText(" Cats ");
        press(DialogAction.POSITIVE);
        assertEquals("This tag already exists.", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog().isShowing());
        assertEquals(2, realm.where(TagNames.class).findAll().size());
    }

    @Test
    public void renameBySwipingRightReachesEveryPhotosTags() {
        TagsActivity activity = launch();
        // A right swipe on Dogs opens the rename dialog.
        swipe(list(activity), 1, false);
        // Refused as a duplicate, and the dialog stays open for the next try.
        nameField().setText("Cats");
        press(DialogAction.POSITIVE);
        assertEquals("This tag already exists.", ShadowToast.getTextOfLatestToast());
        nameField().setText("Pets");
        press(DialogAction.POSITIVE);
        assertEquals(Arrays.asList("Cats", "Pets"), texts(list(activity), R.id.tagName));
        // The rename edits each tag string in place and keeps its position: "Cats,Dogs," becomes
        // "Cats,Pets,".
        assertEquals("Cats,Pets,", tagsOf(realm, cats));
        assertEquals("Pets,", tagsOf(realm, dogs));
        assertNull(realm.where(TagNames.class).equalTo("name", "Dogs").findFirst());
        // The renamed tag keeps Dogs' colour, 2.
        assertEquals(2, realm.where(TagNames.class).equalTo("name", "Pets").findFirst().getColor());
        // Search finds the tag under its new name only
        search(activity, "pet");
        assertEquals(Arrays.asList("Pets"), texts(list(activity), R.id.tagName));
        search(activity, "dog");
        assertEquals(Arrays.asList(), texts(list(activity), R.id.tagName));
    }

    @Test
    public void swipeLeftDeletesAfterTheTimerUnlessUndone() throws InterruptedException {
        String puppy = TestDevice.photo("Pictures/Pets", "puppy.jpg").getAbsolutePath();
        tagPhoto(realm, puppy, "Dogs,");
        TagsActivity activity = launch();
        RecyclerView list = list(activity);
        // A left swipe on Cats hides it at once, while the undo bar is showing.
        swipe(list, 0, true);
        assertEquals(Arrays.asList("Dogs"), texts(list, R.id.tagName));
        find(activity.getWindow().getDecorView(), "UNDO").performClick();
        assertEquals(Arrays.asList("Cats", "Dogs"), texts(list, R.id.tagName));

        // Dogs is at position 1 again after the undo.
        swipe(list, 1, true);
        assertEquals(Arrays.asList("Cats"), texts(list, R.id.tagName));
        // Waits in wall-clock time, polling every 100 ms for up to 8 seconds, for the timed
        // deletion to reach Realm, then idles before the checks.
        long deadline = System.currentTimeMillis() + 8000;
        while (realm.where(TagNames.class).equalTo("name", "Dogs").findFirst() != null
                && System.currentTimeMillis() < deadline) {
            Thread.sleep(100);
        }
        idle();
        assertNull(realm.where(TagNames.class).equalTo("name", "Dogs").findFirst());
        assertNotNull(realm.where(TagNames.class).equalTo("name", "Cats").findFirst());
        // The deletion strips Dogs from each tag string; dogs and puppy, left with no tags, lose
        // their rows.
        assertEquals("Cats,", tagsOf(realm, cats));
        assertNull(tagsOf(realm, dogs));
        assertNull(tagsOf(realm, puppy));
        // and search no longer finds it
        search(activity, "dog");
        assertEquals(Arrays.asList(), texts(list, R.id.tagName));
    }

    /**
     * The search view's first child is its text field; the tests check the list right after, so
     * filtering follows the text change itself.
     */
    private static void search(TagsActivity activity, String text) {
        ((EditText) ((ViewGroup) activity.findViewById(R.id.tagSearchView)).getChildAt(0)).setText(text);
    }

    @Test
    public void searchFiltersCaseInsensitivelyAndEmptyRestores() {
        // Scatter contains "cat" inside the word, so the search matches substrings.
        tagName(realm, "Scatter", 3);
        TagsActivity activity = launch();
        search(activity, "CAT");
        assertEquals(Arrays.asList("Cats", "Scatter"), texts(list(activity), R.id.tagName));
        assertEquals(Arrays.asList("1 images", "0 images"), texts(list(activity), R.id.tagDescription));
        // Clearing the search brings back every tag in its first order.
        search(activity, "");
        assertEquals(Arrays.asList("Cats", "Dogs", "Scatter"), texts(list(activity), R.id.tagName));
    }

    @Test
    public void orderByNameSortsNamesAndTheirColours() {
        tagName(realm, "Ant", 3);
        TagsActivity activity = launch();
        // The order dialog's custom view holds the spinner as its first child; selection 1 sorts
        // by name.
        shadowOf(activity).clickMenuItem(R.id.tagOrder);
        ((Spinner) ((ViewGroup) dialog().getCustomView()).getChildAt(0)).setSelection(1);
        press(DialogAction.POSITIVE);
        assertEquals(Arrays.asList("Ant", "Cats", "Dogs"), texts(list(activity), R.id.tagName));
        // The colour and description lists are reordered with the names: Ant, with colour 3 and no
        // photos, moves to the front.
        assertEquals(Arrays.asList(3, 1, 2), activity.tagColors);
        assertEquals(Arrays.asList("0 images", "1 images", "2 images"), activity.descriptions);
    }
}
