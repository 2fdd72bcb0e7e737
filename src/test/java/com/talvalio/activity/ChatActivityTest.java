/*
 * Drives the chat screen under Robolectric against the test server's message store. A conversation
 * is opened from a friend list, from an adviser page or from a hand-built intent, messages are
 * typed through say(), and sent() reads back what the store recorded between two user ids. A reply
 * from the other side takes two steps: a pushMsg call made as the sender, then a push naming the
 * sender, and only after the push does the open chat show it. Chats are ended with pause, stop and
 * destroy before the session list or another login is opened.
 */
package com.talvalio.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.talvalio.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 私信：和好友、和签约的老师聊天（文字、图片、语音），回复经推送到达，会话列表的未读数和删除。 */
@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest extends MeTestBase {

    /** ChatActivity as the activity opened it. */
    private static ActivityController<ChatActivity> chat(Intent intent) {
        // setup() drives create, start and resume in one call. The caller gets the controller back
        // so it can end the activity itself later.
        ActivityController<ChatActivity> c = Robolectric.buildActivity(ChatActivity.class, intent).setup();
        settle();
        return c;
    }

    /**
     * Types into the real input field and presses the real send button, so the text goes through
     * the activity's own send path, including any refusal toast it raises.
     */
    private static void say(ChatActivity chat, String text) {
        ((EditText) chat.findViewById(R.id.ease_et_sendmessage)).setText(text);
        click(chat.findViewById(R.id.ease_btn_send));
    }

    private static List<JsonObject> sent(long from, long to) {
        // Filters by direction only, so sent(1, 2) holds what user 1 sent to user 2 and none of
        // the replies. The tests index the result in send order (text, then picture, then voice).
        return server.beauty.store.where("messages", m -> m.get("sender_id").getAsLong() == from && m.get("receiver_id").getAsLong() == to);
    }

    /**
     * Reads the uploaded file back one byte at a time so its server copy can be compared byte for
     * byte with the local file.
     */
    private static byte[] get(String url) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = new URL(url).openStream()) {
            for (int c; (c = in.read()) != -1; ) out.write(c);
        }
        return out.toByteArray();
    }

    @Test
    public void chatWithAFriendWhoseReplyComesByPushThenSessionsWithUnreadCountsAndDelete() throws IOException {
        // The home badge must read 4 unread before any chat is opened.
        MainActivity main = me(1);
        assertEquals("4", text(main.findViewById(R.id.tv_message_num)));
        MyFriendActivity friends = open(main, R.id.rl_my_friend, MyFriendActivity.class);
        row((RecyclerView) friends.findViewById(R.id.rv), "阿明").performClick();
        ActivityController<ChatActivity> c = chat(shadowOf(friends).getNextStartedActivity());
        ChatActivity chat = c.get();
        assertTrue(shows(chat, "阿明") && shows(chat, "周末一起去听讲座吗"));
        say(chat, "好啊，几点？");
        // The picture goes through the extended menu, which starts an activity for result;
        // answering that request with a file URI supplies the chosen image.
        chat.findViewById(R.id.ease_btn_more).performClick();
        row((ViewGroup) chat.findViewById(R.id.ease_extend_menu), "图片").performClick();
        File picture = File.createTempFile("picked", ".png");
        // A blank 40 by 30 PNG is enough, because the later check only compares the uploaded bytes
        // with this exact file.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", picture);
        shadowOf(chat).receiveResult(shadowOf(chat).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picture)));
        settle();
        View speak = chat.findViewById(R.id.ease_btn_press_to_speak);
        // The down event at time 0 and the up event at 3000 ms make a three-second hold, which the
        // store records as voice_length 3.
        speak.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        speak.dispatchTouchEvent(MotionEvent.obtain(0, 3000, MotionEvent.ACTION_UP, 0, 0, 0));
        settle();
        List<JsonObject> mine = sent(1, 2);
        assertEquals(3, mine.size());
        assertEquals("好啊，几点？", mine.get(0).get("content").getAsString());
        assertArrayEquals(Files.readAllBytes(picture.toPath()), get(mine.get(1).get("file_url").getAsString()));
        assertEquals(3, mine.get(2).get("voice_length").getAsInt());
        // The whole uploaded voice file must equal the AMR header string, with nothing after it.
        assertEquals("#!AMR\n", new String(get(mine.get(2).get("file_url").getAsString()), "US-ASCII"));
        RecyclerView rv = chat.findViewById(R.id.rv);
        // Four rows: the three messages just sent plus the earlier message that was checked when
        // the chat opened.
        assertEquals(4, rv.getAdapter().getItemCount());

        // 阿明在他的手机上回复，推送到达后聊天里出现
        assertEquals(0, call(2, "pushMsg", "{\"type\":1,\"receiverId\":1,\"content\":\"七点，老地方\",\"voiceLength\":0}"));
        // The reply is already stored by user 2's pushMsg call, but the open chat only shows it
        // after this push naming sender 2 arrives.
        push("{\"type\":\"msg\",\"sender_id\":2}", null, null);
        assertTrue(shows(chat, "七点，老地方"));
        // The chat is ended first, so the session list is built without it still running.
        c.pause().stop().destroy();

        MyMsgActivity sessions = open(main, R.id.rl_my_msg, MyMsgActivity.class);
        RecyclerView list = sessions.findViewById(R.id.rv);
        // Sessions are ordered by their latest message: the friend's fresh reply puts him first,
        // and the push from user 14 below moves that session to the top.
        assertEquals(Arrays.asList("阿明", "王立诚", "陈思雨"), column(list, R.id.tv_sender_name));
        // No badge on the friend's row, because his messages were seen in the open chat.
        assertFalse(row(list, "阿明").findViewById(R.id.tv_message_num).isShown());
        assertEquals("1", text(row(list, "王立诚").findViewById(R.id.tv_message_num)));
        // A row shows its unread count and a summary of its last message; for a picture the
        // summary is a label instead of text.
        assertTrue(texts(row(list, "陈思雨")).containsAll(Arrays.asList("2", "[图片]")));
        assertEquals(0, call(14, "pushMsg", "{\"type\":1,\"receiverId\":1,\"content\":\"有空看看\"}"));
        push("{\"type\":\"msg\",\"sender_id\":14}", null, null);
        assertEquals(Arrays.asList("陈思雨", "阿明", "王立诚"), column(list, R.id.tv_sender_name));
        assertTrue(texts(row(list, "陈思雨")).containsAll(Arrays.asList("3", "有空看看")));

        // The second right title-bar button switches the list into delete mode. Pressing delete
        // with no row selected only raises a toast.
        sessions.findViewById(R.id.titlebar_btn_right_second).performClick();
        click(sessions.findViewById(R.id.tv_delete));
        assertEquals("请选择要删除的消息", toast());
        row(list, "陈思雨").performClick();
        row(list, "王立诚").performClick();
        click(sessions.findViewById(R.id.tv_delete));
        assertEquals(Arrays.asList("阿明"), column(list, R.id.tv_sender_name));
        // Deleting two sessions writes one msg_clears row per session for user 1, while the
        // messages stay in the store: user 14's three messages to user 1 are still there.
        assertEquals(2, count("msg_clears", "user_id", 1));
        assertEquals(3, sent(14, 1).size());

        // 阿明那边：和小丽的会话，三条未读
        loginTalvalio(2);
        // Logged in as user 2, the same conversation shows all three of user 1's messages as
        // unread, and its last message is user 2's own reply.
        MyMsgActivity his = Robolectric.buildActivity(MyMsgActivity.class).setup().get();
        settle();
        assertTrue(texts(row((RecyclerView) his.findViewById(R.id.rv), "小丽")).containsAll(Arrays.asList("3", "七点，老地方")));
    }

    @Test
    public void aSignedAdviserIsAskedFromHisPageAndAnswers() {
        loginTalvalio(1);
        // With a sign record in place, the adviser page's button opens the chat directly instead
        // of the sign dialog.
        signed(1, 12);
        TeacherDetailActivity page = teacher(12);
        page.findViewById(R.id.tv_signed).performClick();
        ActivityController<ChatActivity> c = chat(shadowOf(page).getNextStartedActivity());
        // Type 2 marks an adviser chat; the friend chats built by hand in the other tests use type
        // 1.
        assertEquals(2, c.get().getIntent().getIntExtra("type", 0));
        say(c.get(), "请问现在适合加仓吗");
        assertTrue(shows(c.get(), "请问现在适合加仓吗"));
        c.pause().stop().destroy();
        assertEquals(1, sent(1, 12).size());

        loginTalvalio(12);
        MyMsgActivity questions = Robolectric.buildActivity(MyMsgActivity.class).setup().get();
        settle();
        RecyclerView list = questions.findViewById(R.id.rv);
        // On the adviser's side the question counts as one unread. Opening it and replying sets
        // its read flag, which is checked at the end.
        assertEquals("1", text(row(list, "小丽").findViewById(R.id.tv_message_num)));
        row(list, "小丽").performClick();
        c = chat(shadowOf(questions).getNextStartedActivity());
        assertTrue(shows(c.get(), "请问现在适合加仓吗"));
        say(c.get(), "建议分批建仓");
        c.pause().stop().destroy();
        assertEquals("建议分批建仓", sent(12, 1).get(0).get("content").getAsString());
        assertEquals(1, count("messages", "sender_id", 1, "receiver_id", 12, "read", 1));
    }

    @Test
    public void chatNeedsALoginAndAnAdviserAnswersOnlyWhoSignedUnlessHeConsultsFreely() {
        // The intent names adviser 13 directly, bypassing his page. It is reused below once a user
        // is logged in.
        Intent toAdviser = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
                .putExtra("type", 2).putExtra("id", 13L).putExtra("title", "张远航");
        // With nobody logged in, the chat shows a relogin toast and starts the login screen.
        chat(toAdviser).pause().stop().destroy();
        assertEquals("请重新登录", toast());
        assertEquals(LoginActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        loginTalvalio(1);
        TeacherDetailActivity unsigned = teacher(13);
        unsigned.findViewById(R.id.tv_signed).performClick();
        // For an unsigned adviser, the page button only shows a sign dialog and starts no
        // activity.
        assertTrue(dialog().contains("签约[张远航]"));
        assertNull(shadowOf(unsigned).getNextStartedActivity());
        ActivityController<ChatActivity> c = chat(toAdviser);
        say(c.get(), "在吗");
        // Opened directly, the chat still refuses the send because the product was not bought: a
        // toast appears, and the text reaches neither the message list nor the store.
        assertEquals("产品尚未购买", toast());
        assertFalse(shows(c.get(), "在吗"));
        c.pause().stop().destroy();
        assertEquals(0, sent(1, 13).size());

        // Adviser 11 takes questions without a sign. The check reads index 1 because an earlier
        // message from user 1 to him is already first in the store.
        TeacherDetailActivity consulting = teacher(11);
        consulting.findViewById(R.id.tv_signed).performClick();
        c = chat(shadowOf(consulting).getNextStartedActivity());
        say(c.get(), "王老师好");
        assertEquals("王老师好", sent(1, 11).get(1).get("content").getAsString());
    }

    @Test
    public void closingAnOlderChatLeavesTheOpenOneReceiving() throws IOException {
        loginTalvalio(1);
        // One base intent is copied twice, so both chats are friend chats that differ only in id
        // and title.
        Intent friend = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class).putExtra("type", 1);
        ActivityController<ChatActivity> older = chat(new Intent(friend).putExtra("id", 2L).putExtra("title", "阿明"));
        ChatActivity open = chat(new Intent(friend).putExtra("id", 14L).putExtra("title", "陈思雨")).get();
        // Destroying the older chat must not stop the newer one from receiving pushes: user 14's
        // reply must still show in the open chat.
        older.pause().stop().destroy();
        assertEquals(0, call(14, "pushMsg", "{\"type\":1,\"receiverId\":1,\"content\":\"有空看看\"}"));
        push("{\"type\":\"msg\",\"sender_id\":14}", null, null);
        assertTrue(shows(open, "有空看看"));
    }
}
