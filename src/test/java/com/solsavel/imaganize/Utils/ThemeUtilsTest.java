/*
 * Checks which theme ThemeUtils applies to a context and which primary and accent colours it
 * reports for a stored themeColor. screen writes the colour into the app's preferences, wraps the
 * application in AppTheme, lets ThemeUtils run on it and returns the wrapper, so its final theme
 * id can be compared. The colours come out through the colours array because screen already
 * returns the context.
 */
package com.solsavel.imaganize.Utils;

import android.content.Context;
import android.graphics.Color;
import android.view.ContextThemeWrapper;

import androidx.core.content.ContextCompat;

import com.solsavel.imaganize.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ThemeUtilsTest {

    /** A screen's context with the stored theme colour, after ThemeUtils ran on it. */
    private static ContextThemeWrapper screen(int themeColor, boolean albumTheme, int[] colours) {
        Context app = RuntimeEnvironment.getApplication();
        // apply updates the in-memory preferences at once, so the ThemeUtils built just after
        // reads the new value.
        app.getSharedPreferences("com.solsavel.imaganize", Context.MODE_PRIVATE).edit().putInt("themeColor", themeColor).apply();
        ContextThemeWrapper context = new ContextThemeWrapper(app, R.style.AppTheme);
        ThemeUtils theme = new ThemeUtils(context, albumTheme);
        // Index 0 receives the primary colour and index 1 the accent.
        colours[0] = theme.getColorPrimary();
        colours[1] = theme.getAccentColor();
        return context;
    }

    @Test
    public void paletteColoursPickTheirStyleAndColours() {
        Context app = RuntimeEnvironment.getApplication();
        int red = ContextCompat.getColor(app, R.color.md_red_500);
        int[] colours = new int[2];
        // Red picks R.style.Red, or RedAlbum when albumTheme is true; its accent is blue grey 700.
        assertEquals(R.style.Red, screen(red, false, colours).getThemeResId());
        assertEquals(red, colours[0]);
        assertEquals(ContextCompat.getColor(app, R.color.md_blue_grey_700), colours[1]);
        assertEquals(R.style.RedAlbum, screen(red, true, colours).getThemeResId());

        // A parsed palette entry is its own primary colour.
        int greenBlue = Color.parseColor("#009688");
        assertEquals(R.style.GreenBlueAlbum, screen(greenBlue, true, colours).getThemeResId());
        assertEquals(greenBlue, colours[0]);
        assertEquals(Color.parseColor("#4DD0E1"), colours[1]);
    }

    @Test
    public void unknownOrNoColourKeepsTheThemeWithDefaultColours() {
        Context app = RuntimeEnvironment.getApplication();
        int[] defaults = {ContextCompat.getColor(app, R.color.colorPrimary), ContextCompat.getColor(app, R.color.colorAccent)};
        // Both a colour outside the palette and 0 must leave AppTheme in place and report the
        // default colour resources.
        for (int stored : new int[]{Color.parseColor("#123456"), 0}) {
            int[] colours = new int[2];
            assertEquals(R.style.AppTheme, screen(stored, false, colours).getThemeResId());
            assertEquals(defaults[0], colours[0]);
            assertEquals(defaults[1], colours[1]);
        }
    }
}
