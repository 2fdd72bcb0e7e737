/*
 * ListView that reuses setFastScrollEnabled as the switch for a hand-drawn letter bar along its
 * right edge. When it is on, dispatchDraw paints the 27 characters A to Z and # in cells of equal
 * height over the list. Touches inside the bar are consumed and jump to the first adapter item
 * whose index letter matches the touched cell. Touches elsewhere, or with the bar off, get normal
 * list handling.
 */
package com.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 带字母索引条的列表：setFastScrollEnabled(true)时右侧显示A~Z和#，按住字母跳到该字母的第一项
 */
public class ContactListViewImpl extends ListView {

    private static final String LETTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ#";

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float barWidth;
    private boolean indexBar;

    public ContactListViewImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The bar is 20 dp wide in pixels; a touch whose x is at least the width minus this counts
        // as a bar touch.
        barWidth = 20 * getResources().getDisplayMetrics().density;
        paint.setColor(Color.GRAY);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(11 * getResources().getDisplayMetrics().scaledDensity);
    }

    /**
     * 本列表的快速滚动即字母索引条
     */
    @Override
    public void setFastScrollEnabled(boolean enabled) {
        indexBar = enabled;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (!indexBar) {
            return;
        }
        float cellHeight = getHeight() / (float) LETTERS.length();
        for (int i = 0; i < LETTERS.length(); i++) {
            // Letters are centred on the bar; a baseline at 0.7 of each cell puts the glyph inside
            // its cell rather than on its top edge.
            canvas.drawText(String.valueOf(LETTERS.charAt(i)), getWidth() - barWidth / 2, cellHeight * (i + 0.7f), paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!indexBar || ev.getX() < getWidth() - barWidth) {
            return super.onTouchEvent(ev);
        }
        // Maps y to a cell clamped to 0..26; e.g. a height of 540 gives 20-pixel cells, so y = 45
        // picks index 2, the letter C.
        int i = Math.max(0, Math.min(LETTERS.length() - 1, (int) (ev.getY() * LETTERS.length() / getHeight())));
        String letter = String.valueOf(LETTERS.charAt(i));
        ListAdapter adapter = getAdapter();
        // Items that do not implement ContactItemInterface are skipped; with no match the
        // selection stays where it was.
        for (int p = 0; adapter != null && p < adapter.getCount(); p++) {
            Object item = adapter.getItem(p);
            if (item instanceof ContactItemInterface
                    && letter.equals(PinYin.getIndexLetter(((ContactItemInterface) item).getItemForIndex()))) {
                setSelection(p);
                break;
            }
        }
        // Bar touches are always consumed, so the list does not scroll under the finger.
        return true;
    }
}
