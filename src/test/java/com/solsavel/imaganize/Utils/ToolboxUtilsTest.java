/*
 * Tests ToolboxUtils, which copies, mirrors, converts and compresses photos, on the device that
 * MoveUtilsTest.device builds, reusing its static activity, prefs, realm and helpers. Each edit
 * writes a new file next to the source, named with a tag word and a number (mirrored, converted,
 * compressed), and either keeps or replaces the source. The tests check the written bytes or
 * decoded size, the media store rows and the Tags rows. format tells the written encoding from the
 * file's first bytes.
 */
package com.solsavel.imaganize.Utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;

import com.solsavel.imaganize.TestDevice;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Arrays;

import static com.solsavel.imaganize.Utils.MoveUtilsTest.activity;
import static com.solsavel.imaganize.Utils.MoveUtilsTest.indexed;
import static com.solsavel.imaganize.Utils.MoveUtilsTest.orient;
import static com.solsavel.imaganize.Utils.MoveUtilsTest.prefs;
import static com.solsavel.imaganize.Utils.MoveUtilsTest.realm;
import static com.solsavel.imaganize.Utils.MoveUtilsTest.root;
import static com.solsavel.imaganize.Utils.MoveUtilsTest.tag;
import static com.solsavel.imaganize.Utils.MoveUtilsTest.tagged;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ToolboxUtilsTest {

    /**
     * The copy test builds a new MoveUtils and ToolboxUtils pair after hiding an album, as
     * MoveUtilsTest checks that a fresh instance knows it.
     */
    private MoveUtils mu;
    private ToolboxUtils utils;

    @Before
    public void setUp() {
        // As CopyActivity builds it.
        mu = MoveUtilsTest.device();
        utils = new ToolboxUtils(activity, mu, prefs);
    }

    private static Bitmap.CompressFormat format(File file) throws IOException {
        // Arrays.copyOf pads a short file with zeros to 12 bytes, so even an empty file reads
        // without an index error.
        byte[] head = Arrays.copyOf(Files.readAllBytes(file.toPath()), 12);
        // FF D8 starts a JPEG and 89 followed by P starts a PNG; anything else gives null.
        if (head[0] == (byte) 0xFF && head[1] == (byte) 0xD8) return Bitmap.CompressFormat.JPEG;
        if (head[0] == (byte) 0x89 && head[1] == 'P') return Bitmap.CompressFormat.PNG;
        return null;
    }

    @Test
    public void copyKeepsTheSourceCountsAndSkipsHiddenAlbumsInTheStore() throws IOException {
        File photo = TestDevice.photo("DCIM/Camera", "a.jpg");
        // A copy keeps the source, so both files are indexed and the counter still rises by one.
        assertTrue(utils.copy(photo.getPath(), root + "/Pictures/Copies/"));
        File copy = new File(root + "/Pictures/Copies/a.jpg");
        assertArrayEquals(Files.readAllBytes(photo.toPath()), Files.readAllBytes(copy.toPath()));
        assertNotNull(indexed(photo.getPath()));
        assertNotNull(indexed(copy.getPath()));
        assertEquals(1, prefs.getInt("itemsOrganized", 0));

        // Onto its own folder: nothing is written or counted.
        assertTrue(utils.copy(photo.getPath(), photo.getParent() + "/"));
        // An empty destination is refused.
        assertFalse(utils.copy(photo.getPath(), ""));
        // Another photo of the same name does not replace the copy.
        assertFalse(utils.copy(TestDevice.photo("DCIM", "a.jpg").getPath(), root + "/Pictures/Copies/"));
        assertArrayEquals(Files.readAllBytes(photo.toPath()), Files.readAllBytes(copy.toPath()));
        assertEquals(1, prefs.getInt("itemsOrganized", 0));

        // Into a hidden album: the copy is written but not indexed.
        String secret = TestDevice.photo("Pictures/Secret", "s.jpg").getParent();
        assertTrue(mu.hideAlbum(secret, "Secret"));
        // A fresh pair, so the hidden album is read from the store the way MoveUtilsTest's fresh
        // instance reads it.
        utils = new ToolboxUtils(activity, new MoveUtils(activity, activity, prefs, realm), prefs);
        assertTrue(utils.copy(photo.getPath(), secret + "/"));
        assertTrue(new File(secret, "a.jpg").exists());
        assertNull(indexed(secret + "/a.jpg"));
        // So are the edits made there.
        assertTrue(utils.mirror(secret + "/hs.jpg"));
        // The last argument true keeps the original, as the later tests show, so a.jpg is still
        // there for compress.
        assertTrue(utils.convert(secret + "/a.jpg", Bitmap.CompressFormat.PNG, true));
        assertTrue(utils.compress(secret + "/a.jpg", 50, true));
        assertNull(indexed(secret + "/hs mirrored 1.jpeg"));
        assertNull(indexed(secret + "/a converted 1.png"));
        assertNull(indexed(secret + "/a compressed 1.jpeg"));
    }

    @Test
    public void mirrorBakesTheExifTurnInAndReplacesTheSource() throws IOException {
        File photo = TestDevice.photo("DCIM/Camera", "beach.jpg");
        orient(photo, ExifInterface.ORIENTATION_ROTATE_90);
        tag(photo);
        // The result carries the EXIF quarter turn in its pixels instead of its tag, as the checks
        // below show.
        assertTrue(utils.mirror(photo.getPath()));
        String mirrored = photo.getParent() + "/beach mirrored 1.jpeg";
        assertEquals(mirrored, utils.getMirroredPath());
        // The stored 64x48 pixels turned upright (EXIF 90) and flipped: 48x64, with no EXIF left.
        Bitmap image = BitmapFactory.decodeFile(mirrored);
        assertEquals(48, image.getWidth());
        assertEquals(64, image.getHeight());
        // ORIENTATION_UNDEFINED is 0, as is the default passed here, so the tag is either absent
        // or zero.
        assertEquals(ExifInterface.ORIENTATION_UNDEFINED, new ExifInterface(mirrored).getAttributeInt(ExifInterface.TAG_ORIENTATION, 0));
        assertFalse(photo.exists());
        assertEquals("image/jpeg", indexed(mirrored));
        assertNull(indexed(photo.getPath()));
        assertTrue(tagged(mirrored));

        // A file that is no image is refused and kept, as on a device.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        // The source is overwritten with text; each of the three edits must return false and leave
        // the file in place.
        Files.write(photo.toPath(), "text".getBytes());
        assertFalse(utils.mirror(photo.getPath()));
        assertFalse(utils.convert(photo.getPath(), Bitmap.CompressFormat.PNG, true));
        assertFalse(utils.compress(photo.getPath(), 50, true));
        assertTrue(photo.exists());
    }

    @Test
    public void convertPngToJpegWithoutTheOriginalMovesRowAndTag() throws IOException {
        File photo = TestDevice.photo("Pictures/Shots", "a.png");
        Bitmap bitmap = BitmapFactory.decodeFile(photo.getPath());
        // Re-encodes the photo as real PNG bytes under its .png name, so the conversion starts
        // from PNG data.
        try (OutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        tag(photo);
        // Every format but PNG and WEBP is written as ".jpeg".
        assertTrue(utils.convert(photo.getPath(), Bitmap.CompressFormat.JPEG, false));
        // Without the original (false) the source is removed, and its media row and tag move to
        // the new file.
        File jpeg = new File(photo.getParent(), "a converted 1.jpeg");
        assertEquals(jpeg.getPath(), utils.getConvertedPath());
        assertEquals(Bitmap.CompressFormat.JPEG, format(jpeg));
        assertFalse(photo.exists());
        assertEquals("image/jpeg", indexed(jpeg.getPath()));
        assertNull(indexed(photo.getPath()));
        assertTrue(tagged(jpeg.getPath()));
        assertFalse(tagged(photo.getPath()));
    }

    @Test
    public void compressKeepingTheOriginalLeavesItsRowAndTag() throws IOException {
        File photo = TestDevice.photo("DCIM/Camera", "a.jpg");
        tag(photo);
        // Quality 10 with the original kept: the source keeps its row and tag, and the new file is
        // indexed but untagged.
        assertTrue(utils.compress(photo.getPath(), 10, true));
        File small = new File(photo.getParent(), "a compressed 1.jpeg");
        assertEquals(small.getPath(), utils.getCompressedPath());
        assertEquals(Bitmap.CompressFormat.JPEG, format(small));
        assertTrue(photo.exists());
        assertNotNull(indexed(photo.getPath()));
        assertEquals("image/jpeg", indexed(small.getPath()));
        assertTrue(tagged(photo.getPath()));
        assertFalse(tagged(small.getPath()));
    }
}
