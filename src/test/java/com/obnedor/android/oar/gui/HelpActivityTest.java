/*
 * Starts HelpActivity and checks that it is not finishing and that its layout lists each question
 * and answer from the resources in order. It then clicks the last entry and expects the store page
 * of the paid version.
 */
package com.obnedor.android.oar.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obnedor.android.oar.AppCase;
import com.obnedor.android.oar.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class HelpActivityTest extends AppCase {

    @Test
    public void listsTheAnswersAndTheLastOpensThePaidVersion() {
        HelpActivity activity = Robolectric.buildActivity(HelpActivity.class).setup().get();
        assertFalse(activity.isFinishing());
        String[] questions = activity.getResources().getStringArray(R.array.questions);
        String[] answers = activity.getResources().getStringArray(R.array.answers);
        RelativeLayout container =
                (RelativeLayout) activity.findViewById(R.id.helpActivityRelativeLayout);
        // One leading child plus a question and an answer per pair. For example, 5 questions give
        // 11 children, with question i at 1 + 2i and its answer at 2 + 2i.
        assertEquals(1 + 2 * questions.length, container.getChildCount());
        for (int i = 0; i < questions.length; i++) {
            assertEquals(questions[i], ((TextView) container.getChildAt(1 + 2 * i)).getText());
            assertEquals(answers[i], ((TextView) container.getChildAt(2 + 2 * i)).getText());
        }

        // The last child is the final answer; its click must start an intent with the market URL
        // of the paid package.
        container.getChildAt(container.getChildCount() - 1).performClick();
        assertEquals("market://details?id=com.obnedor.android.oar.paid",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()
                        .getDataString());
    }
}
