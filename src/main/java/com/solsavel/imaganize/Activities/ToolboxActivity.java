/*
 * Acts as a menu screen that takes an optional list of strings from the "passedArray" extra and
 * passes it unchanged to whichever tool screen the user picks: mirror, rotate, copy, convert or
 * compress. onCreate reads the extra before any button handler can run. Each handler copies
 * passedArray into the new Intent only when it is non-null. Leaving by up or back, or opening a
 * tool, reads the "transitionAnim" preference, which defaults to true, and applies a fade when it
 * is set.
 */
package com.solsavel.imaganize.Activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.solsavel.imaganize.R;
import com.solsavel.imaganize.Toolbox.CompressActivity;
import com.solsavel.imaganize.Toolbox.ConvertActivity;
import com.solsavel.imaganize.Toolbox.CopyActivity;
import com.solsavel.imaganize.Toolbox.MirrorActivity;
import com.solsavel.imaganize.Toolbox.RotateActivity;
import com.solsavel.imaganize.Utils.ThemeUtils;

import java.util.ArrayList;

public class ToolboxActivity extends AppCompatActivity {

    /**
     * Null when the launching Intent had no "passedArray" extra; the handlers then start the tool
     * with no extra at all, not with a null entry.
     */
    ArrayList<String> passedArray;

    //These 3 variables are filled from the ThemeUtils class
    int colorPrimary, accentColor, themeColor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This is the class's own no-argument setTheme, not the framework's setTheme(int); here it
        // only reads three colours into fields.
        setTheme();
        setContentView(R.layout.activity_toolbox);

        // getSupportActionBar returns null when the activity's theme has no action bar, so this
        // line relies on the theme providing one.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        passedArray = getIntent().getStringArrayListExtra("passedArray");

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Only the up arrow is handled. finish() comes first because overridePendingTransition
        // takes effect only when it directly follows finish() or startActivity().
        if(id == android.R.id.home) {
            finish();
            if(getSharedPreferences("com.solsavel.imaganize", Context.MODE_PRIVATE).getBoolean("transitionAnim", true))
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }

        // The superclass result is returned even for the handled home item, so this method does
        // not itself report the event as consumed.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed() finishes the activity, so the fade applied after it replaces the
        // default exit animation.
        super.onBackPressed();
        if(getSharedPreferences("com.solsavel.imaganize", Context.MODE_PRIVATE).getBoolean("transitionAnim", true))
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    //A method to set theme
    public void setTheme() {
        // Builds a new ThemeUtils for this activity on each call and copies three colour ints out
        // of it.
        ThemeUtils themeUtils = new ThemeUtils(this, false);

        colorPrimary = themeUtils.getColorPrimary();
        accentColor = themeUtils.getAccentColor();
        themeColor = themeUtils.getThemeColor();
    }

    //Buttons onClick methods
    public void mirror(View v) {
        // Public and taking a single View, as XML onClick handlers require. Each of the five
        // handlers follows the same steps: an explicit Intent to one tool, the list attached only
        // if present, startActivity, then the optional fade.
        Intent intent = new Intent(ToolboxActivity.this, MirrorActivity.class);
        if(passedArray != null)
            intent.putStringArrayListExtra("passedArray", passedArray);

        startActivity(intent);
        if(getSharedPreferences("com.solsavel.imaganize", Context.MODE_PRIVATE).getBoolean("transitionAnim", true))
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    public void rotate(View v) {
        Intent intent = new Intent(ToolboxActivity.this, RotateActivity.class);
        // Same null check as in mirror(): without it a null list would be written into the extras.
        if(passedArray != null)
            intent.putStringArrayListExtra("passedArray", passedArray);

        startActivity(intent);
        if(getSharedPreferences("com.solsavel.imaganize", Context.MODE_PRIVATE).getBoolean("transitionAnim", true))
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    public void copy(View v) {
        Intent intent = new Intent(ToolboxActivity.this, CopyActivity.class);
        if(passedArray != null)
            intent.putStringArrayListExtra("passedArray", passedArray);

        startActivity(intent);
        if(getSharedPreferences("com.solsavel.imaganize", Context.MODE_PRIVATE).getBoolean("transitionAnim", true))
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    public void convert(View v) {
            Intent intent = new Intent(ToolboxActivity.this, ConvertActivity.class);
            if(passedArray != null)
                intent.putStringArrayListExtra("passedArray", passedArray);

            startActivity(intent);
            if(getSharedPreferences("com.solsavel.imaganize", Context.MODE_PRIVATE).getBoolean("transitionAnim", true))
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    public void compress(View v) {
        Intent intent = new Intent(ToolboxActivity.this, CompressActivity.class);
        if(passedArray != null)
            intent.putStringArrayListExtra("passedArray", passedArray);

        startActivity(intent);
        if(getSharedPreferences("com.solsavel.imaganize", Context.MODE_PRIVATE).getBoolean("transitionAnim", true))
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

}
