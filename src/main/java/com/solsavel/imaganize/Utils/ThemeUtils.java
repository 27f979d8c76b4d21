/*
 * Turns the stored "themeColor" value into an activity theme and a pair of primary and accent
 * colors. The constructor reads the value from the app's preferences file and compares it against
 * fifteen known colors. On the first match it calls setTheme with either the plain style or its
 * Album variant, and the getters then expose the chosen colors. A stored 0, or any value that
 * matches none of the fifteen, leaves the theme unchanged and uses the default colorPrimary and
 * colorAccent resources.
 */
package com.solsavel.imaganize.Utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

import androidx.core.content.ContextCompat;

import com.solsavel.imaganize.R;

public class ThemeUtils {
	private int accentColor;
	private int colorPrimary;
	/**
	 * Holds the raw stored value, kept even when it matched no palette color.
	 */
	private int themeColor;

	/**
	 * Because setTheme runs here, the object must be created before the activity inflates its
	 * views, or they keep the earlier theme. albumTheme picks the Album style in every matched
	 * branch.
	 */
	public ThemeUtils(Context context, boolean albumTheme) {
		SharedPreferences preferences = context.getSharedPreferences("com.solsavel.imaganize", Context.MODE_PRIVATE);
		// This must be the exact ARGB int of a palette color; matching uses ==, so any other shade
		// or alpha falls through to the default branch.
		themeColor = preferences.getInt("themeColor", 0);
		// Zero is the default and skips resolving the palette entirely.
		if (themeColor != 0) {
			int red = ContextCompat.getColor(context, R.color.md_red_500);
			int pink = ContextCompat.getColor(context, R.color.md_pink_500);
			int purple = ContextCompat.getColor(context, R.color.md_purple_500);
			int blueIndigo = ContextCompat.getColor(context, R.color.md_indigo_500);
			int blue = ContextCompat.getColor(context, R.color.md_blue_500);
			int green = ContextCompat.getColor(context, R.color.md_green_500);
			int yellow = ContextCompat.getColor(context, R.color.md_amber_500);
			int orange = ContextCompat.getColor(context, R.color.md_deep_orange_500);
			int black = ContextCompat.getColor(context, R.color.md_black);
			// These six are parsed from hex, so their values do not depend on the app's color
			// resources.
			int blueNightSlate = Color.parseColor("#37474f");
			int teal = Color.parseColor("#00BCD4");
			int purpleVibrant = Color.parseColor("#673AB7");
			int greenBlue = Color.parseColor("#009688");
			int yellowBlue = Color.parseColor("#607D8B");
			int chromaBlue = Color.parseColor("#9E9E9E");
			// Branches are tested top to bottom and the first equal value wins, so if two entries
			// resolved to the same int, the later branch could never be reached.
			if (themeColor == red) {
				if (!albumTheme) {
					context.setTheme(R.style.Red);
				} else {
					context.setTheme(R.style.RedAlbum);
				}
				colorPrimary = ContextCompat.getColor(context, R.color.md_red_500);
				accentColor = ContextCompat.getColor(context, R.color.md_blue_grey_700);
			} else if (themeColor == pink) {
				if (!albumTheme) {
					context.setTheme(R.style.Pink);
				} else {
					context.setTheme(R.style.PinkAlbum);
				}
				colorPrimary = ContextCompat.getColor(context, R.color.md_pink_500);
				accentColor = ContextCompat.getColor(context, R.color.md_blue_grey_500);
			} else if (themeColor == purple) {
				if (!albumTheme) {
					context.setTheme(R.style.Purple);
				} else {
					context.setTheme(R.style.PurpleAlbum);
				}
				colorPrimary = ContextCompat.getColor(context, R.color.md_purple_500);
				accentColor = ContextCompat.getColor(context, R.color.md_green_300);
			} else if (themeColor == blueIndigo) {
				if (!albumTheme) {
					context.setTheme(R.style.Blue);
				} else {
					context.setTheme(R.style.BlueAlbum);
				}
				colorPrimary = ContextCompat.getColor(context, R.color.md_indigo_500);
				accentColor = ContextCompat.getColor(context, R.color.md_amber_500);
			} else if (themeColor == blue) {
				if (!albumTheme) {
					context.setTheme(R.style.LightBlue);
				} else {
					context.setTheme(R.style.LightBlueAlbum);
				}
				colorPrimary = ContextCompat.getColor(context, R.color.md_blue_500);
				accentColor = ContextCompat.getColor(context, R.color.md_pink_500);
			} else if (themeColor == green) {
				if (!albumTheme) {
					context.setTheme(R.style.Green);
				} else {
					context.setTheme(R.style.GreenAlbum);
				}
				colorPrimary = ContextCompat.getColor(context, R.color.md_green_500);
				accentColor = ContextCompat.getColor(context, R.color.md_green_700);
			} else if (themeColor == yellow) {
				if (!albumTheme) {
					context.setTheme(R.style.Yellow);
				} else {
					context.setTheme(R.style.YellowAlbum);
				}
				colorPrimary = ContextCompat.getColor(context, R.color.md_amber_500);
				accentColor = ContextCompat.getColor(context, R.color.md_indigo_700);
			} else if (themeColor == orange) {
				if (!albumTheme) {
					context.setTheme(R.style.Orange);
				} else {
					context.setTheme(R.style.OrangeAlbum);
				}
				colorPrimary = ContextCompat.getColor(context, R.color.md_deep_orange_500);
				accentColor = ContextCompat.getColor(context, R.color.md_amber_700);
			} else if (themeColor == black) {
				if (!albumTheme) {
					context.setTheme(R.style.Black);
				} else {
					context.setTheme(R.style.BlackAlbum);
				}
				colorPrimary = ContextCompat.getColor(context, R.color.md_black);
				accentColor = ContextCompat.getColor(context, R.color.md_black);
			} else if (themeColor == chromaBlue) {
				if (!albumTheme) {
					context.setTheme(R.style.ChromaBlue);
				} else {
					context.setTheme(R.style.ChromaBlueAlbum);
				}
				// For the parsed entries the primary color is the compared value itself, and the
				// accent is a separate hex constant.
				colorPrimary = chromaBlue;
				accentColor = Color.parseColor("#42A5F5");
			} else if (themeColor == teal) {
				if (!albumTheme) {
					context.setTheme(R.style.Teal);
				} else {
					context.setTheme(R.style.TealAlbum);
				}
				colorPrimary = teal;
				accentColor = Color.parseColor("#FFA726");
			} else if (themeColor == purpleVibrant) {
				if (!albumTheme) {
					context.setTheme(R.style.PurpleBlue);
				} else {
					context.setTheme(R.style.PurpleBlueAlbum);
				}
				colorPrimary = purpleVibrant;
				accentColor = Color.parseColor("#2196F3");
			} else if (themeColor == greenBlue) {
				if (!albumTheme) {
					context.setTheme(R.style.GreenBlue);
				} else {
					context.setTheme(R.style.GreenBlueAlbum);
				}
				colorPrimary = greenBlue;
				accentColor = Color.parseColor("#4DD0E1");
			} else if (themeColor == yellowBlue) {
				if (!albumTheme) {
					context.setTheme(R.style.ChromaYellow);
				} else {
					context.setTheme(R.style.ChromaYellowAlbum);
				}
				colorPrimary = yellowBlue;
				accentColor = Color.parseColor("#FDD835");
			} else if (themeColor == blueNightSlate) {
				if (!albumTheme) {
					context.setTheme(R.style.PrimaryEx);
				} else {
					context.setTheme(R.style.PrimaryExAlbum);
				}
				colorPrimary = blueNightSlate;
				accentColor = Color.parseColor("#db4437");
			} else {
				//Fallback color
				colorPrimary = ContextCompat.getColor(context, R.color.colorPrimary);
				// This path makes no setTheme call, so the context keeps the theme it already had.
				accentColor = ContextCompat.getColor(context, R.color.colorAccent);
			}
		} else {
			colorPrimary = ContextCompat.getColor(context, R.color.colorPrimary);
			accentColor = ContextCompat.getColor(context, R.color.colorAccent);
		}
	}

	/**
	 * Every constructor path assigns both colors, so the getters always return a resolved color.
	 */
	public int getAccentColor() {
		return accentColor;
	}

	public int getColorPrimary() {
		return colorPrimary;
	}

	public int getThemeColor() {
		return themeColor;
	}

}
