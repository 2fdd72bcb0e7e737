/*
 * Registers a user in two network steps that share the codeId and phone fields. Tapping the code
 * button posts the phone number to MyApi.SEND_VERIFY_CODE, and a reply with code 0 stores the
 * returned code_id and the number it was sent to. Tapping register checks that a code_id exists,
 * that the code and password fields pass ValidateUtil.etStrisNull and that both passwords match.
 * It then posts phone, hashed password, code_id and code to MyApi.REGISTER and closes the screen
 * when the reply has code 0.
 */
package com.talvalio.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.android.longzhiye.lib.activity.titlebar.TitleBarBaseActivity;
import com.android.longzhiye.lib.net.NetUtil;
import com.android.longzhiye.lib.util.Md5Util;
import com.android.longzhiye.lib.util.ValidateUtil;
import com.talvalio.R;
import com.talvalio.api.MyApi;
import com.talvalio.net.HttpResponseHandlerImpl;
import com.talvalio.util.ViewUtil;
import com.talvalio.view.SendValidateButton;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册：手机号、短信验证码（type 0）、密码两次
 */
public class RegisterActivity extends TitleBarBaseActivity implements View.OnClickListener {

    private EditText etName;
    private SendValidateButton tvVerificationCode;
    private EditText etVerificationCode;
    private EditText etPassword;
    private EditText etPassword2;
    /**
     * Set only by a send-code reply with code 0 and null until then, which is what blocks
     * registerByNet.
     */
    private String codeId;
    /**
     * The number the current codeId was sent to; registration posts this value instead of
     * re-reading the phone field, so editing the field after sending does not change the request.
     */
    private String phone;

    @Override
    public int setContentContainer() {
        return R.layout.activity_register;
    }

    @Override
    public boolean initTitleBar() {
        setTitleText("用户注册");
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        etName = (EditText) findViewById(R.id.et_name);
        tvVerificationCode = (SendValidateButton) findViewById(R.id.tv_verification_code);
        etVerificationCode = (EditText) findViewById(R.id.et_verification_code);
        etPassword = (EditText) findViewById(R.id.et_password);
        etPassword2 = (EditText) findViewById(R.id.et_password2);
        // One listener serves both buttons, and onClick tells them apart by view id.
        tvVerificationCode.setOnClickListener(this);
        findViewById(R.id.btn_register).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_verification_code:
                if (ValidateUtil.etStrisNull(etName)) {
                    ViewUtil.showToast("请输入手机号码");
                } else {
                    sendVerifyCodeByNet();
                    // startTickWork is called as soon as the request is issued, without waiting
                    // for the reply.
                    tvVerificationCode.startTickWork();
                }
                break;
            case R.id.btn_register:
                registerByNet();
                break;
            default:
                break;
        }
    }

    /**
     * 发送验证码
     */
    private void sendVerifyCodeByNet() {
        showProgressDialog();
        JSONObject params = new JSONObject();
        try {
            params.put("type", 0);
            params.put("mobile", etName.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetUtil.getInstance().sendPost(this, MyApi.SEND_VERIFY_CODE, params, new HttpResponseHandlerImpl() {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                dissmissProgress();
                // optInt falls back to -1, so a reply with no code field counts as not sent and
                // leaves codeId and phone unchanged.
                if (response.optInt("code", -1) == 0) {
                    codeId = response.optString("code_id");
                    phone = etName.getText().toString();
                    ViewUtil.showToast("验证码发送成功");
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
     * 注册
     */
    private void registerByNet() {
        // The checks run in this order and stop at the first failure, each with its own toast; an
        // empty second password against a filled first one fails the match check.
        if (codeId == null) {
            ViewUtil.showToast("请先获取验证码");
        } else if (ValidateUtil.etStrisNull(etVerificationCode)) {
            ViewUtil.showToast("请输入验证码");
        } else if (ValidateUtil.etStrisNull(etPassword)) {
            ViewUtil.showToast("请设置登录密码");
        } else if (!etPassword.getText().toString().equals(etPassword2.getText().toString())) {
            ViewUtil.showToast("两次输入的密码不一致");
        } else {
            showProgressDialog();
            JSONObject params = new JSONObject();
            try {
                params.put("mobile", phone);
                // Only the string returned by Md5Util is sent; the second password field is used
                // only for the comparison above.
                params.put("password", Md5Util.md5String(etPassword.getText().toString()));
                params.put("code_id", codeId);
                params.put("code", etVerificationCode.getText().toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            NetUtil.getInstance().sendPost(this, MyApi.REGISTER, params, new HttpResponseHandlerImpl() {
                @Override
                public void onSuccess(JSONObject response) {
                    super.onSuccess(response);
                    dissmissProgress();
                    if (response.optInt("code", -1) == 0) {
                        ViewUtil.showToast("注册成功，请登录");
                        // Only code 0 closes the screen; any other code just dismisses the
                        // progress dialog and leaves the form as typed.
                        finish();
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
}
