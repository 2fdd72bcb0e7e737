/*
 * Rates an adviser from the evaluations tab of the detail page. It checks the rules the comment
 * page enforces before a send is stored: nothing chosen, more than three tags, then a valid
 * rating. The server's evaluations table is checked after the sends, and the new comment must
 * appear on the detail page once the comment page's OK result is delivered back to it.
 */
package com.talvalio.activity;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;

import com.talvalio.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TeacherCommentActivityTest extends AdviserTestBase {

    @Test
    public void rateAnAdviserAndSeeItAmongTheEvaluations() {
        TeacherDetailActivity d = adviser("李慧敏");
        click(d.findViewById(R.id.tv_user_evaluate));
        d.findViewById(R.id.titlebar_btn_right_first).performClick();
        TeacherCommentActivity c = next(d, TeacherCommentActivity.class);
        RecyclerView tags = c.findViewById(R.id.rv);
        View publish = c.findViewById(R.id.titlebar_btn_right_second);
        assertEquals(5, tags.getAdapter().getItemCount());
        // The page opens with five tags and zero stars, so the first publish is rejected as
        // incomplete.
        assertEquals(0, ((RatingBar) c.findViewById(R.id.rb_star)).getRating(), 0);
        click(publish);
        assertEquals("参数不全", toast());
        // Four tags are selected, one over the limit of three. The single evaluation for teacher
        // 12 shows that neither rejected attempt was stored.
        for (String t : new String[]{"专业", "耐心", "准确", "及时"}) row(tags, t).performClick();
        click(publish);
        assertEquals("最多选择3条老师评价", toast());
        assertEquals(1, count("evaluations", "teacher_id", 12));

        // Tapping a selected tag clears it, which leaves the first two chosen; those two are what
        // the stored tags list holds.
        row(tags, "准确").performClick();
        row(tags, "及时").performClick();
        ((RatingBar) c.findViewById(R.id.rb_star)).setRating(4);
        ((EditText) c.findViewById(R.id.et_content)).setText("讲解清楚");
        click(publish);
        assertEquals("评价成功", toast());
        assertTrue(c.isFinishing());
        assertEquals(1, count("evaluations", "teacher_id", 12, "user_id", 1, "star", 4, "content", "讲解清楚"));
        assertEquals("[\"专业\",\"耐心\"]", server.beauty.store.where("evaluations", "user_id", 1).get(0).get("tags").toString());
        // The detail page is handed the comment page's OK result by hand, and after settling the
        // new comment must be among its evaluations.
        shadowOf(d).receiveResult(c.getIntent(), Activity.RESULT_OK, null);
        settle();
        assertTrue(texts(TeacherDetailActivityTest.evaluations(d)).contains("讲解清楚"));
    }
}
