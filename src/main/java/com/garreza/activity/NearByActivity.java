/*
 * Nearby-users list built on RefreshListActivity. onCreate hands the base the title, adapter, URL,
 * request params and the "users" key with its list type, and the base loads the list. Tapping a
 * row opens that user's profile.
 */
package com.garreza.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.ab.http.AbRequestParams;
import com.ab.util.AbSharedUtil;
import com.garreza.adapter.ToFanListAdapter;
import com.garreza.model.UserInfo;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * 附近的朋友：服务器给出的附近用户，点一行看他的主页
 */
public class NearByActivity extends RefreshListActivity<UserInfo> {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AbRequestParams params = new AbRequestParams();
		params.put("action", "getnearbyusers");
		params.put("userid", AbSharedUtil.getString(this, "userid"));
		setList("附近的朋友", new ToFanListAdapter(this, mList, "nearby"), "http://api.app.example/UserHandler.ashx",
				params, "users", new TypeToken<List<UserInfo>>() {
				});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, OtherUserActivity.class);
		intent.putExtra("userId", mList.get(position).getUserId());
		startActivity(intent);
	}
}
