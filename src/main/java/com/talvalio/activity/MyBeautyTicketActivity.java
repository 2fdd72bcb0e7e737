/*
 * Shows the user's coupons from the server in a paged list, with a toggle between two coupon types
 * and a link to the usage rules page. Every load runs through beautyTicketByNet, which posts type,
 * page and page_size with the user token in the URL. Page 1 replaces the list and builds a new
 * adapter that is given the current type, while later pages append to the same list. Only one of
 * the two toggle layouts is shown at a time, and each tap flips the type and reloads from page 1.
 * Pull-down calls loadFirst and pull-up calls loadNext.
 */
package com.talvalio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.android.longzhiye.lib.activity.titlebar.TitleBarBaseActivity;
import com.android.longzhiye.lib.activity.webview.WebViewUtilActivity;
import com.android.longzhiye.lib.net.NetUtil;
import com.android.longzhiye.lib.pulltorefreshview.MyOnRefreshListener;
import com.android.longzhiye.lib.pulltorefreshview.MySwipeRefreshLayout;
import com.android.longzhiye.lib.util.Constant;
import com.android.longzhiye.lib.util.JSONUtil;
import com.talvalio.R;
import com.talvalio.adapter.MyBeautyTicketAdapter;
import com.talvalio.entity.BeautyTicket;
import com.talvalio.net.HttpResponseHandlerImpl;
import com.talvalio.sharedpreferences.UserSP;
import com.talvalio.util.ViewUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyBeautyTicketActivity extends TitleBarBaseActivity implements View.OnClickListener
{
	private MySwipeRefreshLayout srl;
	private RecyclerView rv;
	private MyBeautyTicketAdapter myBeautyTicketAdapter;
	private List<BeautyTicket> beautyTicketList;
	/**
	 * Page number sent to the server, counting from 1. loadFirst resets it, and it is incremented
	 * after page 1 loads and after each non-empty later page.
	 */
	private Integer page;
	private LinearLayout llRule;
	private LinearLayout llAvailable;
	private LinearLayout llBeOverdue;
	/**
	 * Coupon type sent with every request and handed to each new adapter. It starts at 0 and
	 * becomes 1 or 0 when ll_available or ll_be_overdue is tapped.
	 */
	private int type = 0;
	
	@Override
	public int setContentContainer()
	{
		return R.layout.activity_my_beauty_ticket;
	}

	@Override
	public boolean initTitleBar()
	{
		setTitleText("优惠券");
		return true;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		initView();
		initListener();
		
		loadFirst();
	}
	
	private void initView()
	{
		llRule = (LinearLayout) findViewById(R.id.ll_rule);
		srl = (MySwipeRefreshLayout) findViewById(R.id.srl);
		rv = (RecyclerView) findViewById(R.id.rv);
		llAvailable = (LinearLayout) findViewById(R.id.ll_available);
		llBeOverdue = (LinearLayout) findViewById(R.id.ll_be_overdue);
		
		rv.setLayoutManager(new LinearLayoutManager(this));
	}
	
	private void initListener()
	{
		srl.setMyOnRefreshListener(new MyOnRefreshListener()
		{
			@Override
			public void onHeadRefresh()
			{
				loadFirst();
			}
			
			@Override
			public void onFootRefresh()
			{
				loadNext();
			}
		});
		
		llRule.setOnClickListener(this);
		llAvailable.setOnClickListener(this);
		llBeOverdue.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
		case R.id.ll_rule:
			// Opens the shared web view screen, passing a title and the rules page URL as bundle
			// extras.
			Intent intent = new Intent(this, WebViewUtilActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("title", "使用规则");
			bundle.putString("url", "http://server.example:8902/beauty/system/getH5Detail/3/0/0");
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.ll_available:
			// Switching type hides the tapped layout and shows the other, so only the opposite
			// choice stays tappable. loadFirst then rebuilds the list for the new type.
			type = 1;
			llAvailable.setVisibility(View.GONE);
			llBeOverdue.setVisibility(View.VISIBLE);
			loadFirst();
			break;
		case R.id.ll_be_overdue:
			type = 0;
			llAvailable.setVisibility(View.VISIBLE);
			llBeOverdue.setVisibility(View.GONE);
			loadFirst();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 获取第一页
	 */
	private void loadFirst()
	{
		page = 1;
		beautyTicketByNet();
	}
	
	/**
	 * 获取下一页
	 */
	private void loadNext()
	{
		beautyTicketByNet();
	}
	
	/**
	 * 获取优惠券列表
	 */
	private void beautyTicketByNet()
	{
		showProgressDialog();
		StringBuffer sb = new StringBuffer();
		sb.append("http://server.example:8902/beauty/user/beautyTicket").append("/").append(UserSP.getInstance().getToken(this));
		JSONObject params = new JSONObject();
		try
		{
			params.put("type", type);
			// Paging here uses a page number and a page size, not an offset as the local-database
			// screen does.
			params.put("page", page);
			params.put("page_size", Constant.PAGESIZE);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		NetUtil.getInstance().sendPost(this, sb.toString(), params, new HttpResponseHandlerImpl()
		{
			@Override
			public void onSuccess(JSONObject response)
			{
				super.onSuccess(response);
				try
				{
					if(response.getInt("code") == 0)
					{
						List<BeautyTicket> beautyTicketList = (List<BeautyTicket>) JSONUtil.jsonToBeanList(response.getJSONArray("data").toString(), BeautyTicket.class);
						// A first page replaces the list even when it is empty and always moves
						// page to 2. Later pages append only when they are non-empty.
						if(page == 1)
						{
							MyBeautyTicketActivity.this.beautyTicketList = beautyTicketList;
							// The adapter holds this same list object, so addAll on later pages
							// plus notifyDataSetChanged shows the new items without building a new
							// adapter.
							myBeautyTicketAdapter = new MyBeautyTicketAdapter(MyBeautyTicketActivity.this, type, MyBeautyTicketActivity.this.beautyTicketList);
							rv.setAdapter(myBeautyTicketAdapter);
							page++;
							srl.setRefreshing(false);
						} else {
							// An empty later page shows a no-data toast and leaves page unchanged,
							// so the next pull-up asks for the same page again.
							if(beautyTicketList == null || beautyTicketList.size() == 0)
							{
								ViewUtil.showToast(R.string.no_data);
							}
							else
							{
								MyBeautyTicketActivity.this.beautyTicketList.addAll(beautyTicketList);
								myBeautyTicketAdapter.notifyDataSetChanged();
								page++;
							}
							srl.setLoadMore(false);
						}
					}
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
				// Reached whether the code was 0, non-zero or parsing threw, so the dialog is
				// dismissed once a reply is handled.
				dissmissProgress();
			}
			@Override
			public void onFaile(String error)
			{
				super.onFaile(error);
				// On failure both refresh indicators are reset, since the handler does not know
				// which gesture started the load.
				srl.setRefreshing(false);
				srl.setLoadMore(false);
				dissmissProgress();
			}
		});
	}
}
