/*
 * Robolectric tests of MoveItems, which works through a queue. modArray holds file paths and
 * destArray the matching destination folder or "%trash%". setUp writes the default album
 * preferences through Preferences and makes AsyncTasks run on the calling thread. Pressing moveFab
 * therefore completes the whole run before the result dialog is read. The tests then check files
 * on disk, the MediaStore index, the result intent returned to the caller and the "itemsOrganized"
 * and "freedSpace" counters.
 */
package com.solsavel.imaganize.Activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;

import androidx.core.graphics.ColorUtils;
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
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import static com.solsavel.imaganize.Activities.TagsActivityTest.dialog;
import static com.solsavel.imaganize.Activities.TagsActivityTest.press;
import static com.solsavel.imaganize.Activities.TagsActivityTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MoveItemsTest {

    private String root, photos;
    private File a, b;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        TestDevice.setUp();
        // The album bar as MainActivity builds it on its first run.
        root = Environment.getExternalStorageDirectory().getAbsolutePath();
        Preferences preferences = new Preferences(RuntimeEnvironment.getApplication(), root);
        preferences.checkFirstRun(root + "/Pictures/");
        preferences.migrate();
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("com.solsavel.imaganize", Context.MODE_PRIVATE);
        // Destination folder for the Photos album, with the trailing slash used in destArray.
        photos = root + "/Pictures/Photos/";
        a = TestDevice.photo("DCIM/Camera", "a.jpg");
        b = TestDevice.photo("DCIM/Camera", "b.jpg");
        // organize() runs as soon as the task starts.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** As MainActivity's moveFab starts it with the queue. */
    private MoveItems launch(ArrayList<String> modArray, ArrayList<String> destArray) {
        return Robolectric.buildActivity(MoveItems.class, new Intent()
                .putStringArrayListExtra("modArray", modArray)
                .putStringArrayListExtra("destArray", destArray)).setup().get();
    }

    /**
     * Builds a mutable ArrayList, the type putStringArrayListExtra takes.
     */
    private static ArrayList<String> list(String... items) {
        return new ArrayList<>(Arrays.asList(items));
    }

    /**
     * True when MediaStore has an image row whose DATA column equals path. try-with-resources
     * closes the cursor.
     */
    private boolean indexed(String path) {
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                null, MediaStore.Images.Media.DATA + "=?", new String[]{path}, null)) {
            return c.getCount() > 0;
        }
    }

    @Test
    public void longPressChangesOrRemovesAnEntryAndTheButtonMovesTheRest() {
        MoveItems activity = launch(list(a.getPath(), b.getPath()), list(photos, "%trash%"));
        RecyclerView rows = activity.findViewById(R.id.modItemsList);
        assertEquals(Arrays.asList("Action: Move to Photos...", "Action: Delete photo..."),
                texts(rows, R.id.move_items_row_destination));

        // Row 0 is long-pressed, the first dialog's positive button chosen, then spinner item 1
        // (Selfies) confirmed. Row 1 is long-pressed, then positive then negative removes it,
        // leaving only a bound for Selfies.
        press(rows, 0, true);
        press(DialogAction.POSITIVE);
        ((Spinner) ((ViewGroup) dialog().getCustomView()).getChildAt(0)).setSelection(1);
        press(DialogAction.POSITIVE);
        press(rows, 1, true);
        press(DialogAction.POSITIVE);
        press(DialogAction.NEGATIVE);
        assertEquals(Arrays.asList("Action: Move to Selfies..."), texts(rows, R.id.move_items_row_destination));

        // Runs the remaining queue: a is moved to Selfies and b, no longer queued, is left alone.
        activity.findViewById(R.id.moveFab).performClick();
        MaterialDialog result = dialog();
        assertEquals("Success!", result.getTitleView().getText().toString());
        // readable on its yellow header
        int header = ((ColorDrawable) ((View) result.getTitleView().getParent()).getBackground()).getColor();
        // 4.5 is the WCAG AA minimum contrast ratio for normal text.
        assertTrue(ColorUtils.calculateContrast(result.getTitleView().getCurrentTextColor(), header) >= 4.5);
        press(DialogAction.POSITIVE);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // Everything queued was organized, so the list handed back is empty.
        assertTrue(shadowOf(activity).getResultIntent().getStringArrayListExtra("modArray").isEmpty());
        File moved = new File(root + "/Pictures/Selfies/a.jpg");
        assertTrue(moved.exists());
        assertFalse(a.exists());
        assertTrue(b.exists());
        // The MediaStore row follows the file: the new path is indexed and the old one is not.
        assertTrue(indexed(moved.getPath()));
        assertFalse(indexed(a.getPath()));
        assertEquals(1, prefs.getInt("itemsOrganized", 0));
    }

    @Test
    public void aRunThatDeletesShowsTheSpaceItFreed() throws IOException {
        // 3 * 512 * 1024 = 1,572,864 bytes, which is 1.5 MiB and is shown as "1.50 MB".
        Files.write(b.toPath(), new byte[3 * 512 * 1024]);
        MoveItems activity = launch(list(b.getPath()), list("%trash%"));
        activity.findViewById(R.id.moveFab).performClick();
        assertEquals("Successfully organized all items! \n1.50 MB of space freed.", dialog().getContentView().getText().toString());
    }

    @Test
    public void failuresStayInBothListsAndTheTrashDeletes() {
        // This file is never created, so its move fails.
        String gone = root + "/DCIM/Camera/gone.jpg";
        // Read before the run, since b is deleted by it.
        long size = b.length();
        MoveItems activity = launch(list(gone, a.getPath(), b.getPath()), list(photos, photos, "%trash%"));
        activity.findViewById(R.id.moveFab).performClick();
        MaterialDialog result = dialog();
        assertEquals("Some items could not be organized!", result.getTitleView().getText().toString());
        // Only gone fails, so the count is 1, while a moves and b is deleted.
        assertTrue(result.getContentView().getText().toString().startsWith("Could not organize 1 items."));
        press(DialogAction.POSITIVE);

        Intent back = shadowOf(activity).getResultIntent();
        // Only the failed path comes back, still paired with its destination.
        assertEquals(Arrays.asList(gone), back.getStringArrayListExtra("modArray"));
        assertEquals(Arrays.asList(photos), back.getStringArrayListExtra("destArray"));
        assertTrue(new File(photos + "a.jpg").exists());
        assertFalse(b.exists());
        assertFalse(indexed(b.getPath()));
        // freedSpace is stored in megabytes as a float: bytes / 1024 / 1024.
        assertEquals(size / 1024f / 1024f, prefs.getFloat("freedSpace", 0), 1e-6);
    }
}
