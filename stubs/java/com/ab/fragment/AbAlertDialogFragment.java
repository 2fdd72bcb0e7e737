package com.ab.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.ab.R;

/**
 * Replacement for AndBase's AbAlertDialogFragment (AndBase is not served by any registry): an alert with a title,
 * a message or a custom view, and 确定/取消 buttons that report to an AbDialogOnClickListener.
 */
public class AbAlertDialogFragment extends AbDialogFragment {

    public interface AbDialogOnClickListener {
        void onPositiveClick();

        void onNegativeClick();
    }

    private View view;
    private AbDialogOnClickListener clickListener;

    public static AbAlertDialogFragment newInstance(String title, String message, View view,
            AbDialogOnClickListener listener) {
        AbAlertDialogFragment f = new AbAlertDialogFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("message", message);
        f.setArguments(args);
        f.view = view;
        f.clickListener = listener;
        return f;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle(getArguments().getString("title"))
                .setMessage(getArguments().getString("message"));
        if (view != null) {
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            builder.setView(view);
        } else {
            builder.setPositiveButton(R.string.sure, (d, which) -> {
                if (clickListener != null) {
                    clickListener.onPositiveClick();
                }
            });
        }
        if (clickListener != null) {
            builder.setNegativeButton(R.string.cancel, (d, which) -> clickListener.onNegativeClick());
        }
        return builder.create();
    }
}
