/*
 * Robolectric test that FaqActivity, started with no extras, titles its action bar "FAQ", lays out
 * its question texts and finishes when the up (home) item is pressed.
 */
package com.solsavel.imaganize.Activities;

import android.view.ViewGroup;
import android.widget.TextView;

import com.solsavel.imaganize.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FaqActivityTest {

    @Test
    public void showsTheQuestionsAndUpCloses() {
        // Opened from the drawer with no extras
        FaqActivity faq = Robolectric.buildActivity(FaqActivity.class).setup().get();

        assertEquals("FAQ", faq.getSupportActionBar().getTitle().toString());
        ViewGroup content = faq.findViewById(android.R.id.content);
        // Goes two levels below the content root to reach the container holding the questions, so
        // this depends on how the layout nests its views.
        ViewGroup page = (ViewGroup) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
        assertEquals(faq.getString(R.string.faq_q1), ((TextView) page.getChildAt(0)).getText().toString());
        // At least eight children means more than the first question is laid out.
        assertTrue(page.getChildCount() >= 8);

        shadowOf(faq).clickMenuItem(android.R.id.home);
        assertTrue(faq.isFinishing());
    }
}
