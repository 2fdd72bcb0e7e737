/*
 * Drives the bank-wealth money list through a local test server: list, product page, and its two
 * text pages. The first test taps a row to open the product page, then opens the detail page and
 * the safeguard page. The second test checks paging after a pull-down and after a failed one. All
 * of it runs against rows in the server's store, which the test reads back to compare with the
 * screen.
 */
package com.garreza.activity;

import android.widget.ListView;

import com.google.gson.JsonObject;

import com.talvalio.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Money products: the list of a kind, a product's details, its detail and safeguard pages. */
@RunWith(RobolectricTestRunner.class)
public class MoneyListActivityTest extends BarTestBase {

    @Test
    public void productsDetailsAndPages() {
        MoneyListActivity money = start(MoneyListActivity.class, "moneyId", "1", "moneyName", "银行理财");
        ListView list = money.findViewById(R.id.mListView);
        // Money kind 1 holds three rows. The fund name checked below must not appear because it
        // belongs to another kind.
        await(() -> list.getCount() == 3);
        assertTrue(shows(money, "银行理财"));
        awaitShows(money, "稳盈宝90天");
        assertTrue(shows(money, "4.2%"));
        assertFalse(shows(money, "沪深300指数"));

        clickRow(list, "月月盈");
        MoneyContentActivity product = next(money, MoneyContentActivity.class);
        awaitShows(product, "月月盈");
        awaitShows(product, "30天");
        assertTrue(shows(product, "风险等级"));

        product.findViewById(R.id.gz_detail).performClick();
        ContentDetailActivity detail = next(product, ContentDetailActivity.class);
        assertTrue(shows(detail, "产品详情"));
        assertTrue(shows(detail, "每月开放一次申购赎回。"));
        product.findViewById(R.id.gz_safe).performClick();
        ContentDetailActivity safe = next(product, ContentDetailActivity.class);
        assertTrue(shows(safe, "安全保障"));
        // The tapped row is money 2, so the safeguard page must show that row's baozhang field
        // word for word.
        assertEquals(server.garreza.store.find("moneys", 2).get("baozhang").getAsString(),
                ((android.widget.TextView) safe.findViewById(R.id.txt_detail)).getText().toString());
    }

    @Test
    public void aPullDownShowsTheFirstPageAgainAndAFailedOneLeavesThePaging() {
        // Nine copies of money 3 join the kind's three rows, making twelve. Page one shows ten and
        // page two adds the other two.
        for (int i = 0; i < 9; i++) {
            JsonObject row = server.garreza.store.find("moneys", 3).deepCopy();
            row.addProperty("title", "定期理财" + i);
            server.garreza.store.insert("moneys", row);
        }
        MoneyListActivity money = start(MoneyListActivity.class, "moneyId", "1", "moneyName", "银行理财");
        ListView list = money.findViewById(R.id.mListView);
        await(() -> list.getCount() == 10);
        // The false pull is expected to append page two (10 to 12), and the true pull to reload
        // page one alone (back to 10).
        scrollAndPull(list, money.findViewById(R.id.mPullRefreshView), false);
        await(() -> list.getCount() == 12);
        scrollAndPull(list, money.findViewById(R.id.mPullRefreshView), true);
        await(() -> list.getCount() == 10);
        assertTrue(shows(money, "稳盈宝90天"));

        // 刷新失败后上拉：加载第2页，不是第1页
        failedPull(list, money.findViewById(R.id.mPullRefreshView), true);
        scrollAndPull(list, money.findViewById(R.id.mPullRefreshView), false);
        await(() -> list.getCount() > 10);
        // The exact 12 matters: if the failed refresh had reset the paging, the next page would be
        // page one again and the count would not be 12.
        assertEquals(12, list.getCount());
    }
}
