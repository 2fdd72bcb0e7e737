/*
 * Splash screen that waits one second, then routes by network state and a first-run flag. With no
 * active connection it shows a toast, opens wireless settings and stays open; when the user comes
 * back, onRestart schedules the same check again. With a connection it opens the guide on first
 * run, otherwise the main screen, and finishes itself.
 */
package com.garreza.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

import com.ab.util.AbSharedUtil;
import com.ab.util.AbToastUtil;
import com.talvalio.R;

public class LauncherActivity extends Activity{

	private Runnable mRouteRunnable;
	/**
	 * Marks that the settings screen was launched, so only a return from there reruns the check.
	 * onRestart clears it before posting, so later restarts do not route again.
	 */
	private boolean mOpenedSettings = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置窗口模式
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 不显示程序的标题栏
		
		setContentView(R.layout.activity_launcher);
		
		
		
		// The delayed check runs 1000 ms after creation, and again on return from settings, on the main thread.
		mRouteRunnable = new Runnable(){
			public void run(){
				boolean network = checkNetwork();
				if (!network) {
					AbToastUtil.showToast(LauncherActivity.this, "没有网络，请检查您的网络设置");
					Intent intent = new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS);
					mOpenedSettings = true;
					startActivity(intent);
				} else if (AbSharedUtil.getBoolean(getApplicationContext(), "isFirst", true)){
					//跳转引导页
					Intent intent = new Intent();
					intent.setClass(LauncherActivity.this, GuideActivity.class);
					startActivity(intent);
					LauncherActivity.this.finish();
				}else{
					//跳转主界面
					Intent intent = new Intent();
					intent.setClass(LauncherActivity.this, MainActivity.class);
					startActivity(intent);
					LauncherActivity.this.finish();
				}
			}
		};
		new Handler().postDelayed(mRouteRunnable, 1000);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		if (mOpenedSettings) {
			mOpenedSettings = false;
			new Handler().postDelayed(mRouteRunnable, 1000);
		}
	}
	
	private boolean checkNetwork(){
		ConnectivityManager conn = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when there is no default network, and that counts as
		// offline here.
		NetworkInfo net =  conn.getActiveNetworkInfo();
		return net != null && net.isConnected();
	}
}
