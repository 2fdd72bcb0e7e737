/*
 * A divider decoration for vertical lists that passes the R.drawable.line_gray drawable to
 * MyItemDecoration.
 */
package com.talvalio.util.pinyin;

import android.content.Context;

import com.android.longzhiye.lib.view.recyclerview.MyItemDecoration;
import com.talvalio.R;

/**
 * 竖直列表的分割线
 */
public class DividerDecoration extends MyItemDecoration {

    public DividerDecoration(Context context) {
        super(context, R.drawable.line_gray);
    }
}
