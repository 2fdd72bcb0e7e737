/*
 * Shows a news screen with a sliding banner of top articles above a pull-to-refresh list. In
 * onCreate a load dialog is shown, and its onLoad callback calls refreshTask. refreshTask posts
 * action=getnewslist, builds banner pages from the "toplist" JSON array and list rows from
 * "downlist", and resets paging. loadMoreTask requests the next pageindex and appends rows to
 * listData, which the adapter displays. Clicking a banner page or a list row opens
 * NewsDetailActivity with articleId and linkurl, and banner playback follows the activity's
 * resume, pause and finish.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.activity.AbActivity;
import com.ab.fragment.AbDialogFragment;
import com.ab.fragment.AbLoadDialogFragment;
import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.image.AbImageLoader;
import com.ab.task.AbTask;
import com.ab.task.AbTaskItem;
import com.ab.task.AbTaskListener;
import com.ab.util.AbDialogUtil;
import com.ab.util.AbJsonUtil;
import com.ab.util.AbToastUtil;
import com.ab.view.pullview.AbPullToRefreshView;
import com.ab.view.sliding.AbSlidingPlayView;
import com.ab.view.titlebar.AbTitleBar;
import com.garreza.adapter.IndexListAdapter;
import com.garreza.model.ArticleInfo;
import com.garreza.model.NewsInfo;
import com.talvalio.R;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsListActivity extends AbActivity implements
		AbPullToRefreshView.OnHeaderRefreshListener, AbPullToRefreshView.OnFooterLoadListener {
	private List<Map<String, Object>> list = null;
	private AbPullToRefreshView mAbPullToRefreshView = null;
	private ListView mListView = null;
	private AbTitleBar mAbTitleBar = null;
	private IndexListAdapter myListViewAdapter = null;
	private AbLoadDialogFragment mDialogFragment = null;
	/**
	 * Backing rows for myListViewAdapter; each map carries the four bound keys plus itemsId and
	 * linkurl, which only the row click listener reads.
	 */
	private List<Map<String, Object>> listData = null;
	/**
	 * Highest page requested so far; refresh sets it to 1, load-more raises it before sending and
	 * lowers it again when the page is empty or the request fails, so the same page is asked for
	 * next time.
	 */
	private int pageNo = 1;
	private AbSlidingPlayView mSlidingPlayView;
	private AbImageLoader mAbImageLoader;
	private List<ArticleInfo> mList;

	private AbHttpUtil httpUtil;
	/**
	 * Banner articles in the same order as the pages added to mSlidingPlayView, so a banner click
	 * position indexes straight into this list.
	 */
	private List<ArticleInfo> topList;
	/**
	 * Holds a freshly parsed "downlist" only long enough to copy it into listData, after which it
	 * is cleared.
	 */
	private List<NewsInfo> articleList1;
	private List<NewsInfo> articleList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.fragment_class_channel_tabitem);
		topList = new ArrayList<ArticleInfo>();
		mAbImageLoader = AbImageLoader.newInstance(this);
		httpUtil = AbHttpUtil.getInstance(this);
		mAbTitleBar = this.getTitleBar();
		mAbTitleBar.setTitleText("最新资讯");
		mAbTitleBar.setTitleBarBackgroundColor(Color.parseColor("#EE3A8C"));
		mAbTitleBar.setTitleTextMargin(10, 18, 0, 18);
		mAbTitleBar.setTitleBarGravity(Gravity.CENTER_HORIZONTAL, Gravity.CENTER);

		mSlidingPlayView = (AbSlidingPlayView) findViewById(R.id.mAbSlidingPlayView);
		// 导航点靠右显示
		mSlidingPlayView.setNavHorizontalGravity(Gravity.RIGHT);

		// 监听
		mSlidingPlayView.setOnItemClickListener(new AbSlidingPlayView.AbOnItemClickListener() {

			@Override
			public void onClick(int position) {
				Intent intent = new Intent(NewsListActivity.this,
						NewsDetailActivity.class);
				Bundle bundle = new Bundle();
				// Position maps to topList because refreshTask adds one banner view per topList
				// entry, in list order.
				bundle.putString("articleId", topList.get(position)
						.getId());
				bundle.putString("linkurl", topList.get(position).getLink_url());
				intent.putExtras(bundle);
				startActivity(intent);

			}
		});

		mSlidingPlayView.startPlay();

		mAbPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.mPullRefreshView);
		mListView = (ListView) findViewById(R.id.mListView);

		mAbPullToRefreshView.setOnHeaderRefreshListener(this);
		mAbPullToRefreshView.setOnFooterLoadListener(this);

		mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(
				this.getResources().getDrawable(R.drawable.progress_circular));
		mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(
				this.getResources().getDrawable(R.drawable.progress_circular));
		listData = new ArrayList<Map<String, Object>>();
		// Keys and view ids pair by index: itemsIcon to itemsIcon, itemsTitle to itemsTitle,
		// itemsClick to itemsText, itemsCount to itemsCount.
		myListViewAdapter = new IndexListAdapter(this, listData,
				R.layout.item_newslist, new String[] { "itemsIcon",
						"itemsTitle", "itemsClick", "itemsCount" }, new int[] {
						R.id.itemsIcon, R.id.itemsTitle, R.id.itemsText,
						R.id.itemsCount });

		mListView.setAdapter(myListViewAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(NewsListActivity.this,
						NewsDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("articleId", (String) listData.get(position)
						.get("itemsId"));
				bundle.putString("linkurl",
						(String) listData.get(position).get("linkurl"));
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

		// The dialog's onLoad starts the first refresh after a 500 ms delay; the dialog is removed
		// when refreshTask's update runs and loadFinish is called in the response callbacks.
		mDialogFragment = AbDialogUtil.showLoadDialog(this,
				R.drawable.ic_load, "查询中,请等一小会");
		mDialogFragment
				.setAbDialogOnLoadListener(new AbDialogFragment.AbDialogOnLoadListener() {

					@Override
					public void onLoad() {
						new Handler().postDelayed(new Runnable() {
							public void run() {
								refreshTask();
							}
						}, 500);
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

	/**
	 * 下拉刷新.
	 */
	public void refreshTask() {
		// The AbTask item's update builds and posts the request; all UI changes happen in the HTTP
		// listener callbacks.
		AbTask task = AbTask.newInstance();
		AbTaskItem item = new AbTaskItem();
		item.setListener(new AbTaskListener() {

			@Override
			public void update() {
				AbDialogUtil.removeDialog(NewsListActivity.this);
				AbRequestParams params = new AbRequestParams();
				params.put("action", "getnewslist");
				String urlString = "http://api.app.example/ContentHandler.ashx";
				httpUtil.post(urlString, params,
						new AbStringHttpResponseListener() {

							@Override
							public void onStart() {

							}

							@Override
							public void onFinish() {
								// Ends the header spinner however the request ended; onSuccess and
								// onFailure also call it.
								mAbPullToRefreshView.onHeaderRefreshFinish();
							}

							@Override
							public void onSuccess(int statusCode, String content) {
								JSONObject json;
								try {
									json = new JSONObject(content);

									String tip = (String) json.get("tip");

									// Banner and list change only when res equals "True", ignoring
									// case; otherwise both keep their old content, but the dialog
									// still finishes below.
									if (((String) json.get("res"))
											.equalsIgnoreCase("True")) {
										topList = (List<ArticleInfo>) AbJsonUtil
												.fromJson(
														json.getString("toplist"),
														new TypeToken<ArrayList<ArticleInfo>>() {
														});
										// A null parse result becomes an empty list, so the size
										// checks and later banner clicks work on an empty toplist.
										if (topList == null) topList = new ArrayList<ArticleInfo>();
										Log.e("Fragmentchannel",
												topList.size() + "");

										// Old banner pages are removed even when the new toplist
										// is empty.
										mSlidingPlayView.removeAllViews();

										// 添加滚动图片
										if (topList.size() > 0) {
											Log.e("adlist.size",
													topList.size() + "");
											mSlidingPlayView.removeAllViews();
											for (int i = 0; i < topList.size(); i++) {

												View mPlayView = mInflater
														.inflate(
																R.layout.play_view_item,
																null);
												ImageView mPlayImage = (ImageView) mPlayView
														.findViewById(R.id.mPlayImage);
												TextView mPlayText = (TextView) mPlayView
														.findViewById(R.id.mPlayText);
												mPlayText.setText(topList
														.get(i).getTitle());
												// 设置图片路径和显示
												mAbImageLoader
														.display(mPlayImage,
																topList.get(i)
																		.getImg_url().replace(".com", ".cn"));
												mSlidingPlayView
														.addView(mPlayView);

											}
										}

										articleList1 = (List<NewsInfo>) AbJsonUtil
												.fromJson(
														json.getString("downlist"),
														new TypeToken<ArrayList<NewsInfo>>() {
														});
										// Clearing rows and resetting pageNo before filling makes
										// refresh replace the list, and the next load-more then
										// asks for page 2.
										listData.clear();
										pageNo = 1;
										// Notifies right after clearing, so the list also empties
										// when downlist has no items.
										myListViewAdapter.notifyDataSetChanged();
										if (null != articleList1
												&& articleList1.size() > 0) {
											for (int i = 0; i < articleList1
													.size(); i++) {
												// Each NewsInfo becomes one row map; the icon URL
												// gets the same ".com" to ".cn" replacement as the
												// banner images.
												HashMap<String, Object> salesMap = new HashMap<String, Object>();
												salesMap.put(
														"itemsIcon",
														articleList1.get(i)
																.getImg_url().replace(".com", ".cn"));
												salesMap.put(
														"itemsTitle",
														articleList1.get(i)
																.getTitle());
												salesMap.put(
														"itemsCount",
														articleList1.get(i)
																.getCommentCount());
												salesMap.put(
														"itemsClick",
														articleList1.get(i)
																.getClick());
												salesMap.put(
														"itemsId",
														articleList1.get(i)
																.getId());
												salesMap.put(
														"linkurl",
														articleList1.get(i)
																.getLink_url());
												listData.add(salesMap);
											}

											myListViewAdapter
													.notifyDataSetChanged();
											articleList1.clear();
										}
										mAbPullToRefreshView
												.onHeaderRefreshFinish();
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
								// Runs after any success response, whether res was "True", false,
								// or the JSON failed to parse.
								mDialogFragment.loadFinish();
							}

							@Override
							public void onFailure(int statusCode,
									String content, Throwable error) {
								// On failure the dialog and the header spinner both end, and the
								// error message is shown as a toast.
								mDialogFragment.loadFinish();
								mAbPullToRefreshView.onHeaderRefreshFinish();
								AbToastUtil.showToast(NewsListActivity.this,
										error.getMessage());
							}
						});
			}
		});
		task.execute(item);
	}

	/**
	 * 加载更多.
	 */
	public void loadMoreTask() {
		// Appends the next page of rows; it does not touch the banner or clear listData.
		AbTask mAbTask = new AbTask();
		AbTaskItem item = new AbTaskItem();
		item.setListener(new AbTaskListener() {

			@Override
			public void update() {
				try {
					// Incremented before the request: after a refresh pageNo is 1, so the first
					// load-more sends pageindex "2".
					pageNo++;
					Thread.sleep(100);
					AbRequestParams postParams = new AbRequestParams();
					postParams.put("action", "getnewslist");
					// Only load-more sends pageindex; refresh sends none.
					postParams.put("pageindex", String.valueOf(pageNo));

					String urlString = "http://api.app.example/ContentHandler.ashx";
					httpUtil.post(urlString, postParams,
							new AbStringHttpResponseListener() {
								@Override
								public void onSuccess(int statusCode,
										String content) {
									JSONObject json;
									try {
										json = new JSONObject(content);

										String tip = (String) json.get("tip");
										if (((String) json.get("res"))
												.equalsIgnoreCase("True")) {
											Log.e("postdetail",
													json.getString("downlist"));

											articleList1 = (List<NewsInfo>) AbJsonUtil
													.fromJson(
															json.getString("downlist"),
															new TypeToken<ArrayList<NewsInfo>>() {
															});
											// A null or empty downlist ends paging: a toast is
											// shown and pageNo is stepped back so the same page is
											// retried.
											if (null != articleList1
													&& articleList1.size() > 0) {
												for (int i = 0; i < articleList1
														.size(); i++) {
													HashMap<String, Object> salesMap = new HashMap<String, Object>();

													salesMap.put(
															"itemsIcon",
															articleList1
																	.get(i)
																	.getImg_url().replace(".com", ".cn"));
													salesMap.put(
															"itemsTitle",
															articleList1
																	.get(i)
																	.getTitle());
													salesMap.put(
															"itemsCount",
															articleList1
																	.get(i)
																	.getCommentCount());
													salesMap.put(
															"itemsId",
															articleList1
																	.get(i)
																	.getId());
													salesMap.put(
															"itemsClick",
															articleList1
																	.get(i)
																	.getClick());
													salesMap.put(
															"linkurl",
															articleList1
																	.get(i)
																	.getLink_url());
													listData.add(salesMap);
												}

												myListViewAdapter
														.notifyDataSetChanged();
												articleList1.clear();
											} else {

												AbToastUtil
														.showToast(
																NewsListActivity.this,
																"没有更多文章了");
												--pageNo;
											}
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
									// Ends the footer spinner on both the success and the failure
									// path.
									mAbPullToRefreshView.onFooterLoadFinish();
								}

								@Override
								public void onFailure(int statusCode,
										String content, Throwable error) {
									// Rolls back the increment so a failed page is requested again
									// on the next load.
									--pageNo;
									AbToastUtil.showToast(NewsListActivity.this,
											error.getMessage());
								}
							});
				} catch (Exception e) {
					// An exception while sleeping or starting the post also undoes the increment.
					--pageNo;
				}
			}
		});

		mAbTask.execute(item);
	}

	@Override
	protected void onResume() {
		// Banner autoplay runs only while the activity is in the foreground; onPause and finish
		// stop it.
		mSlidingPlayView.startPlay();
		super.onResume();
	}

	@Override
	public void onPause() {
		mSlidingPlayView.stopPlay();
		super.onPause();
	}

	@Override
	public void finish() {
		mSlidingPlayView.stopPlay();
		super.finish();
	}
}
