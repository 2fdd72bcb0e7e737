/*
 * Shows two bar lists fetched from the same handler endpoint: every bar in a ListView, and the
 * user's followed bars in a GridView. On load, refreshTask sends two independent POST requests.
 * Each successful reply clears its backing list, parses the JSON array under "Barlist" or "FBars",
 * refills the list, notifies its adapter and shows the content a second later. Tapping a grid cell
 * opens HomeBar for that cell's section id. onCreateContentView creates the lists, adapters and
 * HTTP helper that the callbacks use, so it must run before any request.
 */
package com.garreza.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.ab.fragment.AbFragment;
import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.model.AbResult;
import com.ab.util.AbFileUtil;
import com.ab.util.AbJsonUtil;
import com.ab.util.AbSharedUtil;
import com.ab.view.sliding.AbSlidingPlayView;
import com.garreza.activity.HomeBar;
import com.garreza.adapter.AllBarListAdapter;
import com.garreza.adapter.BarViewAdapter;
import com.garreza.model.BarList;
import com.garreza.model.FBar;
import com.talvalio.R;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class FragmentAllForum extends AbFragment {

	private Activity mActivity = null;

	/**
	 * Temporary holder for the parsed "Barlist" array; its items are copied into mList, and then
	 * it is cleared.
	 */
	private List<BarList> barList = null;

	private List<FBar> mBarList = null;

	private ListView mListView = null;

	/**
	 * Page counter: refreshTask resets it to 1, and loadMoreTask increments it before sending it
	 * as toPageNo.
	 */
	private int currentPage = 1;

	private AllBarListAdapter myListViewAdapter = null;

	private BarViewAdapter barAdapter = null;

	/**
	 * Backing list of myListViewAdapter; callbacks change it in place so the adapter keeps seeing
	 * the same instance.
	 */
	private List<BarList> mList;

	private List<FBar> list;

	private int total = 50;
	private int pageSize = 5;
	private AbHttpUtil httpUtil;

	AbSlidingPlayView mSlidingPlayView;
	GridView gd_forumlist;

	@Override
	public View onCreateContentView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		mActivity = this.getActivity();

		View view = inflater.inflate(R.layout.fragment_allforum, null);
		
		gd_forumlist = (GridView) view.findViewById(R.id.gd_forumlist);

		mListView = (ListView) view.findViewById(R.id.allListView);
		gd_forumlist
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						// The grid position indexes list directly, since barAdapter was built on
						// that same list.
						String barId = list.get(arg2).getSectionId();
						Intent intent = new Intent(mActivity, HomeBar.class);
						Bundle bundle = new Bundle();
						bundle.putString("barId", barId);
						intent.putExtras(bundle);
						FragmentAllForum.this.startActivity(intent);

					}
				});

		// The adapters below keep these exact instances, so later updates must clear and refill
		// them rather than assign new lists.
		mList = new ArrayList<BarList>();
		list = new ArrayList<FBar>();
		myListViewAdapter = new AllBarListAdapter(mActivity, mList);
		barAdapter = new BarViewAdapter(mActivity, list);
		gd_forumlist.setAdapter(barAdapter);
		mListView.setAdapter(myListViewAdapter);
		
		// The load listener routes the fragment's load event to refreshTask.
		setAbFragmentOnLoadListener(new AbFragmentOnLoadListener() {

			@Override
			public void onLoad() {
				refreshTask();
			}
		});
		httpUtil = AbHttpUtil.getInstance(mActivity);

		return view;
	}

	/**
	 * 设置ListView高度
	 * */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		// Sizes the list so it shows every row without scrolling, assuming four items per row:
		// only the first item of each row is measured. With 10 items, i takes 0, 4 and 8, so the
		// height is the sum of three measured items.
		if (listAdapter != null) {
			int totalHeight = 0;
			int col = 4;

			if (listAdapter.getCount() > 0) {

				// 按4列计算，每行取一项的高度相加
				for (int i = 0; i < listAdapter
						.getCount(); i = i + col) {
					View listItem = listAdapter.getView(i, null, listView);
					listItem.measure(0, i);
					// 获取ListView中某个Item的高度
					totalHeight += listItem.getMeasuredHeight();

				}

			}

			// The layout params must already exist and be MarginLayoutParams, or the cast below
			// throws.
			ViewGroup.LayoutParams params = listView.getLayoutParams();

			params.height = totalHeight;

			((ViewGroup.MarginLayoutParams) params).setMargins(10, 10, 10, 10);
			// 设置好后记得设置
			listView.setLayoutParams(params);

		}

	}

	/**
	 * 初始化出错，加载等处理
	 */
	@Override
	public void setResource() {
		this.setLoadDrawable(R.drawable.ic_load);
		this.setLoadMessage("正在查询,请稍候");
		this.setRefreshDrawable(R.drawable.ic_refresh);
		this.setRefreshMessage("请求出错，请重试");
	}

	/**
	 * 刷新列表数据
	 */
	public void refreshTask() {
		currentPage = 1;
		AbRequestParams mParams = new AbRequestParams();
		mParams.put("action", "getbarlist");

		String url = "http://api.barservice.example/BarHandler.ashx";

		httpUtil.post(url, mParams, new AbStringHttpResponseListener() {

			// 获取数据成功会调用这里
			@Override
			public void onSuccess(int statusCode, String content) {
				Log.e("allforum", content);
				// Cleared before parsing, so afterward the list holds only this reply's bars, or
				// none when res is not True.
				mList.clear();
				try {
					JSONObject jsonObject = new JSONObject(content);
					// A missing "tip" or "res" key throws JSONException, which the catch below
					// turns into the refresh view.
					String tip = (String) jsonObject.get("tip");
					String result = (String) jsonObject.get("res");

					// Compared ignoring case, so "true" and "TRUE" both count as success.
					if (result.equalsIgnoreCase("True")) {
						barList = (List<BarList>) AbJsonUtil.fromJson(
								jsonObject.getString("Barlist"),
								new TypeToken<ArrayList<BarList>>() {
								});

						Log.e("allforum", (barList == null ? 0 : barList.size()) + "");
						if ((barList != null) && (barList.size() > 0)) {

							mList.addAll(barList);
							myListViewAdapter.notifyDataSetChanged();
							// Clearing barList drops only its own references; mList already holds
							// the copied items.
							barList.clear();

						}

					}

					// 更新显示
					new Handler().postDelayed(new Runnable() {
						// Runs one second after the reply is handled, even when res was not True.
						@Override
						public void run() {
							showContentView();
						}
					}, 1000);

				} catch (JSONException e1) {
					e1.printStackTrace();
					showRefreshView();
				}
			}

			// 开始执行前
			@Override
			public void onStart() {

			}

			// 执行完成后
			@Override
			public void onFinish() {

			}

			// 失败的时候调用
			@Override
			public void onFailure(int statusCode, String content,
					Throwable error) {
				showRefreshView();
			}

		});
		// Sent right after the first request without waiting for it; the two replies may arrive in
		// either order, and each calls showContentView.
		AbRequestParams mParamsBar = new AbRequestParams();
		mParamsBar.put("action", "getfavoritesbarlist");
		mParamsBar.put("userid", AbSharedUtil.getString(mActivity,"userid"));
		httpUtil.post(url, mParamsBar, new AbStringHttpResponseListener() {

			// 获取数据成功会调用这里
			@Override
			public void onSuccess(int statusCode, String content) {
				Log.e("allforum", content);
				list.clear();
				try {
					JSONObject jsonObject = new JSONObject(content);
					String tip = (String) jsonObject.get("tip");
					String result = (String) jsonObject.get("res");

					if (result.equalsIgnoreCase("True")) {
						mBarList = (List<FBar>) AbJsonUtil.fromJson(
								jsonObject.getString("FBars"),
								new TypeToken<ArrayList<FBar>>() {
								});

						Log.e("mBarList ", (mBarList == null ? 0 : mBarList.size()) + "");
						if ((mBarList != null) && (mBarList.size() > 0)) {

							list.addAll(mBarList);
							barAdapter.notifyDataSetChanged();
							mBarList.clear();

						}

					}

					// 更新显示
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							showContentView();
						}
					}, 1000);

				} catch (JSONException e1) {
					// In this request a JSON error is only logged; only an HTTP failure shows the
					// refresh view.
					e1.printStackTrace();
				}
			}

			// 开始执行前
			@Override
			public void onStart() {

			}

			// 执行完成后
			@Override
			public void onFinish() {

			}

			// 失败的时候调用
			@Override
			public void onFailure(int statusCode, String content,
					Throwable error) {
				showRefreshView();
			}

		});
		}

	/**
	 * 加载更新列表
	 */
	public void loadMoreTask() {
		// Incremented before the request, so after a refresh (page 1) the first call asks for
		// toPageNo 2.
		currentPage++;
		AbRequestParams mParams = new AbRequestParams();
		mParams.put("cityCode", "11");
		mParams.put("pageSize", String.valueOf(pageSize));
		mParams.put("toPageNo", String.valueOf(currentPage));
		// 文件获取
		String result = AbFileUtil.readAssetsByName(mActivity,
				"article_list.json", "UTF-8");

		String url = "http://www.amsoft.cn/rss.php?";

		httpUtil.get(url, mParams, new AbStringHttpResponseListener() {

			// 获取数据成功会调用这里
			@Override
			public void onSuccess(int statusCode, String content) {
				// The result is built from the asset text read before the request, not from the
				// reply content.
				AbResult ar = new AbResult(result);
				ar.getResultCode();

			}

			// 开始执行前
			@Override
			public void onStart() {

			}

			// 执行完成后
			@Override
			public void onFinish() {

			}

			// 失败的时候调用
			@Override
			public void onFailure(int statusCode, String content,
					Throwable error) {
			}

		});

	}

}
