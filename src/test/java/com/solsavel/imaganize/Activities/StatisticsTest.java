/*
 * Robolectric tests of the Statistics screen, which counts the photos on the test device per album
 * and per file type. setUp makes AsyncTask work run inline, so one main-looper idle after setup
 * delivers the whole tally. Photos come from TestDevice.photo, and some are padded to a chosen
 * size. The tests then read the album rows, the per-type counters, card visibility, the pie
 * chart's tap toast and the empty-store toast.
 */
package com.solsavel.imaganize.Activities;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solsavel.imaganize.R;
import com.solsavel.imaganize.TestDevice;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {

    @Before
    public void setUp() {
        TestDevice.setUp();
        // Background work now runs on the calling thread at once; without this, the tally would
        // run on a real executor and could finish after the assertions.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    // A photo padded to the given size in KB
    private static File photo(String folder, String name, long kb) throws IOException {
        File file = TestDevice.photo(folder, name);
        try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
            // Sets the file to kb * 1024 bytes; for example 2560 KB gives 2,621,440 bytes, and it
            // truncates any longer content.
            raf.setLength(kb * 1024);
        }
        return file;
    }

    // Opened from the drawer with no extras; the tally runs in the background
    private static Statistics open() {
        Statistics stats = Robolectric.buildActivity(Statistics.class).setup().get();
        // Runs the posted result delivery that fills the list and the counters.
        shadowOf(getMainLooper()).idle();
        return stats;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    // Row of the list for one album: name, MB label, photo count
    private static String row(RecyclerView list, int position) {
        // Returns only rows already laid out, which positions 0 and 1 of these short lists are.
        View row = list.getLayoutManager().findViewByPosition(position);
        return text(row, R.id.albumNameTextView) + "|" + text(row, R.id.albumSizeTextView) + "|" + text(row, R.id.albumImagesTextView);
    }

    @Test
    public void showsEachAlbumWithItsSizeAndCount() throws IOException {
        photo("Pictures/Holiday", "beach.jpg", 2560);
        photo("Pictures/Holiday", "sea.jpg", 1536);
        photo("DCIM/Camera", "IMG_1.jpg", 100);

        Statistics stats = open();

        RecyclerView list = stats.findViewById(R.id.statsRecycler);
        // One row per folder holding photos, labelled by the folder's last segment: Holiday and
        // Camera.
        assertEquals(2, list.getAdapter().getItemCount());
        // KB add up per album before the whole-MB division: 2560 + 1536 KB give 4 MB
        assertEquals("Holiday|4 MB|2", row(list, 0));
        // 100 KB divided down to whole megabytes gives 0, so small albums show 0 MB.
        assertEquals("Camera|0 MB|1", row(list, 1));
        // The jpg counter covers all albums: two photos in Holiday plus one in Camera.
        assertEquals("3", text(stats.getWindow().getDecorView(), R.id.jpgCounter));
        assertEquals(View.VISIBLE, stats.findViewById(R.id.card1).getVisibility());

        // A tap on the first slice (just right of the centre) names its album and size
        View pie = stats.findViewById(R.id.pieChart);
        // Three quarters across and 5 px below the vertical middle.
        float x = pie.getWidth() * 0.75f, y = pie.getHeight() / 2f + 5;
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point, 50 ms apart, register as a tap.
        pie.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        pie.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        assertEquals("Holiday, 4 MB", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void countsPhotosByTypeWhateverTheCase() throws IOException {
        // Mixed case and the .jpeg spelling both land in the same counters: a and b make jpg 2, c
        // and d make png 2; webp is counted in none of the counters asserted here.
        for (String name : new String[]{"a.jpg", "b.JPEG", "c.png", "d.PNG", "e.gif", "f.bmp", "g.webp"})
            TestDevice.photo("Pictures", name);

        View screen = open().getWindow().getDecorView();

        assertEquals("2", text(screen, R.id.jpgCounter));
        assertEquals("2", text(screen, R.id.pngCounter));
        assertEquals("1", text(screen, R.id.gifCounter));
        assertEquals("1", text(screen, R.id.bmpCounter));
    }

    @Test
    public void anEmptyStoreShowsZeroCountersAndSaysSo() {
        Statistics stats = open();

        // An empty store still fills every counter with 0 and shows the cards.
        assertEquals("No images found.", ShadowToast.getTextOfLatestToast());
        assertEquals("0", text(stats.getWindow().getDecorView(), R.id.jpgCounter));
        assertEquals(View.VISIBLE, stats.findViewById(R.id.card4).getVisibility());
    }
}
