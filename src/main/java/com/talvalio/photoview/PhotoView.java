/*
 * An ImageView that creates a PhotoViewAttacher in its constructor to handle zoom, pan and taps,
 * forwards the tap listener to it, and has it fit the image again whenever a new drawable is set.
 */
package com.talvalio.photoview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 可双指缩放、双击放大、拖动的ImageView
 */
public class PhotoView extends ImageView {

    private final PhotoViewAttacher attacher;

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        attacher = new PhotoViewAttacher(this);
    }

    public void setOnPhotoTapListener(PhotoViewAttacher.OnPhotoTapListener listener) {
        attacher.setOnPhotoTapListener(listener);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // ImageView's own constructor can call setImageDrawable for an android:src attribute
        // before attacher is assigned, so the field may still be null here.
        if (attacher != null) {
            attacher.update();
        }
    }
}
