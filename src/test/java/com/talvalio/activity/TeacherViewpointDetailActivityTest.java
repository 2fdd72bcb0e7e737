/*
 * Follows a viewpoint from the adviser list on the home page into its detail page and exercises
 * its actions: expanding replies, zooming the image, praising, commenting, replying and praising a
 * comment. On-screen counters and rows in the server's viewpoint tables are checked after these
 * actions. A second test makes the same taps before the viewpoint loads and checks the praise was
 * not recorded.
 */
package com.talvalio.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.talvalio.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TeacherViewpointDetailActivityTest extends AdviserTestBase {

    /**
     * Sends whatever the chat box holds and requires the success toast. Whether it posts a comment
     * or a reply depends on whether a comment's reply button was tapped first.
     */
    private static void send(TeacherViewpointDetailActivity a, String s) {
        ((EditText) a.findViewById(R.id.et_chat)).setText(s);
        click(a.findViewById(R.id.btn_send));
        assertEquals("回复成功", toast());
    }

    @Test
    public void readViewpointsZoomPraiseCommentReplyAndPraiseAComment() {
        MainActivity main = home(1);
        main.findViewById(R.id.tv_teacher_more).performClick();
        TeacherActivity list = next(main, TeacherActivity.class);
        RecyclerView rv = list.findViewById(R.id.rv);
        // Ten viewpoints are expected in the list on first load.
        assertEquals(10, rv.getAdapter().getItemCount());
        row(rv, "大盘震荡中的布局思路").performClick();
        TeacherViewpointDetailActivity a = next(list, TeacherViewpointDetailActivity.class);
        assertTrue(shows(a, "大盘震荡中的布局思路") && shows(a, "王立诚") && shows(a, "说得有道理") && shows(a, "谢谢支持"));
        assertEquals("301", text(a.getWindow().getDecorView(), R.id.tv_view_num));
        RecyclerView comments = a.findViewById(R.id.rv);
        // A comment's extra reply stays hidden until its more-replies link is tapped.
        assertFalse(shows(a, "耐心等待信号"));
        click(row(comments, "说得有道理").findViewById(R.id.tv_reply_more));
        assertTrue(shows(a, "耐心等待信号"));

        a.findViewById(R.id.iv_img).performClick();
        ZoomImageActivity zoom = next(a, ZoomImageActivity.class);
        // The zoom page receives the image as the first entry of the "urls" list extra.
        assertEquals("http://f.example:8902/beautyFile/viewpoint/1.png", zoom.getIntent().getStringArrayListExtra("urls").get(0));

        click(a.findViewById(R.id.ll_praise));
        assertEquals("1", text(a.getWindow().getDecorView(), R.id.tv_praise_num));
        send(a, "好文");
        // The comment total goes from 2 to 3 with the new comment.
        assertEquals("3", text(a.getWindow().getDecorView(), R.id.tv_comment_num));
        // Tapping reply on the new comment turns the next send into a reply to it, so that
        // comment's own count becomes 1.
        click(row(comments, "好文").findViewById(R.id.tv_reply));
        send(a, "同感");
        assertEquals("1", text(row(comments, "好文"), R.id.tv_comment_num));
        // 老师的回复带“老师”，普通用户的不带
        assertEquals("", text(row((RecyclerView) row(comments, "好文").findViewById(R.id.rv_reply), "同感"), R.id.userNickName));
        assertEquals("老师", text(row((RecyclerView) row(comments, "说得有道理").findViewById(R.id.rv_reply), "谢谢支持"), R.id.userNickName));
        // Praising a comment is separate from praising the viewpoint, and each is counted in its
        // own table below.
        click(row(comments, "好文").findViewById(R.id.ll_praise));
        assertEquals("1", text(row(comments, "好文"), R.id.tv_praise_num));
        assertEquals(1, count("viewpoint_praises", "viewpoint_id", 1, "user_id", 1));
        assertEquals(1, count("viewpoint_replies", "user_id", 1, "content", "同感"));
        assertEquals(1, count("viewpoint_comment_praises", "user_id", 1));
    }

    @Test
    public void aTapOrPullBeforeTheViewpointArrivesIsIgnored() {
        loginTalvalio(1);
        // The praise tap, image tap and pull all come before the viewpoint loads; the zero praise
        // count shows the early tap stored nothing.
        TeacherViewpointDetailActivity a = beforeAnswers(TeacherViewpointDetailActivity.class, new Intent().putExtra("viewpointId", 1L), t -> {
            t.findViewById(R.id.ll_praise).performClick();
            t.findViewById(R.id.iv_img).performClick();
            pullUp(t.findViewById(R.id.srl));
        });
        assertTrue(shows(a, "大盘震荡中的布局思路") && shows(a, "说得有道理"));
        assertEquals(0, count("viewpoint_praises", "viewpoint_id", 1, "user_id", 1));
    }
}
