/*
 * Downloads an update APK from the address saved under "apk_url" in the "APK_URL" preferences and
 * opens the system installer for it. onStartCommand picks the target file and runs download() on a
 * new thread, then posts the result back to the main thread through a Handler. There, install()
 * runs only if the download succeeded; in both cases the application's download flag is cleared
 * and the service stops itself.
 */
package com.talvalio.receiver;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.content.FileProvider;

import com.android.longzhiye.lib.util.MyLog;
import com.talvalio.application.MyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载新版本 APK（地址由版本检测存于 SharedPreferences "APK_URL" 的 "apk_url"），完成后打开安装界面
 */
public class DownloadService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A missing or malformed address makes new URL throw inside download(), which returns
        // false, so nothing is installed.
        final String url = getSharedPreferences("APK_URL", 0).getString("apk_url", "");
        File dir = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        // getExternalFilesDir returns null when external storage is not available, so the app's
        // cache directory is used instead; any earlier update.apk there is overwritten.
        final File apk = new File(dir != null ? dir : getCacheDir(), "update.apk");
        // Created on the thread running onStartCommand, the main thread, so the posted result runs
        // there and can start an activity and stop the service.
        final Handler handler = new Handler();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean ok = download(url, apk);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The download flag is reset and the service stopped whether or not the
                        // download worked, so a new download can be started after a failure.
                        if (ok) {
                            install(apk);
                        }
                        ((MyApplication) getApplication()).setDownload(false);
                        stopSelf();
                    }
                });
            }
        }).start();
        // If the process is killed, the service is not restarted with the download unfinished.
        return START_NOT_STICKY;
    }

    private boolean download(String url, File apk) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            // Any status other than 200 counts as failure before the body is read.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                conn.disconnect();
                return false;
            }
            // Streams the body to the file in 8 KB chunks; try-with-resources closes both streams
            // even when a read or write throws.
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(apk)) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
            } finally {
                conn.disconnect();
            }
            return true;
        } catch (Exception e) {
            // Any exception, from a bad address to a dropped connection, is logged and reported as
            // failure.
            MyLog.e("DownloadService", "" + e.getMessage());
            return false;
        }
    }

    private void install(File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", apk);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apk);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // Required because the activity is started from a Service context, not from an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}
