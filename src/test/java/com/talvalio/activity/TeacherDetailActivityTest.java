/*
 * Checks the adviser detail page: its profile, its four tabs, praising an evaluation, and the
 * error path for an unknown adviser. It also checks how the page copes with taps, pulls and
 * lifecycle steps that come before an answer. Those last two tests hold the test server's monitor
 * while acting, then release it and let everything settle.
 */
package com.talvalio.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.talvalio.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TeacherDetailActivityTest extends AdviserTestBase {

    @Test
    public void profileAndItsFourTabs() {
        TeacherDetailActivity a = adviser("王立诚");
        assertTrue(shows(a, "王立诚[股票]") && shows(a, "财富值9000") && shows(a, "满意度98%") && shows(a, "月收益12.5%"));
        assertTrue(shows(a, "从业8年") && shows(a, "已关注") && shows(a, "平安银行") && shows(a, "000001"));
        click(a.findViewById(R.id.tv_living));
        // Switching tabs replaces the content, so the stock from the profile tab is no longer
        // shown.
        assertTrue(shows(a, "早盘实战直播") && !shows(a, "平安银行"));
        click(a.findViewById(R.id.tv_hot_post));
        assertTrue(shows(a, "量能背后的主力意图") && shows(a, "大盘震荡中的布局思路"));
        click(a.findViewById(R.id.tv_user_evaluate));
        assertTrue(shows(a, "分析透彻，受益匪浅") && shows(a, "阿明") && shows(a, "专业"));
        // The row is looked up again after the click, so the praise count is read from the row as
        // it is bound now.
        click(row(evaluations(a), "分析透彻，受益匪浅").findViewById(R.id.iv_praise));
        assertEquals("1", ((TextView) row(evaluations(a), "分析透彻，受益匪浅").findViewById(R.id.tv_praise_num)).getText().toString());
        assertEquals(1, count("evaluation_praises", "evaluation_id", 1, "user_id", 1));

        // Id 99 gives the not-found toast and finishes the page, while id 11 stays open.
        TeacherDetailActivity none = teacher(99);
        assertEquals("老师不存在或已被禁用", toast());
        assertTrue(none.isFinishing());
        assertFalse(teacher(11).isFinishing());
    }

    @Test
    public void aTabTapOrPullBeforeTheProfileArrivesIsIgnored() {
        loginTalvalio(1);
        // The tab tap and the pull are made before any answer. The page must still show the
        // profile tab afterwards, and the live tab must work when tapped after loading.
        TeacherDetailActivity a = beforeAnswers(TeacherDetailActivity.class, new Intent().putExtra("id", 11L), t -> {
            t.findViewById(R.id.tv_living).performClick();
            pullUp(t.findViewById(R.id.srl));
        });
        assertTrue(shows(a, "平安银行"));
        click(a.findViewById(R.id.tv_living));
        assertTrue(shows(a, "早盘实战直播"));
    }

    @Test
    public void answersArrivingAfterThePageIsLeftAreTakenOrDropped() {
        loginTalvalio(1);
        ActivityController<TeacherDetailActivity> c;
        // The page is paused and stopped while the server's monitor is held, then resumed after
        // settling; the profile must still show.
        synchronized (server) { // Home before the profile arrives
            c = Robolectric.buildActivity(TeacherDetailActivity.class, new Intent().putExtra("id", 11L)).setup();
            c.pause().stop();
        }
        settle();
        c.start().resume();
        settle();
        assertTrue(shows(c.get(), "平安银行"));
        // Here the page is finished and destroyed right after asking for evaluations. No assertion
        // follows the last settle, so the test passes as long as handling the late answer throws
        // nothing.
        synchronized (server) { // back before the evaluations arrive
            c.get().findViewById(R.id.tv_user_evaluate).performClick();
            c.get().getSupportFragmentManager().executePendingTransactions();
            c.get().finish();
            c.pause().stop().destroy();
        }
        settle();
    }

    /** The evaluations tab's list. */
    static RecyclerView evaluations(TeacherDetailActivity a) {
        // Index 3 is the fourth fragment, the evaluations tab. getView is null until that
        // fragment's view is created, so callers open the tab first.
        return (RecyclerView) a.fragments.get(3).getView().findViewById(R.id.rv);
    }
}
