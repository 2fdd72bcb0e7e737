/*
 * A bar holds a logo button, a title that takes the spare width and a row of right views. The logo
 * stays hidden until setLogo, and its default listener finishes the hosting activity. After
 * setTitleTextDropDown, a tap on the title shows the given content in a focusable popup below the
 * bar.
 */
package com.ab.view.titlebar;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * Replacement for AndBase's AbTitleBar (AndBase is not served by any registry): a logo (back) button that closes
 * the activity unless given another listener, a title that can open a drop-down, and a row of right views.
 */
public class AbTitleBar extends LinearLayout {

    private final ImageView logo;
    private final TextView title;
    private final LinearLayout rightLayout;
    private PopupWindow popup;

    public AbTitleBar(Context context) {
        super(context);
        int pad = (int) (10 * getResources().getDisplayMetrics().density);
        setGravity(Gravity.CENTER_VERTICAL);
        setMinimumHeight(pad * 5);
        setBackgroundColor(Color.parseColor("#EE3A8C"));
        logo = new ImageView(context);
        logo.setPadding(pad, 0, pad, 0);
        logo.setVisibility(GONE);
        logo.setOnClickListener(v -> {
            if (getContext() instanceof Activity) {
                ((Activity) getContext()).finish();
            }
        });
        title = new TextView(context);
        title.setTextColor(Color.WHITE);
        title.setTextSize(18);
        title.setSingleLine();
        title.setGravity(Gravity.CENTER_VERTICAL);
        rightLayout = new LinearLayout(context);
        rightLayout.setGravity(Gravity.CENTER_VERTICAL);
        addView(logo, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(rightLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setTitleText(String text) {
        title.setText(text);
    }

    public void setTitleText(int resId) {
        title.setText(resId);
    }

    public TextView getTitleTextButton() {
        return title;
    }

    public void setLogo(int resId) {
        logo.setImageResource(resId);
        logo.setVisibility(VISIBLE);
    }

    public void setLogoOnClickListener(OnClickListener listener) {
        logo.setOnClickListener(listener);
    }

    public void setTitleBarBackgroundColor(int color) {
        setBackgroundColor(color);
    }

    /** 标题文字的外边距（像素） */
    public void setTitleTextMargin(int left, int top, int right, int bottom) {
        ((LayoutParams) title.getLayoutParams()).setMargins(left, top, right, bottom);
        title.requestLayout();
    }

    /** 标题文字的对齐方式，以及右侧视图区的对齐方式 */
    public void setTitleBarGravity(int titleGravity, int rightGravity) {
        title.setGravity(titleGravity | Gravity.CENTER_VERTICAL);
        rightLayout.setGravity(rightGravity);
    }

    public void addRightView(View view) {
        rightLayout.addView(view);
    }

    public void clearRightView() {
        rightLayout.removeAllViews();
    }

    /** 点击标题时在标题栏下方弹出content */
    public void setTitleTextDropDown(View content) {
        popup = new PopupWindow(content, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
        popup.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        popup.setOutsideTouchable(true);
        title.setOnClickListener(v -> popup.showAsDropDown(this));
    }

    public void hideWindow() {
        if (popup != null) {
            popup.dismiss();
        }
    }
}
