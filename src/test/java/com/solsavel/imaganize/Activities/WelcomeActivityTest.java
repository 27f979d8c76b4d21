/*
 * Robolectric test of WelcomeActivity: two Next clicks reach the last of three pages, where Next
 * reads START and Skip is hidden. A third click opens MainActivity once, finishes the screen and
 * stores welcomeShown, which Permission reads to skip this screen later.
 */
package com.solsavel.imaganize.Activities;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.solsavel.imaganize.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.solsavel.imaganize.Activities.TagsActivityTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    @Test
    public void nextThroughThreePagesThenStartOpensTheMainScreenOnce() {
        WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Button next = activity.findViewById(R.id.buttonNext);
        next.performClick();
        next.performClick();
        // Idles so the page-change work that relabels the buttons runs before the checks.
        idle();
        assertEquals("START", next.getText().toString());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.buttonSkip).getVisibility());

        // On the last page this click opens MainActivity rather than moving to another page.
        next.performClick();
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertTrue(activity.getSharedPreferences("com.solsavel.imaganize", Context.MODE_PRIVATE)
                .getBoolean("welcomeShown", false));
    }
}
