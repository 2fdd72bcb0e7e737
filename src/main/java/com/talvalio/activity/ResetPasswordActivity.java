/*
 * Resets a forgotten password in two network steps. A tap on the send-code button posts the phone
 * number, and a successful reply stores the server's code_id and that phone number in fields. A
 * tap on the change button checks the form locally, then posts the stored phone, the hashed new
 * password, code_id and the typed code. codeId starts null, so a reset can only be sent after a
 * code request has succeeded. A successful reset closes the screen, and any other reply just
 * dismisses the progress dialog.
 */
package com.talvalio.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.longzhiye.lib.activity.titlebar.TitleBarBaseActivity;
import com.android.longzhiye.lib.net.NetUtil;
import com.android.longzhiye.lib.util.Md5Util;
import com.android.longzhiye.lib.util.ValidateUtil;
import com.talvalio.R;
import com.talvalio.net.HttpResponseHandlerImpl;
import com.talvalio.util.ViewUtil;
import com.talvalio.view.SendValidateButton;

import org.json.JSONException;
import org.json.JSONObject;

public class ResetPasswordActivity extends TitleBarBaseActivity implements View.OnClickListener {

    private EditText etName;
    private SendValidateButton tvVerificationCode;
    private EditText etVerificationCode;
    private EditText etPassword;
    private EditText etPassword2;
    private Button btnChange;
    /**
     * Set only when the send-code reply has code 0, and null until then, which makes
     * resetPasswordByNet stop at its first check.
     */
    private String codeId;
    /**
     * Phone number captured when the code request succeeded, so the reset uses it even if the name
     * field is edited afterwards.
     */
    private String phone;

    @Override
    public int setContentContainer() {
        return R.layout.activity_reset_password;
    }

    @Override
    public boolean initTitleBar() {
        setTitleText("重置密码");
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must be looked up before listeners are attached, because initListener dereferences
        // these fields.
        initView();
        initListener();
    }

    private void initView() {
        etName = (EditText) findViewById(R.id.et_name);
        tvVerificationCode = (SendValidateButton) findViewById(R.id.tv_verification_code);
        etVerificationCode = (EditText) findViewById(R.id.et_verification_code);
        etPassword = (EditText) findViewById(R.id.et_password);
        etPassword2 = (EditText) findViewById(R.id.et_password2);
        btnChange = (Button) findViewById(R.id.btn_change);
    }

    private void initListener() {
        tvVerificationCode.setOnClickListener(this);
        btnChange.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_verification_code:
                // Only emptiness is checked here, so any non-empty text is sent as the mobile
                // number.
                if (ValidateUtil.etStrisNull(etName)) {
                    ViewUtil.showToast("请输入手机号码");
                } else {
                    sendVerifyCodeByNet();
                    // The countdown starts as soon as the request is issued, without waiting for
                    // the server's answer.
                    tvVerificationCode.startTickWork();
                }
                break;
            case R.id.btn_change:
                resetPasswordByNet();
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
            params.put("type", 1);
            params.put("mobile", etName.getText().toString());
        } catch (final JSONException e) {
            e.printStackTrace();
        }
        NetUtil.getInstance().sendPost(this, "http://www.app-host.example:8902/beauty/system/sendVerifyCode", params,
                new HttpResponseHandlerImpl() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        super.onSuccess(response);
                        try {
                            // Only code 0 counts as success; any other code dismisses the dialog
                            // without a message and leaves codeId unchanged.
                            if (response.getInt("code") == 0) {
                                codeId = response.getString("code_id");
                                phone = etName.getText().toString();
                                ViewUtil.showToast("验证码发送成功");
                                dissmissProgress();
                            } else {
                                dissmissProgress();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFaile(String error) {
                        super.onFaile(error);
                        // The failure text from the handler is shown to the user as is.
                        ViewUtil.showToast(error);
                        dissmissProgress();
                    }
                });
    }

    /**
     * 重置密码
     */
    private void resetPasswordByNet() {
        // Checks run in order and stop at the first failure, so one prompt is shown per tap; for
        // example, with a code already requested and both password fields empty, only the
        // new-password prompt appears.
        if (codeId == null) {
            ViewUtil.showToast("请先获取验证码");
        } else if (ValidateUtil.etStrisNull(etVerificationCode)) {
            ViewUtil.showToast("请输入验证码");
        } else if (ValidateUtil.etStrisNull(etPassword)) {
            ViewUtil.showToast("请设置新密码");
        } else if (ValidateUtil.etStrisNull(etPassword2)) {
            ViewUtil.showToast("请再次确认新的密码");
        } else if (!etPassword.getText().toString().equals(etPassword2.getText().toString())) {
            ViewUtil.showToast("新密码与确认密码不一致");
        } else {
            showProgressDialog();
            JSONObject params = new JSONObject();
            try {
                params.put("mobile", phone);
                // Only the MD5 hash of the new password is sent, and the confirmation field is
                // used only for the equality check above.
                params.put("password", Md5Util.md5String(etPassword.getText().toString()));
                params.put("code_id", codeId);
                params.put("code", etVerificationCode.getText().toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            NetUtil.getInstance().sendPost(this, "http://www.app-host.example:8902/beauty/system/resetPassword", params, new HttpResponseHandlerImpl() {
                @Override
                public void onSuccess(JSONObject response) {
                    super.onSuccess(response);
                    try {
                        if (response.getInt("code") == 0) {
                            ViewUtil.showToast("密码重置成功");
                            dissmissProgress();
                            // Closes the screen after a successful reset, returning to the
                            // activity that launched it.
                            finish();
                        } else {
                            dissmissProgress();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFaile(String error) {
                    super.onFaile(error);
                    // Unlike the send-code failure path, no toast is shown here.
                    dissmissProgress();
                }
            });
        }
    }
}
