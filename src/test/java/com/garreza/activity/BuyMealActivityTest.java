/*
 * Follows buying adviser 6's yearly package with coins. The offer dialog shows the price. With 0
 * coins the purchase is refused by a toast and nothing is stored. After the store's coin balance
 * is raised, the purchase signs the adviser, deducts 300 coins on the server and in local storage,
 * and makes the adviser show as signed on the profile and in the signed-advisers list.
 */
package com.garreza.activity;

import android.app.Dialog;
import android.widget.Button;

import com.ab.util.AbSharedUtil;
import com.talvalio.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Buying an adviser's yearly package with coins: refused when short, then signed and listed under 签约老师. */
@RunWith(RobolectricTestRunner.class)
public class BuyMealActivityTest extends PrivateTestBase {

    @Test
    public void packageBoughtWithCoinsSignsTheAdviser() {
        loginGarreza(1);
        CheckerDetailActivity d = profile("6");
        Button order = d.findViewById(R.id.btn_toorder);
        assertEquals("签约", order.getText().toString());
        // The 评 价 view is not expected before signing.
        assertNull(view(d, "评 价"));
        order.performClick();
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer.isShowing());
        assertTrue(texts(offer.getWindow().getDecorView()).contains("服务费:300金币/年(会员价:300)"));
        offer.findViewById(R.id.btn_topay).performClick();
        BuyMealActivity buy = next(d, BuyMealActivity.class);
        // User 1 starts with 0 coins, so the first submit must be refused.
        assertTrue(shows(buy, "我的金币:0"));

        buy.findViewById(R.id.gz_submit).performClick();
        awaitToast("金币不足，请先充值");
        assertFalse(buy.isFinishing());
        // A refused purchase keeps the screen open and creates no subscription.
        assertEquals(0, count("subscriptions", "userid", 1));

        // Raises the balance directly in the store: 1000 − 300 = 700, the amount checked next.
        server.garreza.store.find("users", 1).addProperty("TradePoints", "1000");
        buy.findViewById(R.id.gz_submit).performClick();
        awaitToast("签约成功");
        assertTrue(buy.isFinishing());
        assertEquals(1, count("subscriptions", "userid", 1, "checkerid", 6));
        assertEquals(1, count("users", "id", 1, "TradePoints", 700));
        // The new balance is also expected in the app's local shared preferences.
        assertEquals("700", AbSharedUtil.getString(RuntimeEnvironment.getApplication(), "TradePoints"));

        CheckerDetailActivity signed = profile("6");
        assertEquals("已签约", ((Button) signed.findViewById(R.id.btn_toorder)).getText().toString());
        MinePageActivity mine = tab(MinePageActivity.class, 3);
        mine.findViewById(R.id.mime_layout_02).performClick();
        PayCheckerActivity paid = next(mine, PayCheckerActivity.class);
        awaitShows(paid, "王老师");
        assertTrue(shows(paid, "高级理财师"));
        // Only the signed adviser is listed; 李老师 is not.
        assertFalse(shows(paid, "李老师"));
    }
}
