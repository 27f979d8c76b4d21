/*
 * Checks how Preferences builds and rewrites the app's stored settings, reading results straight
 * from the same SharedPreferences file. The album bar lives in three parallel lists, albums, paths
 * and icons, each stored as one string joined with Preferences.SEP and read back by list; entry i
 * of each describes the same album, and every expected list here ends with %trash%. Tests cover
 * the first run followed by migrate, migrate with a null root, resetting to defaults, and how
 * getPreferenceChecksum responds to changed keys.
 */
package com.solsavel.imaganize.Utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.solsavel.imaganize.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {

    private Context context;
    private SharedPreferences prefs;
    private String root;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        prefs = context.getSharedPreferences("com.solsavel.imaganize", Context.MODE_PRIVATE);
        // The external storage root that first run and reset build album paths under.
        root = Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * A missing key reads as "", which unmergeStringArrayList turns into null rather than an empty
     * list.
     */
    private ArrayList<String> list(String key) {
        return StringUtils.unmergeStringArrayList(prefs.getString(key, ""), Preferences.SEP);
    }

    @Test
    public void firstRunThenMigrateBuildsTheAlbumBarOnce() {
        // As MainActivity starts.
        Preferences preferences = new Preferences(context, root);
        // checkFirstRun gets the Pictures folder with a trailing slash, yet the stored paths come
        // out without one (Photos, not Photos/), unlike the null-root migrate case below.
        preferences.checkFirstRun(root + "/Pictures/");
        preferences.migrate();
        assertEquals(Arrays.asList("Photos", "Selfies", "Wallpapers", "Screenshots", "GIF", "%trash%"), list("albums"));
        String p = root + "/Pictures/";
        assertEquals(Arrays.asList(p + "Photos", p + "Selfies", p + "Wallpapers", p + "Screenshots", p + "GIF", "%trash%"), list("paths"));
        // The icons fall back to full resource names, which still resolve as the album bar looks them up.
        ArrayList<String> icons = list("icons");
        int[] drawables = {R.drawable.photos, R.drawable.selfies, R.drawable.wallpapers, R.drawable.screenshots, R.drawable.custom};
        for (int i = 0; i < drawables.length; i++) {
            // getIdentifier resolves each stored name among the app's drawables; it must give the
            // compiled id, e.g. the fifth icon must map to R.drawable.custom.
            assertEquals(drawables[i], context.getResources().getIdentifier(icons.get(i), "drawable", "com.solsavel.imaganize"));
        }
        assertEquals("%trash%", icons.get(5));

        // Every later start calls both again: the user's edits stay.
        prefs.edit().putString("name1", "Family").putString("albums", "Family#!#%trash%").apply();
        preferences.checkFirstRun(root + "/Pictures/");
        preferences.migrate();
        assertEquals("Family", prefs.getString("name1", ""));
        assertEquals(Arrays.asList("Family", "%trash%"), list("albums"));
    }

    @Test
    public void migrateWithNothingStoredUsesTheDefaultPictureFolders() {
        // With a null root, migrate falls back to the external storage Pictures folder, writes
        // every path with a trailing slash and sets migrated2.1.
        new Preferences(context, null).migrate();
        String p = root + "/Pictures/";
        assertEquals(Arrays.asList(p + "Photos/", p + "Selfies/", p + "Wallpapers/", p + "Screenshots/", p + "GIF/", "%trash%"), list("paths"));
        assertTrue(prefs.getBoolean("migrated2.1", false));
    }

    @Test
    public void resetToDefaultsRestoresTogglesAndRebuildsTheBar() {
        Preferences preferences = new Preferences(context, root);
        preferences.migrate();
        // Moves each toggle and the theme away from its default and shortens the bar, so the reset
        // has something to undo.
        prefs.edit().putBoolean("instantActions", true).putBoolean("albumBar", false).putInt("themeColor", 0xFFF44336)
                .putBoolean("transitionAnim", false).putString("albums", "Family#!#%trash%").putString("icons", "ic3#!#%trash%").apply();
        preferences.resetToDefaults(root + "/Pictures/");
        assertFalse(prefs.getBoolean("instantActions", true));
        assertTrue(prefs.getBoolean("albumBar", false));
        // themeColor goes back to 0, the value ThemeUtilsTest treats as no colour.
        assertEquals(0, prefs.getInt("themeColor", -1));
        assertTrue(prefs.getBoolean("transitionAnim", false));
        assertEquals(Arrays.asList("Photos", "Selfies", "Wallpapers", "Screenshots", "GIF", "%trash%"), list("albums"));
        assertEquals(root + "/Pictures/Selfies", list("paths").get(1));
        // After the reset the icons are short drawable names (photos, custom), not the full
        // resource names of first run.
        assertEquals(Arrays.asList("photos", "selfies", "wallpapers", "screenshots", "custom", "%trash%"), list("icons"));
        assertTrue(prefs.getBoolean("migrated2.1", false));
    }

    @Test
    public void checksumChangesWithEveryShownSetting() {
        Preferences preferences = new Preferences(context, root);
        preferences.migrate();
        int before = preferences.getPreferenceChecksum();
        // Counters are not settings.
        prefs.edit().putInt("itemsOrganized", 7).apply();
        assertEquals(before, preferences.getPreferenceChecksum());

        // Setting and then restoring themeColor brings back the first checksum, so it depends on
        // current values only, not on the history of edits.
        prefs.edit().putInt("themeColor", 0xFFF44336).apply();
        assertNotEquals(before, preferences.getPreferenceChecksum());
        prefs.edit().putInt("themeColor", 0).apply();
        assertEquals(before, preferences.getPreferenceChecksum());
        prefs.edit().putBoolean("tagsView", false).apply();
        int toggled = preferences.getPreferenceChecksum();
        assertNotEquals(before, toggled);
        // Replaces the first icon name, everything before the first #, with ic1, changing only the
        // icons list.
        prefs.edit().putString("icons", prefs.getString("icons", "").replaceFirst("[^#]*", "ic1")).apply();
        assertNotEquals(toggled, preferences.getPreferenceChecksum());
    }
}
