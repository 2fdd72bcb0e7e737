/*
 * Walks the friend flow across two users on one emulated phone: search and request, the receiver's
 * new-friends list refreshed by a push, accepting, and both friend lists afterwards. loginTalvalio
 * switches the user between steps, and a third user's actions go to the server directly through
 * call(). The list screen is then checked for its initial-letter order, the side letter bar with
 * its tip view, the text filter and the long-press delete. The second test covers refusals.
 */
package com.talvalio.activity;

import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.bigkoo.quicksidebar.QuickSideBarView;
import com.talvalio.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 好友：搜索并申请，对方在新的好友里接受，双方按A到Z列出对方（字母条、搜索框），删除好友。 */
@RunWith(RobolectricTestRunner.class)
public class MyFriendActivityTest extends MeTestBase {

    /**
     * The list loads from the server after setup, so settle waits for it before the rows are read.
     */
    private static MyFriendActivity friends() {
        MyFriendActivity a = Robolectric.buildActivity(MyFriendActivity.class).setup().get();
        settle();
        return a;
    }

    /**
     * A search starts from the text change alone, and settle lets its answer fill the results.
     */
    private static void search(SearchFriendActivity s, String word) {
        ((EditText) s.findViewById(R.id.et_search)).setText(word);
        settle();
    }

    @Test
    public void askAUserFoundByKeywordWhoAcceptsThenBothListEachOtherAToZAndDelete() throws IOException {
        MyFriendActivity mine = open(me(1), R.id.rl_my_friend, MyFriendActivity.class);
        // Rows are sorted by the initial letter of each name: A, C, L, W.
        assertEquals(Arrays.asList("阿明", "陈思雨", "刘稳健", "王立诚"), column(mine.findViewById(R.id.rv), R.id.tv_name));
        NewFriendActivity requests = open(mine, R.id.ll_new_friend, NewFriendActivity.class);
        RecyclerView asked = requests.findViewById(R.id.rv);
        assertTrue(texts(row(asked, "赵清风")).containsAll(Arrays.asList("一起交流投资", "接受")));
        assertTrue(texts(row(asked, "周稳进")).contains("等待验证") && texts(row(asked, "阿明")).contains("已添加"));
        SearchFriendActivity search = open(requests, R.id.rl_search, SearchFriendActivity.class);
        // A partial name is enough to find 李慧敏.
        search(search, "李慧");
        RecyclerView found = search.findViewById(R.id.rv);
        click(row(found, "李慧敏").findViewById(R.id.tv_add));
        assertEquals("申请添加好友成功", toast());
        // After the request the add button is hidden, so no second request can be sent from this
        // row.
        assertFalse(row(found, "李慧敏").findViewById(R.id.tv_add).isShown());
        // The request is stored as pending, status 0, from user 1 to user 12.
        assertEquals(1, count("friend_requests", "from_id", 1, "to_id", 12, "status", 0));

        // 李慧敏的手机：还没有好友；阿明也来申请，推送到达后新的好友刷新；她接受小丽
        loginTalvalio(12);
        MyFriendActivity hers = friends();
        assertEquals(0, ((RecyclerView) hers.findViewById(R.id.rv)).getChildCount());
        RecyclerView list = open(hers, R.id.ll_new_friend, NewFriendActivity.class).findViewById(R.id.rv);
        // User 2 sends her a request through the server, and the push that follows makes the open
        // new-friends list reload and show it.
        assertEquals(0, call(2, "addFriend", "{\"friend_id\":12}"));
        push("{\"type\":\"friend\"}", null, null);
        click(row(list, "小丽").findViewById(R.id.tv_status));
        assertTrue(texts(row(list, "小丽")).contains("已添加") && texts(row(list, "阿明")).contains("接受"));
        // Accepting writes a friend row in each direction; the product is 1 only when both counts
        // are exactly 1.
        assertEquals(1, count("friends", "user_id", 12, "friend_id", 1) * count("friends", "user_id", 1, "friend_id", 12));
        assertEquals(Collections.singletonList("小丽"), column(friends().findViewById(R.id.rv), R.id.tv_name));

        loginTalvalio(1);
        MyFriendActivity again = friends();
        RecyclerView rv = again.findViewById(R.id.rv);
        assertEquals(Arrays.asList("阿明", "陈思雨", "刘稳健", "李慧敏", "王立诚"), column(rv, R.id.tv_name));
        QuickSideBarView bar = again.findViewById(R.id.quickSideBarView);
        View tips = again.findViewById(R.id.quickSideBarTipsView);
        // Each letter entry is taken as a quarter of the bar height, capped at 20dp; the integer
        // division drops the remainder.
        float row = Math.min(bar.getHeight() / 4, (int) (20 * bar.getResources().getDisplayMetrics().density));
        // A touch at 2.5 entries lands in the middle of the third entry, which with the initials
        // A, C, L, W is L.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, row * 2.5f, 0));
        assertTrue(tips.isShown() && texts(tips).contains("L"));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 5, row * 2.5f, 0));
        assertFalse(tips.isShown());
        EditText filter = again.findViewById(R.id.et_search);
        filter.setText("王");
        settle();
        assertEquals(Collections.singletonList("王立诚"), column(rv, R.id.tv_name));
        // While a filter is typed the letter bar is hidden, and clearing the text brings back all
        // five rows.
        assertFalse(bar.isShown());
        filter.setText("");
        settle();
        assertEquals(5, rv.getChildCount());

        row(rv, "刘稳健").performLongClick();
        assertTrue(dialog().contains("确定删除[刘稳健]吗?"));
        // The dialog's left button confirms the delete.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_left));
        assertEquals("删除好友成功", toast());
        assertEquals(Arrays.asList("阿明", "陈思雨", "李慧敏", "王立诚"), column(rv, R.id.tv_name));
        // The delete removes the friend rows between users 1 and 15 in both directions.
        assertEquals(0, count("friends", "user_id", 1, "friend_id", 15) + count("friends", "user_id", 15, "friend_id", 1));
    }

    @Test
    public void friendsNeedALoginAndNoOneAsksThemselfAFriendOrTwice() throws IOException {
        friends();
        assertEquals("请重新登录", toast());
        assertEquals(LoginActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        loginTalvalio(1);
        SearchFriendActivity s = Robolectric.buildActivity(SearchFriendActivity.class).setup().get();
        RecyclerView found = s.findViewById(R.id.rv);
        // Pulling up before any search must not load a page or break the search that follows.
        pullUp(s.findViewById(R.id.srl)); // 还没搜索就上拉
        settle();
        search(s, "小丽");
        click(row(found, "小丽").findViewById(R.id.tv_add));
        assertEquals("不能添加自己为好友", toast());
        search(s, "阿明");
        // Someone who is already a friend, or who has a pending request, has no add button.
        assertFalse(row(found, "阿明").findViewById(R.id.tv_add).isShown());
        search(s, "周稳进");
        assertFalse(row(found, "周稳进").findViewById(R.id.tv_add).isShown());
        search(s, "停用");
        assertEquals(0, found.getChildCount());
        // Requesting an existing friend and user 12 auditing record 2 are both answered with
        // non-zero codes, and neither adds a row.
        assertEquals(301, call(2, "addFriend", "{\"friend_id\":1}"));
        assertEquals(10, call(12, "auditFriendApply", "{\"record_id\":2,\"audit\":1}"));
        assertEquals(3, server.beauty.store.table("friend_requests").size());
        assertEquals(0, count("friends", "user_id", 12));
    }
}
