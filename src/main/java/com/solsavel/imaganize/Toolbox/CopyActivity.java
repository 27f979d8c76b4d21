/*
 * Collects a list of image file paths, shows them in a three-column staggered grid, and copies all
 * of them into an album picked in ToolboxAlbumChooser. The grid adapter, the click handlers, the
 * background copy task and update() all share the path list and the selection list. update() drops
 * paths whose files no longer exist and shows or hides the empty view and the copy and remove
 * buttons. Paths come from the launching intent, from saved state, or from the add button's
 * chooser result (request 0). The copy button's chooser result (request 10) gives the target
 * album, and after a confirmation dialog AsyncCopy copies each path and removes the ones that
 * succeeded.
 */
package com.solsavel.imaganize.Toolbox;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.solsavel.imaganize.Adapters.StaggeredGridRecyclerAdapter;
import com.solsavel.imaganize.R;
import com.solsavel.imaganize.Realm.Migration;
import com.solsavel.imaganize.Realm.RealmVersion;
import com.solsavel.imaganize.RecyclerOnClick;
import com.solsavel.imaganize.Utils.MoveUtils;
import com.solsavel.imaganize.Utils.ThemeUtils;
import com.solsavel.imaganize.Utils.ToolboxUtils;
import com.github.clans.fab.FloatingActionButton;
import com.klinker.android.peekview.PeekViewActivity;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import java.io.File;
import java.util.ArrayList;

public class CopyActivity extends PeekViewActivity {
    /**
     * Paths of the images shown in the grid, in display order; this list is passed to the adapter,
     * and each change to it is followed by a notify call.
     */
    ArrayList<String> images;
    /**
     * Paths the user has tapped, stored as the path strings themselves, so lookups and removals go
     * by value.
     */
    ArrayList<String> selected;

    @BindView(R.id.copyRecyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.copyAddFab)
    FloatingActionButton add;
    @BindView(R.id.copyRemoveFab)
    FloatingActionButton remove;
    @BindView(R.id.copyFab)
    FloatingActionButton copy;
    @BindView(R.id.noImages)
    RelativeLayout noImages;

    Realm realm;
    RealmConfiguration configuration;

    ToolboxUtils utils;
    StaggeredGridLayoutManager layoutManager;
    StaggeredGridRecyclerAdapter adapter;

    int colorPrimary;
    int accentColor;
    int themeColor;

    /**
     * Album path returned by the chooser for request 10; AsyncCopy reads it as the copy target.
     */
    String output;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Restored lists take priority over the intent extras, so a recreated activity keeps its
        // edits instead of reloading the launch paths.
        if (savedInstanceState != null) {
            selected = savedInstanceState.getStringArrayList("selected");
            images = savedInstanceState.getStringArrayList("images");
        } else {
            selected = new ArrayList<>();
            images = new ArrayList<>();
            ArrayList<String> passed = getIntent().getStringArrayListExtra("passedArray");
            if (passed != null) {
                for (int i = 0; i < passed.size(); i++) {
                    images.add(passed.get(i));
                    Log.e("test", passed.get(i));
                }
            }
        }

        // Theme colours must be read before setUI tints the buttons with accentColor, and binding
        // must follow setContentView so the views exist.
        setTheme();
        setContentView(R.layout.activity_copy);
        ButterKnife.bind(this);
        setUI();

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Realm is opened before MoveUtils and the adapter are built, since both take the
        // instance; it is closed in onDestroy.
        Realm.init(getApplicationContext());

        configuration = new RealmConfiguration.Builder()
                .schemaVersion(new RealmVersion().getREALM_VERSION())
                .migration(new Migration())
                .build();
        realm = Realm.getInstance(configuration);

        MoveUtils mu = new MoveUtils(this, this, getSharedPreferences("com.solsavel.imaganize", MODE_PRIVATE), realm);
        utils = new ToolboxUtils(this, mu, getSharedPreferences("com.solsavel.imaganize", MODE_PRIVATE));

        layoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        // GAP_HANDLING_NONE stops the layout manager from moving items between spans to fill gaps.
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new StaggeredGridRecyclerAdapter(this, images, true, selected, 0, realm, this, this);
        recyclerView.setAdapter(adapter);

        recyclerView.addOnItemTouchListener(new RecyclerOnClick(this, recyclerView, new RecyclerOnClick.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // A tap toggles membership: a selected path is removed, any other is added;
                // update(false) then only refreshes visibility without checking files.
                if (selected.contains(images.get(position)))
                    selected.remove(images.get(position));
                else
                    selected.add(images.get(position));

                adapter.notifyItemChanged(position);
                update(false);
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));

        copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CopyActivity.this, ToolboxAlbumChooser.class);
                intent.putExtra("copying", true);
                // Request code 10 marks the chooser result as the copy destination.
                startActivityForResult(intent, 10);
            }
        });

        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CopyActivity.this, ToolboxAlbumChooser.class);
                // Request code 0 marks the chooser result as images to append to the grid.
                startActivityForResult(intent, 0);
                if (getSharedPreferences("com.solsavel.imaganize", MODE_PRIVATE).getBoolean("transitionAnim", true))
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });

        remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Walking selected from its end lets selected.remove(i) drop the last entry each
                // time without shifting indices still to visit; images.remove(Object) drops the
                // first matching path.
                for (int i = selected.size() - 1; i >= 0; i--) {
                    images.remove(selected.get(i));
                    selected.remove(i);
                }

                update(false);
                adapter.notifyDataSetChanged();
            }
        });

        final SwipeRefreshLayout swipeRefreshLayout = findViewById(R.id.copySwipeToRefresh);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh reuses onResume, which rechecks that each file exists and redraws the
                // grid.
                onResume();
                swipeRefreshLayout.setRefreshing(false);
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = new MenuInflater(this);
        inflater.inflate(R.menu.mirror_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();

                // The fade runs after finish() and is skipped when the transitionAnim preference
                // is off; the preference defaults to true.
                if (getSharedPreferences("com.solsavel.imaganize", MODE_PRIVATE).getBoolean("transitionAnim", true))
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

                break;

            case R.id.mirrorSelectAll:
                // Sizes decide the mode: with 5 images and 2 selected, all 5 become selected; with
                // 5 of 5 selected, the selection is cleared.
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
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        if (getSharedPreferences("com.solsavel.imaganize", MODE_PRIVATE).getBoolean("transitionAnim", true))
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled results are ignored, so data is read only after RESULT_OK.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 0:
                    ArrayList<String> passed = data.getStringArrayListExtra("images");
                    if (passed != null && !passed.isEmpty()) {
                        for (int i = 0; i < passed.size(); i++) {
                            // Paths already in the grid are skipped, so picking the same image
                            // twice leaves one entry.
                            if (!images.contains(passed.get(i))) {
                                images.add(passed.get(i));
                            }
                        }

                        adapter.notifyDataSetChanged();
                    }

                    break;

                case 10:
                    output = data.getStringExtra("chosenAlbum");
                    final MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
                    // A null or empty album path shows no dialog and starts no copy. The count in
                    // the message is every image in the grid, because AsyncCopy copies all of them
                    // whatever the selection.
                    if (output != null && !output.isEmpty()) {
                        builder.title("Copy").content("Do you want to copy " + images.size() + " photos to the chosen album?")
                                .autoDismiss(true)
                                .positiveText("YES")
                                .negativeText("CANCEL")
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(MaterialDialog dialog, DialogAction which) {
                                        new CopyActivity.AsyncCopy().execute();
                                    }
                                });

                        builder.build().show();
                    }

                    break;
            }
        }
    }

    /**
     * Copies each path in images to output off the UI thread, records each success in copied, and
     * clears done on any failure.
     */
    public class AsyncCopy extends AsyncTask<Void, Void, Void> {

        ProgressDialog pg;
        /**
         * Starts true and can only become false, so one failed copy is enough to show the
         * partial-failure toast.
         */
        boolean done = true;
        ArrayList<String> copied = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            if(pg == null)
                pg = new ProgressDialog(CopyActivity.this);

            // More than three images gets the longer message; for example, 4 paths show the "may
            // take a while" text and 3 do not.
            if (images.size() > 3)
                pg.setMessage("Copying... This may take a while.");
            else
                pg.setMessage("Copying...");

            // Not cancellable, so the dialog cannot be dismissed while the copy runs.
            pg.setCancelable(false);
            pg.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Runs backwards, visiting 4, 3, 2, 1, 0 with 5 paths. The grid's lists are only read
            // here; the copied paths leave them in onPostExecute, on the UI thread.
            for (int i = images.size() - 1; i >= 0; i--) {
                // The boolean from utils.copy for this one file decides whether its path is
                // removed from the grid later.
                if (utils.copy(images.get(i), output)) {
                    copied.add(images.get(i));
                } else
                    done = false;
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            if (pg.isShowing()) {
                pg.dismiss();
                pg = null;
            }

            // Only copied paths leave the grid, and failed ones stay for another try; removing
            // them from selected too keeps it a subset of images.
            selected.removeAll(copied);
            images.removeAll(copied);

            if (!done)
                Toast.makeText(CopyActivity.this, "Some photos could not be copied.", Toast.LENGTH_SHORT).show();
            else
                Toast.makeText(CopyActivity.this, "Successfully copied all photos.", Toast.LENGTH_SHORT).show();


            // update(true) also drops paths whose files vanished before the adapter redraws.
            update(true);
            adapter.notifyDataSetChanged();
        }
    }

    public void setTheme() {
        ThemeUtils themeUtils = new ThemeUtils(this, false);

        colorPrimary = themeUtils.getColorPrimary();
        accentColor = themeUtils.getAccentColor();
        themeColor = themeUtils.getThemeColor();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Files may have been moved or deleted elsewhere while the activity was paused, so the
        // existence check runs on every resume.
        update(true);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the instance opened in onCreate, which the adapter and MoveUtils were given.
        realm.close();
    }

    /**
     * With changed true, missing files are pruned first; visibility then follows the lists. An
     * empty images list shows the no-images view and hides copy, and an empty selection hides
     * remove.
     */
    public void update(boolean changed) {
        if(changed) {
            for(int i = 0; i < images.size(); i++){
                File f = new File(images.get(i));
                if(!f.exists()) {
                    // Stepping i back after a removal rechecks the element that shifted into slot
                    // i; removing index 2 of 5 moves the old index 3 to 2, which is checked next.
                    images.remove(i);
                    i--;
                }
            }

            for(int i = 0; i < selected.size(); i++){
                // Selection entries whose path was just pruned are dropped, so remove and
                // select-all see only shown images.
                if(!images.contains(selected.get(i))) {
                    selected.remove(i);
                    i--;
                }
            }
        }

        if (images.isEmpty()) {
            noImages.setVisibility(View.VISIBLE);
            // The isHidden checks keep the show or hide animation from replaying when the button
            // is already in the wanted state.
            if (!copy.isHidden())
                copy.hide(true);
        } else {
            noImages.setVisibility(View.INVISIBLE);
            if (copy.isHidden())
                copy.show(true);
        }

        if (selected.isEmpty()) {
            if (!remove.isHidden())
                remove.hide(true);
        } else {
            if (remove.isHidden())
                remove.show(true);
        }
    }

    public void setUI() {
        copy.setColorNormal(accentColor);
        copy.setColorPressed(accentColor);

        remove.setColorNormal(accentColor);
        remove.setColorPressed(accentColor);

        add.setColorNormal(accentColor);
        add.setColorPressed(accentColor);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Both lists are saved so onCreate and onRestoreInstanceState can rebuild them after
        // recreation.
        savedInstanceState.putStringArrayList("selected", selected);
        savedInstanceState.putStringArrayList("images", images);

        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            selected = savedInstanceState.getStringArrayList("selected");
            images = savedInstanceState.getStringArrayList("images");

            // When no selection list was stored, both lists restart empty.
            if (selected == null) {
                selected = new ArrayList<String>();
                images = new ArrayList<String>();
            }
        }
        super.onRestoreInstanceState(savedInstanceState);
    }
}
