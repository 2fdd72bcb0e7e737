/*
 * Builds a screen with a three-entry shortcut grid, a three-page sliding ad banner and a grid of
 * checker entries, then fills the banner and the checker grid from one POST request. onCreateView
 * sets up the views, adapters and click handlers, and it registers a load listener. When
 * AbFragment fires that listener, refreshTask sends the request from an AbTask. When the reply's
 * res field is True, ad images and titles go into the banner pages and classData3 is rebuilt from
 * the checker list; both the checker grid's adapter and its click handler read classData3. Any
 * reply that parses shows the content view one second later, and a failed request shows the retry
 * view.
 */
package com.garreza.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.fragment.AbFragment;
import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.image.AbImageLoader;
import com.ab.task.AbTask;
import com.ab.task.AbTaskItem;
import com.ab.task.AbTaskListener;
import com.ab.util.AbJsonUtil;
import com.ab.util.AbToastUtil;
import com.ab.view.sliding.AbSlidingPlayView;
import com.garreza.activity.AskActivity;
import com.garreza.activity.CheckerDetailActivity;
import com.garreza.activity.QuickTelActivity;
import com.garreza.activity.TodaySeeActivity;
import com.garreza.adapter.Adapter_GridView;
import com.garreza.adapter.CheckerAdapter;
import com.garreza.model.Ad;
import com.garreza.model.UserInfo;
import com.talvalio.R;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：分享页Fragment，包含功能入口、广告轮播和列表
 * 
 * */
@SuppressLint({ "NewApi", "ValidFragment" })
public class FragmentMyShare extends AbFragment{

	private static final String TAG="FragmentDayLine";
	// Rows for the shortcut grid, each a map with a classname key; onCreateView fills it with
	// three entries in the order that the grid click handler checks.
	private List<HashMap<String, Object>> classData1;
	// Rows for the checker grid, with classid, imgurl and classname keys. CheckerAdapter and the
	// grid click handler both hold this same list object, so refreshTask clears and refills it in
	// place instead of assigning a new list.
	private List<HashMap<String, Object>> classData3;
	// Icons for the shortcut grid, matched to classData1 by index; position 0 pairs icon_question
	// with the first entry.
	private int[] pic_path_classify1 = {
			R.drawable.icon_question,R.drawable.icon_hospital,R.drawable.icon_tel
			};
	private GridView gd_share1,gd_share3;
	Adapter_GridView adapter_GridView_classify1;
	CheckerAdapter adapter_GridView_classify3;
	
	//图片加载类
	AbImageLoader mAbImageLoader = null;
	private AbHttpUtil httpUtil = null;
	
	ImageView imgview_salong,imgview_spclass,img_notice;
	
	// Image slots of the banner pages: mPlayImage sits on the first page added, mPlayImage1 on the
	// second and mPlayImage2 on the third; the TextViews below follow the same order.
	ImageView mPlayImage;
	ImageView mPlayImage1;
	ImageView mPlayImage2;
	
	TextView mPlayText;
	TextView mPlayText1;
	TextView mPlayText2;
	
	AbSlidingPlayView mSlidingPlayView;
	
	AbSlidingPlayView spview_sq = null;
	
	/** 广告集合. */
	List<Ad> adlist;
	List<UserInfo> checkerlist;
	
	public String url;
	
	@Override
	public View onCreateView(LayoutInflater mInflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = mInflater.inflate(R.layout.activity_myshare, container,
				false);
		
		// 初始化图片下载类
		mAbImageLoader = AbImageLoader.newInstance(getActivity());
        httpUtil = AbHttpUtil.getInstance(getActivity());
		//类别图标
		imgview_salong = (ImageView)view.findViewById(R.id.imgview_salong); //沙龙
		imgview_spclass = (ImageView)view.findViewById(R.id.imgview_spclass); //视频课程
		
		
		classData1 = new ArrayList<HashMap<String, Object>>();
		classData3 = new ArrayList<HashMap<String, Object>>();
		
		// 免费提问,今日义诊,快速通话
		gd_share1 = (GridView)view.findViewById(R.id.gd_share1); //我要分享
		gd_share3 = (GridView)view.findViewById(R.id.gd_share3);
		
		//android:selector==@null
		gd_share1.setSelector(new ColorDrawable(Color.TRANSPARENT));
		
		HashMap<String, Object> salesMap1 = new HashMap<String, Object>();
		HashMap<String, Object> salesMap2 = new HashMap<String, Object>();
		HashMap<String, Object> salesMap3 = new HashMap<String, Object>();
		
		salesMap1.put("classname", "免费提问");
		salesMap2.put("classname", "今日义诊");
		salesMap3.put("classname", "快速通话");
		
		classData1.add(salesMap1);
		classData1.add(salesMap2);
		classData1.add(salesMap3);
		
		// The adapter gets the icon array and the three rows, and they line up by position.
		adapter_GridView_classify1 = new Adapter_GridView(this.getActivity(),
				pic_path_classify1, classData1);
		adapter_GridView_classify3 = new CheckerAdapter(this.getActivity(),
				classData3);
		gd_share1.setAdapter(adapter_GridView_classify1);
		gd_share3.setAdapter(adapter_GridView_classify3);
		
		adapter_GridView_classify1.notifyDataSetChanged();
		adapter_GridView_classify3.notifyDataSetChanged();
		
		//广告轮播
    	mSlidingPlayView = (AbSlidingPlayView)view.findViewById(R.id.mAbSlidingPlayView);
    	
        // Each banner page comes from a separate inflation of the same layout, so the three pages
        // hold their own image and text views.
        final View mPlayView = mInflater.inflate(R.layout.play_view_item,null);
        mPlayImage = (ImageView)mPlayView.findViewById(R.id.mPlayImage);
        mPlayText = (TextView)mPlayView.findViewById(R.id.mPlayText);
        final View mPlayView1 = mInflater.inflate(R.layout.play_view_item,null);
        mPlayImage1 = (ImageView)mPlayView1.findViewById(R.id.mPlayImage);
        mPlayText1 = (TextView)mPlayView1.findViewById(R.id.mPlayText);
        final View mPlayView2 = mInflater.inflate(R.layout.play_view_item,null);
        mPlayImage2 = (ImageView)mPlayView2.findViewById(R.id.mPlayImage);
        mPlayText2 = (TextView)mPlayView2.findViewById(R.id.mPlayText);
        
        // 设置获取的图标距离父控件的对齐方式
        mSlidingPlayView.setNavHorizontalGravity(Gravity.RIGHT);
        
        // The order of these addView calls sets the page positions 0, 1 and 2, and the ad-filling
        // code in refreshTask depends on that order.
        mSlidingPlayView.addView(mPlayView);
        mSlidingPlayView.addView(mPlayView1);
        mSlidingPlayView.addView(mPlayView2);
       
        //点击事件
        mSlidingPlayView.setOnItemClickListener(new AbSlidingPlayView.AbOnItemClickListener() {
            @Override
            public void onClick(int position) {
            	
            	// A tap on a banner page only shows a toast with the page position.
            	AbToastUtil.showToast(getActivity(), "点击"+position);

            }
        });
        //改变监听事件
        mSlidingPlayView.setOnPageChangeListener(new AbSlidingPlayView.AbOnChangeListener() {
			@Override
			public void onChange(int position) {
				// Each page change also shows a toast with the new position.
				AbToastUtil.showToast(getActivity(), "改变"+position);

			}
		});
        
        // 我要分享按钮
        gd_share1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// arg2 is the grid position in classData1 order: 0 opens AskActivity, 1 opens
				// TodaySeeActivity and 2 opens QuickTelActivity; any other position does nothing.
				if(arg2==0)
				{
					//免费提问
					Intent intent = new Intent(getActivity(), AskActivity.class);
					Bundle bundle3 = new Bundle();
					// Of the three shortcuts, only this one passes an extra: pubsort set to true.
					bundle3.putBoolean("pubsort", true);
					intent.putExtras(bundle3);
					startActivity(intent);
				}
				else if(arg2==1)
				{
					// 今日义诊
					Intent intent = new Intent(getActivity(), TodaySeeActivity.class);
					startActivity(intent);
				}
				else if(arg2==2)
				{
					// 快速通话
					Intent intent = new Intent(getActivity(), QuickTelActivity.class);
					startActivity(intent);
				}
			}
		});
        
        gd_share3.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent(getActivity(), CheckerDetailActivity.class);
				
				Bundle bundle1 = new Bundle();
				// Reads the classid of the tapped row, which refreshTask copied from
				// UserInfo.getUserId(); the cast needs that stored value to be a String.
				bundle1.putString("uid", (String) classData3.get(arg2).get("classid"));
				intent.putExtras(bundle1);
				startActivity(intent);
			}
		});
        
     // 设置页面刷新和加载监听器
  		setAbFragmentOnLoadListener(new AbFragmentOnLoadListener() {

  			// The first data fetch starts from this AbFragment callback; nothing else in this
  			// class calls refreshTask.
  			@Override
  			public void onLoad() {
  				// 第一次的刷新数据
  				refreshTask();
  			}
  		});
        
		return view;
	}
	
	// 设置相应资源(可根据需求重写)
	@Override
	public void setResource() {
		// AbFragment shows these icons and messages in its loading and retry views.
		setLoadDrawable(R.drawable.ic_load);
		setLoadMessage("正在查询,请稍候");
		setRefreshDrawable(R.drawable.ic_refresh);
		setRefreshMessage("请求出错，请重试");
	}
	
	// 刷新任务
	public void refreshTask() {
		// The POST is issued from the update callback of an AbTask item, and its results arrive
		// through the response listener below.
		AbTask mAbTask = AbTask.newInstance();
		AbTaskItem item = new AbTaskItem();
		item.setListener(new AbTaskListener() {

			@Override
			public void update() {

				// 准备请求的参数
				AbRequestParams params = new AbRequestParams();

				// 执行方法
				params.put("action", "getprivateindex");

				// 执行URL
				String urlString = "http://api.service.example/PrivateHandler.ashx";

				httpUtil.post(urlString, params, new AbStringHttpResponseListener() {
					@Override
					public void onStart() {
					}

					/**
					 * SUCCESS正常结束
					 */
					@Override
					public void onSuccess(int statusCode, String content) {
						// If tip or res is missing, get throws JSONException; the rest of the
						// block is then skipped, including the delayed showContentView.
						try {
							JSONObject result = new JSONObject(content);
		 					String tip = (String) result.get("tip");
							String res = (String) result.get("res");
							// The server's tip is shown as a toast for every reply that parses,
							// whether res is True or not.
							AbToastUtil.showToast(getActivity(), tip);
							// The comparison ignores case, so True, true and TRUE all count as
							// success.
							if (res.equalsIgnoreCase("True")) {
								
								//广告列表
								adlist = (List<Ad>) AbJsonUtil.fromJson(result.getString("adlist"), new TypeToken<ArrayList<Ad>>() {});
								// Ads fill the pages starting from the last ad: one ad goes to
								// page 0; with two ads, ad 0 goes to page 1 and ad 1 to page 0;
								// with three ads, ads 0, 1 and 2 go to pages 1, 2 and 0. For any
								// other count, no branch matches and the banner stays as it was.
								if(adlist!=null&&adlist.size()>0)
								{
									for (int i = 0; i < adlist.size(); i++) {
										if(adlist.size()==1)
										{
											// Every .com substring in the image URL is replaced
											// with .cn before the loader fetches the image.
											mAbImageLoader.display(mPlayImage, adlist.get(0).getImg_url().replace(".com", ".cn"));
											mPlayText.setText(adlist.get(0).getTitle());
										}
										else if(adlist.size()==2)
										{
											mAbImageLoader.display(mPlayImage1, adlist.get(0).getImg_url().replace(".com", ".cn"));
											mPlayText1.setText(adlist.get(0).getTitle());
											
											mAbImageLoader.display(mPlayImage, adlist.get(1).getImg_url().replace(".com", ".cn"));
											mPlayText.setText(adlist.get(1).getTitle());
										}
										else if(adlist.size()==3)
										{
											mAbImageLoader.display(mPlayImage1, adlist.get(0).getImg_url().replace(".com", ".cn"));
											mPlayText1.setText(adlist.get(0).getTitle());
											
											mAbImageLoader.display(mPlayImage2, adlist.get(1).getImg_url().replace(".com", ".cn"));
											mPlayText2.setText(adlist.get(1).getTitle());
											
											mAbImageLoader.display(mPlayImage, adlist.get(2).getImg_url().replace(".com", ".cn"));
											mPlayText.setText(adlist.get(2).getTitle());
										}

									}

								} 
								
								//checker列表
								checkerlist = (List<UserInfo>) AbJsonUtil.fromJson(result.getString("checkerlist"), new TypeToken<ArrayList<UserInfo>>() {});
								// The rows are cleared before refilling, so a refresh replaces the
								// checker grid's rows instead of appending to them.
								classData3.clear();
								if (checkerlist != null && checkerlist.size() > 0) {
									for(int i=0;i<checkerlist.size();i++){
										HashMap<String, Object> salesMap1 = new HashMap<String, Object>();
										 
										salesMap1.put("classid", checkerlist.get(i).getUserId());
										// The avatar URL gets the same .com to .cn replacement as
										// the ad images.
										salesMap1.put("imgurl", checkerlist.get(i).getAvatar().replace(".com", ".cn"));
										salesMap1.put("classname", checkerlist.get(i).getNickName());
										
										classData3.add(salesMap1);
									}
									adapter_GridView_classify3.notifyDataSetChanged();
									// checkerlist is cleared only after its values have been
									// copied into new maps in classData3, so the grid rows keep
									// their data.
									checkerlist.clear();
								}
								
							}
							
							// The content view replaces the loading view 1000 ms later, whether
							// res was True or not; the Handler posts to the looper of the thread
							// that runs onSuccess.
							Handler mHandler = new Handler();
							mHandler.postDelayed(new Runnable() {
								public void run() {
									showContentView();
								}
							}, 1000);
							
						} catch (JSONException e) {
								e.printStackTrace();
						}
					}
					/**
					 * FAILURE结束
					 */
					@Override
					public void onFailure(int statusCode, String content,
							Throwable error) {
						// A failed request shows AbFragment's retry view, with the message set in
						// setResource.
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
		});
		// Running the item is the only place the fetch starts; until then the banner pages and the
		// checker grid stay as onCreateView left them.
		mAbTask.execute(item);
		
	}
	
	
	
	
}
