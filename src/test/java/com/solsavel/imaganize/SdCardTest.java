/*
 * Moves, copies, deletes, rotates, hides and shows real JPEGs on the directory returned by
 * SdCard.insert, using the MoveUtils and ToolboxUtils calls the screens use, then checks the
 * bytes, names and preference counters left behind. setUp must run before each test. It builds a
 * FaqActivity, inserts the card, stores SdCard.TREE under "sdUri" and opens Realm, and all four
 * end up in the one MoveUtils every test shares. The SdCard shadows in @Config apply to every test
 * in the class.
 */
package com.solsavel.imaganize;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.solsavel.imaganize.Activities.FaqActivity;
import com.solsavel.imaganize.Realm.Migration;
import com.solsavel.imaganize.Realm.RealmVersion;
import com.solsavel.imaganize.Utils.MoveUtils;
import com.solsavel.imaganize.Utils.MoveUtilsTest;
import com.solsavel.imaganize.Utils.ToolboxUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

import javax.imageio.ImageIO;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {SdCard.Volumes.class, SdCard.Resolver.class})
public class SdCardTest {
    // setUp rebuilds all four fields before each test; card is the root under which every expected
    // path is built.
    File card;
    Activity activity;
    SharedPreferences prefs;
    MoveUtils mu;

    /** The card inserted and granted as GeneralSettings stores it; MoveUtils as the screens build it. */
    @Before
    public void setUp() {
        // Runs first so that photos written later are indexed by the media provider it registers.
        TestDevice.setUp();
        activity = Robolectric.buildActivity(FaqActivity.class).setup().get();
        card = SdCard.insert(activity);
        prefs = activity.getSharedPreferences("com.solsavel.imaganize", Context.MODE_PRIVATE);
        // apply() updates the in-memory preferences at once, so the same prefs object passed to
        // MoveUtils already sees the grant.
        prefs.edit().putString("sdUri", SdCard.TREE.toString()).apply();
        Realm.init(activity.getApplicationContext());
        Realm realm = Realm.getInstance(new RealmConfiguration.Builder()
                .schemaVersion(new RealmVersion().getREALM_VERSION()).migration(new Migration()).build());
        // The activity fills both of the first two arguments.
        mu = new MoveUtils(activity, activity, prefs, realm);
    }

    /** A photo already on the card. */
    File onCard(String folder, String name) throws IOException {
        // Writes the photo under external Pictures and then moves it onto the card, so the card
        // holds a real JPEG. The parent folders are made first because Files.move does not create
        // them.
        File file = new File(card, folder + "/" + name);
        file.getParentFile().mkdirs();
        return Files.move(TestDevice.photo("Pictures", name).toPath(), file.toPath()).toFile();
    }

    @Test
    public void movesAPhotoOntoTheCardAndBack() throws IOException {
        File photo = TestDevice.photo("Pictures/Holiday", "sea.jpg");
        byte[] bytes = Files.readAllBytes(photo.toPath());
        assertTrue(mu.moveFile(photo.getPath(), card + "/Pictures/Holiday/"));
        File moved = new File(card, "Pictures/Holiday/sea.jpg");
        assertArrayEquals(bytes, Files.readAllBytes(moved.toPath()));
        assertFalse(photo.exists());

        // Two levels up from .../Pictures/Holiday/sea.jpg is .../Pictures, so this is
        // .../Pictures/Back/sea.jpg, a folder that does not exist yet.
        File back = new File(photo.getParentFile().getParentFile(), "Back/sea.jpg");
        assertTrue(mu.moveFile(moved.getPath(), back.getParent() + "/"));
        assertArrayEquals(bytes, Files.readAllBytes(back.toPath()));
        assertFalse(moved.exists());
        // Both went the copy way, which counts each move
        assertEquals(2, prefs.getInt("itemsOrganized", 0));

        // TestDevice.photo always writes JPEG data, even under a .png name; this checks a second
        // new folder on the card.
        File map = TestDevice.photo("Pictures", "map.png");
        assertTrue(mu.moveFile(map.getPath(), card + "/Maps/"));
        assertTrue(new File(card, "Maps/map.png").exists());
    }

    @Test
    public void deletesAPhotoOnTheCard() throws IOException {
        File photo = onCard("DCIM/Camera", "old.jpg");
        assertTrue(mu.deleteFile(photo.getPath()));
        assertFalse(photo.exists());
        assertTrue(prefs.getFloat("freedSpace", 0) > 0);
    }

    @Test
    public void copiesOntoTheCard() throws IOException {
        File photo = TestDevice.photo("DCIM/Camera", "cat.jpg");
        assertTrue(new ToolboxUtils(activity, mu, prefs).copy(photo.getPath(), card + "/Pictures/Cats/"));
        assertArrayEquals(Files.readAllBytes(photo.toPath()), Files.readAllBytes(new File(card, "Pictures/Cats/cat.jpg").toPath()));
        File map = TestDevice.photo("Pictures", "map.png");
        assertTrue(new ToolboxUtils(activity, mu, prefs).copy(map.getPath(), card + "/Maps/"));
        assertTrue(new File(card, "Maps/map.png").exists());
    }

    @Test
    public void rotatesAPhotoOnTheCard() throws IOException {
        File photo = onCard("DCIM/Camera", "tree.jpg");
        assertTrue(mu.rotate(photo.getPath(), 90));
        // The result is the base name plus " rotated 1" with a .jpeg extension, next to the
        // original, which is removed.
        File rotated = new File(card, "DCIM/Camera/tree rotated 1.jpeg");
        assertEquals(rotated.getPath(), mu.getRotatedPath());
        assertFalse(photo.exists());
        BufferedImage image = ImageIO.read(rotated);
        // A 64x48 photo turned 90 degrees is 48 wide and 64 high.
        assertEquals(48, image.getWidth());
        assertEquals(64, image.getHeight());
    }

    @Test
    public void hidesAndShowsAnAlbumOnTheCard() throws IOException {
        File album = onCard("Pictures/Dogs", "rex.jpg").getParentFile();
        assertTrue(mu.hideAlbum(album.getPath(), "Dogs"));
        // File.list gives no fixed order, so the names are sorted before comparing.
        String[] hidden = album.list();
        Arrays.sort(hidden);
        assertArrayEquals(new String[]{".nomedia", "hrex.jpg"}, hidden);

        assertTrue(mu.showAlbum(album.getPath()));
        assertArrayEquals(new String[]{"hrex0.jpg"}, album.list());
        // An album folder that does not exist makes both calls return false.
        assertFalse(mu.hideAlbum(card + "/Pictures/Gone", "Gone"));
        assertFalse(mu.showAlbum(card + "/Pictures/Gone"));
    }

    @Test
    public void hidesAndShowsASubfolderOnTheCard() throws IOException {
        File pup = onCard("Pictures/Dogs/Pups", "pup.jpg");
        String album = card + "/Pictures/Dogs";
        // Indexes the subfolder's photo first, so the null check after hiding shows that hiding
        // took it out of the index.
        mu.addToMediaStore(pup, false);
        assertTrue(mu.hideAlbum(album, "Dogs"));
        assertNull(MoveUtilsTest.indexed(pup.getPath()));
        assertTrue(mu.showAlbum(album));
        // After showing, the photo is indexed again under its renamed path hpup0.jpg.
        assertNotNull(MoveUtilsTest.indexed(album + "/Pups/hpup0.jpg"));
    }
}
