package com.ab.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ab.util.AbFileUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Replacement for AndBase's AbHttpUtil (AndBase is not served by any registry): form POST
 * (application/x-www-form-urlencoded, UTF-8), GET and file download through HttpURLConnection on a background
 * thread; the listener is called on the main thread.
 */
public class AbHttpUtil {

    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(5);

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int timeout = 10000;

    private AbHttpUtil(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Each call to getInstance in this stub builds a new AbHttpUtil with its own timeout, while
     * AndBase's getInstance hands back one shared instance, so a setTimeout made here applies only
     * to requests sent through that same object.
     */
    public static AbHttpUtil getInstance(Context context) {
        return new AbHttpUtil(context);
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void post(String url, AbRequestParams params, AbStringHttpResponseListener listener) {
        request(url, params, true, listener);
    }

    public void get(String url, AbRequestParams params, AbStringHttpResponseListener listener) {
        request(url, params, false, listener);
    }

    /** 下载到缓存目录下的download目录 */
    public void get(String url, AbFileHttpResponseListener listener) {
        handler.post(listener::onStart);
        EXECUTOR.execute(() -> {
            int code = 0;
            try {
                HttpURLConnection conn = open(url);
                code = conn.getResponseCode();
                if (code / 100 != 2) {
                    throw new IOException("HTTP " + code);
                }
                int total = conn.getContentLength();
                File file = new File(AbFileUtil.getDownloadDir(context), listener.fileName());
                try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buf = new byte[8192];
                    int written = 0;
                    int percent = -1;
                    for (int n; (n = in.read(buf)) > 0; ) {
                        out.write(buf, 0, n);
                        written += n;
                        if (total > 0 && written * 100L / total != percent) {
                            percent = (int) (written * 100L / total);
                            int w = written;
                            handler.post(() -> listener.onProgress(w, total));
                        }
                    }
                }
                int c = code;
                finish(listener, () -> listener.onSuccess(c, file));
            } catch (IOException e) {
                int c = code;
                finish(listener, () -> listener.onFailure(c, e.getMessage(), e));
            }
        });
    }

    private void request(String url, AbRequestParams params, boolean post, AbStringHttpResponseListener listener) {
        handler.post(listener::onStart);
        EXECUTOR.execute(() -> {
            int code = 0;
            String text = null;
            try {
                String query = params == null ? "" : params.encode();
                String target = url;
                if (!post && !query.isEmpty()) {
                    target += (!url.contains("?") ? "?" : url.endsWith("?") || url.endsWith("&") ? "" : "&") + query;
                }
                HttpURLConnection conn = open(target);
                if (post) {
                    conn.setDoOutput(true);
                    conn.setRequestMethod("POST");
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                    try (OutputStream out = conn.getOutputStream()) {
                        out.write(query.getBytes("UTF-8"));
                    }
                }
                code = conn.getResponseCode();
                InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
                text = in == null ? "" : read(in);
                if (code / 100 != 2) {
                    throw new IOException("HTTP " + code);
                }
                int c = code;
                String t = text;
                finish(listener, () -> listener.onSuccess(c, t));
            } catch (IOException e) {
                int c = code;
                String t = text;
                finish(listener, () -> listener.onFailure(c, t, e));
            }
        });
    }

    private HttpURLConnection open(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(timeout);
        conn.setReadTimeout(timeout);
        return conn;
    }

    private void finish(AbHttpResponseListener listener, Runnable result) {
        handler.post(() -> {
            result.run();
            listener.onFinish();
        });
    }

    private static String read(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            AbFileUtil.copy(input, out);
            return out.toString("UTF-8");
        }
    }
}
