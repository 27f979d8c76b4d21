/*
 * Lists every metadata tag of one or more image files as "name: description" lines in a text view.
 * The paths arrive as a string list under "selectedArray". With exactly one path the file picker
 * is removed and that file is read at once. With more, a spinner lists the file names and each
 * selection clears the text and reads the chosen file. Read failures replace the text with a fixed
 * error message, and back or up navigation finishes with the optional fade transition.
 */
package com.solsavel.imaganize.Activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.solsavel.imaganize.R;
import com.solsavel.imaganize.Utils.ThemeUtils;
import com.drew.imaging.ImageMetadataReader;
import com.drew.imaging.ImageProcessingException;
import com.drew.metadata.Directory;
import com.drew.metadata.Tag;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class Metadata extends AppCompatActivity {

    TextView textView;
    Spinner spinner;
    LinearLayout linearLayout;
    /**
     * Filled by setTheme before inflation; none of them is read again in this class.
     */
    int colorPrimary, accentColor, themeColor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme();
        setContentView(R.layout.activity_metadata);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Intent intent = getIntent();
        // Declared final so the anonymous spinner listener below can index into the same list.
        final ArrayList<String> selectedArray = intent.getStringArrayListExtra("selectedArray");
        textView = findViewById(R.id.metadataTextView);
        spinner = findViewById(R.id.metadataSpinner);
        linearLayout = findViewById(R.id.metadataLayout);
        // One path: the spinner is removed from the layout entirely rather than hidden, so it
        // takes no space.
        if (selectedArray.size() == 1) {
            linearLayout.removeView(spinner);
            File file = new File(selectedArray.get(0));
            try {
                com.drew.metadata.Metadata metadata = ImageMetadataReader.readMetadata(file);
                for (Directory directory : metadata.getDirectories()) {
                    for (Tag tag : directory.getTags()) {
                        // append builds the output line by line; on an exception, setText in the
                        // catch replaces whatever partial lines were already written.
                        textView.append(tag.getTagName() + ": " + tag.getDescription() + "\n");
                    }
                }
            } catch (ImageProcessingException e) {
                textView.setText("Could not read the metadata of this photo.");
                e.printStackTrace();
            } catch (IOException e) {
                textView.setText("Could not read the metadata of this photo.");
                e.printStackTrace();
            }
        } else {
            ArrayList<String> spinnerList = new ArrayList<>();
            // The spinner shows only the file name, for example "IMG_1.jpg" from a full path;
            // entries keep the same order and positions as selectedArray, so a spinner position
            // indexes the path list directly.
            for (int i = 0; i < selectedArray.size(); i++)
                spinnerList.add(new File(selectedArray.get(i)).getName());
            ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line, spinnerList);
            spinner.setAdapter(adapter);
            // The spinner reports the selection it starts with as well as later changes, so the
            // first file's metadata is also loaded through this listener.
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Clears the previous file's lines first, since the loop below only appends.
                    textView.setText("");
                    // getSelectedItemPosition equals the position argument here; it maps back to
                    // the full path at that index.
                    File file = new File(selectedArray.get(spinner.getSelectedItemPosition()));
                    try {
                        com.drew.metadata.Metadata metadata = ImageMetadataReader.readMetadata(file);
                        for (Directory directory : metadata.getDirectories()) {
                            for (Tag tag : directory.getTags()) {
                                textView.append(tag.getTagName() + ": " + tag.getDescription() + "\n");
                            }
                        }
                    } catch (ImageProcessingException e) {
                        textView.setText("Could not read the metadata of this photo.");
                        e.printStackTrace();
                    } catch (IOException e) {
                        textView.setText("Could not read the metadata of this photo.");
                        e.printStackTrace();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up navigation finishes like the back button and applies the same fade when the
        // "transitionAnim" preference, default on, allows it.
        if (item.getItemId() == android.R.id.home) {
            this.finish();
            SharedPreferences preferences = this.getSharedPreferences("com.solsavel.imaganize", MODE_PRIVATE);
            boolean isActive = preferences.getBoolean("transitionAnim", true);
            if (isActive) overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
        return super.onOptionsItemSelected(item);
    }

    public void setTheme() {
        ThemeUtils themeUtils = new ThemeUtils(this, false);
        colorPrimary = themeUtils.getColorPrimary();
        accentColor = themeUtils.getAccentColor();
        themeColor = themeUtils.getThemeColor();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes the activity; the override after it sets the exit animation
        // for that finish.
        super.onBackPressed();
        SharedPreferences preferences = this.getSharedPreferences("com.solsavel.imaganize", MODE_PRIVATE);
        boolean isActive = preferences.getBoolean("transitionAnim", true);
        if (isActive) overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
