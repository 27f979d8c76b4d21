/*
 * Robolectric tests of GeneralSettings and AppearanceSettings, checked through the
 * "com.solsavel.imaganize" preferences they write. Each row click flips one stored switch. The SD
 * card row leads through MaterialDialogs to the system folder picker, and only a document tree URI
 * returned from it is saved. The theme colour row opens a 15-swatch palette; a pick is stored and
 * restarts the screen with the new primary colour. The helpers find rows by their position in the
 * layout, take the newest dialog and press its buttons, idling the main looper so posted work
 * finishes before each check.
 */
package com.solsavel.imaganize.Activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.solsavel.imaganize.R;
import com.solsavel.imaganize.SdCard;
import com.thebluealliance.spectrum.internal.ColorItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * The same private preferences file the settings screens write, so values can be read back
     * right after a click.
     */
    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("com.solsavel.imaganize", Context.MODE_PRIVATE);
    }

    // The settings rows (each with its android:onClick) in the screen's scrolling list
    private static View row(Activity screen, int index) {
        // Relies on the layout: the content view's first child scrolls, its first child holds the
        // rows in XML order, and reordering those rows shifts every index used below.
        ViewGroup scroll = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        return ((ViewGroup) scroll.getChildAt(0)).getChildAt(index);
    }

    private static MaterialDialog dialog() {
        // The newest dialog shown is the one the last click opened; the cast holds because these
        // screens build their dialogs as MaterialDialogs.
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    private static void press(MaterialDialog dialog, DialogAction action) {
        dialog.getActionButton(action).performClick();
        // Idling runs what the button posted, such as dismissing this dialog and showing the next,
        // before the caller asks for dialog() again.
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Depth-first in child order, so index 0 is the first swatch in the palette's layout.
     */
    private static void colorItems(View view, List<ColorItem> found) {
        if (view instanceof ColorItem) found.add((ColorItem) view);
        else if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) colorItems(((ViewGroup) view).getChildAt(i), found);
    }

    @Test
    public void generalSwitchesAndTheSdCardGrant() {
        GeneralSettings general = Robolectric.buildActivity(GeneralSettings.class).setup().get();
        // Each of the first three rows flips one switch from off to on; the false defaults below
        // pass only if true was actually stored.
        for (int i = 0; i < 3; i++) row(general, i).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(prefs().getBoolean("instantActions", false));
        assertTrue(prefs().getBoolean("rotationButton", false));
        assertTrue(prefs().getBoolean("allImages", false));

        // The host has no SD card: a warning, then the instructions, then the system picker
        row(general, 3).performClick();
        // Plain Robolectric exposes no removable volume, so the no-card warning comes before the
        // instructions.
        assertTrue(dialog().getContentView().getText().toString().startsWith("Seems like your device"));
        press(dialog(), DialogAction.POSITIVE);
        assertTrue(dialog().getContentView().getText().toString().contains("root directory of your SD card in the list"));
        press(dialog(), DialogAction.POSITIVE);

        // The picker is started by the activity itself, so it is recorded on the activity's
        // shadow.
        Intent picker = shadowOf(general).getNextStartedActivity();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.getAction());
        Uri tree = SdCard.TREE;
        // receiveResult finds the request code from the recorded intent and delivers the result to
        // the activity's onActivityResult.
        shadowOf(general).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(tree));
        shadowOf(getMainLooper()).idle();
        // The granted tree is kept as its string form.
        assertEquals(tree.toString(), prefs().getString("sdUri", ""));
        assertEquals("Successfully granted permission.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    @Config(shadows = {SdCard.Volumes.class, SdCard.Resolver.class})
    public void withAnSdCardTheInstructionsComeFirstAndAUriThatIsNoTreeIsRefused() {
        // Mounting and registering the provider happen before the activity is built, so the screen
        // sees the card as soon as it is created.
        SdCard.insert(RuntimeEnvironment.getApplication());
        GeneralSettings general = Robolectric.buildActivity(GeneralSettings.class).setup().get();
        row(general, 3).performClick();
        // With a card present the warning is skipped, and one positive press reaches the picker.
        assertTrue(dialog().getContentView().getText().toString().startsWith("To fix the SD Card permission"));
        press(dialog(), DialogAction.POSITIVE);

        Intent picker = shadowOf(general).getNextStartedActivity();
        // A single media item URI, not a document tree, stands in for a wrong pick.
        shadowOf(general).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        shadowOf(getMainLooper()).idle();
        // The null default tells "never stored" apart from an empty string.
        assertNull(prefs().getString("sdUri", null));
        assertEquals("There was an error while getting the permission.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void appearanceSwitchesAndTheThemeColourRestartTheScreen() {
        AppearanceSettings appearance = Robolectric.buildActivity(AppearanceSettings.class).setup().get();
        // Rows 1 to 5 turn off album bar, tags, album tags, current album and transitions
        for (int i = 1; i <= 5; i++) row(appearance, i).performClick();
        shadowOf(getMainLooper()).idle();
        // The default is true, so each check passes only if false was stored; the key name is the
        // message shown on failure.
        for (String key : new String[]{"albumBar", "tagsView", "albumTagsView", "showCurrAlbum", "transitionAnim"})
            assertFalse(key, prefs().getBoolean(key, true));

        row(appearance, 0).performClick();
        shadowOf(getMainLooper()).idle();
        // The chooser is read as a plain Dialog, since only its views are searched.
        Dialog chooser = ShadowDialog.getLatestDialog();
        List<ColorItem> palette = new ArrayList<>();
        colorItems(chooser.getWindow().getDecorView(), palette);
        assertEquals(15, palette.size());
        // The first swatch, which the check below shows is md_red_500.
        palette.get(0).performClick();
        shadowOf(getMainLooper()).idle();

        int red = ContextCompat.getColor(appearance, R.color.md_red_500);
        assertEquals(red, prefs().getInt("themeColor", 0));
        // A pick closes the chooser, finishes the screen and starts it again, so the new theme
        // applies from creation.
        assertFalse(chooser.isShowing());
        assertTrue(appearance.isFinishing());
        Intent restart = shadowOf(appearance).getNextStartedActivity();
        assertEquals(AppearanceSettings.class.getName(), restart.getComponent().getClassName());
        // Built from the restart intent, as the system would build it.
        AppearanceSettings again = Robolectric.buildActivity(AppearanceSettings.class, restart).setup().get();
        assertEquals(red, again.colorPrimary);
        TypedValue primary = new TypedValue();
        // Resolving the theme attribute shows the colour reached the applied theme, not only the
        // colorPrimary field.
        again.getTheme().resolveAttribute(R.attr.colorPrimary, primary, true);
        assertEquals(red, primary.data);
    }
}
