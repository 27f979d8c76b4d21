/*
 * Shows appearance checkboxes and a theme colour picker, storing each choice in the
 * "com.solsavel.imaganize" shared preferences as soon as it changes. onCreate checks each box from
 * its stored value (true when absent) and tints the colour indicator with the theme colour. Only
 * then does it attach listeners that write each checkbox's state under its key. The public methods
 * taking a View toggle the matching checkbox, which fires those listeners. Picking a colour in the
 * dialog stores it under "themeColor" and restarts the activity. A fade transition is used
 * whenever the "transitionAnim" preference is true.
 */
package com.solsavel.imaganize.Activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.solsavel.imaganize.R;
import com.solsavel.imaganize.Utils.ThemeUtils;
import com.thebluealliance.spectrum.SpectrumPalette;

public class AppearanceSettings extends AppCompatActivity {

    SharedPreferences prefs;

    CheckBox albumBar, tags, albumTags, currAlbum, transitionAnim;
    RelativeLayout colorIndicator;

    /**
     * themeColor is filled by setTheme; a value of 0 is treated as unset in onCreate.
     */
    int colorPrimary, accentColor, themeColor;
    /**
     * Kept as a field so the listeners built inside theme can dismiss the dialog; it is assigned
     * before show.
     */
    AlertDialog dialog;
    Drawable drawable;
    PorterDuffColorFilter filter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme();
        setContentView(R.layout.activity_appearance_settings);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        prefs = getSharedPreferences("com.solsavel.imaganize", MODE_PRIVATE);

        albumBar = findViewById(R.id.albumBarCB);
        tags = findViewById(R.id.tagsCB);
        albumTags = findViewById(R.id.tagsAlbumCB);
        currAlbum = findViewById(R.id.showCurrAlbum);
        colorIndicator = findViewById(R.id.colorIndicator);
        transitionAnim = findViewById(R.id.transitionAnimCB);

        // Stored values are set before the listeners are attached, so this initial setup does not
        // write the same values back.
        albumBar.setChecked(prefs.getBoolean("albumBar", true));
        tags.setChecked(prefs.getBoolean("tagsView", true));
        albumTags.setChecked(prefs.getBoolean("albumTagsView", true));
        currAlbum.setChecked(prefs.getBoolean("showCurrAlbum", true));
        transitionAnim.setChecked(prefs.getBoolean("transitionAnim", true));

        // If ThemeUtils returns 0, the colorPrimary resource is used for the indicator and as the
        // palette's preselected colour.
        if (themeColor == 0)
            themeColor = ContextCompat.getColor(this, R.color.colorPrimary);
        drawable = colorIndicator.getBackground();
        // SRC_IN keeps the background's shape and replaces its colour with themeColor.
        filter = new PorterDuffColorFilter(themeColor, PorterDuff.Mode.SRC_IN);
        drawable.setColorFilter(filter);

        albumBar.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // apply writes asynchronously; the new value is visible in prefs at once.
                prefs.edit().putBoolean("albumBar", isChecked).apply();
            }
        });

        tags.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                prefs.edit().putBoolean("tagsView", isChecked).apply();
            }
        });

        albumTags.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                prefs.edit().putBoolean("albumTagsView", isChecked).apply();
            }
        });

        currAlbum.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                prefs.edit().putBoolean("showCurrAlbum", isChecked).apply();
            }
        });

        transitionAnim.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                prefs.edit().putBoolean("transitionAnim", isChecked).apply();
            }
        });
    }

    /**
     * Builds a new dialog on every call, with the current themeColor preselected in the palette.
     */
    public void theme(View view) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent because the dialog supplies the container; the annotation
        // silences the lint warning about that.
        @SuppressLint("InflateParams") View dialogView = inflater.inflate(R.layout.theme_chooser, null);

        Button cancelButton = dialogView.findViewById(R.id.themeCancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        SpectrumPalette palette = dialogView.findViewById(R.id.themeColorPalette);
        palette.setSelectedColor(themeColor);
        palette.setOnColorSelectedListener(new SpectrumPalette.OnColorSelectedListener() {
            @Override
            public void onColorSelected(int color) {
                // The colour is stored before the activity restarts itself below. The restarted
                // instance gets its colours through setTheme again.
                prefs.edit().putInt("themeColor", color).apply();
                themeColor = color;
                filter = new PorterDuffColorFilter(themeColor, PorterDuff.Mode.SRC_IN);
                drawable.setColorFilter(filter);

                dialog.dismiss();

                // Starting a fresh instance and finishing this one rebuilds the screen under the
                // new colour.
                Intent intent = new Intent(AppearanceSettings.this, AppearanceSettings.class);
                startActivity(intent);
                finish();

                // The fade replaces the default transition only when transitionAnim is true, which
                // is the default when unset.
                if(prefs.getBoolean("transitionAnim", true))
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });

        builder.setView(dialogView);
        dialog = builder.create();
        // Touching outside the dialog closes it without storing a colour.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Toggling the checkbox fires its change listener, so the preference is written there rather
     * than here.
     */
    public void albumBar(View view) {
        albumBar.toggle();
    }

    public void tagsView(View view) {
        tags.toggle();
    }

    public void tagsViewAlbums(View view) {
        albumTags.toggle();
    }

    public void showCurrentAlbum(View view) {
        currAlbum.toggle();
    }

    public void transitionAnim(View view) {
        transitionAnim.toggle();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();

            if(prefs.getBoolean("transitionAnim", true))
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Takes no arguments, so it is an overload and not Activity.setTheme(int). It only reads the
     * three colours into fields.
     */
    public void setTheme() {
        ThemeUtils themeUtils = new ThemeUtils(this, false);
        colorPrimary = themeUtils.getColorPrimary();
        accentColor = themeUtils.getAccentColor();
        themeColor = themeUtils.getThemeColor();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes the activity first, then the pending transition is
        // overridden when animations are enabled.
        super.onBackPressed();
        if(prefs.getBoolean("transitionAnim", true))
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
