package com.ab.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.ab.util.AbFileUtil;
import com.ab.util.AbStrUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Replacement for AndBase's AbImageLoader (AndBase is not served by any registry): downloads an image on a worker
 * thread into the download folder, decodes it scaled down to the max size (the screen by default), keeps it in
 * AbImageCache and shows it, unless the view was given another url meanwhile.
 */
public class AbImageLoader {

    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);
    /** 每个ImageView最后要显示的url，只在主线程读写 */
    private static final Map<ImageView, String> WANTED = new WeakHashMap<>();

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int emptyImage;
    private int errorImage;
    private int loadingImage;
    private int maxWidth;
    private int maxHeight;

    public AbImageLoader(Context context) {
        this.context = context.getApplicationContext();
    }

    public static AbImageLoader newInstance(Context context) {
        return new AbImageLoader(context);
    }

    public void setEmptyImage(int resId) {
        emptyImage = resId;
    }

    public void setErrorImage(int resId) {
        errorImage = resId;
    }

    public void setLoadingImage(int resId) {
        loadingImage = resId;
    }

    public void setMaxWidth(int px) {
        maxWidth = px;
    }

    public void setMaxHeight(int px) {
        maxHeight = px;
    }

    public void display(ImageView view, String url) {
        WANTED.remove(view);
        if (AbStrUtil.isEmpty(url)) {
            if (emptyImage != 0) {
                view.setImageResource(emptyImage);
            }
            return;
        }
        Bitmap cached = AbImageCache.getInstance().getBitmap(url);
        if (cached != null) {
            view.setImageBitmap(cached);
            return;
        }
        if (loadingImage != 0) {
            view.setImageResource(loadingImage);
        }
        WANTED.put(view, url);
        DisplayMetrics screen = context.getResources().getDisplayMetrics();
        int width = maxWidth > 0 ? maxWidth : screen.widthPixels;
        int height = maxHeight > 0 ? maxHeight : screen.heightPixels;
        EXECUTOR.execute(() -> {
            Bitmap bitmap = load(url, width, height);
            handler.post(() -> {
                if (bitmap != null) {
                    AbImageCache.getInstance().putBitmap(url, bitmap);
                }
                if (url.equals(WANTED.get(view))) {
                    WANTED.remove(view);
                    if (bitmap != null) {
                        view.setImageBitmap(bitmap);
                    } else if (errorImage != 0) {
                        view.setImageResource(errorImage);
                    }
                }
            });
        });
    }

    /** 下载到download目录（每次下载用各自的临时文件，写完再改名），按最大尺寸解码 */
    private Bitmap load(String url, int width, int height) {
        File file = new File(AbFileUtil.getDownloadDir(context), "img_" + Integer.toHexString(url.hashCode()));
        if (!file.exists()) {
            File part = null;
            try {
                part = File.createTempFile("img", ".part", file.getParentFile());
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(10000);
                try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                    AbFileUtil.copy(in, out);
                }
                part.renameTo(file);
            } catch (IOException e) {
                return null;
            } finally {
                if (part != null) {
                    part.delete();
                }
            }
        }
        return AbFileUtil.getBitmapFromSD(file, 1, width, height);
    }
}
