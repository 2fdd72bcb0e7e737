/*
 * Single-method callback; MyApplication's implementation sets its download flag and starts
 * DownloadService.
 */
package com.talvalio.entity;

public interface DownLoadApkCallBack {

    public void downApk();
}
