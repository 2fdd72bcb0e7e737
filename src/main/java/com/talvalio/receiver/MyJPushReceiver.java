/*
 * Handles JPush custom messages. The "type" field of the JSON in EXTRA_EXTRA picks the action.
 * "msg", "live" and "friend" build an Intent that is sent as a global broadcast at the end.
 * "chatroom" sends its data through LocalBroadcastManager. "push" and "post" only insert a row
 * through the application's DaoSession and broadcast nothing.
 */
package com.talvalio.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.talvalio.activity.ChatActivity;
import com.talvalio.activity.InvestmentDetailActivity;
import com.talvalio.activity.NewFriendActivity;
import com.talvalio.application.MyApplication;
import com.talvalio.dao.DaoSession;
import com.talvalio.entity.BeautyPush;
import com.talvalio.entity.ChatRoomMsg;
import com.talvalio.entity.ChatRoomMsgMap;
import com.talvalio.entity.MyPost;
import com.talvalio.fragment.FmLuboLiaotianshi;
import com.talvalio.util.GsonHelper;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import cn.jpush.android.api.JPushInterface;

/**
 * 极光自定义消息接收。EXTRA_EXTRA 为 JSON，按 "type" 分发：
 * msg {sender_id} 私信；live {live_id} 图文直播新消息；friend 好友申请；
 * chatroom {prmMap} 聊天室消息（EXTRA_MESSAGE 为文本）；
 * push {message_id, create_time} 丽人推送（EXTRA_TITLE/EXTRA_MESSAGE 为标题/内容，message_id 为资讯 id）；
 * post {post_id} 我的帖子有新评论。
 */
public class MyJPushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        // Anything other than a received custom message, or an intent without extras, is ignored.
        if (bundle == null || !JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            return;
        }
        JSONObject extra;
        try {
            // Missing extras become "{}"; text that is not valid JSON drops the message.
            extra = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA, "{}"));
        } catch (JSONException e) {
            return;
        }
        // optString gives "" when "type" is absent, which matches no case, so nothing happens.
        String type = extra.optString("type");
        String message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
        // Fetched for every message, though only the "push" and "post" cases use it.
        DaoSession session = ((MyApplication) context.getApplicationContext()).getDaoSession();
        Intent broadcast = null;
        switch (type) {
            case "msg":
                broadcast = new Intent(ChatActivity.NEW_MSG_BROADCAST_ACTION)
                        .putExtra(ChatActivity.BROADCAST_ACTION_NAME_SENDER_ID, extra.optLong("sender_id"));
                break;
            case "live":
                broadcast = new Intent(InvestmentDetailActivity.NEW_LIVE_BROADCAST_ACTION)
                        .putExtra(InvestmentDetailActivity.BROADCAST_ACTION_NAME_SENDER_ID, extra.optLong("live_id"));
                break;
            case "friend":
                broadcast = new Intent(NewFriendActivity.NEW_FRIEND_BROADCAST_ACTION);
                break;
            case "chatroom":
                ChatRoomMsg msg = GsonHelper.fromJson(extra.toString(), ChatRoomMsg.class);
                // The whole extra JSON is parsed as a ChatRoomMsg; if that fails or it has no
                // prmMap, an empty map object is used so a broadcast still goes out.
                ChatRoomMsgMap data = msg == null || msg.getPrmMap() == null ? new ChatRoomMsgMap() : msg.getPrmMap();
                // Message text from EXTRA_MESSAGE replaces the content only when it is non-empty.
                if (message != null && message.length() > 0) {
                    data.setContent(message);
                }
                // Sent locally, so only receivers registered with LocalBroadcastManager in this
                // process get chat room messages.
                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(FmLuboLiaotianshi.CHATROOM_NEW_MSG_BROADCAST_ACTION).putExtra("data", data));
                break;
            case "push":
                BeautyPush push = new BeautyPush();
                push.setTitle(bundle.getString(JPushInterface.EXTRA_TITLE));
                push.setContent(message);
                // Uses the server's create_time if given, otherwise the current local time in the
                // same "yyyy-MM-dd HH:mm:ss" form.
                push.setCreate_time(extra.optString("create_time",
                        new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date())));
                push.setIs_read(0);
                // Stored unread; message_id is the article id, 0 when missing.
                push.setMessage_id(extra.optLong("message_id"));
                // Each received push is a new row; a repeated message is stored again.
                session.getBeautyPushDao().insert(push);
                break;
            case "post":
                MyPost post = new MyPost();
                post.setPost_id(extra.optLong("post_id"));
                post.setIs_read(0);
                // Records a new comment on one of the user's posts as an unread row.
                session.getMyPostDao().insert(post);
                break;
        }
        // Only the msg, live and friend cases set broadcast.
        if (broadcast != null) {
            context.sendBroadcast(broadcast);
        }
    }
}
