/*
 * Drives CopyActivity and its album and photo choosers through Robolectric the way a user would.
 * open builds the copy screen from file paths. tap and menu press tiles and toolbar items. result
 * hands a finished chooser's result back while cycling the copy screen through background and
 * foreground. Results travel back in the order the screens were opened: the photo chooser's result
 * goes to the album chooser, which finishes, and its result then goes to the copy screen. setUp
 * runs AsyncTask work inline, so only what the tasks post to the main looper waits until a test
 * idles it.
 */
package com.solsavel.imaganize.Toolbox;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.github.clans.fab.FloatingActionButton;
import com.solsavel.imaganize.R;
import com.solsavel.imaganize.Realm.Migration;
import com.solsavel.imaganize.Realm.RealmVersion;
import com.solsavel.imaganize.Realm.Tags;
import com.solsavel.imaganize.TestDevice;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CopyActivityTest {

    @Before
    public void setUp() {
        TestDevice.setUp();
        // Runs each AsyncTask's background work on the calling thread. Its report still goes
        // through the main looper, which is why tests idle it before checking lists and toasts.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    // Opened by ToolboxActivity, handing on the photos it got
    private static ActivityController<CopyActivity> open(File... photos) {
        ArrayList<String> paths = new ArrayList<>();
        for (File photo : photos) paths.add(photo.getPath());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CopyActivity.class);
        // With no photos the intent carries no "passedArray" extra at all, not an empty list.
        if (photos.length > 0) intent.putStringArrayListExtra("passedArray", paths);
        return Robolectric.buildActivity(CopyActivity.class, intent).setup();
    }

    private static void tap(RecyclerView grid, int position) {
        // Idles first so pending layout has run; otherwise findViewByPosition may not find the
        // tile.
        shadowOf(getMainLooper()).idle();
        View tile = grid.getLayoutManager().findViewByPosition(position);
        // Aims at the tile's centre; for example, a tile with left 0 and width 200 is pressed at x
        // 100.
        float x = tile.getLeft() + tile.getWidth() / 2f, y = tile.getTop() + tile.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // Down and up 50 ms apart at the same point, well under the long-press timeout, so the
        // grid sees a tap.
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    // Taps the album in the chooser that the copy screen opened and returns the chooser
    private static ToolboxAlbumChooser chooseAlbum(Intent request, String name) {
        ToolboxAlbumChooser chooser = Robolectric.buildActivity(ToolboxAlbumChooser.class, request).setup().get();
        // Assumes the tile position equals the album's index in chooser.albums.
        tap(chooser.findViewById(R.id.albumChooserRecycler), chooser.albums.indexOf(name));
        return chooser;
    }

    // The screen goes to the background for the request, gets the result, and comes back
    private static void result(ActivityController<CopyActivity> copy, Intent request, Activity from) {
        // Pausing and stopping before the result, then restarting and resuming, runs the copy
        // screen's onResume, which also drops photos that have vanished. The final idle lets
        // posted work finish.
        copy.pause().stop();
        shadowOf(copy.get()).receiveResult(request, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        copy.restart().resume();
        shadowOf(getMainLooper()).idle();
    }

    // A tap on an item of the photo chooser's own toolbar
    private static void menu(ToolboxPhotoChooser chooser, int item) {
        // Lets the chooser's pending main-thread work run before the item is triggered.
        shadowOf(getMainLooper()).idle();
        ((Toolbar) chooser.findViewById(R.id.photoChooserToolbar)).getMenu().performIdentifierAction(item, 0);
    }

    private static void tag(String path, String tags) {
        // Opens Realm with the app's schema version and migration, so the Tags row is written
        // where the chooser's search reads it.
        Realm.init(RuntimeEnvironment.getApplication());
        Realm realm = Realm.getInstance(new RealmConfiguration.Builder()
                .schemaVersion(new RealmVersion().getREALM_VERSION()).migration(new Migration()).build());
        realm.beginTransaction();
        Tags tag = realm.createObject(Tags.class);
        tag.setPath(path);
        tag.setTags(tags);
        realm.commitTransaction();
    }

    @Test
    public void addsAnAlbumsPhotosAndCopiesThemToAnotherAlbum() {
        // Serves only to create the Camera album that later becomes the copy destination.
        File camera = TestDevice.photo("DCIM/Camera", "IMG_1.jpg");
        File beach = TestDevice.photo("Pictures/Holiday", "beach.jpg");
        File sea = TestDevice.photo("Pictures/Holiday", "sea.jpg");
        ActivityController<CopyActivity> controller = open(beach);
        CopyActivity copy = controller.get();

        // Add: an album, then all of its photos; the one already listed is not added twice
        copy.findViewById(R.id.copyAddFab).performClick();
        Intent add = shadowOf(copy).getNextStartedActivity();
        ToolboxAlbumChooser albums = chooseAlbum(add, "Holiday");
        Intent pick = shadowOf(albums).getNextStartedActivity();
        ToolboxPhotoChooser photos = Robolectric.buildActivity(ToolboxPhotoChooser.class, pick).setup().get();
        menu(photos, R.id.photoChooserSelectAll);
        photos.findViewById(R.id.photoChooserDone).performClick();
        // The photo chooser's result goes to the album chooser first; that makes it finish, and
        // only then is its own result replayed to the copy screen.
        shadowOf(albums).receiveResult(pick, shadowOf(photos).getResultCode(), shadowOf(photos).getResultIntent());
        assertTrue(albums.isFinishing());
        result(controller, add, albums);
        // beach was already listed, so only sea is appended, giving [beach, sea] and not three
        // entries.
        assertEquals(Arrays.asList(beach.getPath(), sea.getPath()), copy.images);

        // Copy: the destination album, then the confirmation
        copy.findViewById(R.id.copyFab).performClick();
        Intent destination = shadowOf(copy).getNextStartedActivity();
        result(controller, destination, chooseAlbum(destination, "Camera"));
        MaterialDialog confirm = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The count in the confirmation is the two listed photos.
        assertEquals("Do you want to copy 2 photos to the chosen album?", confirm.getContentView().getText().toString());
        confirm.getActionButton(DialogAction.POSITIVE).performClick();
        // The copy ran inline; idling delivers its report, which clears the list and shows the
        // toast.
        shadowOf(getMainLooper()).idle();

        assertTrue(new File(camera.getParent(), "beach.jpg").length() > 0);
        assertTrue(new File(camera.getParent(), "sea.jpg").length() > 0);
        // Copying leaves the originals in place.
        assertTrue(beach.exists() && sea.exists());
        assertTrue(copy.images.isEmpty());
        assertEquals("Successfully copied all photos.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void selectedPhotosAreRemovedAndVanishedOnesDropped() {
        File a = TestDevice.photo("Pictures", "a.jpg");
        File b = TestDevice.photo("Pictures", "b.jpg");
        File c = TestDevice.photo("Pictures", "c.jpg");
        ActivityController<CopyActivity> controller = open(a, b, c);
        CopyActivity copy = controller.get();
        RecyclerView grid = copy.findViewById(R.id.copyRecyclerView);
        FloatingActionButton remove = copy.findViewById(R.id.copyRemoveFab);
        // The remove button stays hidden while nothing is selected.
        assertTrue(remove.isHidden());

        // Tapping 0 selects a; tapping 2 twice selects and then deselects c, so only a stays
        // selected.
        tap(grid, 0);
        tap(grid, 2);
        tap(grid, 2);
        assertEquals(Collections.singletonList(a.getPath()), copy.selected);
        assertFalse(remove.isHidden());
        // Removing a leaves [b, c] and clears the selection, so the button hides again.
        remove.performClick();
        assertEquals(Arrays.asList(b.getPath(), c.getPath()), copy.images);
        assertTrue(remove.isHidden());

        // A selected photo deleted elsewhere leaves both lists when the screen returns
        tap(grid, 1);
        assertTrue(c.delete());
        // The pause and resume trigger the existence check that drops c from both images and
        // selected.
        controller.pause().resume();
        assertEquals(Collections.singletonList(b.getPath()), copy.images);
        assertTrue(copy.selected.isEmpty());
    }

    @Test
    public void aPhotoThatCannotBeCopiedStaysListed() throws Exception {
        File good = TestDevice.photo("Pictures", "good.jpg");
        File empty = new File(good.getParent(), "empty.jpg");
        // A zero-byte file named .jpg is the photo that fails to copy.
        assertTrue(empty.createNewFile());
        File album = TestDevice.photo("DCIM/Camera", "IMG_1.jpg").getParentFile();
        CopyActivity copy = open(good, empty).get();

        copy.findViewById(R.id.copyFab).performClick();
        Intent destination = shadowOf(copy).getNextStartedActivity();
        // Supplies the chooser's answer directly; the chosen album path ends with a slash.
        shadowOf(copy).receiveResult(destination, Activity.RESULT_OK, new Intent().putExtra("chosenAlbum", album.getPath() + "/"));
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // The copy has run; the grid's list changes only when it reports, on the UI thread
        assertEquals(2, copy.images.size());
        shadowOf(getMainLooper()).idle();

        assertTrue(new File(album, "good.jpg").exists());
        assertFalse(new File(album, "empty.jpg").exists());
        // Only the photo that failed stays listed; the copied one is removed.
        assertEquals(Collections.singletonList(empty.getPath()), copy.images);
        assertEquals("Some photos could not be copied.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void photoChooserSearchKeepsPhotosWithEveryTagAndSelectsOnlyThose() {
        File a = TestDevice.photo("Pictures/Holiday", "a.jpg");
        File b = TestDevice.photo("Pictures/Holiday", "b.jpg");
        TestDevice.photo("Pictures/Holiday", "c.jpg");
        // d sits in a different folder, so the Holiday chooser lists only a, b and c.
        TestDevice.photo("Pictures/Holiday2", "d.jpg");
        // Tags are stored as one comma-separated string with mixed case.
        tag(a.getPath(), "Sunset,beach");
        tag(b.getPath(), "sunset");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ToolboxPhotoChooser.class)
                .putExtra("album", a.getParent()).putExtra("name", "Holiday");
        ToolboxPhotoChooser chooser = Robolectric.buildActivity(ToolboxPhotoChooser.class, open).setup().get();
        assertEquals(3, chooser.images.size());

        menu(chooser, R.id.photoChooserSearch);
        EditText query = (EditText) ((ViewGroup) chooser.findViewById(R.id.photoChooserSearchView)).getChildAt(0);
        // The match ignores case and the space after the comma; only a carries both tags, so only
        // a remains.
        query.setText("sunset, BEACH");
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(Collections.singletonList(a.getPath()), chooser.images);

        query.setText("Sunset");
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Both a and b carry "sunset"; they are listed b first, the reverse of the order in which
        // they were written.
        assertEquals(Arrays.asList(b.getPath(), a.getPath()), chooser.images);

        Toolbar toolbar = chooser.findViewById(R.id.photoChooserToolbar);
        // The first press selects every shown photo and relabels the item; the second clears the
        // selection and restores the label.
        menu(chooser, R.id.photoChooserSelectAll);
        assertEquals("Deselect All", toolbar.getMenu().findItem(R.id.photoChooserSelectAll).getTitle().toString());
        menu(chooser, R.id.photoChooserSelectAll);
        assertTrue(chooser.selected.isEmpty());
        assertEquals("Select All", toolbar.getMenu().findItem(R.id.photoChooserSelectAll).getTitle().toString());

        // In the filtered list [b, a], position 1 is a, so the result holds a alone.
        tap(chooser.findViewById(R.id.photoChooserRecycler), 1);
        chooser.findViewById(R.id.photoChooserDone).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        assertEquals(Collections.singletonList(a.getPath()), shadowOf(chooser).getResultIntent().getStringArrayListExtra("images"));
    }
}
