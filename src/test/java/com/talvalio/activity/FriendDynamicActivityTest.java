/*
 * Covers another user's profile and the logged-in user's own profile. On another user's page the
 * add button reveals follow and befriend options: the top one toggles a follow, which shows in the
 * follows table and the fans count, and the bottom one sends a friend request that waits for the
 * other user. On the user's own page, picking an image uploads a new background, and the fans and
 * follows counts open their lists.
 */
package com.talvalio.activity;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.talvalio.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FriendDynamicActivityTest extends CommunityTestBase {

    @Test
    public void followUnfollowAndBefriendAnotherUser() {
        loginTalvalio(1);
        FriendDynamicActivity a = Robolectric.buildActivity(FriendDynamicActivity.class,
                new Intent().putExtra("userId", 12L).putExtra("userName", "李慧敏")).setup().get();
        waitUntil(() -> shows(a, "ETF定投第三年") && shows(a, "新手求推荐入门书"));
        TextView fans = a.findViewById(R.id.userFansNum), follow = a.findViewById(R.id.friend_top_tv);
        // The fans count loads asynchronously and must start at 0 before the follow.
        waitUntil(() -> "0".equals(text(fans)));
        a.findViewById(R.id.user_addOrAttent).performClick();
        answered();
        // Before any follow, the top option offers to follow.
        assertEquals("添加关注", text(follow));
        follow.performClick();
        waitUntil(() -> text(follow).equals("取消关注"));
        // Following writes exactly one follows row from user 1 to user 12.
        assertEquals(1, count("follows", "user_id", 1, "follow_id", 12));
        a.findViewById(R.id.user_addOrAttent).performClick();
        // After the follow, reopening the options shows the fans count at 1.
        waitUntil(() -> text(fans).equals("1"));
        follow.performClick();
        waitUntil(() -> text(follow).equals("添加关注"));
        // Unfollowing removes that row again.
        assertEquals(0, count("follows", "user_id", 1, "follow_id", 12));

        a.findViewById(R.id.user_addOrAttent).performClick();
        answered();
        a.findViewById(R.id.friend_bottom_tv).performClick();
        waitForToast("请等待对方同意");
        // The friend request is stored with status 0 until the other user agrees.
        assertEquals(1, count("friend_requests", "from_id", 1, "to_id", 12, "status", 0));
    }

    @Test
    public void myOwnPageChangesItsBackgroundAndListsMyFansAndFollows() throws IOException {
        loginTalvalio(1);
        PersonDynamicActivity me = Robolectric.buildActivity(PersonDynamicActivity.class).setup().get();
        waitUntil(() -> shows(me, "小丽") && shows(me, "保险理赔经验"));
        waitUntil(() -> "2".equals(text(me.findViewById(R.id.userFansNum)))
                && "2".equals(text(me.findViewById(R.id.userAttentNum))));
        me.findViewById(R.id.user_bg_rl).performClick();
        // Answers the image picker with one new PNG. The user row's background then points at an
        // uploaded path under /beautyFile/upload/.
        pick(me, 1);
        waitUntil(() -> server.beauty.store.find("users", 1).get("background").getAsString().contains("/beautyFile/upload/"));

        me.findViewById(R.id.userFans_ll).performClick();
        FriendFansAttentActivity fans = next(me, FriendFansAttentActivity.class);
        ListView list = fans.findViewById(R.id.lv);
        // Two fans; each row also shows that user's latest post.
        waitUntil(() -> list.getChildCount() == 2);
        assertTrue(texts(row(list, "阿明")).contains("今天的行情怎么看"));
        row(list, "李慧敏");
        me.findViewById(R.id.userAttent_ll).performClick();
        // The follows count opens the same list screen, this time listing the users being
        // followed.
        ListView follows = next(me, FriendFansAttentActivity.class).findViewById(R.id.lv);
        waitUntil(() -> follows.getChildCount() == 2);
        assertTrue(texts(row(follows, "王立诚")).contains("分享我的定投收益"));
    }
}
