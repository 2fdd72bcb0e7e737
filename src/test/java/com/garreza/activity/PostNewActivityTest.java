/*
 * Posts new threads as user 1 and reads them back from the bar's newest-threads list. A thread can
 * be posted from a bar's page or from the bar picker, whose choice is passed on as barId. The
 * helper write fills both fields and taps submit. A thread with an empty subject or body must be
 * refused without changing the store.
 */
package com.garreza.activity;

import android.widget.EditText;
import android.widget.GridView;

import com.garreza.model.Thread;
import com.talvalio.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import me.maxwin.view.XListView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Start a new thread in a bar, from the bar page and from the pick-a-bar tab; empty ones are refused. */
@RunWith(RobolectricTestRunner.class)
public class PostNewActivityTest extends BarTestBase {

    private static void write(PostNewActivity p, String subject, String body) {
        ((EditText) p.findViewById(R.id.gz_subject)).setText(subject);
        ((EditText) p.findViewById(R.id.gz_body)).setText(body);
        // Submitting validates both fields. On success it shows a toast and finishes the activity,
        // as the tests assert.
        p.findViewById(R.id.txt_submit).performClick();
    }

    /** The bar's newest-threads list shows the subject first. */
    private static void showsFirst(String barId, String subject) {
        HomeBar bar = start(HomeBar.class, "barId", barId);
        XListView list = bar.findViewById(R.id.gd_thread);
        // Waits for the item itself, not just any rows, because the list loads after start and the
        // new thread must be item 0.
        await(() -> list.getAdapter().getCount() > 0 && subject.equals(((Thread) list.getAdapter().getItem(0)).getSubject()));
        awaitShows(bar, subject);
    }

    @Test
    public void postNewThreadFromBarAndFromBarPicker() {
        loginGarreza(1);
        HomeBar bar = start(HomeBar.class, "barId", "2");
        bar.findViewById(R.id.iv_postnews).performClick();
        PostNewActivity post = next(bar, PostNewActivity.class);
        write(post, "基金怎么止盈", "涨了百分之二十\n要不要卖");
        awaitToast("发帖成功");
        assertTrue(post.isFinishing());
        assertEquals(1, count("threads", "barid", 2, "userid", 1, "Subject", "基金怎么止盈", "Body", "涨了百分之二十L)R(L^C要不要卖"));
        showsFirst("2", "基金怎么止盈");

        SelectBarActivity select = start(SelectBarActivity.class);
        GridView grid = select.findViewById(R.id.gd_forumlist);
        await(() -> view(grid, "股市吧") != null);
        grid.performItemClick(item(grid, "股市吧"), 0, 0);
        post = next(select, PostNewActivity.class);
        // The picker hands the chosen bar on as barId, and 股市吧 is bar 1.
        assertEquals("1", post.getIntent().getStringExtra("barId"));
        write(post, "周一开盘预测", "看涨");
        awaitToast("发帖成功");
        assertEquals(1, count("threads", "barid", 1, "Subject", "周一开盘预测"));
    }

    @Test
    public void aBodyOfManyLineBreaksIsListedInTheBar() {
        loginGarreza(1);
        PostNewActivity post = start(PostNewActivity.class, "barId", "2");
        // Nine line breaks in a row must not keep the thread out of the bar's list.
        write(post, "分段写的心得", "看\n\n\n\n\n\n\n\n\n好");
        awaitToast("发帖成功");
        showsFirst("2", "分段写的心得");
    }

    @Test
    public void emptySubjectOrBodyIsRefused() {
        loginGarreza(1);
        PostNewActivity post = start(PostNewActivity.class, "barId", "2");
        write(post, "", "只有内容");
        awaitToast("内容不能为空");
        write(post, "只有标题", "");
        awaitToast("内容不能为空");
        assertFalse(post.isFinishing());
        // Bar 2 still has only its three seeded threads after both refusals.
        assertEquals(3, count("threads", "barid", 2));
    }
}
