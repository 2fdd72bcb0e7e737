/*
 * Detail page for one product, identified by the aid extra. A single getmoneycontent request fills
 * in the name and a two-line list of parameter rows from fileds, and wires up the detail and
 * guarantee buttons. Until that reply arrives, those buttons have no click handler. Each button
 * opens ContentDetailActivity with a type and the raw text.
 */
package com.garreza.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.activity.AbActivity;
import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.util.AbJsonUtil;
import com.ab.view.titlebar.AbTitleBar;
import com.garreza.adapter.MoneyContentAdapter;
import com.garreza.model.Fileds;
import com.garreza.util.AshxResponseListener;
import com.google.gson.reflect.TypeToken;
import com.talvalio.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 理财产品详情：名称、各项参数，可看产品详情和安全保障
 */
public class MoneyContentActivity extends AbActivity {

	/**
	 * Shared with the adapter and only ever appended to; the screen loads once, so rows do not
	 * pile up.
	 */
	private final List<Fileds> mList = new ArrayList<Fileds>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.gz_moneycontent);
		AbTitleBar mAbTitleBar = getTitleBar();
		mAbTitleBar.setTitleText("产品详情");
		mAbTitleBar.setLogo(R.drawable.button_selector_back);
		// Each Fileds row is shown in the two system text views of a simple two-line item.
		final MoneyContentAdapter adapter = new MoneyContentAdapter(this, mList, android.R.layout.simple_list_item_2,
				new int[] { android.R.id.text1, android.R.id.text2 });
		((ListView) findViewById(R.id.gz_list)).setAdapter(adapter);
		AbRequestParams params = new AbRequestParams();
		params.put("action", "getmoneycontent");
		params.put("aid", getIntent().getStringExtra("aid"));
		AbHttpUtil.getInstance(this).post("http://api.app.example/MoneyHandler.ashx", params, new AshxResponseListener(this) {
			@Override
			protected void onOk(JSONObject json, String tip) throws JSONException {
				((TextView) findViewById(R.id.gz_name)).setText(json.getString("title"));
				List<Fileds> fileds = AbJsonUtil.fromJson(json.getString("fileds"), new TypeToken<List<Fileds>>() {
				});
				// A null parse result keeps the list empty but still wires the buttons below.
				if (fileds != null) {
					mList.addAll(fileds);
				}
				adapter.notifyDataSetChanged();
				// The buttons are wired only here, so they do nothing until a successful reply.
				// The type is passed through as "detail" or "baozhang" together with the matching
				// text.
				showDetail(R.id.gz_detail, "detail", json.getString("detail"));
				showDetail(R.id.gz_safe, "baozhang", json.getString("baozhang"));
			}
		});
	}

	/** 按钮打开ContentDetailActivity显示detail */
	private void showDetail(int buttonId, final String type, final String detail) {
		findViewById(buttonId).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MoneyContentActivity.this, ContentDetailActivity.class);
				intent.putExtra("type", type);
				intent.putExtra("detail", detail);
				startActivity(intent);
			}
		});
	}
}
