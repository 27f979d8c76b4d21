/*
 * Mirrors three boolean preferences from the "com.solsavel.imaganize" store onto checkboxes and
 * lets the user grant the app access to an SD card's root folder. onCreate reads each preference
 * (default false), sets the boxes, then attaches listeners that write every change back at once.
 * fix() shows instructions, preceded by a warning when no removable storage is found, and launches
 * the system folder picker. onActivityResult then takes persistable read/write permission on the
 * chosen tree and saves its URI as "sdUri".
 */
package com.solsavel.imaganize.Activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.documentfile.provider.DocumentFile;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.solsavel.imaganize.R;
import com.solsavel.imaganize.Utils.FileUtils;
import com.solsavel.imaganize.Utils.ThemeUtils;

import java.util.List;

public class GeneralSettings extends AppCompatActivity {

    CheckBox instantActions, rotationButton, allImages;
    SharedPreferences prefs;
    /**
     * Values read at startup, used only to set the initial check states.
     */
    boolean iaPrev, rbPrev, aiPrev;
    String uri;
    int themeColor;
    int colorPrimary;
    int accentColor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme();
        setContentView(R.layout.activity_general_settings);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        prefs = getSharedPreferences("com.solsavel.imaganize", MODE_PRIVATE);
        instantActions = findViewById(R.id.instantActions);
        rotationButton = findViewById(R.id.rotationButton);
        allImages = findViewById(R.id.allImages);
        iaPrev = prefs.getBoolean("instantActions", false);
        rbPrev = prefs.getBoolean("rotationButton", false);
        aiPrev = prefs.getBoolean("allImages", false);

        // The boxes are set before the listeners are attached, so restoring the saved state does
        // not write it back.
        instantActions.setChecked(iaPrev);
        rotationButton.setChecked(rbPrev);
        allImages.setChecked(aiPrev);

        instantActions.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // apply() writes to disk in the background, but the new value is readable through
                // prefs straight away.
                prefs.edit().putBoolean("instantActions", b).apply();
            }
        });
        rotationButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                prefs.edit().putBoolean("rotationButton", b).apply();
            }
        });
        allImages.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                prefs.edit().putBoolean("allImages", b).apply();
            }
        });
    }

    /**
     * Takes a View, the shape Android needs for a view click handler; toggle() changes the checked
     * state, which fires the listener and saves the preference.
     */
    public void ll2(View v){
        instantActions.toggle();
    }

    public void ll3(View v){
        rotationButton.toggle();
    }

    public void fix(View v){
        // The warning path only adds a confirmation step; both paths end in the same instructions
        // and the same folder picker.
        if(!isRemovableStorageAvailable()){
            MaterialDialog.Builder builder = new MaterialDialog.Builder(GeneralSettings.this).title("SD Card").content("Seems like your device doesn't have sd card mounted and this step may not be required.").positiveText("CONTINUE").negativeText("CANCEL").autoDismiss(true).onPositive(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(MaterialDialog materialDialog, DialogAction which) {
                    MaterialDialog.Builder instructionsBuilder = new MaterialDialog.Builder(GeneralSettings.this).title("Fixing the SD Card").content("To fix the SD Card permission, choose the root directory of your SD card in the list which appears on your screen and then click on the 'select' button WITHOUT going into any specific directories.").positiveText("GOT IT").negativeText("CANCEL").autoDismiss(true).onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
                            // Request code 3; onActivityResult checks only the result code, not
                            // this value.
                            startActivityForResult(intent, 3);
                        }
                    });
                    instructionsBuilder.build().show();
                }
            });
            builder.build().show();
        }else{
            MaterialDialog.Builder builder = new MaterialDialog.Builder(GeneralSettings.this).title("Fixing the SD Card").content("To fix the SD Card permission, choose the root directory of your SD card in the list which appears on your screen and then click on the 'select' button WITHOUT going into any specific directories.").positiveText("GOT IT").negativeText("CANCEL").autoDismiss(true).onPositive(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
                    startActivityForResult(intent, 3);
                }
            });
            builder.build().show();
        }
    }

    /**
     * Toggles the allImages box, so its listener saves the preference.
     */
    public void ll4(View v){
        allImages.toggle();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if(id == android.R.id.home){
            finish();
            if(getSharedPreferences("com.solsavel.imaganize", MODE_PRIVATE).getBoolean("transitionAnim", true)){
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        }
        return super.onOptionsItemSelected(item);
    }

    public void setTheme(){
        ThemeUtils themeUtils = new ThemeUtils(GeneralSettings.this, false);
        colorPrimary = themeUtils.getColorPrimary();
        accentColor = themeUtils.getAccentColor();
        themeColor = themeUtils.getThemeColor();
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent resultData) {
        super.onActivityResult(requestCode, resultCode, resultData);
        if (resultCode == RESULT_OK) {
            // The picker returns the chosen folder tree as the intent's data.
            Uri treeUri = resultData.getData();
            try {
                // The return value of fromTreeUri is discarded; an exception from it or from the
                // permission calls lands in the catch and shows the error toast.
                DocumentFile.fromTreeUri(GeneralSettings.this, treeUri);
                grantUriPermission(getPackageName(), treeUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                // A persistable permission keeps access across restarts; the URI string is saved
                // only after this call succeeds.
                getContentResolver().takePersistableUriPermission(treeUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                Toast.makeText(GeneralSettings.this, "Successfully granted permission.", Toast.LENGTH_SHORT).show();
                prefs.edit().putString("sdUri", treeUri.toString()).apply();
            }catch(Exception e){
                Toast.makeText(GeneralSettings.this, "There was an error while getting the permission.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    public boolean isRemovableStorageAvailable(){
        List<String> paths = FileUtils.getExtSdCardPaths(GeneralSettings.this);
        // True when FileUtils reports at least one external SD card path.
        return paths.size() > 0;
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes the activity, so the transition override has to come after
        // it.
        super.onBackPressed();
        if(getSharedPreferences("com.solsavel.imaganize", MODE_PRIVATE).getBoolean("transitionAnim", true)){
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }
}
