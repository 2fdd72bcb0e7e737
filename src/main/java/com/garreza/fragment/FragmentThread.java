/*
 * Shows forum threads in a staggered grid: the user's own threads when threadType is "mine",
 * favorite threads otherwise. refreshTask resets page to 1 and replaces the contents of
 * threadList, while loadMoreTask increments page and appends to it. Each one runs an AbTask whose
 * update posts the request, parses a JSON reply whose "res" must equal "True", and switches to the
 * content view one second later. threadList is the list the adapter was built with, so it is
 * changed in place and followed by notifyDataSetChanged. onResume, the base fragment's load
 * callback and a successful delThread all lead to refreshTask.
 */
package com.garreza.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.ab.fragment.AbAlertDialogFragment;
import com.ab.fragment.AbFragment;
import com.ab.fragment.AbLoadDialogFragment;
import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.image.AbImageLoader;
import com.ab.task.AbTask;
import com.ab.task.AbTaskItem;
import com.ab.task.AbTaskListener;
import com.ab.util.AbDialogUtil;
import com.ab.util.AbJsonUtil;
import com.ab.util.AbSharedUtil;
import com.ab.util.AbToastUtil;
import com.ab.view.pullview.AbPullToRefreshView;
import com.garreza.activity.ThreadContentActivity;
import com.garreza.adapter.ThreadGridAdapter;
import com.garreza.model.Thread;
import com.talvalio.R;
import com.bulletnoid.android.widget.StaggeredGridView.StaggeredGridView;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({ "NewApi", "ValidFragment" })
public class FragmentThread extends AbFragment {

    //获取上下文
    private Activity mActivity = null;
		
		
		private StaggeredGridView mGridView = null;

		// Scratch list holding one parsed page from the server; it is emptied once its elements
		// have been copied into threadList.
		List<Thread> mList;
		// Backing list shared with the adapter, assigned once in onCreateContentView and
		// afterwards only cleared or appended to, never replaced.
		List<Thread> threadList;
		private ThreadGridAdapter myGridViewAdapter = null;
		private AbHttpUtil httpUtil;
    private AbPullToRefreshView mAbPullToRefreshView;
    
    private AbLoadDialogFragment mDialogFragment = null;
    private AbImageLoader mAbImageLoader;

    //当前页
    int page = 1;
    
    // "mine" 为我的帖子，其他为收藏的帖子
    String threadType;

    // Used by the framework when it re-creates the fragment; threadType is then restored from the
    // arguments in onCreateContentView.
    public FragmentThread() {
    }

    // Stores the type both in the field and in the arguments bundle, so the value outlives
    // fragment re-creation.
    public FragmentThread(String threadType) {
    	this.threadType = threadType;
    	Bundle args = new Bundle();
    	args.putString("threadType", threadType);
    	setArguments(args);
    }
    
    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
    	// Reads threadType from the arguments each time the view is built, which is what lets the
    	// no-argument constructor work.
    	threadType = getArguments().getString("threadType");
    	mAbImageLoader = AbImageLoader.newInstance(getActivity());
			
			mActivity = this.getActivity();
			View view = inflater.inflate(R.layout.activity_mycard, null);
			mGridView = (StaggeredGridView) view.findViewById(R.id.staggeredGridView1);
			// set item margin
			mGridView.setItemMargin(10);
			// The adapter holds this exact list, so every later update must mutate it rather than
			// assign a new one.
			threadList = new ArrayList<Thread>();
			myGridViewAdapter = new ThreadGridAdapter(mActivity, threadList);
			mGridView.setAdapter(myGridViewAdapter);
			myGridViewAdapter.notifyDataSetChanged();
			
			// A plain Button serves as the grid header.
			Button headerBtn = new Button(mActivity);  
			mGridView.setHeaderView(headerBtn);
			LayoutInflater footerInflater = (LayoutInflater)mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View footerView = footerInflater.inflate(R.layout.layout_loading_footer, null);
			// The footer shows the loading layout at the bottom of the grid.
			mGridView.setFooterView(footerView);
			/*
			 * 长按事件
			 */
			mGridView.setOnItemLongClickListener(new StaggeredGridView.OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(StaggeredGridView parent,
									View view, final int position, long id) {
							AbAlertDialogFragment.AbDialogOnClickListener ab = new AbAlertDialogFragment.AbDialogOnClickListener() {
								@Override
								public void onPositiveClick() {
									// The position taken at long-press time indexes threadList
									// directly to find the thread to delete.
									delThread(threadList.get(position).getThreadId());
								}
								@Override
								public void onNegativeClick() {}
							};
							// Only the user's own threads offer deletion; a long press on a
							// favorite does nothing.
							if (threadType.equalsIgnoreCase("mine")) {
								AbDialogUtil.showAlertDialog(mActivity, "警告", "是否删除该帖子", ab);
							}
							// Returns false, so the long press is not reported as consumed.
							return false;
					}
			});
			
			// Fires when the grid scrolls to its end and fetches the next page.
			mGridView.setOnLoadmoreListener(new StaggeredGridView.OnLoadmoreListener() {
					@Override
					public void onLoadmore() {
						loadMoreTask();
					}
			});
			
			// 刷新
			setAbFragmentOnLoadListener(new AbFragment.AbFragmentOnLoadListener() {
				@Override
				public void onLoad() {
					// The base fragment's load callback always triggers a full reload from page 1.
					refreshTask();
				}
			});
			mGridView.setOnItemClickListener(new StaggeredGridView.OnItemClickListener() {

        @Override
        public void onItemClick(StaggeredGridView parent, View view,
                int position, long id) {

    			// Passes the tapped thread's threadId and sectionId to ThreadContentActivity.
    			String threadId = threadList.get(position).getThreadId();
    			Intent intent = new Intent(mActivity, ThreadContentActivity.class);
    			Bundle bundle = new Bundle();
    			bundle.putString("threadId", threadId);
    			bundle.putString("sectionId", threadList.get(position).getSectionId());
    			intent.putExtras(bundle);
    			
    			mActivity.startActivity(intent);
        }
			});
			
			// Every request goes through this shared client; the task callbacks use it after the
			// view has been created.
			httpUtil = AbHttpUtil.getInstance(mActivity);
			return view;

    }
    

    /**
     * 设置加载效果资源
     */
    @Override
    public void setResource() {
        // Configures the base fragment's loading and retry views; the retry message appears when a
        // refresh fails and showRefreshView is called.
        setLoadDrawable(R.drawable.ic_load);
        setLoadMessage("正在查询,请稍候");
        setRefreshDrawable(R.drawable.ic_refresh);
        setRefreshMessage("请求出错，请重试");
    }
    
    
    public void loadMoreTask() {
    	// Incremented before the request is sent. After a refresh leaves page at 1, the first
    	// load-more asks for pageindex 2.
    	page++;
    	
      AbTask mAbTask = AbTask.newInstance();
      AbTaskItem item = new AbTaskItem();
      item.setListener(new AbTaskListener() {
          @Override
          public void update() {
          	
          	// Clears any open dialog before the request goes out.
          	AbDialogUtil.removeDialog(mActivity);
         		
          	AbRequestParams params = new AbRequestParams();
          	
          	String urlString = null;
          	
          	// "mine" posts action getthreads to the user handler, and anything else posts
          	// getfavoritethreadlist to the bar handler; both send pageindex and the userid kept in
          	// shared preferences.
          	if (threadType.equalsIgnoreCase("mine")) {
            	urlString = "http://api.service.example/UserHandler.ashx";
            	params.put("action", "getthreads");
            	params.put("pageindex", String.valueOf(page));
            	params.put("userid", AbSharedUtil.getString(mActivity, "userid"));
          	} else {
            	params.put("action", "getfavoritethreadlist");
            	params.put("pageindex", String.valueOf(page));
            	params.put("userid", AbSharedUtil.getString(mActivity, "userid"));
            	urlString = "http://api.service.example/BarHandler.ashx";
          	}
          	
            httpUtil.post(urlString, params, new AbStringHttpResponseListener() {
        			@Override
        			public void onStart() {
        			}
        			
        	    @Override
        	    public void onFailure(int statusCode, String content, Throwable error) {
 
        	    	if (mDialogFragment != null) {
        	    		mDialogFragment.loadFinish();
        	    	}
        	    	// Rolls the counter back so the next load-more asks for the same page again.
        	    	page--;
        	    }

        	    @Override
        	    public void onSuccess(int statusCode, String content) {
        	    	try {
        	    		JSONObject result = new JSONObject(content);
        	    		// get plus a String cast means a missing "tip" or "res" key throws
        	    		// JSONException, which lands in the catch below.
        	    		String tip = (String)result.get("tip");
        	    		String res = (String)result.get("res");
        	    		
      	    			// The comparison ignores case, so "true" is accepted as well.
      	    			if (res.equalsIgnoreCase("True")) {
      	    				if(threadType.equalsIgnoreCase("mine")) {
      	    					// Own threads arrive under the key "Threads" and favorites under
      	    					// "FThreads".
      	    					mList =(List<Thread>)AbJsonUtil.fromJson(result.getString("Threads"),
      	    							new TypeToken<ArrayList<Thread>>(){});
      	    				} else {
     	    					mList =(List<Thread>)AbJsonUtil.fromJson(result.getString("FThreads"),
      	    							new TypeToken<ArrayList<Thread>>(){});
      	    				}
      	    				
      	    				// An empty or missing page leaves the grid untouched.
      	    				if(mList!=null&&mList.size()>0){
      	    					threadList.addAll(mList);
      	    					myGridViewAdapter.notifyDataSetChanged();
      	    					mList.clear();
      	    				}

      	    				// The Handler is bound to the thread that runs this callback and shows
      	    				// the content view after 1000 ms.
      	    				final Handler mHandler = new Handler();
      	    				mHandler.postDelayed(new Runnable() {
      	    						public void run() {
      	    							showContentView();
      	    						}
      	    				}, 1000L);
      	    			} 
        	    		
        	    	} catch (JSONException e) {
        	    		e.printStackTrace();
        	    		// A JSON error shows an alert instead of changing the list.
        	    		AbDialogUtil.showAlertDialog(mActivity, "解析数据失败");
        	    	}
        	    }

        			@Override
        			public void onFinish() {

        			}
            });
          }
      });
      
      mAbTask.execute(item);
  }

    
    @Override
    public void onResume() {
    	super.onResume();
    	// Each resume resets to the first page and reloads, so the grid is refreshed after
    	// returning from ThreadContentActivity.
    	page = 1;
    	refreshTask();
    }
    
    // Posts deletethread with the thread id and userid, shows the server's expmsg as a toast and
    // reloads from page 1 when res is "True".
    public void delThread(final String threadId) {
      AbTask mAbTask = AbTask.newInstance();
      AbTaskItem item = new AbTaskItem();
      item.setListener(new AbTaskListener() {
          @Override
          public void update() {
          	
          	AbDialogUtil.removeDialog(mActivity);
          	
          	String urlString = null;
        		AbRequestParams params = new AbRequestParams();
          	if (threadType.equalsIgnoreCase("mine")) {
            	urlString = "http://api.service.example/BarHandler.ashx";
            	params.put("action", "deletethread");
            	params.put("threadid", threadId);
            	params.put("userid", AbSharedUtil.getString(mActivity, "userid"));
          	}
          	
            httpUtil.post(urlString, params, new AbStringHttpResponseListener() {
        			@Override
        			public void onStart() {
        			}
        			
        	    @Override
        	    public void onFailure(int statusCode, String content, Throwable error) {
 
        	    	if (mDialogFragment != null) {
        	    		mDialogFragment.loadFinish();
        	    	}
        	    }

        	    @Override
        	    public void onSuccess(int statusCode, String content) {
        	    	try {
        	    		JSONObject result = new JSONObject(content);
        	    		String tip = (String)result.get("tip");
        	    		String res = (String)result.get("res");
        	    		String expmsg = (String)result.get("expmsg");
        	    		
        	    		// The toast appears before res is checked, so the server's message is
        	    		// shown whether or not the deletion succeeded.
        	    		AbToastUtil.showToast(mActivity, expmsg);
        	    		
      	    			if (res.equalsIgnoreCase("True")) {
      	    				// A successful deletion reloads the whole list, so the deleted thread
      	    				// disappears.
      	    				refreshTask();
      	    			} 
        	    		
        	    	} catch (JSONException e) {
        	    		e.printStackTrace();
        	    		AbDialogUtil.showAlertDialog(mActivity, "解析数据失败");
        	    	}
        	    }

        			@Override
        			public void onFinish() {
        			}
            });
        		
          }
      });
      mAbTask.execute(item);
    }
    
    /**
     * 刷新任务
     */
    public void refreshTask() {
    	// Reset synchronously before the task starts, so a later loadMoreTask continues from page
    	// 2.
    	page = 1;
      AbTask mAbTask = AbTask.newInstance();
      AbTaskItem item = new AbTaskItem();
      item.setListener(new AbTaskListener() {
          @Override
          public void update() {
          	
          	AbDialogUtil.removeDialog(mActivity);
         		
          	AbRequestParams params = new AbRequestParams();
          	
          	String urlString = null;
          	
          	if (threadType.equalsIgnoreCase("mine")) {
            	urlString = "http://api.service.example/UserHandler.ashx";
            	params.put("action", "getthreads");
            	params.put("pageindex", String.valueOf(page));
            	params.put("userid", AbSharedUtil.getString(mActivity, "userid"));
          	} else {
            	params.put("action", "getfavoritethreadlist");
            	params.put("pageindex", String.valueOf(page));
            	params.put("userid", AbSharedUtil.getString(mActivity, "userid"));
            	urlString = "http://api.service.example/BarHandler.ashx";
          	}
          	
            httpUtil.post(urlString, params, new AbStringHttpResponseListener() {
        			@Override
        			public void onStart() {
        			}
        			
        	    @Override
        	    public void onFailure(int statusCode, String content, Throwable error) {
        	    	if (mDialogFragment != null) {
        	    		mDialogFragment.loadFinish();
        	    	}
        	    	// Failure switches the base fragment to its retry view, which the configured
        	    	// load listener answers with another refresh.
        	    	showRefreshView();
        	    }

        	    @Override
        	    public void onSuccess(int statusCode, String content) {
        	    	try {
        	    		JSONObject result = new JSONObject(content);
        	    		String tip = (String)result.get("tip");
        	    		String res = (String)result.get("res");
        	    		
        	    		if (res.equalsIgnoreCase("True")) {
        	    			if(threadType.equalsIgnoreCase("mine")) {
        	    				mList =(List<Thread>)AbJsonUtil.fromJson(result.getString("Threads"),
        	    						new TypeToken<ArrayList<Thread>>(){});
        	    			} else {
      	    					mList =(List<Thread>)AbJsonUtil.fromJson(result.getString("FThreads"),
        	    						new TypeToken<ArrayList<Thread>>(){});
        	    			}
        	    			// Cleared before mList is checked, so an empty first page empties the
        	    			// grid.
        	    			threadList.clear();
        	    			if(mList!=null&&mList.size()>0){
        	    				threadList.addAll(mList);
      							mList.clear();
    						}
        	    			// Notified unconditionally, so clearing alone also updates the
        	    			// display.
        	    			myGridViewAdapter.notifyDataSetChanged();

        	    			final Handler mHandler = new Handler();
      	    				mHandler.postDelayed(new Runnable() {
      	    						public void run() {
      	    							showContentView();
      	    						}
      	    				}, 1000L);
        	    		} 
        	    		
        	    	} catch (JSONException e) {
        	    		e.printStackTrace();
        	    		AbDialogUtil.showAlertDialog(mActivity, "解析数据失败");
        	    	}
        	    }

        			@Override
        			public void onFinish() {
        			}
            });
            
          }
      });
      
      // The request is queued through AbTask, and the actual post happens in update.
      mAbTask.execute(item);
    	
    }
    
}
