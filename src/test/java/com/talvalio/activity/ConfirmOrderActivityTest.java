/*
 * Pays for services through the order confirmation screen. Each flow starts on a product screen,
 * accepts its price dialog, pays with one radio option through pay(), and then checks the server
 * store for orders, coins and access rows. Paying with the balance completes at once, deducts the
 * price and grants the sign, live or course access. A third-party payment depends on
 * PayStandIn.billing, and only a billing that takes the money leads to the voucher screen. A
 * refusal leaves the order count and the balance unchanged.
 */
package com.talvalio.activity;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;

import com.google.gson.JsonObject;
import com.standin.pay.PayStandIn;
import com.talvalio.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 付费：签约老师、解锁直播和课程，余额不足时拒绝，第三方支付交给支付服务。 */
@RunWith(RobolectricTestRunner.class)
public class ConfirmOrderActivityTest extends PayTestBase {

    @Test
    public void signAnAdviserWithTheBalanceThenChatAndARefusalWhenTooLittleIsLeft() {
        // With 1000 coins, the 700 sign leaves 300, which is short of the 800 the second adviser
        // costs further down.
        coins(2, 1000);
        MainActivity main = home(2);
        main.findViewById(R.id.tv_adviser_more).performClick();
        AdviserActivity list = next(main, AdviserActivity.class);
        RecyclerView rv = list.findViewById(R.id.rv);
        row(rv, "李慧敏").findViewById(R.id.tv_signed).performClick();
        assertTrue(dialog().contains("签约[李慧敏]需要花费700.0金币"));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
        ConfirmOrderActivity confirm = confirm(list);
        assertTrue(shows(confirm, "支付[李慧敏]服务费") && shows(confirm, "可用余额1000.0金币"));
        // With enough coins, the order is stored as status "2" and the balance drops by exactly
        // the price.
        pay(confirm, R.id.rb_pay_balance, list);
        JsonObject order = lastOrder(2);
        assertEquals("2", order.get("order_status").getAsString());
        assertEquals(300, coins(2), 0);
        assertEquals(1, count("signs", "user_id", 2, "teacher_id", 12));
        // The voucher screen shows the new order's number and the amount paid.
        PayFinishActivity voucher = next(confirm, PayFinishActivity.class);
        assertTrue(shows(voucher, order.get("order_no").getAsString()) && shows(voucher, "700.0"));

        // Once signed, the same button opens the chat, and a freshly loaded adviser list labels
        // that adviser with the consult action.
        row(rv, "李慧敏").findViewById(R.id.tv_signed).performClick();
        assertEquals(ChatActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.tv_adviser_more).performClick();
        AdviserActivity again = next(main, AdviserActivity.class);
        assertTrue(texts(row((RecyclerView) again.findViewById(R.id.rv), "李慧敏")).contains("咨询我"));

        // This sign fails on balance: the confirm screen stays open, no coins move, and neither a
        // second order nor a sign row is written.
        row(rv, "张远航").findViewById(R.id.tv_signed).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
        confirm = confirm(list);
        pay(confirm, R.id.rb_pay_balance, list);
        assertEquals("余额不足", toast());
        assertFalse(confirm.isFinishing());
        assertEquals(300, coins(2), 0);
        assertEquals(1, orders(2).size());
        assertEquals(0, count("signs", "user_id", 2, "teacher_id", 13));
    }

    /** The home live pager's card of a live (paging to it). */
    private static View homeLive(MainActivity main, String title) {
        // ViewPager keeps only the pages near the current one as children, so the loop pages
        // through the first six positions and searches the children laid out at each one. If the
        // title is not found within that bound, the test fails.
        ViewPager pager = main.findViewById(R.id.vp_investment);
        for (int i = 0; i < 6; i++) {
            pager.setCurrentItem(i);
            for (int c = 0; c < pager.getChildCount(); c++) {
                if (texts(pager.getChildAt(c)).contains(title)) return pager.getChildAt(c).findViewById(R.id.llHomeJiangtang);
            }
        }
        throw new AssertionError(title);
    }

    @Test
    public void unlockAReportFromHomeAnInsiderLiveFromItsSummaryAndAVipCourse() {
        coins(2, 2000);
        MainActivity main = home(2);
        // The report first needs its teacher signed (800) and then its own 30-coin unlock. A third
        // click, with both in place, starts the live with id 3.
        homeLive(main, "六月投资月报").performClick();
        assertTrue(dialog().contains("签约[张远航]需要花费800.0金币"));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
        pay(confirm(main), R.id.rb_pay_balance, main);
        homeLive(main, "六月投资月报").performClick();
        assertTrue(dialog().contains("观看[月投资报告]需要花费30.0金币"));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
        pay(confirm(main), R.id.rb_pay_balance, main);
        assertEquals(1, count("live_access", "user_id", 2, "live_id", 3));
        homeLive(main, "六月投资月报").performClick();
        assertEquals(3, shadowOf(main).getNextStartedActivity().getLongExtra("livingId", 0));

        main.findViewById(R.id.tv_investment_more).performClick();
        AtyInvestmentMore more = next(main, AtyInvestmentMore.class);
        click(more.findViewById(R.id.tvShipin));
        row((RecyclerView) more.findViewById(R.id.rv), "主力动向内参").performClick();
        AtyNeicanSummary summary = next(more, AtyNeicanSummary.class);
        // The insider live is unlocked from its summary page. After payment the summary goes on to
        // the recorded-video detail, and access to live 4 is stored.
        summary.findViewById(R.id.tvDingyue).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
        pay(confirm(summary), R.id.rb_pay_balance, summary);
        assertEquals(AtyShipinluboDetails.class.getName(), shadowOf(summary).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, count("live_access", "user_id", 2, "live_id", 4));

        main.findViewById(R.id.rb_main_school).performClick();
        settle();
        ((GridView) main.findViewById(R.id.scholl_type_gv)).performItemClick(null, 0, 0);
        SchoolActivity school = next(main, SchoolActivity.class);
        GridView grid = school.findViewById(R.id.school_mygv);
        grid.performItemClick(null, 1, 0);
        assertTrue(dialog().contains("VIP专享课程"));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
        pay(confirm(school), R.id.rb_pay_balance, school);
        // 2000 minus the sign (800), the report (30), the insider live (50) and the VIP course
        // (199) leaves 921.
        assertEquals(2000 - 800 - 30 - 50 - 199, coins(2), 0);
        grid.performItemClick(null, 1, 0);
        InfoDetailActivity course = next(school, InfoDetailActivity.class);
        waitUntil(() -> shows(course, "VIP量化选股"));
        // Four orders in the store, one per purchase made in this test.
        assertEquals(4, orders(2).size());
    }

    @Test
    public void aReportBoughtFromTheTeachersHeaderBeforeHisLivesTabIsOpened() {
        coins(2, 100);
        loginTalvalio(2);
        // Signing first means the header's live button goes straight to the report's price dialog.
        // The report bought there must still be listed once the lives tab is opened.
        signed(2, 13);
        TeacherDetailActivity page = teacher(13);
        page.findViewById(R.id.iv_living).performClick();
        assertTrue(dialog().contains("观看[月报]需要花费30金币"));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
        pay(confirm(page), R.id.rb_pay_balance, page);
        assertEquals(1, count("live_access", "user_id", 2, "live_id", 3));
        click(page.findViewById(R.id.tv_living));
        assertTrue(shows(page, "六月投资月报"));
    }

    @Test
    public void aThirdPartyPayLeavesTheOrderUnpaidAndOnlyABillingThatTakesTheMoneyShowsTheVoucher() {
        coins(2, 100);
        MainActivity main = home(2);
        main.findViewById(R.id.rb_main_school).performClick();
        settle();
        ((GridView) main.findViewById(R.id.scholl_type_gv)).performItemClick(null, 0, 0);
        SchoolActivity school = next(main, SchoolActivity.class);
        ((GridView) school.findViewById(R.id.school_mygv)).performItemClick(null, 2, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
        ConfirmOrderActivity confirm = confirm(school);
        // Under the default billing, the first third-party option leaves the order at status "1"
        // with pay_type 1, takes no coins and grants no course access.
        pay(confirm, R.id.rb_pay_ali, school);
        assertEquals("支付未完成", toast());
        assertFalse(confirm.isFinishing());
        JsonObject order = lastOrder(2);
        assertEquals("1", order.get("order_status").getAsString());
        assertEquals(1, order.get("pay_type").getAsInt());
        assertEquals(100, coins(2), 0);
        assertEquals(0, count("course_access", "user_id", 2));

        // With billing set to PAID, the second third-party option reaches the voucher. The store
        // then holds two category-4 orders with status "1" for user 2, and the balance stays 100
        // because coins are not used.
        PayStandIn.billing = PAID;
        pay(confirm, R.id.rb_pay_wx, school);
        assertTrue(shows(next(confirm, PayFinishActivity.class), lastOrder(2).get("order_no").getAsString()));
        assertEquals(2, count("orders", "user_id", 2, "order_status", "1", "category", 4));
        assertEquals(100, coins(2), 0);
    }

    @Test
    public void anOrderNeedsALoginAKnownProductAndSomethingNotYetBought() {
        // The intent carries the category, product id, price and name that a product screen would
        // pass.
        Intent live = new Intent(RuntimeEnvironment.getApplication(), ConfirmOrderActivity.class)
                .putExtra("category", 3).putExtra("product_id", 4L).putExtra("money", 50.0).putExtra("name", "支付内参");
        Robolectric.buildActivity(ConfirmOrderActivity.class, live).setup();
        settle();
        // With nobody logged in, the screen only asks for a relogin.
        assertEquals("请重新登录", toast());

        loginTalvalio(2);
        coins(2, 100);
        // A live_access row for live 4 makes the product count as bought, so payment is refused
        // before any order is created.
        JsonObject access = new JsonObject();
        access.addProperty("user_id", 2);
        access.addProperty("live_id", 4);
        server.beauty.store.insert("live_access", access);
        ConfirmOrderActivity bought = Robolectric.buildActivity(ConfirmOrderActivity.class, live).setup().get();
        settle();
        click(bought.findViewById(R.id.btn_pay));
        assertEquals("产品已经购买", toast());
        ConfirmOrderActivity unknown = Robolectric.buildActivity(ConfirmOrderActivity.class,
                new Intent(live).putExtra("product_id", 99L)).setup().get();
        settle();
        click(unknown.findViewById(R.id.btn_pay));
        assertEquals("商品不存在", toast());
        // Neither refusal writes an order or touches the 100 coins.
        assertEquals(0, orders(2).size());
        assertEquals(100, coins(2), 0);
    }
}
