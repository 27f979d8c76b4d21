package com.solsavel.imaganize.Toolbox;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.solsavel.imaganize.Activities.AlbumsActivity;
import com.solsavel.imaganize.Adapters.AlbumsRecyclerAdapter;
import com.solsavel.imaganize.R;
import com.solsavel.imaganize.RecyclerOnClick;
import com.solsavel.imaganize.Utils.ThemeUtils;

import java.util.ArrayList;

/**
 * Shows the photo folders of the media store, each with its newest photo as cover. With the
 * "copying" extra a tap returns the folder as "chosenAlbum"; otherwise the folder opens in
 * ToolboxPhotoChooser and the "images" picked there go back to the caller.
 */
public class ToolboxAlbumChooser extends AppCompatActivity {
    ArrayList<String> albums = new ArrayList<>();
    // Folder paths without a trailing slash, at the same index as albums.
    ArrayList<String> paths = new ArrayList<>();
    ArrayList<String> covers = new ArrayList<>();
    ArrayList<String> selected = new ArrayList<>();

    boolean copying;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applies the theme style, so it runs before the layout is set.
        new ThemeUtils(this, false);
        setContentView(R.layout.activity_toolbox_album_chooser);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        copying = getIntent().getBooleanExtra("copying", false);
        AlbumsActivity.readFolders(this, paths, albums, covers);

        RecyclerView recyclerView = findViewById(R.id.albumChooserRecycler);
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        recyclerView.setAdapter(new AlbumsRecyclerAdapter(this, albums, covers, selected));
        recyclerView.addOnItemTouchListener(new RecyclerOnClick(this, recyclerView, new RecyclerOnClick.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (copying) {
                    Intent intent = new Intent();
                    // CopyActivity joins this folder straight to the file names, so it ends in "/".
                    intent.putExtra("chosenAlbum", paths.get(position) + "/");
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    Intent intent = new Intent(ToolboxAlbumChooser.this, ToolboxPhotoChooser.class);
                    intent.putExtra("album", paths.get(position));
                    intent.putExtra("name", albums.get(position));
                    startActivityForResult(intent, 1);
                }

                if (getSharedPreferences("com.solsavel.imaganize", MODE_PRIVATE).getBoolean("transitionAnim", true))
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The photos picked in the album go back to the caller with their "images" extra.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            if (getSharedPreferences("com.solsavel.imaganize", MODE_PRIVATE).getBoolean("transitionAnim", true))
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (getSharedPreferences("com.solsavel.imaganize", MODE_PRIVATE).getBoolean("transitionAnim", true))
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
