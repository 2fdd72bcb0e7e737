/*
 * Opens a mall category directly by intent with its id and name. It checks the hot and new product
 * lists, the advert carousel turning by itself, and the all-products count, and that a click on
 * the newest product starts its detail with id 12. "More" opens all products, which pages 10 then
 * 12 on a pull-up. From there, search filters the category's products by part of a name, showing
 * the empty view for a word with no match and for a product of another category.
 */
package com.talvalio.activity;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.talvalio.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 商城分类（没有入口，按Android的方式直接打开）：分类首页、全部产品、按名称的一部分搜索。 */
@RunWith(RobolectricTestRunner.class)
public class MallCategoryActivityTest extends MallTestBase {

    private static int count(RecyclerView list) {
        // -1 separates "no adapter yet" from an empty list, so `waitUntil` keeps waiting until an
        // adapter is set.
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    @Test
    public void aCategoryShowsItsProductsAllOfThemAndFindsThemByPartOfAName() {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), MallCategoryActivity.class)
                .putExtra("categoryId", 1L).putExtra("categoryName", "稳健理财");
        MallCategoryActivity home = Robolectric.buildActivity(MallCategoryActivity.class, open).setup().get();
        RecyclerView hot = home.findViewById(R.id.rv_hot_recommend), fresh = home.findViewById(R.id.rv_new_product);
        // Three hot products and two indicator dots, one per advert.
        waitUntil(() -> count(hot) == 3 && ((ViewGroup) home.findViewById(R.id.viewGroup)).getChildCount() == 2);
        assertEquals(4, count(fresh));
        ViewPager ads = home.findViewById(R.id.vp_advertisement);
        // Idling the main looper is what advances time under the test runner; without it the
        // carousel never turns.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6)); // 轮播翻到第二页
        assertEquals(1, ads.getCurrentItem());
        // Three children are the current page plus both neighbours.
        assertEquals(3, ads.getChildCount()); // 两边的页都有图
        // The category holds six products in all.
        assertEquals(6, count(home.findViewById(R.id.rv_all_product)));
        assertTrue(shows(home, "稳健理财") && shows(home, "稳盈30天") && shows(home, "年年享"));
        waitUntil(() -> fresh.getChildCount() > 0);
        fresh.getChildAt(0).performClick(); // 最新上线的产品
        assertEquals(12, shadowOf(home).getNextStartedActivity().getLongExtra("productId", 0));

        home.findViewById(R.id.tv_all_product_more).performClick();
        MallAllProductActivity all = next(home, MallAllProductActivity.class);
        RecyclerView rows = all.findViewById(R.id.rv);
        waitUntil(() -> count(rows) == 10);
        // Scrolls to the tenth and last row of the first page so the pull-up loads the next page,
        // which brings the count to 12.
        rows.scrollToPosition(9);
        settle();
        pullUp(all.findViewById(R.id.srl));
        waitUntil(() -> count(rows) == 12);

        all.findViewById(R.id.ll_search).performClick();
        MallSearchActivity search = next(all, MallSearchActivity.class);
        assertTrue(shows(search, "稳健理财"));
        EditText word = search.findViewById(R.id.et_search);
        View none = search.findViewById(R.id.tv_no_data);
        word.setText("黄金");
        waitUntil(() -> none.getVisibility() == View.VISIBLE);
        word.setText("稳盈");
        RecyclerView found = search.findViewById(R.id.rv_search);
        // Four product names in this category contain the word, and the empty view goes back to
        // invisible.
        waitUntil(() -> count(found) == 4 && none.getVisibility() == View.INVISIBLE);
        word.setText("新手"); // 另一分类的产品
        waitUntil(() -> none.getVisibility() == View.VISIBLE);
        // When nothing matches, the result list's refresh container is hidden as well.
        assertEquals(View.INVISIBLE, search.findViewById(R.id.srl).getVisibility());
    }
}
