package com.ab.util;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Context;
import android.view.View;

import com.ab.fragment.AbAlertDialogFragment;
import com.ab.fragment.AbLoadDialogFragment;

/**
 * Replacement for AndBase's AbDialogUtil (AndBase is not served by any registry): shows the AbDialogFragments in
 * an activity, one at a time (a new one replaces the last), and removes them.
 */
public class AbDialogUtil {

    private static final String TAG = "ab_dialog";

    public static AbLoadDialogFragment showLoadDialog(Context context, int drawable, String message) {
        return show(context, AbLoadDialogFragment.newInstance(drawable, message));
    }

    /** drawable为0时显示转圈 */
    public static AbLoadDialogFragment showProgressDialog(Context context, int drawable, String message) {
        return showLoadDialog(context, drawable, message);
    }

    public static AbAlertDialogFragment showAlertDialog(Context context, String message) {
        return show(context, AbAlertDialogFragment.newInstance(null, message, null, null));
    }

    public static AbAlertDialogFragment showAlertDialog(Context context, String title, String message,
            AbAlertDialogFragment.AbDialogOnClickListener listener) {
        return show(context, AbAlertDialogFragment.newInstance(title, message, null, listener));
    }

    /** 以view所在的activity显示 */
    public static AbAlertDialogFragment showAlertDialog(String title, View view) {
        return show(view.getContext(), AbAlertDialogFragment.newInstance(title, null, view, null));
    }

    public static void removeDialog(Context context) {
        if (context instanceof Activity) {
            Fragment f = ((Activity) context).getFragmentManager().findFragmentByTag(TAG);
            if (f instanceof DialogFragment && f.isResumed()) {
                ((DialogFragment) f).dismissAllowingStateLoss();
            }
        }
    }

    private static <T extends DialogFragment> T show(Context context, T dialog) {
        if (context instanceof Activity) {
            removeDialog(context);
            dialog.show(((Activity) context).getFragmentManager(), TAG);
        }
        return dialog;
    }
}
