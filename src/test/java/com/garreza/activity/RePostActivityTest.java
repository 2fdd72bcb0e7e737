/*
 * Posts replies as user 4 to thread 1 and to one of its replies, then reopens the thread to check
 * how they are shown. A reply to the thread is stored with parentid 0. A reply to a reply is
 * stored with that reply's id as parentid and is listed under it. The last test shows that an
 * empty reply stays on screen and a logged-out user is sent to the login screen from either entry.
 */
package com.garreza.activity;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garreza.model.ThreadPost;
import com.talvalio.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Reply to a thread and to a reply; empty replies are refused, a logged-out user is sent to log in. */
@RunWith(RobolectricTestRunner.class)
public class RePostActivityTest extends BarTestBase {

    private static ThreadContentActivity openThread() {
        ThreadContentActivity t = start(ThreadContentActivity.class, "threadId", "1", "sectionId", "1");
        awaitShows(t, "今天大盘怎么看");
        return t;
    }

    private static void reply(RePostActivity re, String text) {
        ((EditText) re.findViewById(R.id.gz_body)).setText(text);
        re.findViewById(R.id.txt_submit).performClick();
    }

    @Test
    public void replyToThreadAndToReply() {
        loginGarreza(4);
        ThreadContentActivity t = openThread();
        // The thread page's submit button opens the reply screen for the thread itself.
        t.findViewById(R.id.txt_submit).performClick();
        RePostActivity re = next(t, RePostActivity.class);
        reply(re, "仓位降到两成\n等放量再进");
        awaitToast("回复成功");
        assertTrue(re.isFinishing());
        assertEquals(1, count("posts", "threadid", 1, "parentid", 0, "userid", 4, "Body", "仓位降到两成\n等放量再进"));

        ListView posts = t.findViewById(R.id.postContentList);
        await(() -> posts.getAdapter().getCount() == 2);
        // The comment link in row 1 (post 2) opens a reply to that post, passing postId 2.
        posts.getAdapter().getView(1, null, posts).findViewById(R.id.txt_pinglun).performClick();
        re = next(t, RePostActivity.class);
        assertEquals("2", re.getIntent().getStringExtra("postId"));
        reply(re, "老师说得好");
        awaitToast("回复成功");
        assertEquals(1, count("posts", "threadid", 1, "parentid", 2, "userid", 4));

        t = openThread();
        ListView shown = t.findViewById(R.id.postContentList);
        await(() -> shown.getAdapter().getCount() == 3);
        // Top-level replies are listed oldest first, so the new one is item 2. The earlier post is
        // item 1, and it now carries the nested reply.
        ThreadPost mine = (ThreadPost) shown.getAdapter().getItem(2), teacher = (ThreadPost) shown.getAdapter().getItem(1);
        assertEquals("仓位降到两成\n等放量再进", mine.getBody());
        assertEquals("仓位降到两成\n等放量再进", ((TextView) shown.getAdapter().getView(2, null, shown).findViewById(R.id.txt_postbody)).getText().toString());
        // The nested reply is appended after the one already under post 2, at index 1. That post's
        // inner list then shows two.
        assertEquals("老师说得好", teacher.getPostBacks().get(1).getBody());
        assertEquals(2, ((ListView) shown.getAdapter().getView(1, null, shown).findViewById(R.id.rePostList)).getAdapter().getCount());
        // The thread's count must include both new replies.
        awaitShows(t, "评论:5");
    }

    @Test
    public void emptyReplyIsRefusedAndLoggedOutUserMustLogIn() {
        loginGarreza(4);
        // postId 0 means a reply to the thread itself, as in the stored parentid above.
        RePostActivity re = start(RePostActivity.class, "threadId", "1", "postId", "0", "sectionId", "1");
        reply(re, "");
        awaitToast("内容不能为空");
        assertFalse(re.isFinishing());
        assertEquals(0, count("posts", "threadid", 1, "userid", 4));

        // Clearing the isLogin flag in shared preferences logs the user out for the screens opened
        // next.
        com.ab.util.AbSharedUtil.putBoolean(re, "isLogin", false);
        ThreadContentActivity t = openThread();
        t.findViewById(R.id.txt_submit).performClick();
        // Logged out, the reply button starts the login screen and the thread page closes.
        nextIntent(t, LoginActivity.class);
        assertTrue(t.isFinishing());
        // 每条回复下的“评论”不查登录，回复界面再送去登录
        re = start(RePostActivity.class, "threadId", "1", "postId", "2", "sectionId", "1");
        nextIntent(re, LoginActivity.class);
        assertTrue(re.isFinishing());
    }
}
