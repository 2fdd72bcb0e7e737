/*
 * Drives the bar screens for user 2 against the server's seeded data. The first test follows bar 2
 * from its HomeBar page and checks that the follow appears in the followed-bars grid of both
 * HomeForum and SelectBarActivity. It then unfollows the bar and checks that the grid drops back
 * to one entry. The second test toggles the follow button repeatedly, likes and unlikes a thread,
 * and recreates the activity. The third checks that a tap without login is refused. Store state is
 * read with count only after the matching toast, so each check sees the finished request.
 */
package com.garreza.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;

import com.talvalio.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Browse bars from the community page, follow and unfollow one. */
@RunWith(RobolectricTestRunner.class)
public class HomeForumTest extends BarTestBase {

    /**
     * Counts the items in the gd_forumlist grid's adapter, which is the number of followed bars
     * the activity has bound. The cast needs that view to be a GridView with an adapter already
     * set.
     */
    private static int followed(android.app.Activity a) {
        return ((GridView) a.findViewById(R.id.gd_forumlist)).getAdapter().getCount();
    }

    @Test
    public void browseFollowAndUnfollowBar() {
        loginGarreza(2);
        HomeForum forum = start(HomeForum.class);
        awaitShows(forum, "定投、选基金、晒收益");
        // A lambda needs an effectively final reference, and forum is reassigned later, so first,
        // shown and again hold copies for the waits.
        HomeForum first = forum;
        // 关注的吧由另一个请求（getfavoritesbarlist）填入：等它自己的回答
        await(() -> followed(first) > 0);
        // In the seed, user 2 follows exactly one bar and the all-bars list has eight rows.
        assertEquals(1, followed(forum));
        ListView all = forum.findViewById(R.id.allListView);
        assertEquals(8, all.getAdapter().getCount());
        item(all, "基金吧").performClick();

        // next builds HomeBar from the intent that the 基金吧 row click started.
        HomeBar bar = next(forum, HomeBar.class);
        awaitShows(bar, "定投三年的收益");
        Button follow = bar.findViewById(R.id.btn_follow);
        assertEquals("+关注", follow.getText().toString());
        // Before the tap the label reads +关注 and the bar has one fan, so the follow must raise the
        // fan count to 2.
        awaitShows(bar, "粉丝:1");
        follow.performClick();
        awaitToast("关注成功");
        assertEquals(1, count("barfavorites", "userid", 2, "barid", 2));

        forum = start(HomeForum.class);
        HomeForum shown = forum;
        await(() -> followed(shown) == 2);
        SelectBarActivity select = start(SelectBarActivity.class);
        await(() -> followed(select) == 2 && view(select.findViewById(R.id.gd_forumlist), "基金吧") != null);

        // 取消关注
        bar = start(HomeBar.class, "barId", "2");
        HomeBar again = bar;
        // The label turns to 已关注 only once the follow state has loaded, so the fan count is read
        // after that.
        await(() -> "已关注".equals(((Button) again.findViewById(R.id.btn_follow)).getText().toString()));
        awaitShows(bar, "粉丝:2");
        bar.findViewById(R.id.btn_follow).performClick();
        awaitToast("已取消关注");
        assertEquals(0, count("barfavorites", "userid", 2, "barid", 2));
        SelectBarActivity select2 = start(SelectBarActivity.class);
        await(() -> followed(select2) == 1);
    }

    @Test
    public void followLabelAfterEachTapLikeTwiceUnlikesAndRotationShowsTheBarAgain() {
        loginGarreza(1);
        // The controller is kept so that recreate can be called at the end. User 1 already follows
        // bar 2, so the loop starts from 已关注.
        ActivityController<HomeBar> bar = Robolectric.buildActivity(HomeBar.class, new Intent().putExtra("barId", "2")).setup();
        awaitShows(bar.get(), "定投三年的收益");
        Button follow = bar.get().findViewById(R.id.btn_follow);
        await(() -> "已关注".equals(follow.getText().toString()));
        // 标签随每次点击变：关注请求与刷新同时发出时，刷新可能读到旧状态，多点几次
        for (int i = 0; i < 3; i++) {
            // Each round unfollows and then refollows, so after three rounds the state is the same
            // as at the start.
            follow.performClick();
            awaitToast("已取消关注");
            await(() -> "+关注".equals(follow.getText().toString()));
            follow.performClick();
            awaitToast("关注成功");
            await(() -> "已关注".equals(follow.getText().toString()));
        }
        View row = item(bar.get().findViewById(R.id.gd_thread), "定投三年的收益");
        // The first tap on ll_great must add one greats row for user 1, type thread, target 7. The
        // second tap must remove every row for target 7 and reset the row's count text to "0".
        row.findViewById(R.id.ll_great).performClick();
        awaitToast("点赞成功");
        assertEquals(1, count("greats", "userid", 1, "type", "thread", "targetid", 7));
        row.findViewById(R.id.ll_great).performClick();
        awaitToast("已取消点赞");
        assertEquals(0, count("greats", "targetid", 7));
        assertEquals("0", text(row, R.id.text_01));

        // recreate runs the destroy-and-create cycle of a rotation, and the new instance must
        // reload both the thread list and the bar's description.
        bar.recreate();
        awaitShows(bar.get(), "定投三年的收益");
        assertTrue(shows(bar.get(), "定投、选基金、晒收益"));
    }

    @Test
    public void loggedOutCannotFollow() {
        // No login call here, so bar 3 must end with no barfavorites rows.
        HomeBar bar = start(HomeBar.class, "barId", "3");
        awaitShows(bar, "+关注");
        bar.findViewById(R.id.btn_follow).performClick();
        awaitToast("请先登录");
        assertEquals(0, count("barfavorites", "barid", 3));
    }
}
