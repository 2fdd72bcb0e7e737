/*
 * Checks the unread marker on My posts. Another user's comment is sent through the server and
 * announced by a push broadcast. It lights the Me tab badge and the post's row dot until the post
 * is opened. Controllers are cycled through restart so the home and list screens reload their
 * counts. The test ends by deleting a post in selection mode and checking the server table and the
 * badge.
 */
package com.talvalio.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.talvalio.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyPostActivityTest extends CommunityTestBase {

    /** Another user comments on a post through the server, and the push service tells this phone. */
    private static void commentedBy(long userId, long postId, String content) throws IOException {
        // The comment is posted with another user's login token, as that user's phone would send
        // it.
        HttpURLConnection c = (HttpURLConnection) new URL("http://api.example:8902/beauty/bbs/commentPost/"
                + server.beauty.login(userId)).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        c.getOutputStream().write(("{\"post_id\":" + postId + ",\"comment_id\":0,\"content\":\"" + content + "\"}")
                .getBytes(StandardCharsets.UTF_8));
        // Asserting 200 makes sure the comment exists before the push is sent.
        assertEquals(200, c.getResponseCode());
        // The broadcast carries only the post type and the post id, which are the extras the app's
        // receiver reads.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName())
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"type\":\"post\",\"post_id\":" + postId + "}"));
        settle();
    }

    /**
     * The row's iv_select view serves as its unread dot.
     */
    private static int dot(RecyclerView list, String title) {
        return row(list, title).findViewById(R.id.iv_select).getVisibility();
    }

    @Test
    public void newCommentMarksMyPostUnreadUntilOpenedThenDeleteAPost() throws IOException {
        loginTalvalio(1);
        commentedBy(2, 3, "写得真好");
        ActivityController<MainActivity> mainController = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mainController.get();
        main.findViewById(R.id.rb_main_my).performClick();
        TextView badge = main.findViewById(R.id.tv_my_post_num);
        // One commented post gives a badge of 1, and the wait covers the asynchronous answer.
        waitUntil(() -> badge.isShown() && badge.getText().toString().equals("1"));

        main.findViewById(R.id.rl_my_post).performClick();
        ActivityController<MyPostActivity> controller = Robolectric.buildActivity(MyPostActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        MyPostActivity mine = controller.get();
        RecyclerView list = mine.findViewById(R.id.rv);
        waitUntil(() -> list.getChildCount() == 3);
        assertEquals(View.VISIBLE, dot(list, "保险理赔经验"));
        // Only the commented post is marked, and the other rows stay invisible.
        assertEquals(View.INVISIBLE, dot(list, "半年收益复盘"));
        row(list, "保险理赔经验").performClick();
        PostDetailActivity detail = next(mine, PostDetailActivity.class);
        waitUntil(() -> shows(detail, "写得真好"));
        // Returning from the detail reloads the list, which by then reads the post as opened.
        controller.pause().stop().restart().start().resume();
        waitUntil(() -> dot(list, "保险理赔经验") == View.INVISIBLE);
        mainController.pause().stop().restart().start().resume();
        waitUntil(() -> !badge.isShown());
        commentedBy(2, 7, "复盘得好");
        mainController.pause().stop().restart().start().resume();
        // A comment on post 7 shows the badge again once home reloads.
        waitUntil(() -> badge.isShown());

        mine.findViewById(R.id.titlebar_btn_right_second).performClick();
        mine.findViewById(R.id.tv_delete).performClick();
        // Delete with nothing selected only answers with a toast.
        assertEquals("请选择要删除的消息", toast());
        row(list, "半年收益复盘").performClick();
        mine.findViewById(R.id.tv_delete).performClick();
        waitUntil(() -> list.getChildCount() == 2);
        // Post 7 is gone from the server, and ten posts remain.
        assertEquals(0, count("posts", "id", 7));
        assertEquals(10, server.beauty.store.table("posts").size());
        mainController.pause().stop().restart().start().resume();
        // The deleted post was the only unread one, so the badge hides again.
        waitUntil(() -> !badge.isShown());
    }
}
