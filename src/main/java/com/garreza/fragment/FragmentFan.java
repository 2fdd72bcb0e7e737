/*
 * Shows a list of users fetched from the user endpoint, with the kind of list chosen by the
 * fanClass string passed in. A pull-down or the base class's load callback calls refreshTask,
 * which posts a request, parses the JSON reply into UserInfo objects and copies them into mList.
 * It then notifies whichever adapter is attached. Both adapters wrap the same mList, so replacing
 * its contents in place is what updates the screen. Taps open a detail screen chosen by fanClass,
 * and pull-up only ends the footer animation because the list has no pages.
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
import com.ab.util.AbJsonUtil;
import com.ab.view.pullview.AbPullToRefreshView;
import com.garreza.activity.CheckerDetailActivity;
import com.garreza.activity.OtherUserActivity;
import com.garreza.adapter.ToCheckerAdapter;
import com.garreza.adapter.ToFanListAdapter;
import com.garreza.model.UserInfo;
import com.talvalio.R;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({"NewApi", "ValidFragment"})
public class FragmentFan extends AbFragment{
	
	private Activity mActivity = null;
	private String fanClass;
	private String userId;
	private List<UserInfo> userList = null;
	private AbPullToRefreshView mAbPullToRefreshView = null;
	private ListView mListView = null;
	// Backing list shared by both adapters and by the click handler; it is cleared and refilled,
	// never reassigned, so the adapters keep seeing the current rows.
	private List<UserInfo> mList;
	private AbHttpUtil httpUtil;
	private  int currentPage = 1;
	private ToCheckerAdapter fanAdapter =null;//达人粉丝列表适配器
	private ToFanListAdapter myListViewAdapter=null;//我关注的人列表适配器
	public FragmentFan() {
	}

	// The values also go into the arguments Bundle, because a fragment recreated through the
	// no-argument constructor gets only its arguments back, not these fields.
	public FragmentFan(String fanClass,String userId){
		this.fanClass=fanClass;
		this.userId=userId;
		Bundle args = new Bundle();
		args.putString("fanClass", fanClass);
		args.putString("userId", userId);
		setArguments(args);
	}

	@Override
	public View onCreateContentView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Read back from the arguments rather than trusting the fields, which are null after
		// recreation through the empty constructor.
		fanClass = getArguments().getString("fanClass");
		userId = getArguments().getString("userId");

		mActivity = this.getActivity();
		
		View view = inflater.inflate(R.layout.activity_moneylist, null);
		mAbPullToRefreshView = (AbPullToRefreshView)view.findViewById(R.id.mPullRefreshView);
		mListView = (ListView)view.findViewById(R.id.mListView);

		//监听上拉和下拉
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

		mList = new ArrayList<UserInfo>();
		userList = new ArrayList<UserInfo>();
		//使用自定义的Adapter
		fanAdapter = new ToCheckerAdapter(this.getActivity(), mList,new int[]{R.id.itemsCheckerIcon,R.id.itemsCheckerTitle,R.id.itemsCheckerText,R.id.itemsCheckerDate,R.id.img_qy});
		myListViewAdapter = new ToFanListAdapter(mActivity, mList,fanClass);	
		
		// "getfollowusers" selects ToFanListAdapter and any other value ToCheckerAdapter;
		// refreshTask repeats the same test to pick which adapter to notify, so the two checks
		// must stay in step.
		if (fanClass.equalsIgnoreCase("getfollowusers")) {
			mListView.setAdapter(myListViewAdapter);
		} else
			mListView.setAdapter(fanAdapter);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// "checker" opens CheckerDetailActivity under the key "uid"; every other value
				// opens OtherUserActivity under "userId". In both cases position indexes mList
				// directly.
				if (fanClass.equalsIgnoreCase("checker")) {
					Intent intent = new Intent(FragmentFan.this.getActivity(), CheckerDetailActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("uid", mList.get(position).getUserId());
					intent.putExtras(bundle);
					startActivity(intent);
				} else {
					Intent intent = new Intent(FragmentFan.this.getActivity(), OtherUserActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("userId", mList.get(position).getUserId());
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		});
		
		this.setAbFragmentOnLoadListener(new AbFragmentOnLoadListener() {
			
			@Override
			public void onLoad() {
				refreshTask();
			}
		});
		
		httpUtil = AbHttpUtil.getInstance(mActivity);
		
		return view;
	}

	@Override
	public void setResource() {
		// Supplies the drawables and messages the base class shows in its loading view and in its
		// retry view after a failed request.
		this.setLoadDrawable(R.drawable.ic_load);
		this.setLoadMessage("正在查询,请稍候");
		this.setRefreshDrawable(R.drawable.ic_refresh);
		this.setRefreshMessage("请求出错，请重试");
	}
	
	@Override
	public void onResume() {
		
		// Registers the load callback again, before super.onResume() runs, so a load the base
		// class triggers on resume starts a refresh.
		this.setAbFragmentOnLoadListener(new AbFragmentOnLoadListener() {
			
			@Override
			public void onLoad() {
				refreshTask();
			}
		});
		super.onResume();
	}
	
	public void refreshTask(){
		currentPage = 1;
		AbRequestParams params = new AbRequestParams();
		// For "checker" the action is fixed to getfollowusers and fanClass travels as type.
		// Otherwise fanClass itself is the action, e.g. "getfollowedusers" sends
		// action=getfollowedusers plus userid.
		if (fanClass.equalsIgnoreCase("checker")) {
			params.put("action", "getfollowusers");
			params.put("userid", userId); 
			params.put("type", fanClass);	
		} else {
			params.put("action", fanClass);
			params.put("userid", userId);
		}
		
		Log.e("fan userId ", userId);
		String urlString = "http://api.app.example/UserHandler.ashx";
		httpUtil.post(urlString, params, new AbStringHttpResponseListener() {
			@Override
			public void onSuccess(int statusCode, String content) {
				try {
					JSONObject res = new JSONObject(content);
					String tip = (String) res.get("tip");
					String status = (String) res.get("res");
					// Only a res of "True" touches the list and ends the header animation; any
					// other value leaves both as they were.
					if (status.equalsIgnoreCase("True")) {
						// The array key follows fanClass: "getfollowedusers" reads followedusers,
						// and every other value, including "checker", reads followusers.
						if (fanClass.equalsIgnoreCase("getfollowedusers")) {
							userList = (List<UserInfo>) AbJsonUtil.fromJson(res
									.getString("followedusers"),
									new TypeToken<ArrayList<UserInfo>>() {
									});
						} else {
							userList = (List<UserInfo>) AbJsonUtil.fromJson(res
									.getString("followusers"),
									new TypeToken<ArrayList<UserInfo>>() {
									});
						}
						// Clearing first makes a refresh replace the rows; a null or empty array
						// therefore leaves the list empty.
						mList.clear();
						if (userList != null && userList.size() > 0) {
							mList.addAll(userList);
							// The parsed objects now live in mList, so the temporary list is
							// emptied.
							userList.clear();
						}
						if (fanClass.equalsIgnoreCase("getfollowusers")) {
							myListViewAdapter.notifyDataSetChanged();
						} else
							fanAdapter.notifyDataSetChanged();
						mAbPullToRefreshView.onHeaderRefreshFinish();
						// The content view replaces the base class's loading view one second after
						// the data is in.
						new Handler().postDelayed(new Runnable() {
							public void run() {
								showContentView();
							}
						}, 1000);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onStart() {}
			@Override
			public void onFinish() {}
			@Override
			public void onFailure(int statusCode, String content,Throwable error) {
				// A failed request shows the base class's retry view with the message from
				// setResource.
				showRefreshView();
			}
		});
	}

	/**
	 * 上拉加载：列表不分页，直接结束加载.
	 */
	public void loadMoreTask(){
		// Ends the footer animation at once, since no further page is ever requested.
		mAbPullToRefreshView.onFooterLoadFinish();
	}
}
