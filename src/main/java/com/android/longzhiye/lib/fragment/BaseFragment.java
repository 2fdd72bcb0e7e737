package com.android.longzhiye.lib.fragment;

import android.support.v4.app.Fragment;

import com.android.longzhiye.lib.activity.BaseActivity;

/**
 * Fragment基类：加载进度框交给所在的BaseActivity
 */
public class BaseFragment extends Fragment {

    public void showProgressDialog() {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).showProgressDialog();
        }
    }

    public void dissmissProgress() {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).dissmissProgress();
        }
    }
}
