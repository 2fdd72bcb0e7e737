package com.android.longzhiye.lib.view.dialog;

import android.view.View;

/**
 * 普通对话框的接口
 */
public interface CustomDialogInterface {

    void setTitle(CharSequence title);

    void setTitle(int titleId);

    void setTitleCenter();

    void setContextText(CharSequence context);

    void setConfirmOnClick(View.OnClickListener onClickListener);

    void setLeftButton(int resourceId, View.OnClickListener onClickListener);

    void setLeftButton(int resourceId, int backgroudId, View.OnClickListener onClickListener);

    void setRightButton(int stringId, View.OnClickListener onClickListener);

    void setRightButton(int resourceId, int backgroudId, View.OnClickListener onClickListener);
}
