/*
 * Builds a home screen with three fixed shortcut tiles, two image buttons, a three-slide picture
 * carousel and a grid of checkers filled from the server. onCreateContentView wires the views and
 * registers refreshTask as the load callback of the AbFragment base. refreshTask sends one request
 * from a background task. Its success handler fills the carousel slides and rewrites classData3,
 * which backs both the checker grid adapter and that grid's click handler. A failed request
 * switches the base to its retry view, and a non-empty checker list switches it to the content
 * view one second later.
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
import com.garreza.activity.SaLongActivity;
import com.garreza.activity.QuickTelActivity;
import com.garreza.activity.TodaySeeActivity;
import com.garreza.activity.VideoClassActivity;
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

@SuppressLint({ "NewApi", "ValidFragment" })
public class FragmentShare extends AbFragment {
	private static final String TAG = "FragmentShare";
	// Rows for the shortcut grid, each holding only a "classname" key; filled once in
	// onCreateContentView and never changed afterwards.
	private List<HashMap<String, Object>> classData1;
	// Rows for the checker grid with keys "classid", "imgurl" and "classname". Each successful
	// refresh clears and refills it, and the grid click handler indexes it by position, so it must
	// stay in step with what the adapter shows.
	private List<HashMap<String, Object>> classData3;
	private GridView gd_share1;
	private GridView gd_share3;
	Adapter_GridView adapter_GridView_classify1;
	CheckerAdapter adapter_GridView_classify3;

	private AbHttpUtil httpUtil;
	
	// Icons for the shortcut grid, one per classData1 row in the same order; the adapter receives
	// both arrays, so a new tile needs an entry in each.
	private int[] pic_path_classify1 = { R.drawable.icon_question,
			R.drawable.icon_hospital, R.drawable.icon_tel };

	public String url;

	ImageView imgview_salong;
	ImageView imgview_spclass;

	AbImageLoader mAbImageLoader;

	// 播放图片对象
	AbSlidingPlayView mSlidingPlayView;
	// 播放图片的描述
	TextView mPlayText;
	ImageView mPlayImage;

	// 播放图片的描述
	TextView mPlayText1;
	ImageView mPlayImage1;
	// 播放图片的描述
	TextView mPlayText2;
	ImageView mPlayImage2;
	

	ImageView img_notice;

	AbSlidingPlayView spview_sq = null;
	
	// Lists parsed from the last successful response; checkerlist is emptied once its entries have
	// been copied into classData3.
	List<UserInfo> checkerlist;
	List<Ad> adlist;

	@Override
	public View onCreateContentView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_myshare, container,
				false);

		mAbImageLoader = AbImageLoader.newInstance(getActivity());
		httpUtil = AbHttpUtil.getInstance(getActivity());

		imgview_salong = (ImageView) view.findViewById(R.id.imgview_salong);
		imgview_spclass = (ImageView) view.findViewById(R.id.imgview_spclass);
		
		imgview_spclass.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getActivity(),VideoClassActivity.class);
				startActivity(intent);
			}
		});
		
		imgview_salong.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getActivity(),SaLongActivity.class);
				startActivity(intent);
			}
		});
		
		

		// 准备数据
		classData1 = new ArrayList<HashMap<String, Object>>();
		classData3 = new ArrayList<HashMap<String, Object>>();

		gd_share1 = (GridView) view.findViewById(R.id.gd_share1);
		gd_share3 = (GridView) view.findViewById(R.id.gd_share3);

		gd_share1.setSelector(new ColorDrawable(Color.TRANSPARENT));

		// These entries are added in this order. The click handler below relies on it: position 0
		// is ask, position 1 opens TodaySeeActivity and position 2 QuickTelActivity.
		HashMap<String, Object> salesMap1 = new HashMap<String, Object>();
		HashMap<String, Object> salesMap2 = new HashMap<String, Object>();
		HashMap<String, Object> salesMap3 = new HashMap<String, Object>();

		salesMap1.put("classname", "免费提问");
		salesMap2.put("classname", "今日义诊");
		salesMap3.put("classname", "快速通话");

		classData1.add(salesMap1);
		classData1.add(salesMap2);
		classData1.add(salesMap3);

		adapter_GridView_classify1 = new Adapter_GridView(getActivity(),
				pic_path_classify1, classData1);

		adapter_GridView_classify3 = new CheckerAdapter(getActivity(),
				classData3);
		
		gd_share1.setAdapter(adapter_GridView_classify1);
		gd_share3.setAdapter(adapter_GridView_classify3);

		// classData3 is still empty at this point; refreshTask fills it later and notifies this
		// adapter again.
		adapter_GridView_classify1.notifyDataSetChanged();
		adapter_GridView_classify3.notifyDataSetChanged();
		 
		mSlidingPlayView = (AbSlidingPlayView)view.findViewById(R.id.mAbSlidingPlayView);
		
		// play_view_item is inflated three times so each slide has its own image and text views.
		// They are added as slide 0 (mPlayView), slide 1 (mPlayView1) and slide 2 (mPlayView2),
		// and refreshTask depends on that order when it places the ads.
		View mPlayView = inflater.inflate(R.layout.play_view_item, null);
		mPlayImage = (ImageView) mPlayView.findViewById(R.id.mPlayImage);
		mPlayText = (TextView) mPlayView.findViewById(R.id.mPlayText);
		View mPlayView1 = inflater.inflate(R.layout.play_view_item, null);
		mPlayImage1 = (ImageView) mPlayView1.findViewById(R.id.mPlayImage);
		mPlayText1 = (TextView) mPlayView1.findViewById(R.id.mPlayText);
		View mPlayView2 = inflater.inflate(R.layout.play_view_item, null);
		mPlayImage2 = (ImageView) mPlayView2.findViewById(R.id.mPlayImage);
		mPlayText2 = (TextView) mPlayView2.findViewById(R.id.mPlayText);

		// 设置导航的对齐方式
		mSlidingPlayView.setNavHorizontalGravity(Gravity.RIGHT);
		// 设置播放加载数据
		mSlidingPlayView.addView(mPlayView);
		mSlidingPlayView.addView(mPlayView1);
		mSlidingPlayView.addView(mPlayView2);
		
		// Both carousel listeners only show a toast with the position number; no navigation
		// happens here.
		mSlidingPlayView.setOnItemClickListener(new AbSlidingPlayView.AbOnItemClickListener() {

			@Override
			public void onClick(int position) {
				AbToastUtil.showToast(getActivity(),
						"点击" + position);
			}
		});
		
		mSlidingPlayView.setOnPageChangeListener(new AbSlidingPlayView.AbOnChangeListener(){
			@Override
			public void onChange(int position) {
				AbToastUtil.showToast(getActivity(),
						"改变" + position);
			}
		});

		gd_share1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {

				if (arg2 == 0) {// 提问
					Intent intent = new Intent(getActivity(), AskActivity.class);
					Bundle bundle3 = new Bundle();
					bundle3.putBoolean("pubsort", true);
					intent.putExtras(bundle3);
					startActivity(intent);
					
				}else if (arg2 == 1) {// 今日义诊
					Intent intent = new Intent(getActivity(), TodaySeeActivity.class);
					startActivity(intent);
				}else if (arg2 == 2) {
					Intent intent = new Intent(getActivity(), QuickTelActivity.class);
					startActivity(intent);
				}
				
			}
		});
		
		gd_share3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent(getActivity(),
						CheckerDetailActivity.class);
				Bundle bundle1 = new Bundle();
				// The clicked position indexes classData3 directly, and the row's "classid" value,
				// the checker's user id, is passed on as "uid".
				bundle1.putString("uid",
						(String) classData3.get(arg2).get("classid"));
				intent.putExtras(bundle1);
				startActivity(intent);

			}
		});

		// Nothing is requested here; the request runs only when the base fragment invokes this
		// load callback.
		setAbFragmentOnLoadListener(new AbFragmentOnLoadListener() {
			@Override
			public void onLoad() {
				refreshTask();
			}
		});
		return view;
	}

	// Icon and text for the base fragment's loading and retry views, which refreshTask switches
	// between.
	@Override
	public void setResource() {
		setLoadDrawable(R.drawable.ic_load);
		setLoadMessage("正在查询,请稍候");
		setRefreshDrawable(R.drawable.ic_refresh);
		setRefreshMessage("请求出错，请重试");
	}

	// Wraps the request in an AbTask item. update() starts the HTTP post, and the results arrive
	// later in the response listener callbacks.
	public void refreshTask() {
		AbTask mAbTask = AbTask.newInstance();
		AbTaskItem item = new AbTaskItem();
		item.setListener(new AbTaskListener() {
			@Override
			public void update() {
				// 请求参数
				AbRequestParams params = new AbRequestParams();
				// The server chooses its reply by the "action" value. The reply is read as a JSON
				// object with string fields "tip" and "res", plus "adlist" and "checkerlist"
				// fields that Gson turns into lists.
				params.put("action", "getprivateindex");
				String urlString = "http://api.service.example/PrivateHandler.ashx";
				httpUtil.post(urlString, params,new AbStringHttpResponseListener() {
					@Override
					public void onSuccess(int statusCode, String content) {
						JSONObject result;
						try {
							result = new JSONObject(content);
							// get() throws JSONException when a key is missing, which lands in the
							// catch below; the tip is shown as a toast whatever res says.
							String tip =(String) result.get("tip");
							String res = (String) result.get("res");
							AbToastUtil.showToast(getActivity(),tip);
							// Only a case-insensitive "True" in res updates the screen; any other
							// value leaves the current slides and grid as they are.
							if (res.equalsIgnoreCase("True")) {
								adlist = (List<Ad>) AbJsonUtil.fromJson(
										result.getString("adlist"),new TypeToken<ArrayList<Ad>>() {});
								if (adlist != null && adlist.size() > 0) {									
									for(int i = 0;i<adlist.size();i++)
									{
										// Which slide gets which ad depends on the list size. With
										// one ad, it goes to slide 0. With two, ad 0 goes to slide
										// 1 and ad 1 to slide 0. With three, ads 0, 1 and 2 go to
										// slides 1, 2 and 0. Four or more ads fill no slide. Every
										// ".com" in an image URL is replaced by ".cn" before
										// loading.
										if(adlist.size()==1)
										{
											mAbImageLoader.display(mPlayImage, adlist.get(0).getImg_url().replace(".com", ".cn"));
											mPlayText.setText(adlist.get(0).getTitle());
										}else if(adlist.size()==2)
										{
											mAbImageLoader.display(mPlayImage1, adlist.get(0).getImg_url().replace(".com", ".cn"));
											mPlayText1.setText(adlist.get(0).getTitle());
											
											mAbImageLoader.display(mPlayImage, adlist.get(1).getImg_url().replace(".com", ".cn"));
											mPlayText.setText(adlist.get(1).getTitle());
										}else if(adlist.size()==3)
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

								checkerlist = (List<UserInfo>) AbJsonUtil.fromJson(result.getString("checkerlist"),new TypeToken<ArrayList<UserInfo>>() {});
								// The rows are cleared before the null and size check, so a null
								// or empty checker list leaves classData3 empty.
								classData3.clear();
								if (checkerlist != null && checkerlist.size() > 0) {
									for (int i = 0; i < checkerlist.size(); i++) {
										HashMap<String, Object> salesMap1 = new HashMap<String, Object>();
										salesMap1.put("classid", checkerlist.get(i).getUserId());
										// The avatar URL gets the same ".com" to ".cn" replacement
										// as the ad images.
										salesMap1.put("imgurl", checkerlist.get(i).getAvatar().replace(".com", ".cn"));
										salesMap1.put("classname", checkerlist.get(i).getNickName());
										classData3.add(salesMap1);
									}
									adapter_GridView_classify3.notifyDataSetChanged();
									
									checkerlist.clear();
									// The Handler is created on the thread running this callback
									// and posts to its looper; the content view appears one second
									// after the grid is refilled.
									Handler handler = new Handler();
									handler.postDelayed(new Runnable() {
										public void run() {
											showContentView();
										}
									}, 1000);
								}
							}
						} catch (JSONException e) {
							// A malformed body or a missing key is only printed, and the view
							// state is left unchanged.
							e.printStackTrace();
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
						// An HTTP failure switches the base fragment to its retry view.
						showRefreshView();
					}
				});
			}
		});
		mAbTask.execute(item);
	}

}
