/*
 * Shows the signed-in user's favorites, posting getfavoritecontentlist with type class and the
 * userid stored in shared preferences to the content handler. refreshTask turns each returned
 * article into a map with the keys itemsIcon, itemsTitle, itemsClick and itemsId, and puts the
 * maps in listData, which backs the ImageListAdapter. The first refresh runs from the load
 * dialog's onLoad callback, and the header drag runs it again. Footer loads go through
 * loadMoreTask, which builds entries in getList from mPhotoList, pageSize, total and currentPage,
 * then adds them to the field list in update.
 */
package com.garreza.activity;

import android.graphics.Color;
import android.os.Bundle;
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
import com.ab.task.AbTaskListListener;
import com.ab.task.AbTaskListener;
import com.ab.util.AbDialogUtil;
import com.ab.util.AbJsonUtil;
import com.ab.util.AbSharedUtil;
import com.ab.util.AbToastUtil;
import com.ab.view.pullview.AbPullToRefreshView;
import com.ab.view.titlebar.AbTitleBar;
import com.garreza.adapter.ImageListAdapter;
import com.garreza.model.ArticleInfo;
import com.talvalio.R;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives both pull-view callbacks: the header reloads favorites from the server, the footer runs
 * the list-building task.
 */
public class MyFavActivity extends AbActivity implements AbPullToRefreshView.OnHeaderRefreshListener,AbPullToRefreshView.OnFooterLoadListener{
	/**
	 * Target of loadMoreTask's appends; refreshTask fills listData instead.
	 */
	private List<Map<String,Object>> list = null;
	private AbPullToRefreshView mAbPullToRefreshView = null;
	private ListView mListView = null;
	private int currentPage = 1;//当前页
	/**
	 * Icon URLs read by index 0 to pageSize-1 in getList.
	 */
	private ArrayList<String> mPhotoList = new ArrayList<String>();//图片URL列表
	private ImageListAdapter myListViewAdapter = null;
	/**
	 * Cap on entries: getList adds a map only while list.size() plus the maps built so far is
	 * below total.
	 */
	private int total = 50;//模拟服务器的数据量
	/**
	 * Entries per built page; with currentPage 2 and pageSize 15 the titles run from 16 to 30.
	 */
	private int pageSize = 15;//分页大小
	private AbLoadDialogFragment mDialogFragment = null;
	
	private AbHttpUtil httpUtil;
	/**
	 * Maps backing the adapter; refreshTask clears and refills this list in place.
	 */
	private List<Map<String, Object>> listData = null;
	List<ArticleInfo> articleList;
	List<ArticleInfo> articleList1;
	private List<ArticleInfo> mList;
	private List<ArticleInfo> topList;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//设置布局内容
		setAbContentView(R.layout.activity_myfav);
		
		this.httpUtil = AbHttpUtil.getInstance(this);
		
		//获取标题栏
		AbTitleBar mAbTitleBar = this.getTitleBar();
		mAbTitleBar.setTitleText("我的收藏");
		//设置左侧返回键 
		mAbTitleBar.setLogo(R.drawable.button_selector_back);
		mAbTitleBar.setTitleBarBackgroundColor(Color.parseColor("#EE3A8C"));//设置标题栏的背景色
		mAbTitleBar.setTitleTextMargin(10, 0, 0, 0);
		
		mAbPullToRefreshView = (AbPullToRefreshView)findViewById(R.id.mPullRefreshView);
		mListView = (ListView)findViewById(R.id.mListView);
		mAbPullToRefreshView.setOnHeaderRefreshListener(this);
		mAbPullToRefreshView.setOnFooterLoadListener(this);
		//设置进度条的样式
		mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
		mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));

	    listData = new ArrayList<Map<String,Object>>();
	    //使用自定义的ImageListAdapter来展现图片跟文字
		myListViewAdapter = new ImageListAdapter(this,listData,
			R.layout.item_list,new String[] {"itemsIcon","itemsTitle","itemsClick" },new int[] {R.id.itemsIcon,R.id.itemsTitle,R.id.itemsText});

		mListView.setAdapter(myListViewAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				
				
			
		
			}
		});
		// The load dialog's onLoad runs the first refreshTask; each refresh path calls loadFinish
		// on it.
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
		
		// This progress dialog is removed at the start of update, before the request is posted, so
		// it does not wait for the response.
		AbDialogUtil.showProgressDialog(this, 0, "正在刷新...");
		AbTask mAbTask = AbTask.newInstance();
		AbTaskItem item = new AbTaskItem();
		item.setListener(new AbTaskListener() {
			@Override
			public void update() {

				AbDialogUtil.removeDialog(MyFavActivity.this);
				AbRequestParams params = new AbRequestParams();
				params.put("action", "getfavoritecontentlist");
				params.put("type", "class");
				params.put("userid", AbSharedUtil.getString(MyFavActivity.this, "userid"));
				String urlString = "http://api.app.example/ContentHandler.ashx";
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
							// The server's tip is toasted before res is checked, so it shows on
							// success and rejection alike.
							AbToastUtil.showToast(MyFavActivity.this, tip);
							
							if(res.equalsIgnoreCase("True")){
							articleList1 = (List<ArticleInfo>) AbJsonUtil.fromJson(jsonObject1.getString("favoritecontentlist"),  
									new TypeToken<ArrayList<ArticleInfo>>() {}); 
							
							
							// Cleared on any result whose res is "True", even when the favorites
							// list is empty.
							listData.clear();
							if(articleList1!=null&&articleList1.size()>0){
								Map<String, Object> salesMap2;
								for (int i=0;i<articleList1.size();i++)
						        {salesMap2 = new HashMap<String, Object>();
						          // String.replace swaps every ".com" for ".cn", so "x.com/p.jpg"
						          // becomes "x.cn/p.jpg".
						          salesMap2.put("itemsIcon", articleList1.get(i).getImg_url().replace(".com", ".cn"));
						          salesMap2.put("itemsTitle", articleList1.get(i).getTitle());
						          salesMap2.put("itemsClick", articleList1.get(i).getClick());
						          salesMap2.put("itemsId", articleList1.get(i).getId());
						          
						          listData.add(salesMap2);
						        }		
								
								
								myListViewAdapter.notifyDataSetChanged();
								articleList1.clear();
							}
								
							}
							// onFinish is empty, so the dialog and header are closed here, in the
							// catch block and in onFailure.
							mDialogFragment.loadFinish();
							// 结束下拉刷新
							mAbPullToRefreshView.onHeaderRefreshFinish();
						} catch (JSONException e) {
							
							e.printStackTrace();
							mDialogFragment.loadFinish();
							mAbPullToRefreshView.onHeaderRefreshFinish();
							// A malformed body closes the loaders and shows an alert instead of
							// the toast.
							AbDialogUtil.showAlertDialog(MyFavActivity.this, "解析数据失败");
						}
					}
					
					@Override
					public void onFailure(int statusCode, String content, Throwable error) {
						mDialogFragment.loadFinish();
						mAbPullToRefreshView.onHeaderRefreshFinish();
					}
					
					@Override
					public void onFinish() {
						
					}
					
				});
			}
		});
		mAbTask.execute(item);
		
	}
	public void loadMoreTask(){
		
		AbTask mAbTask = new AbTask();
		AbTaskItem item = new AbTaskItem();

		item.setListener(new AbTaskListListener() {
			@Override
			public void update(List<?> list) {
				// Receives the list getList returned.
				List<Map<String,Object>> mList =(List<Map<String,Object>>) list;

				if(mList!=null&&mList.size()>0){
					MyFavActivity.this.list.addAll(mList);
					myListViewAdapter.notifyDataSetChanged();
					// Cleared after its maps are copied into list.
					mList.clear();
				}
				
				// 结束上拉刷新
				mAbPullToRefreshView.onFooterLoadFinish();
				
			}

			@Override
			public List<?> getList() {
				List<Map<String, Object>> mList = null;
				try {
					
					// Advanced before the page is built; the catch block steps it back if building
					// throws.
					currentPage = currentPage + 1;
					
					// Waits one second before building the page; an interruption lands in the
					// catch below.
					Thread.sleep(1000); 
					
					mList = new ArrayList<Map<String,Object>>();
					
					Map<String,Object> map;
					for (int i = 0; i < pageSize; i++) {
						map = new HashMap<String,Object>();
						map.put("itemsIcon", mPhotoList.get(i));
						// Running number is (currentPage-1)*pageSize+(i+1); on page 2 the first
						// entry is 16.
						map.put("itemsTitle","item上拉" + ((currentPage-1)*pageSize+(i+1)));
						map.put("itemsText", "item上拉..." + ((currentPage-1)*pageSize+(i+1)));
						
						if(MyFavActivity.this.list.size()+mList.size()<total){
							mList.add(map);
						}
					}
				
				} catch (Exception e) {
					// Rolls back the page, drops any partial maps and toasts the error with
					// showToastInThread.
					currentPage =  currentPage - 1;
					mList.clear();
					AbToastUtil.showToastInThread(MyFavActivity.this, e.getMessage());
				} 
			
				return mList;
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
