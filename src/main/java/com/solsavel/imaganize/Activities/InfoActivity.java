/*
 * Shows details for one image file whose path arrives in the "image" intent extra: its path,
 * last-modified date and weekday/time, size in megabytes and pixel dimensions read from the file's
 * metadata. It also shows the comma-separated tags stored for that path in Realm. onCreate opens
 * the Realm instance and fills the static fields. onResume re-reads the tags each time the screen
 * returns, onDestroy closes Realm, and the button handlers open the metadata or tag-editing
 * screens for the same path.
 */
package com.solsavel.imaganize.Activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.solsavel.imaganize.R;
import com.solsavel.imaganize.Realm.Migration;
import com.solsavel.imaganize.Realm.RealmVersion;
import com.solsavel.imaganize.Realm.Tags;
import com.solsavel.imaganize.Utils.ThemeUtils;
import com.drew.imaging.ImageMetadataReader;
import com.drew.imaging.ImageProcessingException;
import com.drew.metadata.Directory;
import com.drew.metadata.Tag;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import mehdi.sakout.fancybuttons.FancyButton;

public class InfoActivity extends AppCompatActivity {

    /**
     * View references looked up once in onCreate; tagTextView is rewritten on every onResume.
     */
    TextView pathTextView, sizeTextView, dateTextView, dayTextView, tagTextView;
    FancyButton detailsButton;
    /**
     * Absolute file path from the launching intent; it is the Realm lookup key and is passed on to
     * the metadata and tag-edit screens.
     */
    String path;
    /**
     * Held open from onCreate until onDestroy so onResume can query tags on every return to the
     * screen.
     */
    Realm realm;
    int colorPrimary, accentColor, themeColor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Theme colours must be read before the layout is inflated, because colorPrimary is
        // applied to the details button a few lines below.
        setTheme();
        setContentView(R.layout.activity_info);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Realm must be initialised before getInstance; the schema version and Migration let an
        // older stored database be upgraded on open.
        Realm.init(getApplicationContext());
        realm = Realm.getInstance(new RealmConfiguration.Builder()
                .schemaVersion(new RealmVersion().getREALM_VERSION())
                .migration(new Migration())
                .build());
        dateTextView = findViewById(R.id.infoDateTV);
        dayTextView = findViewById(R.id.infoDayTV);
        pathTextView = findViewById(R.id.infoPathTV);
        sizeTextView = findViewById(R.id.infoSizeTV);
        tagTextView = findViewById(R.id.infoTagTV);
        detailsButton = findViewById(R.id.detailsButton);
        detailsButton.setBackgroundColor(colorPrimary);
        Intent intent = getIntent();
        path = intent.getStringExtra("image");
        pathTextView.setText(path);
        File file = new File(path);
        // lastModified is epoch milliseconds; the two formats split it into a "full month,
        // two-digit day, year" line and a "weekday hour:minute" line, both with English names
        // regardless of device locale.
        SimpleDateFormat dateFormat = new SimpleDateFormat("MMMM dd, yyyy", Locale.ENGLISH);
        SimpleDateFormat dayFormat = new SimpleDateFormat("EEEE HH:mm", Locale.ENGLISH);
        dateTextView.setText(dateFormat.format(file.lastModified()));
        dayTextView.setText(dayFormat.format(file.lastModified()));
        // Bytes are divided by 1024 twice, so 1572864 bytes gives 1.5, formatted by "0.00" as
        // "1.50".
        float sizeInMb = (float) (file.length() / 1024.0 / 1024.0);
        String size = new DecimalFormat("0.00").format(sizeInMb);
        String width = "";
        String height = "";
        // Walks every metadata directory, and a later directory that also has an "Image Width" or
        // "Image Height" tag overwrites the earlier value; if reading fails, both stay empty and
        // the line shows "x" with no numbers.
        try {
            com.drew.metadata.Metadata metadata = ImageMetadataReader.readMetadata(file);
            for (Directory directory : metadata.getDirectories()) {
                for (Tag tag : directory.getTags()) {
                    if (tag.getTagName().equals("Image Width")) width = tag.getDescription();
                    if (tag.getTagName().equals("Image Height")) height = tag.getDescription();
                }
            }
        } catch (ImageProcessingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Descriptions come out like "4000 pixels"; the regex strips the word and its surrounding
        // spaces, leaving "4000" so the result reads "4000x3000".
        width = width.replaceAll("\\s*\\bpixels\\b\\s*", "");
        height = height.replaceAll("\\s*\\bpixels\\b\\s*", "");
        sizeTextView.setText("Size: " + size + " MB, " + width + "x" + height);
    }

    /**
     * Wraps the single path in a list because the metadata screen expects an ArrayList under
     * "selectedArray"; with one entry it hides its file picker.
     */
    public void showMetadata(View view) {
        ArrayList<String> selectedArray = new ArrayList<>();
        selectedArray.add(path);
        Intent intent = new Intent(this, Metadata.class);
        intent.putExtra("selectedArray", selectedArray);
        this.startActivity(intent);
        SharedPreferences preferences = this.getSharedPreferences("com.solsavel.imaganize", MODE_PRIVATE);
        boolean isActive = preferences.getBoolean("transitionAnim", true);
        // The transition override has to follow startActivity or finish to affect that transition;
        // the "transitionAnim" preference defaults to on.
        if (isActive) overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow simply closes this screen, and the item is still passed to the
        // superclass.
        if (item.getItemId() == android.R.id.home) {
            this.finish();
            SharedPreferences preferences = this.getSharedPreferences("com.solsavel.imaganize", MODE_PRIVATE);
            boolean isActive = preferences.getBoolean("transitionAnim", true);
            if (isActive) overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not just creation, so tags changed in EditTagActivity show up when
        // the user comes back.
        Tags tags = realm.where(Tags.class).equalTo("path", path).findFirst();
        if (tags != null) {
            String tagsString = tags.getTags();
            // Tags are stored as one comma-joined string; they are rejoined with ", " between
            // items and none after the last, so "sky,sea" displays as "sky, sea".
            String[] tagsArray = tagsString.split(",");
            ArrayList<String> tagsList = new ArrayList<>(Arrays.asList(tagsArray));
            if (!tagsList.isEmpty()) {
                String tagsToShow = "";
                for (int i = 0; i < tagsList.size(); i++) {
                    String separator = "";
                    if (i != tagsList.size() - 1) separator = ", ";
                    tagsToShow = tagsToShow + tagsList.get(i) + separator;
                }
                tagTextView.setText(tagsToShow);
            } else {
                tagTextView.setText("No tags found.");
            }
        } else {
            tagTextView.setText("No tags found.");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the instance opened in onCreate; any tag query after this point would fail.
        realm.close();
    }

    /**
     * Opens the tag editor for this image under the "path" extra; the updated tags are picked up
     * by onResume on return.
     */
    public void tagsOnClick(View view) {
        Intent intent = new Intent(this, EditTagActivity.class);
        intent.putExtra("path", path);
        this.startActivity(intent);
        SharedPreferences preferences = this.getSharedPreferences("com.solsavel.imaganize", MODE_PRIVATE);
        boolean isActive = preferences.getBoolean("transitionAnim", true);
        if (isActive) overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * Copies the colours from ThemeUtils into fields; only colorPrimary is read later in this
     * class.
     */
    public void setTheme() {
        ThemeUtils themeUtils = new ThemeUtils(this, false);
        colorPrimary = themeUtils.getColorPrimary();
        accentColor = themeUtils.getAccentColor();
        themeColor = themeUtils.getThemeColor();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        SharedPreferences preferences = this.getSharedPreferences("com.solsavel.imaganize", MODE_PRIVATE);
        boolean isActive = preferences.getBoolean("transitionAnim", true);
        if (isActive) overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
