/*
 * A Gallery that scales and fades each child by its distance from the center. The centered child
 * is drawn at full size and opacity; children one child width or more away are drawn at 70% size
 * and 50% opacity.
 */
package com.talvalio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

/**
 * 封面流：居中的一项最大最亮，两侧的项随距离缩小、变淡
 */
public class FancyCoverFlow extends Gallery {

    private static final float MIN_SCALE = 0.7f;
    private static final float MIN_ALPHA = 0.5f;

    public FancyCoverFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Without this, Gallery would not call getChildStaticTransformation.
        setStaticTransformationsEnabled(true);
    }

    @Override
    protected boolean getChildStaticTransformation(View child, Transformation t) {
        float offset = Math.abs(getWidth() / 2f - (child.getLeft() + child.getWidth() / 2f));
        // Distance in child widths, capped at 1. A 200px child whose center is 100px off center
        // gets 0.5, giving scale 0.85 and alpha 0.75; Math.max avoids dividing by a width of 0
        // before layout.
        float ratio = Math.min(1f, offset / Math.max(1, child.getWidth()));
        float scale = 1f - (1f - MIN_SCALE) * ratio;
        // The Transformation object is reused between calls, so it is cleared before the new alpha
        // and scale are set.
        t.clear();
        t.setTransformationType(Transformation.TYPE_BOTH);
        t.setAlpha(1f - (1f - MIN_ALPHA) * ratio);
        t.getMatrix().setScale(scale, scale, child.getWidth() / 2f, child.getHeight() / 2f);
        return true;
    }

    /**
     * Layout params under this class's name, so callers can write FancyCoverFlow.LayoutParams for
     * its children.
     */
    public static class LayoutParams extends Gallery.LayoutParams {

        public LayoutParams(int w, int h) {
            super(w, h);
        }
    }
}
