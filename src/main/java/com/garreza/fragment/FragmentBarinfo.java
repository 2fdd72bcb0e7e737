/*
 * Shows one bar: a header with its name, description, thread and follower counts, logo and a
 * follow button, above a pull-to-refresh list of its threads. The bar id comes from the arguments
 * bundle, which the one-argument constructor fills. refreshTask loads page 1 together with the bar
 * info and replaces the list, while loadMoreTask appends the next page. favoriteBar and
 * unFavoriteBar change the follow state and, on success, call refreshTask so the header and button
 * show the new state. Every request posts an action to the same handler and reads "res" and "tip"
 * from the JSON reply.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.fragment.AbFragment;
import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.image.AbImageLoader;
import com.ab.util.AbJsonUtil;
import com.ab.util.AbSharedUtil;
import com.ab.util.AbToastUtil;
import com.garreza.activity.ThreadContentActivity;
import com.garreza.adapter.ThreadGridAdapter;
import com.garreza.model.BarInfo;
import com.talvalio.R;
import com.google.gson.reflect.TypeToken;
import com.huewu.pla.lib.internal.PLA_AdapterView;

import java.util.ArrayList;
import java.util.List;

import me.maxwin.view.XListView;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({ "NewApi", "ValidFragment" })
public class FragmentBarinfo extends AbFragment implements XListView.IXListViewListener{

	private TextView barName, barDetail;
	// Set only by a successful refreshTask; the follow button reads it, so it must be loaded
	// before that click.
	private BarInfo barInfo;
	private Activity mActivity = null;

	// Temporary holder for each parsed "Threads" array, copied into threadList and then cleared.
	private List<com.garreza.model.Thread> mList = null;

	private XListView gd_thread;
	// Page index sent as pageindex: refreshTask resets it to 1, and loadMoreTask increments it
	// first.
	private int page = 1;
	private AbHttpUtil httpUtil;

	// Backing list of threadAdapter; it is cleared and refilled in place, never reassigned.
	private List<com.garreza.model.Thread> threadList;

	private ThreadGridAdapter threadAdapter = null;
	private TextView threadsCount, favoritesCount;
	private ImageView barLogo;
	private AbImageLoader mAbImageLoader;
	private String barId;
	// Read once when the view is created; requests add userid only when it is true.
	private boolean isLogin;
	private Button btn_follow;

	public FragmentBarinfo() {
	}

	// Storing the id in the arguments bundle lets it be read again when Android recreates the
	// fragment through the no-argument constructor.
	public FragmentBarinfo(String barId) {
		this.barId = barId;
		Bundle args = new Bundle();
		args.putString("barId", barId);
		setArguments(args);
	}

	@Override
	public View onCreateContentView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		// Requires an arguments bundle; a fragment built with the no-argument constructor and
		// given no arguments makes getArguments() return null here.
		barId = getArguments().getString("barId");
		// 图片获取工具
		mAbImageLoader = AbImageLoader.newInstance(getActivity());
		mActivity = this.getActivity();

		View view = inflater.inflate(R.layout.fragment_barinfo, null);
		btn_follow = (Button) view.findViewById(R.id.btn_follow);
		isLogin=AbSharedUtil.getBoolean(mActivity, "isLogin", false);
		barName = (TextView) view.findViewById(R.id.barName);
		barDetail = (TextView) view.findViewById(R.id.barDetail);
		threadsCount = (TextView) view.findViewById(R.id.threadsCount);
		favoritesCount = (TextView) view.findViewById(R.id.favoritesCount);
		barLogo = (ImageView) view.findViewById(R.id.barLogo);
		gd_thread = (XListView) view.findViewById(R.id.gd_thread);
		threadList=new ArrayList<com.garreza.model.Thread>();
		threadAdapter = new ThreadGridAdapter(mActivity, threadList);
		// 设置适配器
		gd_thread.setAdapter(threadAdapter);
		final LayoutInflater inflater1 = (LayoutInflater) mActivity
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		View footerView = inflater1.inflate(
				R.layout.layout_loading_footer, null);
		// Enables pull-up loading; with this fragment as listener, pulls call onRefresh and
		// onLoadMore.
		gd_thread.setPullLoadEnable(true);
		gd_thread.setXListViewListener(this);

		gd_thread
				.setOnItemClickListener(new PLA_AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(PLA_AdapterView<?> parent,
							View view, int position, long id) {
						// Positions are offset by one for the list's header row: the first thread
						// arrives as position 1 and maps to index 0.
						String threadId = threadList.get(position-1).getThreadId();
						Intent intent = new Intent(mActivity,
								ThreadContentActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("threadId", threadId);
						bundle.putString("sectionId", barId);
						intent.putExtras(bundle);
						mActivity.startActivity(intent);
					}
				});

		btn_follow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// An isFav of 0 means not followed, so the click follows; any other value
				// unfollows, matching the labels set in refreshTask.
				if (barInfo.getIsFav()==0) {
					favoriteBar();
				}else {
					unFavoriteBar();
				}
			}
		});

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
	 * 取消关注
	 */
	public void unFavoriteBar() {
		AbRequestParams params = new AbRequestParams();
		// Same request shape as favoriteBar, differing only in the action.
		params.put("action", "unfavoritebar");
		params.put("userid", AbSharedUtil.getString(mActivity,
				"userid"));
		params.put("barid", barId);
		String url = "http://api.barservice.example/BarHandler.ashx";

		httpUtil.post(url, params, new AbStringHttpResponseListener() {

			// 获取数据成功会调用这里
			@Override
			public void onSuccess(int statusCode, String content) {

				try {
					JSONObject jsonObject = new JSONObject(content);
					String tip = (String) jsonObject.get("tip");
					String result = (String) jsonObject.get("res");
					// The server tip is shown whether or not the request succeeded.
					AbToastUtil.showToast(mActivity, tip);
					if (result.equalsIgnoreCase("True")) {
						// Reloading brings back fresh BarInfo, so the button label and follower
						// count reflect the change.
						refreshTask();
					}

				} catch (JSONException e) {
					e.printStackTrace();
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
	 * 加本吧关注
	 */
	public void favoriteBar() {
		AbRequestParams params = new AbRequestParams();
		params.put("action", "favoritebar");
		params.put("userid", AbSharedUtil.getString(mActivity,
				"userid"));
		params.put("barid", barId);
		String url = "http://api.barservice.example/BarHandler.ashx";

		httpUtil.post(url, params, new AbStringHttpResponseListener() {

			// 获取数据成功会调用这里
			@Override
			public void onSuccess(int statusCode, String content) {

				try {
					JSONObject jsonObject = new JSONObject(content);
					String tip = (String) jsonObject.get("tip");
					String result = (String) jsonObject.get("res");
					AbToastUtil.showToast(mActivity, tip);
					if (result.equalsIgnoreCase("True")) {
						refreshTask();
					}

				} catch (JSONException e) {
					e.printStackTrace();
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
	 * 刷新列表数据
	 */
	public void refreshTask() {
		// Always restarts at page 1, so a later loadMoreTask asks for page 2.
		page = 1;
		AbRequestParams mParams = new AbRequestParams();
		mParams.put("action", "getthreadlist");
		mParams.put("type", "new");
		// userid is sent only when logged in; the bar's section id is always sent.
		if(isLogin)
		{
			mParams.put("userid", AbSharedUtil.getString(mActivity, "userid"));
		}
		mParams.put("pageindex", String.valueOf(page));
		mParams.put("sectionid", barId);

		String url = "http://api.barservice.example/BarHandler.ashx";

		httpUtil.post(url, mParams, new AbStringHttpResponseListener() {

			// 获取数据成功会调用这里
			@Override
			public void onSuccess(int statusCode, String content) {

				try {
					JSONObject jsonObject = new JSONObject(content);
					String tip = (String) jsonObject.get("tip");
					String result = (String) jsonObject.get("res");
					Log.e("barinfo", content);
					if (result.equalsIgnoreCase("True")) {

						// The reply carries both the "Threads" page and the "BarInfo" object; a
						// missing key throws JSONException, which is only logged.
						mList = (List<com.garreza.model.Thread>) AbJsonUtil.fromJson(
								jsonObject.getString("Threads"),
								new TypeToken<ArrayList<com.garreza.model.Thread>>() {
								});
						barInfo = (BarInfo) AbJsonUtil.fromJson(
								jsonObject.getString("BarInfo"), BarInfo.class);
						// A value of 0 shows the follow label; any other value shows the followed
						// label.
						if (barInfo.getIsFav()==0) {
							btn_follow.setText("+关注");
						}else {
							btn_follow.setText("已关注");
						}
						barName.setText(barInfo.getName());
						barDetail.setText(barInfo.getDescription());
						threadsCount.setText("帖子:" + barInfo.getThreadsCount());
						favoritesCount.setText("粉丝:"
								+ barInfo.getFavoritesCount());
						mAbImageLoader
								.display(barLogo,
										barInfo.getLogoImage()
												.replace(".com", ".cn")
												.replace("http:img", "http://img")
												.replace(".png", "_index.png"));
						
						// Cleared only when res is True, so a failed reply leaves the old threads
						// visible.
						threadList.clear();
						if ((mList != null) && (mList.size() > 0)) {
	                         
							threadList.addAll(mList);
							threadAdapter.notifyDataSetChanged();
							mList.clear();

						}

						// 更新显示
						new Handler().postDelayed(new Runnable() {
							// Runs one second after a successful reply; when res is not True, the
							// content view is not shown from here.
							@Override
							public void run() {
								showContentView();
							}
						}, 1000);

					}

				} catch (JSONException e) {
					e.printStackTrace();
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
				// An HTTP failure switches to the refresh view.
				showRefreshView();
			}

		});

	}

	/**
	 * 加载更新列表
	 */
	public void loadMoreTask() {
		// Incremented before sending: for example, page 1 becomes 2 and is sent as pageindex 2.
		page++;
		AbRequestParams mParams = new AbRequestParams();
		mParams.put("action", "getthreadlist");
		mParams.put("type", "new");
		if(isLogin)
		{
			mParams.put("userid", AbSharedUtil.getString(mActivity, "userid"));
		}
		mParams.put("pageindex", String.valueOf(page));
		mParams.put("sectionid", barId);

		String url = "http://api.barservice.example/BarHandler.ashx";

		httpUtil.post(url, mParams, new AbStringHttpResponseListener() {

			// 获取数据成功会调用这里
			@Override
			public void onSuccess(int statusCode, String content) {
				try {
					JSONObject jsonObject = new JSONObject(content);
					String tip = (String) jsonObject.get("tip");
					String result = (String) jsonObject.get("res");
					Log.e("barinfo", content);
					if (result.equalsIgnoreCase("True")) {

						mList = (List<com.garreza.model.Thread>) AbJsonUtil.fromJson(
								jsonObject.getString("Threads"),
								new TypeToken<ArrayList<com.garreza.model.Thread>>() {
								});

						// A non-empty page is appended after the existing threads; an empty or
						// null result shows a no-more-threads toast instead.
						if ((mList != null) && (mList.size() > 0)) {

							threadList.addAll(mList);
							threadAdapter.notifyDataSetChanged();
							mList.clear();

						} else {
							AbToastUtil.showToast(mActivity, "没有更多帖子 ");
						}

						// 更新显示
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								showContentView();
							}
						}, 1000);

					}

				} catch (JSONException e) {
					e.printStackTrace();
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
	
	@Override
	public void onRefresh() {
		refreshTask();
		
		// stopRefresh runs right after the request is sent, so the pull header closes before the
		// reply arrives.
		gd_thread.stopRefresh();
	}

	@Override
	public void onLoadMore() {
		loadMoreTask();
		
		// Likewise, the load-more footer closes as soon as the request is sent.
		gd_thread.stopLoadMore();
	}

}
