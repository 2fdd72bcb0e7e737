/*
 * Tests password reset by SMS code for user 2, phone 13800000002. In the first test a wrong code
 * leaves the password at 123456 and the right code sets 654321. After that the old password fails
 * at login and the new one succeeds. In the second test an unknown phone is refused. The same
 * screen then resets the real phone's password once, and a second reset with the same code is
 * refused, so a code works only once.
 */
package com.talvalio.activity;

import android.os.Looper;

import com.talvalio.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ResetPasswordActivityTest extends AccountTestBase {

    private static final String PHONE = "13800000002";

    @Test
    public void resetBySmsCodeAndTheOldPasswordNoLongerLogsIn() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_main_my).performClick();
        LoginActivity login = start(main, LoginActivity.class);
        ResetPasswordActivity reset = open(login, R.id.tv_forget_password, ResetPasswordActivity.class);

        type(reset, R.id.et_name, PHONE);
        assertEquals("验证码发送成功", click(reset, R.id.tv_verification_code));
        type(reset, R.id.et_password, "654321");
        type(reset, R.id.et_password2, "654321");
        type(reset, R.id.et_verification_code, wrong(sms(PHONE)));
        assertEquals("验证码失效或错误", click(reset, R.id.btn_change));
        // A refused code must leave user 2's stored password unchanged.
        assertTrue(password(user(2), "123456"));

        type(reset, R.id.et_verification_code, sms(PHONE));
        assertEquals("密码重置成功", click(reset, R.id.btn_change));
        assertTrue(reset.isFinishing());
        assertTrue(password(user(2), "654321"));

        type(login, R.id.et_name, PHONE);
        type(login, R.id.et_password, "123456");
        // The old password now fails and the login screen stays open.
        assertEquals("用户名或密码错误", click(login, R.id.btn_login));
        assertFalse(login.isFinishing());
        type(login, R.id.et_password, "654321");
        assertEquals("登录成功", click(login, R.id.btn_login));
        assertTrue(login.isFinishing());
    }

    @Test
    public void anUnknownPhoneGetsNoCodeAndACodeServesOnce() {
        ResetPasswordActivity reset = Robolectric.buildActivity(ResetPasswordActivity.class).setup().get();
        type(reset, R.id.et_name, "13911112222");
        assertEquals("用户不存在", click(reset, R.id.tv_verification_code));

        // Moves the main looper's clock on by 61 seconds before the code button is pressed again
        // on this same screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        type(reset, R.id.et_name, PHONE);
        click(reset, R.id.tv_verification_code);
        type(reset, R.id.et_verification_code, sms(PHONE));
        type(reset, R.id.et_password, "654321");
        type(reset, R.id.et_password2, "654321");
        assertEquals("密码重置成功", click(reset, R.id.btn_change));
        type(reset, R.id.et_password, "777777");
        type(reset, R.id.et_password2, "777777");
        // The second use of the same code is refused, and the password stays at the value from the
        // first reset.
        assertEquals("验证码失效或错误", click(reset, R.id.btn_change));
        assertTrue(password(user(2), "654321"));
    }
}
