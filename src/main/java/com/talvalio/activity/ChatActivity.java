/*
 * Shows a paged conversation with a single peer and lets the user send text, recorded voice and
 * images to that peer. onCreate reads the peer from the intent extras, loads page 1 from the
 * message-list endpoint, and registers a receiver that reloads from page 1 whenever a new-message
 * broadcast names the current peer. Pull-to-refresh prepends older pages, and each successful send
 * appends a locally built Chat to the same list and scrolls down. The public static id holds the
 * current peer; onDestroy clears it and owner only while this instance is still the owner, so a
 * newer chat screen keeps its values when an older one is destroyed. Voice playback shares one
 * MediaPlayer and one animated icon across all list items.
 */
package com.talvalio.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.android.longzhiye.lib.activity.titlebar.TitleBarBaseActivity;
import com.android.longzhiye.lib.net.NetUtil;
import com.android.longzhiye.lib.util.Constant;
import com.android.longzhiye.lib.util.JSONUtil;
import com.android.longzhiye.lib.util.MyLog;
import com.android.longzhiye.lib.view.recyclerview.MyOnItemClickListener;
import com.talvalio.R;
import com.talvalio.adapter.ChatAdapter;
import com.talvalio.entity.Chat;
import com.talvalio.net.HttpResponseHandlerImpl;
import com.talvalio.sharedpreferences.UserSP;
import com.talvalio.util.ViewUtil;
import com.hyphenate.easeui.domain.EaseEmojicon;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.hyphenate.easeui.widget.EaseChatExtendMenu;
import com.hyphenate.easeui.widget.EaseChatInputMenu;
import com.hyphenate.easeui.widget.EaseVoiceRecorderView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatActivity extends TitleBarBaseActivity {
    private static final String TAG = ChatActivity.class.getSimpleName();

    /**
     * 广播
     */
    public static final String NEW_MSG_BROADCAST_ACTION = "com.talvalio.activity.new.msg";
    /**
     * Extra key for the sender id in the new-message broadcast; ChatBroadcastReceiver reads the
     * same literal "senderId".
     */
    public static final String BROADCAST_ACTION_NAME_SENDER_ID = "senderId";
    private BroadcastReceiver mBroadcastReceiver;

    private SwipeRefreshLayout srl;

    private RecyclerView rv;

    /**
     * Messages in display order: page 1 replaces the list, older pages are inserted at index 0,
     * and sent messages are appended at the end.
     */
    private LinkedList<Chat> chatList;

    private ChatAdapter chatAdapter;

    private EaseChatInputMenu inputMenu;

    /**
     * Extend-menu item ids passed to registerExtendMenuItem and matched in
     * MyItemClickListener.onClick.
     */
    static final int ITEM_TAKE_PICTURE = 1;
    static final int ITEM_PICTURE = 2;

    /**
     * Message type codes sent as the "type" request field and stored on each Chat; voice and image
     * messages carry a local file path that is uploaded as a file.
     */
    public static final int CHAT_TYPE_TEXT = 1;
    public static final int CHAT_TYPE_VOICE = 2;
    public static final int CHAT_TYPE_IMAGE = 3;


    public static final String REQUEST_NAME_TYPE = "type";
    public static final String REQUEST_NAME_ID = "id";
    public static final String REQUEST_NAME_TITLE = "title";

    public static final Integer TYPE_FRIEND = 1;
    public static final Integer TYPE_SESSION = 2;

    /**
     * Peer id from the REQUEST_NAME_ID extra; it is sent as friend_id when loading and as
     * receiverId when sending, and it is compared against incoming broadcasts.
     */
    public static Long id;
    private static ChatActivity owner;
    private Integer type;

    /**
     * Next page to request, starting at 1; loadFirst resets it, and it advances only after a
     * page-1 load or a non-empty older page.
     */
    private Integer page;

    /**
     * Current user's id; it is compared with each message's sender id to choose the outgoing or
     * incoming voice icon.
     */
    private Long userId;

    @Override
    public int setContentContainer() {
        return R.layout.activity_chat;
    }

    @Override
    public boolean initTitleBar() {
        setTitleText("聊天");
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before initListener because the listeners attach to its views;
        // initData must run before loadFirst because the request needs id and the stored token.
        super.onCreate(savedInstanceState);
        initView();
        initListener();
        initData();
        loadFirst();
        initBR();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the instance that last set owner clears the static state, so destroying an older
        // chat screen does not wipe a newer one's peer id.
        if (owner == this) {
            owner = null;
            id = null;
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // Pairs with the registration in initBR; the receiver is only unregistered here.
        unregisterReceiver(mBroadcastReceiver);
    }

    private void initView() {
        srl = (SwipeRefreshLayout) findViewById(R.id.srl);
        rv = (RecyclerView) findViewById(R.id.rv);
        inputMenu = (EaseChatInputMenu) findViewById(R.id.input_menu);
        voiceRecorderView = (EaseVoiceRecorderView) findViewById(R.id.voice_recorder);

        rv.setLayoutManager(new LinearLayoutManager(this));
        //init input menu
        inputMenu.init(null);

        extendMenuItemClickListener = new MyItemClickListener();
        // The three arrays are parallel by index and must stay the same length. They are field
        // initializers, so they are already filled when onCreate runs, even though they are
        // declared further down.
        for (int i = 0; i < itemStrings.length; i++) {
            inputMenu.registerExtendMenuItem(itemStrings[i], itemdrawables[i], itemIds[i], extendMenuItemClickListener);
        }
    }

    private void initListener() {
        srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pulling down loads the next older page, using the page value advanced by the
                // previous successful load.
                loadNext();
            }
        });

        inputMenu.setChatInputMenuListener(new EaseChatInputMenu.ChatInputMenuListener() {
            @Override
            public void onSendMessage(String content) {
                MyLog.d(TAG, "发送文本消息:" + content);
                // Text messages have no duration, so a voice length of 0 is sent.
                sendMsgByNet(CHAT_TYPE_TEXT, content, 0);
            }

            @Override
            public boolean onPressToSpeakBtnTouch(View v, MotionEvent event) {
                // The recorder view handles the press-and-hold gesture; when recording completes,
                // the file path and length in seconds are sent as a voice message.
                return voiceRecorderView.onPressToSpeakBtnTouch(v, event, new EaseVoiceRecorderView.EaseVoiceRecorderCallback() {

                    @Override
                    public void onVoiceRecordComplete(String voiceFilePath, int voiceTimeLength) {
                        MyLog.d(TAG, "发送语音消息:" + voiceFilePath + ",voiceTimeLength:" + voiceTimeLength);
                        sendMsgByNet(CHAT_TYPE_VOICE, voiceFilePath, voiceTimeLength);
                    }
                });
            }

            @Override
            public void onBigExpressionClicked(EaseEmojicon emojicon) {
            }
        });
    }

    private void initData() {
        Bundle bundle = getIntent().getExtras();
        // getLong and getInt return 0 when the key is absent.
        id = bundle.getLong(REQUEST_NAME_ID);
        owner = this;
        type = bundle.getInt(REQUEST_NAME_TYPE);
        setTitleText(bundle.getString(REQUEST_NAME_TITLE));
        userId = UserSP.getInstance().getUserId(this);
    }

    private void initBR() {
        //注册一个聊天消息的 BroadcastReceiver
        mBroadcastReceiver = new ChatBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ChatActivity.NEW_MSG_BROADCAST_ACTION);
        registerReceiver(mBroadcastReceiver, intentFilter);
    }

    private void loadFirst() {
        // Resetting to 1 makes the response handler rebuild the list and adapter rather than
        // prepend, which is also how a broadcast refreshes the whole conversation.
        page = 1;
        userMsgListByNet();
    }

    private void loadNext() {
        userMsgListByNet();
    }

    /**
     * 获取消息列表
     */
    private void userMsgListByNet() {
        StringBuffer sb = new StringBuffer();
        // The user token is appended as an extra path segment after the endpoint.
        sb.append("http://api.example:8902/beauty/user/userMsgList").append("/").append(UserSP.getInstance().getToken(this));

        JSONObject params = new JSONObject();
        try {
            params.put("friend_id", id);
            params.put("page", page);
            params.put("page_size", Constant.PAGESIZE);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        NetUtil.getInstance().sendPost(this, sb.toString(), params,
                new HttpResponseHandlerImpl() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        super.onSuccess(response);
                        try {
                            int code = response.getInt("code");
                            if (code == 0) {
                                // Each page is reversed before use, so items appear in the
                                // opposite order to the server's array; the same order applies
                                // when older pages are prepended.
                                List<Chat> chatList2 = JSONUtil.jsonToBeanList(response.getJSONArray("data").toString(), Chat.class);
                                Collections.reverse(chatList2);//list反转
                                // A first-page load builds a new list and adapter, which discards
                                // anything appended by sends or shown from earlier pages.
                                if (page == 1) {
                                    chatList = new LinkedList<>();
                                    chatList.addAll(chatList2);
                                    chatAdapter = new ChatAdapter(ChatActivity.this, chatList);
                                    rv.setAdapter(chatAdapter);

                                    //延时50毫秒往下滑动
                                    rv.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            rv.scrollBy(0, 2560);
                                        }
                                    }, 50);

                                    chatAdapter.setMyOnItemClickListener(new MyOnItemClickListener() {
                                        @Override
                                        public void onItemClick(View view, int position) {
                                            voiceIconView = (ImageView) view.findViewById(R.id.iv_voice);
                                            // Passes 0 when the message's sender is the current
                                            // user (outgoing animation) and 1 otherwise. The
                                            // clicked row's iv_voice becomes the icon that
                                            // playVoice animates.
                                            playVoice(userId == chatList.get(position).getSender_id() ? 0 : 1, chatList.get(position).getFile_url());
                                        }
                                    });
                                    page++;
                                    srl.setRefreshing(false);
                                } else {
                                    if (chatList2 == null || chatList2.size() == 0) {
                                        ViewUtil.showToast(R.string.no_data);
                                    } else {
                                        // Older messages go in front. For example, 20 shown plus a
                                        // page of 20 gives 40, with the new ones at indices 0 to
                                        // 19; notifyDataSetChanged rebinds every row.
                                        chatList.addAll(0, chatList2);
                                        chatAdapter.notifyDataSetChanged();
                                        page++;
                                    }
                                    srl.setRefreshing(false);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // This clears the spinner on every success path, including a non-zero code
                        // and a JSON parse error.
                        srl.setRefreshing(false);
                    }

                    @Override
                    public void onFaile(String error) {
                        super.onFaile(error);
                        // A network failure leaves page and the list unchanged, so the next pull
                        // retries the same page.
                        srl.setRefreshing(false);
                    }
                });
    }

    /**
     * 发送消息
     */
    private void sendMsgByNet(final int type, final String content, final int voiceLength) {

        StringBuffer sb = new StringBuffer();
        // The send endpoint also takes the token as a trailing path segment.
        sb.append("http://api.example:8902/beauty/user/pushMsg").append("/").append(UserSP.getInstance().getToken(this));

        JSONObject params = new JSONObject();
        try {
            params.put("type", type);
            params.put("receiverId", id);
            // Only text travels in the content field; for voice and image, content is a local path
            // uploaded as the file, so an empty string is sent instead.
            if (type == CHAT_TYPE_TEXT) {
                params.put("content", content);
            } else {
                params.put("content", "");
            }
            params.put("voiceLength", voiceLength);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The file argument is the local path for image and voice messages and null for text.
        NetUtil.getInstance().sendFilePost(this, sb.toString(), type == CHAT_TYPE_IMAGE || type == CHAT_TYPE_VOICE ? content : null, params, new HttpResponseHandlerImpl() {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                try {
                    int code = response.getInt("code");
                    if (code == 0) {
                        // On success the sent message is built locally instead of being
                        // re-fetched; its sender, avatar and time come from the stored user data
                        // and the device clock, and its file_url comes from the response.
                        Chat chat = new Chat();
                        chat.setSender_id(UserSP.getInstance().getUserId(ChatActivity.this));
                        chat.setCreate_time(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                        chat.setSender_avatar(UserSP.getInstance().getAvatarUrl(ChatActivity.this));

                        switch (type) {
                            case CHAT_TYPE_TEXT:
                                chat.setType(CHAT_TYPE_TEXT);
                                chat.setContent(content);
                                break;
                            case CHAT_TYPE_VOICE:
                                chat.setType(CHAT_TYPE_VOICE);
                                chat.setVoice_length(voiceLength);
                                chat.setFile_url(response.getString("file_url"));
                                break;
                            case CHAT_TYPE_IMAGE:
                                chat.setType(CHAT_TYPE_IMAGE);
                                chat.setFile_url(response.getString("file_url"));
                                break;
                        }

                        // The list and adapter exist only after the first page has loaded, so a
                        // message sent earlier is not shown until the next reload.
                        if (chatList != null && chatAdapter != null) {
                            chatList.add(chat);
                            chatAdapter.notifyDataSetChanged();
                        }

                        //50毫秒后滑动到底部
                        rv.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The oversized 60000 px smooth scroll simply runs to the end of
                                // the list; the 50 ms delay lets the new row be laid out first.
                                rv.smoothScrollBy(0, 60000);
                            }
                        }, 50);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The progress dialog is dismissed on success and on failure.
                dissmissProgress();
            }

            @Override
            public void onFaile(String error) {
                super.onFaile(error);
                dissmissProgress();
            }
        });
    }

    /**
     * One player is shared by every message row; starting a new clip releases the previous one.
     */
    private MediaPlayer mediaPlayer;//播放语音的MediaPlayer
    private ImageView voiceIconView;

    /**
     * Animation of the icon currently playing, stopped when another clip starts or this one
     * finishes.
     */
    private AnimationDrawable voiceAnimation = null;

    /**
     * 播放语音
     */
    public void playVoice(final int chatType, String filePath) {
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Releasing the old player and stopping its animation first makes sure only one clip and
        // one animation run at a time.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (voiceAnimation != null) {
            voiceAnimation.stop();
        }
        mediaPlayer = new MediaPlayer();
        // Playback goes through the speakerphone on the ring stream, in normal audio mode.
        audioManager.setMode(AudioManager.MODE_NORMAL);
        audioManager.setSpeakerphoneOn(true);
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);
        try {
            mediaPlayer.setDataSource(filePath);
            // prepare() is synchronous, so it blocks until the source is ready, including when
            // filePath is a remote URL.
            mediaPlayer.prepare();
            //设置播放结束时监听
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // The completion callback releases its own player. If playVoice has already
                    // replaced the shared field with a newer player, it returns without touching
                    // the icon or field.
                    mp.release();
                    if (mediaPlayer != mp) {
                        return;
                    }
                    mediaPlayer = null;
                    stopPlayVoice(chatType);// 停止播放
                }
            });
            mediaPlayer.start();
            // 播放动画
            if (chatType == 0) {
                voiceIconView.setImageResource(R.anim.voice_to_icon);
            } else {
                voiceIconView.setImageResource(R.anim.voice_from_icon);
            }
            // The animation resource must inflate to an AnimationDrawable for this cast to
            // succeed.
            voiceAnimation = (AnimationDrawable) voiceIconView.getDrawable();
            voiceAnimation.start();
        } catch (Exception e) {
            System.out.println();
            // Any failure, from setDataSource through the animation setup, releases the half-built
            // player and reports the failure with a toast.
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
            ViewUtil.showToast("语音播放失败");
        }
    }

    /**
     * 停止播放
     */
    public void stopPlayVoice(int chatType) {
        // Stops the animation and puts back the static voice icon for the same direction.
        voiceAnimation.stop();
        if (chatType == 0) {
            voiceIconView.setImageResource(R.mipmap.ease_chatto_voice_playing);
        } else {
            voiceIconView.setImageResource(R.mipmap.ease_chatfrom_voice_playing);
        }
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
        }
        // Rebinds the list so rows reflect the stopped state.
        chatAdapter.notifyDataSetChanged();
    }

    /**
     * Output file given to the camera as EXTRA_OUTPUT; onActivityResult reads it back.
     */
    protected File cameraFile;

    protected MyItemClickListener extendMenuItemClickListener;

    protected int[] itemStrings = {R.string.attach_take_pic, R.string.attach_picture};
    protected int[] itemdrawables = {R.drawable.ease_chat_takepic_selector, R.drawable.ease_chat_image_selector};
    protected int[] itemIds = {ITEM_TAKE_PICTURE, ITEM_PICTURE};
    protected EaseVoiceRecorderView voiceRecorderView;

    /**
     * Request codes that onActivityResult uses to tell camera results from gallery results.
     */
    protected static final int REQUEST_CODE_CAMERA = 2;
    protected static final int REQUEST_CODE_LOCAL = 3;

    /**
     * 照相获取图片
     */
    protected void selectPicFromCamera() {
        if (!EaseCommonUtils.isExitsSdcard()) {
            ViewUtil.showToast("sd卡不存在");
            return;
        }

        // A millisecond timestamp gives each capture its own name, and the parent directory is
        // created before the camera writes to it.
        cameraFile = new File(Constant.PROJECTTEMPPATH,
                "temp" + System.currentTimeMillis() + ".jpg");
        cameraFile.getParentFile().mkdirs();
        startActivityForResult(
                new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(
                        MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile)),
                REQUEST_CODE_CAMERA);
    }

    /**
     * 发送指定Uri的图片
     */
    protected void sendPicByUri(Uri selectedImage) {
        // Resolves a content Uri to a filesystem path through the DATA column, because
        // sendMsgByNet uploads by path.
        String[] filePathColumn = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
        if (cursor != null) {
            String picturePath = null;
            try {
                if (cursor.moveToFirst()) {
                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    if (columnIndex >= 0) {
                        picturePath = cursor.getString(columnIndex);
                    }
                }
            } finally {
                cursor.close();
            }

            // Both a missing path and the literal text "null" count as a failed pick.
            if (picturePath == null || picturePath.equals("null")) {
                ViewUtil.showToast("选择图片错误");
                return;
            }
            sendMsgByNet(CHAT_TYPE_IMAGE, picturePath, 0);
        } else {
            // When no cursor is returned, the Uri's path is treated directly as a file path.
            File file = new File(selectedImage.getPath());
            if (!file.exists()) {
                ViewUtil.showToast("选择图片错误");
                return;
            }
            sendMsgByNet(CHAT_TYPE_IMAGE, file.getAbsolutePath(), 0);
        }

    }

    /**
     * 本地获取图片
     */
    protected void selectPicFromLocal() {
        Intent intent;
        // Below API 19 the generic get-content picker is used with an image MIME type; otherwise
        // the image media store is picked from directly. Either way the result comes back as a
        // Uri.
        if (Build.VERSION.SDK_INT < 19) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");

        } else {
            intent = new Intent(Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }
        startActivityForResult(intent, REQUEST_CODE_LOCAL);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks are ignored.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_CAMERA) { // 发送照片
                // The camera writes to cameraFile instead of returning data, so the result is
                // checked by testing whether the file exists.
                if (cameraFile != null && cameraFile.exists())
                    sendMsgByNet(CHAT_TYPE_IMAGE, cameraFile.getAbsolutePath(), 0);
            } else if (requestCode == REQUEST_CODE_LOCAL) { // 发送本地图片
                if (data != null) {
                    Uri selectedImage = data.getData();
                    if (selectedImage != null) {
                        sendPicByUri(selectedImage);
                    }
                }
            }
        }
    }

    public class ChatBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                // The extra is read as a long and compared with the boxed peer id. A match reloads
                // from page 1, replacing the visible conversation.
                long temp = intent.getExtras().getLong("senderId");
                if (temp == ChatActivity.id) {
                    loadFirst();
                }
            }
        }
    }

    class MyItemClickListener implements EaseChatExtendMenu.EaseChatExtendMenuItemClickListener {

        @Override
        public void onClick(int itemId, View view) {
            // Unknown ids fall through with no action.
            switch (itemId) {
                case ITEM_TAKE_PICTURE:
                    selectPicFromCamera();// 点击照相图标
                    break;
                case ITEM_PICTURE:
                    selectPicFromLocal(); // 点击图片图标
                    break;
                default:
                    break;
            }
        }
    }
}
