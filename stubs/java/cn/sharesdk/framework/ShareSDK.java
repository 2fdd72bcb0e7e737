package cn.sharesdk.framework;

import android.content.Context;

/**
 * Stand-in for ShareSDK (a social share service that cannot run here; not served by any registry):
 * hands out platforms by name ("Wechat", "WechatMoments", "SinaWeibo", "QZone", "QQ") whose share reports an error.
 */
public class ShareSDK {

    public static void initSDK(Context context) {
    }

    public static Platform getPlatform(String name) {
        return new Platform(name);
    }

    public static Platform getPlatform(Context context, String name) {
        return getPlatform(name);
    }
}
