/*
 * Shows one article category as a scrolling list with an image carousel above it. The category id
 * comes from the fragment arguments, and onCreateContentView builds the views and wires the
 * pull-to-refresh, row-click, banner-click and first-load listeners. refreshTask posts page 1 and
 * rebuilds the carousel from "toplist" and the rows from "downlist". loadMoreTask asks for the
 * next page and appends its "downlist" to the same rows. Both tasks share pageindex, listData, the
 * adapter and httpUtil, so onCreateContentView must run before either one.
 */
package com.garreza.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.fragment.AbFragment;
import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.image.AbImageLoader;
import com.ab.util.AbJsonUtil;
import com.ab.util.AbSharedUtil;
import com.ab.util.AbToastUtil;
import com.ab.view.pullview.AbPullToRefreshView;
import com.ab.view.sliding.AbSlidingPlayView;
import com.garreza.activity.ClassDetailActivity;
import com.garreza.adapter.ChannelAdapter;
import com.garreza.model.Article;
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
 * The ValidFragment suppression permits the one-argument constructor; when the system re-creates
 * the fragment it uses the no-argument constructor, and only the argument Bundle carries classid
 * across.
 */
@SuppressLint({ "NewApi", "ValidFragment" })
public class FragmentChannel extends AbFragment{

    private Activity mActivity = null;
    private List<Article> mList = null;
    private AbPullToRefreshView mAbPullToRefreshView = null;
    private ListView mListView = null;
    private ChannelAdapter myListViewAdapter = null;
    // Row maps shown by ChannelAdapter; both tasks change this same instance in place and never
    // reassign it, because the adapter was built around it.
    private List<Map<String,Object>> listData = null;
    // Page last requested, starting at 1; refreshTask resets it to 1 and loadMoreTask increments
    // it before posting.
    private int pageindex=1;
    private String classid;
    private AbSlidingPlayView mSlidingPlayView;
    // Three banner pages inflated from one item layout; refreshTask adds one, two or three of them
    // depending on how many top articles arrive.
    View mPlayView;
    View mPlayView1;
    View mPlayView2;
    
    private ImageView mPlayImage1;
    private ImageView mPlayImage2;
    private ImageView mPlayImage3;
    
    private TextView mPlayText1;
    private TextView mPlayText2;
    private TextView mPlayText3;
    // Banner articles from the last successful refresh, in page order, so banner position n maps
    // to entry n.
    private List<ArticleInfo> topList;
    private List<ArticleInfo> articleList;
    // Scratch list for each parsed "downlist", cleared once its entries have been copied into
    // listData.
    private List<ArticleInfo> articleList1;
    private AbImageLoader mAbImageLoader;
    private AbHttpUtil httpUtil;
 
    public FragmentChannel() {
	}

    // classid goes into the arguments as well as the field; onCreateContentView reads it back from
    // the arguments.
    public FragmentChannel(String classid) {
    	this.classid = classid;
    	Bundle args = new Bundle();
    	args.putString("classid", classid);
    	setArguments(args);
	}
    
    @Override
    public void onResume() {
        // Autoplay runs only while the fragment is resumed; onPause stops it again.
        mSlidingPlayView.startPlay();
        super.onResume();
    }


    @Override
    public void onPause() {
        mSlidingPlayView.stopPlay();
        super.onPause();
    }
    
    /**
     * 获取当前内容视图
     * @return
     */
    @Override
	public View onCreateContentView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState)
	{
    	// Arguments must have been set, as the one-argument constructor does, or getArguments
    	// returns null here.
    	classid = getArguments().getString("classid");
    	mAbImageLoader = AbImageLoader.newInstance(getActivity());
        mActivity = getActivity();    
        View view=inflater.inflate(R.layout.fragment_class_channel_tabitem, null);
        listData = new ArrayList<Map<String,Object>>();
       //首页广告
        mSlidingPlayView = (AbSlidingPlayView) view.findViewById(R.id.mAbSlidingPlayView);
        //添加第一屏广告界面
        mPlayView = inflater.inflate(R.layout.play_view_item, null);
        // Each banner page keeps its own image and text references, so refreshTask can fill them
        // without looking the views up again.
        mPlayImage1 = (ImageView)mPlayView.findViewById(R.id.mPlayImage);
        mPlayText1 = (TextView)mPlayView.findViewById(R.id.mPlayText);
      //添加第一屏广告界面1
      	mPlayView1 = inflater.inflate(R.layout.play_view_item, null);
      	mPlayImage2 = (ImageView)mPlayView1.findViewById(R.id.mPlayImage);
      	mPlayText2 = (TextView)mPlayView1.findViewById(R.id.mPlayText);
      	//添加第一屏广告界面2
        mPlayView2 = inflater.inflate(R.layout.play_view_item, null);
        mPlayImage3 = (ImageView)mPlayView2.findViewById(R.id.mPlayImage);
        mPlayText3 = (TextView)mPlayView2.findViewById(R.id.mPlayText);
        
        //导航靠右显示
        mSlidingPlayView.setNavHorizontalGravity(Gravity.RIGHT);
       //添加点击监听
        mSlidingPlayView.setOnItemClickListener(new AbSlidingPlayView.AbOnItemClickListener(){
            @Override
            public void onClick(int position) {
            	// position indexes topList directly, which holds because pages are added in
            	// topList order.
            	Intent intent = new Intent(mActivity,
                        ClassDetailActivity.class);
            	   Bundle bundle = new Bundle();
    	            bundle.putString("articleId", topList.get(position).getId());
    	            intent.putExtras(bundle);
                startActivity(intent);
            }

        });
        mSlidingPlayView.startPlay();
        
        mAbPullToRefreshView = (AbPullToRefreshView) view.findViewById(R.id.mPullRefreshView);
        mListView = (ListView)view.findViewById(R.id.mListView);
        // Pulling down reloads page 1 through refreshTask; pulling up fetches the next page
        // through loadMoreTask.
        mAbPullToRefreshView.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(AbPullToRefreshView view) {
            	refreshTask();
            }
        });
        mAbPullToRefreshView.setOnFooterLoadListener(new AbPullToRefreshView.OnFooterLoadListener(){
			@Override
			public void onFooterLoad(AbPullToRefreshView view) {
				loadMoreTask();
			}
            
        });
        
        mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
        mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
        mList = new ArrayList<Article>();
        // The adapter receives listData itself, so later in-place changes followed by
        // notifyDataSetChanged update the rows.
        myListViewAdapter = new ChannelAdapter(getActivity(), listData);
        mListView.setAdapter(myListViewAdapter);
        //添加点击监听
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            	
            	Intent intent;
                // A row whose isfree is "1" needs a logged-in user whose isVip preference is not
                // "0"; other rows always open. Example: logged in, isVip "0", isfree "1" gives a
                // toast; isVip "1" opens the detail screen; logged out with isfree "1" gives a
                // toast asking to log in and get VIP.
                if(AbSharedUtil.getBoolean(getActivity(), "isLogin", false)){
                	if(listData.get(position).get("isfree").equals("1"))
                	{
                		String isVip=AbSharedUtil.getString(getActivity(), "isVip");
                		if(isVip.equalsIgnoreCase("0"))
                		{
                			AbToastUtil.showToast(getActivity(), "需要开通VIP才能查看");
                		}else
                		{
                			intent = new Intent(mActivity,
                    				ClassDetailActivity.class);
                    			   Bundle bundle = new Bundle();
                    	            // The detail screen gets the article id and link URL stored
                    	            // under the keys that both tasks fill.
                    	            bundle.putString("articleId", (String) listData.get(position).get("itemsId"));
                    	            bundle.putString("linkurl", (String) listData.get(position).get("linkurl"));
                    	            intent.putExtras(bundle);
                    	            startActivity(intent);
                		}
                	}else
                	{
                		intent = new Intent(mActivity,
                				ClassDetailActivity.class);
                			   Bundle bundle = new Bundle();
                	            bundle.putString("articleId", (String) listData.get(position).get("itemsId"));
                	            bundle.putString("linkurl", (String) listData.get(position).get("linkurl"));
                	            intent.putExtras(bundle);
                	            startActivity(intent);
                	}
                }else
                {
                	if(listData.get(position).get("isfree").equals("1")){
                		
            			AbToastUtil.showToast(getActivity(), "请先登陆，并且需要开通VIP才能查看");
                	}else
            		{
            			intent = new Intent(mActivity,
            				ClassDetailActivity.class);
            			   Bundle bundle = new Bundle();
            	            bundle.putString("articleId", (String) listData.get(position).get("itemsId"));
            	            bundle.putString("linkurl", (String) listData.get(position).get("linkurl"));
            	            intent.putExtras(bundle);
            	            startActivity(intent);
            		}
                    }
            }

        });
        

        // First-load hook: refreshTask runs 500 ms after onLoad fires, posted through a Handler
        // bound to the calling thread's looper.
        setAbFragmentOnLoadListener(new AbFragmentOnLoadListener(){
			@Override
			public void onLoad() {
				new Handler().postDelayed(new Runnable() {
					@Override  
					public void run() {
						 refreshTask();
					}
				}, 500);
			}
            
        });
      //Http请求的工具类
        httpUtil= AbHttpUtil.getInstance(mActivity);
        return view;
	}
	
    
    @Override
    public void setResource(){
        // Icon and message for the loading view ("querying, please wait") and for the retry view
        // ("request error, please retry") that showRefreshView brings up.
        setLoadDrawable(R.drawable.ic_load);
        setLoadMessage("正在查询,请稍候");
        setRefreshDrawable(R.drawable.ic_refresh);
        setRefreshMessage("请求出错，请重试");
    }
  
    
    /**
     * 描述：下拉刷新的任务.
     */
    public void refreshTask(){
    	// 刷新时从第一页重新加载
    	pageindex = 1;
    	 // Sends the category id with page 1; the reply must be JSON whose "res" string equals
    	 // "True" ignoring case, or nothing on screen is updated.
    	 AbRequestParams params = new AbRequestParams();
         params.put("action", "getclassarticleindex");
      	 params.put("classid", classid);
      	 params.put("pageindex", String.valueOf(pageindex));
      	 String urlString = "http://api.contentservice.example/ContentHandler.ashx";
      	 httpUtil.post(urlString,params,new AbStringHttpResponseListener() {
			 @Override
			 public void onStart() {
				 
			 }
			 @Override
			 public void onSuccess(int statusCode, String content) {				 	
				try {
					JSONObject result = new JSONObject(content);
					String s=(String) result.get("tip");
					if(((String)result.get("res")).equalsIgnoreCase("True"))
					{
						// Pages are removed first so each refresh starts from an empty carousel.
						// One top article fills page one, two fill pages one and two, and three or
						// more fill all three while ignoring entries past index 2.
						topList=(List<ArticleInfo>) AbJsonUtil.fromJson(result.getString("toplist"), new TypeToken<ArrayList<ArticleInfo>>() {});
						mSlidingPlayView.removeAllViews();
						if(topList.size()>0)
						{
							if(topList.size()==1)
							{
								 // String.replace swaps every ".com" in the image URL for ".cn",
								 // e.g. "img.site.com/a.jpg" becomes "img.site.cn/a.jpg".
								 mAbImageLoader.display(mPlayImage1, topList.get(0).getImg_url().replace(".com", ".cn"));
								 mPlayText1.setText(topList.get(0).getTitle());
								 mSlidingPlayView.addView(mPlayView);
							}else if(topList.size()==2)
							{
								 mAbImageLoader.display(mPlayImage1, topList.get(0).getImg_url().replace(".com", ".cn"));
								 mPlayText1.setText(topList.get(0).getTitle());
								 
								 mAbImageLoader.display(mPlayImage2, topList.get(1).getImg_url().replace(".com", ".cn"));
								 mPlayText2.setText(topList.get(1).getTitle());
								 mSlidingPlayView.addView(mPlayView);
								 mSlidingPlayView.addView(mPlayView1);
							}else if(topList.size()>=3)
							{
								 mAbImageLoader.display(mPlayImage1, topList.get(0).getImg_url().replace(".com", ".cn"));
								 mPlayText1.setText(topList.get(0).getTitle());
								 
								 mAbImageLoader.display(mPlayImage2, topList.get(1).getImg_url().replace(".com", ".cn"));
								 mPlayText2.setText(topList.get(1).getTitle());
								 
								 mAbImageLoader.display(mPlayImage3, topList.get(2).getImg_url().replace(".com", ".cn"));
								 mPlayText3.setText(topList.get(2).getTitle());
								 mSlidingPlayView.addView(mPlayView);
								 mSlidingPlayView.addView(mPlayView1);
								 mSlidingPlayView.addView(mPlayView2);
							}
							
							Log.e("adlist.size", new StringBuilder(String.valueOf(topList.size())).toString());
						}
						
						// Unlike loadMoreTask, a refresh clears listData before copying in the
						// page-1 rows, so earlier pages are dropped.
						articleList1=(List<ArticleInfo>) AbJsonUtil.fromJson(result.getString("downlist"), new TypeToken<ArrayList<ArticleInfo>>() {});
						listData.clear();
						if(articleList1!=null&&articleList1.size()>0){
							for (int i=0;i<articleList1.size();i++){
								// One map per article: itemsText holds the comment count and
								// itemsClick the click count, while the row click handler reads
								// isfree, itemsId and linkurl.
								HashMap<String,Object> salesMap2 = new HashMap<String,Object>();
								salesMap2.put("itemsIcon", articleList1.get(i).getImg_url().replace(".com", ".cn"));
								salesMap2.put("itemsTitle", articleList1.get(i).getTitle());
								salesMap2.put("itemsText", articleList1.get(i).getComment_count());
								salesMap2.put("itemsId", articleList1.get(i).getId());
								salesMap2.put("isexp", articleList1.get(i).getIsExp());
								salesMap2.put("isfree", articleList1.get(i).getIsFree());
								salesMap2.put("itemsClick", articleList1.get(i).getClick());
								salesMap2.put("linkurl", articleList1.get(i).getLink_url());
								listData.add(salesMap2);
							}
							myListViewAdapter.notifyDataSetChanged();
							// Clearing the parsed list does not touch listData, which holds its
							// own maps.
							articleList1.clear();
						}
						// Swaps the loading view for the content view one second after a
						// successful reply.
						new Handler().postDelayed(new Runnable() {
							@Override  
							public void run() {
								 
								showContentView();
							}
						},1000);
					}
					
				} catch (JSONException e) {
					// A missing key such as "res" or "toplist", or text that is not JSON, lands
					// here and shows the retry view.
					e.printStackTrace();
					showRefreshView();
				}
			 }
			 
			 @Override
			 public void onFinish() {				 
				 // Ends the pull-down indicator once the request completes.
				 mAbPullToRefreshView.onHeaderRefreshFinish();
				 
			 }
			 @Override
			 public void onFailure(int statusCode, String content,
					 Throwable error) {
			             showRefreshView();
			 	}
     });		
    }
    
    
    /**
     * 描述：上滑加载更多的任务.
     */
    public void loadMoreTask(){
    	// Incremented before the request, so with pages 1 and 2 loaded the next pull-up asks for
    	// page 3; only a JSON parse error rolls it back.
    	pageindex++;
    	AbRequestParams params = new AbRequestParams();
        params.put("action", "getclassarticleindex");
     	 params.put("classid", classid);
     	 params.put("pageindex", String.valueOf(pageindex));
     	 String urlString = "http://api.contentservice.example/ContentHandler.ashx";
     	 httpUtil.post(urlString,params,new AbStringHttpResponseListener() {
			 @Override
			 public void onStart() {
				 
			 }
			 @Override
			 public void onSuccess(int statusCode, String content) {				 	
				try {
					JSONObject result = new JSONObject(content);
					String s=(String) result.get("tip");
					if(((String)result.get("res")).equalsIgnoreCase("True"))
					{
						// Rows are appended after those already loaded, and toplist is not read,
						// so the carousel keeps what the last refresh set.
						articleList1=(List<ArticleInfo>) AbJsonUtil.fromJson(result.getString("downlist"), new TypeToken<ArrayList<ArticleInfo>>() {});
						
						if(articleList1!=null&&articleList1.size()>0){
							for (int i=0;i<articleList1.size();i++){
								HashMap<String,Object> salesMap2 = new HashMap<String,Object>();
								salesMap2.put("itemsIcon", articleList1.get(i).getImg_url().replace(".com", ".cn"));
								salesMap2.put("itemsTitle", articleList1.get(i).getTitle());
								salesMap2.put("itemsText", articleList1.get(i).getComment_count());
								salesMap2.put("itemsId", articleList1.get(i).getId());
								salesMap2.put("isexp", articleList1.get(i).getIsExp());
								salesMap2.put("isfree", articleList1.get(i).getIsFree());
								salesMap2.put("itemsClick", articleList1.get(i).getClick());
								salesMap2.put("linkurl", articleList1.get(i).getLink_url());
								listData.add(salesMap2);
							}
							myListViewAdapter.notifyDataSetChanged();
							articleList1.clear();
						}
						
						mAbPullToRefreshView.onFooterLoadFinish();
						new Handler().postDelayed(new Runnable() {
							@Override  
							public void run() {
								 
								showContentView();
							}
						},1000);
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
					// Rolls the page back so the next pull-up asks for the same page again.
					pageindex--;
				}
			 }
			 
			 @Override
			 public void onFinish() {				 
				 mAbPullToRefreshView.onFooterLoadFinish();
				 
			 }
			 @Override
			 public void onFailure(int statusCode, String content,
					 Throwable error) {
			             // A failed request shows the retry view in place of the list.
			             showRefreshView();
			 	}
      });	
    }
}
