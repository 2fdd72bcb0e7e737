/*
 * Opens a text live room from the live list and checks its title, host, messages and an image
 * message, then praises one message and checks both the count on screen and the stored praise. A
 * message added to the store appears only after the new-live broadcast reloads the room. A second
 * test pulls up before the room's answers arrive and checks that the list still ends with the
 * room's two messages.
 */
package com.talvalio.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.talvalio.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class InvestmentDetailActivityTest extends AdviserTestBase {

    @Test
    public void textLiveRoomShowsMessagesPraisesOneAndReloadsOnANewLive() {
        AtyInvestmentMore more = lives(R.id.tvTuwen);
        row((RecyclerView) more.findViewById(R.id.rv), "早盘实战直播").performClick();
        InvestmentDetailActivity a = next(more, InvestmentDetailActivity.class);
        assertTrue(shows(a, "王立诚") && shows(a, "一起复盘今日行情") && shows(a, "早盘低开，关注银行板块") && shows(a, "半小时K线图"));
        RecyclerView rv = a.findViewById(R.id.rv);
        // The praise target is the row's `ll` view; afterwards the row shows 1 and one praise row
        // links message 2 to user 1.
        click(row(rv, "半小时K线图").findViewById(R.id.ll));
        assertEquals("1", ((TextView) row(rv, "半小时K线图").findViewById(R.id.tv_praise_num)).getText().toString());
        assertEquals(1, count("live_message_praises", "message_id", 2, "user_id", 1));

        JsonObject m = new JsonObject();
        m.addProperty("live_id", 1);
        m.addProperty("content", "午盘收评：银行领涨");
        m.addProperty("cover", "");
        m.addProperty("create_time", Store.now());
        server.beauty.store.insert("live_messages", m);
        // Inserting into the store alone does not update the screen; the broadcast with `senderId`
        // is what makes it reload.
        assertFalse(shows(a, "午盘收评：银行领涨"));
        a.sendBroadcast(new Intent(InvestmentDetailActivity.NEW_LIVE_BROADCAST_ACTION).putExtra("senderId", 1L));
        settle();
        assertTrue(shows(a, "午盘收评：银行领涨"));
    }

    @Test
    public void aPullUpBeforeTheRoomArrivesIsIgnored() {
        loginTalvalio(1);
        InvestmentDetailActivity a = beforeAnswers(InvestmentDetailActivity.class, new Intent().putExtra("livingId", 1L),
                t -> pullUp(t.findViewById(R.id.srl)));
        // Two items means the early pull-up neither duplicated nor dropped the room's messages.
        assertEquals(2, ((RecyclerView) a.findViewById(R.id.rv)).getAdapter().getItemCount());
    }
}
