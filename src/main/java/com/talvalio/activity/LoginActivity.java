/*
 * Shows a login form for a mobile number and password, posts them to the login endpoint, stores
 * the returned user data in UserSP and then closes with RESULT_OK. The click handler sends the
 * login button to loginByNet and the other two registered views to the reset-password and register
 * screens. On a zero code, if JPush has a registration ID, finishing is handed to
 * regChannelIdByNet, which reads the token just saved, so the saving must come first.
 */
package com.talvalio.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.android.longzhiye.lib.activity.titlebar.TitleBarBaseActivity;
import com.android.longzhiye.lib.net.NetUtil;
import com.android.longzhiye.lib.util.JSONUtil;
import com.android.longzhiye.lib.util.Md5Util;
import com.android.longzhiye.lib.util.MyLog;
import com.android.longzhiye.lib.util.ValidateUtil;
import com.talvalio.R;
import com.talvalio.entity.UserInfo;
import com.talvalio.net.HttpResponseHandlerImpl;
import com.talvalio.sharedpreferences.UserSP;
import com.talvalio.util.ViewUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends TitleBarBaseActivity implements View.OnClickListener{

    private EditText etName;
    private EditText etPassword;
    private Button btnLogin;
    private TextView tvForgetPassword;
    private LinearLayout llRegister;

    @Override
    public int setContentContainer() {
        return R.layout.activity_login;
    }

    @Override
    public boolean initTitleBar() {
        this.setTitleText("用户登录");
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initView must run before initListener, because initListener attaches listeners to the
        // fields initView fills; in the other order they would still be null.
        this.initView();
        this.initListener();
    }

    private void initView(){
        etName = findViewById(R.id.et_name);
        etPassword = findViewById(R.id.et_password);
        btnLogin = findViewById(R.id.btn_login);
        tvForgetPassword = findViewById(R.id.tv_forget_password);
        llRegister = findViewById(R.id.ll_register);
    }

    private void initListener(){
        btnLogin.setOnClickListener(this);
        tvForgetPassword.setOnClickListener(this);
        llRegister.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the clicked view's id; any id other than the three registered in
        // initListener falls through with no action.
        switch (view.getId()){
            case R.id.tv_forget_password:
                this.startActivity(new Intent(this, ResetPasswordActivity.class));
                break;

            case R.id.btn_login:
                this.loginByNet();
                break;

            case R.id.ll_register:
                this.startActivity(new Intent(this, RegisterActivity.class));
                break;
        }
    }

    private void loginByNet(){
        // Each field is checked in turn and the first empty one stops the request with a toast,
        // before any progress dialog is shown.
        String name = etName.getText().toString();
        String password = etPassword.getText().toString();
        if(ValidateUtil.strIsNull(name)){
            ViewUtil.showToast("请输入手机号码");
            return;
        }
        if(ValidateUtil.strIsNull(password)){
            ViewUtil.showToast("请输入登录密码");
            return;
        }

        // The dialog opened here is closed by dissmissProgress on a non-zero code or a network
        // failure; on a completed login the activity finishes instead.
        this.showProgressDialog();

        String url = "http://www.shop.example:8902/beauty/system/login";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("mobile", name);
            // The password goes out as the hash returned by Md5Util, not as typed.
            jsonObject.put("password", Md5Util.md5String(password));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetUtil.getInstance().sendPost(this, url, jsonObject, new HttpResponseHandlerImpl(){
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                // optInt is used for the log so a missing code logs 0 rather than throwing; getInt
                // below would throw JSONException, which is caught and only printed.
                MyLog.e("login", "code=" + response.optInt("code"));
                try {
                    if (response.getInt("code") == 0) {
                        // The data object is mapped to UserInfo by JSONUtil and its fields are
                        // then written one by one to UserSP with this activity as context.
                        UserInfo userInfo = (UserInfo) JSONUtil.jsonToBean(response.getJSONObject("data").toString(), UserInfo.class);

                        UserSP.getInstance().setToken(LoginActivity.this, userInfo.getToken());
                        UserSP.getInstance().setUserId(LoginActivity.this, userInfo.getUser_id());
                        UserSP.getInstance().setNickname(LoginActivity.this, userInfo.getNickname());
                        UserSP.getInstance().setAvatarUrl(LoginActivity.this, userInfo.getAvatar_url());
                        UserSP.getInstance().setBalance(LoginActivity.this, userInfo.getUser_coin());

                        // With a registration ID present, the toast, result and finish are left to
                        // regChannelIdByNet; without one, login completes here.
                        if(ValidateUtil.strNotNull(JPushInterface.getRegistrationID(LoginActivity.this))){
                            regChannelIdByNet();
                        }else{
                            ViewUtil.showToast("登录成功");
                            setResult(Activity.RESULT_OK);
                            finish();
                        }
                    } else {
                        // A non-zero code only closes the dialog, leaving the screen open for
                        // another attempt.
                        dissmissProgress();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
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
     * 注册ChannelId
     */
    private void regChannelIdByNet(){
        StringBuilder urlBuilder = new StringBuilder();
        // The token saved moments earlier in onSuccess, the segment "1" and the JPush registration
        // ID all go into the path, so this must run after the token is stored.
        urlBuilder.append("http://www.shop.example:8902/beauty/system/regChannelId").append("/").append(UserSP.getInstance().getToken(this)).append("/").append("1").append("/")
                .append(JPushInterface.getRegistrationID(this));
        String url = urlBuilder.toString();

        // This overload sends no JSON body; every value travels in the URL.
        NetUtil.getInstance().sendPost(this, url, new HttpResponseHandlerImpl(){

            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                ViewUtil.showToast("登录成功");
                setResult(Activity.RESULT_OK);
                finish();
            }

            @Override
            public void onFaile(String error) {
                super.onFaile(error);

                // A failed channel registration still ends the login as successful: the dialog
                // closes and the activity returns RESULT_OK, as on success.
                dissmissProgress();
                ViewUtil.showToast("登录成功");
                setResult(Activity.RESULT_OK);
                finish();
            }
        });
    }

}
