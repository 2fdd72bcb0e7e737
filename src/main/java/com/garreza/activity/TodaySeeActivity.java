/*
 * Lists people fetched from the server in a pull-to-refresh list, filtered by a type chosen from a
 * title-bar drop-down. At startup a loading dialog appears. Its onLoad callback fetches the types
 * with getcheckidtypes, which fills typeList and the drop-down entries, then loads the unfiltered
 * list with refreshTask("0"). Choosing a type reloads the list with that type's description as the
 * section id and stores it in secid, so a header pull repeats the same filter. refreshTask
 * rewrites mList, the list the TodayCheckerAdapter was built with; tapping a row opens
 * CheckerDetailActivity for that row's user.
 */
package com.garreza.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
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
import com.ab.model.AbMenuItem;
import com.ab.task.AbTask;
import com.ab.task.AbTaskItem;
import com.ab.task.AbTaskListener;
import com.ab.util.AbDialogUtil;
import com.ab.util.AbJsonUtil;
import com.ab.util.AbToastUtil;
import com.ab.view.pullview.AbPullToRefreshView;
import com.ab.view.titlebar.AbTitleBar;
import com.garreza.adapter.ListPopAdapter;
import com.garreza.adapter.TodayCheckerAdapter;
import com.garreza.model.Chencktype;
import com.garreza.model.UserInfo;
import com.talvalio.R;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * Title: TodaySeeActivity.java
 * </p>
 * <p>
 * Description: 今日能见
 * </p>
 */
public class TodaySeeActivity extends AbActivity implements
		AbPullToRefreshView.OnHeaderRefreshListener,
		AbPullToRefreshView.OnFooterLoadListener {

	private List<Map<String, Object>> list = null;
	private AbPullToRefreshView mAbPullToRefreshView = null;
	private ListView mListView = null;
	private int currentPage = 1;
	private AbTitleBar mAbTitleBar = null;

	private TodayCheckerAdapter myListViewAdapter = null;
	private AbLoadDialogFragment mDialogFragment = null;
	private AbHttpUtil httpUtil = null;

	/**
	 * Holds the parsed response only until its items are copied into mList, and is cleared
	 * afterwards.
	 */
	List<UserInfo> userList;
	/**
	 * Replaced by the parsed response in getcheckidtypes. Its order matches the entries appended
	 * to itemList, so a drop-down position indexes it directly.
	 */
	List<Chencktype> typeList;
	/**
	 * This is the list object given to TodayCheckerAdapter, so refreshTask changes it in place
	 * with clear and addAll and then notifies the adapter.
	 */
	List<UserInfo> mList;
	List<AbMenuItem> itemList;
	ListPopAdapter mListPopAdapter;
	View popView;
	ListView popListView;
	/**
	 * "0" means no section filter: refreshTask then leaves out the sectionid parameter.
	 */
	String secid = "0";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.activity_moneylist);
		httpUtil = AbHttpUtil.getInstance(this);
		mAbTitleBar = this.getTitleBar();
		mAbTitleBar.setTitleText("全部类型>");
		mAbTitleBar.setLogo(R.drawable.button_selector_back);
		mAbTitleBar.setTitleBarBackgroundColor(Color.parseColor("#EE3A8C"));
		mAbTitleBar.setTitleTextMargin(10, 0, 0, 0);

		// Centres the title text horizontally, since the title also opens the type drop-down.
		mAbTitleBar.setTitleBarGravity(Gravity.CENTER_HORIZONTAL, Gravity.CENTER);

		// The drop-down content is popView, whose list shows itemList through ListPopAdapter; it
		// stays empty until getcheckidtypes adds type names.
		popView = mInflater.inflate(R.layout.list_pop, null);
		popListView = (ListView) popView.findViewById(R.id.pop_list);

		itemList = new ArrayList<AbMenuItem>();
		mListPopAdapter = new ListPopAdapter(this, itemList,
				R.layout.item_list_pop);
		popListView.setAdapter(mListPopAdapter);
		mAbTitleBar.setTitleTextDropDown(popView);

		userList = new ArrayList<UserInfo>();
		typeList = new ArrayList<Chencktype>();
		mList = new ArrayList<UserInfo>();
		// 初始化视图
		mAbPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.mPullRefreshView);
		mListView = (ListView) findViewById(R.id.mListView);
		// 设置监听器
		mAbPullToRefreshView.setOnHeaderRefreshListener(this);
		mAbPullToRefreshView.setOnFooterLoadListener(this);
		// 下拉刷新进度条
		mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(
				this.getResources().getDrawable(R.drawable.progress_circular));
		// 上拉加载进度条
		mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(
				this.getResources().getDrawable(R.drawable.progress_circular));

		// The four ids are the row views the adapter fills for each person.
		myListViewAdapter = new TodayCheckerAdapter(this, mList, new int[] {
				R.id.itemsCheckerIcon, R.id.itemsCheckerTitle,
				R.id.itemsCheckerText, R.id.itemsCheckerDetail });
		mListView.setAdapter(myListViewAdapter);

		popListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A type's description is used as the section id sent to the server, and its name
				// becomes the title. Storing it in secid lets a header refresh keep the filter.
				refreshTask(typeList.get(position).getDescription());
				mAbTitleBar.setTitleText(typeList.get(position).getName());
				secid = typeList.get(position).getDescription();
				mAbTitleBar.hideWindow();
			}
		});

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(TodaySeeActivity.this,
						CheckerDetailActivity.class);
				Bundle bundle = new Bundle();
				// The tapped row's user id goes to the detail screen under the key "uid".
				bundle.putString("uid", mList.get(position).getUserId());
				intent.putExtras(bundle);
				startActivity(intent);
			}

		});
		// The dialog's onLoad listener starts both requests. The dialog is closed by loadFinish in
		// getcheckidtypes' success path and in refreshTask's onFinish.
		mDialogFragment = AbDialogUtil.showLoadDialog(this, R.drawable.ic_load,
				"查询中,请等一小会");

		// 载入时查询完成关闭提示
		mDialogFragment
				.setAbDialogOnLoadListener(new AbDialogFragment.AbDialogOnLoadListener() {

					@Override
					public void onLoad() {
						getcheckidtypes();
						// 查询默认版块数据
						refreshTask("0");

					}
				});

	}

	// 加载更多
	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		loadMoreTask();
	}

	// 刷新
	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		// Reloads with the current filter, so a pull after choosing a type repeats that type's
		// query.
		refreshTask(secid);
	}

	// 获取默认今日能见类型
	public void getcheckidtypes() {
		AbTask mAbTask = AbTask.newInstance();
		AbTaskItem item = new AbTaskItem();
		item.setListener(new AbTaskListener() {

			@Override
			public void update() {
				AbRequestParams params = new AbRequestParams();
				params.put("action", "getcheckidtypes");
				String urlString = "http://api.example/UserHandler.ashx";
				httpUtil.post(urlString, params,
						new AbStringHttpResponseListener() {
							// 获取数据成功会调用这里
							public void onSuccess(int statusCode, String content) {
								try {
									// A "True" res means "chencktypes" holds a JSON array, which
									// Gson deserialises through the TypeToken into Chencktype
									// objects. Each name is appended to itemList in the same
									// order.
									JSONObject result = new JSONObject(content
											.toString());
									String tip = (String) result.get("tip");
									String res = (String) result.get("res");
									if (res.equalsIgnoreCase("True")) {

										typeList = (List<Chencktype>) AbJsonUtil.fromJson(
												result.getString("chencktypes"),
												new TypeToken<ArrayList<Chencktype>>() {
												});
										if (typeList != null
												&& typeList.size() > 0) {
											for (int i = 0; i < typeList.size(); i++) {
												itemList.add(new AbMenuItem(
														typeList.get(i)
																.getName()));
												mListPopAdapter
														.notifyDataSetChanged();
											}

										}

									}
									// Closes the loading dialog after parsing, even when res is
									// not "True"; this line is skipped when parsing throws
									// JSONException.
									mDialogFragment.loadFinish();

								} catch (JSONException e) {
									e.printStackTrace();
								}

							}

							public void onStart() {
							}

							public void onFinish() {
							}

							public void onFailure(int statusCode, String content,
									Throwable error) {
							}
						});

			}
		});

		mAbTask.execute(item);
	}

	// 刷新函数
	public void refreshTask(final String secid) {
		// The secid parameter shadows the field, so the query uses the value passed in; callers
		// update the field themselves.
		AbTask mAbTask = AbTask.newInstance();
		AbTaskItem item = new AbTaskItem();
		item.setListener(new AbTaskListener() {

			@Override
			public void update() {
				AbRequestParams params = new AbRequestParams();
				params.put("action", "getcheckerlist");
				if (!secid.equals("0")) {
					params.put("sectionid", secid);
				}
				String urlString = "http://api.example/PrivateHandler.ashx";
				httpUtil.post(urlString, params,
						new AbStringHttpResponseListener() {
							// 获取数据成功会调用这里
							public void onSuccess(int statusCode, String content) {
								try {
									JSONObject result = new JSONObject(content
											.toString());
									String tip = (String) result.get("tip");
									String res = (String) result.get("res");
									if (res.equalsIgnoreCase("True")) {

										// "checkerlist" holds a JSON array of users, which Gson
										// turns into UserInfo objects.
										userList = (List<UserInfo>) AbJsonUtil
												.fromJson(
														result.getString("checkerlist"),
														new TypeToken<ArrayList<UserInfo>>() {
														});

										// Clearing first makes a refresh replace the shown rows
										// instead of appending to them.
										mList.clear();
										if (userList != null
												&& userList.size() > 0) {
											mList.addAll(userList);
											myListViewAdapter
													.notifyDataSetChanged();
											// addAll has already copied the elements into mList,
											// so clearing userList leaves mList intact.
											userList.clear();
										}

										Handler handler = new Handler();
										handler.postDelayed(new Runnable() {
											public void run() {

											}
										}, 1000);

									} else {
										// Any result other than "True" empties the shown list.
										mList.clear();
										myListViewAdapter
												.notifyDataSetChanged();
									}

								} catch (JSONException e) {
									e.printStackTrace();
								}

							}

							public void onStart() {
							}

							public void onFinish() {
								// Runs whatever the outcome, so both the loading dialog and the
								// header refresh indicator close.
								mDialogFragment.loadFinish();
								mAbPullToRefreshView.onHeaderRefreshFinish();
							}

							public void onFailure(int statusCode, String content,
									Throwable error) {
								// A failed request empties the list and tells the user the fetch
								// failed.
								mList.clear();
								myListViewAdapter.notifyDataSetChanged();
								AbToastUtil.showToast(TodaySeeActivity.this, "获取数据失败");
							}
						});

			}
		});

		mAbTask.execute(item);

	}

	// 加载更多函数
	public void loadMoreTask() {
		AbTask mAbTask = new AbTask();
		AbTaskItem item = new AbTaskItem();
		// Ends the footer's loading state as soon as the pull is handled.
		mAbPullToRefreshView.onFooterLoadFinish();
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
