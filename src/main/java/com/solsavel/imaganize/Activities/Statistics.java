/*
 * Shows per-album image storage statistics. A background task reads each image's path and album
 * from the MediaStore, totals file sizes and image counts per album, and counts files by
 * extension. Back on the UI thread it fills a pie chart, four counter cards and a list. The lists
 * albums, size and images, and later colors and sizes, are parallel: index i means the same album
 * in each, and pie entries are added in that order, so a tapped slice maps back to its album.
 * onCreate must bind views and create the lists before getAlbums starts the task.
 */
package com.solsavel.imaganize.Activities;

import android.app.ProgressDialog;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solsavel.imaganize.Adapters.StatsAdapter;
import com.solsavel.imaganize.R;
import com.solsavel.imaganize.Utils.ThemeUtils;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ColorTemplate;

import java.io.File;
import java.util.ArrayList;

public class Statistics extends AppCompatActivity {

    RecyclerView recyclerView;
    StatsAdapter adapter;
    /**
     * Display strings such as "5 MB", built in addData with one entry per album, in album order.
     */
    ArrayList<String> sizes;
    ArrayList<String> albums;
    /**
     * Number of images per album, at the same index as its album name.
     */
    ArrayList<Integer> images;
    /**
     * Per-album total in KB: each file's length is integer-divided by 1024 before it is added.
     */
    ArrayList<Long> size;
    PieChart pieChart;
    PieDataSet dataSet;
    ArrayList<Integer> colors;
    /**
     * Incremented by the background task and shown by addData once the task finishes.
     */
    int pngCounter, jpgCounter, gifCounter, bmpCounter;
    int colorPrimary, accentColor, themeColor;
    @BindView(R.id.statsCard1) RelativeLayout statsCard1;
    @BindView(R.id.statsCard2) RelativeLayout statsCard2;
    @BindView(R.id.statsCard3) RelativeLayout statsCard3;
    @BindView(R.id.statsCard4) RelativeLayout statsCard4;
    @BindView(R.id.pngCounter) TextView pngCounterTV;
    @BindView(R.id.gifCounter) TextView gifCounterTV;
    @BindView(R.id.jpgCounter) TextView jpgCounterTV;
    @BindView(R.id.bmpCounter) TextView bmpCounterTV;
    @BindView(R.id.card1) CardView card1;
    @BindView(R.id.card2) CardView card2;
    @BindView(R.id.card3) CardView card3;
    @BindView(R.id.card4) CardView card4;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView so the theme colors are ready; addData later uses them for
        // the card backgrounds.
        setTheme();
        setContentView(R.layout.activity_statistics);
        // Fills the @BindView fields, so it must come after setContentView, when the layout's
        // views exist.
        ButterKnife.bind(this);
        //setup toolbar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //initialize data-structures
        albums = new ArrayList<>();
        size = new ArrayList<>();
        sizes = new ArrayList<>();
        images = new ArrayList<>();
        colors = new ArrayList<>();

        pieChart = findViewById(R.id.pieChart);

        //setup recyclerView
        recyclerView = findViewById(R.id.statsRecycler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(layoutManager);

        final LinearLayout layout = findViewById(R.id.tableLayout);

        pieChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                if (e == null)
                    return;
                // getEntryIndex gives the tapped entry's position in dataSet, which equals the
                // album index because addData adds one entry per album in list order.
                Toast.makeText(Statistics.this, albums.get(dataSet.getEntryIndex((PieEntry) e)) + ", " + sizes.get(dataSet.getEntryIndex((PieEntry) e)), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNothingSelected() {
            }
        });

        // Returns at once; the chart gets its data later in onPostExecute, so the styling below is
        // applied before any data arrives.
        getAlbums();

        layout.setVisibility(View.VISIBLE);

        pieChart.setUsePercentValues(false);
        pieChart.setDrawHoleEnabled(true);
        pieChart.setHoleColor(Color.TRANSPARENT);
        pieChart.setTransparentCircleRadius(20f);
        pieChart.setHoleRadius(7f);
        pieChart.setRotationAngle(0);
        pieChart.setRotationEnabled(true);
        Description desc = new Description();
        desc.setText("");
        pieChart.setDescription(desc);
    }

    public void addData() {
        ArrayList<PieEntry> entries = new ArrayList<PieEntry>();
        // The slice value is the album's KB total; i is attached as the entry's data.
        for (int i = 0; i < size.size(); i++)
            entries.add(new PieEntry(size.get(i), i));

        dataSet = new PieDataSet(entries, "Albums");
        dataSet.setSliceSpace(3f);
        dataSet.setSelectionShift(7f);
        dataSet.setDrawValues(false);
        dataSet.setValueTextSize(0);

        //set slice colors
        dataSet.setColors(ColorTemplate.LIBERTY_COLORS);
        pieChart.getLegend().setEnabled(false);

        // colors and sizes are appended one per album. getColor(i) wraps around the LIBERTY_COLORS
        // template when there are more albums than colors, so each list row gets the same color as
        // its slice.
        for (int i = 0; i < albums.size(); i++){
            colors.add(dataSet.getColor(i));
            // KB divided by 1024 again with integer division: a 6000 KB album gives 6000 / 1024 =
            // 5, so "5 MB", and anything under 1024 KB shows "0 MB".
            sizes.add((size.get(i)) / 1024 + " MB");
        }
        PieData data = new PieData(dataSet);
        pieChart.setData(data);
        // Forces the chart to redraw with the new data.
        pieChart.invalidate();

        //set backgrounds for stats
        statsCard1.setBackgroundColor(colorPrimary);
        statsCard2.setBackgroundColor(accentColor);
        statsCard3.setBackgroundColor(colorPrimary);
        statsCard4.setBackgroundColor(accentColor);

        // counters
        pngCounterTV.setText(pngCounter+"");
        jpgCounterTV.setText(jpgCounter+"");
        gifCounterTV.setText(gifCounter+"");
        bmpCounterTV.setText(bmpCounter+"");
        // stats cards
        card1.setVisibility(View.VISIBLE);
        card2.setVisibility(View.VISIBLE);
        card3.setVisibility(View.VISIBLE);
        card4.setVisibility(View.VISIBLE);


    }

    public void getAlbums() {
        new Task().execute();
    }

    /**
     * Loads the statistics off the UI thread, with a blocking progress dialog shown from
     * onPreExecute until onPostExecute.
     */
    public class Task extends AsyncTask<Void, Void, Void> {
        ProgressDialog pg;

        @Override
        protected void onPreExecute() {
            if (pg == null)
                pg = new ProgressDialog(Statistics.this);
            pg.setMessage("Fetching data...");
            pg.setCancelable(false);
            pg.show();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Dismisses the dialog only if it is still showing, then drops the reference.
            if (pg.isShowing()) {
                pg.dismiss();
                pg = null;
            }

            // Runs even when nothing was found, so the empty chart and zero counters are still set
            // up.
            addData();

            // The list gets an adapter only when at least one image was found; otherwise only a
            // toast is shown.
            if (images.isEmpty())
                Toast.makeText(Statistics.this, "No images found.", Toast.LENGTH_SHORT).show();

            else {
                //setup adapter
                adapter = new StatsAdapter(albums, sizes, images, colors);
                recyclerView.setAdapter(adapter);
            }
        }

        @Override
        protected Void doInBackground(Void... voids) {
            Cursor cursor = null;
            // The three lists are cleared first so that a repeated run does not append to earlier
            // totals.
            try {
                //clear arrays
                albums.clear();
                size.clear();
                images.clear();

                //query to retrieve images
                Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                String[] projection = {MediaStore.MediaColumns.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};

                // No selection or sort order, so every external image row is read in the
                // provider's order.
                cursor = getContentResolver().query(uri, projection, null, null, null);
                int pathColumn = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
                int albumColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);

                //add albums to arrays
                while (cursor.moveToNext()) {
                    String path = cursor.getString(pathColumn);
                    String album = cursor.getString(albumColumn);

                    File file = new File(path);
                    // Checks are case-insensitive. ".jpg" and ".jpeg" both count as JPEG, and
                    // files with other extensions still add to their album's totals without being
                    // counted here.
                    if (file.getName().toLowerCase().endsWith(".jpg"))
                        jpgCounter++;
                    if (file.getName().toLowerCase().endsWith(".jpeg"))
                        jpgCounter++;
                    if (file.getName().toLowerCase().endsWith(".png"))
                        pngCounter++;
                    if(file.getName().toLowerCase().endsWith(".bmp"))
                        bmpCounter++;
                    if (file.getName().toLowerCase().endsWith(".gif"))
                        gifCounter++;

                    if (albums.contains(album)) {
                        // Adds this file's KB to the existing album total: files of 3000 and 5000
                        // bytes give 2 + 4 = 6 KB, since each is floored separately.
                        size.set(albums.indexOf(album), size.get(albums.indexOf(album))
                                + (file.length() / 1024));
                        images.set(albums.indexOf(album), images.get(albums.indexOf(album)) + 1);
                    } else {
                        // A new album appends to all three lists together, which keeps them the
                        // same length and aligned.
                        albums.add(album);
                        size.add(file.length() / 1024);
                        images.add(1);
                    }
                }
            } catch (Exception e) {
                // toasts must be shown from the UI thread
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), "Unexpected error occurred.", Toast.LENGTH_SHORT).show();
                    }
                });
            } finally {
                // The cursor is closed on both success and failure.
                if (cursor != null)
                    cursor.close();
            }
            return null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            // Called after finish so the fade replaces the default exit animation; the
            // "transitionAnim" preference defaults to true.
            if (getSharedPreferences("com.solsavel.imaganize", MODE_PRIVATE).getBoolean("transitionAnim", true))
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
        // Other items fall through to the default handling.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Reads the current theme's colors into fields that addData later uses.
     */
    public void setTheme() {
        ThemeUtils themeUtil = new ThemeUtils(Statistics.this, false);
        colorPrimary = themeUtil.getColorPrimary();
        accentColor = themeUtil.getAccentColor();
        themeColor = themeUtil.getThemeColor();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Same fade as the toolbar home button, applied after the default back handling.
        if (getSharedPreferences("com.solsavel.imaganize", MODE_PRIVATE).getBoolean("transitionAnim", true))
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

}
