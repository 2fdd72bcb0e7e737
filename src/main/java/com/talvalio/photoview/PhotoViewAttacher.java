/*
 * Zooms and pans an ImageView by rewriting its image matrix. The matrix shown is baseMatrix, which
 * fits the drawable centered in the view, followed by suppMatrix, which holds the user's zoom and
 * pan. Each gesture edits suppMatrix and calls apply(). apply() combines the two into drawMatrix,
 * shifts the result so the image stays centered or covers the view, and pushes it to the view.
 * Touch events feed a ScaleGestureDetector for pinches and a GestureDetector for drags, double
 * taps and single taps. update() rebuilds baseMatrix after the drawable or the view size changes;
 * a size change in layout calls it.
 */
package com.talvalio.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * 给ImageView加上缩放：图片先按fitCenter摆放，双指缩放（1~3倍）、双击在1倍与2倍间切换、放大后拖动，
 * 单击图片回调OnPhotoTapListener（坐标为在图片中的比例0~1）
 */
public class PhotoViewAttacher implements View.OnTouchListener, View.OnLayoutChangeListener {

    private static final float MAX_SCALE = 3f;
    private static final float DOUBLE_TAP_SCALE = 2f;

    public interface OnPhotoTapListener {
        void onPhotoTap(View view, float x, float y);
    }

    private final ImageView imageView;
    private final Matrix baseMatrix = new Matrix();
    private final Matrix suppMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    /**
     * Scratch buffer reused by getScale so each call avoids a new array.
     */
    private final float[] values = new float[9];
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    private OnPhotoTapListener onPhotoTapListener;

    public PhotoViewAttacher(ImageView view) {
        imageView = view;
        // setImageMatrix only takes effect in MATRIX scale type.
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        imageView.setOnTouchListener(this);
        imageView.addOnLayoutChangeListener(this);
        scaleDetector = new ScaleGestureDetector(view.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = getScale();
                // Clamps the step so the zoom ends within 1x to 3x: at scale 2.5 a detector factor
                // of 1.5 is cut to 3 / 2.5 = 1.2, which lands on exactly 3.
                float factor = Math.max(1f / scale, Math.min(MAX_SCALE / scale, detector.getScaleFactor()));
                suppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                apply();
                return true;
            }
        });
        gestureDetector = new GestureDetector(view.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // A two-finger pinch also produces scroll events; ignoring them here keeps the
                // pinch from panning the image as well.
                if (scaleDetector.isInProgress()) {
                    return false;
                }
                // distanceX/Y are the previous position minus the current one, so they are negated
                // to move the image with the finger.
                suppMatrix.postTranslate(-distanceX, -distanceY);
                apply();
                RectF rect = getDisplayRect();
                // 拖到左右边缘时交还给父控件（如ViewPager）翻页
                if (rect != null && (rect.left >= 0 && distanceX < 0 || rect.right <= imageView.getWidth() && distanceX > 0)) {
                    imageView.getParent().requestDisallowInterceptTouchEvent(false);
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // 1.01 rather than 1 absorbs float error left by the clamped pinch steps; above it
                // a double tap returns to the fitted view, otherwise it zooms 2x around the tap
                // point.
                if (getScale() > 1.01f) {
                    suppMatrix.reset();
                } else {
                    suppMatrix.postScale(DOUBLE_TAP_SCALE, DOUBLE_TAP_SCALE, e.getX(), e.getY());
                }
                apply();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                RectF rect = getDisplayRect();
                if (onPhotoTapListener != null && rect != null && rect.contains(e.getX(), e.getY())) {
                    // Reports the tap as a fraction of the shown image: with rect.left 100, width
                    // 400 and a tap at x 300, x becomes (300 - 100) / 400 = 0.5.
                    onPhotoTapListener.onPhotoTap(imageView, (e.getX() - rect.left) / rect.width(),
                            (e.getY() - rect.top) / rect.height());
                }
                return true;
            }
        });
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        onPhotoTapListener = listener;
    }

    /**
     * 图片或控件大小变化后重新按fitCenter摆放
     */
    public void update() {
        Drawable drawable = imageView.getDrawable();
        // Both matrices are cleared, so any zoom or pan is lost when the image or size changes.
        suppMatrix.reset();
        baseMatrix.reset();
        // Used only as a check that a drawable with a positive intrinsic size is present; without
        // one baseMatrix stays identity.
        if (getDisplayRect() != null) {
            baseMatrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                    new RectF(0, 0, imageView.getWidth(), imageView.getHeight()), Matrix.ScaleToFit.CENTER);
        }
        apply();
    }

    private float getScale() {
        // Reads the zoom from suppMatrix alone, relative to the fitted size; MSCALE_X works as the
        // zoom because every change here scales x and y equally.
        suppMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    private RectF getDisplayRect() {
        Drawable drawable = imageView.getDrawable();
        // Returns null when there is no image or its size is unknown; every caller checks for
        // null.
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return null;
        }
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        // Maps the drawable's bounds through the current drawMatrix, giving where the image sits
        // in view coordinates.
        drawMatrix.mapRect(rect);
        return rect;
    }

    /**
     * 限制拖动范围：图片比控件小时居中，比控件大时不露出空白
     */
    private void apply() {
        // baseMatrix is applied first, then suppMatrix, so zoom and pan work in view coordinates
        // on the fitted image.
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        RectF rect = getDisplayRect();
        if (rect != null) {
            float dx = fit(rect.left, rect.right, imageView.getWidth());
            float dy = fit(rect.top, rect.bottom, imageView.getHeight());
            // The correction goes into suppMatrix as well as drawMatrix so the next gesture starts
            // from the clamped position.
            suppMatrix.postTranslate(dx, dy);
            drawMatrix.postTranslate(dx, dy);
        }
        imageView.setImageMatrix(drawMatrix);
    }

    private static float fit(float start, float end, int size) {
        // Image no larger than the view on this axis: returns the shift that centers it. With size
        // 1000, start 100, end 700, dx = (1000 - 700 - 100) / 2 = 100, moving the image to
        // 200..800.
        if (end - start <= size) {
            return (size - end - start) / 2f;
        }
        // Image larger than the view but with a gap on the start side: moves the start edge back
        // to 0.
        if (start > 0) {
            return -start;
        }
        // Gap on the end side: moves the end edge to the view edge; otherwise no shift.
        return end < size ? size - end : 0;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // When zoomed in, stop the parent intercepting so drags pan the image; at 1x the parent
        // (for example a pager) may take horizontal drags.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            v.getParent().requestDisallowInterceptTouchEvent(getScale() > 1.01f);
        }
        scaleDetector.onTouchEvent(event);
        // Both detectors see every event, and returning true keeps the gesture's later events
        // coming to this listener.
        gestureDetector.onTouchEvent(event);
        return true;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Only a change in width or height refits the image; a move that keeps the size leaves the
        // user's zoom in place.
        if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
            update();
        }
    }
}
