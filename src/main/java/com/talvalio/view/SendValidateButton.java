/*
 * Turns a TextView into a send-code button. startTickWork disables it and counts down 60 seconds,
 * showing the seconds left, then restores the label it had before and re-enables it. Detaching
 * from the window stops a running countdown and restores the button the same way. The timer field
 * is non-null only while a countdown runs, which is how onDetachedFromWindow knows there is
 * something to undo.
 */
package com.talvalio.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 获取短信验证码按钮：startTickWork()后60秒倒计时，期间不可点击
 */
public class SendValidateButton extends TextView {

    private static final int SECONDS = 60;

    private CountDownTimer timer;
    private CharSequence tickLabel;

    public SendValidateButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getText().length() == 0) {
            setText("获取验证码");
        }
    }

    public void startTickWork() {
        final CharSequence label = getText();
        tickLabel = label;
        setEnabled(false);
        timer = new CountDownTimer(SECONDS * 1000L, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds up so the first tick reads 60 rather than 59: with 59,400 ms left, (59400
                // + 999) / 1000 = 60.
                setText((millisUntilFinished + 999) / 1000 + "秒后重发");
            }

            @Override
            public void onFinish() {
                timer = null;
                setText(label);
                setEnabled(true);
            }
        }.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (timer != null) {
            timer.cancel();
            timer = null;
            // tickLabel is the label captured when the countdown started, because the button is
            // now showing countdown text.
            setText(tickLabel);
            setEnabled(true);
        }
    }
}
