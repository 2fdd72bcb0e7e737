/*
 * Exercises the account settings page: logging out, editing nickname, password and avatar, and
 * clearing the image cache. Each test checks the screen (toasts, labels, started intents) and also
 * the test server's user record or token, so a change must reach the server to pass. Results
 * between activities are wired by hand: the test takes the intent an activity started and feeds a
 * result back to the starter with receiveResult.
 */
package com.talvalio.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.TextView;

import com.talvalio.R;
import com.talvalio.sharedpreferences.UserSP;
import com.yancy.imageselector.ImageSelectorActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest extends AccountTestBase {

    @Test
    public void logOutClearsTheTokenAndBringsMainBackFresh() {
        // Waiting for the nickname to show means the page has loaded its user data before the
        // token is read.
        SettingActivity setting = open(myTab(1), R.id.rl_my_setting, SettingActivity.class);
        waitUntil(() -> shows(setting, "小丽"));
        // The token is kept so the server side can be checked after logout.
        String token = UserSP.getInstance().getToken(setting);

        setting.findViewById(R.id.btn_logout).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("确定退出登录?", ((TextView) confirm.findViewById(R.id.tv_dialog_title)).getText().toString());
        // The dialog's left button confirms. The wait is on the server dropping this token, so
        // logout must reach the server, not only clear the local prefs.
        confirm.findViewById(R.id.btn_left).performClick();
        waitUntil(() -> server.beauty.user(token) == null);
        assertFalse(confirm.isShowing());
        assertFalse(UserSP.getInstance().isLogin(setting));

        // After logout the login page is started and cancelled. The settings page answers by
        // starting the main page with FLAG_ACTIVITY_CLEAR_TOP, and a main page built from that
        // intent sends the My tab to login.
        start(setting, LoginActivity.class);
        shadowOf(setting).receiveResult(started, Activity.RESULT_CANCELED, null);
        Intent back = shadowOf(setting).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        MainActivity fresh = Robolectric.buildActivity(MainActivity.class, back).setup().get();
        fresh.findViewById(R.id.rb_main_my).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(fresh).getNextStartedActivity().getComponent().getClassName());

        // 旧的登录已失效：需要登录的请求回答 code 2，打开登录
        SettingActivity stale = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The toast is waited for first because the login page is started only once the rejected
        // answer has been handled.
        waitForToast("请重新登录");
        assertEquals(LoginActivity.class.getName(), shadowOf(stale).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void changeNicknameAvatarAndPassword() throws Exception {
        MainActivity main = myTab(1);
        SettingActivity setting = open(main, R.id.rl_my_setting, SettingActivity.class);

        // An existing user's nickname is tried first to get the duplicate error, then a free one.
        // Only the successful save finishes the page and changes the server record.
        UpdateNickNameActivity nick = open(setting, R.id.rl_nick_name, UpdateNickNameActivity.class);
        type(nick, R.id.updateNickName_edt, "阿明");
        assertEquals("昵称已存在", click(nick, R.id.titlebar_btn_right_second));
        type(nick, R.id.updateNickName_edt, "小美");
        assertEquals("修改昵称成功", click(nick, R.id.titlebar_btn_right_second));
        assertTrue(nick.isFinishing());
        assertEquals("小美", user(1).get("nickname").getAsString());

        UpdatePosswordActivity pwd = open(setting, R.id.rl_password, UpdatePosswordActivity.class);
        // The new and confirm fields match, so the first failure comes from the wrong old
        // password. Retyping only the old field then succeeds.
        type(pwd, R.id.old_pwd_edt, "000000");
        type(pwd, R.id.new_pwd_edt, "abcdef");
        type(pwd, R.id.sure_pwd_edt, "abcdef");
        assertEquals("用户名或密码错误", click(pwd, R.id.complete));
        type(pwd, R.id.old_pwd_edt, "123456");
        assertEquals("修改密码成功", click(pwd, R.id.complete));
        assertTrue(password(user(1), "abcdef"));

        // The old avatar URL is kept so the upload can be detected as a change in the stored
        // value.
        String oldAvatar = user(1).get("avatar").getAsString();
        setting.findViewById(R.id.rl_avatar).performClick();
        Intent select = shadowOf(setting).getNextStartedActivity();
        // Selecting an image takes two nested results. The selector starts a picker, and the
        // picker's result is fed back with a content Uri. The selector's own result is then
        // forwarded to the settings page as the answer to the intent it started.
        ImageSelectorActivity selector = Robolectric.buildActivity(ImageSelectorActivity.class, select).setup().get();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A blank 32x32 ARGB bitmap compressed to PNG gives real image bytes for the content
        // resolver to serve at the picked Uri.
        Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri picked = Uri.parse("content://media/external/images/media/7");
        shadowOf(selector.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(selector).receiveResult(shadowOf(selector).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(picked));
        assertTrue(selector.isFinishing());
        shadowOf(setting).receiveResult(select, shadowOf(selector).getResultCode(), shadowOf(selector).getResultIntent());
        waitUntil(() -> !user(1).get("avatar").getAsString().equals(oldAvatar));
        String avatar = user(1).get("avatar").getAsString();
        // Matching the served content length to the PNG's byte count shows the picked bytes were
        // uploaded at their original size.
        HttpURLConnection served = (HttpURLConnection) new URL(avatar).openConnection();
        assertEquals(png.size(), served.getContentLength());

        // 用户详情（我的）显示新的昵称与头像
        MainActivity again = myTab(1);
        // A new main page is built so the profile is loaded again rather than carried over.
        waitUntil(() -> shows(again, "小美"));
        assertEquals(avatar, UserSP.getInstance().getAvatarUrl(again));
    }

    @Test
    public void clearCacheRemovesTheCacheFiles() throws Exception {
        MainActivity main = myTab(1);
        // An 8192-byte file in a subfolder of the cache dir makes the size label non-zero. mkdirs
        // must return true, so the folder cannot exist beforehand.
        File cached = new File(main.getCacheDir(), "pictures/cached.bin");
        assertTrue(cached.getParentFile().mkdirs());
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[8192]);
        }
        SettingActivity setting = open(main, R.id.rl_my_setting, SettingActivity.class);
        TextView size = setting.findViewById(R.id.tv_clear_cache);
        assertNotEquals("0KB", size.getText().toString());

        // Clearing must remove the subfolder as well as the file, and reset the label to 0KB
        // straight away, with no wait.
        assertEquals("清除缓存成功", click(setting, R.id.rl_clear_cache));
        assertEquals("0KB", size.getText().toString());
        assertFalse(cached.exists());
        assertFalse(cached.getParentFile().exists());
    }
}
