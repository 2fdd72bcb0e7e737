/*
 * Lists teachers from the getcheckerlist action, read under the checkerlist key, and opens the
 * phone dialer for the tapped teacher's mobile number. Loading and refreshing come from
 * RefreshListActivity; this class supplies only the request, the adapter and the row tap.
 */
package com.garreza.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.ab.http.AbRequestParams;
import com.ab.util.AbStrUtil;
import com.ab.util.AbToastUtil;
import com.garreza.adapter.TodayCheckerAdapter;
import com.garreza.model.UserInfo;
import com.google.gson.reflect.TypeToken;
import com.talvalio.R;

import java.util.List;

/**
 * 快速通话：老师列表，点一行拨打该老师的电话
 */
public class QuickTelActivity extends RefreshListActivity<UserInfo> {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AbRequestParams params = new AbRequestParams();
		params.put("action", "getcheckerlist");
		// The adapter is given mList itself, so the base class's clear and addAll on each refresh
		// are what it shows; the four ids are the row views it fills.
		setList("快速通话", new TodayCheckerAdapter(this, mList, new int[] { R.id.itemsCheckerIcon,
				R.id.itemsCheckerTitle, R.id.itemsCheckerText, R.id.itemsCheckerDetail }),
				"http://api.example/PrivateHandler.ashx", params, "checkerlist", new TypeToken<List<UserInfo>>() {
				});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String mobile = mList.get(position).getAccountMobile();
		if (AbStrUtil.isEmpty(mobile)) {
			AbToastUtil.showToast(this, "该老师暂未提供电话");
		} else {
			// ACTION_DIAL only opens the dialer with the number filled in; the user still presses
			// call, so no call permission is needed.
			startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mobile)));
		}
	}
}
