/*
 * Drives the system-notice flow against the test server: the About screen's unread badge, the
 * notice list, a notice's detail, and selecting and deleting a notice. Each test starts from
 * about() and opens the list through its row. The tests wait on the list adapter because pages
 * arrive asynchronously. Afterwards they read the server store to check which reads and deletes
 * reached it.
 */
package com.talvalio.activity;

import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.talvalio.R;
import com.talvalio.entity.AboutMsgData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MsgNotificationActivityTest extends AccountTestBase {

    @Test
    public void listOpenSelectAndDeleteNotices() {
        AboutActivity about = about();
        TextView unread = about.findViewById(R.id.about_xttzs_cir);
        // The badge counts unread notices on the server, and the list is opened only once it reads
        // 12.
        waitUntil(() -> "12".equals(unread.getText().toString()));
        MsgNotificationActivity notices = open(about, R.id.about_xttz_relative, MsgNotificationActivity.class);
        ListView list = notices.findViewById(R.id.msg_lv);
        // The first page holds ten notices, so the oldest, "欢迎使用", is not on it yet.
        waitUntil(() -> list.getAdapter().getCount() == 10);
        assertTrue(shows(notices, "系统维护通知"));
        assertFalse(shows(notices, "欢迎使用"));

        // The tap starts the detail screen asynchronously; waiting for the next started activity
        // keeps start() from finding nothing.
        list.performItemClick(list.getChildAt(0), 0, 0);
        waitUntil(() -> shadowOf(notices).peekNextStartedActivity() != null);
        AboutMsgActivity detail = start(notices, AboutMsgActivity.class);
        assertTrue(shows(detail, "系统维护通知"));
        assertTrue(shows(detail, "本周六凌晨2点至4点系统维护，期间暂停服务。"));
        // Opening a notice records one read row for notice 12 on the server.
        assertEquals(1, server.beauty.store.where("notice_reads", "notice_id", 12).size());

        assertEquals("请先选中", click(notices, R.id.msg_sc_btn));
        // The second title bar button puts the rows into check mode, and settle lets the check
        // boxes appear before one is ticked.
        notices.findViewById(R.id.titlebar_btn_right_second).performClick();
        settle();
        ((CheckBox) list.getChildAt(1).findViewById(R.id.msg_adapter_box)).setChecked(true);
        notices.findViewById(R.id.msg_sc_btn).performClick();
        // After the second row is deleted the list still holds ten, so another notice was fetched
        // to refill the page.
        waitUntil(() -> !shows(notices, "新版本上线") && list.getAdapter().getCount() == 10);
        assertTrue(shows(notices, "系统维护通知"));
        assertEquals(1, server.beauty.store.where("notice_deletes", "notice_id", 11).size());
        AboutActivity back = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // A fresh About screen reloads the count: 12 unread, less notice 12 now read and notice 11
        // deleted, leaves 10.
        waitUntil(() -> "10".equals(((TextView) back.findViewById(R.id.about_xttzs_cir)).getText().toString()));
    }

    @Test
    public void aNoticeOpenedAfterLoadingMoreIsNotListedTwice() {
        AboutActivity about = about();
        about.findViewById(R.id.about_xttz_relative).performClick();
        ActivityController<MsgNotificationActivity> c = Robolectric.buildActivity(MsgNotificationActivity.class,
                nextIntent(about, MsgNotificationActivity.class)).setup();
        MsgNotificationActivity notices = c.get();
        ListView list = notices.findViewById(R.id.msg_lv);
        waitUntil(() -> list.getAdapter().getCount() == 10);
        // Pulling up loads the second page, which takes the adapter from 10 to 12.
        pullUp(notices.findViewById(R.id.msg_refreshlayout));
        waitUntil(() -> list.getAdapter().getCount() == 12);
        list.performItemClick(list.getChildAt(0), 0, 0);
        waitUntil(() -> shadowOf(notices).peekNextStartedActivity() != null);
        // Cycling the controller through stop and restart makes the list reload, as it does when
        // the detail screen returns.
        c.pause().stop().restart().start().resume(); // 看完通知回来，列表重新加载
        waitUntil(() -> list.getAdapter().getCount() != 12);
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) ids.add(((AboutMsgData) list.getAdapter().getItem(i)).getId());
        // The set of ids is as large as the list only when no notice appears twice; on failure the
        // message prints the ids.
        assertEquals(ids.toString(), new HashSet<>(ids).size(), ids.size());
    }
}
