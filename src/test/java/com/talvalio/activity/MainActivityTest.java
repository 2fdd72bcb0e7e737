/*
 * Starts the main screen against the test server and checks that each tab shows the server's data:
 * home teachers, viewpoints and the featured cover flow, then the mall, school, community and me
 * tabs. It also covers login from a home link returning a result, daily sign-in from two screens,
 * an expired token, and the version upgrade dialog. `start` waits for the first teacher's name so
 * that every test begins with a loaded home page. `store`, `text` and `name` read the same rows
 * the server answers with, so expected values come from that data rather than from copies.
 */
package com.talvalio.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.AdapterView;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.talvalio.R;
import com.talvalio.sharedpreferences.UserSP;
import com.talvalio.util.SPUtils;
import com.talvalio.view.VersionUpgradeDailog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.AppTestBase;
import standin.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTestBase {

    /** 启动主界面，等首页的数据到了 */
    private static MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The teacher's name comes from the users row with the teacher's id, so teachers and users
        // share ids.
        waitUntil(() -> shows(activity, name(store().table("teachers").get(0))));
        settle();
        return activity;
    }

    private static Store store() {
        return server.beauty.store;
    }

    private static String text(JsonObject row, String field) {
        return row.get(field).getAsString();
    }

    private static String name(JsonObject teacher) {
        return text(store().find("users", teacher.get("id")), "nickname");
    }

    private static void tab(Activity activity, int id, String expected) {
        activity.findViewById(id).performClick();
        waitUntil(() -> shows(activity, expected));
        settle();
    }

    @Test
    public void startsOnHomeWithServerTeachersAndViewpoints() {
        loginTalvalio(1);
        // `insert` returns the stored row, so setting its title and time afterwards changes the
        // data the server sends; because the row is newest, seeing it proves home lists the latest
        // viewpoints.
        JsonObject point = store().insert("viewpoints", store().find("viewpoints", 1).deepCopy());
        point.addProperty("title", "新发布的观点");
        point.addProperty("create_time", Store.now());
        MainActivity activity = start();

        assertTrue(shows(activity, "新发布的观点"));
        for (JsonObject t : store().table("teachers")) assertTrue(shows(activity, name(t)));
        // 封面流里的推荐老师就是服务器标为推荐的老师
        List<Long> featured = new ArrayList<>(), shown = new ArrayList<>();
        for (JsonObject t : store().where("teachers", "featured", 1)) featured.add(t.get("id").getAsLong());
        AdapterView<?> flow = activity.findViewById(R.id.cfv);
        for (int i = 0; i < featured.size(); i++) {
            // Each click starts a detail screen carrying a teacher id; the loop runs
            // `featured.size()` times, and the two id lists must match as sets, in any order.
            flow.performItemClick(null, i, flow.getAdapter().getItemId(i));
            shown.add(shadowOf(activity).getNextStartedActivity().getLongExtra("id", 0));
        }
        assertTrue(shown.containsAll(featured) && featured.containsAll(shown));
    }

    @Test
    public void otherTabsShowServerData() {
        loginTalvalio(1);
        MainActivity activity = start();

        List<JsonObject> securities = store().table("securities");
        tab(activity, R.id.rb_main_mall, text(securities.get(0), "securitie_name"));
        // Only the first ten securities are shown and the eleventh is not, so the table needs at
        // least eleven rows.
        for (JsonObject s : securities.subList(0, 10)) assertTrue(shows(activity, text(s, "securitie_name")));
        assertFalse(shows(activity, text(securities.get(10), "securitie_name")));
        assertTrue(shows(activity, text(store().where("products", "recommended", 1).get(0), "name")));

        List<JsonObject> articles = Store.newestFirst(store().table("articles"), "create_time");
        tab(activity, R.id.rb_main_school, text(articles.get(0), "title"));
        for (JsonObject c : store().table("info_categories")) assertTrue(shows(activity, text(c, "name")));

        List<JsonObject> posts = Store.newestFirst(store().table("posts"), "create_time");
        tab(activity, R.id.rb_main_community, text(posts.get(0), "title"));
        for (JsonObject s : store().table("sections")) assertTrue(shows(activity, text(s, "name")));
        // 好友动态：关注的人最新的3条帖子
        List<String> followed = new ArrayList<>();
        // Builds the expected friend feed by walking posts newest first, keeping titles whose
        // author user 1 follows, and stopping at three.
        for (JsonObject p : posts) {
            if (!store().where("follows", f -> f.get("user_id").getAsLong() == 1
                    && f.get("follow_id").equals(p.get("user_id"))).isEmpty() && followed.size() < 3) followed.add(text(p, "title"));
        }
        List<String> friendTexts = texts(activity.findViewById(R.id.friend_lv));
        assertTrue(friendTexts.containsAll(followed));
        // Exactly three rows start with the source prefix, so the feed holds no more than the
        // three newest followed posts.
        assertEquals(3, friendTexts.stream().filter(t -> t.startsWith("来自:")).count());

        tab(activity, R.id.rb_main_my, "小丽");
        JsonObject level = null;
        for (JsonObject l : store().table("levels")) {
            // Picks the level with the largest `min` not above 120; for example, with mins 0, 100
            // and 200 it picks 100.
            if (l.get("min").getAsLong() <= 120 && (level == null || l.get("min").getAsLong() > level.get("min").getAsLong())) level = l;
        }
        assertTrue(shows(activity, text(level, "name")));
    }

    @Test
    public void loginFromHomeLinkReloadsHome() {
        MainActivity main = start();
        main.findViewById(R.id.llHomeJiangtang).performClick();
        ShadowActivity.IntentForResult forResult = shadowOf(main).getNextStartedActivityForResult();
        // Request code 3 is the one the home screen hands back with the login result below.
        assertEquals(3, forResult.requestCode);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, forResult.intent).setup().get();
        EditText phone = login.findViewById(R.id.et_name), password = login.findViewById(R.id.et_password);

        password.setText("123456");
        login.findViewById(R.id.btn_login).performClick();
        // With no phone number the login is refused locally with a toast.
        assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());

        phone.setText("13800000001");
        password.setText("654321");
        login.findViewById(R.id.btn_login).performClick();
        waitForToast("用户名或密码错误");
        assertFalse(UserSP.getInstance().isLogin(login));
        // A wrong password leaves the user logged out and the login screen open.
        assertFalse(login.isFinishing());

        password.setText("123456");
        login.findViewById(R.id.btn_login).performClick();
        waitUntil(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals(1, server.beauty.user(UserSP.getInstance().getToken(login)).get("id").getAsLong());
        // A successful login stores the device's push registration id as user 1's `channel_id`.
        assertEquals(cn.jpush.android.api.JPushInterface.getRegistrationID(login), text(store().find("users", 1), "channel_id"));

        // 首页收到登录结果后重新加载
        store().find("users", 11).addProperty("nickname", "王老师改名");
        shadowOf(main).receiveResult(forResult.intent, Activity.RESULT_OK, new Intent());
        waitUntil(() -> shows(main, "王老师改名"));
    }

    @Test
    public void meTabSignsInOncePerDay() {
        loginTalvalio(2);
        // Two main screens for one user play the part of two devices signing in on the same day.
        MainActivity phone = start(), tablet = start();
        tab(phone, R.id.rb_main_my, "阿明");
        tab(tablet, R.id.rb_main_my, "阿明");
        assertTrue(phone.findViewById(R.id.tv_sign).isShown());

        phone.findViewById(R.id.tv_sign).performClick();
        waitForToast("签到成功");
        assertTrue(shows(phone, "已签到1天"));
        JsonObject user = store().find("users", 2);
        assertEquals(1, user.get("sign_day").getAsInt());
        assertEquals(Store.now().substring(0, 10), text(user, "last_sign_date"));

        // 同一天在另一台设备再签到：服务器拒绝，天数不变
        tablet.findViewById(R.id.tv_sign).performClick();
        waitForToast("参数异常");
        assertEquals(1, user.get("sign_day").getAsInt());

        // 第二天（上次签到在今天之前）重新加载：只显示签到
        user.addProperty("last_sign_date", "2000-01-01");
        // This broadcast makes the me tab reload, now seeing a last sign-in before today.
        phone.sendBroadcast(new Intent("com.talvalio.activity.new.msg"));
        settle();
        assertTrue(phone.findViewById(R.id.tv_sign).isShown());
        assertFalse(phone.findViewById(R.id.rl_sign_day).isShown());

        // 服务器不认的token：要求重新登录
        UserSP.getInstance().setToken(phone, "expired");
        // A fresh main screen carries the unknown token; opening its me tab must toast and start
        // login.
        start().findViewById(R.id.rb_main_my).performClick();
        waitForToast("请重新登录");
        assertEquals(LoginActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void newerServerVersionShowsUpgradeDialog() {
        start();
        // While the store holds no newer version, no upgrade dialog appears.
        for (Dialog d : ShadowDialog.getShownDialogs()) assertFalse(d instanceof VersionUpgradeDailog);

        JsonObject v = store().insert("versions", store().find("versions", 1).deepCopy());
        v.addProperty("version", "3.1.0");
        v.addProperty("update_content", "新增直播回放");
        // Zeroing `last_check_time` lets the second start run the version check.
        SPUtils.putLong(RuntimeEnvironment.getApplication(), "last_check_time", 0);
        start();
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof VersionUpgradeDailog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(texts(dialog.getWindow().getDecorView()).containsAll(Arrays.asList("最新版本号:3.1.0", "新增直播回放")));
    }
}
