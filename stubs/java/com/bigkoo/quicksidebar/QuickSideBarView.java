/*
 * Each letter gets a row of the view height divided by the letter count, capped at 20dp. A touch
 * maps its y to a row index clamped to the list and reports it only when it changes; lifting the
 * finger clears the highlight.
 */
package com.bigkoo.quicksidebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.bigkoo.quicksidebar.listener.OnQuickSideBarTouchListener;

import java.util.Arrays;
import java.util.List;

/**
 * Replacement for QuickSideBar's letter bar (not served by any registry): draws the letters from the top, one per
 * row of at most 20dp, and reports the letter under the finger.
 */
public class QuickSideBarView extends View {
    private List<String> letters = Arrays.asList("A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#");
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density = getResources().getDisplayMetrics().density;
    private OnQuickSideBarTouchListener listener;
    private int choose = -1;

    public QuickSideBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setOnQuickSideBarTouchListener(OnQuickSideBarTouchListener listener) {
        this.listener = listener;
    }

    public void setLetters(List<String> letters) {
        this.letters = letters;
        invalidate();
    }

    private int itemHeight() {
        return letters.isEmpty() ? 0 : (int) Math.min(getHeight() / letters.size(), 20 * density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int h = itemHeight();
        for (int i = 0; i < letters.size(); i++) {
            paint.setColor(i == choose ? 0xFFE6454A : 0xFF666666);
            canvas.drawText(letters.get(i), getWidth() / 2f, h * i + (h - paint.ascent() - paint.descent()) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int h = itemHeight();
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            choose = -1;
            if (listener != null) {
                listener.onLetterTouching(false);
            }
        } else if (h > 0) {
            int i = Math.max(0, Math.min(letters.size() - 1, (int) (event.getY() / h)));
            if (listener != null) {
                if (action == MotionEvent.ACTION_DOWN) {
                    listener.onLetterTouching(true);
                }
                if (i != choose) {
                    listener.onLetterChanged(letters.get(i), i, h);
                }
            }
            choose = i;
        }
        invalidate();
        return true;
    }
}
