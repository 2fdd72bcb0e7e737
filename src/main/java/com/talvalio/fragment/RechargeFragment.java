/*
 * Shows a paged, pull-to-refresh list of the user's recharge records and lets the user delete one.
 * Head refresh resets to page one and foot refresh requests the current page, both through
 * getMyRechargeList. Each first-page response builds a new SignAdapter and wires the row tap,
 * which opens the order screen with the row's order number, and the adapter's delete callback.
 * delMallProduct posts the order number, with the token and the row's category in the path, and
 * removes the row locally once the server answers code "0".
 */
package com.talvalio.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.longzhiye.lib.fragment.BaseFragment;
import com.android.longzhiye.lib.net.NetUtil;
import com.android.longzhiye.lib.pulltorefreshview.MyOnRefreshListener;
import com.android.longzhiye.lib.pulltorefreshview.MySwipeRefreshLayout;
import com.android.longzhiye.lib.util.JSONUtil;
import com.talvalio.R;
import com.talvalio.activity.MyOrderRechargeActivity;
import com.talvalio.adapter.SignAdapter;
import com.talvalio.entity.SignEntity;
import com.talvalio.net.HttpResponseHandlerImpl;
import com.talvalio.sharedpreferences.UserSP;
import com.talvalio.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RechargeFragment extends BaseFragment {
	
	private MySwipeRefreshLayout refreshLv;
	private ListView lv;
	private SignAdapter signAdapter = null;
	/**
	 * Backing list of the adapter; reassigned on every first-page response, and both click
	 * handlers read it through this field at click time.
	 */
	List<SignEntity> signEntityList=new ArrayList<SignEntity>();
	private LinearLayout ll_no_data;
	/**
	 * Next page to request: starts at 1, is raised only when a page returns rows, so an empty
	 * later page is asked for again on the next pull.
	 */
	private int page=1;
	private int page_size=10;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.common_pulltorefrsh_listview, null);
		refreshLv=(MySwipeRefreshLayout) view.findViewById(R.id.refreshLv);
		ll_no_data=(LinearLayout) view.findViewById(R.id.ll_no_data);
		// The empty-state view is hidden here and nothing else in this class shows it again.
		ll_no_data.setVisibility(View.GONE);
		lv=(ListView) view.findViewById(R.id.lv);
		// Unlike the collection list, listeners are wired before the first request is sent.
		initListener();
		loadFirst();
		
		return view;
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
	}
	private void initListener() {
		refreshLv.setMyOnRefreshListener(new MyOnRefreshListener() {
			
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
		page = 1;
		getMyRechargeList();
	}

	private void loadNext() {
		getMyRechargeList();
	}

	/**
	 * 获取我的充值明细列表(分页）
	 */
	private void getMyRechargeList() {
		showProgressDialog();
		JSONObject params = new JSONObject();
		try {
			params.put("page", page);
			params.put("page_size", page_size);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		NetUtil.getInstance().sendPost(getActivity(), "http://api.example:8902/beauty/user/getMyRechargeList/" + UserSP.getInstance().getToken(getActivity()),
				params, new HttpResponseHandlerImpl() {

					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						if(response.optString("code").equals("0")){
							List<SignEntity> data=(List) JSONUtil.jsonToBeanList(response.optJSONArray("data").toString(),SignEntity.class);
							// On page one the list is replaced even when the result is empty, and
							// the page still advances to 2.
							if (page == 1) {
								signEntityList=data;
								signAdapter=new SignAdapter(getActivity(), signEntityList,4);
								lv.setAdapter(signAdapter);
								// Both listeners are set again on every first-page load; the row
								// listener replaces the previous one on the ListView and the
								// action listener belongs to the newly built adapter.
								lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

									@Override
									public void onItemClick(AdapterView<?> parent, View view,
											int position, long id) {
										Intent intent=new Intent(getActivity(),MyOrderRechargeActivity.class);
										intent.putExtra("orderNo", signEntityList.get(position).order_no);
										startActivity(intent);
									}
								});
								// The adapter reports row actions by position; only delete is
								// acted on, using that row's order number and category.
								signAdapter.setOnItemClickListener(new SignAdapter.OnItemClickListener() {
									@Override
									public void del(int postion) {
										delMallProduct(postion,signEntityList.get(postion).order_no,signEntityList.get(postion).category);
									}

									@Override
									public void renew(int postion) {
									}

									@Override
									public void evaluate(int postion) {
									}
								});
								refreshLv.setRefreshing(false);
								page++;
							} else {
								// Later pages are appended to the existing list, so the adapter
								// from page one must already exist.
								if (data == null || data.size() == 0) {
									ViewUtil.showToast(R.string.no_data);
								} else {
									signEntityList.addAll(data);
									signAdapter.notifyDataSetChanged();
									page++;
								}
								refreshLv.setLoadMore(false);
							}
						} else if (page != 1) {
							refreshLv.setLoadMore(false);
						}
						// The progress dialog is dismissed after every success branch, including a
						// non-zero code.
						dissmissProgress();
						
					}

					@Override
					public void onFaile(String error) {
						super.onFaile(error);
						refreshLv.setRefreshing(false);
						// Failure resets both header and footer states, leaving the list and page
						// counter as they were.
						refreshLv.setLoadMore(false);
						dissmissProgress();
						
					}
				});
	}

	/**
	 * 删除充值订单
	 */
	private void delMallProduct(int postion,String orderNo,int category) {
		// Capturing the entity lets the success handler remove that object rather than a position,
		// which could point elsewhere if the list changed while the request was in flight.
		final SignEntity entity = signEntityList.get(postion);
		JSONObject params = new JSONObject();
		try {
			params.put("order_no", orderNo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The category is appended after the token as a path segment; only the order number goes
		// in the body.
		NetUtil.getInstance().sendPost(getActivity(), "http://api.example:8902/beauty/user/delMallProduct/" + UserSP.getInstance().getToken(getActivity())+"/"+category,
				params, new HttpResponseHandlerImpl() {

					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						// On any other code, or on failure, the row stays in the list and nothing
						// further is done here.
						if(response.optString("code").equals("0")){
							ViewUtil.showToast("删除订单成功");
							signEntityList.remove(entity);
							signAdapter.notifyDataSetChanged();
						}

					}

					@Override
					public void onFaile(String error) {
						super.onFaile(error);

					}
				});
	}
}
