/*
 * Exercises the video live room with zhiboId 5 as user 1. In the details tab it likes and unlikes
 * the room, tips it with too few coins and then with enough. In the chat tab it sends a message
 * with an @ picked from the user list, and it opens the insider tab. A second room opened as user
 * 2 beforehand then shows user 1's message and leave notice. The last two tests hold the server's
 * answers while switching tabs or liking, and check the state shown on returning.
 */
package com.talvalio.activity;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.talvalio.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AtyShipinluboDetailsTest extends AdviserTestBase {

    /**
     * The ll5 choice costs 5 coins: user 1 goes from 8 to 3.
     */
    private static void tip(AtyShipinluboDetails a) {
        click(a.findViewById(R.id.ivDashang));
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.ll5).performClick();
        click(d.findViewById(R.id.tvShang));
    }

    @Test
    public void videoRoomDetailsTipChatWithAnAtAndInsiderTab() {
        loginTalvalio(2);
        // User 2 opens room 5 and enters its chat first. This screen later shows what user 1 does.
        // The lives call then logs in user 1 through home(1).
        AtyShipinluboDetails other = Robolectric.buildActivity(AtyShipinluboDetails.class, new Intent().putExtra("zhiboId", 5L)).setup().get();
        click(other.findViewById(R.id.llLiaotianshi));
        AtyInvestmentMore more = lives(R.id.tvShipin);
        row((RecyclerView) more.findViewById(R.id.rv), "收评视频直播").performClick();
        AtyShipinluboDetails a = next(more, AtyShipinluboDetails.class);
        assertTrue(shows(a, "老师：刘稳健") && shows(a, "一起复盘今日行情"));
        click(a.findViewById(R.id.ivLike));
        assertTrue(a.findViewById(R.id.ivLike).isSelected());
        assertEquals(1, count("live_praises", "live_id", 5, "user_id", 1));
        click(a.findViewById(R.id.ivLike));
        assertFalse(a.findViewById(R.id.ivLike).isSelected());
        assertEquals(0, count("live_praises", "live_id", 5));
        tip(a);
        // User 1 starts with too few coins, so the tip is refused and no rewards row is stored.
        assertEquals("余额不足", toast());
        assertEquals(0, count("rewards", "live_id", 5));
        server.beauty.store.find("users", 1).addProperty("coin", 8);
        tip(a);
        assertEquals("打赏成功", toast());
        assertEquals("1", ((TextView) a.findViewById(R.id.tvDashangCount)).getText().toString());
        // 8 − 5 = 3 coins remain, and the room's teacher, user 15, ends with 5.
        assertEquals(3, server.beauty.store.find("users", 1).get("coin").getAsInt());
        assertEquals(5, server.beauty.store.find("users", 15).get("coin").getAsInt());

        click(a.findViewById(R.id.llLiaotianshi));
        assertTrue(shows(a, "欢迎来到收评直播间") && shows(a, "老师好") && shows(a, "进入直播间"));
        ((EditText) a.findViewById(R.id.etContent)).setText("请教@");
        settle();
        ListView users = a.findViewById(R.id.listview);
        View amin = row(users, "阿明");
        assertTrue(texts(users).contains("小丽"));
        users.performItemClick(amin, users.getPositionForView(amin), 0);
        click(a.findViewById(R.id.tvSend));
        // Picking 阿明 appends the name after the @ and sends the message with receiver_id 2.
        assertEquals(1, count("chat_room_messages", "live_id", 5, "user_id", 1, "receiver_id", 2, "content", "请教@ 阿明"));
        assertTrue(shows(a, "请教@ 阿明"));

        click(a.findViewById(R.id.llNeican));
        assertTrue(shows(a, "主力动向内参") && shows(a, "新三板内参"));
        // Leaving the chat tab for the insider tab removes user 1 from chat_room_users.
        assertEquals(0, count("chat_room_users", "live_id", 5, "user_id", 1));
        // Logging in as user 2 again makes the other screen's requests go as user 2. Leaving and
        // re-entering its chat tab reloads the messages.
        loginTalvalio(2);
        click(other.findViewById(R.id.llXiangqing));
        click(other.findViewById(R.id.llLiaotianshi));
        List<String> seen = texts(other);
        int asked = seen.indexOf("请教@ 阿明");
        // The question must come after 老师好, and user 1's 离开直播间 notice must come after the
        // question.
        assertTrue(asked > seen.indexOf("老师好") && seen.subList(asked, seen.size()).contains("离开直播间"));
    }

    @Test
    public void insiderTabLeftBeforeItsListArrivesShowsItOnReturn() {
        loginTalvalio(1);
        // The insider tab is left before its list arrives, so returning to it must show the list
        // that arrived meanwhile.
        AtyShipinluboDetails a = tabsBeforeAnswers(AtyShipinluboDetails.class, new Intent().putExtra("zhiboId", 5L),
                R.id.llNeican, R.id.llXiangqing);
        click(a.findViewById(R.id.llNeican));
        assertTrue(shows(a, "主力动向内参") && shows(a, "新三板内参"));
    }

    @Test
    public void aLikeAnsweredAfterTheDetailsTabIsLeftIsShownOnReturn() {
        loginTalvalio(1);
        AtyShipinluboDetails a = Robolectric.buildActivity(AtyShipinluboDetails.class, new Intent().putExtra("zhiboId", 5L)).setup().get();
        settle();
        // The like is sent and the details tab is left before the server answers, so the answer
        // reaches a tab that is not shown.
        synchronized (server) { // holding the server's lock holds its answers back
            a.findViewById(R.id.ivLike).performClick();
            a.findViewById(R.id.llLiaotianshi).performClick();
            a.getSupportFragmentManager().executePendingTransactions();
        }
        settle();
        assertEquals(1, count("live_praises", "live_id", 5, "user_id", 1));
        click(a.findViewById(R.id.llXiangqing));
        // On returning, the details tab shows the stored like as selected.
        assertTrue(a.findViewById(R.id.ivLike).isSelected());
    }
}
