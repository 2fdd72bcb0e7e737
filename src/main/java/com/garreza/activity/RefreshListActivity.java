/*
 * Base screen for a pull-to-refresh list filled from one POST request. A subclass builds its
 * adapter over mList and calls setList from onCreate. setList stores the url, params, JSON key and
 * element type, wires the list and the pull view, then starts the first load. Each pull repeats
 * the same request and replaces the contents of mList with the array parsed from the reply's key,
 * so the adapter and the activity share one list.
 */
package com.garreza.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.ab.activity.AbActivity;
import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.util.AbJsonUtil;
import com.ab.view.pullview.AbPullToRefreshView;
import com.ab.view.titlebar.AbTitleBar;
import com.garreza.util.AshxResponseListener;
import com.google.gson.reflect.TypeToken;
import com.talvalio.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 可下拉刷新的一页列表（NearByActivity、QuickTelActivity、SaLongActivity）：列表取自.ashx应答中key下的数组
 */
public abstract class RefreshListActivity<T> extends AbActivity implements
		AbPullToRefreshView.OnHeaderRefreshListener, AdapterView.OnItemClickListener {

	/**
	 * Final and shared with the subclass adapter; it is cleared and refilled in place, never
	 * replaced, so the adapter keeps seeing the current rows.
	 */
	protected final List<T> mList = new ArrayList<T>();
	private BaseAdapter mAdapter;
	private AbPullToRefreshView mAbPullToRefreshView;
	private String mUrl, mKey;
	private AbRequestParams mParams;
	private TypeToken<List<T>> mType;

	/** adapter显示mList；建好后立即加载 */
	protected void setList(String title, BaseAdapter adapter, String url, AbRequestParams params, String key,
			TypeToken<List<T>> type) {
		// setList must run after super.onCreate and before any refresh, because onHeaderRefresh
		// reads the fields stored here.
		setAbContentView(R.layout.activity_moneylist);
		AbTitleBar mAbTitleBar = getTitleBar();
		mAbTitleBar.setTitleText(title);
		mAbTitleBar.setLogo(R.drawable.button_selector_back);
		mAdapter = adapter;
		mUrl = url;
		mParams = params;
		mKey = key;
		mType = type;
		mAbPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.mPullRefreshView);
		mAbPullToRefreshView.setOnHeaderRefreshListener(this);
		ListView mListView = (ListView) findViewById(R.id.mListView);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(this);
		// The first load starts by calling the pull listener directly, with no user gesture.
		onHeaderRefresh(mAbPullToRefreshView);
	}

	/**
	 * Does nothing by default; subclasses override it to react to a tapped row.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		AbHttpUtil.getInstance(this).post(mUrl, mParams, new AshxResponseListener(this) {
			@Override
			protected void onOk(JSONObject json, String tip) throws JSONException {
				// getString throws JSONException when the key is absent, before mList is touched,
				// so the old rows stay; a null parse result leaves the list empty after the clear.
				List<T> list = AbJsonUtil.fromJson(json.getString(mKey), mType);
				mList.clear();
				if (list != null) {
					mList.addAll(list);
				}
				mAdapter.notifyDataSetChanged();
			}

			@Override
			public void onFinish() {
				// Ends the header's refreshing state in onFinish rather than onOk, so ending it
				// does not depend on a successful parse.
				mAbPullToRefreshView.onHeaderRefreshFinish();
			}
		});
	}
}
