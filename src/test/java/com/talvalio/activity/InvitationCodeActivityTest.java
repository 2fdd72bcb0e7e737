/*
 * A user whose invite code is empty opens the invite screen from the My tab and sees the apply
 * state. An unknown referrer code is refused and leaves the user unchanged; a known one gives the
 * user a new code and records who invited them. Sharing through the first dialog item fails in the
 * test environment with a toast, yet the server's share page for the user's token shows the new
 * code.
 */
package com.talvalio.activity;

import android.app.AlertDialog;

import com.talvalio.R;
import com.talvalio.sharedpreferences.UserSP;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InvitationCodeActivityTest extends AccountTestBase {

    @Test
    public void applyForShowAndShareMyInvitationCode() throws Exception {
        // An empty `invite_code` is what makes the screen offer to apply instead of showing a
        // code.
        user(2).addProperty("invite_code", "");
        InvitationCodeActivity invite = open(myTab(2), R.id.rl_my_invite_code, InvitationCodeActivity.class);
        waitUntil(() -> shows(invite, "申请邀请码") && shows(invite, "您还没有邀请码") && shows(invite, "申请后即获得专属邀请码"));

        type(invite, R.id.invite_code_edt, "LR9999");
        assertEquals("邀请码不存在", click(invite, R.id.getInviteCode));
        assertEquals("", user(2).get("invite_code").getAsString());
        type(invite, R.id.invite_code_edt, "LR0001");
        invite.findViewById(R.id.getInviteCode).performClick();
        waitUntil(() -> shows(invite, "LR0002") && shows(invite, "我的邀请码"));
        assertEquals("LR0002", user(2).get("invite_code").getAsString());
        // The referrer recorded is user 1, whose code was entered.
        assertEquals(1, user(2).get("invited_by").getAsLong());

        invite.findViewById(R.id.titlebar_btn_right_first).performClick();
        // Item 0 of the share chooser; its failure toast is expected here, and the code is then
        // checked on the server's share page instead.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        waitForToast("分享失败");
        assertTrue(page("http://www.server.example:8902/beauty/system/getH5Detail/4/"
                + UserSP.getInstance().getToken(invite) + "/1").contains("邀请码：LR0002"));
    }
}
