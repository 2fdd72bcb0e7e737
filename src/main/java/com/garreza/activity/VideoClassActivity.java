/*
 * Shows a paged grid of videos fetched from a remote handler, and opens a tapped video in
 * InternetVideoActivity when the login and VIP flags in shared preferences allow it. onCreate
 * binds the grid to a VideoGridAdapter backed by mList, then shows a load dialog whose onLoad
 * callback runs the first refreshTask. Pulling down calls refreshTask, which resets pageNo to 1
 * and replaces the grid's items; pulling up calls loadMoreTask, which advances pageNo and appends.
 * Both post action "getclassvideolist" with the shared pageNo and parse the "classarticlelist"
 * array into articleList before copying it into mList.
 */
package com.garreza.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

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
import com.ab.util.AbSharedUtil;
import com.ab.util.AbToastUtil;
import com.ab.view.pullview.AbPullToRefreshView;
import com.ab.view.titlebar.AbTitleBar;
import com.garreza.adapter.VideoGridAdapter;
import com.garreza.model.ArticleInfo;
import com.talvalio.R;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频分类
 */
public class VideoClassActivity extends AbActivity implements  AbPullToRefreshView.OnHeaderRefreshListener,AbPullToRefreshView.OnFooterLoadListener{
	private List<Map<String, Object>> list=null;
	private AbPullToRefreshView mAbPullToRefreshView = null;	
	private GridView gd_video = null;
	private AbTitleBar mAbTitleBar = null;
	
	private AbHttpUtil httpUtil ;
	
	/**
	 * Backing list of the grid adapter; it is only changed in place with clear and addAll, so the
	 * adapter keeps seeing the same instance.
	 */
	List<ArticleInfo> mList;
	
	VideoGridAdapter videoAdapter;
	
	private AbLoadDialogFragment mDialogFragment = null;
	
	/**
	 * Holds the page parsed from the last successful response; it is replaced on each parse and
	 * emptied once its items are copied into mList.
	 */
	List<ArticleInfo> articleList;
	
	/**页码. */
	int pageNo=1;
	
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.activity_videoclass);
		
		httpUtil = AbHttpUtil.getInstance(this);

		mAbTitleBar = getTitleBar();
		mAbTitleBar.setTitleText("理财课程");
		mAbTitleBar.setLogo(R.drawable.button_selector_back);
		mAbTitleBar.setTitleBarBackgroundColor(Color.parseColor("#EE3A8C"));
		mAbTitleBar.setTitleTextMargin(10, 0, 0, 0);
		 //初始化控件
	    gd_video = (GridView)this.findViewById(R.id.gd_video);
	    mAbPullToRefreshView = (AbPullToRefreshView)this.findViewById(R.id.mPullRefreshView);
	    mAbPullToRefreshView.setOnHeaderRefreshListener(this);
	    mAbPullToRefreshView.setOnFooterLoadListener(this);
		
		
		
		articleList = new ArrayList<ArticleInfo>();
		mList = new ArrayList<ArticleInfo>();
		// The adapter keeps a reference to mList, so later changes show up after
		// notifyDataSetChanged.
		videoAdapter = new VideoGridAdapter(this, mList);
		gd_video.setAdapter(videoAdapter);
		    
		videoAdapter.notifyDataSetChanged();
		
		// 初始化加载对话框
		mDialogFragment = AbDialogUtil.showLoadDialog(this, R.drawable.ic_load, "查询中,请等一小会");
		// The first fetch starts from the dialog's onLoad callback, not directly in onCreate; the
		// response handlers close the dialog with loadFinish.
		mDialogFragment.setAbDialogOnLoadListener(new AbDialogFragment.AbDialogOnLoadListener() {

			@Override
			public void onLoad() {
				refreshTask();
			}
		});
		
		gd_video.setOnItemClickListener(new AdapterView.OnItemClickListener(){
		   public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3){
			   
			   // Access rule: when logged in, an item whose isfree is "1" opens only if isVip is
			   // not "0"; when not logged in, any isfree "1" item is refused with a toast. Every
			   // other item opens. Example: logged in, isfree "1", isVip "1" opens the video.
			   if(AbSharedUtil.getBoolean(getApplicationContext(), "isLogin", false)){
				   
				   Log.e("mList.get(arg2).getIsFree()", mList.get(arg2).getIsfree());
				   
				   if(mList.get(arg2).getIsfree().equals("1") && AbSharedUtil.getString(getApplicationContext(), "isVip").equalsIgnoreCase("0")){
					   AbToastUtil.showToast(getApplicationContext(), "需要开通VIP才能查看");
						}else{
							Intent intent= new Intent(VideoClassActivity.this, InternetVideoActivity.class);
				    		// InternetVideoActivity receives the video source under "ID" and the
				    		// title under "name".
				    		intent.putExtra("ID", mList.get(arg2).getVideo_src());
				    		intent.putExtra("name", mList.get(arg2).getTitle());
				    		startActivity(intent);	
						}
			   }else{
				   if(mList.get(arg2).getIsfree().equals("1")){
					   AbToastUtil.showToast(getApplicationContext(), "请先登陆，并且需要开通VIP才能查看");
				   }else{
					   Intent intent= new Intent(VideoClassActivity.this, InternetVideoActivity.class);
			    		intent.putExtra("ID", mList.get(arg2).getVideo_src());
			    		intent.putExtra("name", mList.get(arg2).getTitle());
			    		startActivity(intent);   
				   }
			   }
		   }
		  }
		 );
			
	}

	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		//加载数据
		loadMoreTask();
	}

	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		//加载数据
		refreshTask();
	}
	
	
	
	/**
	 * 更新任务
	 */
	public void refreshTask(){
		
		// The page is reset before the task is queued, but update() reads pageNo only when it
		// runs, so it sends whatever value the field holds at that moment.
		pageNo = 1;
		
		final AbTask mAbTask = AbTask.newInstance();
		//向任务池中添加一个任务
		AbTaskItem item = new AbTaskItem();
		item.setListener(new AbTaskListener() {
			
			@Override
			public void update() {
				
				AbRequestParams params = new AbRequestParams();
				params.put("action", "getclassvideolist");
				params.put("pageindex", String.valueOf(pageNo));
				
				String urlString ="http://api.service.example/PrivateHandler.ashx";

				httpUtil.post(urlString, params, new AbStringHttpResponseListener(){

					@Override
					public void onSuccess(int statusCode, String content) {
						try 
						{
							JSONObject jsonObject = new JSONObject(content);
							String tip = (String) jsonObject.get("tip");
							
							// Items are read only when "res" equals "True" in any case; otherwise
							// the grid keeps its current items.
							if (((String) jsonObject.get("res")).equalsIgnoreCase("True")) {
								
								
								articleList = (List<ArticleInfo>) AbJsonUtil.fromJson(jsonObject.getString("classarticlelist"),
										new TypeToken<ArrayList<ArticleInfo>>() {
										});
								
								// Clearing happens only on a successful "res", so an empty page
								// empties the grid.
								mList.clear();
								Log.e("articleList", String.valueOf(articleList == null ? 0 : articleList.size()));
								if (articleList !=null && articleList.size() >0) {
									mList.addAll(articleList);
									
									videoAdapter.notifyDataSetChanged();
									
									// addAll has already copied the element references into mList,
									// so emptying articleList leaves the grid's items in place.
									articleList.clear();
								}
							}
							// The load dialog is closed here on success and in the catch block
							// when the JSON can't be parsed.
							mDialogFragment.loadFinish();
							
						} catch (JSONException e) 
						{
							e.printStackTrace();
							mDialogFragment.loadFinish();
						}
						
					}

					@Override
					public void onStart() {
						
					}

					@Override
					public void onFinish() {
						// Ends the pull-down refresh state; it runs after both success and
						// failure.
						mAbPullToRefreshView.onHeaderRefreshFinish();
					}

					@Override
					public void onFailure(int statusCode, String content,
							Throwable error) {
						mDialogFragment.loadFinish();
						AbToastUtil.showToast(getApplicationContext(), "加载失败");
					}
				});	
			}
		});
		//设置成功、失败加载等事件监听后，直接执行
		mAbTask.execute(item);
	}
	
	/**
	 * 更加多任务
	 */
	public void loadMoreTask(){
		
		// The page advances before the request is sent, and onFailure rolls it back. Example:
		// after page 3, the request asks for 4; if it fails, pageNo returns to 3, so the next
		// pull-up asks for 4 again.
		pageNo = pageNo +1;
		
		final AbTask mAbTask = AbTask.newInstance();
		//向任务池中添加一个任务
		AbTaskItem item = new AbTaskItem();
		item.setListener(new AbTaskListener() {
			
			@Override
			public void update() {
				
				AbRequestParams params = new AbRequestParams();
				params.put("action", "getclassvideolist");
				params.put("pageindex", String.valueOf(pageNo));
				
				String urlString ="http://api.service.example/PrivateHandler.ashx";

				httpUtil.post(urlString, params, new AbStringHttpResponseListener(){

					@Override
					public void onSuccess(int statusCode, String content) {
						try 
						{
							JSONObject jsonObject = new JSONObject(content);
							String tip = (String) jsonObject.get("tip");
							
							if (((String) jsonObject.get("res")).equalsIgnoreCase("True")) {
								
								
								articleList = (List<ArticleInfo>) AbJsonUtil.fromJson(jsonObject.getString("classarticlelist"),
										new TypeToken<ArrayList<ArticleInfo>>() {
										});
								Log.e("articleList", String.valueOf(articleList == null ? 0 : articleList.size()));
								if (articleList !=null && articleList.size() >0) {
									// Unlike refreshTask, new items are appended without clearing,
									// so the pages accumulate in order.
									mList.addAll(articleList);
									
									videoAdapter.notifyDataSetChanged();
									
									articleList.clear();
								}
							}
							mDialogFragment.loadFinish();
							
						} catch (JSONException e) 
						{
							e.printStackTrace();
						}
						
					}

					@Override
					public void onStart() {
						
					}

					@Override
					public void onFinish() {
						// Ends the pull-up loading state after both success and failure.
						mAbPullToRefreshView.onFooterLoadFinish();
					}

					@Override
					public void onFailure(int statusCode, String content,
							Throwable error) {
						pageNo = pageNo -1;
					}
				});	
			}
		});
		//设置成功、失败加载等事件监听后，直接执行
		mAbTask.execute(item);
	}
	
	
	
	@Override
	protected void onResume() {
		super.onResume();
	
		
	}
	@Override
	public void onPause()
	{
		super.onPause();
	
	}

}
