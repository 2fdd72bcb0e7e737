/*
 * Opens a fixed-income product from a category search and checks its raising figures, buyers,
 * category, summary and tags. The return calculator popup refuses an empty or non-numeric amount
 * and computes the profit for 10000. The summary, buy records and safeguard pages open from the
 * detail screen, and collecting toggles a stored collection row. A second test clears the bank
 * rates so the calculator is refused, and shows that collecting without a login sends the user to
 * log in and stores nothing.
 */
package com.talvalio.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.talvalio.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 固定收益产品：从搜索结果打开，募集进度、收益计算器、项目概述、投资记录、安全保障、收藏。 */
@RunWith(RobolectricTestRunner.class)
public class MallDetailActivityTest extends MallTestBase {

    private static long collected(long user) {
        // Counts product collections of product 1 for the given user, in the server's store.
        return count(server.beauty.store, "collections", "user_id", user, "kind", "product", "ref_id", 1);
    }

    private static MallDetailActivity detail(long productId, String rate) {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), MallDetailActivity.class).putExtra("productId", productId);
        MallDetailActivity d = Robolectric.buildActivity(MallDetailActivity.class, open).setup().get();
        // The rate text appears once the product has loaded, so the caller can read the screen.
        waitUntil(() -> shows(d, rate));
        return d;
    }

    @Test
    public void aFoundProductShowsItsRaisingComputesReturnsOpensItsPagesAndIsCollected() throws Exception {
        loginTalvalio(2);
        Intent search = new Intent(RuntimeEnvironment.getApplication(), MallSearchActivity.class)
                .putExtra("categoryId", 1L).putExtra("categoryName", "稳健理财");
        MallSearchActivity s = Robolectric.buildActivity(MallSearchActivity.class, search).setup().get();
        ((EditText) s.findViewById(R.id.et_search)).setText("90天");
        RecyclerView found = s.findViewById(R.id.rv_search);
        // Exactly one product in the category matches the word.
        waitUntil(() -> found.getChildCount() == 1);
        found.getChildAt(0).performClick();
        MallDetailActivity d = next(s, MallDetailActivity.class);
        waitUntil(() -> shows(d, "5.2%"));
        assertTrue(shows(d, "稳盈90天"));
        assertEquals("9%", text(d, R.id.tv_raise_money_percentage));
        assertEquals(9, ((ProgressBar) d.findViewById(R.id.pb_raise_money_percentage)).getProgress());
        assertEquals("1000000元", text(d, R.id.tv_all_money));
        assertEquals("902500元", text(d, R.id.tv_raise_money));
        assertEquals("7人", text(d, R.id.tv_buyer_num));
        assertEquals("王立诚", text(d, R.id.tv_first_account));
        assertEquals("陈思雨", text(d, R.id.tv_max_account));
        assertEquals("稳健理财", text(d, R.id.tv_category));
        assertEquals("本产品募集资金用于优质企业短期周转，由担保公司全额担保。", text(d, R.id.tv_summary));
        assertEquals(4, ((RecyclerView) d.findViewById(R.id.rv_tag)).getAdapter().getItemCount());

        d.findViewById(R.id.iv_calculator).performClick();
        View pw = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("90天", text(pw, R.id.tv_day_dealine));
        assertEquals("4.73", text(pw, R.id.tv_brank_rate2));
        // An empty amount is refused with a toast and the profit stays 0; a lone "." is refused
        // the same way.
        tap(pw.findViewById(R.id.btn_confirm), "请输入投入金额");
        assertEquals("0", text(pw, R.id.tv_profit));
        ((EditText) pw.findViewById(R.id.et_money)).setText(".");
        tap(pw.findViewById(R.id.btn_confirm), "请输入投入金额");
        ((EditText) pw.findViewById(R.id.et_money)).setText("10000");
        pw.findViewById(R.id.btn_confirm).performClick();
        // 128.22 matches 10000 × 5.2% × 90 / 365 = 128.219…, rounded to cents.
        assertEquals("128.22", text(pw, R.id.tv_profit));
        assertEquals("27.12", text(pw, R.id.tv_brank_rate));
        pw.findViewById(R.id.iv_close).performClick();

        d.findViewById(R.id.ll_summary).performClick();
        String url = loads(shadowOf(d).getNextStartedActivity());
        assertEquals("http://www.shop.example:8902/beauty/system/getH5Detail/6/1/0", url);
        assertTrue(page(url).contains("本产品募集资金用于优质企业短期周转"));

        d.findViewById(R.id.rl_buyer_num).performClick();
        MallBuyRecordActivity records = next(d, MallBuyRecordActivity.class);
        RecyclerView rows = records.findViewById(R.id.rv);
        waitUntil(() -> rows.getAdapter() != null && rows.getChildCount() > 0);
        // The first page of buy records holds 10 rows, with the latest purchase first.
        assertEquals(10, rows.getAdapter().getItemCount());
        assertEquals("刘稳健", text(rows.getChildAt(0), R.id.tv_account)); // 最近一笔
        assertEquals("2017-05-12 17:20:00", text(rows.getChildAt(0), R.id.tv_create_time));

        d.findViewById(R.id.ll_safeguard).performClick();
        MallSafeguardActivity safeguards = next(d, MallSafeguardActivity.class);
        waitUntil(() -> shows(safeguards, "风险准备金"));
        assertEquals(3, ((RecyclerView) safeguards.findViewById(R.id.rv)).getAdapter().getItemCount());
        pullUp(safeguards.findViewById(R.id.srl));
        answered();
        // A pull-up after the last safeguard page leaves the count at 3.
        assertEquals(3, ((RecyclerView) safeguards.findViewById(R.id.rv)).getAdapter().getItemCount());

        tap(d.findViewById(R.id.titlebar_btn_right_first), "收藏成功");
        assertEquals(1, collected(2));
        showsInMyCollections(3, "稳盈90天");
        tap(d.findViewById(R.id.titlebar_btn_right_first), "取消收藏成功");
        assertEquals(0, collected(2));
    }

    @Test
    public void collectingNeedsALoginAndACalculatorWithAMissingRateIsRefused() {
        // With no bank rates the calculator has nothing to compare against, so it toasts an error
        // and opens no popup.
        server.beauty.store.table("bank_rates").clear();
        MallDetailActivity d = detail(1, "5.2%");
        // Resetting clears earlier toasts, so the assertion sees only the calculator's toast.
        ShadowToast.reset();
        d.findViewById(R.id.iv_calculator).performClick();
        assertEquals("数据错误", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());

        tap(d.findViewById(R.id.titlebar_btn_right_first), "请重新登录");
        assertEquals(LoginActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        // The refused collect stored no product collection for anyone.
        assertEquals(0, server.beauty.store.where("collections", "kind", "product").size());
    }
}
