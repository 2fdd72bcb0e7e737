package com.yancy.imageselector;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Replacement for the ImageSelector library's screen (not served by any registry): a see-through activity that
 * opens the system image picker, copies each picked image into the config's filePath (or the cache directory)
 * and answers with the paths under EXTRA_RESULT, after the already chosen pathList.
 */
public class ImageSelectorActivity extends Activity {
    public static final String EXTRA_RESULT = "select_result";
    static final String EXTRA_CONFIG = "image_config";

    private ImageConfig config;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        config = (ImageConfig) getIntent().getSerializableExtra(EXTRA_CONFIG);
        if (savedInstanceState == null) {
            startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
                    .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, config.mutiSelect), 1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        ArrayList<Uri> uris = new ArrayList<>();
        if (resultCode == RESULT_OK && data != null) {
            ClipData clip = data.getClipData();
            if (clip != null) {
                for (int i = 0; i < clip.getItemCount(); i++) {
                    uris.add(clip.getItemAt(i).getUri());
                }
            } else if (data.getData() != null) {
                uris.add(data.getData());
            }
        }
        ArrayList<String> paths = new ArrayList<>();
        if (config.mutiSelect && config.pathList != null) {
            paths.addAll(config.pathList);
        }
        int max = config.mutiSelect ? config.maxSize : 1;
        int before = paths.size();
        for (int i = 0; i < uris.size() && paths.size() < max; i++) {
            String path = copy(uris.get(i), i);
            if (path != null) {
                paths.add(path);
            }
        }
        if (paths.size() > before) {
            setResult(RESULT_OK, new Intent().putStringArrayListExtra(EXTRA_RESULT, paths));
        }
        finish();
    }

    /** 复制到本地文件，失败时返回 null */
    private String copy(Uri uri, int index) {
        File dir = new File(config.filePath == null ? "" : config.filePath);
        if (!(dir.isDirectory() || dir.mkdirs()) || !dir.canWrite()) {
            dir = getCacheDir();
        }
        // Each result path names a fresh copy in filePath or the cache directory, while the
        // library's own gallery answers with the picked images' existing file paths.
        File file = new File(dir, "img_" + System.currentTimeMillis() + "_" + index + ".jpg");
        try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            return null;
        }
    }
}
