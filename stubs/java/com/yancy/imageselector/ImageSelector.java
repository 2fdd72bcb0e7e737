package com.yancy.imageselector;

import android.app.Activity;
import android.content.Intent;

/**
 * Replacement for the ImageSelector library's entry point (not served by any registry): opens
 * ImageSelectorActivity, whose result reaches the caller under the config's request code.
 */
public class ImageSelector {

    public static void open(Activity activity, ImageConfig config) {
        activity.startActivityForResult(new Intent(activity, ImageSelectorActivity.class)
                .putExtra(ImageSelectorActivity.EXTRA_CONFIG, config), config.requestCode);
    }
}
