/*
 * Shows salon events from the gethdlist action, read under the hdlist key, each row with name,
 * summary and deadline views. Loading, refresh and the shared list come from RefreshListActivity.
 * onItemClick is not overridden, so tapping a row does nothing.
 */
package com.garreza.activity;

import android.os.Bundle;

import com.ab.http.AbRequestParams;
import com.garreza.adapter.SaLongListAdapter;
import com.garreza.model.Hd;
import com.google.gson.reflect.TypeToken;
import com.talvalio.R;

import java.util.List;

/**
 * 沙龙活动：标题、摘要、截止日期
 */
public class SaLongActivity extends RefreshListActivity<Hd> {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AbRequestParams params = new AbRequestParams();
		params.put("action", "gethdlist");
		// The four ids are the row views SaLongListAdapter fills from mList.
		setList("沙龙活动", new SaLongListAdapter(this, mList, R.layout.gz_item_salong,
				new int[] { R.id.gz_name, R.id.gz_text, R.id.gz_time, R.id.gz_row }),
				"http://api.service.example/PrivateHandler.ashx", params, "hdlist", new TypeToken<List<Hd>>() {
				});
	}
}
