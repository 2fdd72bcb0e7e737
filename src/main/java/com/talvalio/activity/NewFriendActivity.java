/*
 * Lists incoming friend requests page by page, lets the user accept one, and reloads from the
 * first page whenever a broadcast with NEW_FRIEND_BROADCAST_ACTION arrives. onCreate wires the
 * views and refresh listener, loads page 1 and registers the receiver, which onDestroy
 * unregisters. friendAuditMsgByNet replaces the list and adapter when page is 1 and appends
 * otherwise. Accepting a request goes through auditFriendApplyByNet, which on success calls
 * loadFirst so the accepted entry is refetched rather than edited locally.
 */
package com.talvalio.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import com.android.longzhiye.lib.activity.titlebar.TitleBarBaseActivity;
import com.android.longzhiye.lib.net.NetUtil;
import com.android.longzhiye.lib.pulltorefreshview.MyOnRefreshListener;
import com.android.longzhiye.lib.pulltorefreshview.MySwipeRefreshLayout;
import com.android.longzhiye.lib.util.Constant;
import com.android.longzhiye.lib.util.JSONUtil;
import com.android.longzhiye.lib.view.recyclerview.MyItemDecoration;
import com.talvalio.R;
import com.talvalio.adapter.NewFriendAdapter;
import com.talvalio.entity.Friend;
import com.talvalio.net.HttpResponseHandlerImpl;
import com.talvalio.sharedpreferences.UserSP;
import com.talvalio.util.ViewUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

// 新的好友
public class NewFriendActivity extends TitleBarBaseActivity implements
		View.OnClickListener {

	// 搜索
	private RelativeLayout rlSearch;
	private MySwipeRefreshLayout srl;
	private RecyclerView rv;
	private NewFriendAdapter newFriendAdapter;
	private List<Friend> friendList;
	/**
	 * Next page to request. It is reset to 1 by loadFirst, always advanced after a first-page
	 * response, and advanced after a later page only when that page is non-empty.
	 */
	private Integer page;

	@Override
	public int setContentContainer() {
		return R.layout.activity_new_friend;
	}

	@Override
	public boolean initTitleBar() {
		setTitleText("新的好友");
		// The title-bar button and the search row both open SearchFriendActivity.
		setRightButtonSecond(R.string.add_friend, new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(NewFriendActivity.this, SearchFriendActivity.class);
				startActivity(intent);
			}
		});
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initListener();
		loadFirst();
		// Registered in onCreate and paired with the unregister in onDestroy, so
		// mBroadcastReceiver is always set by the time onDestroy runs.
		initBR();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mBroadcastReceiver);
	}

	private void initView() {
		rlSearch = (RelativeLayout) findViewById(R.id.rl_search);

		srl = (MySwipeRefreshLayout) findViewById(R.id.srl);
		rv = (RecyclerView) findViewById(R.id.rv);
		rv.setLayoutManager(new LinearLayoutManager(this));
		rv.addItemDecoration(new MyItemDecoration(this,
				R.drawable.line_gray));
	}

	private void initListener() {
		rlSearch.setOnClickListener(this);
		
		srl.setMyOnRefreshListener(new MyOnRefreshListener() {
			
			@Override
			public void onHeadRefresh() {
				loadFirst();
			}
			
			@Override
			public void onFootRefresh() {
				loadNext();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_search:
			Intent intent = new Intent(this, SearchFriendActivity.class);
			startActivity(intent);
			break;
		}
	}
	
	/**
	 * 广播
	 */
	private BroadcastReceiver mBroadcastReceiver;
	/**
	 * Any broadcast with this action reloads the list from page 1, through
	 * NewFriendBroadcastReceiver.
	 */
	public final static String NEW_FRIEND_BROADCAST_ACTION = "com.talvalio.activity.new.friend";
	private void initBR() {
		mBroadcastReceiver = new NewFriendBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(NEW_FRIEND_BROADCAST_ACTION);
		registerReceiver(mBroadcastReceiver, intentFilter);
	}
	
	public class NewFriendBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A non-null intent is enough; its extras are not read.
			if (intent != null) {
				loadFirst();
			}
		}
	}
	
	private void loadFirst() {
		page = 1;
		friendAuditMsgByNet();
	}

	private void loadNext() {
		friendAuditMsgByNet();
	}

	// 请求接口：获取新的好友
	private void friendAuditMsgByNet() {
		showProgressDialog();
		StringBuffer sb = new StringBuffer();
		sb.append("http://www.server.example:8902/beauty/user/friendAuditMsg").append("/")
				.append(UserSP.getInstance().getToken(this));
		JSONObject params = new JSONObject();
		try {
			params.put("page", page);
			params.put("page_size", Constant.PAGESIZE);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		NetUtil.getInstance().sendPost(this, sb.toString(), params,
				new HttpResponseHandlerImpl() {

					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						try {
							if (response.getInt("code") == 0) {
								List<Friend> newFriendList = JSONUtil
										.jsonToBeanList(response.getJSONArray("data")
												.toString(), Friend.class);
								
								// Page 1 replaces friendList and installs a new adapter. Its add
								// listener indexes friendList by position at click time, so
								// positions refer to the newly loaded list.
								if (page == 1) {
									friendList = newFriendList;
									newFriendAdapter = new NewFriendAdapter(
											NewFriendActivity.this, friendList);
									newFriendAdapter
											.setOnItemAddClickListener(new NewFriendAdapter.OnItemAddClickListener() {

												@Override
												public void onAdd(View v,
														int position) {
													auditFriendApplyByNet(position);
												}
											});
									rv.setAdapter(newFriendAdapter);
									
									page++;
									srl.setRefreshing(false);
								} else {
									// A null or empty later page only shows the no-data toast and
									// leaves page unchanged, so the next pull-up repeats the same
									// request.
									if (newFriendList != null
											&& newFriendList.size() != 0) {
										friendList.addAll(newFriendList);
										newFriendAdapter.notifyDataSetChanged();
										page++;
									} else {
										ViewUtil
												.showToast(R.string.no_data);
									}
									srl.setLoadMore(false);
								}
							}
							
							dissmissProgress();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					
					@Override
					public void onFaile(String error) {
						super.onFaile(error);
						dissmissProgress();
					}
				});
	}
	
	// 请求接口：添加好友
	private void auditFriendApplyByNet(final int position) {
		showProgressDialog();
		StringBuffer sb = new StringBuffer();
		sb.append("http://www.server.example:8902/beauty/user/auditFriendApply").append("/")
				.append(UserSP.getInstance().getToken(this));
		showProgressDialog();
		showProgressDialog();
		JSONObject params = new JSONObject();
		try {
			// The request sends the record id of the entry at the tapped position, with audit set
			// to 1.
			params.put("record_id", friendList.get(position).getId());
			params.put("audit", 1);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		NetUtil.getInstance().sendPost(this, sb.toString(), params,
				new HttpResponseHandlerImpl() {

					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						try {
							if (response.getInt("code") == 0) {
								// On success the whole list is reloaded from page 1. That reload
								// shows and dismisses its own progress dialog, so only the
								// non-zero branch dismisses here.
								loadFirst();
							} else {
								dissmissProgress();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFaile(String error) {
						super.onFaile(error);
						dissmissProgress();
					}
				});
	}

}
