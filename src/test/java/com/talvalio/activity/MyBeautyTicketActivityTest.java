/*
 * Checks the Me tab's coupon count, the coupon list, a second list reached through ll_available,
 * and the link to the rules page. Ticket 1 is marked used on the server first, so the count and
 * the lists are built from that changed row. The second test opens the list without a login.
 */
package com.talvalio.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.talvalio.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 我的丽人券：可用的和已过期的，以及使用规则。 */
@RunWith(RobolectricTestRunner.class)
public class MyBeautyTicketActivityTest extends PayTestBase {

    @Test
    public void seeMyAvailableAndExpiredCouponsAndTheirRules() {
        // Marking ticket 1 before home loads means the Me tab and the list read the altered row.
        server.beauty.store.find("tickets", 1).addProperty("used", 1);
        MainActivity main = home(1);
        main.findViewById(R.id.rb_main_my).performClick();
        settle();
        assertEquals("10", ((TextView) main.findViewById(R.id.tv_beauty_ticket)).getText().toString());
        main.findViewById(R.id.ll_beauty_ticket).performClick();
        MyBeautyTicketActivity tickets = next(main, MyBeautyTicketActivity.class);
        RecyclerView rv = tickets.findViewById(R.id.rv);
        assertEquals(10, rv.getAdapter().getItemCount());
        assertTrue(shows(tickets, "理财抵扣券") && shows(tickets, "满5000.0元可用"));
        // After the tap on ll_available the adapter is refilled with two tickets, one of them
        // showing "已过期".
        click(tickets.findViewById(R.id.ll_available));
        assertEquals(2, rv.getAdapter().getItemCount());
        assertTrue(shows(tickets, "新手体验券") && shows(tickets, "已过期"));

        tickets.findViewById(R.id.ll_rule).performClick();
        // The rules view hands its title and page URL to the next screen as intent extras instead
        // of loading the page itself.
        Intent rules = shadowOf(tickets).getNextStartedActivity();
        assertEquals("使用规则", rules.getStringExtra("title"));
        assertTrue(rules.getStringExtra("url").endsWith("/beauty/system/getH5Detail/3/0/0"));
    }

    @Test
    public void couponsNeedALogin() {
        Robolectric.buildActivity(MyBeautyTicketActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyBeautyTicketActivity.class)).setup();
        settle();
        // Without a login the list answers only with the relogin toast.
        assertEquals("请重新登录", toast());
    }
}
