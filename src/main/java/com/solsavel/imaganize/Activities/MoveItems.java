/*
 * Shows a list of photo paths paired with destinations and, when the button is tapped, moves each
 * photo to its destination or deletes it when the destination is the trash marker. The paths
 * arrive from the calling screen as two parallel lists, modArray and destArray, and every step
 * keeps them aligned by index. A long press lets the user change one item's destination from the
 * saved albums, or drop the item. The button starts Task, which runs organize() off the UI thread,
 * then drops the handled items, reports the outcome and returns the leftover items as the activity
 * result. An interstitial ad may load on every third opening and shows at most once as the screen
 * closes after a move.
 */
package com.solsavel.imaganize.Activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.solsavel.imaganize.Adapters.RecyclerAdapter;
import com.solsavel.imaganize.R;
import com.solsavel.imaganize.Realm.Migration;
import com.solsavel.imaganize.Realm.RealmVersion;
import com.solsavel.imaganize.RecyclerOnClick;
import com.solsavel.imaganize.Utils.MoveUtils;
import com.solsavel.imaganize.Utils.Preferences;
import com.solsavel.imaganize.Utils.StringUtils;
import com.solsavel.imaganize.Utils.ThemeUtils;
import com.github.clans.fab.FloatingActionButton;
import com.github.javiersantos.materialstyleddialogs.MaterialStyledDialog;
import com.github.javiersantos.materialstyleddialogs.enums.Style;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class MoveItems extends AppCompatActivity {

    /**
     * Opened in onCreate with the app's schema version and migration, and passed to MoveUtils.
     */
    Realm realm;

    /**
     * Source file paths; entry i is sent to destArray entry i, so both lists must always change
     * together.
     */
    ArrayList<String> modArray = new ArrayList<>();
    /**
     * Destination folder paths, or the "%trash%" marker for items that are to be deleted rather
     * than moved.
     */
    ArrayList<String> destArray = new ArrayList<>();
    int colorPrimary, accentColor, themeColor;
    /**
     * Megabytes of deleted photos, summed by organize() and shown in the success dialog.
     */
    float freed = 0;
    /**
     * Starts true and is cleared by organize() when the list sizes differ or any single item
     * fails.
     */
    boolean overallSuccess = true;
    // Indices that organize() handled, from the last down; they leave the lists on the UI thread.
    ArrayList<Integer> organized = new ArrayList<>();
    RecyclerAdapter adapter;
    FloatingActionButton fab;
    SharedPreferences prefs;
    String albumPath;
    MoveUtils utils;
    /**
     * Set once the move starts; the long-press dialog checks it so destinations cannot change
     * mid-run.
     */
    boolean workInProgress;
    /**
     * Openings counter kept in preferences; its default of 3 makes the very first opening an ad
     * opening.
     */
    private int adCount = 0;
    /**
     * Keeps showAd() from showing the interstitial more than once, even though several close paths
     * call it.
     */
    private boolean adShown = false;

    private FirebaseAnalytics mFirebaseAnalytics;

    private InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTheme();
        // Keeps the screen awake so a long move is not cut short by the device sleeping.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_move_items);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // Realm must be initialised before getInstance; the configuration pairs the schema version
        // with its migration.
        Realm.init(getApplicationContext());
        RealmConfiguration realmConfig = new RealmConfiguration.Builder()
                .schemaVersion(new RealmVersion().getREALM_VERSION())
                .migration(new Migration())
                .build();
        realm = Realm.getInstance(realmConfig);

        final Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        // Both lists come from the launching intent; when chosenAlbum is set, destinations are
        // filled in below instead.
        modArray = extras.getStringArrayList("modArray");
        destArray = extras.getStringArrayList("destArray");
        albumPath = intent.getStringExtra("chosenAlbum");

        prefs = getSharedPreferences("com.solsavel.imaganize", Context.MODE_PRIVATE);

        RecyclerView recyclerView = findViewById(R.id.modItemsList);

        // An interstitial is loaded only when the stored count is a multiple of 3, ads are on and
        // nothing was donated. Example: a stored 3 loads an ad and saves 4, so the next two
        // openings load none.
        adCount = prefs.getInt("adCount", 3);

        if (prefs.getBoolean("showAds", true)
                && !prefs.getBoolean("donated", false)
                && adCount % 3 == 0) {
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(getString(R.string.interstitial_id));
            interstitialAd.loadAd(new AdRequest.Builder().build());
        }

        // The count is bumped on every opening, whether or not an ad was loaded.
        prefs.edit().putInt("adCount", adCount + 1).apply();

        if (albumPath != null) {
            File file = new File(albumPath);
            // Creates the chosen album folder up front so moves into it have somewhere to land.
            if (!file.exists()) file.mkdirs();

            if (destArray == null) {
                destArray = new ArrayList<>();
            }

            // Appends the album path once per source, so every item is sent to the same album.
            for (String source : modArray) {
                destArray.add(albumPath);
            }
        }

        adapter = new RecyclerAdapter(modArray, destArray);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);

        adapter.notifyDataSetChanged();

        fab = findViewById(R.id.moveFab);

        // accentColor was filled by setTheme() at the start of onCreate, which is why that call
        // comes first.
        fab.setColorNormal(accentColor);
        fab.setColorPressed(accentColor);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Hides the button only on a downward scroll of more than 15 pixels in one event,
                // and shows it on any upward scroll; small downward moves leave it as it is.
                if (dy > 15) {
                    fab.hide(true);
                } else if (dy < 0) {
                    fab.show(true);
                }
            }
        });

        recyclerView.addOnItemTouchListener(
                new RecyclerOnClick(MoveItems.this, recyclerView, new RecyclerOnClick.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, final int position) {
                    }

                    @Override
                    public void onItemLongClick(View view, final int position) {
                        // Ignored once the move has started, so the lists cannot be edited while
                        // organize() is reading them.
                        if (!workInProgress) {
                            final File item = new File(modArray.get(position));

                            new MaterialStyledDialog.Builder(MoveItems.this)
                                    .setTitle(item.getName())
                                    .setDescription("Path: " + item.getAbsolutePath())
                                    .setPositiveText("CHANGE")
                                    .setNegativeText("CANCEL")
                                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(MaterialDialog dialog, DialogAction which) {
                                            final Spinner spinner = new Spinner(MoveItems.this);

                                            // Album names and their paths are stored as merged
                                            // strings split on Preferences.SEP; the two lists line
                                            // up by index, so a spinner position picks the path at
                                            // the same position.
                                            ArrayList<String> albumsList = StringUtils.unmergeStringArrayList(prefs.getString("albums", ""), Preferences.SEP);
                                            final ArrayList<String> pathsList = StringUtils.unmergeStringArrayList(prefs.getString("paths", ""), Preferences.SEP);

                                            // Displays the internal trash marker to the user as
                                            // "Trash".
                                            albumsList.set(albumsList.indexOf("%trash%"), "Trash");

                                            ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(MoveItems.this, android.R.layout.simple_dropdown_item_1line, albumsList);

                                            spinner.setAdapter(spinnerAdapter);

                                            // Preselects the item's current destination: the trash
                                            // entry by its marker, any other entry by the folder's
                                            // name.
                                            if (destArray.get(position).equals("%trash%")) {
                                                spinner.setSelection(pathsList.indexOf("%trash%"));
                                            } else {
                                                spinner.setSelection(albumsList.indexOf(new File(destArray.get(position)).getName()));
                                            }

                                            final MaterialStyledDialog.Builder changeDestDialogBuilder = new MaterialStyledDialog.Builder(MoveItems.this);
                                            changeDestDialogBuilder.setTitle(item.getName())
                                                    .setPositiveText("CHANGE")
                                                    .setNegativeText("REMOVE")
                                                    .setNeutralText("CANCEL")
                                                    .setCustomView(spinner, 20, 10, 20, 0)
                                                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                                                        @Override
                                                        public void onClick(MaterialDialog dialog, DialogAction which) {
                                                            // Reads the path that sits at the same index as the
                                                            // chosen album name.
                                                            String newDestPath = pathsList.get(spinner.getSelectedItemPosition());

                                                            // Real folders get a trailing slash; the trash
                                                            // marker is left untouched so organize() still
                                                            // recognises it. Example: "/sdcard/Pics" becomes
                                                            // "/sdcard/Pics/".
                                                            if (!newDestPath.endsWith("/") && !newDestPath.equals("%trash%")) {
                                                                newDestPath = newDestPath + "/";
                                                            }

                                                            destArray.set(position, newDestPath);

                                                            adapter.notifyItemChanged(position);
                                                        }
                                                    })
                                                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                                                        @Override
                                                        public void onClick(MaterialDialog dialog, DialogAction which) {
                                                            // Removes the entry from both lists at the same
                                                            // index so the pairs stay aligned.
                                                            destArray.remove(position);
                                                            modArray.remove(position);

                                                            adapter.notifyDataSetChanged();

                                                            // Once the last item is removed, the screen closes
                                                            // and returns the two empty lists as its result.
                                                            if (modArray.isEmpty() && destArray.isEmpty()) {
                                                                Intent intent = new Intent();
                                                                intent.putExtra("modArray", modArray);
                                                                intent.putExtra("destArray", destArray);
                                                                MoveItems.this.setResult(RESULT_OK, intent);

                                                                MoveItems.this.finish();

                                                                if (MoveItems.this.getSharedPreferences("com.solsavel.imaganize", MODE_PRIVATE)
                                                                        .getBoolean("transitionAnim", true)) {
                                                                    MoveItems.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                                                                }
                                                            }
                                                        }
                                                    })
                                                    .setStyle(Style.HEADER_WITH_TITLE)
                                                    .build()
                                                    .show();
                                        }
                                    })
                                    .setStyle(Style.HEADER_WITH_TITLE)
                                    .build()
                                    .show();
                        }
                    }
                })
        );

        // Performs the actual moves and deletes for organize(), using the preferences and the
        // Realm instance opened above.
        utils = new MoveUtils(MoveItems.this, MoveItems.this, prefs, realm);

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Swallow all touches on the list while the move is running
                recyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {

                    @Override
                    public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent e) {
                        return true;
                    }

                    @Override
                    public void onTouchEvent(RecyclerView view, MotionEvent motionEvent) {
                    }

                    @Override
                    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
                    }
                });

                // Disables the button so a second tap cannot start a second Task over the same
                // lists.
                fab.setClickable(false);
                workInProgress = true;

                new Task(fab, recyclerView).execute();
            }
        });
    }



    /**
     * Runs organize() on a background thread, with a progress dialog shown before it and the list
     * update and report done on the UI thread after it.
     */
    public class Task extends AsyncTask<Void, Void, Void> {
        FloatingActionButton fab;
        RecyclerView recyclerView;
        ProgressDialog progressDialog;

        public Task(FloatingActionButton fab, RecyclerView recyclerView) {
            this.fab = fab;
            this.recyclerView = recyclerView;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            if (progressDialog == null) {
                progressDialog = new ProgressDialog(MoveItems.this);
                progressDialog.setMessage("Organizing photos... Please do not close the application.");
                progressDialog.show();
            }

            // Disables the list while work runs; the touch listener added in the button's click
            // handler also swallows its touches.
            recyclerView.setEnabled(false);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // The lists are only read here; onPostExecute removes what was handled and tells the
            // adapter.
            organize();

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // Closes the progress dialog before any result dialog is shown.
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            // Because i is an int, remove(int) removes by position rather than searching for an
            // equal value.
            for (int i : organized) {
                destArray.remove(i);
                modArray.remove(i);
            }

            String dialogString;
            Drawable icon;
            int colorResource;
            String dialogTitle;

            // Every entry that organize() handled was removed above, so an empty list means
            // every item succeeded.
            if (modArray.isEmpty()) {
                // freed is non-zero only when at least one trash delete succeeded. Example: 3.456
                // MB is shown as "3.46".
                if (freed != 0) {
                    dialogString = "Successfully organized all items! \n" + new DecimalFormat("0.00").format(freed) + " MB of space freed.";
                } else {
                    dialogString = "Successfully organized all items!";
                }

                icon = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_done_all_white_48dp, null);
                colorResource = R.color.yellow;
                dialogTitle = "Success!";
            } else {
                // Items are left only when some move or delete failed; the text is longer when
                // removable storage is present.
                if (utils.isRemovableStorageAvailable()) {
                    dialogString = "Could not organize " + modArray.size() + " items. There might be a problem with your SD card permission. Try fixing the permission in the General Settings.";
                } else {
                    dialogString = "Could not organize " + modArray.size() + " items.";
                }

                icon = ResourcesCompat.getDrawable(MoveItems.this.getResources(), R.drawable.ic_error_outline_white_48dp, null);
                colorResource = R.color.colorPrimaryDark;
                dialogTitle = "Some items could not be organized!";
            }

            // Tries the animated dialog first; if building or showing it throws, a plain dialog is
            // tried, and if that throws too, a toast is shown and the screen closes at once.
            try {
                MaterialStyledDialog successDialog = new MaterialStyledDialog.Builder(MoveItems.this)
                        .setTitle(dialogTitle)
                        .setDescription(dialogString)
                        .withDialogAnimation(true)
                        .setCancelable(false)
                        .setPositiveText("OK")
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                // The returned lists hold only the items that were not organized,
                                // still paired by index.
                                Intent intent = new Intent();
                                intent.putExtra("modArray", modArray);
                                intent.putExtra("destArray", destArray);
                                MoveItems.this.setResult(RESULT_OK, intent);

                                // Called before finish() so a loaded interstitial can appear as
                                // the screen closes.
                                showAd();

                                MoveItems.this.finish();

                                if (MoveItems.this.getSharedPreferences("com.solsavel.imaganize", MODE_PRIVATE)
                                        .getBoolean("transitionAnim", true)) {
                                    MoveItems.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                                }
                            }
                        })
                        .setStyle(Style.HEADER_WITH_ICON)
                        .setIcon(icon)
                        .setHeaderColor(colorResource)
                        .build();

                // Refreshes the list so it shows only the failed items behind the dialog.
                adapter.notifyDataSetChanged();

                successDialog.show();
            } catch (Exception e) {
                try {
                    MaterialStyledDialog successDialog = new MaterialStyledDialog.Builder(MoveItems.this)
                            .setTitle(dialogTitle)
                            .setDescription(dialogString)
                            .setCancelable(false)
                            .setPositiveText("OK")
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(MaterialDialog dialog, DialogAction which) {
                                    Intent intent = new Intent();
                                    intent.putExtra("modArray", modArray);
                                    intent.putExtra("destArray", destArray);
                                    MoveItems.this.setResult(RESULT_OK, intent);

                                    showAd();

                                    MoveItems.this.finish();

                                    if (MoveItems.this.getSharedPreferences("com.solsavel.imaganize", MODE_PRIVATE)
                                            .getBoolean("transitionAnim", true)) {
                                        MoveItems.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                                    }
                                }
                            })
                            .setStyle(Style.HEADER_WITH_ICON)
                            .setIcon(icon)
                            .setHeaderColor(colorResource)
                            .build();

                    adapter.notifyDataSetChanged();

                    successDialog.show();
                } catch (Exception e1) {
                    Toast.makeText(MoveItems.this, dialogString, Toast.LENGTH_LONG).show();

                    Intent intent = new Intent();
                    intent.putExtra("modArray", modArray);
                    intent.putExtra("destArray", destArray);
                    MoveItems.this.setResult(RESULT_OK, intent);

                    showAd();

                    MoveItems.this.finish();

                    if (MoveItems.this.getSharedPreferences("com.solsavel.imaganize", MODE_PRIVATE)
                            .getBoolean("transitionAnim", true)) {
                        MoveItems.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    }
                }
            }

            // Logs one analytics event per run; score is true only when every item was organized.
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.CONTENT, "MoveItems");
            bundle.putBoolean("score", modArray.isEmpty());
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

        }
    }

    /**
     * Requires equal list sizes; otherwise nothing is touched. The loop runs from the end and notes
     * each handled index in organized, so removing them in that order never shifts an index still
     * to be removed. With three items: 2 is removed, then 1 and 0 are still valid. Failed items
     * stay in both lists in their original order.
     */
    protected void organize() {
        if (modArray.size() != destArray.size()) {
            overallSuccess = false;
            return;
        }

        for (int i = modArray.size() - 1; i >= 0; i--) {
            boolean success;

            // Logs each source and destination pair to standard output as it is processed.
            System.out.println("Move: " + modArray.get(i) + "   -   " + destArray.get(i));

            // The trash marker means delete instead of move; the size of each deleted photo, read
            // before it goes, adds up in freed for the success dialog.
            if (destArray.get(i).equals("%trash%")) {
                // Converts bytes to megabytes before the file is gone. Example: 2,097,152 bytes
                // gives 2.0; File.length() gives 0 for a file that does not exist.
                float size = (float) (new File(modArray.get(i)).length() / 1024.0 / 1024.0);
                success = utils.deleteFile(modArray.get(i));
                if (success) freed += size;
            } else {
                success = utils.moveFile(modArray.get(i), destArray.get(i));
            }

            // Only successful indices are recorded, so failed items stay in both lists for the
            // result.
            if (success) {
                organized.add(i);
            } else {
                overallSuccess = false;
            }
        }
    }

    /**
     * Leaves without calling setResult, so the caller gets RESULT_CANCELED and no lists.
     */
    @Override
    public void onBackPressed() {
        MoveItems.this.finish();

        if (MoveItems.this.getSharedPreferences("com.solsavel.imaganize", MODE_PRIVATE)
                .getBoolean("transitionAnim", true)) {
            MoveItems.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * The action bar's home arrow closes the screen in the same way as the back key.
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                MoveItems.this.finish();

                if (MoveItems.this.getSharedPreferences("com.solsavel.imaganize", MODE_PRIVATE)
                        .getBoolean("transitionAnim", true)) {
                    MoveItems.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                }

                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Takes no arguments and is separate from the platform's setTheme(int); it only fills the
     * three colour fields that onCreate uses later.
     */
    public void setTheme() {
        ThemeUtils themeUtils = new ThemeUtils(MoveItems.this, false);
        colorPrimary = themeUtils.getColorPrimary();
        accentColor = themeUtils.getAccentColor();
        themeColor = themeUtils.getThemeColor();
    }

    /**
     * interstitialAd is null on openings where no ad was due, and nothing shows until the ad has
     * finished loading.
     */
    private void showAd() {
        if (interstitialAd != null && interstitialAd.isLoaded() && !adShown) {
            interstitialAd.show();
            adShown = true;
        }
    }
}
