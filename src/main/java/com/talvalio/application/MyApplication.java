/*
 * Sets up process-wide services when the app starts and hosts the app's version-upgrade check.
 * onCreate stores the application context in a static field, then initialises networking, the
 * framework library, JPush and a greenDAO session, in that order. Later callers reach these
 * services through getContext, getDaoSession and getProxy. checkVersion runs at most once every
 * three days and asks the server whether a newer version exists. If one does, getUpDateInfo
 * fetches its details, saves the download URL and shows an upgrade dialog whose callback starts
 * DownloadService.
 */
package com.talvalio.application;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;

import cn.jpush.android.api.JPushInterface;

import com.android.longzhiye.lib.net.NetUtil;
import com.android.longzhiye.lib.util.Util;
import com.android.thinkive.framework.ThinkiveInitializer;
import com.talvalio.dao.DaoMaster;
import com.talvalio.dao.DaoSession;
import com.talvalio.entity.DownLoadApkCallBack;
import com.talvalio.net.HttpResponseHandlerImpl;
import com.talvalio.receiver.DownloadService;
import com.talvalio.sharedpreferences.UserSP;
import com.talvalio.util.SPUtils;
import com.talvalio.view.VersionUpgradeDailog;
import com.danikula.videocache.HttpProxyCacheServer;

import org.json.JSONException;
import org.json.JSONObject;

public class MyApplication extends Application {
    /**
     * Set once in onCreate and static, so code without a Context can call getContext; it stays
     * null until onCreate has run.
     */
    private static Context context;

    private DaoMaster daoMaster;
    private DaoSession daoSession;

    /**
     * Kept open for the whole process; the session in daoSession works on this writable handle.
     */
    private SQLiteDatabase db;

    /**
     * Created lazily by getProxy rather than in onCreate, so no cache server is built until
     * getProxy is first called.
     */
    private HttpProxyCacheServer proxy;

    public static HttpProxyCacheServer getProxy(Context context) {
        // The cast requires this class to be the app's Application class; any other application
        // context throws ClassCastException.
        MyApplication app = (MyApplication) context.getApplicationContext();
        // The first call builds the proxy and stores it, and later calls return that same
        // instance.
        return app.proxy == null ? (app.proxy = app.newProxy()) : app.proxy;
    }

    private boolean isDownload = false;

    @Override
    public void onCreate() {
        super.onCreate();
        // Must be assigned before NetUtil.init and initJPush, because initJPush reads it back
        // through getContext.
        context = getApplicationContext();
        NetUtil.init(context);

        ThinkiveInitializer.getInstance().initialze(this);

        initJPush();

        initGreenDao();
    }

    private HttpProxyCacheServer newProxy() {
        // The cache is capped at 1024 × 1024 × 1024 = 1,073,741,824 bytes and at 100 files.
        return new HttpProxyCacheServer.Builder(this)
                .maxCacheSize(1024 * 1024 * 1024)       // 1 Gb for cache
                .maxCacheFilesCount(100)
                .build();
    }

    public boolean isDownload() {
        return isDownload;
    }

    public void setDownload(boolean download) {
        isDownload = download;
    }

    /**
     * 通用 接口
     * 下载文件 开启下载服务
     */
    private DownLoadApkCallBack mDownLoadApkBack = new DownLoadApkCallBack() {
        @Override
        public void downApk() {
            // Sets the flag before the check, so the check sees true and DownloadService is
            // started with an explicit Intent on the application context.
            setDownload(true);
            if (isDownload())
            {
                Intent it = new Intent(context,DownloadService.class);
                startService(it);
            }
        }
    };

    /**
     * 获取全局 Context
     *
     * @return
     */
    public static Context getContext() {
        return context;
    }

    /**
     * 初始化极光推送
     */
    private void initJPush() {
        JPushInterface.setDebugMode(true);      // 设置开启日志,发布时请关闭日志
        // Uses the static context, which onCreate assigned just before this call.
        JPushInterface.init(MyApplication.getContext());
    }

    /**
     * 初始化GreenDao数据库
     */
    private void initGreenDao() {
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(this, "beauty-db", null);
        // Opens or creates the database named beauty-db synchronously, on the main thread, during
        // startup.
        db = helper.getWritableDatabase();
        daoMaster = new DaoMaster(db);
        // One session is made for the whole process and shared through getDaoSession.
        daoSession = daoMaster.newSession();
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }

    /**
     * 版本检测
     * 3天检测一次，获取服务器最新的版本号，在提醒升级
     *
     */
    public void checkVersion(Context activity) {
        // Time of the last check, in epoch milliseconds, read from the app's preferences.
        long last_time = SPUtils.getLong(context, "last_check_time");
        long currentTime = System.currentTimeMillis();

        // 24 * 3 * 3600 * 1000 = 259,200,000 ms, which is three days; the product fits in an int,
        // so it does not overflow before it is widened to long.
        if ((currentTime - last_time) >= 24 * 3 * 3600 * 1000) {
            // The timestamp is written before the request is sent, so a request that fails still
            // defers the next check by three days.
            SPUtils.putLong(context, "last_check_time", System.currentTimeMillis());

            StringBuffer sb = new StringBuffer();
            // The request URL carries the value 1 and the user's token as path segments.
            sb.append("http://www.api-server.example:8902/beauty/about/aboutApplication").append("/").append(1).append("/").append(UserSP.getInstance().getToken(context));

            JSONObject params = new JSONObject();
            try {
                // The version is sent with a "v " prefix here, unlike the bare version name that
                // getUpDateInfo sends.
                params.put("version", "v " + Util.getVersionName(context));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            NetUtil.getInstance().sendPost(context, sb.toString(), params, new HttpResponseHandlerImpl() {

                @Override
                public void onSuccess(JSONObject response) {
                    super.onSuccess(response);
                    // optString yields an empty string for a missing code, so a reply without one
                    // is ignored instead of throwing.
                    if (response.optString("code").equals("0")) {
                        try {
                            JSONObject obj = response.getJSONObject("data");
                            // Only the value "1" triggers the second request; a missing flag
                            // counts as no new version.
                            if (obj.optString("is_new_version").equals("1")) {
                                // 获取新版本信息
                                getUpDateInfo(activity);
                            }
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                    }

                }

            });

        }


    }

    /**
     * 获取新版本详细信息
     */
    private void getUpDateInfo(Context activity) {
        JSONObject params = new JSONObject();

        try {
            params.put("appType", 1);// （ios:2,android:1）
            // The bare version name; concatenating it with "" makes the value a String.
            params.put("versionID", "" + Util.getVersionName(context));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        NetUtil.getInstance().sendPost(context, "http://www.api-server.example:8902/beauty/about/checkNewVersion", params, new HttpResponseHandlerImpl() {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                if (response.optString("code").equals("0")) {
                    try {
                        // getJSONObject throws if data is missing or is not an object, and the
                        // catch below then skips the dialog.
                        JSONObject obj = response.getJSONObject("data");
                        String bbh = obj.optString("new_version");
                        String content = obj.optString("update_content");
                        String upload_url = obj.optString("upload_url");
                        // optString returns an empty string, not null, for a missing key, so the
                        // empty check is what skips the dialog when no URL is sent.
                        if (upload_url != null && !"".equals(upload_url)) {
                            //保存下载地址
                            SharedPreferences sPre = MyApplication.this.getSharedPreferences("APK_URL", 0);
                            SharedPreferences.Editor editor = sPre.edit();
                            editor.putString("apk_url", upload_url);
                            editor.commit();
                            // The dialog is built on the caller's context rather than the
                            // application context, and it receives the callback that starts
                            // DownloadService.
                            VersionUpgradeDailog dialog = new VersionUpgradeDailog(activity, bbh,
                                    content, mDownLoadApkBack);
                            dialog.show();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFaile(String msg) {
                super.onFaile(msg);

            }
        });
    }
}
