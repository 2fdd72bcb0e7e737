/*
 * Shows the feedback layout in a title-less dialog that closes when the view with id
 * feedback_dialog_gb is clicked.
 */
package com.talvalio.view;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.talvalio.R;

public class FeedBackDailog extends Dialog implements View.OnClickListener {
    private Context context;
    private DownloadManager manager = null;
    public FeedBackDailog(Context context) {
        super(context);
        this.context = context;
        // Requested in the constructor because window features must be set before onCreate calls
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE); // 设置无标题栏样式
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback_dialog);
        manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        initUi();
    }

    private void initUi() {
        // The dialog itself is the click listener, so onClick dispatches on the clicked view's id.
        findViewById(R.id.feedback_dialog_gb).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.feedback_dialog_gb:
                dismiss();
                break;
        }
    }

}
