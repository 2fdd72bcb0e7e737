/*
 * Shows the user's notices in a pull-to-refresh list with paging. onCreateContentView sets up the
 * list, the adapter and the listeners. Both the AbFragment load callback and a header pull call
 * refreshTask, which requests notices for the stored userid and replaces the contents of mList. A
 * footer pull calls loadMoreTask, which increments currentPage, sends it as pageindex and appends
 * the reply to mList. mList is the one list that the adapter and the item click handler share, so
 * both tasks change it in place.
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
import com.ab.util.AbJsonUtil;
import com.ab.util.AbSharedUtil;
import com.ab.view.pullview.AbPullToRefreshView;
import com.garreza.activity.NoticeContentActivity;
import com.garreza.adapter.NoticesAdapter;
import com.garreza.model.Notices;
import com.talvalio.R;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息通知信息
 * 
 * */
@SuppressLint({ "NewApi", "ValidFragment" })
public class FragmentNotice extends AbFragment{
	
	private Activity mActivity = null;
	// Holds the notices parsed from one reply; they are copied into mList and the list is then
	// cleared.
	private List<Notices> noticeList = null;
	private AbPullToRefreshView mAbPullToRefreshView = null;
	private ListView mListView = null;
	// Page last requested: refreshTask resets it to 1, loadMoreTask increments it before each
	// request, and it is decremented again when that reply cannot be parsed.
	private int currentPage = 1;
	private NoticesAdapter myListViewAdapter = null;
	private int total = 50;
    private int pageSize = 5;
    private AbHttpUtil httpUtil = null;
    
    // The rows the list shows; the adapter and the click handler both index into this list.
    private List<Notices> mList;
    
    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        
    	        // 创建view
    	        mActivity = getActivity();
    	        View view = inflater.inflate(R.layout.activity_moneylist, null);
    	        
    	        //这里可以findView初始项目中所需控件
    	        mAbPullToRefreshView = (AbPullToRefreshView)view.findViewById(R.id.mPullRefreshView);
    			// The pull view's header and footer listeners below drive refreshTask and
    			// loadMoreTask.
    			mListView = (ListView)view.findViewById(R.id.mListView);

    			//设置监听器
    			mAbPullToRefreshView.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {
    				
    				@Override
    				public void onHeaderRefresh(AbPullToRefreshView view) {
    					refreshTask();
    				}
    			});
    			mAbPullToRefreshView.setOnFooterLoadListener(new AbPullToRefreshView.OnFooterLoadListener() {
    				
    				@Override
    				public void onFooterLoad(AbPullToRefreshView view) {
    					loadMoreTask();
    				}
    			});
    			//设置进度条的样式
    			mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
    			mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));

    			//使用自定义的Adapter
    			mList = new ArrayList<Notices>();
    			noticeList = new ArrayList<Notices>();
    			// The three view ids are the row views that NoticesAdapter fills for each notice.
    			myListViewAdapter = new NoticesAdapter(mActivity, mList,
    					R.layout.item_notices,
    	                new int[] { R.id.itemsSaTitle,R.id.txt_isread,
    	            			R.id.itemsSaTime}); 		
    			mListView.setAdapter(myListViewAdapter);
    			
    			//列表项点击事件
                mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

        			@Override
        			public void onItemClick(AdapterView<?> parent, View view,
        					int position, long id) {

        				Intent intent = new Intent(getActivity(), NoticeContentActivity.class);
        				
        				Bundle bundle1 = new Bundle();
        				// The position indexes mList directly, and the link and id of the tapped
        				// notice go to the detail screen as url and noticeid.
        				bundle1.putString("url", mList.get(position).getLink_url());
        				bundle1.putString("noticeid", mList.get(position).getId());
        				
        				intent.putExtras(bundle1);
        				startActivity(intent);
        			}
        		});
                
                
                setAbFragmentOnLoadListener(new AbFragmentOnLoadListener() {

    				// The first load runs the same refresh as a header pull.
    				@Override
    				public void onLoad() {
    					// 第一次的刷新数据
    					refreshTask();
    				}
    			});
                
                httpUtil = AbHttpUtil.getInstance(mActivity);
    	        return view;
    }
    
    // 设置相应资源(可根据需求重写)
  	@Override
  	public void setResource() {
  		setLoadDrawable(R.drawable.ic_load);
  		setLoadMessage("正在查询,请稍候");
  		setRefreshDrawable(R.drawable.ic_refresh);
  		setRefreshMessage("请求出错，请重试");
  	}

    // 刷新任务
  	public void refreshTask() {
  				// Resetting to page 1 means the next loadMoreTask asks for page 2; refresh itself
  				// sends no pageindex.
  				currentPage = 1;
  				// 准备请求的参数
  				AbRequestParams params = new AbRequestParams();

  				// 执行方法
  				params.put("action", "getnotice");

  				// UserId
  				params.put("userid", AbSharedUtil.getString(getActivity(), "userid"));
  				
  				// 执行URL
  				String urlString = "http://api.service.example/NoticeHandler.ashx";

  				httpUtil.post(urlString, params, new AbStringHttpResponseListener() {
  					@Override
  					public void onStart() {
  					}

  					/**
  					 * SUCCESS正常结束
  					 */
  					@Override
  					public void onSuccess(int statusCode, String content) {
  						try {
  							// If tip or res is missing, get throws JSONException, and the catch
  							// below ends the header refresh and shows the retry view.
  							JSONObject result = new JSONObject(content);
  		 					String tip = (String) result.get("tip");
  							String res = (String) result.get("res");
  							if (res.equalsIgnoreCase("True")) {
  								
  								//通知集合
  								noticeList = (List<Notices>) AbJsonUtil.fromJson(result.getString("Notices"), new TypeToken<ArrayList<Notices>>() {});
  								// The list is emptied and the adapter is told at once, so a reply
  								// with no notices leaves an empty list instead of old rows.
  								mList.clear();
  								myListViewAdapter.notifyDataSetChanged();
  								if (noticeList != null && noticeList.size() > 0) {
  			    					mList.addAll(noticeList);
  									myListViewAdapter.notifyDataSetChanged();
  									// noticeList is cleared only after addAll has copied its items
  									// into mList.
  									noticeList.clear();
  								}	
  								
  								//加载完后通知
  								mAbPullToRefreshView.onHeaderRefreshFinish();
  								// The content view appears three seconds later, and only when res
  								// was True; other replies show the retry view.
  								Handler mHandler = new Handler();
  								mHandler.postDelayed(new Runnable() {
  									public void run() {
  										showContentView();
  									}
  								}, 3000);
  								
  							} else {
  								mAbPullToRefreshView.onHeaderRefreshFinish();
  								showRefreshView();
  							}
  						} catch (JSONException e) {
  								e.printStackTrace();
  								// Whether the reply is a non-True res or cannot be parsed, the
  								// header spinner is stopped before the retry view appears.
  								mAbPullToRefreshView.onHeaderRefreshFinish();
  								showRefreshView();
  						}
  					}
  					/**
  					 * FAILURE结束
  					 */
  					@Override
  					public void onFailure(int statusCode, String content,
  							Throwable error) {
  						// A failed request shows the retry view and leaves mList unchanged.
  						showRefreshView();

  					}
  					/**
  					 * FINISH最后结束
  					 */
  					@Override
  					public void onFinish() {

  					}
  				});
  	}
  	
    //加载更多

  	public void loadMoreTask() {
  				// The page number is incremented before the request: after a refresh, the first
  				// footer pull asks for pageindex 2 and the next asks for 3.
  				currentPage++;
  				// 准备请求的参数
  				AbRequestParams params = new AbRequestParams();

  				// 执行方法
  				params.put("action", "getnotice");

  				// pageindex
  				params.put("pageindex", String.valueOf(currentPage));

  				// UserId
  				params.put("userid", AbSharedUtil.getString(getActivity(), "userid"));
  				
  				// 执行URL
  				String urlString = "http://api.service.example/NoticeHandler.ashx";

  				httpUtil.post(urlString, params, new AbStringHttpResponseListener() {
  					@Override
  					public void onStart() {
  					}

  					/**
  					 * SUCCESS正常结束
  					 */
  					@Override
  					public void onSuccess(int statusCode, String content) {
  						try {
  							JSONObject result = new JSONObject(content);
  		 					String tip = (String) result.get("tip");
  							String res = (String) result.get("res");
  							// Rows are appended only when res is True; any other res leaves mList
  							// unchanged.
  							if (res.equalsIgnoreCase("True")) {
  								
  								//通知集合
  								noticeList = (List<Notices>) AbJsonUtil.fromJson(result.getString("Notices"), new TypeToken<ArrayList<Notices>>() {});
  								// Appended to the pages already shown.
  								myListViewAdapter.notifyDataSetChanged();
  								if (noticeList != null && noticeList.size() > 0) {
  			    					// The new page's notices go after the existing rows; for
  			    					// example, 5 rows shown plus 5 returned gives 10.
  			    					mList.addAll(noticeList);
  									myListViewAdapter.notifyDataSetChanged();
  									noticeList.clear();
  								}	
  								
  								//加载完后通知
  								mAbPullToRefreshView.onFooterLoadFinish();
  								// The same three-second delay as in refresh, before the content
  								// view is shown.
  								Handler mHandler = new Handler();
  								mHandler.postDelayed(new Runnable() {
  									public void run() {
  										showContentView();
  									}
  								}, 3000);
  								
  							}
  						} catch (JSONException e) {
  								e.printStackTrace();
  								// When the reply cannot be parsed, the increment is undone, so the
  								// next footer pull asks for the same page again.
  								currentPage--;
  								mAbPullToRefreshView.onFooterLoadFinish();
  						}
  					}
  					/**
  					 * FAILURE结束
  					 */
  					@Override
  					public void onFailure(int statusCode, String content,
  							Throwable error) {
  						// A failed request shows the retry view without changing currentPage.
  						showRefreshView();

  					}
  					/**
  					 * FINISH最后结束
  					 */
  					@Override
  					public void onFinish() {

  					}
  				});
  	}


	
}
