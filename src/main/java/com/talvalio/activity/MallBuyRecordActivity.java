/*
 * Shows a paged list of purchase records for one product, fetched by POST from an endpoint whose
 * path ends in the product id taken from the intent extras. onCreate builds the views and wires
 * the swipe layout's head refresh to loadFirst and its foot refresh to loadNext, then loads page
 * 1. The page field is shared state between requests and responses: page 1 replaces the list and
 * adapter, later pages append to the list. The refresh and load-more indicators are cleared on
 * success, on a non-zero code and on failure.
 */
package com.talvalio.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.android.longzhiye.lib.activity.titlebar.TitleBarBaseActivity;
import com.android.longzhiye.lib.net.NetUtil;
import com.android.longzhiye.lib.pulltorefreshview.MyOnRefreshListener;
import com.android.longzhiye.lib.pulltorefreshview.MySwipeRefreshLayout;
import com.android.longzhiye.lib.util.Constant;
import com.android.longzhiye.lib.util.JSONUtil;
import com.android.longzhiye.lib.view.recyclerview.MyItemDecoration;
import com.talvalio.R;
import com.talvalio.adapter.MallBuyRecordAdapter;
import com.talvalio.entity.ProductUser;
import com.talvalio.net.HttpResponseHandlerImpl;
import com.talvalio.util.ViewUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MallBuyRecordActivity extends TitleBarBaseActivity{
	
	private MySwipeRefreshLayout srl;
	private RecyclerView rv;
	
	private MallBuyRecordAdapter mallBuyRecordAdapter;
	private List<ProductUser> productUserList;
	
	private Long productId;
	/**
	 * Next page number to request; it is null until loadFirst first sets it to 1.
	 */
	private Integer page;
	
	@Override
	public int setContentContainer() {
		return R.layout.activity_mall_buy_record;
	}
	 
	@Override
	public boolean initTitleBar() {
		setTitleText("投资记录");
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		initView();
		initListener();
		
		initData();
		loadFirst();
	} 
 
	private void initView(){
		srl = (MySwipeRefreshLayout) findViewById(R.id.srl);
		
		rv = (RecyclerView) findViewById(R.id.rv);
		rv.setLayoutManager(new LinearLayoutManager(this));
		rv.addItemDecoration(new MyItemDecoration(this, R.drawable.line_gray));
	}
	
	private void initListener(){
		srl.setMyOnRefreshListener(new MyOnRefreshListener(){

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

	private void initData(){
		// Bundle.getLong yields 0 when the key is absent, so the request path would then end in 0.
		productId = getIntent().getExtras().getLong("productId");
	}
	
	private void loadFirst() { 
		// Resetting to 1 makes the response handler replace the list and adapter instead of
		// appending.
		page = 1;
		buyDetailByNet();
	}

	private void loadNext() { 
		// Reuses page as it stands, since each successful load has already advanced it; after page
		// 1 loads, page is 2.
		buyDetailByNet();
	}
	
	/**
	 * 加载数据
	 */
	private void buyDetailByNet(){
		showProgressDialog(); 

		StringBuffer sb = new StringBuffer();
		// The product id is the last path segment; for example, id 42 gives .../buyDetail/42.
		sb.append("http://www.mall-api.example:8902/beauty/mall/buyDetail").append("/").append(productId.toString());
		
		JSONObject params = new JSONObject();
		try {
			params.put("page", page);
			params.put("page_size", Constant.PAGESIZE);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		NetUtil.getInstance().sendPost(this, sb.toString(), params, new HttpResponseHandlerImpl(){
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				try {
					int code = response.getInt("code");
					if (code == 0) {
						List<ProductUser> productUserList_ = (List<ProductUser>) JSONUtil.jsonToBeanList(response.getJSONArray("data").toString(), ProductUser.class);

						// Page 1 builds a new adapter over the fresh list, so data from earlier
						// loads is dropped.
						if(page == 1){//下拉刷新
							productUserList = productUserList_;	
							mallBuyRecordAdapter = new MallBuyRecordAdapter(MallBuyRecordActivity.this, productUserList);
		        			rv.setAdapter(mallBuyRecordAdapter);
		        			
		        			// Page 1 advances even when it returned no rows.
		        			page = page + 1;
		        			srl.setRefreshing(false);
						}else{//加载更多
							// An empty later page leaves page unchanged, so the next pull-up asks
							// for the same page again.
							if (productUserList_ != null && productUserList_.size() != 0) {
								productUserList.addAll(productUserList_);
		        				mallBuyRecordAdapter.notifyDataSetChanged();	
		        				
		        				page = page + 1;
							} else {
	        					ViewUtil.showToast(R.string.no_data);
	        				}
		        			
	        				srl.setLoadMore(false);
						}
					} else if (page == 1) {
						srl.setRefreshing(false);
					} else {
						srl.setLoadMore(false);
					}
					dissmissProgress();
				} catch (JSONException e) {
					e.printStackTrace();
					dissmissProgress();
				}
			}
			
			public void onFaile(String error) {
				super.onFaile(error);
				// Failure clears both indicators because the mode is not checked here.
				srl.setRefreshing(false);
				srl.setLoadMore(false);
				dissmissProgress();
			}
		});
	}
}
