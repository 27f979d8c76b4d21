/*
 * Shows a static FAQ layout with an up button. The only behavior is leaving: the up button and
 * back both finish the activity and apply a fade transition when the "transitionAnim" preference,
 * which defaults to true, is on.
 */
package com.solsavel.imaganize.Activities;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import com.solsavel.imaganize.R;
import com.solsavel.imaganize.Utils.ThemeUtils;

public class FaqActivity extends AppCompatActivity {

    int colorPrimary;
    int accentColor;
    int themeColor;
    int themeID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills the color fields from ThemeUtils; this is the class's own no-argument method, not
        // Activity.setTheme(int).
        setTheme();
        setContentView(R.layout.activity_faq);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if(id == android.R.id.home){
            // finish() comes first so that the following overridePendingTransition applies to this
            // exit.
            finish();
            if(getSharedPreferences("com.solsavel.imaganize", MODE_PRIVATE).getBoolean("transitionAnim", true)){
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        }
        return super.onOptionsItemSelected(item);
    }

    public void setTheme(){
        ThemeUtils themeUtils = new ThemeUtils(FaqActivity.this, false);
        colorPrimary = themeUtils.getColorPrimary();
        accentColor = themeUtils.getAccentColor();
        themeColor = themeUtils.getThemeColor();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if(getSharedPreferences("com.solsavel.imaganize", MODE_PRIVATE).getBoolean("transitionAnim", true)){
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }
}
