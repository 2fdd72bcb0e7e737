/*
 * Runs a scripted help chat. On start it fetches question-and-answer pairs for the user's token
 * and posts a numbered menu of the questions as the first message. Typing a menu number and
 * sending appends the user's message followed by the matching answer. loadData's callback fills
 * contactBeautyList and chatList, and send reads both, so replies work only after that response
 * has arrived. A phone row opens the dialer, and the title bar offers a close button while the
 * left button is hidden.
 */
package com.talvalio.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.longzhiye.lib.activity.titlebar.TitleBarBaseActivity;
import com.android.longzhiye.lib.net.NetUtil;
import com.android.longzhiye.lib.util.JSONUtil;
import com.android.longzhiye.lib.view.recyclerview.FullyLinearLayoutManager;
import com.talvalio.R;
import com.talvalio.adapter.ChatAdapter;
import com.talvalio.entity.Chat;
import com.talvalio.entity.ContactBeauty;
import com.talvalio.net.HttpResponseHandlerImpl;
import com.talvalio.sharedpreferences.UserSP;
import com.talvalio.util.ViewUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactBeautyActivity extends TitleBarBaseActivity implements View.OnClickListener {

    private LinearLayout llContactPhone;
    private RecyclerView rv;
    private EditText etChat;
    private Button btnSend;
    /**
     * Messages shown in the chat; created in the loadData callback and appended to by send.
     */
    private List<Chat> chatList;
    /**
     * Question-and-answer pairs; the entry at index i answers menu number i + 1.
     */
    private List<ContactBeauty> contactBeautyList;
    private ChatAdapter chatAdapter;

    @Override
    public int setContentContainer() {
        return R.layout.activity_contact_beauty;
    }

    @Override
    public boolean initTitleBar() {
        // With the left title button hidden in initView, this close button finishes the screen.
        setRightButtonSecond(R.string.close, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setTitleText("女财主");
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initListener();
        loadData();
    }

    private void initView() {
        llContactPhone = (LinearLayout) findViewById(R.id.ll_contact_phone);
        rv = (RecyclerView) findViewById(R.id.rv);
        etChat = (EditText) findViewById(R.id.et_chat);
        btnSend = (Button) findViewById(R.id.btn_send);

        findViewById(R.id.titlebar_btn_left).setVisibility(View.GONE);
        FullyLinearLayoutManager  hLinearLayoutManager = new FullyLinearLayoutManager(this);
        rv.setLayoutManager(hLinearLayoutManager);
    }

    private void initListener() {
        llContactPhone.setOnClickListener(this);
        btnSend.setOnClickListener(this);
        etChat.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND ||
                        event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    send();
                    return true;
                }

                return false;
            }
        });
    }

    private void loadData() {
        StringBuffer sb = new StringBuffer();
        // The user's token is appended as the last path segment of the request URL.
        sb.append("http://www.api-server.example:8902/beauty/user/contactBeauty").append("/").append(UserSP.getInstance().getToken(this));
        NetUtil.getInstance().sendPost(this, sb.toString(), new HttpResponseHandlerImpl() {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                try {
                    // getInt and getJSONArray throw JSONException when a key is missing; the catch
                    // below shows a data error toast.
                    if (response.getInt("code") == 0) {
                        contactBeautyList = (List<ContactBeauty>) JSONUtil
                                .jsonToBeanList(
                                        response.getJSONArray("data")
                                                .toString(), ContactBeauty.class);
                        // No questions means no menu can be shown, so the screen closes; the
                        // progress dialog is dismissed here because the return skips the dismiss
                        // at the end.
                        if (contactBeautyList == null || contactBeautyList.size() == 0) {
                            ViewUtil.showToast(R.string.data_error);
                            finish();
                            dissmissProgress();
                            return;
                        }
                        StringBuffer sb = new StringBuffer();
                        sb.append("您好，请问您遇到以下哪方面的问题?").append("\n");
                        // Numbers start at 1: two questions give "1.Q1" and "2.Q2" lines, matching
                        // the i + 1 numbering that send undoes.
                        for (int i = 0; i < contactBeautyList.size(); i++) {
                            sb.append(i + 1).append(".").append(contactBeautyList.get(i).getQuestion()).append("\n");
                        }
                        sb.append("回复问题编号获取答案，更多问题请电话联系客服!");
                        Chat chat = new Chat();
                        chat.setType(1);
                        chat.setContent(sb.toString());
                        // Sender id -1 is used for every service-side message here, while the
                        // user's messages carry the stored user id.
                        chat.setSender_id(-1L);
                        chat.setCreate_time(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                        chatList = new ArrayList<>();
                        chatList.add(chat);
                        chatAdapter = new ChatAdapter(ContactBeautyActivity.this, chatList);
                        rv.setAdapter(chatAdapter);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ViewUtil.showToast(R.string.data_error);
                }
                // Reached after both a non-zero code and a parse error, so the progress dialog
                // closes in every success path.
                dissmissProgress();
            }

            @Override
            public void onFaile(String error) {
                super.onFaile(error);
                dissmissProgress();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_contact_phone:
                // ACTION_DIAL opens the dialer with the number filled in without placing the call;
                // resolveActivity returns null when no app can handle it, and then nothing
                // happens.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:400-0000-000"));
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
                }
                break;
            case R.id.btn_send:
                send();
                break;
        }
    }

    /**
     * Turns the typed 1-based menu number into a list index: "2" gives index 1, the second answer,
     * while "0", "abc" or a number past the last question fail the check and show an input error
     * toast.
     */
    private void send() {
        Integer id;
        try {
            id = Integer.valueOf(etChat.getText().toString()) - 1;
        } catch (NumberFormatException e) {
            // non-numeric input is reported as an input error below
            id = -1;
        }
        // The null check covers clicks before loadData's response; a non-empty list also means
        // chatList and chatAdapter were created in the same callback.
        if (contactBeautyList != null && id < contactBeautyList.size() && id >= 0) {
            ContactBeauty contactBeauty = contactBeautyList.get(id);
            Chat chat1 = new Chat();
            chat1.setType(1);
            chat1.setContent(etChat.getText().toString());
            chat1.setSender_id(UserSP.getInstance().getUserId(this));
            chat1.setCreate_time(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            chat1.setSender_avatar(UserSP.getInstance().getAvatarUrl(this));

            Chat chat2 = new Chat();
            chat2.setType(1);
            chat2.setContent(contactBeauty.getAnswer());
            chat2.setSender_id(-1L);
            chat2.setCreate_time(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            // The user's message is added before the answer so the answer appears below it.
            chatList.add(chat1);
            chatList.add(chat2);
            chatAdapter.notifyDataSetChanged();
            etChat.setText("");
            rv.smoothScrollToPosition(chatList.size());
        } else {
            // The text is left in the box so the user can correct it.
            ViewUtil.showToast("输入错误");
        }
    }
}
