/*
 * Tests the feedback screen at drawer position 4. Empty or whitespace-only text must be flagged
 * and never sent. Filled text must be posted with the stored user id and thanked with a toast. The
 * thanks or failure toast must still appear after the user leaves the screen or when the server is
 * down.
 */
package com.telvavik.fragment;

import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.vts.pismobileversion.R;
import com.zenrizo.AppHarness;
import com.zenrizo.NavigationActivityMaterial;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class FeedbackFragmentTest extends AppHarness {

    @Test
    public void flagsEmptyTextThenSendsFeedback() {
        // The sent feedback must carry this stored u_id.
        prefs().edit().putString("u_id", "7").commit();
        NavigationActivityMaterial activity = drawerRow(4);
        EditText text = activity.findViewById(R.id.ff_feedback_edt);
        // Text made only of spaces must be flagged just like empty text, and neither attempt may
        // reach the server.
        for (String blank : new String[]{"", "   "}) {
            text.setText(blank);
            activity.findViewById(R.id.ff_send_btn).performClick();
            assertEquals("This field should not empty", text.getError().toString());
        }
        assertTrue(server.feedback.isEmpty());
        text.setText("Please add more cities");
        activity.findViewById(R.id.ff_send_btn).performClick();
        waitFor(() -> "Thank you for your feedback".equals(toast()));
        assertEquals("Please add more cities", server.feedback.get(0).get("comment").getAsString());
        assertEquals("7", server.feedback.get(0).get("u_id").getAsString());
    }

    @Test
    public void replyAfterLeavingAndFailureAreToasted() {
        NavigationActivityMaterial activity = drawerRow(4);
        ((EditText) activity.findViewById(R.id.ff_feedback_edt)).setText("Please add more cities");
        activity.findViewById(R.id.ff_send_btn).performClick();
        // Moving to drawer position 1 before the reply arrives; the thanks toast must still show.
        tap((RecyclerView) activity.findViewById(R.id.RecyclerView), 1);
        activity.getSupportFragmentManager().executePendingTransactions();
        waitFor(() -> "Thank you for your feedback".equals(toast()));

        activity = drawerRow(4);
        // The server goes down only after the screen is open, so the send is the request that
        // fails.
        serverDown();
        ((EditText) activity.findViewById(R.id.ff_feedback_edt)).setText("Please add more cities");
        activity.findViewById(R.id.ff_send_btn).performClick();
        waitFor(() -> "The request failed. Please try again.".equals(toast()));
    }
}
