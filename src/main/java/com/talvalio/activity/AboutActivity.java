/*
 * An about screen that links to other screens and checks for updates. onCreate wires the click
 * listeners and shows the installed version name. Each onResume posts the version and the stored
 * token to the server, and the reply shows or hides the new-version hint and the notification
 * count badge. The isNewVersion flag set by that reply decides what tapping the check-version
 * items does. When it is false they show a toast. Otherwise they send a second request, whose
 * reply stores the download URL in preferences and opens an upgrade dialog whose callback starts
 * the download service.
 */
package com.talvalio.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.longzhiye.lib.activity.titlebar.TitleBarBaseActivity;
import com.android.longzhiye.lib.net.NetUtil;
import com.android.longzhiye.lib.util.Util;
import com.talvalio.R;
import com.talvalio.application.MyApplication;
import com.talvalio.entity.DownLoadApkCallBack;
import com.talvalio.net.HttpResponseHandlerImpl;
import com.talvalio.receiver.DownloadService;
import com.talvalio.sharedpreferences.UserSP;
import com.talvalio.view.CircleView;
import com.talvalio.view.VersionUpgradeDailog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关于
 *
 */

public class AboutActivity extends TitleBarBaseActivity implements View.OnClickListener {
    /**
     * Passed to the upgrade dialog as its download callback. It marks the download on the shared
     * application object and starts the download service.
     */
    private DownLoadApkCallBack mDownLoadApkBack = new DownLoadApkCallBack() {
        @Override
        public void downApk() {
            app.setDownload(true);
            if (app.isDownload()) {
                Intent it = new Intent(AboutActivity.this, DownloadService.class);
                startService(it);
            }
        }
    };
    /**
     * Set in onCreate, before any click can open the dialog that calls mDownLoadApkBack.
     */
    private MyApplication app;
    /**
     * Badge showing the count of system notifications, hidden when the count is zero or less.
     */
    private CircleView mCircle;
    /**
     * Hint that is shown together with mYksjbbTv only while the server reports a newer version.
     */
    private TextView mTishi;
    /**
     * 有可用版本视图
     */
    private TextView mYksjbbTv;
    /**
     * 是否是新版本
     */
    private boolean isNewVersion = false;
    @Override
    public int setContentContainer() {
        return R.layout.activity_about;
    }

    @Override
    public boolean initTitleBar() {
        setTitleText("关于");
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = (MyApplication) getApplication();
        initViewListener();
    }

    private void initViewListener() {
        findViewById(R.id.about_gnjs_relative);
        findViewById(R.id.about_gnjs_relative).setOnClickListener(this);
        findViewById(R.id.about_gnjs_img).setOnClickListener(this);

        findViewById(R.id.about_xttz_img).setOnClickListener(this);
        findViewById(R.id.about_xttz_relative).setOnClickListener(this);

        findViewById(R.id.about_yjfk_img).setOnClickListener(this);
        findViewById(R.id.about_yjfk_relative).setOnClickListener(this);

        findViewById(R.id.about_jcxbb_img).setOnClickListener(this);
        findViewById(R.id.about_jcxbb_relative).setOnClickListener(this);

        findViewById(R.id.about_yhystk_tv).setOnClickListener(this);

        mCircle = (CircleView) findViewById(R.id.about_xttzs_cir);
        mYksjbbTv = (TextView) findViewById(R.id.about_yksjbb_tv);
        mTishi = (TextView) findViewById(R.id.about_ts_tv);
        TextView mBbhTv= (TextView) findViewById(R.id.about_bbh_tv);
        // The label shows "V " plus the version name, and both requests send the same name.
        mBbhTv.setText("V " + Util.getVersionName(this));
    }


    @Override
    protected void onResume() {
        super.onResume();

        // Requesting here rather than in onCreate refreshes the badge and the new-version state
        // each time the screen comes back to the foreground.
        getAboutData();
    }

    /**
     * 控制程序是否新版本
     * @param isNew 新版本标志
     */
    private void isNewVersion(boolean isNew) {
        if (isNew) {
            mTishi.setVisibility(View.VISIBLE);
            mYksjbbTv.setVisibility(View.VISIBLE);
        } else {
            mTishi.setVisibility(View.GONE);
            mYksjbbTv.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Each entry has an image and a row that share one action, so the cases come in pairs.
            case R.id.about_gnjs_relative://功能介绍
                startActivity(new Intent(this, FunctionIntroductionActivity.class));
                break;
            case R.id.about_gnjs_img://功能介绍
                startActivity(new Intent(this, FunctionIntroductionActivity.class));
                break;
            case R.id.about_xttz_relative://系统推送
                startActivity(new Intent(this, MsgNotificationActivity.class));
                break;
            case R.id.about_xttz_img://系统推送
                startActivity(new Intent(this, MsgNotificationActivity.class));
                break;
            case R.id.about_yjfk_relative://意见反馈
                startActivity(new Intent(this, FeedbackActivity.class));
                break;
            case R.id.about_yjfk_img://意见反馈
                startActivity(new Intent(this, FeedbackActivity.class));
                break;
            case R.id.about_jcxbb_relative://检查新版本
                // isNewVersion stays false until the getAboutData reply says otherwise, so a tap
                // before that reply arrives shows the up-to-date toast.
                if (!isNewVersion) {
                    Toast.makeText(this, "当前为最新版本", Toast.LENGTH_LONG).show();
                } else {
                    checkVerVersion();
                }
                break;
            case R.id.about_jcxbb_img://检查新版本
                if (!isNewVersion) {
                    Toast.makeText(this, "当前为最新版本", Toast.LENGTH_LONG).show();
                } else {
                    checkVerVersion();
                }
                break;
            case R.id.about_yhystk_tv://用户隐私条款
                startActivity(new Intent(this, UserAgreementActivity.class));
                break;
        }
    }

    private void checkVerVersion() {
        // Both callbacks close the progress dialog, and a reply whose code is not "0" closes it
        // too.
        showProgressDialog();
        JSONObject params = new JSONObject();
        try {
            params.put("appType",1);
            params.put("versionID",""+Util.getVersionName(this));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetUtil.getInstance().sendPost(this, "http://www.service.example:8902/beauty/about/checkNewVersion", params,
                new HttpResponseHandlerImpl() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        super.onSuccess(response);
                        dissmissProgress();
                        // Only code "0" counts as success. Any other code leaves the screen
                        // unchanged and shows no message.
                        if (response.optString("code").equals("0")) {
                            // 解析返回数据
                            try {
                                JSONObject obj = response.getJSONObject("data");
                                String bbh = obj.optString("new_version");
                                String context = obj.optString("update_content");
                                String uploadUrl = obj.optString("upload_url");

                                // A missing or empty upload_url stops here with nothing stored and
                                // no dialog shown, since optString gives an empty string for a
                                // missing key.
                                if(uploadUrl == null || "".equals(uploadUrl)){
                                    return;
                                }
                                // Mode 0 is private mode. commit writes apk_url synchronously, so
                                // the URL is stored before the dialog can start a download.
                                SharedPreferences sp = getSharedPreferences("APK_URL", 0);//私有数据
                                SharedPreferences.Editor editor = sp.edit();//获取编辑器
                                editor.putString("apk_url",uploadUrl);
                                editor.commit();//提交修改
                                // bbh is the new version string and context is the update text,
                                // both shown in the dialog.
                                new VersionUpgradeDailog(AboutActivity.this, bbh, context, mDownLoadApkBack).show();
                            } catch (JSONException e) {
                                e.printStackTrace();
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

    public void getAboutData() {
        showProgressDialog();
        // The path is the aboutApplication base, then /1, then the stored token, for example
        // ending in /1/abc for the token abc.
        StringBuffer sb = new StringBuffer();
        sb.append("http://www.service.example:8902/beauty/about/aboutApplication")
                .append("/").append(1)
                .append("/").append(UserSP.getInstance().getToken(this));
        JSONObject params = new JSONObject();
        try {
            // Here the version is sent as "v " plus the name, for example "v 1.2" for version name
            // 1.2, while checkVerVersion sends the bare name.
            params.put("version", "v " + Util.getVersionName(this));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetUtil.getInstance().sendPost(this, sb.toString(), params,
                new HttpResponseHandlerImpl() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        super.onSuccess(response);
                        dissmissProgress();
                        boolean equals = response.optString("code").equals("0");
                        try {
                            if (equals) {
                                JSONObject obj = response.getJSONObject("data");
                                // Only the string "1" marks a newer version. A missing field or
                                // any other value sets the flag to false.
                                if (obj.optString("is_new_version").equals("1")) {
                                    isNewVersion = true;
                                } else {
                                    isNewVersion = false;
                                }
                                isNewVersion(isNewVersion);
                                // 系统通知消息的count标识
                                int msgNum = obj.optInt("system_notification_num");
                                // optInt gives 0 when system_notification_num is missing or not a
                                // number, which hides the badge.
                                if (msgNum>0){
                                	mCircle.setVisibility(View.VISIBLE);
                                	mCircle.setText(msgNum+"");
                                    mCircle.setBackgroundColor(getResources().getColor(R.color.red));//背景
                                }else{
                                	mCircle.setVisibility(View.GONE);
                                }
                            }
                        } catch (JSONException e) {
                        }
                    }

                    @Override
                    public void onFaile(String error) {
                        super.onFaile(error);
                        // On failure the error is logged and the progress dialog closed, and the
                        // earlier flag and badge stay as they were.
                        Log.e("onFaile::", error);
                        dissmissProgress();
                    }
                });
    }
}
