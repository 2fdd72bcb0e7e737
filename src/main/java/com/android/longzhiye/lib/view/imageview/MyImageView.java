package com.android.longzhiye.lib.view.imageview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 可显示为圆形的ImageView，配合NetUtil.loadImage使用：
 * imageView.setCircular().setMyScaleType(ScaleType.CENTER_CROP).build();
 */
public class MyImageView extends ImageView {

    private boolean circular;
    private ScaleType myScaleType;
    private final Path clipPath = new Path();

    public MyImageView(Context context) {
        super(context);
    }

    public MyImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyImageView setCircular() {
        circular = true;
        return this;
    }

    public MyImageView setMyScaleType(ScaleType scaleType) {
        myScaleType = scaleType;
        return this;
    }

    /**
     * 应用设置
     */
    public MyImageView build() {
        if (myScaleType != null) {
            setScaleType(myScaleType);
        }
        invalidate();
        return this;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (circular) {
            clipPath.reset();
            clipPath.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
            canvas.clipPath(clipPath);
        }
        super.onDraw(canvas);
    }
}
