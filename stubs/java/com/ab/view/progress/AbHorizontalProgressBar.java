package com.ab.view.progress;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Replacement for AndBase's AbHorizontalProgressBar (AndBase is not served by any registry): a ProgressBar drawn
 * in the horizontal style.
 */
public class AbHorizontalProgressBar extends ProgressBar {

    public AbHorizontalProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }
}
