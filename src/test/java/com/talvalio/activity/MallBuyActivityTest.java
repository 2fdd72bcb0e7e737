/*
 * Buys a fixed-income product through the detail, buy, confirm and pay screens. `buy` opens the
 * detail page, presses buy, enters an amount, picks a coupon by list position and submits. The
 * first test is refused below the product's starting amount, then pays 6000 with a coupon from the
 * balance and checks the coins, the used coupon, the purchase record and the order. The second
 * test picks a coupon whose own threshold is above the amount; payment is refused and nothing
 * changes.
 */
package com.talvalio.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.talvalio.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** 购买理财产品：不低于起投金额，可用一张丽人券，余额支付后记入产品的购买记录。 */
@RunWith(RobolectricTestRunner.class)
public class MallBuyActivityTest extends PayTestBase {

    /** The product page as search opens it, then "buy" with an amount and the coupon at a position of the list. */
    private static MallBuyActivity buy(long productId, String amount, int coupon) {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), MallDetailActivity.class).putExtra("productId", productId);
        MallDetailActivity detail = Robolectric.buildActivity(MallDetailActivity.class, open).setup().get();
        settle();
        detail.findViewById(R.id.btn_buy).performClick();
        MallBuyActivity buy = next(detail, MallBuyActivity.class);
        ((EditText) buy.findViewById(R.id.et_amount)).setText(amount);
        settle();
        ((RecyclerView) buy.findViewById(R.id.rv_ticket)).getChildAt(coupon).performClick();
        buy.findViewById(R.id.btn_buy).performClick();
        return buy;
    }

    @Test
    public void buyAProductWithACouponAndTheBalance() {
        loginTalvalio(1);
        coins(1, 6000);
        MallBuyActivity buy = buy(2, "3000", 0);
        // Product 2 starts at 5000, so 3000 is refused before any order is made.
        assertEquals("投资金额不能低于起投金额5000.0元", toast());
        ((EditText) buy.findViewById(R.id.et_amount)).setText("6000");
        settle();
        ((RecyclerView) buy.findViewById(R.id.rv_ticket)).getChildAt(0).performClick();
        buy.findViewById(R.id.btn_buy).performClick();
        ConfirmOrderActivity confirm = confirm(buy);
        // 6000 minus the 20 coupon leaves 5980 to pay.
        assertTrue(shows(confirm, "购买[季季丰]") && shows(confirm, "5980.0") && shows(confirm, "使用丽人券20.0元"));
        pay(confirm, R.id.rb_pay_balance, buy);
        assertTrue(buy.isFinishing());
        // 6000 coins minus the 5980 paid leaves 20.
        assertEquals(20, coins(1), 0);
        assertEquals(1, count("tickets", "id", 11, "used", 1));
        assertEquals(1, count("product_buys", "user_id", 1, "product_id", 2, "money", 6000.0));
        JsonObject order = lastOrder(1);
        assertEquals(1, order.get("category").getAsInt());
        assertEquals("2", order.get("order_status").getAsString());
    }

    @Test
    public void aCouponBelowItsStartingAmountIsRefused() {
        loginTalvalio(1);
        coins(1, 2000);
        MallBuyActivity buy = buy(1, "1000", 2);
        pay(confirm(buy), R.id.rb_pay_balance, buy);
        assertEquals("丽人券无效", toast());
        assertEquals(2000, coins(1), 0);
        assertEquals(0, count("tickets", "used", 1));
        // The order count staying at 44 shows the refused payment added no order.
        assertEquals(44, orders(1).size());
    }
}
