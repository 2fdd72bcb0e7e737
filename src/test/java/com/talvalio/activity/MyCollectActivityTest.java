/*
 * Checks the collections screen reached from the Me tab, whose ViewPager holds four fragments:
 * posts, courses, articles and products. collected() inserts collection rows straight into the
 * server store. tab() swaps pages and finds each fragment by type, so its list is read only after
 * its answer arrives. Taps are checked by the intent started next or by the dialog shown, and the
 * second test covers a missing login and the empty-data views.
 */
package com.talvalio.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.talvalio.R;
import com.talvalio.fragment.CourseFragment;
import com.talvalio.fragment.InfoFragment;
import com.talvalio.fragment.PushFragment;
import com.talvalio.fragment.ShopFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 我的收藏：帖子、课程、资讯、商城四栏列出收藏的东西，点开各自的详情。 */
@RunWith(RobolectricTestRunner.class)
public class MyCollectActivityTest extends MeTestBase {

    /** The view of a tab's fragment, after its answers. */
    private static View tab(MyCollectActivity c, int position, Class<? extends Fragment> type) {
        ((ViewPager) c.findViewById(R.id.viewPager)).setCurrentItem(position);
        // Switching pages can create the fragment and start its request, and settle waits for the
        // answer before the view is read.
        settle();
        // The fragment is found by type, not by position, because the manager's list order need
        // not match the tab order.
        for (Fragment f : c.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return f.getView();
        }
        // Without a fragment of that type the page was never created, so the test fails and names
        // the type.
        throw new AssertionError(type.getName());
    }

    /** The user collected it on its own page (the school's and the mall's job): what the server then holds. */
    private static void collected(long userId, String kind, long refId) {
        // The row holds what a detail page stores on collecting: the user, the kind and ref_id.
        JsonObject c = new JsonObject();
        c.addProperty("user_id", userId);
        c.addProperty("kind", kind);
        c.addProperty("ref_id", refId);
        server.beauty.store.insert("collections", c);
    }

    private static Intent opened(MyCollectActivity c) {
        // getNextStartedActivity removes the intent from the queue, so each call sees only the
        // screen started since the previous call.
        return shadowOf(c).getNextStartedActivity();
    }

    @Test
    public void theFourTabsListWhatIcollectedAndOpenIt() {
        collected(2, "info", 5);
        collected(2, "info", 1);
        collected(2, "product", 2);
        MyCollectActivity c = open(me(2), R.id.rl_my_collect, MyCollectActivity.class);
        assertTrue(texts(c).containsAll(Arrays.asList("帖子", "课程", "资讯", "商城")));

        ListView posts = tab(c, 0, PushFragment.class).findViewById(R.id.lv);
        String[] titles = {"ETF定投第三年", "新手求推荐入门书", "分享我的定投收益"};
        assertEquals(3, posts.getCount());
        // Posts are checked row by row against the titles array, in the order the server returns
        // them.
        for (int i = 0; i < 3; i++) assertTrue(texts(posts.getChildAt(i)).contains(titles[i]));
        // Tapping the second post row starts its detail with post_id 4.
        posts.performItemClick(posts.getChildAt(1), 1, 0);
        assertEquals(4, opened(c).getLongExtra("post_id", 0));

        View courses = tab(c, 1, CourseFragment.class);
        GridView grid = courses.findViewById(R.id.gv);
        assertEquals(3, grid.getCount());
        assertTrue(texts(courses).containsAll(Arrays.asList("期权入门", "名师私房课", "K线入门")));
        // Grid items are clicked with a null view, so the position alone picks the course and its
        // outcome: an unfinished notice, a payment prompt, or the detail.
        grid.performItemClick(null, 0, 0);
        assertTrue(dialog().contains("正在努力施工中"));
        grid.performItemClick(null, 1, 0);
        assertTrue(dialog().contains("观看该课程需要支付"));
        grid.performItemClick(null, 2, 0);
        Intent course = opened(c);
        assertEquals(InfoDetailActivity.class.getName(), course.getComponent().getClassName());
        assertEquals(1, course.getLongExtra("courseId", 0));

        ListView articles = tab(c, 2, InfoFragment.class).findViewById(R.id.lv);
        assertEquals(2, articles.getCount());
        // Article 5 was collected before article 1, yet article 1 is listed first and opens with
        // infoId 1, so insertion order does not decide the list order.
        assertTrue(texts(articles.getChildAt(0)).contains("读懂K线的第一课") && texts(articles.getChildAt(1)).contains("保险怎么买才划算"));
        articles.performItemClick(articles.getChildAt(0), 0, 0);
        assertEquals(1, opened(c).getLongExtra("infoId", 0));

        RecyclerView products = tab(c, 3, ShopFragment.class).findViewById(R.id.rv);
        row(products, "季季丰").performClick();
        Intent product = opened(c);
        assertEquals(MallDetailActivity.class.getName(), product.getComponent().getClassName());
        assertEquals(2, product.getLongExtra("productId", 0));
    }

    @Test
    public void collectionsNeedALoginAndAnEmptyTabSaysSo() {
        Robolectric.buildActivity(MyCollectActivity.class).setup();
        settle();
        assertEquals("请重新登录", toast());

        loginTalvalio(1);
        MyCollectActivity c = Robolectric.buildActivity(MyCollectActivity.class).setup().get();
        // User 1 has no post or product collections, so both tabs show their empty-data layout.
        assertTrue(tab(c, 0, PushFragment.class).findViewById(R.id.ll_no_data).isShown());
        assertTrue(tab(c, 3, ShopFragment.class).findViewById(R.id.ll_no_data).isShown());
    }
}
