package com.ab.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Replacement for AndBase's AbLoadDialogFragment (AndBase is not served by any registry): a loading dialog (a
 * turning image, or a spinner when there is none, over a message) that calls its AbDialogOnLoadListener once
 * shown and closes on loadFinish().
 */
public class AbLoadDialogFragment extends AbDialogFragment {

    private AbDialogOnLoadListener loadListener;

    public static AbLoadDialogFragment newInstance(int drawable, String message) {
        AbLoadDialogFragment f = new AbLoadDialogFragment();
        Bundle args = new Bundle();
        args.putInt("drawable", drawable);
        args.putString("message", message);
        f.setArguments(args);
        return f;
    }

    public void setAbDialogOnLoadListener(AbDialogOnLoadListener listener) {
        loadListener = listener;
    }

    public void loadFinish() {
        if (isAdded()) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = loadView(getActivity(), getArguments().getInt("drawable"), getArguments().getString("message"), true);
        if (loadListener != null) {
            loadListener.onLoad();
        }
        return view;
    }

    /** 图片（turning为true时旋转，没有图片时用转圈）加一行文字，AbFragment的加载、重试视图也用它 */
    static View loadView(Context context, int drawable, String message, boolean turning) {
        int pad = (int) (20 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(pad, pad, pad, pad);
        if (drawable != 0) {
            ImageView image = new ImageView(context);
            image.setImageResource(drawable);
            if (turning) {
                Animation turn = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f);
                turn.setDuration(1000);
                turn.setRepeatCount(Animation.INFINITE);
                turn.setInterpolator(new LinearInterpolator());
                image.startAnimation(turn);
            }
            layout.addView(image);
        } else if (turning) {
            layout.addView(new ProgressBar(context));
        }
        TextView text = new TextView(context);
        text.setText(message);
        text.setPadding(0, pad / 2, 0, 0);
        layout.addView(text);
        return layout;
    }
}
