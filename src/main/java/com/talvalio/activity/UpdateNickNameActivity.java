/*
 * Lets the user change their nickname. The title bar's second right button reads the trimmed
 * edit-box text into nickName and calls updateNickName. That method rejects an empty value with a
 * toast and skips a value equal to the nickname stored in UserSP. Otherwise it posts the old and
 * new nicknames as JSON through NetUtil, to a URL carrying the user's token. A progress dialog
 * covers the request, and a response with code "0" saves the new nickname locally and closes the
 * screen.
 */
package com.talvalio.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.android.longzhiye.lib.activity.titlebar.TitleBarBaseActivity;
import com.android.longzhiye.lib.net.NetUtil;
import com.talvalio.R;
import com.talvalio.net.HttpResponseHandlerImpl;
import com.talvalio.sharedpreferences.UserSP;
import com.talvalio.util.ViewUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改昵称界面的类
 */
public class UpdateNickNameActivity extends TitleBarBaseActivity {

    /**
     * 输入昵称的编辑框
     */
    private EditText updateNickName_edt;
    /**
     * 昵称字段
     */
    private String nickName;

    @Override
    public int setContentContainer() {
        return R.layout.activity_update_nickname;
    }

    @Override
    public boolean initTitleBar() {
        setTitleText("修改昵称");
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The lookup runs after super.onCreate, so it searches the layout the base class has set
        // up from setContentContainer.
        initView();
        initListener();

    }

    /**
     * 初始化控件的方法
     */
    private void initView() {
        updateNickName_edt = (EditText) findViewById(R.id.updateNickName_edt);
    }

    /**
     * 初始化点击事件监听的方法
     */
    private void initListener() {
        //设置完成事件
        setRightButtonSecond(R.string.complete, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming here turns whitespace-only input such as "   " into "". Keeping the
                // value in a field lets the response callback save exactly what was sent.
                nickName = updateNickName_edt.getText().toString().trim();
                updateNickName();
            }
        });
    }

    /**
     * 修改昵称的方法
     */
    private void updateNickName() {
        // Because nickName is already trimmed, blank input reaches this branch as "" and only
        // shows a toast, with no request.
        if (nickName == null || "".equals(nickName.trim())) {     //昵称为空
            ViewUtil.showToast("昵称不能为空");
        }
        //与之前的昵称不同
        else if (!UserSP.getInstance().getNickname(this).equals(nickName)) {
            // Reached only when the input differs from the stored nickname; an unchanged name
            // makes no request and shows no message.
            showProgressDialog();
            // The session token from UserSP is appended as the last path segment.
            String url = "http://www.app.example:8902/beauty/user/setMyNickName/" + UserSP.getInstance().getToken(this);
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("oldNickName", UserSP.getInstance().getNickname(this));
                jsonObject.put("newNickName", nickName);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            NetUtil.getInstance().sendPost(this, url, jsonObject, new HttpResponseHandlerImpl() {
                @Override
                public void onSuccess(JSONObject response) {
                    super.onSuccess(response);
                    // The dialog is closed before the code is checked, so it goes away for every
                    // successful response, whatever its code.
                    dissmissProgress();
                    //请求成功
                    if (response.optString("code").equals("0")) {
                        // Only code "0" counts as success; the nickname in UserSP is updated
                        // before finish so the local copy matches what was sent.
                        ViewUtil.showToast("修改昵称成功");
                        //将新的昵称保存到本地
                        UserSP.getInstance().setNickname(UpdateNickNameActivity.this, nickName);
                        finish();
                    }
                }

                @Override
                public void onFaile(String string) {
                    super.onFaile(string);
                    // On failure only the dialog is closed; the screen and the typed nickname stay
                    // for another try.
                    dissmissProgress();
                }
            });
        }

    }
}
