/*
 * A ViewPager that claims every touch gesture from its parent and reports false for any event
 * whose handling throws.
 */
package com.talvalio.photoview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager that swallows exceptions thrown while handling touch events.
 */

public class YCompatPhotoViewPager extends ViewPager {

    public YCompatPhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Called on every touch event so ancestors such as a scrolling container cannot intercept
        // the gesture mid-drag.
        getParent().requestDisallowInterceptTouchEvent(true);
        boolean result=false;
        try {
            result = super.onTouchEvent(ev);
        } catch (Exception e1) {
        }
        return result;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A thrown exception makes the dispatch report the event as unhandled.
        boolean result=false;
        try {
            result = super.dispatchTouchEvent(ev);
        } catch (Exception e) {
        }
        return result;
    }
}
