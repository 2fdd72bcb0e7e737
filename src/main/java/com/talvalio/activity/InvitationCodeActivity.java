/*
 * Shows the user's own invitation code and lets a user without one submit a referrer's code. On
 * create, one request fetches the user's code and switches the screen between an entry state,
 * where the share button is removed, and a display state. A second request fills in the
 * explanatory text. Tapping getInviteCode posts the typed code, and a response that carries data
 * switches to the display state and re-adds the share button. Both share buttons read the shared
 * inviteCode field at click time.
 */
package com.talvalio.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.longzhiye.lib.activity.titlebar.TitleBarBaseActivity;
import com.android.longzhiye.lib.net.NetUtil;
import com.talvalio.R;
import com.talvalio.api.ShareApi;
import com.talvalio.net.HttpResponseHandlerImpl;
import com.talvalio.sharedpreferences.UserSP;
import com.talvalio.view.ShareView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的邀请码
 */

public class InvitationCodeActivity extends TitleBarBaseActivity {

    private TextView codeTitle,codeContent,codeTip,getInviteCode,copyInviteCode,inputInviteCode,inviteBrief;
    private EditText invite_code_edt;

    private RelativeLayout invite_code_rl;

    /**
     * inviteCode is null until a response supplies it, and the share handlers read its current
     * value.
     */
    private String brief,inviteCode;

    @Override
    public int setContentContainer() {
        return R.layout.activity_invitation_code;
    }

    @Override
    public boolean initTitleBar() {
        setTitleText("我的邀请码");
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        // initView runs first, because initListener attaches to the getInviteCode view that
        // initView looks up.
        initListener();
    }


    private void initView() {
        codeTitle       = (TextView) findViewById(R.id.codeTitle);
        codeContent     = (TextView) findViewById(R.id.codeContent);
        codeTip         = (TextView) findViewById(R.id.codeTip);
        getInviteCode   = (TextView) findViewById(R.id.getInviteCode);
        copyInviteCode  = (TextView) findViewById(R.id.copyInviteCode);
        invite_code_edt = (EditText) findViewById(R.id.invite_code_edt);
        inputInviteCode = (TextView) findViewById(R.id.inputInviteCode);
        inviteBrief     = (TextView) findViewById(R.id.inviteBrief);

        invite_code_rl = (RelativeLayout) findViewById(R.id.invite_code_rl);

        // Both requests start together, and each one shows and dismisses the progress dialog on
        // its own.
        myInvitationCode();
        getInviteAbout();
        // The share button is added before the user's code is known; myInvitationCode removes it
        // if the user turns out to have no code.
        setRightButton(R.mipmap.wdlr_yqm_log_fx, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The share URL is base/4/token/1, and the share title joins the inviteCode string
                // resource, a hyphen and the code.
                String shareWenUrl = "http://www.server.example:8902/beauty/system/getH5Detail" + "/4"+ "/" + UserSP.getInstance().getToken(InvitationCodeActivity.this)+ "/1";
                ShareView.showShare(InvitationCodeActivity.this,shareWenUrl,getResources().getString(R.string.inviteCode)+"-"+inviteCode,inviteCode, ShareApi.logoImg);
            }
        });
    }

    private void initListener() {

        getInviteCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applicationInvitationCode();
            }
        });

    }

    /**
      * 我的邀请码
      */
    private void myInvitationCode() {
        showProgressDialog();
        NetUtil.getInstance().sendPost(this, "http://www.server.example:8902/beauty/user/myInvitationCode"+"/"+UserSP.getInstance().getToken(this), new HttpResponseHandlerImpl() {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                dissmissProgress();
                // Reading code with optString and comparing it to "0" matches both a string "0"
                // and a numeric 0 in the JSON.
                if (response.optString("code").equals("0")){
                    JSONObject obj = response.optJSONObject("data");
                    // A missing data object means the user has no code yet, so the referrer entry
                    // row is shown.
                    if (obj == null){
                        codeTitle.setText(R.string.applycode);
                        codeContent.setText(R.string.contentcode);
                        invite_code_rl.setVisibility(View.VISIBLE);
                        inputInviteCode.setText("");
                        // An icon of 0 with a null listener removes the share button, since there
                        // is no code to share.
                        setRightButton(0, null);
                    }else {
                        inviteCode = obj.optString("code");
                        codeTitle.setText(R.string.inputcode);
                        codeContent.setText(R.string.friendcode);
                        // INVISIBLE hides the entry row but keeps its layout space.
                        invite_code_rl.setVisibility(View.INVISIBLE);
                        inputInviteCode.setText(inviteCode);
                    }
                }
            }

            @Override
            public void onFaile(String error) {
                super.onFaile(error);
                dissmissProgress();
            }
        });
    }

    /**
     * 邀请码说明获取
     */
    private void getInviteAbout() {
        showProgressDialog();
        NetUtil.getInstance().sendPost(this, "http://www.server.example:8902/beauty/user/getInviteAbout", new HttpResponseHandlerImpl() {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                dissmissProgress();
                // The text is set only when the code is "0" and a data object is present;
                // otherwise the brief keeps its layout text.
                if (response.optString("code").equals("0") && response.optJSONObject("data")!=null){
                     brief = response.optJSONObject("data").optString("invite_about");
                    inviteBrief.setText(brief);
                }
            }

            @Override
            public void onFaile(String error) {
                super.onFaile(error);
                dissmissProgress();
            }
        });
    }

    /**
     * 介绍人处填写介绍人邀请码
     */
    private void applicationInvitationCode(){
        showProgressDialog();
        // The input is trimmed and sent as it is, so an empty entry is also posted.
        String code = invite_code_edt.getText().toString().trim();
        JSONObject params = new JSONObject();
        try {
            params.put("code", code);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetUtil.getInstance().sendPost(this, "http://www.server.example:8902/beauty/user/applicationInvitationCode"+"/"+UserSP.getInstance().getToken(this), params, new HttpResponseHandlerImpl() {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                dissmissProgress();

                if (response.optString("code").equals("0")){
                    JSONObject obj = response.optJSONObject("data");
                    // A success response without data leaves the screen in the entry state.
                    if (obj != null){
                        inviteCode = obj.optString("code");
                        codeTitle.setText(R.string.inputcode);
                        codeContent.setText(R.string.friendcode);
                        invite_code_rl.setVisibility(View.INVISIBLE);
                        inputInviteCode.setText(inviteCode);
                        // The share button is re-added because myInvitationCode removes it for
                        // users without a code; this share title omits the hyphen and code suffix
                        // used in initView.
                        setRightButton(R.mipmap.wdlr_yqm_log_fx, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String shareWenUrl = "http://www.server.example:8902/beauty/system/getH5Detail" + "/4"+ "/" + UserSP.getInstance().getToken(InvitationCodeActivity.this)+ "/1";
                                ShareView.showShare(InvitationCodeActivity.this,shareWenUrl,getResources().getString(R.string.inviteCode),inviteCode, ShareApi.logoImg);
                            }
                        });
                    }
                }
            }

            @Override
            public void onFaile(String error) {
                super.onFaile(error);
                dissmissProgress();
            }
        });
    }

}
