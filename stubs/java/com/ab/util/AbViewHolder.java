package com.ab.util;

import android.util.SparseArray;
import android.view.View;

/**
 * Replacement for AndBase's AbViewHolder (AndBase is not served by any registry): finds a child of a list item
 * once and keeps it in the item's tag.
 */
public class AbViewHolder {

    @SuppressWarnings("unchecked")
    public static <T extends View> T get(View view, int id) {
        SparseArray<View> holder = (SparseArray<View>) view.getTag();
        if (holder == null) {
            holder = new SparseArray<>();
            view.setTag(holder);
        }
        View child = holder.get(id);
        if (child == null) {
            child = view.findViewById(id);
            holder.put(id, child);
        }
        return (T) child;
    }
}
