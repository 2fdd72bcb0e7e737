/*
 * Checks the order list screen's four tabs. Paying an adviser sign from the balance creates an
 * order, which the signs tab then lists next to the courses and products tabs. Each order's
 * detail, renewal, evaluation and deletion are checked from there. tab() and myOrders() come from
 * the base class and switch tabs or open the screen, while answered() waits for server replies.
 * The second test taps delete on two rows in quick succession and checks that the removed rows are
 * the ones tapped.
 */
package com.talvalio.activity;

import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.talvalio.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 我的订单：四个标签的订单、详情、删除、续签、评价。 */
@RunWith(RobolectricTestRunner.class)
public class MyOrderActivityTest extends OrderListTestBase {

    @Test
    public void theFourTabsListMyOrdersOpenDetailsDeleteRenewAndEvaluate() {
        // A balance of 2000 pays for both the sign and its renewal.
        coins(1, 2000);
        MainActivity main = home(1);
        main.findViewById(R.id.tv_adviser_more).performClick();
        AdviserActivity advisers = next(main, AdviserActivity.class);
        row((RecyclerView) advisers.findViewById(R.id.rv), "李慧敏").findViewById(R.id.tv_signed).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
        pay(confirm(advisers), R.id.rb_pay_balance, advisers);
        // The sign's end date is kept so the renewal can be compared with it.
        String signedUntil = server.beauty.store.where("signs", "user_id", 1).get(0).get("end_date").getAsString();

        MyOrderActivity orders = myOrders(main);
        ListView signs = tab(orders, 0);
        assertEquals(10, signs.getCount());
        View paid = signs.getChildAt(0);
        // The new sign is the first row and already shows as paid.
        assertTrue(texts(paid).contains("李慧敏") && texts(paid).contains("已付款"));
        signs.performItemClick(null, 0, 0);
        assertTrue(shows(next(orders, MyOrderSignActivity.class), "余额支付"));
        click(paid.findViewById(R.id.order_renew));
        ConfirmOrderActivity renew = confirm(orders);
        assertTrue(shows(renew, "签约[李慧敏]服务费"));
        pay(renew, R.id.rb_pay_balance, orders);
        // The two balance payments took the balance from 2000 down to 600.
        assertEquals(600, coins(1), 0);
        String renewed = server.beauty.store.where("signs", "user_id", 1).get(0).get("end_date").getAsString();
        // Renewal extends the end date by one year: the year grows by one and the month and day
        // stay the same.
        assertEquals(Integer.parseInt(signedUntil.substring(0, 4)) + 1, Integer.parseInt(renewed.substring(0, 4)));
        assertEquals(renewed.substring(5), signedUntil.substring(5));
        // populateItems rebinds the ListView children, so the rows show the server state after the
        // renewal.
        shadowOf(signs).populateItems();
        signs.getChildAt(0).findViewById(R.id.order_evaluate).performClick();
        assertEquals(12, shadowOf(orders).getNextStartedActivity().getLongExtra("teacherId", 0));
        // Order 11 is the unpaid row at position 2, and its order number is read first so the
        // server can be checked after the deletion.
        String unpaid = server.beauty.store.find("orders", 11).get("order_no").getAsString();
        assertTrue(texts(signs.getChildAt(2)).contains("未付款"));
        click(signs.getChildAt(2).findViewById(R.id.order_del));
        assertEquals("删除订单成功", toast());
        assertEquals(0, count("orders", "order_no", unpaid));

        ListView courses = tab(orders, 1);
        assertEquals(10, courses.getCount());
        courses.performItemClick(null, 0, 0);
        assertTrue(shows(next(orders, MyOrderSchoolActivity.class), "VIP量化选股"));
        courses.performItemClick(null, 1, 0);
        MyOrderMonthlyActivity live = next(orders, MyOrderMonthlyActivity.class);
        assertTrue(shows(live, "新三板内参"));
        click(live.findViewById(R.id.scholl_detail));
        assertTrue(shows(next(live, AtyNeicanSummary.class), "新三板内参"));
        ListView products = tab(orders, 2);
        assertEquals(10, products.getCount());
        View refresh = (View) products.getParent(); // one drag up loads the next page once
        pullUp(refresh);
        // The extra move event continues the drag, and the count of 11 shows that the next page
        // arrived only once.
        refresh.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, 50, 90, 0));
        answered();
        assertEquals(11, products.getCount());
        products.performItemClick(null, 0, 0);
        assertTrue(shows(next(orders, MyOrderProductActivity.class), "年年享"));
    }

    @Test
    public void twoQuickDeletesRemoveTheRowsTapped() {
        MyOrderActivity orders = myOrders(home(1));
        for (int t = 0; t < 2; t++) {
            ListView list = tab(orders, t);
            // Row 3's texts are kept to find where that row lands after rows 1 and 2 are gone.
            List<String> kept = texts(list.getChildAt(3));
            list.getChildAt(1).findViewById(R.id.order_del).performClick();
            sleep(200); // the first answer waits on the main thread while the second row is deleted
            // The first deletion has not been applied yet, so position 2 still holds the third of
            // the original rows.
            list.getChildAt(2).findViewById(R.id.order_del).performClick();
            answered();
            shadowOf(list).populateItems();
            assertEquals(8, list.getCount());
            // Of ten rows, rows 1 and 2 are removed, which leaves eight and moves the old row 3 to
            // position 1.
            assertEquals(kept, texts(list.getChildAt(1)));
        }
    }
}
