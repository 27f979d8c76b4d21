/*
 * Robolectric tests of Metadata, started with a "selectedArray" of photo paths. With one file
 * there is no spinner and the text view lists that file's tags one per line. With several files, a
 * spinner of file names picks which file's tags are shown. setUp creates one photo in each of two
 * folders.
 */
package com.solsavel.imaganize.Activities;

import android.content.Intent;
import android.widget.Spinner;
import android.widget.TextView;

import com.solsavel.imaganize.R;
import com.solsavel.imaganize.TestDevice;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import static com.solsavel.imaganize.Activities.TagsActivityTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MetadataTest {

    private String cat, dog;

    @Before
    public void setUp() {
        TestDevice.setUp();
        cat = TestDevice.photo("DCIM/Camera", "cat.jpg").getAbsolutePath();
        dog = TestDevice.photo("Pictures/Pets", "dog.jpg").getAbsolutePath();
    }

    /**
     * The varargs paths become the ArrayList extra. idle() lets the tag text fill in before it is
     * read.
     */
    private Metadata launch(String... paths) {
        // As InfoActivity and OrganizeAlbum start it.
        Metadata activity = Robolectric.buildActivity(Metadata.class, new Intent()
                .putStringArrayListExtra("selectedArray", new ArrayList<>(Arrays.asList(paths)))).setup().get();
        idle();
        return activity;
    }

    private String text(Metadata activity) {
        return ((TextView) activity.findViewById(R.id.metadataTextView)).getText().toString();
    }

    @Test
    public void listsEveryTagOfOneFile() {
        Metadata activity = launch(cat);
        // findViewById returns null, so the spinner is not part of the view tree when only one
        // file is passed.
        assertNull(activity.findViewById(R.id.metadataSpinner));
        // The trailing "\n" checks that each tag ends its own line.
        assertTrue(text(activity).contains("Image Width: 64 pixels\n"));
        assertTrue(text(activity).contains("Image Height: 48 pixels\n"));
        assertTrue(text(activity).contains("File Name: cat.jpg\n"));
    }

    @Test
    public void severalFilesShowTheOnePickedInTheSpinner() {
        Metadata activity = launch(cat, dog);
        Spinner spinner = activity.findViewById(R.id.metadataSpinner);
        assertEquals("cat.jpg", spinner.getAdapter().getItem(0));
        assertEquals("dog.jpg", spinner.getAdapter().getItem(1));
        assertTrue(text(activity).contains("File Name: cat.jpg\n"));

        spinner.setSelection(1);
        // The selection listener runs only once the looper is idled. After that, the text holds
        // dog's tags and no longer mentions cat.jpg.
        idle();
        assertTrue(text(activity).contains("File Name: dog.jpg\n"));
        assertFalse(text(activity).contains("cat.jpg"));
    }
}
