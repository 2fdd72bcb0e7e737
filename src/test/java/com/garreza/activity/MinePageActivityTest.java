/*
 * Tests the mine tab and the screens it opens. These include password recovery and registration
 * through SendPhoneActivity and CheckPhoneActivity, with SMS codes read from the store, plus login
 * and logout. They also cover the level and VIP screens with the payment hook swapped for the
 * test, the fans and follows pagers, and another user's page. The helpers follow one pattern:
 * click clears the last toast, clicks and settles, and toast waits for the next one, so each toast
 * read belongs to the click just before it. next and open build the activity from the intent the
 * current one started, and open keeps the controller for tests that recreate a screen.
 */
package com.garreza.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.ab.util.AbSharedUtil;
import com.ab.view.pullview.AbPullToRefreshView;
import com.google.gson.JsonObject;
import com.standin.pay.PayStandIn;
import com.talvalio.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import standin.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Mine tab's jobs: account, my level and VIP, my fans and follows, another user's page. */
@RunWith(RobolectricTestRunner.class)
public class MinePageActivityTest extends BarTestBase {

    /** Starts the screen the activity opens, once it has opened it, as Android would. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        // A static method with the same signature as the base class's next, so calls in this class
        // use this one.
        return open(from, type).get();
    }

    /** Like next, but keeps the controller, to recreate the screen as a rotation does. */
    private static <T extends Activity> ActivityController<T> open(Activity from, Class<T> type) {
        // Waits until the activity has started something. nextIntent then takes that intent, and
        // setup creates, starts and resumes the new screen.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        ActivityController<T> screen = Robolectric.buildActivity(type, nextIntent(from, type)).setup();
        settle();
        return screen;
    }

    /** Pulls down the list that shows the text and waits for the answer. */
    private static AbPullToRefreshView pullList(Activity a, String text) {
        // Climbs from the view showing the text to its nearest AbPullToRefreshView ancestor, so
        // the text must sit inside one.
        View v = view(a, text);
        while (!(v instanceof AbPullToRefreshView)) v = (View) v.getParent();
        pull(v, true);
        answered();
        return (AbPullToRefreshView) v;
    }

    /** Waits until every part shows as a whole text. */
    private static void see(Activity a, String... parts) {
        // Matches whole texts only, so "4粉丝" must equal a shown text exactly and a longer text
        // containing it does not count.
        waitFor(() -> {
            List<String> shown = texts(a);
            for (String part : parts) {
                if (!shown.contains(part)) return false;
            }
            return true;
        });
        // The asserts after the wait name the missing part and list everything shown, which makes
        // a failed wait readable.
        for (String part : parts) {
            assertTrue(part + " not in " + texts(a), texts(a).contains(part));
        }
    }

    private static void click(View v) {
        // Resetting before the click means toast() can only return a toast raised after this
        // point.
        ShadowToast.reset();
        v.performClick();
        settle();
    }

    private static void click(Activity a, int id) {
        click(a.findViewById(id));
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** The text of the toast the last click brings. */
    private static String toast() {
        // Waits for any toast after the last reset. A click that raises none leaves this waiting.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * get(0) throws if no user has this phone. If there are duplicates, the first row wins.
     */
    private static JsonObject user(String phone) {
        return server.garreza.store.where("users", "phone", phone).get(0);
    }

    /**
     * Reads the first stored SMS code row for the phone, which exists only after gz_getcode has
     * been tapped.
     */
    private static String code(String phone) {
        return server.garreza.store.where("smscodes", "phone", phone).get(0).get("code").getAsString();
    }

    /**
     * True when any follows row has both the given userid and followedid.
     */
    private static boolean follows(long userid, long followedid) {
        return !server.garreza.store.where("follows", f -> f.get("userid").getAsLong() == userid
                && f.get("followedid").getAsLong() == followedid).isEmpty();
    }

    /** Taps a view of the shown list row that holds the text. */
    private static void clickRow(Activity a, String text, int id) {
        // Searches only the shown ListViews and their laid-out children, so a row scrolled off
        // screen is not found and the AssertionError lists the shown texts.
        for (ListView list : lists(a.getWindow().getDecorView())) {
            for (int i = 0; i < list.getChildCount(); i++) {
                if (texts(list.getChildAt(i)).contains(text)) {
                    click(list.getChildAt(i).findViewById(id));
                    return;
                }
            }
        }
        throw new AssertionError(text + " not in " + texts(a));
    }

    private static List<ListView> lists(View v) {
        List<ListView> out = new ArrayList<>();
        // Depth-first, with a list added before its descendants. A list that is not shown is left
        // out, but its subtree is still walked.
        if (v instanceof ListView && v.isShown()) out.add((ListView) v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            out.addAll(lists(((ViewGroup) v).getChildAt(i)));
        }
        return out;
    }

    private static void logIn(LoginActivity login, String phone, String password) {
        type(login, R.id.gz_phone, phone);
        type(login, R.id.gz_password, password);
        click(login, R.id.gz_submit);
        // Every login attempt, good or bad, must raise a toast before the test goes on.
        toast();
    }

    /** The Mine tab of a logged-in user, refreshed from the server. */
    private static MinePageActivity mine(String... shown) {
        // The null intent is cast so that the call picks the start overload that takes an Intent.
        MinePageActivity mine = start(MinePageActivity.class, (Intent) null);
        see(mine, shown);
        return mine;
    }

    @Test
    public void recoverPasswordAndRegister() {
        MinePageActivity mine = mine("点击头像登录");
        click(mine, R.id.img_mine1);
        LoginActivity login = next(mine, LoginActivity.class);

        // 找回密码：phonetype不是reg，不问手机号是否已注册
        click(login, R.id.gz_forget);
        SendPhoneActivity send = next(login, SendPhoneActivity.class);
        type(send, R.id.et_phone, "13900000002");
        click(send, R.id.btn_next);
        // Without the agreement box ticked, btn_next only toasts. Opening the agreement and
        // ticking cb_agree lets it go on.
        assertEquals("必须同意理财服务协议才能进行下一步操作！", toast());
        click(send, R.id.txt_agree);
        see(next(send, AgreementActivity.class), "理财服务协议");
        click(send, R.id.cb_agree);
        click(send, R.id.btn_next);
        CheckPhoneActivity check = next(send, CheckPhoneActivity.class);
        // Recovery passes phonetype findpwd, so no already-registered check is made.
        assertEquals("findpwd", check.getIntent().getStringExtra("phonetype"));
        click(check, R.id.gz_getcode);
        assertEquals("验证码已发送", toast());
        type(check, R.id.gz_code, code("13900000002"));
        type(check, R.id.gz_password, "654321");
        click(check, R.id.gz_submit);
        assertEquals("密码已重设，请登录", toast());
        LoginActivity again = next(check, LoginActivity.class);
        // After the reset the old password 123456 fails and the screen stays open, while 654321
        // stores userid "2".
        logIn(again, "13900000002", "123456");
        assertFalse(again.isFinishing());
        logIn(again, "13900000002", "654321");
        assertEquals("2", AbSharedUtil.getString(again, "userid"));

        // 注册：已注册的手机号被拒
        click(login, R.id.gz_register);
        send = next(login, SendPhoneActivity.class);
        click(send, R.id.cb_agree);
        type(send, R.id.et_phone, "13900000001");
        click(send, R.id.btn_next);
        // A phone number already in users is refused and no screen is started.
        assertEquals("账号已经存在", toast());
        assertNull(shadowOf(send).getNextStartedActivity());
        type(send, R.id.et_phone, "13800138000");
        click(send, R.id.btn_next);
        check = next(send, CheckPhoneActivity.class);
        click(check, R.id.gz_getcode);
        assertEquals("验证码已发送", toast());
        // Types a code that surely differs from the stored one: 111111 if the stored code is
        // 000000, otherwise 000000.
        type(check, R.id.gz_code, code("13800138000").equals("000000") ? "111111" : "000000");
        type(check, R.id.gz_password, "abc123");
        click(check, R.id.gz_submit);
        assertEquals("验证码错误", toast());
        type(check, R.id.gz_code, code("13800138000"));
        click(check, R.id.gz_submit);
        assertEquals("注册成功，请登录", toast());
        // The store keeps Store.md5 of the password, not the password itself.
        assertEquals(Store.md5("abc123"), user("13800138000").get("password_md5").getAsString());
        again = next(check, LoginActivity.class);
        logIn(again, "13800138000", "abc123");
        // A successful login finishes LoginActivity, and its userid in preferences equals the new
        // user's id.
        assertTrue(again.isFinishing());
        assertEquals(user("13800138000").get("id").getAsString(), AbSharedUtil.getString(again, "userid"));
    }

    @Test
    public void logInFromMineTabAndLogOut() {
        ActivityController<MinePageActivity> controller = Robolectric.buildActivity(MinePageActivity.class).setup();
        MinePageActivity mine = controller.get();
        see(mine, "点击头像登录");
        click(mine, R.id.mime_layout_05);
        // Logged out, the level row only toasts mine_login_txt.
        assertEquals(mine.getString(R.string.mine_login_txt), toast());

        click(mine, R.id.img_mine1);
        LoginActivity login = next(mine, LoginActivity.class);
        // An empty password is rejected with a toast. A wrong password keeps the screen open and
        // isLogin false.
        logIn(login, "13900000001", "");
        assertEquals("请输入手机号和密码", toast());
        logIn(login, "13900000001", "111111");
        assertFalse(login.isFinishing());
        assertFalse(AbSharedUtil.getBoolean(login, "isLogin", false));
        logIn(login, "13900000001", "123456");
        assertTrue(login.isFinishing());
        // Login stores the profile in shared preferences: userid, isVip, RankName and NextExp as
        // strings, and Rank and Gender as ints.
        assertEquals("1", AbSharedUtil.getString(mine, "userid"));
        assertEquals("0", AbSharedUtil.getString(mine, "isVip"));
        assertEquals("夫人", AbSharedUtil.getString(mine, "RankName"));
        assertEquals(2, AbSharedUtil.getInt(mine, "Rank"));
        assertEquals("300", AbSharedUtil.getString(mine, "NextExp"));
        assertEquals(1, AbSharedUtil.getInt(mine, "Gender"));

        // Delivers RESULT_OK for the login request, and pause then resume lets the tab reload the
        // profile.
        shadowOf(mine).receiveResult(new Intent(mine, LoginActivity.class), Activity.RESULT_OK, null);
        controller.pause().resume();
        see(mine, "股海小白", "4粉丝", "3关注", "0金币");

        click(mine, R.id.img_notice);
        MineSettinActivity setting = next(mine, MineSettinActivity.class);
        see(setting, "股海小白");
        click(setting, R.id.gz_submit);
        assertEquals("已退出登录", toast());
        assertTrue(setting.isFinishing());
        // After logout the tab shows the login prompt again, and userid is no longer stored.
        controller.pause().resume();
        see(mine, "点击头像登录");
        assertNull(AbSharedUtil.getString(mine, "userid"));
    }

    @Test
    public void myLevelAndVip() {
        loginGarreza(1);
        MinePageActivity mine = mine("4粉丝");
        click(mine, R.id.mime_layout_05);
        LevelUpActivity level = next(mine, LevelUpActivity.class);
        // 120 experience toward the next level at 300 leaves 300 - 120 = 180 to go.
        see(level, "股海小白", "经验值:120", "120/300", "离升级还有180经验");
        click(level, R.id.img_notice);
        see(next(level, AboutLevelActivity.class), "等级说明");

        click(mine, R.id.btn_tocz);
        BuyVipActivity vip = next(mine, BuyVipActivity.class);
        click(vip, R.id.gz_submit);
        // With the default billing, pay does not complete, and Isvip stays "0".
        assertEquals("支付未完成", toast());
        assertEquals("0", server.garreza.store.find("users", 1).get("Isvip").getAsString());
        PayStandIn unpaid = PayStandIn.billing;
        // Replaces the static billing with one whose pay always succeeds. The finally block
        // restores the original even if an assert fails, so later tests see the usual hook.
        PayStandIn.billing = new PayStandIn() {
            @Override
            public boolean pay(Activity activity, int payType, String orderName, double money) {
                return true;
            }
        };
        try {
            click(vip, R.id.gz_submit);
            assertEquals("开通成功", toast());
        } finally {
            PayStandIn.billing = unpaid;
        }
        assertEquals("1", server.garreza.store.find("users", 1).get("Isvip").getAsString());
        // A fresh mine tab must make the img_hg crown visible once the VIP flag is loaded.
        View crown = mine("4粉丝").findViewById(R.id.img_hg);
        waitFor(() -> crown.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, crown.getVisibility());
    }

    @Test
    public void myFansAndFollows() {
        loginGarreza(1);
        MinePageActivity mine = mine("4粉丝");
        click(mine, R.id.txt_fan);
        ActivityController<HomeFan> fanScreen = open(mine, HomeFan.class);
        HomeFan fans = fanScreen.get();
        see(fans, "价值投资者", "理财达人", "小散户", "基金定投");
        // isFan_btn toggles the follow in that row: here it follows user 3 and then unfollows user
        // 2.
        clickRow(fans, "理财达人", R.id.isFan_btn);
        assertEquals("关注成功", toast());
        assertTrue(follows(1, 3));
        clickRow(fans, "价值投资者", R.id.isFan_btn);
        assertEquals("已取消关注", toast());
        assertFalse(follows(1, 2));
        ViewPager pages = fans.findViewById(R.id.vp_JieYue);
        // Page 1 is the follows page. Turning to it checks rb_guanzhu, while rb_fan and rb_guanzhu
        // move the pager to pages 0 and 1.
        pages.setCurrentItem(1);
        see(fans, "王老师");
        // 翻页勾上对应的标签，点标签翻到对应的页
        assertEquals(R.id.rb_guanzhu, ((RadioGroup) fans.findViewById(R.id.radioGroup_jieyue)).getCheckedRadioButtonId());
        click(fans, R.id.rb_fan);
        assertEquals(0, pages.getCurrentItem());
        click(fans, R.id.rb_guanzhu);
        assertEquals(1, pages.getCurrentItem());
        // 旋转屏幕重建后照常显示
        see(fanScreen.recreate().get(), "小散户", "王老师");

        click(mine, R.id.txt_guanzhu);
        ActivityController<HomeChecker> followScreen = open(mine, HomeChecker.class);
        HomeChecker following = followScreen.get();
        see(following, "王老师", "高级理财师");
        // In HomeChecker, rb_fan selects page 1, the opposite of HomeFan's order.
        click(following, R.id.rb_fan);
        assertEquals(1, ((ViewPager) following.findViewById(R.id.vp_JieYue)).getCurrentItem());
        see(following, "理财达人", "基金定投");
        // 价值投资者 was unfollowed above, so it is not among the follows.
        assertFalse(texts(following).contains("价值投资者"));
        following = followScreen.recreate().get();
        see(following, "王老师", "理财达人");

        // 关注都在别处取消后下拉：列表变空，下拉头收起
        server.garreza.store.delete("follows", f -> f.get("userid").getAsLong() == 1);
        AbPullToRefreshView friends = pullList(following, "基金定投");
        assertEquals(0, friends.getHeaderView().getVisibleHeight());
        assertFalse(texts(following).contains("基金定投"));
    }

    @Test
    public void otherUsersPageFollowAndUnfollow() {
        loginGarreza(1);
        MinePageActivity mine = mine("4粉丝");
        click(mine, R.id.txt_fan);
        HomeFan fans = next(mine, HomeFan.class);
        see(fans, "小散户");
        clickRow(fans, "小散户", R.id.itemsIcon);
        // peek keeps the intent so it can be reused: stale is a second page built from the same
        // intent before the follow.
        Intent page = shadowOf(fans).peekNextStartedActivity();
        OtherUserActivity other = next(fans, OtherUserActivity.class);
        OtherUserActivity stale = start(OtherUserActivity.class, page);
        see(other, "小散户", "0粉丝", "1关注", "关注");
        see(stale, "0粉丝");
        ListView threads = other.findViewById(R.id.topListView);
        // The other user has five threads, and a pull-down must leave five rows, not duplicates.
        await(() -> threads.getCount() == 5);
        pull(other.findViewById(R.id.topPullRefreshView), true);
        answered();
        assertEquals(5, threads.getCount());
        click(other, R.id.txt_submit);
        assertEquals("关注成功", toast());
        see(other, "已关注");
        assertTrue(follows(1, 4));
        // stale still shows 关注, but the server answers that the follow already exists.
        click(stale, R.id.txt_submit);
        assertEquals("已经关注过了", toast());

        // A fresh page loads the new state, 1粉丝 and 已关注, and unfollowing brings it back to 0粉丝 and
        // 关注.
        other = start(OtherUserActivity.class, page);
        see(other, "1粉丝", "已关注");
        click(other, R.id.txt_submit);
        assertEquals("已取消关注", toast());
        assertFalse(follows(1, 4));
        see(start(OtherUserActivity.class, page), "0粉丝", "关注");

        // Opens the page for userId "1", the logged-in user. The submit waits until the rank icon
        // is loaded, and following oneself is refused.
        other = start(OtherUserActivity.class, new Intent(mine, OtherUserActivity.class).putExtra("userId", "1"));
        see(other, "股海小白");
        // 自己的昵称先从本地显示：等用户信息的回答（只有它设等级图标）
        OtherUserActivity self = other;
        await(() -> ((ImageView) self.findViewById(R.id.img_rank)).getDrawable() != null);
        click(other, R.id.txt_submit);
        assertEquals("不能关注自己", toast());
    }
}
