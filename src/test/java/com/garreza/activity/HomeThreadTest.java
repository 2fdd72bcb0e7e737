/*
 * Tests HomeThread, which lists the logged-in user's threads and replies. Opening an item passes
 * its threadId as a String extra. A long press asks for confirmation, and only the positive button
 * removes the thread from the store. Deleting the last thread empties the grid. The second test
 * adds ten threads so that a second page is needed, starts offline to reach the retry paths, and
 * finally recreates the activity.
 */
package com.garreza.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.google.gson.JsonObject;
import com.talvalio.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** My threads and replies: list, open, delete after the confirm dialog (the last one too), retry, rotate. */
@RunWith(RobolectricTestRunner.class)
public class HomeThreadTest extends BarTestBase {

    /** Long-presses my thread and answers the confirm dialog. */
    private static void delete(HomeThread home, String subject, int button) {
        // delete long-presses the grid item and then expects the newest dialog to be an
        // AlertDialog with the delete question. button is a DialogInterface constant:
        // BUTTON_NEGATIVE keeps the thread and BUTTON_POSITIVE deletes it. Each settle lets the
        // dialog appear or the request finish.
        View grid = home.findViewById(R.id.staggeredGridView1);
        item(grid, subject).performLongClick();
        settle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("是否删除该帖子", shadowOf(dialog).getMessage().toString());
        dialog.getButton(button).performClick();
        settle();
    }

    @Test
    public void listOpenAndDeleteMyThreads() {
        loginGarreza(1);
        HomeThread home = start(HomeThread.class);
        awaitShows(home, "今天大盘怎么看");
        awaitShows(home, "货币基金还能买吗");
        view(home, "货币基金还能买吗").performClick();
        // nextIntent reads the intent started by the click, and for this thread it must carry
        // threadId "8".
        assertEquals("8", nextIntent(home, ThreadContentActivity.class).getStringExtra("threadId"));

        ((RadioGroup) home.findViewById(R.id.radioGroup_jieyue)).getChildAt(1).performClick();
        awaitShows(home, "坚持就是胜利");
        ListView posts = home.findViewById(R.id.topListView);
        // The replies tab holds five posts, and the time is shown in the stored form, for example
        // 2016/03/15 12:30:00.
        assertEquals(5, posts.getAdapter().getCount());
        assertEquals("2016/03/15 12:30:00", text(item(posts, "坚持就是胜利"), R.id.txt_posttime));
        posts.performItemClick(item(posts, "坚持就是胜利"), 0, 0);
        assertEquals("7", nextIntent(home, ThreadContentActivity.class).getStringExtra("threadId"));

        ((RadioGroup) home.findViewById(R.id.radioGroup_jieyue)).getChildAt(0).performClick();
        // Cancelling first proves that the negative button sends no delete: thread 8 is still in
        // the store.
        delete(home, "货币基金还能买吗", DialogInterface.BUTTON_NEGATIVE);
        assertNotNull(server.garreza.store.find("threads", 8));
        delete(home, "货币基金还能买吗", DialogInterface.BUTTON_POSITIVE);
        awaitToast("删除成功");
        assertNull(server.garreza.store.find("threads", 8));
        await(() -> view(home, "货币基金还能买吗") == null);
        // The remaining thread stays listed after the other is removed.
        awaitShows(home, "今天大盘怎么看");

        // 删掉最后一个帖子：列表空了
        delete(home, "今天大盘怎么看", DialogInterface.BUTTON_POSITIVE);
        awaitToast("删除成功");
        await(() -> view(home.findViewById(R.id.staggeredGridView1), "今天大盘怎么看") == null);
    }

    /** Offline: the threads page offers a retry, a failed next page is asked again; a rotation keeps the list. */
    @Test
    public void failedLoadsAreRetriedAndRotationKeepsMyThreads() {
        loginGarreza(1);
        // Each copy of thread 1 gets its own subject and a later time. For example, i=1 gives
        // 09:11:00 and i=10 gives 09:20:00. The test then expects 新帖10 before any scrolling and
        // 货币基金还能买吗 only after scrolling down.
        for (int i = 1; i <= 10; i++) {
            JsonObject t = server.garreza.store.find("threads", 1).deepCopy();
            t.addProperty("Subject", "新帖" + i);
            t.addProperty("DateCreated", "2016/03/16 09:" + (10 + i) + ":00");
            server.garreza.store.insert("threads", t);
        }
        ActivityController<HomeThread> controller = Robolectric.buildActivity(HomeThread.class);
        // setup and the first answer happen while offline, so the load fails and the busy text is
        // not left showing. retry then fetches the page.
        offline(() -> {
            controller.setup();
            answered();
        });
        HomeThread home = controller.get();
        assertFalse(shows(home, "正在查询,请稍候"));
        retry(home);
        awaitShows(home, "新帖10");

        View grid = home.findViewById(R.id.staggeredGridView1);
        // Scrolling to the bottom offline makes the next-page request fail. Scrolling up and down
        // again online must request that page again.
        offline(() -> {
            grid.scrollTo(0, 100000);
            answered();
        });
        grid.scrollTo(0, 0);
        grid.scrollTo(0, 100000);
        awaitShows(home, "货币基金还能买吗");
        // 翻到第二页后删帖：刷新从第一页起
        delete(home, "货币基金还能买吗", DialogInterface.BUTTON_POSITIVE);
        // Waits until 今天大盘怎么看, which only appeared once the second page loaded, is no longer in
        // the grid.
        await(() -> view(grid, "今天大盘怎么看") == null);

        // A rotation-style recreate must show the first page again.
        controller.recreate();
        awaitShows(controller.get(), "新帖10");
    }
}
