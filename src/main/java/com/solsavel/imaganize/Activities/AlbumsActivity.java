package com.solsavel.imaganize.Activities;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.solsavel.imaganize.Adapters.AlbumsRecyclerAdapter;
import com.solsavel.imaganize.R;
import com.solsavel.imaganize.Realm.HiddenAlbums;
import com.solsavel.imaganize.Realm.Migration;
import com.solsavel.imaganize.Realm.RealmVersion;
import com.solsavel.imaganize.Realm.Tags;
import com.solsavel.imaganize.RecyclerOnClick;
import com.solsavel.imaganize.Toolbox.ToolboxAlbumChooser;
import com.solsavel.imaganize.Utils.Animations;
import com.solsavel.imaganize.Utils.MoveUtils;
import com.solsavel.imaganize.Utils.Preferences;
import com.solsavel.imaganize.Utils.ThemeUtils;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmResults;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The photo folders of the media store and the hidden albums. albums, paths and thumbnails are
 * parallel lists: a name, its folder (no trailing slash) and its newest photo, or "albumIco" for a
 * hidden album. selected holds album names, as AlbumsRecyclerAdapter expects. With "choosingAlbum"
 * a tap returns "name" and "path"; otherwise a tap opens the album and a long press selects it.
 */
public class AlbumsActivity extends AppCompatActivity {

    @BindView(R.id.albumRecyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.createAlbum)
    FloatingActionButton fab;
    @BindView(R.id.albumsActionMenuFab)
    FloatingActionMenu actionMenu;
    @BindView(R.id.renameAlbum)
    FloatingActionButton renameButton;
    @BindView(R.id.deleteAlbum)
    FloatingActionButton deleteButton;
    @BindView(R.id.mergeAlbums)
    FloatingActionButton mergeButton;
    @BindView(R.id.hideAlbum)
    FloatingActionButton hideButton;
    @BindView(R.id.albumsSwipeToRefresh)
    SwipeRefreshLayout swipeRefreshLayout;

    ArrayList<String> albums = new ArrayList<>();
    ArrayList<String> paths = new ArrayList<>();
    ArrayList<String> thumbnails = new ArrayList<>();
    ArrayList<String> selected = new ArrayList<>();

    AlbumsRecyclerAdapter adapter;
    Realm realm;
    MoveUtils utils;
    Preferences preferences;

    boolean choosingAlbum;
    // Name given to createAlbum, waiting for the photos that will fill it
    String newAlbum;

    int accentColor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null)
            newAlbum = savedInstanceState.getString("newAlbum");

        setTheme();
        setContentView(R.layout.activity_albums);
        ButterKnife.bind(this);
        setUI();

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        preferences = new Preferences(this, null);

        choosingAlbum = getIntent().getBooleanExtra("choosingAlbum", false);
        if (choosingAlbum) {
            getSupportActionBar().setTitle("Choose an album");
            fab.hide(false);
        }

        Realm.init(getApplicationContext());
        RealmConfiguration configuration = new RealmConfiguration.Builder()
                .schemaVersion(new RealmVersion().getREALM_VERSION())
                .migration(new Migration())
                .build();
        realm = Realm.getInstance(configuration);

        utils = new MoveUtils(this, this, preferences.getPreferences(), realm);

        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        adapter = new AlbumsRecyclerAdapter(this, albums, thumbnails, selected);
        recyclerView.setAdapter(adapter);

        recyclerView.addOnItemTouchListener(new RecyclerOnClick(this, recyclerView, new RecyclerOnClick.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (position < 0) return;

                if (choosingAlbum) {
                    Intent intent = new Intent();
                    intent.putExtra("name", albums.get(position));
                    intent.putExtra("path", paths.get(position));
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    Intent intent = new Intent(AlbumsActivity.this, OrganizeAlbum.class);
                    intent.putExtra("path", paths.get(position));
                    intent.putExtra("name", albums.get(position));
                    startActivity(intent);
                }
                Animations.fade(AlbumsActivity.this, preferences);
            }

            @Override
            public void onItemLongClick(View view, int position) {
                if (choosingAlbum || position < 0) return;

                // Selection is kept by album name, which is what the adapter marks
                if (selected.contains(albums.get(position)))
                    selected.remove(albums.get(position));
                else
                    selected.add(albums.get(position));

                adapter.notifyItemChanged(position);
                update();
            }
        }));

        swipeRefreshLayout.setOnRefreshListener(() -> {
            load();
            swipeRefreshLayout.setRefreshing(false);
        });

        // The name is asked first; the photos are then picked through the chooser (request 0) and
        // moved by MoveItems, which makes the folder.
        fab.setOnClickListener(v -> new MaterialDialog.Builder(this)
                .title("New album")
                .input("Album name", "", false, (dialog, input) -> {
                    newAlbum = input.toString().trim();
                    startActivityForResult(new Intent(this, ToolboxAlbumChooser.class), 0);
                    Animations.fade(this, preferences);
                })
                .positiveText("CHOOSE PHOTOS")
                .negativeText("CANCEL")
                .show());

        renameButton.setOnClickListener(v -> {
            actionMenu.close(true);
            if (selected.size() != 1) {
                Toast.makeText(this, "Select one album to rename.", Toast.LENGTH_SHORT).show();
                return;
            }
            final String path = pathOf(selected.get(0));
            new MaterialDialog.Builder(this)
                    .title("Rename album")
                    .input("Album name", selected.get(0), false, (dialog, input) -> rename(path, input.toString().trim()))
                    .positiveText("RENAME")
                    .negativeText("CANCEL")
                    .show();
        });

        deleteButton.setOnClickListener(v -> {
            actionMenu.close(true);
            new MaterialDialog.Builder(this)
                    .title("Delete")
                    .content("Do you want to delete all photos of the " + selected.size() + " selected albums?")
                    .positiveText("DELETE")
                    .negativeText("CANCEL")
                    .onPositive((dialog, which) -> {
                        boolean done = true;
                        for (String name : selected)
                            for (String photo : photos(utils, pathOf(name)))
                                if (!utils.deleteFile(photo)) done = false;

                        if (!done)
                            Toast.makeText(this, "Some photos could not be deleted.", Toast.LENGTH_SHORT).show();
                        selected.clear();
                        load();
                    })
                    .show();
        });

        mergeButton.setOnClickListener(v -> {
            actionMenu.close(true);
            if (selected.size() < 2) {
                Toast.makeText(this, "Select two or more albums to merge.", Toast.LENGTH_SHORT).show();
                return;
            }
            final ArrayList<String> names = new ArrayList<>(selected);
            new MaterialDialog.Builder(this)
                    .title("Merge into")
                    .items(names)
                    .itemsCallbackSingleChoice(0, (dialog, view, which, text) -> {
                        merge(names.get(which));
                        return true;
                    })
                    .positiveText("MERGE")
                    .negativeText("CANCEL")
                    .show();
        });

        // A hidden album is shown again, any other album is hidden
        hideButton.setOnClickListener(v -> {
            actionMenu.close(true);
            boolean done = true;
            for (String name : selected) {
                int i = albums.indexOf(name);
                if (thumbnails.get(i).equals("albumIco"))
                    done &= utils.showAlbum(paths.get(i));
                else
                    done &= utils.hideAlbum(paths.get(i), name);
            }

            if (!done)
                Toast.makeText(this, "Some albums could not be changed.", Toast.LENGTH_SHORT).show();
            selected.clear();
            load();
        });
    }

    /**
     * Reads the albums again: every folder holding an image of the media store, newest photo
     * first so the first photo met in a folder is its cover, then the hidden albums from Realm.
     */
    public void load() {
        albums.clear();
        paths.clear();
        thumbnails.clear();

        readFolders(this, paths, albums, thumbnails);

        RealmResults<HiddenAlbums> hiddenAlbums = realm.where(HiddenAlbums.class).findAll();
        for (int i = 0; i < hiddenAlbums.size(); i++) {
            String path = new File(hiddenAlbums.get(i).getAlbumPath()).getAbsolutePath();
            if (!paths.contains(path)) {
                paths.add(path);
                albums.add(new File(path).getName());
                thumbnails.add("albumIco");
            }
        }

        selected.retainAll(albums);
        adapter.notifyDataSetChanged();
        update();
    }

    /**
     * Groups the media store's images by folder, newest first, so the first image met in a folder
     * is its cover. ToolboxAlbumChooser lists the same folders.
     */
    public static void readFolders(Context context, ArrayList<String> paths, ArrayList<String> names, ArrayList<String> covers) {
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.MediaColumns.DATA}, null, null, MediaStore.Images.Media.DATE_TAKEN + " DESC");
        if (cursor == null) return;
        while (cursor.moveToNext()) {
            File image = new File(cursor.getString(0));
            if (!paths.contains(image.getParent())) {
                paths.add(image.getParent());
                names.add(image.getParentFile().getName());
                covers.add(image.getPath());
            }
        }
        cursor.close();
    }

    /**
     * The action menu shows while albums are selected, the create button otherwise.
     */
    public void update() {
        if (selected.isEmpty()) {
            if (!actionMenu.isMenuButtonHidden()) {
                actionMenu.close(true);
                actionMenu.hideMenuButton(true);
            }
            if (!choosingAlbum && fab.isHidden())
                fab.show(true);
        } else {
            if (actionMenu.isMenuButtonHidden())
                actionMenu.showMenuButton(true);
            if (!fab.isHidden())
                fab.hide(true);
        }
    }

    public String pathOf(String name) {
        return paths.get(albums.indexOf(name));
    }

    /**
     * The image files right inside an album's folder, hidden ones included, newest first.
     * OrganizeAlbum shows the same files.
     */
    public static ArrayList<String> photos(MoveUtils utils, String path) {
        ArrayList<String> photos = new ArrayList<>();
        File[] files = new File(path).listFiles();
        if (files != null) {
            Arrays.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
            for (File file : files)
                if (file.isFile() && utils.isImage(file))
                    photos.add(file.getAbsolutePath());
        }
        return photos;
    }

    /**
     * Renames the folder, then moves its media store rows and its tags (subfolders included) and
     * a hidden album's Realm row to the new path.
     */
    public void rename(String path, String name) {
        File renamed = new File(new File(path).getParent(), name);
        if (renamed.exists() || !new File(path).renameTo(renamed)) {
            Toast.makeText(this, "Could not rename the album.", Toast.LENGTH_SHORT).show();
            return;
        }

        ArrayList<String> indexed = new ArrayList<>();
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.MediaColumns.DATA}, MediaStore.MediaColumns.DATA + " like ?",
                new String[]{path + "/%"}, null);
        if (cursor != null) {
            while (cursor.moveToNext())
                indexed.add(cursor.getString(0));
            cursor.close();
        }
        for (String old : indexed) {
            if (!old.startsWith(path + "/")) continue;
            utils.removeFromMediaStore(old);
            utils.addToMediaStore(new File(renamed.getAbsolutePath() + old.substring(path.length())), false);
        }

        ArrayList<String> tagged = new ArrayList<>();
        RealmResults<Tags> tags = realm.where(Tags.class).findAll();
        for (int i = 0; i < tags.size(); i++)
            if (tags.get(i).getPath().startsWith(path + "/"))
                tagged.add(tags.get(i).getPath());
        for (String old : tagged)
            utils.changeTagsPath(old, renamed.getAbsolutePath() + old.substring(path.length()));

        HiddenAlbums hidden = realm.where(HiddenAlbums.class).equalTo("albumPath", path).findFirst();
        if (hidden != null) {
            realm.beginTransaction();
            hidden.setAlbumPath(renamed.getAbsolutePath());
            hidden.setAlbumName(name);
            realm.commitTransaction();
        }

        selected.clear();
        load();
    }

    /**
     * Hands the photos of every other selected album to MoveItems, with the receiver as the
     * chosen album.
     */
    public void merge(String receiver) {
        ArrayList<String> modArray = new ArrayList<>();
        for (String name : selected)
            if (!name.equals(receiver))
                modArray.addAll(photos(utils, pathOf(name)));

        Intent intent = new Intent(this, MoveItems.class);
        intent.putExtra("modArray", modArray);
        intent.putExtra("chosenAlbum", pathOf(receiver) + "/");
        startActivityForResult(intent, 1);
        Animations.fade(this, preferences);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 0: photos picked for the new album, 1: MoveItems is done (onResume then reloads)
        if (requestCode == 0 && resultCode == RESULT_OK && newAlbum != null) {
            ArrayList<String> images = data.getStringArrayListExtra("images");
            if (images != null && !images.isEmpty()) {
                Intent intent = new Intent(this, MoveItems.class);
                intent.putExtra("modArray", images);
                intent.putExtra("chosenAlbum", Environment.getExternalStorageDirectory().getAbsolutePath()
                        + "/Pictures/" + newAlbum + "/");
                startActivityForResult(intent, 1);
            }
            newAlbum = null;
        } else if (requestCode == 1) {
            selected.clear();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        load();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        realm.close();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            Animations.fade(this, preferences);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Animations.fade(this, preferences);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("newAlbum", newAlbum);
        super.onSaveInstanceState(outState);
    }

    public void setTheme() {
        ThemeUtils themeUtils = new ThemeUtils(this, false);
        accentColor = themeUtils.getAccentColor();
    }

    public void setUI() {
        fab.setColorNormal(accentColor);
        fab.setColorPressed(accentColor);
        actionMenu.setMenuButtonColorNormal(accentColor);
        actionMenu.setMenuButtonColorPressed(accentColor);
        for (FloatingActionButton button : new FloatingActionButton[]{renameButton, deleteButton, mergeButton, hideButton}) {
            button.setColorNormal(accentColor);
            button.setColorPressed(accentColor);
        }
        actionMenu.hideMenuButton(false);
    }
}
