/*
 * Robolectric tests of OrganizeAlbum in two modes. Started with a folder "path", it shows that
 * album's photos newest first. Started with "masterTag", it shows the photos carrying that tag and
 * colours the action bar. The album test selects a photo and follows each menu action to the
 * intent it starts. Move first asks AlbumsActivity to choose an album, then starts MoveItems with
 * it. On resume the grid reloads from disk and the selection is cleared.
 */
package com.solsavel.imaganize.Activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import com.solsavel.imaganize.R;
import com.solsavel.imaganize.Realm.Tags;
import com.solsavel.imaganize.TestDevice;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OrganizeAlbumTest {

    @Before
    public void setUp() {
        TestDevice.setUp();
    }

    @Test
    public void albumSelectionIsMovedDeletedAndHandedOn() {
        File old = TestDevice.photo("Pictures/Holiday", "a.jpg");
        File photo = TestDevice.photo("Pictures/Holiday", "b.jpg");
        // "name" becomes the action bar title and "path" is the folder to list.
        Intent start = new Intent().putExtra("path", photo.getParent()).putExtra("name", "Holiday");
        ActivityController<OrganizeAlbum> controller = Robolectric.buildActivity(OrganizeAlbum.class, start).setup();
        OrganizeAlbum activity = controller.get();
        ShadowActivity shadow = shadowOf(activity);

        assertEquals("Holiday", activity.getSupportActionBar().getTitle());
        // b was created after a, so it comes first.
        assertEquals(Arrays.asList(photo.getAbsolutePath(), old.getAbsolutePath()), activity.images);
        // Touching the first cell selects b.
        AlbumsActivityTest.touch(activity.recyclerView, 0, false);
        assertEquals(Arrays.asList(photo.getAbsolutePath()), activity.selected);

        shadow.clickMenuItem(R.id.organizeInfo);
        assertEquals(photo.getAbsolutePath(), shadow.getNextStartedActivity().getStringExtra("image"));
        shadow.clickMenuItem(R.id.organizeToolbox);
        assertEquals(activity.selected, shadow.getNextStartedActivity().getStringArrayListExtra("passedArray"));
        shadow.clickMenuItem(R.id.organizeMetadata);
        assertEquals(activity.selected, shadow.getNextStartedActivity().getStringArrayListExtra("selectedArray"));

        shadow.clickMenuItem(R.id.organizeDelete);
        Intent delete = shadow.getNextStartedActivity();
        assertEquals(MoveItems.class.getName(), delete.getComponent().getClassName());
        assertEquals(activity.selected, delete.getStringArrayListExtra("modArray"));
        assertEquals(Arrays.asList("%trash%"), delete.getStringArrayListExtra("destArray"));

        // Move: the album chosen in AlbumsActivity becomes MoveItems' chosenAlbum
        shadow.clickMenuItem(R.id.organizeMove);
        Intent choose = shadow.getNextStartedActivity();
        assertTrue(choose.getBooleanExtra("choosingAlbum", false));
        // The chosen path comes back without a trailing slash; the move intent below carries
        // "/x/Cats/".
        shadow.receiveResult(choose, Activity.RESULT_OK, new Intent().putExtra("path", "/x/Cats"));
        Intent move = shadow.getNextStartedActivity();
        assertEquals(activity.selected, move.getStringArrayListExtra("modArray"));
        assertEquals("/x/Cats/", move.getStringExtra("chosenAlbum"));

        // MoveItems moved the photo away: back here the grid reloads and the selection is gone
        assertTrue(photo.delete());
        shadow.receiveResult(move, Activity.RESULT_OK, new Intent());
        controller.pause().resume();
        assertEquals(Arrays.asList(old.getAbsolutePath()), activity.images);
        assertTrue(activity.selected.isEmpty());
    }

    @Test
    public void tagShowsItsPhotosInItsColour() {
        File cat = TestDevice.photo("DCIM/Camera", "cat.jpg");
        File dog = TestDevice.photo("Pictures/Dogs", "dog.jpg");
        // The cast makes putExtra store an int extra for the colour.
        Intent start = new Intent().putExtra("masterTag", "Cats").putExtra("name", "Cats").putExtra("color", (Integer) 0xFFE91E63);
        ActivityController<OrganizeAlbum> controller = Robolectric.buildActivity(OrganizeAlbum.class, start).setup();
        OrganizeAlbum activity = controller.get();
        // Tags are written through the activity's own Realm after setup, so only the resume below
        // picks them up.
        activity.realm.beginTransaction();
        for (File file : new File[]{cat, dog}) {
            Tags tags = activity.realm.createObject(Tags.class);
            tags.setPath(file.getAbsolutePath());
            // cat carries Cats as its second entry and dog only "Cats2,". Only cat is listed, so
            // the tag must match a whole entry, not a prefix.
            tags.setTags(file == cat ? "Pets,Cats," : "Cats2,");
        }
        activity.realm.commitTransaction();

        controller.pause().resume();
        assertEquals(Arrays.asList(cat.getAbsolutePath()), activity.images);
        assertEquals("Cats", activity.getSupportActionBar().getTitle());
        View bar = activity.findViewById(R.id.action_bar_container);
        // Reads the action bar container's private mBackground through reflection to get the
        // colour it draws.
        assertEquals(0xFFE91E63, ((ColorDrawable) ReflectionHelpers.getField(bar, "mBackground")).getColor());
    }
}
