/*
 * Robolectric tests for the post detail screen, checked against the server store. The first test
 * opens post 1 while logged in, posts a comment and a reply through the popup comment box, then
 * praises, collects, unfollows, reports, shares and deletes its own comment, checking the store
 * after each step. The second test checks that a praise without login is refused and leads to
 * LoginActivity, and that only the logged-in user's comments show a delete button. open must come
 * first, and send only works after a click has shown the comment popup.
 */
package com.talvalio.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.talvalio.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PostDetailActivityTest extends CommunityTestBase {

    /**
     * Builds the activity with a post_id extra and runs it through setup(). It then settles so the
     * first load is finished before callers read any views.
     */
    private static PostDetailActivity open(long postId) {
        PostDetailActivity a = Robolectric.buildActivity(PostDetailActivity.class, new Intent().putExtra("post_id", postId)).setup().get();
        settle();
        return a;
    }

    /** Types into the comment box the activity just showed and sends it. */
    private static void send(String text) {
        // Takes the application's latest popup window, so it acts on whatever popup was shown
        // last. Each send therefore needs a fresh click on a comment or reply button just before
        // it.
        View box = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) box.findViewById(R.id.comment_edt)).setText(text);
        box.findViewById(R.id.comment_send).performClick();
    }

    @Test
    public void readCommentReplyPraiseCollectFollowReportShareAndDeleteMyComment() {
        loginTalvalio(1);
        PostDetailActivity a = open(1);
        assertTrue(shows(a, "今天的行情怎么看") && shows(a, "阿明") && shows(a, "已关注") && shows(a, "阿明回复"));
        // The view count is read from the store rather than the screen, so this checks that
        // opening the screen changed post 1 on the server.
        assertEquals(81, server.beauty.store.find("posts", 1).get("view_num").getAsInt());

        a.findViewById(R.id.postComment).performClick();
        send("说得好");
        waitUntil(() -> shows(a, "说得好"));
        // One new comment makes the counter "4"; the reply below brings it to "5".
        assertEquals("4", text(a.findViewById(R.id.postCommentNum)));
        ListView comments = a.findViewById(R.id.commentLv);
        // The reply goes through the row's own reply button, and the stored row with comment_id 1
        // ties the reply to that comment.
        row(comments, "我看好消费板块").findViewById(R.id.commentRely).performClick();
        send("同意");
        waitUntil(() -> shows(a, "小丽回复王立诚:\"同意\""));
        assertEquals(1, count("post_comments", "post_id", 1, "user_id", 1, "comment_id", 1, "content", "同意"));
        // Settling lets the screen take in the reply before the counter label is read.
        settle();
        assertEquals("5", text(a.findViewById(R.id.postCommentNum)));
        a.findViewById(R.id.postComment).performClick();
        // An empty comment must be refused with a toast, and the count staying at 5 shows that
        // nothing was stored.
        send(""); // 空评论被拒
        waitForToast("参数不全");
        assertEquals(5, count("post_comments", "post_id", 1));

        a.findViewById(R.id.postPriase).performClick();
        waitUntil(() -> text(a.findViewById(R.id.postPointNum)).equals("1"));
        row(comments, "我看好消费板块").findViewById(R.id.priase_rl).performClick();
        waitUntil(() -> text(row(comments, "我看好消费板块").findViewById(R.id.commnentPriaseNum)).equals("1"));
        a.findViewById(R.id.postCollect).performClick();
        waitUntil(() -> shows(a, "已收藏"));
        a.findViewById(R.id.postAttention).performClick();
        // The label turning to the unfollowed text, together with zero follows rows for follow_id
        // 2, shows that this tap removed an existing follow.
        waitUntil(() -> text(a.findViewById(R.id.postAttention)).equals("关注"));
        assertEquals(1, count("post_praises", "post_id", 1, "user_id", 1));
        assertEquals(1, count("post_comment_praises", "comment_id", 1, "user_id", 1));
        assertEquals(1, count("collections", "user_id", 1, "kind", "post", "ref_id", 1));
        assertEquals(0, count("follows", "user_id", 1, "follow_id", 2));

        // Reporting goes through the second right title button's popup, and the cheat option is
        // stored as type 1.
        a.findViewById(R.id.titlebar_btn_right_second).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.report_cheat).performClick();
        waitForToast("举报成功");
        assertEquals(1, count("reports", "user_id", 1, "post_id", 1, "type", 1));

        a.findViewById(R.id.postShare).performClick();
        // Item 0 of the share dialog is expected to end in the failure toast under the test
        // runner.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        waitForToast("分享失败");

        // Deleting the comment written above must remove it from both the list and the store.
        row(comments, "说得好").findViewById(R.id.commentDelete).performClick();
        waitUntil(() -> !shows(a, "说得好"));
        assertEquals(0, count("post_comments", "content", "说得好"));
    }

    @Test
    public void withoutLoginPraiseAsksForLoginAndOnlyMyCommentsCanBeDeleted() {
        // No login here, so the praise below has to be refused.
        PostDetailActivity a = open(1);
        assertTrue(shows(a, "今天的行情怎么看"));
        a.findViewById(R.id.postPriase).performClick();
        waitForToast("请重新登录");
        // The refusal starts LoginActivity, which shows up as the next activity the application
        // started.
        assertEquals(LoginActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, count("post_praises"));

        loginTalvalio(1);
        // A new activity is opened after login so its comment list is built for user 1.
        ListView comments = open(1).findViewById(R.id.commentLv);
        // The delete button is hidden on another user's comment and visible on a comment by user
        // 1.
        assertEquals(View.GONE, row(comments, "我看好消费板块").findViewById(R.id.commentDelete).getVisibility());
        assertEquals(View.VISIBLE, row(comments, "等回调再进").findViewById(R.id.commentDelete).getVisibility());
    }
}
