/*
 * Registers a new phone through the SMS code flow, starting from LoginActivity, then logs in with
 * it. A wrong code is refused and stores no user. The right code stores a user whose nickname ends
 * with the phone's last four digits, and login then saves that user's id in UserSP. Main shows the
 * nickname once the login result is handed back. The second test checks that an already registered
 * phone gets no code, and that registering without a code is blocked.
 */
package com.talvalio.activity;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.talvalio.R;
import com.talvalio.sharedpreferences.UserSP;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest extends AccountTestBase {

    private static final String PHONE = "13900001111";

    @Test
    public void registerWithSmsCodeThenLogIn() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_main_my).performClick();
        LoginActivity login = start(main, LoginActivity.class);
        // started holds the intent of the login screen that start() opened. It is kept so the
        // login result can be handed back to main later.
        Intent loginIntent = started;
        RegisterActivity register = open(login, R.id.ll_register, RegisterActivity.class);

        type(register, R.id.et_name, PHONE);
        assertEquals("验证码发送成功", click(register, R.id.tv_verification_code));
        type(register, R.id.et_password, "abc123");
        type(register, R.id.et_password2, "abc123");
        type(register, R.id.et_verification_code, wrong(sms(PHONE)));
        assertEquals("验证码失效或错误", click(register, R.id.btn_register));
        // A wrong code must leave no users row for the phone.
        assertTrue(server.beauty.store.where("users", "mobile", PHONE).isEmpty());

        type(register, R.id.et_verification_code, sms(PHONE));
        assertEquals("注册成功，请登录", click(register, R.id.btn_register));
        assertTrue(register.isFinishing());
        JsonObject u = server.beauty.store.where("users", "mobile", PHONE).get(0);
        assertTrue(password(u, "abc123"));
        // For 13900001111 the expected nickname is "用户1111", built from the last four digits.
        assertEquals("用户1111", u.get("nickname").getAsString());

        type(login, R.id.et_name, PHONE);
        type(login, R.id.et_password, "abc123");
        assertEquals("登录成功", click(login, R.id.btn_login));
        assertTrue(login.isFinishing());
        assertEquals(u.get("id").getAsLong(), (long) UserSP.getInstance().getUserId(login));
        // Delivering RESULT_OK with the kept intent is what makes main refresh and show the new
        // nickname.
        shadowOf(main).receiveResult(loginIntent, Activity.RESULT_OK, null);
        waitUntil(() -> shows(main, "用户1111"));
    }

    @Test
    public void aKnownPhoneGetsNoRegisterCode() {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(register, R.id.et_name, "13800000001");
        assertEquals("手机已经注册", click(register, R.id.tv_verification_code));
        // An empty verify_codes table shows that no code was issued for the known phone.
        assertTrue(server.beauty.store.table("verify_codes").isEmpty());
        // Without a code, register is refused and the screen stays open.
        assertEquals("请先获取验证码", click(register, R.id.btn_register));
        assertFalse(register.isFinishing());
    }
}
