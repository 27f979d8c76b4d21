/*
 * Robolectric test of InfoActivity for one tagged photo. It fixes the file's modified time and
 * stores two tags in Realm, then checks the path, date, weekday and time, size and tag texts. It
 * also checks the intents started by the details button and the tag row. Finally it checks that
 * the tag text reflects Realm again after a pause and resume.
 */
package com.solsavel.imaganize.Activities;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.solsavel.imaganize.R;
import com.solsavel.imaganize.Realm.Tags;
import com.solsavel.imaganize.TestDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.Arrays;
import java.util.Calendar;

import io.realm.Realm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InfoActivityTest {

    /**
     * Reads a TextView by id as a String so it can be compared with assertEquals.
     */
    private String text(InfoActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsPathDateSizeAndTagsAndOpensMetadataAndTagEditing() {
        TestDevice.setUp();
        File photo = TestDevice.photo("DCIM/Camera", "cat.jpg");
        Calendar taken = Calendar.getInstance();
        // 13 September 2020 fell on a Sunday, hence "Sunday 12:26" below. Seconds keep their
        // current value but appear in neither text.
        taken.set(2020, Calendar.SEPTEMBER, 13, 12, 26);
        photo.setLastModified(taken.getTimeInMillis());
        String path = photo.getAbsolutePath();
        Realm realm = TagsActivityTest.realm();
        TagsActivityTest.tagPhoto(realm, path, "Cats,Dogs,");

        ActivityController<InfoActivity> controller = Robolectric.buildActivity(InfoActivity.class,
                new Intent().putExtra("image", path)).setup();
        InfoActivity activity = controller.get();
        assertEquals(path, text(activity, R.id.infoPathTV));
        assertEquals("September 13, 2020", text(activity, R.id.infoDateTV));
        assertEquals("Sunday 12:26", text(activity, R.id.infoDayTV));
        // The photo is 64x48 pixels and small enough that its size rounds to 0.00 MB.
        assertEquals("Size: 0.00 MB, 64x48", text(activity, R.id.infoSizeTV));
        // The stored "Cats,Dogs," is shown without the trailing comma and with a space after each
        // separator.
        assertEquals("Cats, Dogs", text(activity, R.id.infoTagTV));

        activity.findViewById(R.id.detailsButton).performClick();
        Intent metadata = shadowOf(activity).getNextStartedActivity();
        assertEquals(Metadata.class.getName(), metadata.getComponent().getClassName());
        assertEquals(Arrays.asList(path), metadata.getStringArrayListExtra("selectedArray"));

        ((View) activity.findViewById(R.id.infoTagTV).getParent()).performClick();
        Intent editTags = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditTagActivity.class.getName(), editTags.getComponent().getClassName());
        assertEquals(path, editTags.getStringExtra("path"));

        // Coming back from the tag editor shows the tags as they are now.
        realm.beginTransaction();
        // Deleting the photo's Tags object means that only a fresh Realm query on resume can turn
        // the text into "No tags found.".
        realm.where(Tags.class).equalTo("path", path).findFirst().deleteFromRealm();
        realm.commitTransaction();
        controller.pause().resume();
        assertEquals("No tags found.", text(activity, R.id.infoTagTV));
    }
}
