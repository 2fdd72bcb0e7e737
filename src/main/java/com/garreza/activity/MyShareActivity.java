/*
 * Builds a screen with a title bar, three fixed shortcut tiles, an image carousel and a grid of
 * people loaded from a server. onCreate wires the views and click handlers, then shows a loading
 * dialog whose load callback calls refreshTask. refreshTask posts one request, and its success
 * handler fills the carousel from the returned ad list and refills classData3, which the second
 * grid's adapter reads. The success, parse-error and failure paths each end with loadFinish on
 * that dialog, and finish stops carousel autoplay.
 */
package com.garreza.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.activity.AbActivity;
import com.ab.fragment.AbDialogFragment;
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
import com.ab.view.sliding.AbSlidingPlayView;
import com.ab.view.titlebar.AbTitleBar;
import com.garreza.adapter.CheckerAdapter;
import com.garreza.adapter.GridViewAdapter;
import com.garreza.model.Ad;
import com.garreza.model.UserInfo;
import com.talvalio.R;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyShareActivity extends AbActivity {
	ImageView img_notice;
	
	private GridView gd_share1, gd_share3;
	private GridViewAdapter adapter_GridView_classify1;

	private CheckerAdapter adapter_GridView_classify3;
	private AbSlidingPlayView spview_sq=null;
	private AbSlidingPlayView mSlidingPlayView;
	/**
	 * Icons for the three shortcut tiles, in the same order as the three labels added to
	 * classData1 in onCreate, so tile 0 is the question icon, tile 1 the hospital icon and tile 2
	 * the tel icon.
	 */
	private int[] pic_path_classify1 = {R.drawable.icon_question,
			R.drawable.icon_hospital,R.drawable.icon_tel};// 图片资源路径
	private TextView txt_lookallxt;//查看全部信贴
	/**
	 * Fixed labels for the shortcut grid, one map per tile holding only a "classname" key.
	 */
	private List<HashMap<String, Object>> classData1;
	/**
	 * Rebuilt on every successful refresh, with one map per person holding the keys classid,
	 * imgurl, nickname and classname; the second grid's click handler reads "classid" by position.
	 */
	private List<HashMap<String, Object>> classData3;
	ImageView imgview_salong;
	ImageView imgview_spclass;
	private AbLoadDialogFragment mDialogFragment = null;
	private List<UserInfo> checkerlist;
	private List<Ad> adlist;
	
	
	/**
	 * Three prebuilt carousel pages; refreshTask fills one, two or three of them depending on how
	 * many ads arrive.
	 */
	View mPlayView;
	ImageView mPlayImage;
	TextView mPlayText;
	View mPlayView1;
	ImageView mPlayImage1;
	TextView mPlayText1;
	View mPlayView2;
	ImageView mPlayImage2;
	TextView mPlayText2;
	private final int COLUMNWIDTH = 40;
	private AbHttpUtil httpUtil;
	private AbImageLoader mAbImageLoader;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.activity_myshare);
		
		mAbImageLoader = AbImageLoader.newInstance(this);
		httpUtil = AbHttpUtil.getInstance(this);
		
		//获取Title Bar
        AbTitleBar mAbTitleBar = this.getTitleBar();
        mAbTitleBar.setTitleText("私人定制");
        mAbTitleBar.setLogo(R.drawable.button_selector_back);
        mAbTitleBar.setTitleBarBackgroundColor(Color.parseColor("#EE3A8C"));
        mAbTitleBar.setTitleTextMargin(10, 0, 0,0);
		mAbTitleBar.setTitleBarGravity(Gravity.CENTER_HORIZONTAL, Gravity.CENTER);

		// The notice icon is inflated on its own and added to the right side of the title bar,
		// where a click opens ChatListActivity.
		View notice_view = mInflater.inflate(R.layout.notice_view, null);
		img_notice = (ImageView)notice_view.findViewById(R.id.img_notice);
		img_notice.setBackgroundResource(R.drawable.icon_notice);
		mAbTitleBar.addRightView(notice_view);
		img_notice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyShareActivity.this, ChatListActivity.class);
				startActivity(intent);
			}
		});
		imgview_salong=(ImageView)findViewById(R.id.imgview_salong);
		imgview_spclass=(ImageView)findViewById(R.id.imgview_spclass);
		
		imgview_spclass.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyShareActivity.this, VideoClassActivity.class);
				startActivity(intent);
			}
		});

		imgview_salong.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyShareActivity.this, SaLongActivity.class);
				startActivity(intent);
			}
		});
		// Both lists exist before the adapters are built from them, and refreshTask refills
		// classData3 with clear and add rather than reassigning it, then notifies the adapter
		// built on it.
		classData1 = new ArrayList<HashMap<String, Object>>();
		classData3 = new ArrayList<HashMap<String, Object>>();

		gd_share1 = (GridView) findViewById(R.id.gd_share1);
		gd_share3= (GridView) findViewById(R.id.gd_share3);
		// Only the shortcut grid gets a transparent selector, so pressing a tile shows no
		// highlight.
		gd_share1.setSelector(new ColorDrawable(Color.TRANSPARENT));
		HashMap<String, Object> salesMap1 = new HashMap<String, Object>();//分类数组
		HashMap<String, Object> salesMap2 = new HashMap<String, Object>();//分类数组
		HashMap<String, Object> salesMap3 = new HashMap<String, Object>();//分类数组
		salesMap1.put("classname", "免费提问");
		salesMap2.put("classname", "找投顾");
		salesMap3.put("classname", "快速通话");
		classData1.add(salesMap1);
		classData1.add(salesMap2);
		classData1.add(salesMap3);
		// Built from the three-entry icon array and the three-entry label list.
		adapter_GridView_classify1 = new GridViewAdapter(MyShareActivity.this, pic_path_classify1, classData1);
		
		adapter_GridView_classify3 = new CheckerAdapter(MyShareActivity.this, classData3);
		gd_share1.setAdapter(adapter_GridView_classify1);
		gd_share3.setAdapter(adapter_GridView_classify3);
		adapter_GridView_classify1.notifyDataSetChanged();
		adapter_GridView_classify3.notifyDataSetChanged();
		//初始化移动播放控件
		mSlidingPlayView = (AbSlidingPlayView) this.findViewById(R.id.mAbSlidingPlayView);

		//加载轮播项布局
		mPlayView = mInflater.inflate(R.layout.play_view_item, null);
		mPlayImage = (ImageView) mPlayView.findViewById(R.id.mPlayImage);
		mPlayText = (TextView) mPlayView.findViewById(R.id.mPlayText);
		//加载轮播项布局
		mPlayView1 = mInflater.inflate(R.layout.play_view_item, null);
		mPlayImage1 = (ImageView) mPlayView1.findViewById(R.id.mPlayImage);
		mPlayText1 = (TextView) mPlayView1.findViewById(R.id.mPlayText);
		//加载轮播项布局
		mPlayView2 = mInflater.inflate(R.layout.play_view_item, null);
		mPlayImage2 = (ImageView) mPlayView2.findViewById(R.id.mPlayImage);
		mPlayText2 = (TextView) mPlayView2.findViewById(R.id.mPlayText);
		//设置导航点水平靠右
		mSlidingPlayView.setNavHorizontalGravity(Gravity.RIGHT);

		// Autoplay starts while the carousel is still empty; its pages are only added later,
		// inside refreshTask's success handler.
		mSlidingPlayView.startPlay();
		//设置item点击
		mSlidingPlayView
				.setOnItemClickListener(new AbSlidingPlayView.AbOnItemClickListener() {
					@Override
					public void onClick(int position) {

					}
				});
		mSlidingPlayView.setOnPageChangeListener(new AbSlidingPlayView.AbOnChangeListener(){

			@Override
			public void onChange(int position) {
			}

		});
		gd_share1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions follow the order of classData1: 0 opens AskActivity, 1 opens
				// TodaySeeActivity, 2 opens QuickTelActivity, and any other position does nothing.
				if(position==0)//提问
				{
					Intent intent_ask = new Intent(MyShareActivity.this, AskActivity.class);
					Bundle b= new Bundle();

					// AskActivity receives a "pubsort" flag set to true.
					b.putBoolean("pubsort", true);			
					intent_ask.putExtras(b);
					startActivity(intent_ask);
				}
				else if(position==1)//找投顾
				{
					Intent intent = new Intent(MyShareActivity.this, TodaySeeActivity.class);
					startActivity(intent);
				}
				else if(position==2)//快速通话
				{
					Intent intent = new Intent(MyShareActivity.this, QuickTelActivity.class);
					startActivity(intent);
				}
			}
		});
		gd_share3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
					Intent intent = new Intent(MyShareActivity.this, CheckerDetailActivity.class);
					Bundle b = new Bundle();
					// The position indexes classData3 directly, and the value stored under
					// "classid", the person's user id, is passed on as "uid".
					b.putString("uid", (String) classData3.get(position).get("classid"));
					intent.putExtras(b);
					startActivity(intent);
                              
			}
		});
		// 下载缓冲
		mDialogFragment = AbDialogUtil.showLoadDialog(this,
                R.drawable.ic_load, "查询中,请等一小会");
        // The refresh is started from the dialog's load callback, so the request begins only when
        // the dialog triggers onLoad.
        mDialogFragment.setAbDialogOnLoadListener(new AbDialogFragment.AbDialogOnLoadListener(){
            @Override
            public void onLoad() {
        		refreshTask();
            }
        });
	}

	/**
	 * 刷新任务
	 */
	public void refreshTask() {

		// The request is issued from the update callback of a one-item AbTask.
		AbTask mAbTask = AbTask.newInstance();
		AbTaskItem item = new AbTaskItem();
		item.setListener(new AbTaskListener() {

			@Override
			public void update() {
				AbRequestParams params = new AbRequestParams();
				params.put("action", "getprivateindex");
				String urlString = "http://api.service.example/PrivateHandler.ashx";
				httpUtil.post(urlString, params,
						new AbStringHttpResponseListener() {
							@Override
							public void onSuccess(int statusCode, String content) {
								try {
									JSONObject obj;
									obj = new JSONObject(content);
									String tip = (String) obj.get("tip");
									// Only "res" decides whether the lists are read; it is
									// compared case-insensitively, so "true" and "TRUE" both pass,
									// while any other value skips both lists but still reaches
									// loadFinish.
									String res = (String) obj.get("res");
									if (res
											.equalsIgnoreCase("True")) {
										//轮播图片
										adlist = AbJsonUtil.fromJson(obj.getString("adlist"),
												new TypeToken<ArrayList<Ad>>() {
												});
										// A null or empty ad list leaves the carousel as it was.
										if (adlist != null && adlist.size() > 0) {
								   		// For one to three ads the prebuilt pages are filled. With
								   		// three ads, ad 0 goes to mPlayView1, ad 1 to mPlayView2
								   		// and ad 2 to mPlayView, and the pages are added in the
								   		// order mPlayView, mPlayView1, mPlayView2.
								   		if(adlist.size()==1)
								   		{
								   			mAbImageLoader.display(mPlayImage,adlist.get(0).getImg_url().replace(".com", ".cn"));
											mPlayText.setText(adlist.get(0).getTitle());
									   		mSlidingPlayView.addView(mPlayView);
								   		}
								   		else if(adlist.size()==2)
								   		{
								   			mAbImageLoader.display(mPlayImage1,adlist.get(0).getImg_url().replace(".com", ".cn"));
											mPlayText1.setText(adlist.get(0).getTitle());
								   			mAbImageLoader.display(mPlayImage,adlist.get(1).getImg_url().replace(".com", ".cn"));
											mPlayText.setText(adlist.get(1).getTitle());
											mSlidingPlayView.addView(mPlayView);
											mSlidingPlayView.addView(mPlayView1);
								   		}
								   		else if(adlist.size()==3)
								   		{
								   			mAbImageLoader.display(mPlayImage1,adlist.get(0).getImg_url().replace(".com", ".cn"));
											mPlayText1.setText(adlist.get(0).getTitle());
								   			mAbImageLoader.display(mPlayImage2,adlist.get(1).getImg_url().replace(".com", ".cn"));
											mPlayText2.setText(adlist.get(1).getTitle());
								   			mAbImageLoader.display(mPlayImage,adlist.get(2).getImg_url().replace(".com", ".cn"));
											mPlayText.setText(adlist.get(2).getTitle());
											mSlidingPlayView.addView(mPlayView);
											mSlidingPlayView.addView(mPlayView1);
											mSlidingPlayView.addView(mPlayView2);
								   		}
								   		Log.e("adlist.size", adlist.size()+"");
								   		// The carousel is emptied here, including any page just
								   		// added above, and the loop then inflates one fresh page
								   		// per ad in list order. Four ads therefore give four
								   		// pages, with ad 0 first.
								   		mSlidingPlayView.removeAllViews();
								   			for (int i = 0; i < adlist.size(); i++) {
								   				//加载轮播项布局
								   				  View mPlayView = mInflater.inflate(R.layout.play_view_item, null);
												  ImageView mPlayImage = (ImageView) mPlayView.findViewById(R.id.mPlayImage);
												  TextView mPlayText = (TextView) mPlayView.findViewById(R.id.mPlayText);
											mPlayText.setText(adlist.get(i).getTitle());
										   		// String.replace swaps every occurrence of ".com" in
										   		// the image URL for ".cn" before the image loader
										   		// displays it.
										   		mAbImageLoader.display(mPlayImage,adlist.get(i).getImg_url().replace(".com", ".cn"));
										   	mSlidingPlayView.addView(mPlayView);
								   			}
								   	}
										// The people list is parsed whatever the ad list held,
										// because this step sits outside the ad-list check.
										checkerlist = AbJsonUtil.fromJson(obj.getString("checkerlist"),
												new TypeToken<ArrayList<UserInfo>>() {
												});
										// Clearing first keeps a second refresh from appending
										// duplicates; the list is emptied even when checkerlist
										// comes back null or empty.
										classData3.clear();
										if (checkerlist!=null&&checkerlist.size() > 0) {
											for (int i = 0; i < checkerlist.size(); i++) {
												HashMap<String, Object> salesMap1 = new HashMap<String, Object>();
												salesMap1.put("classid", checkerlist.get(i).getUserId());
												// The avatar URL gets the same ".com" to ".cn"
												// replacement as the carousel images.
												salesMap1.put("imgurl", checkerlist.get(i).getAvatar().replace(".com", ".cn"));
												salesMap1.put("nickname", checkerlist.get(i).getNickName());
												salesMap1.put("classname", checkerlist.get(i).getSectionName());
												classData3.add(salesMap1);
											}
											adapter_GridView_classify3.notifyDataSetChanged();
											// The parsed list is emptied once its fields have been
											// copied into new maps in classData3, which the grid
											// reads from then on.
											checkerlist.clear();
										}
									
										
									}
									
									// Reached whether or not res is "True", but not when parsing
									// throws; the catch and onFailure close the dialog then.
									mDialogFragment.loadFinish();
								} catch (JSONException e) {
									// A malformed body or a missing "tip", "res", "adlist" or
									// "checkerlist" key throws JSONException, which lands here.
									// Any pages or rows already added before the throw stay in
									// place.
									e.printStackTrace();
									mDialogFragment.loadFinish();
								}

							}

							@Override
							public void onStart() {
								
							}

							@Override
							public void onFinish() {
								
							}

							@Override
							public void onFailure(int statusCode, String content,
									Throwable error) {
								// On a failed request the dialog is closed and neither the
								// carousel nor classData3 is changed.
								mDialogFragment.loadFinish();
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

	/**
	 * Carousel autoplay is stopped before the activity finishes.
	 */
	@Override
	public void finish() {
		// 停止自动播放
		mSlidingPlayView.stopPlay();
		super.finish();
	}

}
