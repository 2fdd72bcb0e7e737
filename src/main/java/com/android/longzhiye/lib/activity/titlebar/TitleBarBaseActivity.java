package com.android.longzhiye.lib.activity.titlebar;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.longzhiye.lib.R;
import com.android.longzhiye.lib.activity.BaseActivity;

/**
 * 带标题栏的Activity基类
 * 子类通过setContentContainer()给出标题栏下的内容布局，在initTitleBar()中设置标题和右侧按钮
 */
public abstract class TitleBarBaseActivity extends BaseActivity {

    private TextView tvTitle;
    private ImageView btnRightFirst;
    private TextView btnRightSecond;

    /**
     * @return 标题栏下方的内容布局，0表示没有内容
     */
    public abstract int setContentContainer();

    /**
     * 设置标题栏
     */
    public abstract boolean initTitleBar();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_titlebar_base);
        if (setContentContainer() != 0) {
            getLayoutInflater().inflate(setContentContainer(), (ViewGroup) findViewById(R.id.titlebar_content));
        }
        tvTitle = (TextView) findViewById(R.id.titlebar_text_title);
        btnRightFirst = (ImageView) findViewById(R.id.titlebar_btn_right_first);
        btnRightSecond = (TextView) findViewById(R.id.titlebar_btn_right_second);
        findViewById(R.id.titlebar_btn_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        initTitleBar();
    }

    public void setTitleText(String title) {
        tvTitle.setText(title);
    }

    /**
     * 右侧图片按钮，drawableRes为0时隐藏
     */
    public void setRightButton(int drawableRes, View.OnClickListener onClickListener) {
        if (drawableRes == 0) {
            btnRightFirst.setVisibility(View.GONE);
            return;
        }
        btnRightFirst.setImageResource(drawableRes);
        btnRightFirst.setOnClickListener(onClickListener);
        btnRightFirst.setVisibility(View.VISIBLE);
    }

    /**
     * 右侧文字按钮
     */
    public void setRightButtonSecond(int stringRes, View.OnClickListener onClickListener) {
        btnRightSecond.setText(stringRes);
        btnRightSecond.setOnClickListener(onClickListener);
        btnRightSecond.setVisibility(View.VISIBLE);
    }

    public void setRightButtonSecondTextColor(int color) {
        btnRightSecond.setTextColor(color);
    }
}
