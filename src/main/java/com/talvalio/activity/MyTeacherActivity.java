/*
 * Shows the signed-in user's advisers as a paged list, with pull-down to reload and pull-up to
 * load more. onCreate sets up the views and the refresh listener, then calls loadFirst. loadFirst
 * and loadNext both go through myInvesterByNet, which posts the shared page counter; on the first
 * page it replaces the list and builds a new adapter, and on later pages it appends. Item
 * callbacks open a chat or detail screen, or toggle follow state through loadAttentionByNet and
 * loadUnAttentionByNet. Those two change the shared adviserDetailList entry in place and refresh
 * the adapter when the server reports success.
 */
package com.talvalio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.longzhiye.lib.activity.titlebar.TitleBarBaseActivity;
import com.android.longzhiye.lib.net.NetUtil;
import com.android.longzhiye.lib.pulltorefreshview.MyOnRefreshListener;
import com.android.longzhiye.lib.pulltorefreshview.MySwipeRefreshLayout;
import com.android.longzhiye.lib.util.Constant;
import com.android.longzhiye.lib.util.JSONUtil;
import com.android.longzhiye.lib.view.recyclerview.MyItemDecoration;
import com.talvalio.R;
import com.talvalio.adapter.AdviserAdapter;
import com.talvalio.adapter.MyTeacherAdapter;
import com.talvalio.entity.AdviserDetail;
import com.talvalio.net.HttpResponseHandlerImpl;
import com.talvalio.sharedpreferences.UserSP;
import com.talvalio.util.ViewUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

// 我的投顾
public class MyTeacherActivity extends TitleBarBaseActivity {

	private MySwipeRefreshLayout srl;
	private RecyclerView rv;
	private MyTeacherAdapter myTeacherAdapter;
	private List<AdviserDetail> adviserDetailList;
	/**
	 * Next page number to request. loadFirst sets it to 1, a successful first-page response always
	 * advances it, and a later page advances it only when non-empty. Example: the first load moves
	 * it to 2, a non-empty pull-up to 3, and an empty pull-up leaves it at 3, so the next pull-up
	 * asks for page 3 again.
	 */
	private Integer page;
	/**
	 * Shown only when a first-page response carries a null or empty list.
	 */
	private LinearLayout llNoData;
	private TextView tvNoData;

	@Override
	public int setContentContainer() {
		return R.layout.activity_my_teacher;
	}

	@Override
	public boolean initTitleBar() {
		setTitleText("我的投顾");
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView must run before initListener because the listener is attached to srl; loadFirst
		// comes last so the views exist when the response arrives.
		initView();
		initListener();
		loadFirst();
	}

	private void initView() {
		srl = (MySwipeRefreshLayout) findViewById(R.id.srl);
		rv = (RecyclerView) findViewById(R.id.rv);
		llNoData = (LinearLayout) findViewById(R.id.ll_no_data);
		tvNoData = (TextView) findViewById(R.id.tv_no_data);
		tvNoData.setText("您还没有签约老师哦！签约老师，理财专家变身私人教练!");
		rv.setLayoutManager(new LinearLayoutManager(this));
		rv.addItemDecoration(new MyItemDecoration(this,
				R.drawable.line_gray));
	}

	private void initListener() {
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

	private void loadFirst() {
		// The response handler checks page == 1 to decide between replacing and appending, so a
		// reload must reset the counter first.
		page = 1;
		myInvesterByNet();
	}

	private void loadNext() {
		myInvesterByNet();
	}

	// 请求接口：我的投顾
	private void myInvesterByNet() {
		showProgressDialog();
		StringBuffer sb = new StringBuffer();
		// The user token is appended as the final path segment of the request URL.
		sb.append("http://www.server.example:8902/beauty/user/myInvester").append("/")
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
							// A non-zero code leaves the list and page untouched but still reaches
							// the tail below that stops the indicators and dismisses the dialog.
							if (response.getInt("code") == 0) {
								List<AdviserDetail> newAdviserDetailList = JSONUtil.jsonToBeanList(
										response.getJSONArray("data").toString(),
										AdviserDetail.class);
								
								if (page == 1) {
									adviserDetailList = newAdviserDetailList;
									
									if (adviserDetailList != null && adviserDetailList.size() != 0) {
										llNoData.setVisibility(View.GONE);
									} else {
										llNoData.setVisibility(View.VISIBLE);
									}
									
									// A fresh adapter is built on every reload. The listeners read
									// the adviserDetailList field when clicked, so a position
									// always indexes the list currently shown.
									myTeacherAdapter = new MyTeacherAdapter(
											MyTeacherActivity.this, adviserDetailList);
									rv.setAdapter(myTeacherAdapter);
									myTeacherAdapter.setMyAdviserOnItemClickListener(new AdviserAdapter.MyAdviserOnItemClickListener() {
										
										@Override
										public void onItemSigned(View v, int position) {
											Intent intent = new Intent(MyTeacherActivity.this, ChatActivity.class);
											Bundle bundle = new Bundle();
											bundle.putInt("type", ChatActivity.TYPE_SESSION);
											// The adviser id and name at the tapped position
											// become the chat target and title.
											bundle.putLong("id", adviserDetailList.get(position).getId());
											bundle.putString("title", adviserDetailList.get(position).getName());
											intent.putExtras(bundle);
											startActivity(intent);
										}
										
										@Override
										public void onItemClick(View v, int position) {
											Intent intent = new Intent(MyTeacherActivity.this, TeacherDetailActivity.class);
											Bundle bundle = new Bundle();
											bundle.putLong("id", adviserDetailList.get(position).getId());
											intent.putExtras(bundle);
											startActivity(intent);
										}
										
										@Override
										public void onItemAttention(View v, int position) {
											AdviserDetail adviserDetail = adviserDetailList.get(position);
											// An is_attention of 0 sends a follow request and 1
											// sends an unfollow; any other value does nothing.
											if (adviserDetail.getIs_attention() == 0) {
												loadAttentionByNet(position, adviserDetail.getId());
											} else if (adviserDetail.getIs_attention() == 1) {
												loadUnAttentionByNet(position, adviserDetail.getId());
											}
										}
									});
									
									page++;
									srl.setRefreshing(false);
								} else {
									// An empty later page only shows the no-data toast and does
									// not advance page.
									if (newAdviserDetailList != null
											&& newAdviserDetailList.size() != 0) {
										adviserDetailList.addAll(newAdviserDetailList);
										myTeacherAdapter.notifyDataSetChanged();
										page++;
									} else {
										ViewUtil
												.showToast(R.string.no_data);
									}
									srl.setLoadMore(false);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Runs for any successful HTTP response, including a non-zero code or a
						// JSON parse error, so both refresh indicators always stop and the dialog
						// closes.
						srl.setRefreshing(false);
						srl.setLoadMore(false);
						dissmissProgress();
					}

					@Override
					public void onFaile(String error) {
						super.onFaile(error);
						srl.setRefreshing(false);
						srl.setLoadMore(false);
						dissmissProgress();
					}
				});
	}
	
	//  请求接口：关注
	private void loadAttentionByNet(final int position, long id) {
		showProgressDialog();
		StringBuffer sb = new StringBuffer();
		sb.append("http://www.server.example:8902/beauty/investAdviser/attention").append("/")
				.append(UserSP.getInstance().getToken(this)).append("/")
				.append(id);
		NetUtil.getInstance().sendPost(this, sb.toString(),
				new HttpResponseHandlerImpl() {

					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						try {
							if (response.getInt("code") == 0) {
								// The follow flag is changed locally instead of refetching;
								// position was captured when the item was tapped.
								adviserDetailList.get(position).setIs_attention(1);
								myTeacherAdapter.notifyDataSetChanged();
								ViewUtil.showToast("关注成功");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						dissmissProgress();
					}

					@Override
					public void onFaile(String error) {
						super.onFaile(error);
						dissmissProgress();
					}
				});
	}
	
	// 请求接口：取消关注
	private void loadUnAttentionByNet(final int position, long id) {
		showProgressDialog();
		StringBuffer sb = new StringBuffer();
		sb.append("http://www.server.example:8902/beauty/investAdviser/unAttention").append("/")
				.append(UserSP.getInstance().getToken(this)).append("/")
				.append(id);
		NetUtil.getInstance().sendPost(this, sb.toString(),
				new HttpResponseHandlerImpl() {

					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						try {
							if (response.getInt("code") == 0) {
								// Mirrors the follow path: on code 0 the flag goes back to 0 and
								// the row is redrawn.
								adviserDetailList.get(position).setIs_attention(0);
								myTeacherAdapter.notifyDataSetChanged();
								ViewUtil.showToast("取消关注成功");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						dissmissProgress();
					}

					@Override
					public void onFaile(String error) {
						super.onFaile(error);
						dissmissProgress();
					}
				});
	}

}
