/*
 * Immutable index-list item: the display string is shown in the row, while the pinyin string
 * drives the index letter and grouping.
 */
package com.lib;

/**
 * 索引列表的一项：显示的名字和用于索引的拼音
 */
public class CityItem implements ContactItemInterface {

    private final String display;
    private final String pinyin;

    public CityItem(String display, String pinyin) {
        this.display = display;
        this.pinyin = pinyin;
    }

    @Override
    public String getItemForIndex() {
        return pinyin;
    }

    @Override
    public String getDisplayInfo() {
        return display;
    }
}
