package com.ab.http;

import java.io.File;

/**
 * Replacement for AndBase's AbFileHttpResponseListener (AndBase is not served by any registry): receives a
 * download as a file named after the url, with its progress.
 */
public abstract class AbFileHttpResponseListener extends AbHttpResponseListener {

    private final String url;

    public AbFileHttpResponseListener(String url) {
        this.url = url;
    }

    public abstract void onSuccess(int statusCode, File file);

    /** 只在知道总大小时调用 */
    public abstract void onProgress(int bytesWritten, int totalSize);

    String fileName() {
        String name = url.replaceAll("[?#].*", "");
        name = name.substring(name.lastIndexOf('/') + 1);
        return name.isEmpty() ? "download" : name;
    }
}
