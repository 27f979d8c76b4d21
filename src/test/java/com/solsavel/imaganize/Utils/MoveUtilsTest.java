/*
 * Exercises MoveUtils file operations on a Robolectric device: moving, deleting, naming edited
 * copies, rotating, and hiding and showing albums. device builds the shared state each test relies
 * on (the external storage root, an activity, a Realm tag store with the app's schema version and
 * migration, and the app's SharedPreferences) and hands it to a new MoveUtils; ToolboxUtilsTest
 * reuses it through the static fields and helpers. Assertions look at three places MoveUtils must
 * keep in step: the files on disk, the media store rows found by indexed, and the Tags rows found
 * by tagged, plus the itemsOrganized and freedSpace counters in preferences.
 */
package com.solsavel.imaganize.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.solsavel.imaganize.Activities.FaqActivity;
import com.solsavel.imaganize.Realm.HiddenAlbums;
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
import org.robolectric.shadows.ShadowBitmapFactory;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MoveUtilsTest {

    /**
     * Static so ToolboxUtilsTest can import them; each call of device overwrites them, so they
     * describe only the latest setup.
     */
    static String root;
    static Realm realm;
    static Activity activity;
    static SharedPreferences prefs;
    private MoveUtils mu;

    /** The device, the tag store and a MoveUtils as CopyActivity builds them. */
    static MoveUtils device() {
        TestDevice.setUp();
        root = Environment.getExternalStorageDirectory().getAbsolutePath();
        activity = Robolectric.buildActivity(FaqActivity.class).setup().get();
        Realm.init(activity.getApplicationContext());
        // Opens the store with the app's own schema version and migration, so the tests work on
        // the tag store as the app opens it.
        realm = Realm.getInstance(new RealmConfiguration.Builder()
                .schemaVersion(new RealmVersion().getREALM_VERSION()).migration(new Migration()).build());
        // The same preference file name the app reads, so counters written by MoveUtils show up
        // through prefs.
        prefs = activity.getSharedPreferences("com.solsavel.imaganize", Context.MODE_PRIVATE);
        return new MoveUtils(activity, activity, prefs, realm);
    }

    @Before
    public void setUp() {
        mu = device();
    }

    /**
     * Writes one Tags row keyed by the photo's absolute path in its own transaction; the tests
     * then check that MoveUtils carries or drops this row along with the file.
     */
    static void tag(File photo) {
        realm.beginTransaction();
        Tags tags = realm.createObject(Tags.class);
        tags.setPath(photo.getAbsolutePath());
        tags.setTags("Cats,");
        realm.commitTransaction();
    }

    /**
     * Matches the full path string exactly, so a relative path or an added trailing slash finds
     * nothing.
     */
    static boolean tagged(String path) {
        return realm.where(Tags.class).equalTo("path", path).findFirst() != null;
    }

    /** The mime type of the media store row of path, or null when it is not indexed. */
    static String indexed(String path, Uri uri) {
        // Looks the row up by the _data column, which holds the file path; try-with-resources
        // closes the cursor. String.valueOf turns a null mime type into "null", so a row without a
        // type still counts as indexed.
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(uri,
                new String[]{"mime_type"}, "_data=?", new String[]{path}, null)) {
            return c.moveToFirst() ? String.valueOf(c.getString(0)) : null;
        }
    }

    /**
     * Searches only the images table; the show test passes the files table instead for .nomedia,
     * which is no image.
     */
    public static String indexed(String path) {
        return indexed(path, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
    }

    /** Gives photo an EXIF orientation, as a camera held sideways stores it. */
    static void orient(File photo, int orientation) throws IOException {
        // saveAttributes rewrites the tag in the file itself, so the stored pixels stay as they
        // were and only the orientation changes.
        ExifInterface exif = new ExifInterface(photo.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
        exif.saveAttributes();
    }

    @Test
    public void moveOntoItsOwnFolderLeavesEverything() {
        File photo = TestDevice.photo("DCIM/Camera", "a.jpg");
        // The destination is the photo's own folder with a trailing slash: the call reports
        // success, yet the file, its row and the counter stay as they were.
        assertTrue(mu.moveFile(photo.getPath(), photo.getParent() + "/"));
        assertTrue(photo.exists());
        assertNotNull(indexed(photo.getPath()));
        assertEquals(0, prefs.getInt("itemsOrganized", 0));
    }

    @Test
    public void moveIntoAnExistingFolderRenamesAndCarriesRowAndTag() throws IOException {
        File photo = TestDevice.photo("DCIM/Camera", "a.jpg");
        // A file already in the destination makes the folder exist, the case the test name calls a
        // rename.
        TestDevice.photo("Pictures/Photos", "old.jpg");
        tag(photo);
        assertTrue(mu.moveFile(photo.getPath(), root + "/Pictures/Photos/"));
        String moved = root + "/Pictures/Photos/a.jpg";
        assertTrue(new File(moved).exists());
        assertFalse(photo.exists());
        assertEquals("image/jpeg", indexed(moved));
        assertNull(indexed(photo.getPath()));
        assertTrue(tagged(moved));
        assertFalse(tagged(photo.getPath()));
        // itemsOrganized rises by one per successful move.
        assertEquals(1, prefs.getInt("itemsOrganized", 0));
        // Another photo of the same name does not replace it.
        byte[] kept = Files.readAllBytes(new File(moved).toPath());
        // TestDevice.photo makes a new a.jpg in the camera folder; moving it onto the taken name
        // returns false and leaves both files as they were.
        File other = TestDevice.photo("DCIM/Camera", "a.jpg");
        assertFalse(mu.moveFile(other.getPath(), root + "/Pictures/Photos/"));
        assertTrue(other.exists());
        assertArrayEquals(kept, Files.readAllBytes(new File(moved).toPath()));
    }

    @Test
    public void moveIntoANewFolderCopiesThenDeletesAndRefusesAnEmptySource() throws IOException {
        File photo = TestDevice.photo("DCIM/Camera", "a.jpg");
        byte[] bytes = Files.readAllBytes(photo.toPath());
        tag(photo);
        // The destination folder does not exist yet; the test expects a byte-for-byte copy, then
        // removal of the source, with the media row and tag following the file.
        assertTrue(mu.moveFile(photo.getPath(), root + "/Pictures/New/"));
        File moved = new File(root + "/Pictures/New/a.jpg");
        assertArrayEquals(bytes, Files.readAllBytes(moved.toPath()));
        assertFalse(photo.exists());
        assertNotNull(indexed(moved.getPath()));
        assertNull(indexed(photo.getPath()));
        assertTrue(tagged(moved.getPath()));
        assertEquals(1, prefs.getInt("itemsOrganized", 0));

        // An empty source is refused before anything is created: the destination folder must still
        // be absent and the counter stays at 1.
        File empty = new File(photo.getParent(), "empty.jpg");
        assertTrue(empty.createNewFile());
        assertFalse(mu.moveFile(empty.getPath(), root + "/Pictures/Other/"));
        assertTrue(empty.exists());
        assertFalse(new File(root + "/Pictures/Other").exists());
        assertEquals(1, prefs.getInt("itemsOrganized", 0));
    }

    @Test
    public void deleteDropsFileRowAndTagAndAddsUpTheCounters() {
        File a = TestDevice.photo("DCIM/Camera", "a.jpg");
        File b = TestDevice.photo("DCIM/Camera", "b.jpg");
        // Each size is turned into megabytes and cast to float on its own, then summed, e.g. a
        // 1,048,576-byte file adds 1.0; the 1e-7 delta below allows for float rounding.
        float megabytes = (float) (a.length() / 1024.0 / 1024.0) + (float) (b.length() / 1024.0 / 1024.0);
        tag(a);
        assertTrue(mu.deleteFile(a.getPath()));
        assertTrue(mu.deleteFile(b.getPath()));
        assertFalse(a.exists() || b.exists());
        assertNull(indexed(a.getPath()));
        assertNull(indexed(b.getPath()));
        assertFalse(tagged(a.getPath()));
        assertEquals(2, prefs.getInt("itemsOrganized", 0));
        assertEquals(megabytes, prefs.getFloat("freedSpace", 0), 1e-7);

        // A photo whose folder is gone cannot be deleted and counts nothing.
        assertFalse(mu.deleteFile(root + "/Gone/c.jpg"));
        assertEquals(2, prefs.getInt("itemsOrganized", 0));
    }

    @Test
    public void generateNameNumbersTheTagWord() {
        // The base name before the last dot gets the tag word and a number, then the given
        // extension: beach.jpg gives "beach rotated 1.jpeg".
        assertEquals("beach rotated 1.jpeg", mu.generateName(new File("/p/beach.jpg"), "rotated", ".jpeg"));
        // When the tag word is already a whole word in the name, the number after it is raised, 1
        // to 2.
        assertEquals("beach rotated 2.jpeg", mu.generateName(new File("/p/beach rotated 1.jpeg"), "rotated", ".jpeg"));
        // A bare tag word with no number counts as 1, so the next name takes 2.
        assertEquals("x rotated 2.jpeg", mu.generateName(new File("/p/x rotated.jpg"), "rotated", ".jpeg"));
        // A word after the tag stays behind the new number, and the extension comes from the
        // argument, here .png.
        assertEquals("x rotated 2 b.png", mu.generateName(new File("/p/x rotated b.jpg"), "rotated", ".png"));
        // Only the last dot splits off the extension, so "a.b" stays whole; a name without a dot
        // is kept entire below.
        assertEquals("a.b mirrored 1.jpeg", mu.generateName(new File("/p/a.b.jpg"), "mirrored", ".jpeg"));
        assertEquals("noext rotated 1.jpeg", mu.generateName(new File("/p/noext"), "rotated", ".jpeg"));
        // Only a whole word counts: "unrotated" is not the tag.
        assertEquals("unrotated 3 rotated 1.jpeg", mu.generateName(new File("/p/unrotated 3.jpg"), "rotated", ".jpeg"));
    }

    @Test
    public void rotateAddsTheExifTurnAndReplacesTheSource() throws IOException {
        File photo = TestDevice.photo("DCIM/Camera", "beach.jpg");
        // ORIENTATION_ROTATE_90 marks the stored pixels as shown turned a quarter; rotate must add
        // its own 90 degrees on top of this.
        orient(photo, ExifInterface.ORIENTATION_ROTATE_90);
        tag(photo);
        // Shown upright (90 degrees), turned right once more: 180 degrees from the stored 64x48
        // pixels, so the result is 64x48 again (48x64 if the EXIF turn were lost).
        assertTrue(mu.rotate(photo.getPath(), 90));
        // The copy gets the rotated tag word and the .jpeg extension, even from a .jpg source.
        String rotated = photo.getParent() + "/beach rotated 1.jpeg";
        assertEquals(rotated, mu.getRotatedPath());
        Bitmap image = BitmapFactory.decodeFile(rotated);
        assertEquals(64, image.getWidth());
        assertEquals(48, image.getHeight());
        assertFalse(photo.exists());
        assertEquals("image/jpeg", indexed(rotated));
        assertNull(indexed(photo.getPath()));
        assertTrue(tagged(rotated));

        // An empty file fails and leaves getRotatedPath at the earlier result rather than clearing
        // it.
        File empty = new File(photo.getParent(), "empty.jpg");
        assertTrue(empty.createNewFile());
        assertFalse(mu.rotate(empty.getPath(), 90));
        assertEquals(rotated, mu.getRotatedPath());
        // A file that is no image is refused, as on a device.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        Files.write(empty.toPath(), "text".getBytes());
        assertFalse(mu.rotate(empty.getPath(), 90));
    }

    @Test
    public void hideRenamesWithHAndAFreshInstanceKnowsTheAlbum() {
        // b sits in a subfolder and sibling in a folder whose name starts with the album's name,
        // so hiding must cover subfolders but not look-alike paths.
        File a = TestDevice.photo("Pictures/Secret", "a.jpg");
        File b = TestDevice.photo("Pictures/Secret/Sub", "b.jpg");
        File sibling = TestDevice.photo("Pictures/Secret2", "c.jpg");
        String album = a.getParent();
        tag(a);
        // Hiding writes .nomedia, prefixes each file name with h (a.jpg to ha.jpg, Sub/b.jpg to
        // Sub/hb.jpg), drops their media rows, moves the tag to the new name and stores a
        // HiddenAlbums row.
        assertTrue(mu.hideAlbum(album, "Secret"));
        assertTrue(new File(album, ".nomedia").exists());
        assertTrue(new File(album, "ha.jpg").exists());
        assertTrue(new File(album, "Sub/hb.jpg").exists());
        assertTrue(sibling.exists());
        assertNull(indexed(a.getPath()));
        assertNull(indexed(b.getPath()));
        assertNotNull(indexed(sibling.getPath()));
        assertTrue(tagged(album + "/ha.jpg"));
        assertNotNull(realm.where(HiddenAlbums.class).equalTo("albumPath", album).findFirst());
        // A folder that does not exist cannot be hidden.
        assertFalse(mu.hideAlbum(root + "/Pictures/Gone", "Gone"));

        // A new MoveUtils must find the hidden album from the HiddenAlbums rows; the album, files
        // in its subfolders and nothing in Secret2 count as hidden.
        MoveUtils fresh = new MoveUtils(activity, activity, prefs, realm);
        assertTrue(fresh.isHidden(album + "/"));
        assertTrue(fresh.isHidden(album + "/Sub/hb.jpg"));
        assertFalse(fresh.isHidden(sibling.getParent() + "/"));
        // A photo moved into the hidden album stays out of the media store.
        File photo = TestDevice.photo("DCIM/Camera", "d.jpg");
        assertTrue(fresh.moveFile(photo.getPath(), album + "/"));
        assertTrue(new File(album, "d.jpg").exists());
        assertNull(indexed(album + "/d.jpg"));
        assertNull(indexed(photo.getPath()));
        // So does a photo rotated there.
        assertTrue(fresh.rotate(album + "/d.jpg", 90));
        assertNull(indexed(album + "/d rotated 1.jpeg"));
    }

    @Test
    public void showStripsHhAppendsZeroAndDropsTheStaleNomediaRow() {
        File a = TestDevice.photo("Pictures/Secret", "a.jpg");
        TestDevice.photo("Pictures/Secret", "B.JPG");
        String album = a.getParent();
        tag(a);
        // Hidden twice: "a.jpg" becomes "hha.jpg", and one hidden-album row is kept.
        assertTrue(mu.hideAlbum(album, "Secret"));
        assertTrue(mu.hideAlbum(album, "Secret"));
        assertTrue(new File(album, "hha.jpg").exists());
        assertEquals(1, realm.where(HiddenAlbums.class).equalTo("albumPath", album).findAll().size());
        // The device rescans: the album's .nomedia gets a row of its own.
        TestDevice.setUp();
        Uri files = MediaStore.Files.getContentUri("external");
        // The files table is queried because .nomedia is no image and has no row in the images
        // table.
        assertNotNull(indexed(album + "/.nomedia", files));

        // Showing strips the hh prefix and appends 0 before the extension (hha.jpg to a0.jpg,
        // B.JPG to B0.JPG keeping the case), deletes .nomedia and its row, indexes the files
        // again, moves the tag and removes the HiddenAlbums row.
        assertTrue(mu.showAlbum(album));
        assertFalse(new File(album, ".nomedia").exists());
        assertNull(indexed(album + "/.nomedia", files));
        assertEquals("image/jpeg", indexed(album + "/a0.jpg"));
        assertTrue(tagged(album + "/a0.jpg"));
        assertTrue(new File(album, "B0.JPG").exists());
        assertNull(realm.where(HiddenAlbums.class).equalTo("albumPath", album).findFirst());
        // A folder that does not exist cannot be shown.
        assertFalse(mu.showAlbum(root + "/Pictures/Gone"));
    }
}
