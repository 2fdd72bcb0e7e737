/*
 * Tests articles in the school section. schoolTab opens a MainActivity on the school tab and waits
 * for its data; collections and the three-argument count count rows in the server store. The first
 * test goes from strip item 1 through SchoolInfoActivity to article 2, then praises, collects,
 * comments and shares, and a second tap of praise and collect removes both. The second test logs
 * out on the server after the page loads and checks that writes are refused and nothing is stored.
 * The third test feeds a JPush message to MyJPushReceiver, then checks that the message is stored
 * unread locally and becomes read once opened from the push list.
 */
package com.talvalio.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.talvalio.R;
import com.talvalio.application.MyApplication;
import com.talvalio.dao.BeautyPushDao;
import com.talvalio.receiver.MyJPushReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.jpush.android.api.JPushInterface;
import standin.AppTestBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 书房的资讯：从书房分类读到文章，点赞、收藏、评论、分享；从推送打开文章。 */
@RunWith(RobolectricTestRunner.class)
public class SchoolDetailActivityTest extends AppTestBase {

    /** The school tab of a fresh MainActivity, with its first answers in. */
    static MainActivity schoolTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_main_school).performClick();
        // The test waits until both the top strip and the type grid have content, because callers
        // use either one right after this returns.
        waitUntil(() -> ((RecyclerView) main.findViewById(R.id.toprcv)).getChildCount() > 0
                && ((GridView) main.findViewById(R.id.scholl_type_gv)).getCount() > 0);
        return main;
    }

    /** How many things of a kind the user has collected. */
    static long collections(long user, String kind) {
        // Counts the collections rows that match both the user and the kind. SchoolActivityTest
        // uses it too.
        return count(server.beauty.store, "collections", "user_id", user, "kind", kind);
    }

    static long count(String table, String field, Object value) {
        // Shorthand for counting rows in the server store that match one field.
        return count(server.beauty.store, table, field, value);
    }

    @Test
    public void readsAnArticleOfTheChosenCategoryPraisesCollectsCommentsAndShares() throws Exception {
        loginTalvalio(1);
        MainActivity main = schoolTab();
        RecyclerView strip = main.findViewById(R.id.toprcv);
        TextView tab = (TextView) strip.getChildAt(1);
        assertEquals("股市学堂", tab.getText().toString());
        tab.performClick();
        SchoolInfoActivity info = Robolectric.buildActivity(SchoolInfoActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ViewPager pager = info.findViewById(R.id.viewPager);
        waitUntil(() -> pager.getAdapter() != null);
        // The pager opens on page 1, matching strip item 1.
        assertEquals(1, pager.getCurrentItem());
        // "android:switcher:<pager id>:<position>" is the tag FragmentPagerAdapter gives its
        // fragments, so this reaches the list on page 1.
        ListView list = info.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":1").getView().findViewById(R.id.lv);
        waitUntil(() -> list.getAdapter() != null);
        assertEquals(3, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        Intent open = shadowOf(info).getNextStartedActivity();
        // The first row of that list opens article 2.
        assertEquals(2, open.getLongExtra("infoId", 0));

        SchoolDetailActivity detail = Robolectric.buildActivity(SchoolDetailActivity.class, open).setup().get();
        ListView comments = detail.findViewById(R.id.common_mylv);
        waitUntil(() -> shows(detail, "央行降准对股市的影响") && comments.getCount() == 2);
        assertTrue(shows(detail, "侃财书房"));
        String body = shadowOf((android.webkit.WebView) detail.findViewById(R.id.webView)).getLastLoadedUrl();
        // The WebView's last loaded URL is passed to page(), and the result must contain the
        // article's paragraph.
        assertTrue(page(body).contains("<p>央行降准对股市的影响</p>"));
        assertEquals("期待下一篇", ((com.talvalio.entity.SchoolDetailEntity) comments.getAdapter().getItem(0)).content);
        // The view count is read from the store, which checks that the server recorded the visit.
        assertEquals(524, server.beauty.store.find("articles", 2).get("view_num").getAsInt());

        tap(detail.findViewById(R.id.common_right), "点赞成功");
        assertEquals(1, count("info_praises", "info_id", 2));
        tap(detail.findViewById(R.id.common_collect), "收藏成功");
        assertEquals(1, collections(1, "info"));
        showsInMyCollections(2, "央行降准对股市的影响");

        EditText input = detail.findViewById(R.id.search_center);
        // An empty comment is refused with a toast, and the count stays at 2.
        tap(detail.findViewById(R.id.search_right), "请输入评论内容");
        assertEquals(2, count("info_comments", "info_id", 2));
        input.performClick();
        // Clicking the input must give it focus before text is entered.
        assertTrue(input.isFocused());
        input.setText("写得真好");
        tap(detail.findViewById(R.id.search_right), "评论成功");
        waitUntil(() -> comments.getCount() == 3);
        assertEquals(3, count("info_comments", "info_id", 2));
        // The new comment is adapter item 0, so the list shows the newest comment first.
        assertEquals("写得真好", ((com.talvalio.entity.SchoolDetailEntity) comments.getAdapter().getItem(0)).content);

        detail.findViewById(R.id.common_share).performClick();
        // Toasts are cleared before share item 0 is picked, so the failure toast comes from that
        // pick.
        ShadowToast.reset();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        waitForToast("分享失败");
        // The share page for this article must contain its title.
        assertTrue(page("http://api.sample-host.example:8902/beauty/system/getH5Detail/1/2/1").contains("央行降准对股市的影响"));

        // 再点一次取消点赞、取消收藏
        tap(detail.findViewById(R.id.common_right), "取消点赞");
        tap(detail.findViewById(R.id.common_collect), "取消收藏");
        assertEquals(0, count("info_praises", "info_id", 2));
        assertEquals(0, collections(1, "info"));
    }

    @Test
    public void writesNeedALiveLogin() {
        // The token is kept so the session can be ended on the server while the app still holds
        // it.
        String token = loginTalvalio(2);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), SchoolDetailActivity.class).putExtra("infoId", 3L);
        SchoolDetailActivity detail = Robolectric.buildActivity(SchoolDetailActivity.class, open).setup().get();
        waitUntil(() -> shows(detail, "基金定投入门"));
        // The logout happens only after the page has loaded, so the reads succeed and only the
        // writes below meet the dead session.
        server.beauty.logout(token);
        ((EditText) detail.findViewById(R.id.search_center)).setText("看不到");
        detail.findViewById(R.id.search_right).performClick();
        tap(detail.findViewById(R.id.common_right), "请重新登录");
        // Settling lets the login prompt start before the started activities are checked.
        settle();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        // Neither the comment nor the praise made while logged out stored anything.
        assertEquals(0, count("info_comments", "info_id", 3) + count("info_praises", "info_id", 3));
    }

    @Test
    public void aPushedArticleOpenedFromMeIsMarkedRead() {
        loginTalvalio(1);
        // The extra JSON carries type push and message_id 3; the article opened from it later
        // shows the same title as article 3.
        Intent push = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED)
                .putExtra(JPushInterface.EXTRA_TITLE, "今日推荐")
                .putExtra(JPushInterface.EXTRA_MESSAGE, "基金定投入门")
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"type\":\"push\",\"message_id\":3}");
        // The receiver is called directly with the intent rather than through a broadcast.
        new MyJPushReceiver().onReceive(RuntimeEnvironment.getApplication(), push);
        BeautyPushDao pushes = ((MyApplication) RuntimeEnvironment.getApplication()).getDaoSession().getBeautyPushDao();
        // The received message is saved in the local BeautyPushDao with is_read 0.
        assertEquals(0, pushes.loadAll().get(0).getIs_read());

        MyBeautyPushActivity list = Robolectric.buildActivity(MyBeautyPushActivity.class).setup().get();
        waitUntil(() -> ((RecyclerView) list.findViewById(R.id.rv)).getChildCount() == 1);
        // Takes row 0's item view from its view holder to read its text and click it.
        View row = ((RecyclerView) list.findViewById(R.id.rv)).findViewHolderForAdapterPosition(0).itemView;
        assertTrue(texts(row).contains("今日推荐"));
        row.performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        SchoolDetailActivity detail = Robolectric.buildActivity(SchoolDetailActivity.class, open).setup().get();
        waitUntil(() -> shows(detail, "基金定投入门"));
        // Opening the article from the push list sets the stored message's is_read to 1.
        assertEquals(1, pushes.loadAll().get(0).getIs_read());
    }
}
