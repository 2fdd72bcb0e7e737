/*
 * Tests HomeStock. It shows the Shanghai quote when opened and the Shenzhen quote after 深证 is
 * tapped, and each index has four chart pages picked with radio buttons. The second test sets bad
 * code values in the stored Shenzhen row to force the retry view. It retries offline, where the
 * error persists, then restores the code and retries successfully.
 */
package com.garreza.activity;

import android.support.v4.view.ViewPager;

import com.ab.image.AbImageCache;
import com.talvalio.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;

/** Stock indices: the Shanghai and Shenzhen quotes and the four chart pages of each. */
@RunWith(RobolectricTestRunner.class)
public class HomeStockTest extends BarTestBase {

    @Test
    public void quotesAndChartsOfBothIndices() {
        ActivityController<HomeStock> screen = Robolectric.buildActivity(HomeStock.class).setup();
        // settle lets the queued quote requests finish before the views are read.
        settle();
        HomeStock stock = screen.get();
        awaitShows(stock, "3094.67");
        awaitShows(stock, "涨幅:-12.07");
        awaitShows(stock, "-0.39%");
        view(stock, "深证").performClick();
        awaitShows(stock, "10512.36");
        awaitShows(stock, "涨幅:25.41");

        String[] periods = {"min", "daily", "weekly", "monthly"};
        int[][] buttons = {{R.id.rb_shfenshi, R.id.rb_shrik, R.id.rb_shzhouk, R.id.rb_shyuek},
                {R.id.rb_fenshi, R.id.rb_rik, R.id.rb_zhouk, R.id.rb_yuek}};
        int[] pagers = {R.id.vp_shhqt, R.id.vp_hqt};
        String[] codes = {"sh000001", "sz399001"};
        for (int s = 0; s < 2; s++) {
            // Buttons are tapped from monthly down to minute, so each tap moves the pager away
            // from the page it is on. Index i selects both the period and the expected page.
            for (int i = 3; i >= 0; i--) {
                stock.findViewById(buttons[s][i]).performClick();
                assertEquals(i, ((ViewPager) stock.findViewById(pagers[s])).getCurrentItem());
                // For example, s=1 and i=2 builds the weekly chart URL for sz399001, and the test
                // waits until the image cache holds that bitmap.
                String url = "http://image.sinajs.cn/newchart/" + periods[i] + "/n/" + codes[s] + ".gif";
                await(() -> AbImageCache.getInstance().getBitmap(url) != null);
            }
        }

        // 旋转屏幕重建后照常显示
        awaitShows(screen.recreate().get(), "3094.67");
    }

    @Test
    public void aFailedOrEmptyShenzhenQuoteShowsTheRetryView() {
        // The code "sz0" must yield a failed or empty quote, which shows the error text.
        server.garreza.store.find("stocks", 2).addProperty("code", "sz0");
        HomeStock stock = Robolectric.buildActivity(HomeStock.class).setup().get();
        view(stock, "深证").performClick();
        awaitShows(stock, "请求出错，请重试");
        offline(() -> {
            retry(stock);
            awaitShows(stock, "请求出错，请重试");
        });
        // Restoring the stored code makes the next retry succeed.
        server.garreza.store.find("stocks", 2).addProperty("code", "sz399001");
        retry(stock);
        awaitShows(stock, "10512.36");
    }
}
