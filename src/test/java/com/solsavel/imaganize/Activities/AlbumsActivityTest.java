/*
 * Robolectric tests of AlbumsActivity. Each test creates photos through TestDevice, opens the
 * activity in normal or choosing mode, drives it with synthetic touches on the album list and
 * clicks on action buttons and dialogs, then checks files on disk, the activity's albums and
 * thumbnails lists, and the intents it starts or returns. The helpers idle the main looper after
 * each action, so posted work has run before the assertions read state.
 */
package com.solsavel.imaganize.Activities;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.solsavel.imaganize.Realm.Tags;
import com.solsavel.imaganize.TestDevice;
import com.solsavel.imaganize.Toolbox.ToolboxAlbumChooser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AlbumsActivityTest {
    /**
     * External storage root of the test device, read fresh before each test; expected file paths
     * are built from it.
     */
    File root;

    @Before
    public void setUp() {
        TestDevice.setUp();
        root = Environment.getExternalStorageDirectory();
    }

    /** Touches the row at position: a tap, or a press held past the long-press timeout. */
    static void touch(RecyclerView list, int position, boolean longPress) {
        // Idling first lets pending layout finish so findViewByPosition finds the row; for a row
        // not laid out it returns null, and the next line would throw.
        shadowOf(Looper.getMainLooper()).idle();
        View row = list.getLayoutManager().findViewByPosition(position);
        // The touch point is the row's centre in list coordinates, e.g. a row with top 200 and
        // height 100 gives y = 250.
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Moving the main looper's clock one second ahead while the finger is down lets the
        // long-press timeout fire before ACTION_UP; a tap sends DOWN and UP with no delay between.
        if (longPress) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // UP keeps t as its downTime, so DOWN and UP count as one gesture.
        list.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Presses the positive button of the latest dialog after optionally typing into its input
     * field, then idles so the button's callback has finished; null input leaves the text
     * untouched, for dialogs that only ask to confirm.
     */
    static MaterialDialog confirm(String input) {
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        if (input != null) dialog.getInputEditText().setText(input);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    AlbumsActivity open(boolean choosing) {
        // The flag travels as the "choosingAlbum" extra; setup() takes the activity through
        // create, start and resume, so its lists are filled before the test reads them.
        Intent intent = new Intent().putExtra("choosingAlbum", choosing);
        return Robolectric.buildActivity(AlbumsActivity.class, intent).setup().get();
    }

    /** Long-presses the named albums. */
    void select(AlbumsActivity activity, String... names) {
        // Positions come from activity.albums, so each name must be a listed album, or indexOf
        // gives -1 and touch fails on a null row; the selection must then equal the names in press
        // order, with the action menu shown.
        for (String name : names) touch(activity.recyclerView, activity.albums.indexOf(name), true);
        assertEquals(Arrays.asList(names), activity.selected);
        assertFalse(activity.actionMenu.isMenuButtonHidden());
    }

    @Test
    public void listsFoldersWithNewestCoverAndOpensOne() {
        TestDevice.photo("Pictures/Holiday", "a.jpg");
        // b.jpg is created after a.jpg, and the test expects it as the Holiday cover.
        File newest = TestDevice.photo("Pictures/Holiday", "b.jpg");
        TestDevice.photo("DCIM/Camera", "c.jpg");
        AlbumsActivity activity = open(false);

        int holiday = activity.albums.indexOf("Holiday");
        assertEquals(2, activity.albums.size());
        // thumbnails is read with the same index as albums.
        assertEquals(newest.getAbsolutePath(), activity.thumbnails.get(holiday));
        assertTrue(activity.actionMenu.isMenuButtonHidden());

        // With nothing selected, a tap opens the album in OrganizeAlbum instead of selecting it.
        touch(activity.recyclerView, holiday, false);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrganizeAlbum.class.getName(), next.getComponent().getClassName());
        assertEquals(newest.getParent(), next.getStringExtra("path"));
        assertEquals("Holiday", next.getStringExtra("name"));
    }

    @Test
    public void choosingReturnsNameAndPath() {
        File photo = TestDevice.photo("Pictures/Cats", "a.jpg");
        AlbumsActivity activity = open(true);

        // Cats is the only album, so it sits at position 0. In choosing mode a tap returns
        // RESULT_OK with its name and folder, and finishes the activity.
        touch(activity.recyclerView, 0, false);
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals("Cats", shadow.getResultIntent().getStringExtra("name"));
        assertEquals(photo.getParent(), shadow.getResultIntent().getStringExtra("path"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void renameMovesFolderMediaStoreAndTags() {
        File photo = TestDevice.photo("Pictures/Old", "a.jpg");
        AlbumsActivity activity = open(false);
        // The tag row is written into the activity's own realm, so the test can check that the
        // rename rewrites its path.
        activity.realm.beginTransaction();
        Tags tag = activity.realm.createObject(Tags.class);
        tag.setPath(photo.getAbsolutePath());
        tag.setTags("Cats,");
        activity.realm.commitTransaction();

        select(activity, "Old");
        activity.renameButton.performClick();
        confirm("New");

        // After Old is renamed to New, the file, the cover thumbnail and the tag's path all point
        // into Pictures/New, and clearing the selection hides the action menu again.
        String moved = root + "/Pictures/New/a.jpg";
        assertTrue(new File(moved).exists());
        assertEquals(Arrays.asList("New"), activity.albums);
        assertEquals(moved, activity.thumbnails.get(0));
        assertEquals(moved, tag.getPath());
        assertTrue(activity.actionMenu.isMenuButtonHidden());
    }

    @Test
    public void deleteRemovesEveryPhotoOfTheAlbum() {
        File a = TestDevice.photo("Pictures/Junk", "a.jpg");
        File b = TestDevice.photo("Pictures/Junk", "b.jpg");
        TestDevice.photo("Pictures/Keep", "c.jpg");
        AlbumsActivity activity = open(false);

        select(activity, "Junk");
        activity.deleteButton.performClick();
        confirm(null);

        assertFalse(a.exists() || b.exists());
        assertEquals(Arrays.asList("Keep"), activity.albums);
    }

    @Test
    public void mergeMovesTheOthersIntoTheChosenAlbum() {
        File a = TestDevice.photo("Pictures/A", "a.jpg");
        File b = TestDevice.photo("Pictures/B", "b.jpg");
        AlbumsActivity activity = open(false);

        select(activity, "B", "A");
        activity.mergeButton.performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // B then A were selected; index 1 makes A the target, so only B's photo goes to MoveItems,
        // and chosenAlbum is A's folder with a trailing slash.
        dialog.setSelectedIndex(1);
        confirm(null);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MoveItems.class.getName(), next.getComponent().getClassName());
        assertEquals(Arrays.asList(b.getAbsolutePath()), next.getStringArrayListExtra("modArray"));
        assertEquals(a.getParent() + "/", next.getStringExtra("chosenAlbum"));
    }

    @Test
    public void hideThenUnhide() {
        File photo = TestDevice.photo("Pictures/Secret", "a.jpg");
        AlbumsActivity activity = open(false);

        select(activity, "Secret");
        activity.hideButton.performClick();
        // Hiding writes .nomedia into the folder and the photo is expected under the name ha.jpg;
        // the album stays listed, with the placeholder "albumIco" instead of a file as cover.
        assertTrue(new File(photo.getParent(), ".nomedia").exists());
        assertTrue(new File(photo.getParent(), "ha.jpg").exists());
        assertEquals(Arrays.asList("Secret"), activity.albums);
        assertEquals("albumIco", activity.thumbnails.get(0));

        // A second hide press on the same album unhides it: .nomedia is gone, the cover is
        // expected as ha0.jpg, and MediaStore holds exactly one image row.
        select(activity, "Secret");
        activity.hideButton.performClick();
        assertFalse(new File(photo.getParent(), ".nomedia").exists());
        assertEquals(photo.getParent() + "/ha0.jpg", activity.thumbnails.get(0));
        Cursor cursor = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
        assertEquals(1, cursor.getCount());
        cursor.close();
    }

    @Test
    public void createPicksPhotosAndMovesThemToANewPicturesFolder() {
        File photo = TestDevice.photo("DCIM/Camera", "a.jpg");
        AlbumsActivity activity = open(false);

        activity.fab.performClick();
        // The fab first asks for a name, then starts ToolboxAlbumChooser for a result.
        confirm("Trip");
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ToolboxAlbumChooser.class.getName(), chooser.intent.getComponent().getClassName());

        ArrayList<String> images = new ArrayList<>(Arrays.asList(photo.getAbsolutePath()));
        // The picker's reply is faked here; the chosen images go to MoveItems, with the new folder
        // under Pictures as target, slash-terminated.
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().putExtra("images", images));
        Intent move = shadowOf(activity).getNextStartedActivity();
        assertEquals(MoveItems.class.getName(), move.getComponent().getClassName());
        assertEquals(images, move.getStringArrayListExtra("modArray"));
        assertEquals(root + "/Pictures/Trip/", move.getStringExtra("chosenAlbum"));
    }
}
