/*
 * Shows a fixed set of drawable icons in a four-column grid and hands the one the user taps back
 * to the calling activity. onCreate reads the theme colors first, fills the icons list with
 * resource ids and binds it to the adapter. The touch listener maps a tapped position back into
 * that same list and returns the id as the "icon" extra with RESULT_OK. Every way out (tap, up
 * button, back) finishes the activity and applies a fade transition unless the "transitionAnim"
 * preference, which defaults to true, is off.
 */
package com.solsavel.imaganize.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.solsavel.imaganize.Adapters.ChooseIconAdapter;
import com.solsavel.imaganize.R;
import com.solsavel.imaganize.RecyclerOnClick;
import com.solsavel.imaganize.Utils.ThemeUtils;

import java.util.ArrayList;

public class ChooseIcon extends AppCompatActivity {

    int colorPrimary;
    int accentColor;
    int themeColor;
    RecyclerView recyclerView;
    RelativeLayout relativeLayout;
    ArrayList<Integer> icons = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the background is painted below, because that uses colorPrimary; until
        // setTheme runs the field is still 0.
        setTheme();
        setContentView(R.layout.activity_choose_icon);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        relativeLayout = findViewById(R.id.activity_choose_icon);
        relativeLayout.setBackgroundColor(colorPrimary);
        // Order matters: the grid position a user taps indexes straight into this list, so
        // position 0 returns ic1 and position 18 returns custom.
        icons.add(R.drawable.ic1);
        icons.add(R.drawable.ic2);
        icons.add(R.drawable.ic3);
        icons.add(R.drawable.ic4);
        icons.add(R.drawable.ic5);
        icons.add(R.drawable.ic6);
        icons.add(R.drawable.ic7);
        icons.add(R.drawable.ic8);
        icons.add(R.drawable.ic9);
        icons.add(R.drawable.ic10);
        icons.add(R.drawable.ic11);
        icons.add(R.drawable.ic12);
        icons.add(R.drawable.ic13);
        icons.add(R.drawable.ic14);
        icons.add(R.drawable.photos);
        icons.add(R.drawable.selfies);
        icons.add(R.drawable.wallpapers);
        icons.add(R.drawable.screenshots);
        icons.add(R.drawable.custom);
        recyclerView = findViewById(R.id.chooseIconRecycler);
        ChooseIconAdapter chooseIconAdapter = new ChooseIconAdapter(icons, ChooseIcon.this);
        RecyclerView.LayoutManager layoutManager = new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(chooseIconAdapter);
        recyclerView.addOnItemTouchListener(new RecyclerOnClick(this, recyclerView, new RecyclerOnClick.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent();
                // The extra carries the drawable resource id itself, not the grid position, so the
                // caller can use it directly.
                intent.putExtra("icon", icons.get(position));
                setResult(RESULT_OK, intent);
                finish();
                // overridePendingTransition only takes effect when called right after finish() or
                // startActivity(), which is why it follows finish() here and in the other exit
                // paths.
                if(getSharedPreferences("com.solsavel.imaganize", MODE_PRIVATE).getBoolean("transitionAnim", true)){
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));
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
        // The up press is handled above, but the superclass result is still returned rather than
        // true.
        return super.onOptionsItemSelected(item);
    }

    /**
     * A no-argument method, separate from Activity.setTheme(int); it applies no theme resource and
     * only copies the three colors from ThemeUtils into fields.
     */
    public void setTheme(){
        ThemeUtils themeUtils = new ThemeUtils(ChooseIcon.this, false);
        colorPrimary = themeUtils.getColorPrimary();
        accentColor = themeUtils.getAccentColor();
        themeColor = themeUtils.getThemeColor();
    }

    @Override
    public void onBackPressed() {
        // The superclass call finishes the activity, so the transition override has to come after
        // it.
        super.onBackPressed();
        if(getSharedPreferences("com.solsavel.imaganize", MODE_PRIVATE).getBoolean("transitionAnim", true)){
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }
}
