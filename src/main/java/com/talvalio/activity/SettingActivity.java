/*
 * Settings screen that shows the signed-in user's avatar, nickname, cache size and app version,
 * and sends each tapped row to its action. onCreate binds the views, wires every row to the shared
 * onClick, and fetches the profile from the server; the avatar and nickname are filled in when
 * that response arrives. Picking an avatar opens an image selector, and its result comes back
 * through onActivityResult, which shows the image and uploads it. Logging out posts a logout
 * request, clears the stored session and opens the login screen for a result, and any result from
 * that screen leads back to MainActivity.
 */
package com.talvalio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.android.longzhiye.lib.activity.titlebar.TitleBarBaseActivity;
import com.android.longzhiye.lib.net.NetUtil;
import com.android.longzhiye.lib.util.Constant;
import com.android.longzhiye.lib.util.DataCleanManager;
import com.android.longzhiye.lib.util.Util;
import com.android.longzhiye.lib.util.ValidateUtil;
import com.android.longzhiye.lib.view.dialog.CustomDialog;
import com.android.longzhiye.lib.view.selectimg.GlideLoader;
import com.talvalio.R;
import com.talvalio.net.HttpResponseHandlerImpl;
import com.talvalio.sharedpreferences.UserSP;
import com.talvalio.util.GlideCircleTransform;
import com.talvalio.util.ViewUtil;
import com.bumptech.glide.Glide;
import com.yancy.imageselector.ImageConfig;
import com.yancy.imageselector.ImageSelector;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置
 */
public class SettingActivity extends TitleBarBaseActivity implements View.OnClickListener {
    private final String TAG = SettingActivity.class.getSimpleName();
    private RelativeLayout rlAvatar;
    private ImageView ivAvatar;
    private RelativeLayout rlNickName;
    private TextView tvNickName;
    private RelativeLayout rlPassword;
    private RelativeLayout rlClearCache;
    private TextView tvClearCache;
    private RelativeLayout rlAbout;
    private TextView tvAbout;
    private Button btnLogout;
    /**
     * Request code for the image selector; onActivityResult acts on it only when the result code
     * is RESULT_OK.
     */
    private final int REQUEST_CODE_SELECT_PIC = 1;
    /**
     * Request code for the login screen opened after logout; a result with this code goes to
     * MainActivity whatever its result code.
     */
    private final int REQUEST_CODE_SELECT_LOGIN = 2;

    @Override
    public int setContentContainer() {
        return R.layout.activity_setting;
    }

    @Override
    public boolean initTitleBar() {
        setTitleText("设置");
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must be bound before initListener attaches listeners and before the profile
        // callback writes into ivAvatar and tvNickName.
        initView();
        initListener();
        // Asynchronous: avatar and nickname keep their layout values until onSuccess runs.
        setUserInfoByNet();
    }

    private void initView() {
        rlAvatar = (RelativeLayout) findViewById(R.id.rl_avatar);
        ivAvatar = (ImageView) findViewById(R.id.iv_avatar);
        rlNickName = (RelativeLayout) findViewById(R.id.rl_nick_name);
        tvNickName = (TextView) findViewById(R.id.tv_nick_name);
        rlPassword = (RelativeLayout) findViewById(R.id.rl_password);
        rlClearCache = (RelativeLayout) findViewById(R.id.rl_clear_cache);
        tvClearCache = (TextView) findViewById(R.id.tv_clear_cache);
        rlAbout = (RelativeLayout) findViewById(R.id.rl_about);
        tvAbout = (TextView) findViewById(R.id.tv_about);
        btnLogout = (Button) findViewById(R.id.btn_logout);
    }

    private void initListener() {
        rlAvatar.setOnClickListener(this);
        rlNickName.setOnClickListener(this);
        rlPassword.setOnClickListener(this);
        rlClearCache.setOnClickListener(this);
        btnLogout.setOnClickListener(this);
        rlAbout.setOnClickListener(this);
        // The cache size is read once here; after that only the clear-cache branch of onClick
        // changes this label. If measuring throws, the label keeps its layout text and the error
        // is only printed.
        try {
            tvClearCache.setText(DataCleanManager.getTotalCacheSize(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
        tvAbout.setText("V " + Util.getVersionName(this));
    }

    @Override
    public void onClick(View v) {
        // One listener serves every row, and the branch is chosen by the clicked view's id.
        switch (v.getId()) {
            case R.id.rl_avatar:
                // Single-image picker with camera and cropping, saving into
                // Constant.PROJECTIMAGEPATH and tagged with REQUEST_CODE_SELECT_PIC so
                // onActivityResult can recognise the returned path list.
                ImageConfig imageConfig
                        = new ImageConfig.Builder(new GlideLoader())
                        .steepToolBarColor(getResources().getColor(R.color.default_theme))
                        .titleBgColor(getResources().getColor(R.color.default_theme))
                        .titleSubmitTextColor(getResources().getColor(R.color.white))
                        .titleTextColor(getResources().getColor(R.color.white))
                        .singleSelect()
                        .showCamera()
                        .filePath(Constant.PROJECTIMAGEPATH)
                        .crop()
                        .requestCode(REQUEST_CODE_SELECT_PIC)
                        .build();
                ImageSelector.open(this, imageConfig);
                break;
            case R.id.rl_nick_name:
                startActivity(new Intent(this, UpdateNickNameActivity.class));
                break;
            case R.id.rl_password:
                startActivity(new Intent(this, UpdatePosswordActivity.class));
                break;
            case R.id.rl_clear_cache:
                // Clearing runs inline, so the label is set straight to 0KB instead of being
                // measured again.
                DataCleanManager.clearAllCache(this);
                ViewUtil.showToast("清除缓存成功");
                tvClearCache.setText("0KB");
                break;
            case R.id.rl_about:
                startActivity(new Intent(this, AboutActivity.class));
                break;
            case R.id.btn_logout:
                // Declared final so that both anonymous button listeners can dismiss this same
                // dialog.
                final CustomDialog dialog
                        = new CustomDialog(SettingActivity.this);
                dialog.setTitle("确定退出登录?");
                dialog.setLeftButton(R.string.sure, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // loginOut puts the stored token into its request URL while it runs, and
                        // that happens before UserSP logout is called on the next line.
                        loginOut();
                        /**退出登录*/
                        UserSP.getInstance().logout(SettingActivity.this);
                        Intent i = new Intent(SettingActivity.this, LoginActivity.class);
                        // Started for a result, so returning from the login screen passes through
                        // onActivityResult and on to MainActivity.
                        startActivityForResult(i, REQUEST_CODE_SELECT_LOGIN);
                        dialog.dismiss();
                    }
                });
                dialog.setRightButton(R.string.cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
                break;
        }
    }

    /**
     * 获取用户信息
     */
    private void setUserInfoByNet() {
        /**显示Dialog*/
        showProgressDialog();
        // The session token is appended as the last path segment.
        StringBuffer url = new StringBuffer();
        url.append("http://www.server.example:8902/beauty/user/setUserInfo")
                .append("/").append(UserSP.getInstance().getToken(this));
        // This sendPost overload takes no parameter object; the token in the path is the only
        // input.
        NetUtil.getInstance().sendPost(this, url.toString(), new HttpResponseHandlerImpl() {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                // Only a code of 0 updates the views. Any other code, or a missing key that raises
                // JSONException, leaves them unchanged.
                try {
                    /**解析json*/
                    if (response.getInt("code") == 0) {
                        String img = response.getJSONObject("data").getString("img");
                        // A null or empty image URL falls back to the default head icon; otherwise
                        // Glide loads the image cut to a circle.
                        if (ValidateUtil.strIsNull(img)) {
                            ivAvatar.setImageResource(R.mipmap.ic_default_head);
                        } else {
                            Glide.with(SettingActivity.this)
                                    .load(img)
                                    .bitmapTransform(new GlideCircleTransform(SettingActivity.this))
                                    .into(ivAvatar);
                        }
                        tvNickName.setText(response.getJSONObject("data").getString("nick_name"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Placed after the try/catch, so the progress dialog closes even when parsing
                // fails.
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The login check comes first and ignores resultCode, so leaving the login screen by any
        // route still leads to MainActivity.
        if (requestCode == REQUEST_CODE_SELECT_LOGIN) {
            Intent intent = new Intent(SettingActivity.this, MainActivity.class);
            // If MainActivity is already in the task, the activities above it, this one included,
            // are finished instead of a new copy being stacked on top.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_SELECT_PIC:
                    // The selector returns its choices under select_result; because of
                    // singleSelect, the first entry is the chosen path.
                    List<String> pathList = data.getStringArrayListExtra("select_result");
                    String url = pathList.get(0);
                    // The local image is shown before the upload request is sent.
                    Glide.with(this)
                            .load(url)
                            .bitmapTransform(new GlideCircleTransform(this))
                            .into(ivAvatar);
                    /**更新用户头像*/
                    updateUserAvatar(url);
                    break;
            }
        }
    }

    /**
     * 退出登录
     */
    private void loginOut() {
        /**显示Dialog*/
        showProgressDialog();
        // The device's JPush registration ID is sent as channel_id, together with a fixed
        // channel_type of 1.
        String channel_id = JPushInterface.getRegistrationID(this);
        JSONObject params = new JSONObject();
        try {
            params.put("channel_id", channel_id);
            params.put("channel_type", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Both callbacks only close the progress dialog and never read the response; the caller
        // goes on to the login screen without waiting for it.
        NetUtil.getInstance().sendPost(this, "http://www.server.example:8902/beauty/system/loginOut" + "/" + UserSP.getInstance().getToken(this), params, new HttpResponseHandlerImpl() {

            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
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
     * 更新用户头像
     */
    private void updateUserAvatar(String path) {
        /**显示Dialog*/
        showProgressDialog();
        // Uploads the file at path with the token in the URL and no extra parameters. As with
        // logout, the callbacks only close the dialog and the response code is not checked.
        NetUtil.getInstance().sendFilePost(this, "http://www.server.example:8902/beauty/system/uploadUserAvatar" + "/" + UserSP.getInstance().getToken(this), path, null, new HttpResponseHandlerImpl() {

            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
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
    public void onResume() {
        super.onResume();
        // Runs on every return to this screen and picks up a nickname stored locally in the
        // meantime; a blank stored value leaves the text already shown.
        if (ValidateUtil.strNotNull(UserSP.getInstance().getNickname(this))) {
            tvNickName.setText(UserSP.getInstance().getNickname(this));
        }
    }
}
