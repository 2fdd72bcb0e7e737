/*
 * Drives the rating screen end to end in Robolectric: a logged-in user who is subscribed to an
 * adviser rates them and the test checks the result. The first test starts from the adviser's
 * profile, the second from the no-chat screen. Each test checks the toast, the row stored in
 * checkercomments and what the profile or the next screen shows afterwards.
 */
package com.garreza.activity;

import android.content.Intent;
import android.widget.EditText;

import com.talvalio.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Rating an adviser whose package the user holds, from the profile and from the "rate first" screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class ToRateActivityTest extends PrivateTestBase {

    @Test
    public void rateFromProfileRefusesEmptyAndShowsTheRating() {
        loginGarreza(1);
        subscribe(1, 6, false);
        CheckerDetailActivity d = profile("6");
        assertTrue(shows(d, "分析很到位，受益匪浅"));
        view(d, "评 价").performClick();
        ToRateActivity rate = next(d, ToRateActivity.class);
        // Submitting with no text is refused before anything is stored, so user 1 still has no
        // comment rows.
        view(rate, "提 交").performClick();
        awaitToast("评价内容不能为空");
        assertEquals(0, count("checkercomments", "userid", 1));

        // The profile check after submitting looks for 非常满意, which depends on this choice being
        // made before the second submit.
        rate.findViewById(R.id.ll_henmanyi).performClick();
        ((EditText) rate.findViewById(R.id.et_askdetail)).setText("讲得清楚，很有耐心");
        view(rate, "提 交").performClick();
        awaitToast("评价成功");
        assertTrue(rate.isFinishing());
        // A rating made from the profile is expected with status 3. The one made from the no-chat
        // screen in the next test is expected with an empty status.
        assertEquals(1, count("checkercomments", "userid", 1, "checkerid", 6, "status", 3, "comment", "讲得清楚，很有耐心"));

        CheckerDetailActivity after = profile("6");
        assertTrue(shows(after, "讲得清楚，很有耐心") && shows(after, "非常满意"));
        // Once the user has rated, the profile no longer has a 评 价 button, so view returns null.
        assertNull(view(after, "评 价"));
    }

    @Test
    public void rateFromNoChatThenChat() {
        loginGarreza(1);
        subscribe(1, 7, false);
        CheckerDetailActivity d = profile("7");
        d.findViewById(R.id.btn_toask).performClick();
        NoChatActivity noChat = next(d, NoChatActivity.class);
        noChat.findViewById(R.id.btn_torate).performClick();
        ToRateActivity rate = next(noChat, ToRateActivity.class);
        ((EditText) rate.findViewById(R.id.et_askdetail)).setText("建议很实用");
        view(rate, "提 交").performClick();
        awaitToast("评价成功");
        // Rating from the no-chat screen goes straight on to ChatActivity, with the adviser's id
        // as the userId extra.
        assertEquals("7", nextIntent(rate, ChatActivity.class).getStringExtra("userId"));
        assertEquals(1, count("checkercomments", "userid", 1, "checkerid", 7, "status", ""));

        CheckerDetailActivity rated = profile("7");
        // After rating, btn_toask opens ChatActivity directly, not NoChatActivity, and passes the
        // adviser's nickname along.
        rated.findViewById(R.id.btn_toask).performClick();
        Intent chat = nextIntent(rated, ChatActivity.class);
        assertEquals("李老师", chat.getStringExtra("nickName"));
    }
}
