/*
 * Drives the study-room search page against the test server's data. One test types a word, checks
 * the article list and course grid, opens a free course, then replaces the word with one that
 * matches nothing. The other seeds extra matching records and pulls up until every page is loaded.
 * Both tests read results through the adapters the page sets on its ListView and GridView.
 */
package com.talvalio.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.talvalio.R;
import com.talvalio.entity.SchoolSearchEntity;
import com.talvalio.entity.SchoolSectionEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.AppTestBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 书房搜索：一个词找到标题含它的文章和课程，没有匹配的词什么也不显示；上拉逐页加载。 */
@RunWith(RobolectricTestRunner.class)
public class SchoolSearchActivityTest extends AppTestBase {

    @Test
    public void aWordFindsArticlesAndCoursesAndANewWordReplacesThem() {
        loginTalvalio(1);
        MainActivity main = SchoolDetailActivityTest.schoolTab();
        main.findViewById(R.id.titlebar_btn_right_first).performClick();
        // The search page is built from the intent that the title bar's right button started on
        // the main page, so it runs with whatever extras that intent carries.
        SchoolSearchActivity search = Robolectric.buildActivity(SchoolSearchActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        EditText word = search.findViewById(R.id.et_search);
        ListView infoList = search.findViewById(R.id.school_search_lv);
        GridView courseGrid = search.findViewById(R.id.school_search_gv);
        word.setText("K线");
        waitUntil(() -> infoList.getAdapter() != null);
        ListAdapter infos = infoList.getAdapter();
        ListAdapter courses = courseGrid.getAdapter();
        assertEquals(1, infos.getCount());
        assertEquals("读懂K线的第一课", ((SchoolSearchEntity) infos.getItem(0)).title);
        assertEquals(2, courses.getCount());
        assertEquals("K线入门", ((SchoolSectionEntity) courses.getItem(0)).name);
        assertTrue(shows(search, "读懂K线的第一课") && shows(search, "K线形态进阶"));

        courseGrid.performItemClick(null, 0, 0); // 免费课程直接打开
        Intent open = shadowOf(search).getNextStartedActivity();
        assertEquals(1, open.getLongExtra("courseId", 0));
        assertEquals("http://f.example:8902/beautyFile/course/1.png", open.getStringExtra("courseImg"));

        ListAdapter before = infoList.getAdapter();
        word.setText("没有这个词");
        // Comparing against the previous adapter object shows the second search has been answered
        // before the zero counts are read.
        waitUntil(() -> infoList.getAdapter() != before);
        assertEquals(0, infoList.getAdapter().getCount());
        assertEquals(0, courseGrid.getAdapter().getCount());
    }

    @Test
    public void pullingUpLoadsEveryPageOfArticlesAndCourses() {
        loginTalvalio(1);
        // Twenty-five renamed copies of the first article and the first course are added. The
        // exact totals that follow show only these copies match the word: ten on the first load,
        // then 20, then 25 after a last short page of 5.
        for (int i = 0; i < 25; i++) {
            // Gson's deepCopy keeps the stored first rows unchanged when the copies' title and
            // name are overwritten.
            JsonObject a = server.beauty.store.table("articles").get(0).deepCopy(), c = server.beauty.store.table("courses").get(0).deepCopy();
            a.addProperty("title", "分批建仓笔记" + i);
            c.addProperty("name", "分批建仓课" + i);
            server.beauty.store.insert("articles", a);
            server.beauty.store.insert("courses", c);
        }
        // Unlike the first test, the page is built without a starting intent.
        SchoolSearchActivity search = Robolectric.buildActivity(SchoolSearchActivity.class).setup().get();
        ListView infoList = search.findViewById(R.id.school_search_lv);
        GridView courseGrid = search.findViewById(R.id.school_search_gv);
        ((EditText) search.findViewById(R.id.et_search)).setText("分批建仓");
        waitUntil(() -> infoList.getAdapter() != null && infoList.getAdapter().getCount() == 10);
        ViewGroup refresh = search.findViewById(R.id.school_myswp);
        // Each pass scrolls the refresh layout's last child far down and pulls up once, then waits
        // for both lists to reach the next total, 20 and then 25.
        for (int n : new int[] {20, 25}) {
            // Settling first lets the rows from the previous page be laid out before the scroll.
            settle();
            View scroll = refresh.getChildAt(refresh.getChildCount() - 1);
            // Integer.MAX_VALUE / 2 serves only as a very large offset, halved to leave headroom.
            scroll.scrollTo(0, Integer.MAX_VALUE / 2);
            pullUp(refresh);
            waitUntil(() -> infoList.getAdapter().getCount() == n && courseGrid.getAdapter().getCount() == n);
        }
    }
}
