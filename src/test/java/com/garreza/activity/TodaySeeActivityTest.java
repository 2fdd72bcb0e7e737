/*
 * Walks from the 私人定制 grid to the adviser list and narrows it with the type filter in the title
 * bar. It then opens one adviser's profile and follows and unfollows them, checking the follows
 * table after each tap. It also checks that a logged-out user is asked to log in and that a
 * non-adviser's profile ignores the follow and ask buttons.
 */
package com.garreza.activity;

import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;

import com.ab.util.AbSharedUtil;
import com.talvalio.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Finding an adviser: 私人定制 → 找投顾, filtered by type, then the profile; following and unfollowing. */
@RunWith(RobolectricTestRunner.class)
public class TodaySeeActivityTest extends PrivateTestBase {

    @Test
    public void findAdviserByTypeAndFollowThenUnfollow() {
        loginGarreza(2);
        MyShareActivity share = myShare();
        GridView tiles = share.findViewById(R.id.gd_share1);
        // The tile at position 1 of gd_share1 is the one that leads to TodaySeeActivity.
        tiles.performItemClick(tiles.getChildAt(1), 1, 1);
        TodaySeeActivity today = next(share, TodaySeeActivity.class);
        awaitShows(today, "赵老师");
        assertTrue(shows(today, "王老师") && shows(today, "李老师"));

        today.getTitleBar().getTitleTextButton().performClick();
        // Waiting until itemList holds the 3 types makes sure the popup list is filled before
        // position 2 is clicked.
        await(() -> today.itemList.size() == 3);
        // Type 2 keeps 李老师, the 理财规划师, and drops both 王老师 and 赵老师.
        today.popListView.performItemClick(null, 2, 2);
        await(() -> !shows(today, "王老师"));
        assertTrue(shows(today, "李老师") && shows(today, "理财规划师"));
        assertFalse(shows(today, "赵老师"));

        ListView list = today.findViewById(R.id.mListView);
        list.performItemClick(item(list, "李老师"), 0, 0);
        // The profile is built from the intent that the row click started, not opened by id.
        CheckerDetailActivity d = profile(nextIntent(today, CheckerDetailActivity.class));
        assertTrue(shows(d, "家庭理财规划，保险与基金配置"));
        Button follow = d.findViewById(R.id.btn_guanzhu);
        assertEquals("+关注", follow.getText().toString());
        follow.performClick();
        awaitToast("关注成功");
        assertEquals("已关注", follow.getText().toString());
        // Following 李老师 stores a row with followedid 7, so 李老师 is user 7 in the seeded data.
        assertEquals(1, count("follows", "userid", 2, "followedid", 7));
        follow.performClick();
        awaitToast("已取消关注");
        assertEquals(0, count("follows", "userid", 2, "followedid", 7));

        // Clearing isLogin and userid in shared preferences logs the user out without going
        // through any screen, so the next profile opens anonymously.
        AbSharedUtil.putBoolean(RuntimeEnvironment.getApplication(), "isLogin", false);
        AbSharedUtil.putString(RuntimeEnvironment.getApplication(), "userid", null);
        CheckerDetailActivity anonymous = profile("7");
        anonymous.findViewById(R.id.btn_guanzhu).performClick();
        awaitToast("请先登录");
        // The count is not filtered by user, so no follow row for adviser 7 may exist at all.
        assertEquals(0, count("follows", "followedid", 7));
    }

    @Test
    public void profileOfNonAdviserIgnoresFollowAndAsk() {
        loginGarreza(2);
        // User 3 is not an adviser. settle lets any request the two clicks made finish before the
        // test checks that no screen was started and no follow row was stored.
        CheckerDetailActivity d = start(CheckerDetailActivity.class, "uid", "3");
        d.findViewById(R.id.btn_guanzhu).performClick();
        d.findViewById(R.id.btn_toask).performClick();
        settle();
        assertNull(shadowOf(d).getNextStartedActivity());
        assertEquals(0, count("follows", "userid", 2, "followedid", 3));
    }
}
