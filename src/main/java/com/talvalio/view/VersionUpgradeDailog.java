/*
 * Shows a dialog comparing the installed version name with a newer version string and its release
 * notes; confirm calls the supplied download callback and closes, cancel only closes.
 */
package com.talvalio.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.android.longzhiye.lib.util.Util;
import com.talvalio.R;
import com.talvalio.entity.DownLoadApkCallBack;

public class VersionUpgradeDailog extends Dialog implements View.OnClickListener{
	
	private Context context;
	private String zxbbh,gxnr;
	private DownLoadApkCallBack mDownApkBack;
	
	public VersionUpgradeDailog(Context context,String zxbbh,String gxnr,DownLoadApkCallBack mDownApkBack) {
		super(context);
		this.context=context;
		this.zxbbh=zxbbh;
		this.gxnr=gxnr;
		this.mDownApkBack=mDownApkBack;
        // The no-title feature has to be requested before any content view is set, and that only
        // happens later, in onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE); 
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.version_upgrade_dialog);
		initUi();
	}
	/**
	 * Must run after setContentView, because findViewById searches the inflated
	 * version_upgrade_dialog layout for these views.
	 */
	private void initUi(){
		TextView mDqbbhTv=(TextView) findViewById(R.id.version_dqbbh_tv);
		mDqbbhTv.setText("当前版本号:"+Util.getVersionName(context));
		TextView mZxbbhTv=(TextView) findViewById(R.id.version_zxbbh_tv);
		mZxbbhTv.setText("最新版本号:"+zxbbh);
		TextView mGxnrTv=(TextView) findViewById(R.id.version_gxnr_tv);
		mGxnrTv.setText(gxnr);
		findViewById(R.id.version_qr_btn).setOnClickListener(this);
		findViewById(R.id.version_qx_btn).setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.version_qx_btn:
				dismiss();
				break;
			case R.id.version_qr_btn:
				// The download callback runs first, then the dialog closes, so the caller is not
				// expected to dismiss it.
				mDownApkBack.downApk();
				dismiss();
				break;
			default:
				break;
		}
	}
}
