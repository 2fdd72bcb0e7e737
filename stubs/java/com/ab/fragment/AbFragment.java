package com.ab.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Replacement for AndBase's AbFragment (AndBase is not served by any registry): a platform Fragment that shows a
 * loading view until showContentView(), a retry view on showRefreshView() (a tap loads again), and calls its
 * AbFragmentOnLoadListener once its view is made.
 */
public class AbFragment extends Fragment {

    public interface AbFragmentOnLoadListener {
        void onLoad();
    }

    private AbFragmentOnLoadListener loadListener;
    private int loadDrawable;
    private int refreshDrawable;
    private String loadMessage;
    private String refreshMessage;
    private View contentView;
    private View loadView;
    private View refreshView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setResource();
        FrameLayout root = new FrameLayout(getActivity());
        contentView = onCreateContentView(inflater, container, savedInstanceState);
        if (contentView != null) {
            root.addView(contentView);
        }
        loadView = AbLoadDialogFragment.loadView(getActivity(), loadDrawable, loadMessage, true);
        refreshView = AbLoadDialogFragment.loadView(getActivity(), refreshDrawable, refreshMessage, false);
        refreshView.setOnClickListener(v -> {
            show(loadView);
            load();
        });
        root.addView(loadView);
        root.addView(refreshView);
        show(loadView);
        return root;
    }

    /** 子类在这里创建内容视图 */
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    /** 子类在这里设置加载、重试视图的图片和文字 */
    public void setResource() {
    }

    /** 视图建好后（监听器已在onCreateView或onResume里设好）开始加载 */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        new Handler().post(this::load);
    }

    private void load() {
        if (loadListener != null) {
            loadListener.onLoad();
        }
    }

    public void setAbFragmentOnLoadListener(AbFragmentOnLoadListener listener) {
        loadListener = listener;
    }

    public void showContentView() {
        show(contentView);
    }

    public void showRefreshView() {
        show(refreshView);
    }

    private void show(View shown) {
        for (View v : new View[] {contentView, loadView, refreshView}) {
            if (v != null) {
                v.setVisibility(v == shown ? View.VISIBLE : View.GONE);
            }
        }
    }

    public void setLoadDrawable(int resId) {
        loadDrawable = resId;
    }

    public void setLoadMessage(String message) {
        loadMessage = message;
    }

    public void setRefreshDrawable(int resId) {
        refreshDrawable = resId;
    }

    public void setRefreshMessage(String message) {
        refreshMessage = message;
    }
}
