package com.bigkoo.quicksidebar.listener;

/**
 * Replacement for QuickSideBar's touch listener (not served by any registry).
 */
public interface OnQuickSideBarTouchListener {

    /** 触摸到新的字母：字母、它的序号和每个字母的高度 */
    void onLetterChanged(String letter, int position, int itemHeight);

    void onLetterTouching(boolean touching);
}
