/*
 * Shows the images whose file path lies under a given album folder in a three-column staggered
 * grid. The user taps images to add them to or remove them from a selection, and the floating
 * button returns that selection to the caller as the "images" extra with RESULT_OK. getImages
 * rebuilds the images list from the MediaStore. If a search query is set, it keeps only images
 * whose Realm tags contain every comma-separated term, then reverses the list and calls
 * update(true) so the selection cannot hold paths that are no longer shown. The images and
 * selected lists are handed to the adapter once and afterwards changed in place, each change
 * followed by a notify call. The image list, the selection and the query are saved in the
 * instance-state bundle, so they survive recreation.
 */
package com.solsavel.imaganize.Toolbox;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solsavel.imaganize.Adapters.StaggeredGridRecyclerAdapter;
import com.solsavel.imaganize.R;
import com.solsavel.imaganize.Realm.Migration;
import com.solsavel.imaganize.Realm.RealmVersion;
import com.solsavel.imaganize.Realm.Tags;
import com.solsavel.imaganize.RecyclerOnClick;
import com.solsavel.imaganize.Utils.ThemeUtils;
import com.github.clans.fab.FloatingActionButton;
import com.klinker.android.peekview.PeekViewActivity;
import com.miguelcatalan.materialsearchview.MaterialSearchView;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

public class ToolboxPhotoChooser extends PeekViewActivity {

    @BindView(R.id.photoChooserDone)
    FloatingActionButton add;

    @BindView(R.id.photoChooserRecycler)
    RecyclerView recyclerView;

    @BindView(R.id.photoChooserSwipeToRefresh)
    SwipeRefreshLayout swipeToRefresh;

    @BindView(R.id.photoChooserToolbar)
    Toolbar toolbar;

    @BindView(R.id.photoChooserSearchView)
    MaterialSearchView searchView;

    /**
     * Folder path from the "album" extra, used inside a LIKE pattern so that files in this folder
     * or any subfolder match.
     */
    String albumPath;
    /**
     * Comma-separated tag terms from the last submitted search; null or empty means no tag
     * filtering.
     */
    String searchQuery;

    int colorPrimary, accentColor, themeColor;

    /**
     * Paths the user has chosen, returned to the caller on done; a tap adds a path only when it is
     * absent, so clicks never duplicate an entry.
     */
    ArrayList<String> selected;
    /**
     * Paths shown in the grid, newest date taken first after getImages; the click listener indexes
     * this list by adapter position, so the two must stay in step.
     */
    ArrayList<String> images;

    StaggeredGridRecyclerAdapter adapter;

    RealmConfiguration configuration;
    Realm realm;
    SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On recreation the lists and the query come from the bundle that onSaveInstanceState
        // wrote, so the selection survives rotation.
        if (savedInstanceState != null) {
            selected = savedInstanceState.getStringArrayList("selected");
            images = savedInstanceState.getStringArrayList("images");
            searchQuery = savedInstanceState.getString("searchQuery");
        } else {
            selected = new ArrayList<>();
            images = new ArrayList<>();
        }

        // The colours must be read here, before setUI further down applies them to the toolbar and
        // the button.
        setTheme();

        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        // Resolves the theme's colorPrimaryDark so the status bar matches the theme;
        // setStatusBarColor takes effect only with the FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag set
        // above.
        TypedValue typedValue = new TypedValue();
        getTheme().resolveAttribute(R.attr.colorPrimaryDark, typedValue, true);
        window.setStatusBarColor(typedValue.data);

        setContentView(R.layout.activity_toolbox_photo_chooser); //bind the layout
        // Fills the @BindView fields; every view access, setUI included, must come after this
        // call.
        ButterKnife.bind(this);

        setUI();

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        prefs = getSharedPreferences("com.solsavel.imaganize", MODE_PRIVATE);

        // Opens Realm with the app's schema version and migration; onDestroy closes this instance.
        Realm.init(getApplicationContext());
        configuration = new RealmConfiguration.Builder()
                .schemaVersion(new RealmVersion().getREALM_VERSION())
                .migration(new Migration())
                .build();

        realm = Realm.getInstance(configuration);

        // getExtras() must not be null here, so the starting intent has to carry extras; a null or
        // empty album skips the first query in onCreate.
        albumPath = getIntent().getExtras().getString("album");
        String name = getIntent().getStringExtra("name");
        // A null, blank or whitespace-only name falls back to the app title.
        if (name == null || name.trim().equals("") || name.isEmpty())
            name = "Imaganize";

        getSupportActionBar().setTitle(name);

        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        // GAP_HANDLING_NONE stops the layout manager from moving items between spans to fill gaps
        // after changes.
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new StaggeredGridRecyclerAdapter(this, images, true, selected, 0, realm, this, this);
        recyclerView.setAdapter(adapter);

        if (albumPath != null && !albumPath.isEmpty()) {
            getImages();
        }

        recyclerView.addOnItemTouchListener(new RecyclerOnClick(this, recyclerView, new RecyclerOnClick.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (searchView.isSearchOpen()) {
                    searchView.closeSearch();
                }

                // A tap on a selected path removes it, otherwise adds it; only that cell is
                // redrawn, and update(false) sets the done button's visibility without re-checking
                // the selection against images.
                if (selected.contains(images.get(position))) {
                    selected.remove(images.get(position));
                } else {
                    selected.add(images.get(position));
                }

                adapter.notifyItemChanged(position);
                update(false);
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));

        swipeToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh reuses onResume, which re-queries and re-filters with the current query
                // on this thread, so the spinner can be stopped right after.
                onResume();

                swipeToRefresh.setRefreshing(false);
            }
        });

        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The transition override comes after finish() so that the optional fade applies
                // to this closing.
                Intent intent = new Intent();
                intent.putExtra("images", selected);
                setResult(RESULT_OK, intent); // return selected items
                finish();

                SharedPreferences prefs = getSharedPreferences("com.solsavel.imaganize", MODE_PRIVATE);
                if (prefs.getBoolean("transitionAnim", true)) {
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                }
            }
        });

        searchView.setHint("Search for tags (eg. sunset, summer...)");

        searchView.setOnQueryTextListener(new MaterialSearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Only a submitted query is stored and applied, so later refreshes and resumes
                // keep the filter; typing alone changes nothing.
                searchQuery = query;
                getImages();
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });

        searchView.setOnSearchViewListener(new MaterialSearchView.SearchViewListener() {
            @Override
            public void onSearchViewShown() {

            }

            @Override
            public void onSearchViewClosed() {

            }
        });

        searchView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (searchView.isSearchOpen()) {
                    searchView.closeSearch();
                }
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Scrolling down by more than 15 pixels hides the button; a smaller or upward
                // scroll shows it again, but only while something is selected; a scroll of exactly
                // 15 leaves it as it is.
                if (dy > 15) {
                    if (add.isShown()) add.hide(true);
                } else if (dy < 15 && !selected.isEmpty() && add.isHidden()) {
                    add.show(true);
                }
            }
        });
    }

    /**
     * Example: the query "Sunset, beach" splits into "Sunset" and " beach", trimmed to "Sunset"
     * and "beach"; an image tagged "sunset,Beach" lowercases to ["sunset","beach"] and passes both
     * rounds, while one tagged only "sunset" is removed in the second round.
     */
    public void getImages() {
        images.clear();

        String[] projection = {MediaStore.MediaColumns.DATA, MediaStore.Images.Media.DATE_TAKEN, MediaStore.Images.Media.SIZE};
        // The leading % matches any path that contains the album folder followed by a slash, so
        // images in subfolders are included.
        String where = MediaStore.MediaColumns.DATA + " like ? ";
        // Sorted ascending by date taken; the reverse at the end puts the newest first.
        String orderBy = MediaStore.Images.Media.DATE_TAKEN + " ASC";

        Uri queryUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

        Cursor cursor = getContentResolver().query(queryUri, projection, where, new String[]{"%" + albumPath + "/%"}, orderBy);
        int column_index_data = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);

        while (cursor.moveToNext()) {
            images.add(cursor.getString(column_index_data));
            System.out.println(cursor.getString(column_index_data));
        }
        cursor.close();

        if (searchQuery != null && !searchQuery.isEmpty()) { // all images where tag contains search query will appear in list
            String[] items = searchQuery.split(",");
            ArrayList<String> queries = new ArrayList<>(Arrays.asList(items));

            for (int i = 0; i < queries.size(); i++) {
                queries.set(i, queries.get(i).trim());

                // Walks backwards so that removing index x does not shift entries not yet visited.
                for (int x = images.size() - 1; x >= 0; x--) {
                    Tags tag = realm.where(Tags.class).equalTo("path", images.get(x)).findFirst();

                    if (tag != null) {
                        // Stored tags are split on commas without trimming, so a term matches only
                        // an entry with no surrounding spaces; lowercasing both sides makes the
                        // match case-insensitive, and an image with no Tags record is dropped.
                        ArrayList<String> tags = new ArrayList<>(Arrays.asList(tag.getTags().split(",")));

                        for (int d = 0; d < tags.size(); d++) {
                            tags.set(d, tags.get(d).toLowerCase());
                        }

                        if (!tags.contains(queries.get(i).toLowerCase())) {
                            images.remove(x);
                        }
                    } else {
                        images.remove(x);
                    }
                }
            }
        }

        Collections.reverse(images);

        // update(true) drops selected paths the new list no longer holds, so an image hidden by
        // the filter is not returned.
        update(true);
        adapter.notifyDataSetChanged();
    }

    public void setTheme() {
        ThemeUtils themeUtils = new ThemeUtils(this, true);
        colorPrimary = themeUtils.getColorPrimary();
        accentColor = themeUtils.getAccentColor();
        themeColor = themeUtils.getThemeColor();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.photo_chooser_menu, menu);

        MenuItem item = menu.findItem(R.id.photoChooserSearch);
        searchView.setMenuItem(item);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.photoChooserSelectAll: // selects / deselects all images that can be seen in the current search
                // If not every visible image is selected, the selection becomes exactly the
                // visible list; otherwise it is cleared. Example: with 10 shown and 3 selected,
                // all 10 become selected and the title changes to "Deselect All".
                if (selected.size() != images.size()) {
                    selected.clear();
                    selected.addAll(images);
                    item.setTitle("Deselect All");
                } else {
                    selected.clear();
                    item.setTitle("Select All");
                }

                adapter.notifyDataSetChanged();
                update(false);
                break;
            // Up closes this screen rather than opening a parent, with the same optional fade as
            // back.
            case android.R.id.home:
                finish();
                if (getSharedPreferences("com.solsavel.imaganize", MODE_PRIVATE).getBoolean("transitionAnim", true)) {
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                }
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open search; only the next press leaves the screen.
        if (searchView.isSearchOpen()) {
            searchView.closeSearch();
        } else {
            super.onBackPressed();

            if (getSharedPreferences("com.solsavel.imaganize", MODE_PRIVATE).getBoolean("transitionAnim", true)) {
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-queries on every resume, so images added or removed while the app was away show up.
        getImages();
        update(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        realm.close();
    }

    /**
     * With shouldCheck set, removes selected paths absent from images, walking backwards so
     * removals skip nothing, then shows the done button only when a selection remains. Example:
     * selected [a,b] and images [b,c] leave selected [b], with the button shown.
     */
    public void update(boolean shouldCheck) {
        if (shouldCheck)
            for (int i = selected.size() - 1; i >= 0; i--) {
                if (!images.contains(selected.get(i)))
                    selected.remove(i);
            }

        if (selected.isEmpty()) {
            add.hide(true);
        } else {
            add.show(true);
        }
    }

    public void setUI() {
        toolbar.setBackgroundColor(colorPrimary);
        add.setColorNormal(accentColor);
        add.setColorPressed(accentColor);
    }

    @Override
    public void onSaveInstanceState(Bundle instanceState) {
        // Both lists and the query are saved, so onCreate and onRestoreInstanceState can rebuild
        // the same state.
        instanceState.putStringArrayList("selected", selected);
        instanceState.putStringArrayList("images", images);
        instanceState.putString("searchQuery", searchQuery);
        super.onSaveInstanceState(instanceState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Restore UI state from the savedInstanceState.
        // This bundle has also been passed to onCreate.
        if (savedInstanceState != null) {
            selected = savedInstanceState.getStringArrayList("selected");
            images = savedInstanceState.getStringArrayList("images");
            searchQuery = savedInstanceState.getString("searchQuery");

            // A bundle with no selection resets both lists to empty.
            if (selected == null) {
                selected = new ArrayList<>();
                images = new ArrayList<>();
            }
        }

        super.onRestoreInstanceState(savedInstanceState);
    }
}
