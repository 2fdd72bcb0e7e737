package com.ab.fragment;

import android.app.DialogFragment;

/**
 * Replacement for AndBase's AbDialogFragment (AndBase is not served by any registry): the base of the dialogs
 * AbDialogUtil shows.
 */
public class AbDialogFragment extends DialogFragment {

    /** 对话框显示出来时调用，用来开始加载数据 */
    public interface AbDialogOnLoadListener {
        void onLoad();
    }
}
