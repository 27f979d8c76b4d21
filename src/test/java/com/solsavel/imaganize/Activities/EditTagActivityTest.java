/*
 * Robolectric tests that drive EditTagActivity for one photo, passed as the "path" extra. Each
 * test first seeds the shared Realm through TagsActivityTest's helpers, then launches the screen.
 * It then checks the stored tag string and the rows shown in the editor's list. Tags are added
 * through the picker dialog opened by the add button and removed by swiping rows. The stored value
 * is a comma-terminated list such as "Cats,Dogs,". setUp must run first so that the device, the
 * Realm and the photo file exist before launch.
 */
package com.solsavel.imaganize.Activities;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.solsavel.imaganize.R;
import com.solsavel.imaganize.TestDevice;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import io.realm.Realm;

import static com.solsavel.imaganize.Activities.TagsActivityTest.idle;
import static com.solsavel.imaganize.Activities.TagsActivityTest.press;
import static com.solsavel.imaganize.Activities.TagsActivityTest.swipe;
import static com.solsavel.imaganize.Activities.TagsActivityTest.tagName;
import static com.solsavel.imaganize.Activities.TagsActivityTest.tagPhoto;
import static com.solsavel.imaganize.Activities.TagsActivityTest.tagsOf;
import static com.solsavel.imaganize.Activities.TagsActivityTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EditTagActivityTest {

    /**
     * Used to seed tags before launch and to read back what the activity stored.
     */
    private Realm realm;
    /**
     * Absolute path of the photo. It is the activity's "path" extra and the key that tagPhoto and
     * tagsOf use.
     */
    private String photo;

    @Before
    public void setUp() {
        TestDevice.setUp();
        realm = TagsActivityTest.realm();
        photo = TestDevice.photo("DCIM/Camera", "cat.jpg").getAbsolutePath();
    }

    private EditTagActivity launch() {
        EditTagActivity activity = Robolectric.buildActivity(EditTagActivity.class,
                new Intent().putExtra("path", photo)).setup().get();
        // Flushes main-looper work posted during setup, so the tag list is filled before any
        // assertion reads it.
        idle();
        return activity;
    }

    /** Opens the tag picker with the add button and taps the tag at position. */
    private void pick(EditTagActivity activity, int position) {
        activity.findViewById(R.id.editTagAdd).performClick();
        // Lets the picker dialog show before it is fetched as the latest dialog and its recycler
        // is looked up.
        idle();
        press((RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.chooseTagRecycler), position, false);
    }

    @Test
    public void addsATagChosenFromTheList() {
        // With these two tags seeded, the picker lists Dogs at position 1, as the assertions below
        // confirm.
        tagName(realm, "Cats", 1);
        tagName(realm, "Dogs", 2);
        EditTagActivity activity = launch();
        pick(activity, 1);
        // Choosing a tag closes the picker as well as saving the tag.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Dogs,", tagsOf(realm, photo));
        assertEquals(Arrays.asList("Dogs"), texts(activity.findViewById(R.id.editTagsRecyclerView), R.id.editTagName));
    }

    @Test
    public void withNoTagsAtAllOffersTheTagsScreen() {
        EditTagActivity activity = launch();
        activity.findViewById(R.id.editTagAdd).performClick();
        // With no tags defined, the add button's dialog offers the tags screen, and its positive
        // button starts TagsActivity.
        press(DialogAction.POSITIVE);
        assertEquals(TagsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void addsNoDuplicateAndRemovingTheLastTagRemovesTheRow() {
        tagName(realm, "Cats", 1);
        tagName(realm, "Dogs", 2);
        tagPhoto(realm, photo, "Cats,");
        EditTagActivity activity = launch();
        RecyclerView list = activity.findViewById(R.id.editTagsRecyclerView);
        pick(activity, 1);
        // Picking Dogs a second time leaves "Cats,Dogs," unchanged rather than storing a repeated
        // entry.
        pick(activity, 1);
        assertEquals("Cats,Dogs,", tagsOf(realm, photo));
        assertEquals(Arrays.asList("Cats", "Dogs"), texts(list, R.id.editTagName));
        // A swipe right does nothing; the row comes back into place, so the next swipes act as shown
        swipe(list, 1, false);
        assertEquals("Cats,Dogs,", tagsOf(realm, photo));

        // A left swipe on row 0 deletes Cats, so "Cats,Dogs," becomes "Dogs,".
        swipe(list, 0, true);
        assertEquals("Dogs,", tagsOf(realm, photo));
        swipe(list, 0, true);
        assertEquals(0, list.getAdapter().getItemCount());
        // After the last tag is removed, the photo has no tag record at all rather than an empty
        // string.
        assertNull(tagsOf(realm, photo));
    }
}
