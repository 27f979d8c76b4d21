/*
 * Runs the mirror, rotate, convert and compress tools on real JPEGs from TestDevice and checks the
 * files left on disk, their names, each tool's images list and the final toast. open builds a tool
 * from a "passedArray" intent, and run also presses toolFab. Where a tool asks first, the latest
 * MaterialDialog is adjusted and confirmed, and confirming idles the main looper so the task's
 * report arrives. The last two tests cover the album chooser. In copying mode a tap returns the
 * folder; otherwise the tap opens the photo chooser, whose result passes back through the album
 * chooser to the tool.
 */
package com.solsavel.imaganize.Toolbox;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.solsavel.imaganize.R;
import com.solsavel.imaganize.TestDevice;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import javax.imageio.ImageIO;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ToolboxToolsTest {

    @Before
    public void setUp() {
        TestDevice.setUp();
        // The tools' background task then runs when the main looper is idled.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    // Opens the tool on the photos the way ToolboxActivity does
    private static <T extends ToolboxToolActivity> T open(Class<T> tool, File... photos) {
        ArrayList<String> paths = new ArrayList<>();
        for (File photo : photos) paths.add(photo.getPath());
        // The extra is always put, so opening with no photos passes an empty list.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), tool).putStringArrayListExtra("passedArray", paths);
        return Robolectric.buildActivity(tool, intent).setup().get();
    }

    // Opens the tool and presses its run button
    private static <T extends ToolboxToolActivity> T run(Class<T> tool, File... photos) {
        T activity = open(tool, photos);
        // Mirror starts working at once, while rotate, convert and compress first show an options
        // dialog that options() then fetches.
        activity.findViewById(R.id.toolFab).performClick();
        return activity;
    }

    private static MaterialDialog options() {
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    private static void confirm(MaterialDialog dialog) {
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
    }

    private static byte[] head(File file) throws IOException {
        // The first three bytes are the file signature: 0x89 'P' 'N' for PNG, and FF D8 FF for
        // JPEG.
        return Arrays.copyOf(Files.readAllBytes(file.toPath()), 3);
    }

    private static void tap(RecyclerView list, int position) {
        shadowOf(getMainLooper()).idle();
        // Uses the child index, which equals the adapter position only while the list shows its
        // first item at the top, as a freshly opened chooser does.
        View tile = list.getChildAt(position);
        float x = tile.getLeft() + tile.getWidth() / 2f, y = tile.getTop() + tile.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void mirrorReplacesEachPhotoAndReportsFailures() throws IOException {
        File photo = TestDevice.photo("Pictures/Holiday", "beach.jpg");
        File empty = new File(photo.getParent(), "empty.jpg");
        assertTrue(empty.createNewFile());
        MirrorActivity mirror = run(MirrorActivity.class, photo, empty);
        // Mirror shows no dialog, so this idle alone delivers the result.
        shadowOf(getMainLooper()).idle();

        File mirrored = new File(photo.getParent(), "beach mirrored 1.jpeg");
        assertTrue(mirrored.length() > 0);
        assertFalse(photo.exists());
        // The mirrored file takes beach's place at index 0; the empty file, which failed, keeps
        // index 1.
        assertEquals(Arrays.asList(mirrored.getPath(), empty.getPath()), mirror.images);
        assertEquals("Some photos could not be mirrored.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rotateRightTurnsThePixels() throws IOException {
        File photo = TestDevice.photo("DCIM/Camera", "tree.jpg");
        RotateActivity rotate = run(RotateActivity.class, photo);
        // Index 1 in the options list is taken as rotate right.
        options().setSelectedIndex(1);
        confirm(options());

        File rotated = new File(photo.getParent(), "tree rotated 1.jpeg");
        BufferedImage image = ImageIO.read(rotated);
        // The 64x48 source comes out 48 wide and 64 high.
        assertEquals(48, image.getWidth());
        assertEquals(64, image.getHeight());
        assertFalse(photo.exists());
        assertEquals(Collections.singletonList(rotated.getPath()), rotate.images);
        assertEquals("Successfully rotated all photos.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void convertToPngKeepsTheOriginal() throws IOException {
        File photo = TestDevice.photo("DCIM/Camera", "cat.jpg");
        ConvertActivity convert = run(ConvertActivity.class, photo);
        // Index 1 chooses PNG; the tool writes "cat converted 1.png", keeps the original and
        // records "PNG" in formats.
        options().setSelectedIndex(1);
        confirm(options());

        File png = new File(photo.getParent(), "cat converted 1.png");
        assertArrayEquals(new byte[]{(byte) 0x89, 'P', 'N'}, head(png));
        assertTrue(photo.exists());
        assertEquals(Collections.singletonList(png.getPath()), convert.images);
        assertEquals(Collections.singletonList("PNG"), convert.formats);
    }

    @Test
    public void compressAtLowQualityKeepsTheOriginalOnlyWhenTicked() throws IOException {
        File photo = TestDevice.photo("DCIM/Camera", "dog.jpg");
        long before = photo.length();
        CompressActivity compress = run(CompressActivity.class, photo);
        ViewGroup view = (ViewGroup) options().getCustomView();
        ((SeekBar) view.getChildAt(0)).setProgress(5);
        CheckBox keep = (CheckBox) view.getChildAt(1);
        assertTrue(keep.isShown() && keep.isChecked());
        confirm(options());

        File compressed = new File(photo.getParent(), "dog compressed 1.jpeg");
        assertArrayEquals(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF}, head(compressed));
        // The output must be smaller than the source, which TestDevice wrote at quality 90.
        assertTrue(compressed.length() > 0 && compressed.length() < before);
        assertTrue(photo.exists());
        assertEquals(Collections.singletonList(compressed.getPath()), compress.images);

        // Runs a second time on the same photo with the box unticked; the first output stays and
        // the original is deleted.
        run(CompressActivity.class, photo);
        ((CheckBox) ((ViewGroup) options().getCustomView()).getChildAt(1)).setChecked(false);
        confirm(options());
        assertTrue(compressed.exists());
        assertFalse(photo.exists());
    }

    @Test
    public void copyingChooserReturnsTheTappedFolder() {
        TestDevice.photo("Pictures/Holiday", "old.jpg");
        // new.jpg is written last and so is newer; the copying chooser lists its folder at tile 0.
        File newest = TestDevice.photo("DCIM/Camera", "new.jpg");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ToolboxAlbumChooser.class).putExtra("copying", true);
        ToolboxAlbumChooser chooser = Robolectric.buildActivity(ToolboxAlbumChooser.class, intent).setup().get();

        tap(chooser.findViewById(R.id.albumChooserRecycler), 0);

        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        // The chosen folder comes back with a trailing slash.
        assertEquals(newest.getParent() + "/", shadowOf(chooser).getResultIntent().getStringExtra("chosenAlbum"));
    }

    @Test
    public void photosPickedInAnAlbumReachTheTool() {
        File other = TestDevice.photo("Pictures/Holiday", "sea.jpg");
        File first = TestDevice.photo("DCIM/Camera", "one.jpg");
        // Both Camera photos are newer than the Holiday one, so Camera is tile 0.
        File second = TestDevice.photo("DCIM/Camera", "two.jpg");
        MirrorActivity mirror = open(MirrorActivity.class);
        mirror.findViewById(R.id.toolAddFab).performClick();
        Intent toAlbums = shadowOf(mirror).getNextStartedActivity();
        ToolboxAlbumChooser albums = Robolectric.buildActivity(ToolboxAlbumChooser.class, toAlbums).setup().get();

        tap(albums.findViewById(R.id.albumChooserRecycler), 0);
        Intent toPhotos = shadowOf(albums).getNextStartedActivity();
        // The photo chooser gets the album path without a trailing slash, plus its display name.
        assertEquals(first.getParent(), toPhotos.getStringExtra("album"));
        assertEquals("Camera", toPhotos.getStringExtra("name"));
        ToolboxPhotoChooser photos = Robolectric.buildActivity(ToolboxPhotoChooser.class, toPhotos).setup().get();
        shadowOf(photos).clickMenuItem(R.id.photoChooserSelectAll);
        photos.findViewById(R.id.photoChooserDone).performClick();
        // Replays RESULT_OK with the photo chooser's intent; the album chooser then finishes and
        // its result reaches the mirror tool.
        shadowOf(albums).receiveResult(toPhotos, Activity.RESULT_OK, shadowOf(photos).getResultIntent());
        assertTrue(albums.isFinishing());
        shadowOf(mirror).receiveResult(toAlbums, shadowOf(albums).getResultCode(), shadowOf(albums).getResultIntent());

        // Only the Camera photos arrive, newest first: two before one.
        assertEquals(Arrays.asList(second.getPath(), first.getPath()), mirror.images);
        assertFalse(mirror.images.contains(other.getPath()));
    }
}
