/*
 * Tests the investment mall tab. Banner and recommended products open a product page whose buy
 * button starts an in-app web page. Each firm row either expands, opens its account page in-app or
 * starts an external view intent. The helpers share one flow: mall() builds the main page on this
 * tab, pages() reaches a banner's page views, and buy() runs a product page up to its buy button.
 */
package com.talvalio.fragment;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.talvalio.R;
import com.talvalio.activity.AtyH5;
import com.talvalio.activity.AtyMallProductInfoDetails;
import com.talvalio.activity.MainActivity;
import com.talvalio.activity.MallTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 投资商城：广告和推荐产品的详情与购买页，证券公司开户。 */
@RunWith(RobolectricTestRunner.class)
public class FmMallTest extends MallTestBase {

    private static MainActivity mall() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_main_mall).performClick();
        // Waits for a firm name and a product name, then settles so the banner pages are laid out
        // before the tests read them.
        waitUntil(() -> shows(main, "东莞证券") && shows(main, "季季丰"));
        settle();
        return main;
    }

    /** The pages a banner holds (its ViewPager's children). */
    private static ViewGroup pages(MainActivity main, int banner) {
        return (ViewGroup) ((ViewGroup) main.findViewById(banner)).getChildAt(0);
    }

    /** Buys on a product page: answers the page's intent. */
    private static Intent buy(Intent open, String name) {
        AtyMallProductInfoDetails info = Robolectric.buildActivity(AtyMallProductInfoDetails.class, open).setup().get();
        waitUntil(() -> shows(info, name));
        settle();
        info.findViewById(R.id.tvLijiGoumai).performClick();
        // Gives null when the button started nothing, which the last check of the first test
        // relies on.
        return shadowOf(info).getNextStartedActivity();
    }

    @Test
    public void bannerAndRecommendedProductsOpenTheirBuyPageInApp() throws Exception {
        MainActivity main = mall();
        ViewGroup ads = pages(main, R.id.adsBanner);
        List<Intent> opened = new ArrayList<>();
        List<Integer> ids = new ArrayList<>();
        // Each banner page is clicked in turn and its intent's id recorded. The ids must be
        // exactly 1 and 3, one per page, in any order.
        for (int i = 0; i < ads.getChildCount(); i++) {
            ads.getChildAt(i).performClick();
            opened.add(shadowOf(main).getNextStartedActivity());
            ids.add(opened.get(i).getIntExtra("id", 0));
        }
        assertTrue(ids.containsAll(Arrays.asList(1, 3)) && ids.size() == 2);

        // The intent for product 1 is picked by its id's position in the list, so page order does
        // not matter.
        Intent open = opened.get(ids.indexOf(1));
        AtyMallProductInfoDetails info = Robolectric.buildActivity(AtyMallProductInfoDetails.class, open).setup().get();
        waitUntil(() -> shows(info, "稳盈90天"));
        // Each label is compared as formatted text, so these asserts also pin prefixes, units and
        // date format.
        assertEquals("5.2", text(info, R.id.tvYearRate));
        assertEquals("期限：90天", text(info, R.id.tvDealine));
        assertEquals("1000元起投", text(info, R.id.tvStartAmount));
        assertEquals("2030-12-31 00:00:00", text(info, R.id.tvJixiTime));
        assertEquals("2031-03-31 00:00:00", text(info, R.id.tvJiesuTime));
        assertEquals("产品类型：稳健理财", text(info, R.id.tvChanpinleixing));
        assertEquals("融资金额1000000元", text(info, R.id.tvRongzijine));
        assertEquals("400-800-1001", text(info, R.id.tvRexian));
        assertEquals(3, ((ListView) info.findViewById(R.id.mlvBaozhang)).getAdapter().getCount());
        info.findViewById(R.id.tvLijiGoumai).performClick();
        Intent h5 = shadowOf(info).getNextStartedActivity();
        assertEquals(AtyH5.class.getName(), h5.getComponent().getClassName());
        assertEquals("稳盈90天", h5.getStringExtra("title"));
        // The title extra carries the product name, and loads() gives the address the web page
        // opens.
        assertEquals("http://f.example:8902/beautyFile/h5/buy1.html", loads(h5));

        ViewGroup recommends = pages(main, R.id.recommendsBanner);
        View second = null;
        // The recommended product is found by name across all pages rather than by index.
        for (int i = 0; i < recommends.getChildCount(); i++) {
            if (text(recommends.getChildAt(i), R.id.tvName).equals("季季丰")) second = recommends.getChildAt(i);
        }
        assertEquals("期限：120天", text(second, R.id.tvDealine));
        second.findViewById(R.id.tvLiaojie).performClick();
        h5 = buy(shadowOf(main).getNextStartedActivity(), "季季丰");
        assertEquals("季季丰", h5.getStringExtra("title"));
        assertEquals("http://f.example:8902/beautyFile/h5/buy2.html", loads(h5));

        // 没有购买页的产品按钮不起作用
        assertNull(buy(new Intent(RuntimeEnvironment.getApplication(), AtyMallProductInfoDetails.class).putExtra("id", 4), "月月盈"));
    }

    @Test
    public void openingAnAccountShowsTheFirmsPageOrCallsThinkive() throws Exception {
        // Firm 3's open_url is edited before mall() builds the page, so the list is made from the
        // edited row; the last check uses that row.
        server.beauty.store.find("securities", 3).addProperty("open_url", "");
        MainActivity main = mall();
        ListView firms = main.findViewById(R.id.mlv);
        assertTrue(!shows(main, "3分钟手机开户"));
        // Tapping the row itself expands its details, shown by the text that appears; the button
        // inside the row is handled separately.
        firms.getChildAt(1).performClick();
        waitUntil(() -> shows(main, "3分钟手机开户"));

        // Row 1's button opens the in-app web page with the firm's name as its title.
        firms.getChildAt(1).findViewById(R.id.tvLijikaihu).performClick();
        Intent h5 = shadowOf(main).getNextStartedActivity();
        assertEquals("华信证券", h5.getStringExtra("title"));
        assertEquals("http://f.example:8902/beautyFile/h5/kh2.html", loads(h5));

        // Row 0's button starts a plain ACTION_VIEW intent for an external address instead of the
        // in-app page.
        firms.getChildAt(0).findViewById(R.id.tvLijikaihu).performClick();
        Intent thinkive = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, thinkive.getAction());
        assertEquals("http://m.dgzq.com.cn/kh/m/open/index.html?recommand_id=YOUR_RECOMMEND_ID&camera=1", thinkive.getDataString());

        // 没有开户地址的券商：按钮不起作用
        firms.getChildAt(2).findViewById(R.id.tvLijikaihu).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
