/*
 * Tests the messages screen reached from the mine tab. It covers the notices list with unread
 * marks, opening a notice into NoticeContentActivity (which records a read), the replies tab, and
 * paging of notices by pull-down and pull-up. The h2000dp qualifier makes the screen 2000dp tall
 * so that more list rows are laid out at once. Both tests go through open, which returns only
 * after the first notice is shown.
 */
package com.garreza.activity;

import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.google.gson.JsonParser;
import com.talvalio.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 我的消息: notices (a page, unread marks) and replies; a notice opens, is marked read and its load dialog closes. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class HomeMessageTest extends PrivateTestBase {

    /**
     * Climbs one level from the view showing the title to its parent, which the tests treat as the
     * list row. If no view shows the title, this throws.
     */
    private static View row(HomeMessage home, String title) {
        return (View) view(home, title).getParent();
    }

    /** 我的消息 opened from the mine tab, once its notices have arrived. */
    private static HomeMessage open(MinePageActivity mine) {
        mine.findViewById(R.id.mime_layout_01).performClick();
        HomeMessage home = next(mine, HomeMessage.class);
        // Idles the main looper for three seconds of simulated time so that delayed work queued by
        // the new screen runs before the wait for notices starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        awaitShows(home, "你的帖子被设为精华");
        return home;
    }

    @Test
    public void noticesAndRepliesListedAndNoticeMarkedRead() {
        loginGarreza(1);
        MinePageActivity mine = tab(MinePageActivity.class, 3);
        HomeMessage home = open(mine);
        assertTrue(shows(home, "金币充值送好礼"));
        // User 1 sees 金币充值送好礼 but not 社区发帖规范, so the list is filtered per user.
        assertFalse(shows(home, "社区发帖规范"));
        View notice = row(home, "你的帖子被设为精华");
        // Clicking the row must open the notice, close the ab_dialog fragment, load the notice
        // page into the WebView and write one noticereads row for user 1 and notice 3.
        assertNotNull(view(notice, "未读"));
        ((ListView) notice.getParent()).performItemClick(notice, 0, 0);
        NoticeContentActivity content = next(home, NoticeContentActivity.class);
        await(() -> content.getFragmentManager().findFragmentByTag("ab_dialog") == null);
        assertEquals("http://api.app.example/notice/3.html", shadowOf((WebView) content.findViewById(R.id.web_notice)).getLastLoadedUrl());
        assertEquals(1, count("noticereads", "userid", 1, "noticeid", 3));

        RadioGroup tabs = home.findViewById(R.id.radioGroup_jieyue);
        tabs.getChildAt(1).performClick();
        awaitShows(home, "回复我的帖子:今天大盘怎么看");
        assertTrue(shows(home, "回复我的评论:仓位已经降到三成") && shows(home, "回复   仓位控制得好"));

        // Opening the screen again reloads the notices: notice 3 has lost its 未读 mark while other
        // unread notices keep theirs.
        HomeMessage again = open(mine);
        assertNull(view(row(again, "你的帖子被设为精华"), "未读"));
        assertNotNull(view(row(again, "丽人理财3.0上线"), "未读"));
    }

    @Test
    public void noticesRefreshOnEachPullDownAndAddTheNextPageOnPullUp() {
        loginGarreza(1);
        MinePageActivity mine = tab(MinePageActivity.class, 3);
        HomeMessage home = open(mine);
        // Two parent steps up from the row reach the container that pull acts on.
        View notices = (View) row(home, "你的帖子被设为精华").getParent().getParent();
        for (String title : new String[]{"五一假期服务安排", "新版积分规则"}) {
            // Each notice with userid 0 is inserted first and must appear after its own pull-down,
            // which shows that every refresh fetches again.
            server.garreza.store.insert("notices", new JsonParser().parse("{\"userid\": 0, \"title\": \"" + title
                    + "\", \"link_url\": \"http://api.app.example/notice/9.html\", \"add_time\": \"2016-03-16 09:00\"}").getAsJsonObject());
            pull(notices, true);
            awaitShows(home, title);
        }
        // A pull-up adds the next page, bringing in 春节假期服务安排 while the newly inserted titles stay
        // listed.
        pull(notices, false);
        awaitShows(home, "春节假期服务安排");
        assertTrue(shows(home, "新版积分规则"));
    }
}
