/*
 * Checks chatting with adviser 6. While unsigned, the ask button only shows a dialog. Once
 * subscribe signs user 1, it opens ChatActivity, where two messages are sent and listed in order.
 * The conversation then appears in ChatListActivity, and in ShareActivity's sliding list opened
 * from img_notice. Clicking a row in either list starts ChatActivity with the adviser's id.
 */
package com.garreza.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.easemob.chat.EMChatManager;
import com.garreza.chat.ChatHelper;
import com.talvalio.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Chatting with a signed adviser, then the conversation in ChatListActivity and in ShareActivity's sliding list. */
@RunWith(RobolectricTestRunner.class)
public class ChatListActivityTest extends PrivateTestBase {

    @Test
    public void chatShowsInOrderAndInBothConversationLists() {
        // Logs the chat helper out first so the test begins without a chat session.
        ChatHelper.getInstance().logout();
        loginGarreza(1);
        CheckerDetailActivity unsigned = profile("6");
        unsigned.findViewById(R.id.btn_toask).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Unsigned, the ask button shows a dialog and starts no screen.
        assertNull(shadowOf(unsigned).getNextStartedActivity());

        // Records user 1 as signed to adviser 6, so that the fresh profile allows asking.
        subscribe(1, 6, true);
        CheckerDetailActivity d = profile("6");
        d.findViewById(R.id.btn_toask).performClick();
        ChatActivity chat = next(d, ChatActivity.class);
        for (String text : new String[]{"老师好，想咨询基金定投", "每月投多少合适"}) {
            ((EditText) chat.findViewById(R.id.gz_input)).setText(text);
            chat.findViewById(R.id.gz_submit).performClick();
        }
        ListView messages = chat.findViewById(R.id.gz_list);
        assertEquals(2, messages.getAdapter().getCount());
        assertEquals("老师好，想咨询基金定投", ((EMChatManager.EMMessage) messages.getAdapter().getItem(0)).text);
        // Messages are kept in send order, and the second is addressed to adviser id 6.
        assertEquals("6", ((EMChatManager.EMMessage) messages.getAdapter().getItem(1)).to);

        MyShareActivity share = myShare();
        share.findViewById(R.id.img_notice).performClick();
        ChatListActivity chats = next(share, ChatListActivity.class);
        assertTrue(shows(chats, "王老师") && shows(chats, "每月投多少合适"));
        View row = view(chats, "每月投多少合适");
        ((ListView) row.getParent().getParent()).performItemClick(row, 0, 0);
        // nextIntent reads the started intent without starting the screen, so its extras can be
        // checked.
        Intent again = nextIntent(chats, ChatActivity.class);
        assertEquals("6", again.getStringExtra("userId"));
        assertEquals("王老师", again.getStringExtra("nickName"));

        ShareActivity shareScreen = start(ShareActivity.class, new Intent());
        awaitShows(shareScreen, "赵老师");
        shareScreen.findViewById(R.id.img_notice).performClick();
        // The search is limited to the fragment container so that it finds the row in the sliding
        // list.
        View menuRow = view(shareScreen.findViewById(R.id.fragment_container), "每月投多少合适");
        assertNotNull(menuRow);
        ((ListView) menuRow.getParent().getParent()).performItemClick(menuRow, 0, 0);
        assertEquals("6", nextIntent(shareScreen, ChatActivity.class).getStringExtra("userId"));
    }
}
