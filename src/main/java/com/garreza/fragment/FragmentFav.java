/*
 * Shows a paged list of the current user's favourite content of one type, with the type taken from
 * fanClass. refreshTask and loadMoreTask each run an AbTask whose update callback posts a request
 * with the page number, the stored user id and the type. Each returned ArticleInfo is turned into
 * a map in listData, which ImageListAdapter binds by key. Refresh resets page to 1 and replaces
 * listData, while load-more increments page, appends, and steps page back if the request fails. A
 * tap opens a class or news detail screen with the tapped row's itemsId.
 */
package com.garreza.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ab.fragment.AbFragment;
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
import com.garreza.activity.ClassDetailActivity;
import com.garreza.activity.NewsDetailActivity;
import com.garreza.adapter.ImageListAdapter;
import com.garreza.model.ArticleInfo;
import com.garreza.model.UserInfo;
import com.talvalio.R;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({ "NewApi", "ValidFragment" })
public class FragmentFav extends AbFragment {
	// articleList1 holds the last parsed page; both callbacks fill it, copy it into listData and
	// then empty it.
	List<ArticleInfo> articleList, articleList1;

	private Activity mActivity = null;
	private String fanClass;
	private String userId;
	private List<UserInfo> userList = null;
	private AbPullToRefreshView mAbPullToRefreshView = null;
	private ListView mListView = null;
	private List<UserInfo> mList;
	private AbHttpUtil httpUtil;

	private ImageListAdapter myListViewAdapter = null;
	// Rows the adapter displays; each map carries itemsIcon, itemsTitle, itemsClick and itemsId,
	// and the list is only changed in place so the adapter keeps the same reference.
	private List<Map<String, Object>> listData = null;
	// One-based page index sent as pageindex; refresh and load-more share it.
	int page = 1;

	public FragmentFav() {
	}

	// Saved in the arguments so a fragment recreated through the empty constructor still knows its
	// content type.
	public FragmentFav(String fanClass) {
		this.fanClass = fanClass;
		Bundle args = new Bundle();
		args.putString("fanClass", fanClass);
		setArguments(args);
	}

	@Override
	public View onCreateContentView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		fanClass = getArguments().getString("fanClass");
		mActivity = this.getActivity();

		View view = inflater.inflate(R.layout.activity_myfav, null);
		mAbPullToRefreshView = (AbPullToRefreshView) view
				.findViewById(R.id.mPullRefreshView);
		mListView = (ListView) view.findViewById(R.id.mListView);
		// Created before the adapter because the adapter is built around this exact list
		// reference.
		listData = new ArrayList<Map<String, Object>>();
		// 监听上拉和下拉
		mAbPullToRefreshView
				.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {

					@Override
					public void onHeaderRefresh(AbPullToRefreshView view) {
						refreshTask();
					}
				});

		mAbPullToRefreshView
				.setOnFooterLoadListener(new AbPullToRefreshView.OnFooterLoadListener() {
					@Override
					public void onFooterLoad(AbPullToRefreshView view) {
						loadMoreTask();
					}
				});

		// 设置进度条的样式
		mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(
				this.getResources().getDrawable(R.drawable.progress_circular));
		mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(
				this.getResources().getDrawable(R.drawable.progress_circular));

		mList = new ArrayList<UserInfo>();
		userList = new ArrayList<UserInfo>();
		// 使用自定义的Adapter

		myListViewAdapter = new ImageListAdapter(this.getActivity(), listData,
				R.layout.item_list, new String[] { "itemsIcon", "itemsTitle",
						"itemsClick" }, new int[] { R.id.itemsIcon,
						R.id.itemsTitle, R.id.itemsText });

		// The key array and the id array pair up by position: itemsIcon goes to itemsIcon,
		// itemsTitle to itemsTitle and itemsClick to itemsText. itemsId is not shown on screen and
		// is only read on click.
		mListView.setAdapter(myListViewAdapter);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent;
				// Type "class" opens ClassDetailActivity; any other type opens NewsDetailActivity.
				// Both receive the row's id under "articleId".
				if (fanClass.equalsIgnoreCase("class"))
					intent = new Intent(mActivity, ClassDetailActivity.class);
				else
					intent = new Intent(mActivity, NewsDetailActivity.class);

				Bundle bundle = new Bundle();
				bundle.putString("articleId", (String) listData.get(position)
						.get("itemsId"));
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

		this.setAbFragmentOnLoadListener(new AbFragmentOnLoadListener() {

			@Override
			public void onLoad() {
				refreshTask();
			}
		});

		httpUtil = AbHttpUtil.getInstance(mActivity);
		return view;
	}

	@Override
	public void setResource() {
		this.setLoadDrawable(R.drawable.ic_load);
		this.setLoadMessage("正在查询,请稍候");
		this.setRefreshDrawable(R.drawable.ic_refresh);
		this.setRefreshMessage("请求出错，请重试");
	}

	public void refreshTask() {
		// Reset before the task runs so the request below asks for the first page.
		page = 1;
		AbTask mAbTask = AbTask.newInstance();
		AbTaskItem item = new AbTaskItem();
		item.setListener(new AbTaskListener() {

			@Override
			public void update() {
				// Dismisses any dialog the library is showing for this activity before the request
				// goes out.
				AbDialogUtil.removeDialog(FragmentFav.this.getActivity());
				AbRequestParams params = new AbRequestParams();
				params.put("action", "getfavoritecontentlist");
				params.put("pageindex", String.valueOf(page));
				params.put("type", fanClass);
				// The user id comes from shared preferences under "userid", not from the
				// fragment's arguments.
				params.put("userid",
						AbSharedUtil.getString(getActivity(), "userid"));
				String urlString = "http://api.app.example/ContentHandler.ashx";
				httpUtil.post(urlString, params,
						new AbStringHttpResponseListener() {
							@Override
							public void onSuccess(int statusCode, String content) {
								try {
									JSONObject res = new JSONObject(content);
									String tip = (String) res.get("tip");
									String status = (String) res.get("res");
									if (status.equalsIgnoreCase("True")) {

										articleList1 = (List<ArticleInfo>) AbJsonUtil
												.fromJson(
														res.getString("favoritecontentlist"),
														new TypeToken<ArrayList<ArticleInfo>>() {
														});
										// Cleared only once res is "True", so a reply that reports
										// failure keeps the old rows on screen.
										listData.clear();
										if (articleList1 != null
												&& articleList1.size() > 0) {
											for (int i = 0; i < articleList1
													.size(); i++) {
												Map<String, Object> salesMap2 = new HashMap<String, Object>();
												salesMap2
														.put("itemsIcon",
																articleList1
																		.get(i)
																		.getImg_url()
																		.replace(
																				".com",
																				".cn"));
												salesMap2
														.put("itemsTitle",
																articleList1
																		.get(i)
																		.getTitle());
												salesMap2.put("itemsClick",
														articleList1.get(i)
																.getClick());
												salesMap2.put(
														"itemsId",
														articleList1.get(i)
																.getId());
												listData.add(salesMap2);
											}
											articleList1.clear();
										}
										// Here the header animation ends only when res is "True".
										myListViewAdapter
												.notifyDataSetChanged();
										mAbPullToRefreshView
												.onHeaderRefreshFinish();
									}
									// The content view is scheduled one second later even when res
									// is not "True".
									new Handler().postDelayed(new Runnable() {
										public void run() {
											showContentView();
										}
									}, 1000);

								} catch (JSONException e) {
									e.printStackTrace();
									// A reply that is not valid JSON, or that lacks tip, res or
									// the list key, ends here with an alert instead of updating
									// the list.
									AbDialogUtil
											.showAlertDialog(
													FragmentFav.this
															.getActivity(),
													"解析数据失败");
								}
							}

							@Override
							public void onStart() {
							}

							@Override
							public void onFinish() {
							}

							@Override
							public void onFailure(int statusCode,
									String content, Throwable error) {
								// A network or HTTP failure stops the header animation and swaps
								// in the base class's retry view.
								mAbPullToRefreshView.onHeaderRefreshFinish();
								showRefreshView();
							}

						});
			}
		});
		mAbTask.execute(item);

	}

	@Override
	public void onResume() {

		// Here super.onResume() runs before the load callback is registered again.
		super.onResume();
		this.setAbFragmentOnLoadListener(new AbFragmentOnLoadListener() {

			@Override
			public void onLoad() {
				refreshTask();
			}
		});
	}

	/**
	 * 上拉加载下一页数据.
	 */
	public void loadMoreTask() {
		// Incremented before the request, so right after a refresh the first pull-up asks for page
		// 2.
		page++;
		AbTask mAbTask = AbTask.newInstance();
		AbTaskItem item = new AbTaskItem();
		item.setListener(new AbTaskListener() {

			@Override
			public void update() {
				AbDialogUtil.removeDialog(FragmentFav.this.getActivity());
				AbRequestParams params = new AbRequestParams();
				params.put("action", "getfavoritecontentlist");
				params.put("pageindex", String.valueOf(page));
				params.put("type", fanClass);
				params.put("userid",
						AbSharedUtil.getString(getActivity(), "userid"));
				String urlString = "http://api.app.example/ContentHandler.ashx";
				httpUtil.post(urlString, params,
						new AbStringHttpResponseListener() {
							@Override
							public void onSuccess(int statusCode, String content) {
								try {
									JSONObject res = new JSONObject(content);
									String tip = (String) res.get("tip");
									String status = (String) res.get("res");
									if (status.equalsIgnoreCase("True")) {
										articleList1 = (List<ArticleInfo>) AbJsonUtil
												.fromJson(
														res.getString("favoritecontentlist"),
														new TypeToken<ArrayList<ArticleInfo>>() {
														});
										// New rows are appended without clearing, and the adapter
										// is notified only when the page had items.
										if (articleList1 != null
												&& articleList1.size() > 0) {
											for (int i = 0; i < articleList1
													.size(); i++) {
												Map<String, Object> salesMap2 = new HashMap<String, Object>();
												salesMap2
														.put("itemsIcon",
																articleList1
																		.get(i)
																		.getImg_url()
																		.replace(
																				".com",
																				".cn"));
												salesMap2
														.put("itemsTitle",
																articleList1
																		.get(i)
																		.getTitle());
												salesMap2.put("itemsClick",
														articleList1.get(i)
																.getClick());
												salesMap2.put(
														"itemsId",
														articleList1.get(i)
																.getId());
												listData.add(salesMap2);
											}
											myListViewAdapter
													.notifyDataSetChanged();
											articleList1.clear();
										}
									}
									// On any parsed reply the footer animation ends, whether or
									// not res is "True".
									mAbPullToRefreshView.onFooterLoadFinish();
									new Handler().postDelayed(new Runnable() {
										public void run() {
											showContentView();
										}
									}, 1000);
								} catch (JSONException e) {
									e.printStackTrace();
									AbDialogUtil
											.showAlertDialog(
													FragmentFav.this
															.getActivity(),
													"解析数据失败");
								}
							}

							@Override
							public void onStart() {
							}

							@Override
							public void onFinish() {
							}

							@Override
							public void onFailure(int statusCode,
									String content, Throwable error) {
								// Steps the index back so the next pull-up retries the same page:
								// if page 3 fails, page returns to 2 and the retry asks for 3
								// again.
								page--;
								mAbPullToRefreshView.onFooterLoadFinish();
							}

						});
			}
		});
		mAbTask.execute(item);
	}
}
