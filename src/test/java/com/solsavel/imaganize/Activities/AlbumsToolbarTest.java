/*
 * Robolectric tests of AlbumsToolbar, the editor for the album bar kept in shared preferences
 * under "albums", "paths" and "icons", each a list joined by Preferences.SEP. setUp writes the
 * first-start defaults, so the editor opens on six entries unless a test overwrites the keys.
 * Tests drive the editor with clicks, synthetic touches and faked activity results, then read row
 * labels, row icons and the saved preferences.
 */
package com.solsavel.imaganize.Activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.solsavel.imaganize.R;
import com.solsavel.imaganize.TestDevice;
import com.solsavel.imaganize.Utils.Preferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AlbumsToolbarTest {
    /**
     * Pictures folder with a trailing slash, the prefix of the default album paths.
     */
    private String pictures;
    private SharedPreferences prefs;

    // The album bar keys as MainActivity builds them at first start
    @Before
    public void setUp() {
        TestDevice.setUp();
        String root = Environment.getExternalStorageDirectory().getAbsolutePath();
        pictures = root + "/" + Environment.DIRECTORY_PICTURES + "/";
        Preferences preferences = new Preferences(RuntimeEnvironment.getApplication(), root);
        preferences.checkFirstRun(pictures);
        preferences.migrate();
        // The same preferences file the app writes, so tests can both seed keys before opening the
        // editor and check them after leaving it.
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("com.solsavel.imaganize", Context.MODE_PRIVATE);
    }

    private String saved(String key) {
        // Turns the separator into commas so expectations read as plain lists; a missing key gives
        // "".
        return prefs.getString(key, "").replace(Preferences.SEP, ",");
    }

    private static AlbumsToolbar open() {
        AlbumsToolbar editor = Robolectric.buildActivity(AlbumsToolbar.class).setup().get();
        shadowOf(getMainLooper()).idle();
        return editor;
    }

    private static View row(RecyclerView list, int position) {
        // Scrolling and idling lays the row out first; an off-screen row such as position 6 of 7
        // would otherwise come back null.
        list.scrollToPosition(position);
        shadowOf(getMainLooper()).idle();
        return list.getLayoutManager().findViewByPosition(position);
    }

    private static String label(RecyclerView list, int position) {
        View row = row(list, position);
        // Rows read as "name|path", e.g. "Photos|<pictures>Photos".
        return ((TextView) row.findViewById(R.id.toolbar_album_item_albumName)).getText() + "|"
                + ((TextView) row.findViewById(R.id.toolbar_album_item_albumPath)).getText();
    }

    private static int icon(RecyclerView list, int position) {
        ImageView image = row(list, position).findViewById(R.id.toolbar_album_item_imageView);
        // Gives the drawable resource the image was loaded from, compared against R.drawable IDs.
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    // Taps a row of the album bar editor and presses a button of its dialog
    private static void edit(RecyclerView list, int position, DialogAction button) {
        // As the test relies on, the positive button starts a picker for a new album, negative
        // starts ChooseIcon, and neutral removes the row.
        row(list, position).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(button).performClick();
        shadowOf(getMainLooper()).idle();
    }

    private static void touch(RecyclerView list, float x, float y, int action, long down) {
        // Every event carries the same downTime, so the sequence forms one gesture.
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0));
    }

    // Holds the first row, then drags it down until it passes the second one's bottom
    private static void dragFirstDown(RecyclerView list) {
        View first = row(list, 0);
        float x = first.getWidth() / 2f, y = first.getTop() + first.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        touch(list, x, y, MotionEvent.ACTION_DOWN, down);
        // Holding one second lets the long press start the drag.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        for (int step = 1; step <= 5; step++) {
            // Five moves of a quarter row height each reach 1.25 rows below the start; the 100 ms
            // idles let the drag handling swap rows as the finger passes.
            touch(list, x, y + step * first.getHeight() / 4f, MotionEvent.ACTION_MOVE, down);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        touch(list, x, y + 1.25f * first.getHeight(), MotionEvent.ACTION_UP, down);
        // The final idle lets the drop settle before the rows are read.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    // A tap on a tile of a grid that listens through RecyclerOnClick
    private static void tap(RecyclerView grid, int position) {
        View tile = row(grid, position);
        float x = tile.getLeft() + tile.getWidth() / 2f, y = tile.getTop() + tile.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        touch(grid, x, y, MotionEvent.ACTION_DOWN, down);
        // DOWN and UP with no idle between make a tap, not a long press.
        touch(grid, x, y, MotionEvent.ACTION_UP, down);
    }

    @Test
    public void editsTheAlbumBarAndSavesItOnLeaving() {
        File holiday = TestDevice.photo("Pictures/Holiday", "beach.jpg");
        AlbumsToolbar editor = open();
        RecyclerView list = editor.findViewById(R.id.albums_toolbar_recyclerView);
        // Six default entries, with Photos first.
        assertEquals(6, list.getAdapter().getItemCount());
        assertEquals("Photos|" + pictures + "Photos", label(list, 0));

        // Add: the albums screen in choosing mode hands back the tapped album
        editor.findViewById(R.id.albums_toolbar_add).performClick();
        Intent choose = shadowOf(editor).getNextStartedActivity();
        assertTrue(choose.getBooleanExtra("choosingAlbum", false));
        // The albums screen is built from the very intent the editor started, so its real result
        // can be fed back.
        AlbumsActivity albums = Robolectric.buildActivity(AlbumsActivity.class, choose).setup().get();
        tap(albums.findViewById(R.id.albumRecyclerView), 0);
        shadowOf(editor).receiveResult(choose, shadowOf(albums).getResultCode(), shadowOf(albums).getResultIntent());
        // A new album is appended as row 6 with the default photos icon.
        assertEquals("Holiday|" + holiday.getParent(), label(list, 6));
        assertEquals(R.drawable.photos, icon(list, 6));

        // Change the second row's album
        edit(list, 1, DialogAction.POSITIVE);
        Intent change = shadowOf(editor).getNextStartedActivity();
        shadowOf(editor).receiveResult(change, Activity.RESULT_OK,
                new Intent().putExtra("name", "Cats").putExtra("path", pictures + "Cats"));
        assertEquals("Cats|" + pictures + "Cats", label(list, 1));

        // Change the first row's icon through ChooseIcon
        edit(list, 0, DialogAction.NEGATIVE);
        Intent chooseIcon = shadowOf(editor).getNextStartedActivity();
        assertEquals(ChooseIcon.class.getName(), chooseIcon.getComponent().getClassName());
        ChooseIcon icons = Robolectric.buildActivity(ChooseIcon.class, chooseIcon).setup().get();
        // Tile 2 is expected to give the ic3 icon.
        tap(icons.findViewById(R.id.chooseIconRecycler), 2);
        shadowOf(editor).receiveResult(chooseIcon, shadowOf(icons).getResultCode(), shadowOf(icons).getResultIntent());
        assertEquals(R.drawable.ic3, icon(list, 0));

        // Remove the third row (Wallpapers), then drag Photos below Cats
        edit(list, 2, DialogAction.NEUTRAL);
        // After Wallpapers is removed, the rows are Photos, Cats, …; dragging Photos down one
        // place puts Cats first.
        dragFirstDown(list);
        assertEquals("Cats|" + pictures + "Cats", label(list, 0));

        // Leaving saves the lists: Wallpapers gone, Cats and Photos swapped, Holiday last, and the
        // trash kept as %trash% in both names and paths.
        editor.onBackPressed();
        assertTrue(editor.isFinishing());
        assertEquals("Cats,Photos,Screenshots,GIF,%trash%,Holiday", saved("albums"));
        assertEquals(pictures + "Cats," + pictures + "Photos," + pictures + "Screenshots," + pictures + "GIF,%trash%,"
                + holiday.getParent(), saved("paths"));
        // Icons are saved as resource names and follow their rows: Cats keeps the selfies icon of
        // its old row, and Photos carries ic3.
        assertTrue(saved("icons").startsWith(editor.getResources().getResourceName(R.drawable.selfies) + ","
                + editor.getResources().getResourceName(R.drawable.ic3) + ","));
    }

    @Test
    public void theBarHoldsAtMostTwelveAlbums() {
        String sep = Preferences.SEP;
        StringBuilder albums = new StringBuilder("%trash%");
        // Eleven entries, %trash% plus A1 to A10, written alike to all three keys.
        for (int i = 1; i < 11; i++) albums.append(sep).append("A").append(i);
        prefs.edit().putString("albums", albums.toString()).putString("paths", albums.toString())
                .putString("icons", albums.toString()).apply();
        AlbumsToolbar editor = open();
        View add = editor.findViewById(R.id.albums_toolbar_add);

        // The eleventh entry may take a twelfth
        add.performClick();
        Intent choose = shadowOf(editor).getNextStartedActivity();
        shadowOf(editor).receiveResult(choose, Activity.RESULT_OK,
                new Intent().putExtra("name", "Cats").putExtra("path", pictures + "Cats"));
        RecyclerView list = editor.findViewById(R.id.albums_toolbar_recyclerView);
        assertEquals(12, list.getAdapter().getItemCount());

        add.performClick();
        // At twelve entries, add starts nothing and shows a toast instead.
        assertNull(shadowOf(editor).getNextStartedActivity());
        assertEquals("Can't add more than 12 albums to the toolbar.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theTrashRowCannotBeEdited() {
        // The "%trash%" path marks the trash row whatever name and icon are stored with it.
        prefs.edit().putString("albums", "Bin").putString("paths", "%trash%").putString("icons", "ic1").apply();
        AlbumsToolbar editor = open();
        RecyclerView list = editor.findViewById(R.id.albums_toolbar_recyclerView);

        // Its stored name and icon never show
        assertEquals("Remove|Permanently deletes an image", label(list, 0));
        assertEquals(R.drawable.delete, icon(list, 0));
        row(list, 0).performClick();
        // The trash row opens no edit dialog; only the toast appears.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals("Can't edit this item.", ShadowToast.getTextOfLatestToast());
    }
}
