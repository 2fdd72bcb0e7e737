/*
 * Lists users related to userId: the followed users when fanClass is "getfollowusers", and another
 * user list otherwise. fanClass is also sent as the request action and picks both the reply key
 * and the adapter. refreshTask posts to the user handler, copies the parsed users into mList and
 * notifies whichever adapter is attached. Pull-down on the header calls refreshTask, pulling up
 * the footer calls loadMoreTask, and tapping a row opens OtherUserActivity for that user.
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
import android.widget.AdapterView;
import android.widget.ListView;

import com.ab.fragment.AbFragment;
import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.model.AbResult;
import com.ab.util.AbFileUtil;
import com.ab.util.AbJsonUtil;
import com.ab.view.pullview.AbPullToRefreshView;
import com.garreza.activity.OtherUserActivity;
import com.garreza.adapter.FanListAdapter;
import com.garreza.adapter.ToFanListAdapter;
import com.garreza.model.Article;
import com.garreza.model.ArticleListResult;
import com.garreza.model.UserInfo;
import com.talvalio.R;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({ "NewApi", "ValidFragment" })
public class FragmentToFan extends AbFragment {	

  private Activity mActivity = null;
	
	// Backing list shared by both adapters; it is cleared and refilled in place, never reassigned
	// after creation.
	private List<UserInfo> mList;
	// Scratch list for the users parsed from one reply; it is emptied once copied into mList.
	private List<UserInfo> userList = null;

  private AbPullToRefreshView mAbPullToRefreshView = null;
  private ListView mListView = null;
	// Page counter; refreshTask resets it to 1 and loadMoreTask increments it.
	private int currentPage = 1;
	private FanListAdapter fanAdapter = null;
	private ToFanListAdapter myListViewAdapter = null;
	private AbHttpUtil httpUtil;
	private int total = 50;
	private int pageSize = 5;
	// Serves as the request action and decides which adapter is shown and which reply key is read.
	private String fanClass;
	private String userId;

  public FragmentToFan() {
  }

  // Both values also go into the arguments bundle, so they survive fragment re-creation.
  public FragmentToFan(String fanClass, String userId) {
  	this.fanClass = fanClass;
  	this.userId = userId;
  	Bundle args = new Bundle();
  	args.putString("fanClass", fanClass);
  	args.putString("userId", userId);
  	setArguments(args);
  }
  
	@Override
  public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
  	// Restores both values from the arguments each time the view is built.
  	fanClass = getArguments().getString("fanClass");
  	userId = getArguments().getString("userId");
  	
  	mActivity = this.getActivity();
		 
  	View view = inflater.inflate(R.layout.activity_moneylist, null);

    //获取自定义的下拉刷新控件
    mAbPullToRefreshView = (AbPullToRefreshView) view.findViewById(R.id.mPullRefreshView);
    //设置监听器
    mAbPullToRefreshView.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {
      @Override
      public void onHeaderRefresh(AbPullToRefreshView view) {
        // 下拉刷新
      	refreshTask();
      }
    });
    mAbPullToRefreshView.setOnFooterLoadListener(new AbPullToRefreshView.OnFooterLoadListener() {
      @Override
      public void onFooterLoad(AbPullToRefreshView view) {
        // 加载更多
      	loadMoreTask();
      }
    });
    // Both pull indicators use the same circular progress drawable.
    mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
    mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
    
  	mListView = (ListView)view.findViewById(R.id.mListView);
  	
  	mList = new ArrayList<UserInfo>();
  	userList = new ArrayList<UserInfo>();
  	
  	// Both adapters wrap the same mList, and only one of them is attached below.
  	fanAdapter = new FanListAdapter(mActivity, mList, fanClass);
  	myListViewAdapter = new ToFanListAdapter(mActivity, mList, fanClass);
  	
  	// The follow list uses ToFanListAdapter; every other fanClass uses FanListAdapter.
  	if (fanClass.equalsIgnoreCase("getfollowusers"))
  		mListView.setAdapter(myListViewAdapter);
  	else
  		mListView.setAdapter(fanAdapter);
  	
  	mListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
    		Intent intent = new Intent(FragmentToFan.this.getActivity(), OtherUserActivity.class);
    		Bundle bundle = new Bundle();
    		// The position indexes mList, the list both adapters display.
    		bundle.putString("userId", mList.get(position).getUserId());
    		intent.putExtras(bundle);
    		startActivity(intent);
			}
			
  	});
  	
    // The base fragment's load callback triggers a full refresh.
    setAbFragmentOnLoadListener(new AbFragment.AbFragmentOnLoadListener() {
			
			@Override
			public void onLoad() {
				refreshTask();
			}
		});

		httpUtil = AbHttpUtil.getInstance(mActivity);
  	
    return view;
  }

  /**
   * 设置加载效果资源
   */
  @Override
  public void setResource() {
      setLoadDrawable(R.drawable.ic_load);
      setLoadMessage("正在查询,请稍候");
      setRefreshDrawable(R.drawable.ic_refresh);
      setRefreshMessage("请求出错，请重试");
  }
  
  // When the page becomes visible for the follow list, the adapter is re-notified; the null check
  // covers calls that come before onCreateContentView has built the adapters.
  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {

  	super.setUserVisibleHint(isVisibleToUser);
  	
  	if (isVisibleToUser) {
  		
  		Log.e("test setUserVisibleHint ", "是否隐藏111111111111111");
  		
			if (fanClass.equalsIgnoreCase("getfollowusers")) {
				if(myListViewAdapter != null) {
					myListViewAdapter
							.notifyDataSetChanged();
					Log.e("test setUserVisibleHint ", "是否隐藏333333333333333");
				}
	    }
  	} else {
  		Log.e("test setUserVisibleHint ", "是否隐藏2222222222222222");
  	}
    
  }

  public void refreshTask() {
  	
  	// Resets paging so a later loadMoreTask starts again from page 2.
  	currentPage = 1;
  	
  	// 请求参数
  	AbRequestParams params = new AbRequestParams(); 
		// fanClass is sent unchanged as the action name, together with the target userId.
		params.put("action", fanClass);
		params.put("userid", userId); 
  	
		Log.e("fan userId ", userId);
		
  	String urlString = "http://api.service.example/UserHandler.ashx";
  	
  	httpUtil.post(urlString, params, new AbStringHttpResponseListener() {
			@Override
			public void onStart() {
			}
			
	    @Override
	    public void onFailure(int statusCode, String content, Throwable error) {
	    	// Failure switches to the base fragment's retry view.
	    	showRefreshView();
	    }

	    @Override
	    public void onSuccess(int statusCode, String content) {
	    	try {
	    		
	    		JSONObject result = new JSONObject(content);
	    		String tip = (String)result.get("tip");
	    		String res = (String)result.get("res");
	    		Log.e("onSuccess content ", content);
	    		if (res.equalsIgnoreCase("True")) {
    				
    				// "getfollowedusers" reads the "followedusers" array; every other class,
    				// "getfollowusers" included, reads "followusers".
    				if (fanClass.equalsIgnoreCase("getfollowedusers")) {
    					userList =(List<UserInfo>)AbJsonUtil.fromJson(result.getString("followedusers"),
    							new TypeToken<ArrayList<UserInfo>>(){});
    				} else {
    					userList =(List<UserInfo>)AbJsonUtil.fromJson(result.getString("followusers"),
    							new TypeToken<ArrayList<UserInfo>>(){});
    				}

	    			// Cleared before userList is checked, so an empty reply empties the displayed
	    			// list.
	    			mList.clear();
	    			if(userList!=null&&userList.size()>0){
	    				mList.addAll(userList);
							userList.clear();
						}
						// Notifies only the adapter that was attached in onCreateContentView.
						if (fanClass.equalsIgnoreCase("getfollowusers"))
							myListViewAdapter.notifyDataSetChanged();
						else
							fanAdapter.notifyDataSetChanged();
	  				// Ends the pull-down indicator, but only on this success path.
	  				mAbPullToRefreshView.onHeaderRefreshFinish();

	    			final Handler mHandler = new Handler();
	    			// Switches from the loading view to the content view after 1000 ms.
	    			mHandler.postDelayed(new Runnable() {
	    					public void run() {
	    						showContentView();
	    					}
	    			}, 1000L);
	    		} 
	    		
	    	} catch (JSONException e) {
	    		// A JSON error is only printed; the list keeps its previous contents.
	    		e.printStackTrace();
	    	}
	    }

			@Override
			public void onFinish() {
			}
  	});
  }
	
  public void loadMoreTask() {
  	
  	// Advanced before the request; sent as toPageNo together with a pageSize of 5.
  	currentPage++;
  	
  	AbRequestParams params = new AbRequestParams();

  	params.put("cityCode", "11");
  	params.put("pageSize", String.valueOf(pageSize));
  	params.put("toPageNo", String.valueOf(currentPage));
  	
  	// 数据取自本地 assets 文件
  	final String result = AbFileUtil.readAssetsByName(mActivity, "article_list.json","UTF-8");
  	
  	// 获取网络服务器数据
    String urlString="http://www.amsoft.cn/rss.php?";
    
	  httpUtil.get(urlString, params, new AbStringHttpResponseListener() {
	
		    @Override
		    public void onSuccess(int statusCode, String content) {
		      
		    	//创建返回结果对象
		    	AbResult abResult=new AbResult(result);
		    	
		    	//判断返回code是否成功
		    	if(abResult.getResultCode() > 0){
		    		ArticleListResult mArticleListResult = (ArticleListResult) AbJsonUtil.fromJson(result, ArticleListResult.class);
		    		List<Article> articleList = mArticleListResult.getItems();
		    		
		    		if(articleList!=null&&articleList.size()>0)   {
							myListViewAdapter.notifyDataSetChanged();
							articleList.clear();
						}
		  			// Ends the pull-up indicator.
		  			mAbPullToRefreshView.onFooterLoadFinish();
		      }
		    }

			@Override
			public void onStart() {
			}

			@Override
			public void onFinish() {
			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
			}
    });
    
  }
  
}
