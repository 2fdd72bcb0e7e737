package com.android.longzhiye.lib.net;

import org.json.JSONObject;

/**
 * 网络请求回调，在主线程执行
 */
public interface HttpResponseHandler {

    /**
     * 服务器返回的JSON
     */
    void onSuccess(JSONObject response);

    /**
     * 网络错误或返回的不是JSON
     */
    void onFaile(String error);
}
