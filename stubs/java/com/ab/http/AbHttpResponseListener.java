package com.ab.http;

/**
 * Replacement for AndBase's AbHttpResponseListener (AndBase is not served by any registry): the callbacks every
 * AbHttpUtil request makes on the main thread: onStart, then onSuccess or onFailure, then onFinish.
 */
public abstract class AbHttpResponseListener {

    public abstract void onStart();

    /** statusCode为0表示没有收到应答 */
    public abstract void onFailure(int statusCode, String content, Throwable error);

    public abstract void onFinish();
}
