/*
 * Keeps the album setup and display options in one shared preferences file. Album names, folders
 * and icon names are stored as three strings joined with SEP, and their positions line up, so
 * entry n of each list describes the same album. checkFirstRun seeds the older per-album keys, and
 * migrate folds them into the joined lists once. resetToDefaults rewrites every known key and then
 * runs migrate again. getPreferenceChecksum reduces the options and lists to one number.
 */
package com.solsavel.imaganize.Utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Environment;

import com.solsavel.imaganize.R;

import java.util.ArrayList;

import javax.annotation.Nullable;

/**
 * Wraps the app's private preferences file "com.solsavel.imaganize". ThemeUtils opens the same file
 * by name, so the two names must stay identical.
 */
public class Preferences {
	/**
	 * StringUtils.unmergeStringArrayList passes its separator to String.split as a regex; this
	 * value has no metacharacters, so it splits literally, but an album name containing it would
	 * become two entries.
	 */
	public static final String SEP = "#!#";
	private Context context;
	/**
	 * May be null; migrate then replaces it with the external storage directory and keeps that
	 * value for later calls.
	 */
	private String defPath;
	private SharedPreferences preferences;
	private Resources resources;

	public Preferences(Context context, @Nullable String defPath) {
		this.context = context;
		this.defPath = defPath;
		preferences = context.getSharedPreferences("com.solsavel.imaganize", Context.MODE_PRIVATE);
		resources = context.getResources();
	}

	/**
	 * The "migrated2.1" flag is written last, so a run that stops early is simply repeated. Any
	 * per-album key never stored falls back to a default: a missing "path3" gives defPath +
	 * "/Pictures/Wallpapers/".
	 */
	public void migrate() {
		if (preferences.getBoolean("migrated2.1", false)) {
			return;
		}
		ArrayList<String> albums = new ArrayList<>();
		ArrayList<String> paths = new ArrayList<>();
		ArrayList<String> icons = new ArrayList<>();
		albums.add(preferences.getString("name1", "Photos"));
		albums.add(preferences.getString("name2", "Selfies"));
		albums.add(preferences.getString("name3", "Wallpapers"));
		albums.add(preferences.getString("name4", "Screenshots"));
		albums.add(preferences.getString("name5", "GIF"));
		// Each list ends with the "%trash%" placeholder as a sixth entry, which keeps all three
		// lists the same length.
		albums.add("%trash%");
		if (defPath == null) {
			defPath = Environment.getExternalStorageDirectory().toString();
		}
		paths.add(preferences.getString("path1", defPath + "/Pictures/Photos/"));
		paths.add(preferences.getString("path2", defPath + "/Pictures/Selfies/"));
		paths.add(preferences.getString("path3", defPath + "/Pictures/Wallpapers/"));
		paths.add(preferences.getString("path4", defPath + "/Pictures/Screenshots/"));
		paths.add(preferences.getString("path5", defPath + "/Pictures/GIF/"));
		paths.add("%trash%");
		// getResourceName returns the full package:type/entry name, not the bare entry name that
		// resetToDefaults stores.
		icons.add(preferences.getString("icon1s", resources.getResourceName(R.drawable.photos)));
		icons.add(preferences.getString("icon2s", resources.getResourceName(R.drawable.selfies)));
		icons.add(preferences.getString("icon3s", resources.getResourceName(R.drawable.wallpapers)));
		icons.add(preferences.getString("icon4s", resources.getResourceName(R.drawable.screenshots)));
		icons.add(preferences.getString("icon5s", resources.getResourceName(R.drawable.custom)));
		icons.add("%trash%");
		// With nothing stored, albums becomes
		// "Photos#!#Selfies#!#Wallpapers#!#Screenshots#!#GIF#!#%trash%".
		preferences.edit().putString("albums", StringUtils.mergeStringArrayList(albums, SEP)).apply();
		preferences.edit().putString("paths", StringUtils.mergeStringArrayList(paths, SEP)).apply();
		preferences.edit().putString("icons", StringUtils.mergeStringArrayList(icons, SEP)).apply();
		preferences.edit().putBoolean("migrated2.1", true).apply();
	}

	/**
	 * apply updates the in-memory values at once, so the final migrate call already sees the
	 * names, paths and icons written here. Paths are root plus a bare folder name, so root needs a
	 * trailing separator: "/x/" gives "/x/Photos".
	 */
	public void resetToDefaults(String root) {
		preferences.edit().putBoolean("firstRun", true).apply();
		preferences.edit().putString("name1", "Photos").apply();
		preferences.edit().putString("name2", "Selfies").apply();
		preferences.edit().putString("name3", "Wallpapers").apply();
		preferences.edit().putString("name4", "Screenshots").apply();
		preferences.edit().putString("name5", "GIF").apply();
		preferences.edit().putString("path1", root + "Photos").apply();
		preferences.edit().putString("path2", root + "Selfies").apply();
		preferences.edit().putString("path3", root + "Wallpapers").apply();
		preferences.edit().putString("path4", root + "Screenshots").apply();
		preferences.edit().putString("path5", root + "GIF").apply();
		preferences.edit().putString("icon1s", "photos").apply();
		preferences.edit().putString("icon2s", "selfies").apply();
		preferences.edit().putString("icon3s", "wallpapers").apply();
		preferences.edit().putString("icon4s", "screenshots").apply();
		preferences.edit().putString("icon5s", "custom").apply();
		preferences.edit().putBoolean("instantActions", false).apply();
		preferences.edit().putBoolean("rotationButton", false).apply();
		preferences.edit().putBoolean("allImages", false).apply();
		preferences.edit().putBoolean("albumBar", true).apply();
		preferences.edit().putBoolean("addTag", true).apply();
		preferences.edit().putBoolean("tagsView", true).apply();
		preferences.edit().putBoolean("albumTagsView", true).apply();
		preferences.edit().putInt("themeColor", 0).apply();
		preferences.edit().putBoolean("showCurrAlbum", true).apply();
		preferences.edit().putBoolean("transitionAnim", true).apply();
		// Cleared so that migrate does not return early.
		preferences.edit().putBoolean("migrated2.1", false).apply();
		migrate();
	}

	/**
	 * Uses the same defaults as resetToDefaults; with nothing stored it hashes
	 * "falsefalsefalsetruetruetruetrue0truetrue". Different results show that a key changed, but
	 * equal hashes cannot rule out a change.
	 */
	public int getPreferenceChecksum() {
		String checksum = "";
		checksum += String.valueOf(preferences.getBoolean("instantActions", false));
		checksum += String.valueOf(preferences.getBoolean("rotationButton", false));
		checksum += String.valueOf(preferences.getBoolean("allImages", false));
		checksum += String.valueOf(preferences.getBoolean("albumBar", true));
		checksum += String.valueOf(preferences.getBoolean("addTag", true));
		checksum += String.valueOf(preferences.getBoolean("tagsView", true));
		checksum += String.valueOf(preferences.getBoolean("albumTagsView", true));
		checksum += String.valueOf(preferences.getInt("themeColor", 0));
		checksum += String.valueOf(preferences.getBoolean("showCurrAlbum", true));
		checksum += String.valueOf(preferences.getBoolean("transitionAnim", true));
		checksum += preferences.getString("albums", "");
		checksum += preferences.getString("paths", "");
		checksum += preferences.getString("icons", "");
		return checksum.hashCode();
	}

	public SharedPreferences getPreferences() {
		return preferences;
	}

	/**
	 * Acts only while "firstRun" is unset or false. Icons are stored as drawable ids under "icon1"
	 * to "icon5", not under the "icon1s" keys that migrate reads.
	 */
	public void checkFirstRun(String root) {
		if (!preferences.getBoolean("firstRun", false)) {
			preferences.edit().putBoolean("firstRun", true).apply();
			preferences.edit().putString("name1", "Photos").apply();
			preferences.edit().putString("name2", "Selfies").apply();
			preferences.edit().putString("name3", "Wallpapers").apply();
			preferences.edit().putString("name4", "Screenshots").apply();
			preferences.edit().putString("name5", "GIF").apply();
			preferences.edit().putString("path1", root + "Photos").apply();
			preferences.edit().putString("path2", root + "Selfies").apply();
			preferences.edit().putString("path3", root + "Wallpapers").apply();
			preferences.edit().putString("path4", root + "Screenshots").apply();
			preferences.edit().putString("path5", root + "GIF").apply();
			preferences.edit().putInt("icon1", R.drawable.photos).apply();
			preferences.edit().putInt("icon2", R.drawable.selfies).apply();
			preferences.edit().putInt("icon3", R.drawable.wallpapers).apply();
			preferences.edit().putInt("icon4", R.drawable.screenshots).apply();
			preferences.edit().putInt("icon5", R.drawable.custom).apply();
		}
	}
}
