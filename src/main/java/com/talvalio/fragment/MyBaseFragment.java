package com.talvalio.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

/**
 * Fragment基类，子类需实现getLayout(),init(View v)。
 */
public abstract class MyBaseFragment extends Fragment {
    private View rootView;
    public ProgressDialog loadDialog; //加载dialog

    public abstract int getLayout();

    public abstract void init(View v);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(getLayout(), null);
            createLoadDialog(this.getActivity());
            init(rootView);
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    public View getRootView() {
        return rootView;
    }

    public void showToast(Context c, String content) {
        Toast.makeText(c, content, Toast.LENGTH_LONG).show();
    }

    /**
     * 创建loading 对话框
     */
    public void createLoadDialog(Context context) {
        loadDialog = new ProgressDialog(context);
        loadDialog.setMessage("正在加载中，请稍候...");
        loadDialog.setCancelable(true);
    }

    public void showLoadDialog() {
        if (!loadDialog.isShowing()) {
            loadDialog.show();

        }
    }

    public void showLoadDialog(String message) {
        loadDialog.setMessage(message);
        if (!loadDialog.isShowing()) {
            loadDialog.show();

        }
    }

    public void showLoadDialog(boolean iscancel) {
        loadDialog.setCancelable(iscancel);
        if (!loadDialog.isShowing()) {
            loadDialog.show();

        }
    }

    /**
     * 关闭loading 对话框
     **/
    public void dismissLoadDialog() {
        if (loadDialog.isShowing()) {
            loadDialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        if (loadDialog != null && loadDialog.isShowing()) {
            loadDialog.dismiss();
        }
        super.onDestroy();
    }
}
