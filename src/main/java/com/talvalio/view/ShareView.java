/*
 * Shares a web page through ShareSDK. showShare opens a dialog listing four platforms, and
 * DIALOG_PLATFORMS maps the chosen row to a platform number. share uses that number to index
 * PLATFORM_NAMES, builds webpage parameters, and hands them to that platform. The listener that
 * showShare passes in turns success, failure or cancel into a toast posted to the main thread.
 */
package com.talvalio.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import com.talvalio.util.ViewUtil;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

/**
 * 分享网页：showShare弹出平台选择，share按平台（0 微信好友、2 新浪微博、3 微信朋友圈、4 QQ空间）分享
 */
public class ShareView {

    /**
     * Indexed by the platform number that share takes. The dialog only produces 0, 2, 3 and 4, so
     * slot 1 is never reached from it.
     */
    private static final String[] PLATFORM_NAMES = {"Wechat", null, "SinaWeibo", "WechatMoments", "QZone"};
    /**
     * Maps dialog row order to platform number. For example, the second row 微信朋友圈 (which = 1)
     * gives 3, which is WechatMoments.
     */
    private static final int[] DIALOG_PLATFORMS = {0, 3, 4, 2};
    private static ShareView instance;

    public static ShareView getInstance() {
        if (instance == null) {
            instance = new ShareView();
        }
        return instance;
    }

    public static void showShare(final Context context, final String url, final String title, final String text, final String imageUrl) {
        new AlertDialog.Builder(context)
                .setTitle("分享到")
                .setItems(new String[]{"微信好友", "微信朋友圈", "QQ空间", "新浪微博"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the row position in the items array, so the four labels must
                        // stay in the same order as DIALOG_PLATFORMS.
                        getInstance().share(DIALOG_PLATFORMS[which], context, url, title, text, imageUrl, new PlatformActionListener() {
                            @Override
                            public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
                                toast("分享成功");
                            }

                            @Override
                            public void onError(Platform platform, int action, Throwable throwable) {
                                toast("分享失败");
                            }

                            @Override
                            public void onCancel(Platform platform, int action) {
                                toast("取消分享");
                            }
                        });
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    /**
     * 分享结果可能在其他线程回调，回到主线程提示
     */
    private static void toast(final String msg) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ViewUtil.showToast(msg);
            }
        });
    }

    public void share(int platform, Context context, String url, String title, String text, String imageUrl, PlatformActionListener listener) {
        // The SDK is initialised with the given context before getPlatform looks up the target.
        ShareSDK.initSDK(context);
        Platform.ShareParams params = new Platform.ShareParams();
        params.setShareType(Platform.SHARE_WEBPAGE);
        params.setTitle(title);
        params.setTitleUrl(url);
        params.setText(text);
        // The same url is used both as the title link and as the shared page.
        params.setUrl(url);
        params.setImageUrl(imageUrl);
        // platform must be a number whose PLATFORM_NAMES entry is a real platform name.
        Platform target = ShareSDK.getPlatform(PLATFORM_NAMES[platform]);
        target.setPlatformActionListener(listener);
        target.share(params);
    }
}
