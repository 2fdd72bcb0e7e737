/*
 * Submits feedback from the about screen. An empty question is refused and nothing is stored; a
 * filled form is stored with the user id, both texts and the app version, the form is cleared, and
 * a thanks dialog closes from its own button.
 */
package com.talvalio.activity;

import android.app.Dialog;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.talvalio.R;
import com.talvalio.view.FeedBackDailog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest extends AccountTestBase {

    @Test
    public void emptyQuestionIsRefusedAndSentFeedbackIsStored() {
        FeedbackActivity feedback = open(about(), R.id.about_yjfk_relative, FeedbackActivity.class);
        // The empty-question refusal must leave the feedbacks table empty.
        assertEquals("问题不能为空", click(feedback, R.id.yhfk_tj_btn));
        assertTrue(server.beauty.store.table("feedbacks").isEmpty());

        type(feedback, R.id.yhfk_wt_ed, "直播卡顿");
        type(feedback, R.id.yhfk_fknr_ed, "晚上八点的直播经常卡住");
        feedback.findViewById(R.id.yhfk_tj_btn).performClick();
        // The submit is asynchronous, so the test waits for the thanks dialog before reading the
        // stored row.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof FeedBackDailog);
        JsonObject sent = server.beauty.store.table("feedbacks").get(0);
        assertEquals(1, sent.get("user_id").getAsLong());
        assertEquals("直播卡顿", sent.get("question").getAsString());
        assertEquals("晚上八点的直播经常卡住", sent.get("content").getAsString());
        // The version is not typed into the form, so the stored version_no comes from the app
        // itself.
        assertEquals("V3.0.1", sent.get("version_no").getAsString());
        // The question field is emptied after a successful send.
        assertEquals("", ((TextView) feedback.findViewById(R.id.yhfk_wt_ed)).getText().toString());

        Dialog thanks = ShadowDialog.getLatestDialog();
        // The dialog's close button must dismiss it.
        thanks.findViewById(R.id.feedback_dialog_gb).performClick();
        assertFalse(thanks.isShowing());
    }
}
