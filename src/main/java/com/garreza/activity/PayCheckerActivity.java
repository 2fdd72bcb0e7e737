/*
 * Shows a pull-to-refresh list of checkers that the server returns for the current user. onCreate
 * builds the title bar, binds an adapter to mList and shows a load dialog. That dialog's load
 * callback, like a header pull, calls refreshTask, which posts a request in a background task. The
 * JSON reply replaces the contents of mList in place, and the adapter is notified. A footer pull
 * ends at once without fetching anything, and tapping a row opens the detail screen with that
 * row's checker id.
 */
package com.garreza.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ab.activity.AbActivity;
import com.ab.fragment.AbDialogFragment;
import com.ab.fragment.AbLoadDialogFragment;
import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.task.AbTask;
import com.ab.task.AbTaskItem;
import com.ab.task.AbTaskListener;
import com.ab.util.AbDialogUtil;
import com.ab.util.AbJsonUtil;
import com.ab.util.AbSharedUtil;
import com.ab.view.pullview.AbPullToRefreshView;
import com.ab.view.titlebar.AbTitleBar;
import com.garreza.adapter.PayCheckerAdapter;
import com.garreza.model.FavChecker;
import com.talvalio.R;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PayCheckerActivity extends AbActivity implements
		AbPullToRefreshView.OnHeaderRefreshListener,
		AbPullToRefreshView.OnFooterLoadListener {
	private AbPullToRefreshView mAbPullToRefreshView = null;
	private ListView mListView = null;
	private AbTitleBar mAbTitleBar = null;
	private PayCheckerAdapter myListViewAdapter = null;
	private AbLoadDialogFragment mDialogFragment = null;
	private AbHttpUtil httpUtil = null;

	/**
	 * The list the adapter displays. Refreshes clear and refill this same instance, so the adapter
	 * keeps seeing the current data; assigning a new list here would leave the adapter showing the
	 * old one.
	 */
	List<FavChecker> mList;





	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.activity_moneylist);

		httpUtil = AbHttpUtil.getInstance(PayCheckerActivity.this);
		// 获取标题栏对象
		mAbTitleBar = this.getTitleBar();
		// 设置标题
		mAbTitleBar.setTitleText("签约老师");
		mAbTitleBar.setLogo(R.drawable.button_selector_back);
		mAbTitleBar.setTitleBarBackgroundColor(Color.parseColor("#EE3A8C"));
		mAbTitleBar.setTitleTextMargin(10, 0, 0, 0);
		mAbTitleBar.setTitleBarGravity(Gravity.CENTER_HORIZONTAL, Gravity.CENTER);

		// Both lists must exist before the adapter is built and before any refresh. userList only
		// holds the latest parsed reply.
		userList = new ArrayList<FavChecker>();
		mList = new ArrayList<FavChecker>();
		mAbPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.mPullRefreshView);
		mListView = (ListView) findViewById(R.id.mListView);

		//设置监听器
		mAbPullToRefreshView.setOnHeaderRefreshListener(this);
		mAbPullToRefreshView.setOnFooterLoadListener(this);
		
		//设置进度条的样式
		mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
		mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));


		//使用适配器来绑定数据
		myListViewAdapter = new PayCheckerAdapter(this, mList,
				new int[] { R.id.itemsCheckerIcon, R.id.itemsCheckerTitle,R.id.itemsCheckerText,R.id.itemsCheckerDate});
		// Because the adapter holds mList, calling notifyDataSetChanged after changing mList is
		// enough to redraw the rows.
		mListView.setAdapter(myListViewAdapter);


		//点击列表
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// The position indexes mList directly, matching the adapter's row order, and the
				// row's checker id is sent under the key "uid".
				Intent intent = new Intent(PayCheckerActivity.this, CheckerDetailActivity.class);
				Bundle bundle = new Bundle();
				// 传递老师id过去
				bundle.putString("uid", mList.get(position).getCheckerid());
				intent.putExtras(bundle);
				startActivity(intent);

			}
		});

		// 使用自定义的Fragment
		mDialogFragment = AbDialogUtil.showLoadDialog(PayCheckerActivity.this,
				R.drawable.ic_load, "查询中,请等一小会");
		// 设置Load事件监听
		mDialogFragment
				.setAbDialogOnLoadListener(new AbDialogFragment.AbDialogOnLoadListener() {
					@Override
					public void onLoad() {
						// The first fetch starts only when the load dialog fires its load
						// callback, so the dialog is already showing while the request runs.
						refreshTask();
					}
				});
	}

	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		loadMoreTask();
	}

	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		refreshTask();
	}


	List<FavChecker> userList;

	public void refreshTask() {
		// 创建一个AbTask对象
		AbTask mAbTask = AbTask.newInstance();
		// 创建AbTaskItem对象
		AbTaskItem item = new AbTaskItem();

		// The request runs inside update, and the reply arrives later through the response
		// listener below.
		item.setListener(new AbTaskListener() {
			@Override
			public void update() {

				//创建请求参数
				AbRequestParams params = new AbRequestParams();

				params.put("action", "getpaycheckers");
				// The user id is read from shared preferences under the key "userid".
				params.put("userid", AbSharedUtil.getString(PayCheckerActivity.this, "userid"));

				String urlString = "http://service.example/PrivateHandler.ashx";

				httpUtil.post(urlString, params,
						new AbStringHttpResponseListener() {

							@Override
							public void onSuccess(int statusCode, String content) {
								try {
									JSONObject jObject = new JSONObject(content);
									// A missing "tip" or "res" key throws a JSONException, which
									// is caught below, so the current list stays as it was.
									String tip = (String) jObject.get("tip");
									String res = (String) jObject.get("res");


									Log.e("test ",content);
									// The comparison ignores case, so "true" also counts as
									// success. Any other value empties the list.
									if (res.equalsIgnoreCase("True")) {
										// Gson needs the TypeToken here to rebuild a typed
										// ArrayList of FavChecker from the "favcheckers" text.
										userList = (List<FavChecker>) AbJsonUtil.fromJson(
												jObject.getString("favcheckers"),
												new TypeToken<ArrayList<FavChecker>>() {
												});
										// 先清空原来的数据
										mList.clear();
										// 有数据时加入列表
										if (null != userList && userList.size() > 0) {
											// The parsed items are copied into mList and then
											// removed from userList. For example, 3 parsed items
											// leave mList with 3 rows and userList with none.
											mList.addAll(userList);
											userList.clear();
										}
										myListViewAdapter.notifyDataSetChanged();

										new Handler().postDelayed(new Runnable() {
											public void run() {

											}
										}, 1000);
									} else {
										// 清空原来的数据
										mList.clear();
										myListViewAdapter.notifyDataSetChanged();
									}

								} catch (JSONException e) {
									e.printStackTrace();
								}
							}

							@Override
							public void onStart() {

							}

							@Override
							public void onFinish() {

								// Both the initial load dialog and the header spinner are stopped
								// here, in onFinish rather than in onSuccess.
								mDialogFragment.loadFinish();
								mAbPullToRefreshView.onHeaderRefreshFinish();

							}

							@Override
							public void onFailure(int statusCode,
												  String content, Throwable error) {

							}
						});
			}
		});
		mAbTask.execute(item);
	}

	/**
	 * 上拉加载更多，直接结束加载
	 */
	public void loadMoreTask() {
		// 创建一个AbTask对象
		AbTask mAbTask = new AbTask();
		// 创建AbTaskItem对象
		AbTaskItem item = new AbTaskItem();

		// The footer spinner is closed at once, so a pull-up never loads more rows.
		mAbPullToRefreshView.onFooterLoadFinish();
		// The item runs with no listener set, so no work is done in the background.
		mAbTask.execute(item);
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	public void onPause() {

		super.onPause();
	}


}
