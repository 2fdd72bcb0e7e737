/*
 * Wraps a caller-supplied view in the alert_dialog layout and shows it as a full-width,
 * content-high, focusable popup with a transparent background, which closes when the user lifts a
 * finger above that content.
 */
package com.talvalio.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.talvalio.R;

/**
 * 自定义的PopupWindow
 *
 */
public class SelectPicPopupWindow extends PopupWindow {
    private    View    mMenuView;
    public SelectPicPopupWindow(Activity context, View layoutView) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.alert_dialog, null);
        if(layoutView!=null){
            // A view can have only one parent, so it is detached first; removeAllViews empties the
            // old parent entirely, not just this view.
            if(layoutView.getParent()!=null){
                ((ViewGroup) layoutView.getParent()).removeAllViews();
            }
        }
        LinearLayout popLayout= (LinearLayout) mMenuView.findViewById(R.id.pop_layout);
        popLayout.addView(layoutView);
        //设置SelectPicPopupWindow弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        //设置SelectPicPopupWindow弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置SelectPicPopupWindow弹出窗体可点击
        this.setFocusable(true);
        this.setAnimationStyle(R.style.popupAnimation);
        //实例化一个ColorDrawable颜色为透明
        ColorDrawable dw = new ColorDrawable(0x00000000);
        //设置SelectPicPopupWindow弹出窗体的背景
        this.setBackgroundDrawable(dw);
        // ADJUST_RESIZE lets the soft keyboard resize the popup when it appears.
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        //mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
        mMenuView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // Compares the touch's y inside mMenuView, held in x, with pop_layout's top edge.
                // Example: top 800, finger lifted at y 300 dismisses; at y 900 it stays open.
                // Returning true consumes every touch on the root view.
                int height = mMenuView.findViewById(R.id.pop_layout).getTop();
                int x = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (x < height) {
                        dismiss();
                    }
                }
                return true;
            }
        });
        //设置SelectPicPopupWindow的View
        this.setContentView(mMenuView);
    }

}
