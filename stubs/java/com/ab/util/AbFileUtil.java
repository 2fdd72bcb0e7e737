package com.ab.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Replacement for AndBase's AbFileUtil (AndBase is not served by any registry): the download folder (under the
 * app's cache), scaled decoding of image files, reading of assets and copying of streams.
 */
public class AbFileUtil {

    private static File downloadDir;

    /** 下载目录：外部缓存目录（没有时用内部缓存目录）下的download */
    public static synchronized File getDownloadDir(Context context) {
        File cache = context.getExternalCacheDir();
        downloadDir = new File(cache != null ? cache : context.getCacheDir(), "download");
        downloadDir.mkdirs();
        return downloadDir;
    }

    public static synchronized void clearDownloadFile() {
        File[] files = downloadDir == null ? null : downloadDir.listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
    }

    /** 读取图片文件，type为1：按2的幂缩小到不小于width×height */
    public static Bitmap getBitmapFromSD(File file, int type, int width, int height) {
        if (file == null || !file.isFile()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        options.inSampleSize = 1;
        while (width > 0 && height > 0 && options.outWidth / (options.inSampleSize * 2) >= width
                && options.outHeight / (options.inSampleSize * 2) >= height) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(file.getPath(), options);
    }

    /** 读取assets下的文本文件，失败返回null */
    public static String readAssetsByName(Context context, String name, String encoding) {
        try (InputStream in = context.getAssets().open(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copy(in, out);
            return out.toString(encoding);
        } catch (IOException e) {
            return null;
        }
    }

    /** 把in读到底写入out，两者都不关闭 */
    public static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
    }
}
