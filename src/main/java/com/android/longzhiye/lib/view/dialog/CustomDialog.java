/*
 * A full-screen, see-through dialog built from one inflated layout, with a title, optional content
 * text and two buttons. The constructor inflates the layout, sets it as the content and makes the
 * right button dismiss the dialog by default. Every setter then finds its view in that stored
 * layout and changes it in place. A null text or a zero resource id leaves the title as it is.
 */
package com.android.longzhiye.lib.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.android.longzhiye.lib.R;

/**
 * 系统弹框（普通对话框）
 */
public class CustomDialog extends Dialog implements CustomDialogInterface {

    /**
     * 界面v
     */
    private View dialogView;


    public CustomDialog(Context context) {
        // Uses the platform theme that is translucent and has no title bar, so only the inflated
        // layout draws the visible box.
        super(context, android.R.style.Theme_Translucent_NoTitleBar);

        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogView = LayoutInflater.from(context).inflate(R.layout.custom_dialog, null);
        this.setContentView(dialogView);

        // This is the default right-button action, and setRightButton replaces this listener.
        dialogView.findViewById(R.id.btn_right).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The isShowing check stops dismiss being called on a dialog that is not on
                // screen.
                if (isShowing())
                    dismiss();
            }
        });
    }


    @Override
    public void setTitle(CharSequence title) {
        if (title == null) {
            return;
        }
        TextView tvDialogTtile = (TextView) dialogView.findViewById(R.id.tv_dialog_title);
        tvDialogTtile.setText(title);
    }

    @Override
    public void setTitle(int titleId) {
        // Zero is never a valid resource id, so it is taken to mean no title.
        if (titleId == 0) {
            return;
        }
        TextView tvDialogTtile = (TextView) dialogView.findViewById(R.id.tv_dialog_title);
        tvDialogTtile.setText(titleId);
    }

    @Override
    public void setTitleCenter() {
        TextView tvDialogTtile = (TextView) dialogView.findViewById(R.id.tv_dialog_title);
        tvDialogTtile.setGravity(Gravity.CENTER);
    }

    @Override
    public void setContextText(CharSequence context) {
        if (context == null) {
            return;
        }
        TextView tvDialogContext = (TextView) dialogView.findViewById(R.id.tv_dialog_content);
        // The content text and the dividing line are made visible only here, so a dialog with no
        // content text keeps the visibility the layout gives them.
        tvDialogContext.setVisibility(View.VISIBLE);
        View dividing_line = dialogView.findViewById(R.id.dividing_line);
        dividing_line.setVisibility(View.VISIBLE);
        tvDialogContext.setText(context);
    }

    @Override
    public void setConfirmOnClick(View.OnClickListener onClickListener) {
        // setConfirmOnClick and setLeftButton both act on btn_left, so whichever is called last
        // decides its listener.
        Button btnConfirm = (Button) dialogView.findViewById(R.id.btn_left);
        btnConfirm.setOnClickListener(onClickListener);
    }

    @Override
    public void setLeftButton(int resourceId, View.OnClickListener onClickListener) {
        Button btnLeft = (Button) dialogView.findViewById(R.id.btn_left);
        btnLeft.setText(resourceId);
        btnLeft.setOnClickListener(onClickListener);
    }

    @Override
    public void setLeftButton(int resourceId, int backgroudId, View.OnClickListener onClickListener) {
        Button btnLeft = (Button) dialogView.findViewById(R.id.btn_left);
        // The background is set first, and the text and listener are passed to the two-argument
        // overload.
        btnLeft.setBackgroundResource(backgroudId);
        setLeftButton(resourceId, onClickListener);

    }

    @Override
    public void setRightButton(int stringId, View.OnClickListener onClickListener) {
        Button btnRight = (Button) dialogView.findViewById(R.id.btn_right);
        btnRight.setText(stringId);
        btnRight.setOnClickListener(onClickListener);
    }

    @Override
    public void setRightButton(int resourceId, int backgroudId, View.OnClickListener onClickListener) {
        Button btnRight = (Button) dialogView.findViewById(R.id.btn_right);
        btnRight.setBackgroundResource(backgroudId);
        setRightButton(resourceId, onClickListener);
    }

}
