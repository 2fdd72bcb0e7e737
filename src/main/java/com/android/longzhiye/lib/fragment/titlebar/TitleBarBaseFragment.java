package com.android.longzhiye.lib.fragment.titlebar;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.longzhiye.lib.R;
import com.android.longzhiye.lib.fragment.BaseFragment;

/**
 * 带标题栏的Fragment基类
 */
public abstract class TitleBarBaseFragment extends BaseFragment {

    private TextView tvTitle;
    private ImageView btnRightFirst;

    public abstract int setContentContainer();

    public abstract boolean initTitleBar();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.activity_titlebar_base, container, false);
        if (setContentContainer() != 0) {
            inflater.inflate(setContentContainer(), (ViewGroup) root.findViewById(R.id.titlebar_content));
        }
        tvTitle = (TextView) root.findViewById(R.id.titlebar_text_title);
        btnRightFirst = (ImageView) root.findViewById(R.id.titlebar_btn_right_first);
        root.findViewById(R.id.titlebar_btn_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        initTitleBar();
        return root;
    }

    public void setTitleText(String title) {
        tvTitle.setText(title);
    }

    public void setRightButton(int drawableRes, View.OnClickListener onClickListener) {
        btnRightFirst.setImageResource(drawableRes);
        btnRightFirst.setOnClickListener(onClickListener);
        btnRightFirst.setVisibility(View.VISIBLE);
    }
}
