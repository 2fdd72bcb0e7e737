/*
 * attachToActivity moves the activity's content views into the front layer; showMenu and
 * showContent slide that layer aside by the width less the behind offset, leftward in RIGHT mode,
 * and fade the menu layer between 1 and 1 minus the fade degree.
 */
package com.ab.view.slidingmenu;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Replacement for AndBase's SlidingMenu (AndBase is not served by any registry): takes over an activity's content
 * and slides it aside to uncover a menu panel behind it, with a shadow on the content's edge and the panel fading
 * in; with sliding enabled, a horizontal fling opens or closes it.
 */
public class SlidingMenu extends FrameLayout {

    public static final int RIGHT = 1;
    public static final int TOUCHMODE_FULLSCREEN = 1;
    public static final int SLIDING_CONTENT = 1;

    private final FrameLayout behind;
    private final FrameLayout above;
    private final GestureDetector flingDetector;
    private int mode;
    private int touchMode;
    private boolean slidingEnabled = true;
    private int behindOffset;
    private int shadowWidth;
    private Drawable shadow;
    private float fadeDegree;
    private boolean menuShowing;

    public SlidingMenu(Activity activity) {
        super(activity);
        behind = new FrameLayout(activity);
        above = new FrameLayout(activity);
        addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setWillNotDraw(false);
        flingDetector = new GestureDetector(activity, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                if (Math.abs(vx) <= Math.abs(vy)) {
                    return false;
                }
                if (vx < 0 == (mode == RIGHT)) {
                    showMenu();
                } else {
                    showContent();
                }
                return true;
            }
        });
    }

    /** 菜单面板的布局 */
    public void setMenu(int layoutRes) {
        inflate(getContext(), layoutRes, behind);
    }

    public void setMode(int mode) {
        this.mode = mode;
        layoutBehind();
    }

    public void setTouchModeAbove(int touchMode) {
        this.touchMode = touchMode;
    }

    public void setSlidingEnabled(boolean enabled) {
        slidingEnabled = enabled;
    }

    public void setShadowWidthRes(int resId) {
        shadowWidth = getResources().getDimensionPixelSize(resId);
    }

    public void setShadowDrawable(int resId) {
        shadow = getResources().getDrawable(resId);
    }

    /** 菜单打开后内容仍露出的宽度 */
    public void setBehindOffsetRes(int resId) {
        behindOffset = getResources().getDimensionPixelSize(resId);
        layoutBehind();
    }

    public void setFadeDegree(float degree) {
        fadeDegree = degree;
        behind.setAlpha(menuShowing ? 1 : 1 - degree);
    }

    private void layoutBehind() {
        LayoutParams lp = (LayoutParams) behind.getLayoutParams();
        lp.setMargins(mode == RIGHT ? behindOffset : 0, 0, mode == RIGHT ? 0 : behindOffset, 0);
        behind.setLayoutParams(lp);
    }

    /** 把activity的内容移到滑动层上（只有SLIDING_CONTENT一种） */
    public void attachToActivity(Activity activity, int slideStyle) {
        // slideStyle is ignored, unlike the SlidingMenu library, where SLIDING_WINDOW slides the
        // whole window, title bar included.
        ViewGroup content = activity.findViewById(android.R.id.content);
        while (content.getChildCount() > 0) {
            View child = content.getChildAt(0);
            content.removeView(child);
            above.addView(child);
        }
        content.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public boolean isMenuShowing() {
        return menuShowing;
    }

    public void showMenu() {
        slide(true);
    }

    public void showContent() {
        slide(false);
    }

    private void slide(boolean open) {
        menuShowing = open;
        float distance = open ? getWidth() - behindOffset : 0;
        above.animate().translationX(mode == RIGHT ? -distance : distance).setDuration(250)
                .setUpdateListener(a -> invalidate()).start();
        behind.animate().alpha(open ? 1 : 1 - fadeDegree).setDuration(250).start();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Only a fling in TOUCHMODE_FULLSCREEN moves the menu here; the SlidingMenu library drags
        // the content with the finger and also opens from the edge in TOUCHMODE_MARGIN.
        return slidingEnabled && touchMode == TOUCHMODE_FULLSCREEN && flingDetector.onTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return slidingEnabled && touchMode == TOUCHMODE_FULLSCREEN && flingDetector.onTouchEvent(ev);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (shadow != null && shadowWidth > 0) {
            int edge = (int) ((mode == RIGHT ? above.getRight() : above.getLeft() - shadowWidth) + above.getTranslationX());
            shadow.setBounds(edge, 0, edge + shadowWidth, getHeight());
            shadow.draw(canvas);
        }
    }
}
