/*
 * Drives a recharge for user 2 from the Me tab. An empty amount is refused, and 100 goes to
 * ConfirmOrderActivity, where the balance option is hidden. The default billing leaves the order
 * unpaid with status "1". After PAID is swapped in, a WeChat payment finishes the recharge screen
 * and opens PayFinishActivity. The order history tab then lists both orders.
 */
package com.talvalio.activity;

import android.widget.EditText;
import android.widget.ListView;

import com.standin.pay.PayStandIn;
import com.talvalio.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** 账户充值：交给支付服务，未支付的订单留在充值记录里。 */
@RunWith(RobolectricTestRunner.class)
public class RechargeActivityTest extends OrderListTestBase {

    @Test
    public void rechargeThroughTheBillingAndSeeTheHistory() {
        MainActivity main = home(2);
        main.findViewById(R.id.rb_main_my).performClick();
        settle();
        main.findViewById(R.id.tv_recharge).performClick();
        RechargeActivity recharge = next(main, RechargeActivity.class);
        recharge.findViewById(R.id.btn_recharge).performClick();
        assertEquals("请输入充值金额", toast());
        ((EditText) recharge.findViewById(R.id.et_amount)).setText("100");
        recharge.findViewById(R.id.btn_recharge).performClick();
        ConfirmOrderActivity confirm = confirm(recharge);
        assertFalse(confirm.findViewById(R.id.rb_pay_balance).isShown());
        pay(confirm, R.id.rb_pay_ali, recharge);
        assertEquals("支付未完成", toast());
        // The default billing reports no payment, so the newest order keeps order_status "1".
        assertEquals("1", lastOrder(2).get("order_status").getAsString());
        PayStandIn.billing = PAID;
        pay(confirm, R.id.rb_pay_wx, recharge);
        assertTrue(recharge.isFinishing());
        assertTrue(shows(next(confirm, PayFinishActivity.class), "账户充值"));
        // The store's coin balance for user 2 stays 0 even after the paid recharge.
        assertEquals(0, coins(2), 0);

        MyOrderActivity orders = myOrders(main);
        ListView history = tab(orders, 3);
        // Two orders, the unpaid one and the paid one. Row 0 carries the unpaid text, and its
        // detail shows the WeChat pay type and the order number of user 2's last stored order.
        assertEquals(2, history.getCount());
        assertTrue(texts(history.getChildAt(0)).contains("充值100.0金币") && texts(history.getChildAt(0)).contains("未付款"));
        history.performItemClick(null, 0, 0);
        MyOrderRechargeActivity detail = next(orders, MyOrderRechargeActivity.class);
        assertTrue(shows(detail, "微信支付") && shows(detail, lastOrder(2).get("order_no").getAsString()));
    }
}
