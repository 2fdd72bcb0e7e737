/*
 * Shows a paged list of money items for the moneyId passed in the starting intent, fetched by POST
 * from the money handler. onCreate reads the extras, wires the pull-to-refresh view and an adapter
 * over mList, then opens a load dialog whose onLoad callback runs the first refreshTask.
 * refreshTask resets currentPage to 1 and replaces the contents of mList, while loadMoreTask
 * advances currentPage first and appends the next page, stepping it back on a failed or unparsable
 * response. currentPage and mList are shared by both tasks and the adapter. Tapping a row opens
 * MoneyContentActivity with that row's id.
 */
package com.garreza.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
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
import com.ab.view.pullview.AbPullToRefreshView;
import com.ab.view.titlebar.AbTitleBar;
import com.garreza.adapter.MoneyListAdapter;
import com.garreza.model.MoneyInfo;
import com.talvalio.R;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements both pull-view callbacks so a header drag reloads page 1 and a footer drag appends
 * the next page.
 */
public class MoneyListActivity extends AbActivity implements AbPullToRefreshView.OnHeaderRefreshListener,AbPullToRefreshView.OnFooterLoadListener{

	private AbHttpUtil httpUtil = null;
	private AbPullToRefreshView mAbPullToRefreshView = null;
	private ListView mListView = null;
	/**
	 * 1-based page index sent as pageindex with every request.
	 */
	private int currentPage = 1;//当前页
	private AbTitleBar mAbTitleBar = null;
	private MoneyListAdapter myListViewAdapter = null;
	/**
	 * Backing list handed to the adapter; it is cleared and refilled in place, so the adapter
	 * keeps the same object.
	 */
	private List<MoneyInfo> mList;
	/**
	 * Holds the page last parsed from a response; its items are copied into mList and then it is
	 * cleared.
	 */
	private List<MoneyInfo> moneyList;
	private AbLoadDialogFragment mDialogFragment = null;
	private String moneyId;
	private String moneyName;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//设置布局内容
		setAbContentView(R.layout.activity_moneylist);

		this.httpUtil = AbHttpUtil.getInstance(this);

		//获取标题栏
		mAbTitleBar = this.getTitleBar();
		mAbTitleBar.setTitleText(com.ab.R.string.app_name);
		//设置左侧返回键 
		mAbTitleBar.setLogo(R.drawable.button_selector_back);
		mAbTitleBar.setTitleBarBackgroundColor(Color.parseColor("#EE3A8C"));//设置标题栏的背景色
		mAbTitleBar.setTitleTextMargin(10, 0, 0, 0);
		mAbTitleBar.setTitleBarGravity(Gravity.CENTER_HORIZONTAL, Gravity.CENTER);
		
		 Intent intent = getIntent();
	        Bundle bundle = intent.getExtras();
	        // The extras must carry moneyId, sent with each request, and moneyName, which replaces
	        // the app-name title set above.
	        moneyId= bundle.getString("moneyId");
	        moneyName= bundle.getString("moneyName");
	        mAbTitleBar.setTitleText(moneyName);
		//数据
		mList = new ArrayList<MoneyInfo>();
		moneyList = new ArrayList<MoneyInfo>();
		mAbPullToRefreshView = (AbPullToRefreshView)findViewById(R.id.mPullRefreshView);
		mListView = (ListView)findViewById(R.id.mListView);
		mAbPullToRefreshView.setOnHeaderRefreshListener(this);
		mAbPullToRefreshView.setOnFooterLoadListener(this);
		//设置进度条的样式
		mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
		mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
		    //使用MoneyListAdapter展现数据
		myListViewAdapter = new MoneyListAdapter(this, mList,R.layout.item_licailist,
			new int[] {R.id.itemsTitle,R.id.subname1,R.id.subname,R.id.subvalue,R.id.subvalue1});
		mListView.setAdapter(myListViewAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				Intent intent = new Intent(MoneyListActivity.this,MoneyContentActivity.class);
	               Bundle bundle = new Bundle();
	               // position indexes mList directly because the adapter was built on that same
	               // list; the item's id goes out as aid.
	               bundle.putString("aid", mList.get(position).getId());
	               intent.putExtras(bundle);
	               startActivity(intent);
			}
		});
		
		// The first fetch runs from the dialog's onLoad callback, so the dialog shows while page 1
		// loads; refreshTask's onFinish closes it with loadFinish.
		mDialogFragment = AbDialogUtil.showLoadDialog(this, R.drawable.ic_load, "查询中,请等一小会");
		 mDialogFragment.setAbDialogOnLoadListener(new AbDialogFragment.AbDialogOnLoadListener(){
				@Override
				public void onLoad() {
					refreshTask();
				}
			 });


	}

	//滚动到底部时调用
	public void onFooterLoad(AbPullToRefreshView view) {	
		loadMoreTask();
	}

	//下拉刷新时调用
	public void onHeaderRefresh(AbPullToRefreshView view) {	
		refreshTask();
	}
	public void refreshTask(){
		// Reset before the request so a pull-down always asks for page 1; after two footer loads
		// currentPage is 3, and a refresh sends 1.
		currentPage = 1;
		AbTask mAbTask = AbTask.newInstance();
		AbTaskItem item = new AbTaskItem();
		item.setListener(new AbTaskListener() {
			@Override
			public void update() {
				AbRequestParams params = new AbRequestParams();
				params.put("action", "getmoneylist");
				params.put("moneyid", moneyId);
				params.put("pageindex", String.valueOf(currentPage));
				String urlString = "http://api.app.example/MoneyHandler.ashx";
				httpUtil.post(urlString ,params,new AbStringHttpResponseListener(){
					@Override
					public void onStart() {
						
					}
					@Override
					public void onSuccess(int statusCode, String content) {
						
						try {
							JSONObject jsonObject1 = new JSONObject(content);
							String tip = (String) jsonObject1.get("tip");
							String res = (String) jsonObject1.get("res");
							// Rows change only when res equals "True" ignoring case; any other
							// value leaves the list as it is.
							if(res.equalsIgnoreCase("True")){
							moneyList = (List<MoneyInfo>) AbJsonUtil.fromJson(jsonObject1.getString("moneylist"),  
									new TypeToken<ArrayList<MoneyInfo>>() {}); 
							
							// Cleared even when the new page is empty, so an empty successful
							// result empties the list on screen.
							mList.clear();
							if(moneyList!=null&&moneyList.size()>0){
								mList.addAll(moneyList);
								moneyList.clear();
							}
							myListViewAdapter.notifyDataSetChanged();
							
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					
					@Override
					public void onFailure(int statusCode, String content, Throwable error) {
					}
					
					@Override
					public void onFinish() {
						// 结束下拉刷新
						mAbPullToRefreshView.onHeaderRefreshFinish();
						// Stops the header animation and closes the load dialog opened in
						// onCreate.
						mDialogFragment.loadFinish();
					}
				});
			}
		});
		mAbTask.execute(item);
	}

	public void loadMoreTask(){
		
		// Raised before the request so pageindex names the next page, for example 1 becomes 2;
		// onFailure and the JSON catch lower it again so a retry asks for the same page.
		currentPage = currentPage+1;
		
		AbTask mAbTask = new AbTask();
		AbTaskItem item = new AbTaskItem();
		item.setListener(new AbTaskListener() {
			@Override
			public void update() {
				AbRequestParams params = new AbRequestParams();
				params.put("action", "getmoneylist");
				params.put("moneyid", moneyId);
				params.put("pageindex", String.valueOf(currentPage));
				String urlString = "http://api.app.example/MoneyHandler.ashx";
				httpUtil.post(urlString ,params,new AbStringHttpResponseListener(){
					@Override
					public void onStart() {
					
					}
					@Override
					public void onSuccess(int statusCode, String content) {
						
						try {
							JSONObject jsonObject1 = new JSONObject(content);
							String tip = (String) jsonObject1.get("tip");
							String res = (String) jsonObject1.get("res");
							if(res.equalsIgnoreCase("True")){
							 moneyList = (List<MoneyInfo>) AbJsonUtil.fromJson(jsonObject1.getString("moneylist"),  
									new TypeToken<ArrayList<MoneyInfo>>() {}); 
							
							// An empty page appends nothing and skips notifyDataSetChanged, and
							// currentPage keeps its increment.
							if(moneyList!=null&&moneyList.size()>0){
								mList.addAll(moneyList);
								myListViewAdapter.notifyDataSetChanged();
								moneyList.clear();
							}
							
							}
						} catch (JSONException e) {
							e.printStackTrace();
							// Undoes the increment made at the start of loadMoreTask when the body
							// cannot be parsed.
							currentPage--;
						}
					}
					
					@Override
					public void onFailure(int statusCode, String content, Throwable error) {
						// Undoes the page increment after a failed request.
						currentPage--;
					}
					
					// Only the footer spinner is stopped; the load dialog plays no part in paging.
					@Override
					public void onFinish() {
						// 结束上拉刷新
						mAbPullToRefreshView.onFooterLoadFinish();
					}
					
				});
			}
		});
		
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
