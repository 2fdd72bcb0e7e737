package com.bigkoo.quicksidebar;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Replacement for QuickSideBar's tips view (not served by any registry): a round bubble showing the touched
 * letter beside its row; the view's top is meant to line up with the side bar's.
 */
public class QuickSideBarTipsView extends FrameLayout {
    private final TextView bubble;

    public QuickSideBarTipsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int size = (int) (56 * getResources().getDisplayMetrics().density);
        GradientDrawable bg = new GradientDrawable();
        bg.setShape(GradientDrawable.OVAL);
        bg.setColor(0xCCE6454A);
        bubble = new TextView(context);
        bubble.setBackground(bg);
        bubble.setGravity(Gravity.CENTER);
        bubble.setTextColor(0xFFFFFFFF);
        bubble.setTextSize(24);
        addView(bubble, new LayoutParams(size, size, Gravity.RIGHT));
    }

    public void setText(String text, int position, int itemHeight) {
        bubble.setText(text);
        bubble.setTranslationY(Math.max(0, position * itemHeight + (itemHeight - bubble.getLayoutParams().height) / 2f));
    }
}
