package com.ab.http;

/**
 * Replacement for AndBase's AbStringHttpResponseListener (AndBase is not served by any registry): receives the
 * reply as text.
 */
public abstract class AbStringHttpResponseListener extends AbHttpResponseListener {

    public abstract void onSuccess(int statusCode, String content);
}
