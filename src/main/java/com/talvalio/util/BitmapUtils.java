/*
 * Helpers that prepare images for upload: one loads a local file downsampled to roughly 480x800,
 * the other turns a bitmap into a single-line Base64 JPEG string.
 */
package com.talvalio.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * 图片压缩与 Base64 编码（上传用）
 */
public class BitmapUtils {
    private static final int MAX_WIDTH = 480;
    private static final int MAX_HEIGHT = 800;

    /** 按 480x800 以内采样读取本地图片 */
    public static Bitmap getSmallBitmap(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Doubles the sample size while halving again would still leave the image at least 480
        // wide or 800 high. A 2000x3000 image: at 2, 2000/4 = 500 ≥ 480, so 4; at 4, 250 and 375
        // are both below, so it stops at 4 and decodes at about 500x750.
        while (options.outWidth / (sample * 2) >= MAX_WIDTH || options.outHeight / (sample * 2) >= MAX_HEIGHT) {
            sample *= 2;
        }
        options.inSampleSize = sample;
        // The first decode only read the size; this one loads the pixels at the chosen sample
        // size.
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /** JPEG（质量 80）后 Base64，无换行 */
    public static String bitmapToBase64(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The quality setting makes the JPEG lossy, so the encoded image differs slightly from the
        // bitmap.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
