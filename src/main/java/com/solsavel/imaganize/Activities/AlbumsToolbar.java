/*
 * Lets the user edit the albums shown in a toolbar, held as three parallel lists of name, path and
 * icon resource name. Every add, swap, set and remove touches all three lists at the same index.
 * load fills the lists from preferences at creation, and save writes them back when the user
 * leaves through the up button or back. Adding or changing an album opens AlbumsActivity in
 * choosing mode, and changing an icon opens ChooseIcon. onActivityResult applies the returned data
 * by request code, at the clickedPosition that changeAlbum or changeIcon stored before the launch.
 */
package com.solsavel.imaganize.Activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solsavel.imaganize.Adapters.AlbumsToolbarAdapter;
import com.solsavel.imaganize.R;
import com.solsavel.imaganize.Utils.Animations;
import com.solsavel.imaganize.Utils.Preferences;
import com.solsavel.imaganize.Utils.StringUtils;
import com.solsavel.imaganize.Utils.ThemeUtils;
import com.github.clans.fab.FloatingActionButton;

import java.util.ArrayList;
import java.util.Collections;

public class AlbumsToolbar extends AppCompatActivity {

    @BindView(R.id.albums_toolbar_recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.albums_toolbar_add)
    FloatingActionButton addAlbum;

    private AlbumsToolbarAdapter albumsToolbarAdapter;

    /**
     * Index i in albums, paths and icons describes the same toolbar entry, so any change must hit
     * all three lists at the same position.
     */
    private ArrayList<String> albums = new ArrayList<>();
    private ArrayList<String> paths = new ArrayList<>();
    private ArrayList<String> icons = new ArrayList<>();

    private int colorPrimary, accentColor, themeColor;
    private Preferences preferences;

    /**
     * Index of the entry being edited. It stays -1 until changeAlbum, changeIcon or deleteItem
     * sets it, and onActivityResult reads it for request codes 2 and 3.
     */
    private int clickedPosition = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only reads the theme colours into fields; it runs before the layout is set.
        setTheme();
        setContentView(R.layout.activity_albums_toolbar);
        // ButterKnife.bind fills recyclerView and addAlbum, which are null until then, so the
        // adapter setup below must come after this call.
        ButterKnife.bind(this);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        preferences = new Preferences(this, null);

        // The adapter gets the same list objects this class edits, so changes show once a notify
        // call follows them.
        albumsToolbarAdapter = new AlbumsToolbarAdapter(this, recyclerView, albums, paths, icons);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(albumsToolbarAdapter);

        // Dragging works up and down only; a swipe direction of 0 turns swiping off, which is why
        // onSwiped is empty.
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0) {
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder holder, RecyclerView.ViewHolder target) {
                int from = holder.getAdapterPosition();
                int to = target.getAdapterPosition();

                // Swapping all three lists at the same indexes keeps each entry whole. Dragging
                // entry 0 onto entry 1 swaps its name, path and icon together.
                Collections.swap(albums, from, to);
                Collections.swap(paths, from, to);
                Collections.swap(icons, from, to);

                albumsToolbarAdapter.notifyItemMoved(from, to);
                return true;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder holder, int direction) {
            }
        });
        itemTouchHelper.attachToRecyclerView(recyclerView);

        // load calls notifyDataSetChanged on the adapter, so it must run after the adapter is
        // created.
        load();

        addAlbum.setOnClickListener(v -> {
            // The toolbar holds at most 12 entries. With 12 already present, the picker is not
            // opened and a toast is shown instead.
            if (albums.size() < 12) {
                Intent intent = new Intent(this, AlbumsActivity.class);
                intent.putExtra("choosingAlbum", true);
                startActivityForResult(intent, 1);
                Animations.fade(this, preferences);
            } else
                Toast.makeText(this, "Can't add more than 12 albums to the toolbar.", Toast.LENGTH_LONG).show();
        });
    }

    public void setTheme() {
        ThemeUtils themeUtils = new ThemeUtils(this, false);
        colorPrimary = themeUtils.getColorPrimary();
        accentColor = themeUtils.getAccentColor();
        themeColor = themeUtils.getThemeColor();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Within this class, the list is written to preferences only here and in
            // onBackPressed.
            save();
            finish();
            Animations.fade(this, preferences);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called; the activity saves and finishes itself directly.
        save();
        finish();
        Animations.fade(this, preferences);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that are not RESULT_OK leave the lists untouched.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1:
                    // Request 1 appends a new entry with the default photos icon. The icon is
                    // stored as a resource name so it fits in the string preference.
                    albums.add(data.getStringExtra("name"));
                    paths.add(data.getStringExtra("path"));
                    String defIcon = getResources().getResourceName(R.drawable.photos);
                    icons.add(defIcon);
                    break;
                case 2:
                    // Request 2 replaces the name and path at clickedPosition and keeps that
                    // entry's icon.
                    albums.set(clickedPosition, data.getStringExtra("name"));
                    paths.set(clickedPosition, data.getStringExtra("path"));
                    break;
                case 3:
                    // Request 3 falls back to R.drawable.photos when the result has no "icon"
                    // extra, then converts the resource ID to its name.
                    icons.set(clickedPosition, getResources().getResourceName(data.getIntExtra("icon", R.drawable.photos)));
                    break;
            }
            albumsToolbarAdapter.notifyDataSetChanged();
        }
    }

    public void changeAlbum(int position) {
        clickedPosition = position;
        Intent intent = new Intent(this, AlbumsActivity.class);
        intent.putExtra("choosingAlbum", true);
        startActivityForResult(intent, 2);
        Animations.fade(this, preferences);
    }

    public void deleteItem(int position) {
        clickedPosition = position;
        albums.remove(position);
        paths.remove(position);
        icons.remove(position);
        albumsToolbarAdapter.notifyDataSetChanged();
    }

    public void changeIcon(int position) {
        clickedPosition = position;
        startActivityForResult(new Intent(this, ChooseIcon.class), 3);
        Animations.fade(this, preferences);
    }

    private void load() {
        albums.clear();
        paths.clear();
        icons.clear();
        // Each preference string is split on Preferences.SEP. The three keys are read separately,
        // so they line up only when written together, as save does.
        albums.addAll(StringUtils.unmergeStringArrayList(preferences.getPreferences().getString("albums", ""), Preferences.SEP));
        paths.addAll(StringUtils.unmergeStringArrayList(preferences.getPreferences().getString("paths", ""), Preferences.SEP));
        icons.addAll(StringUtils.unmergeStringArrayList(preferences.getPreferences().getString("icons", ""), Preferences.SEP));
        albumsToolbarAdapter.notifyDataSetChanged();
    }

    private void save() {
        // Three separate edits, each applied asynchronously.
        preferences.getPreferences().edit().putString("albums", StringUtils.mergeStringArrayList(albums, Preferences.SEP)).apply();
        preferences.getPreferences().edit().putString("paths", StringUtils.mergeStringArrayList(paths, Preferences.SEP)).apply();
        preferences.getPreferences().edit().putString("icons", StringUtils.mergeStringArrayList(icons, Preferences.SEP)).apply();
    }

}
