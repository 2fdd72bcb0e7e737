/*
 * Lists the thread posts of the user whose id is stored in shared preferences, and opens the
 * tapped post in ThreadContentActivity. A pull-down on the header and the fragment's own load
 * callback both call refreshTask. refreshTask posts to the user handler, parses the JSON reply and
 * refills mList. mList is the same list the PostAdapter draws from, so it is changed in place and
 * then notified. Pulling up on the footer loads nothing.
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
import com.garreza.activity.ThreadContentActivity;
import com.garreza.adapter.PostAdapter;
import com.garreza.model.ThreadPost;
import com.talvalio.R;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({ "NewApi", "ValidFragment" })
public class FragmentPost extends AbFragment{
	
	private Activity mActivity = null;
	private AbPullToRefreshView mAbPullToRefreshView = null;
	private ListView mListView = null;
	private PostAdapter postAdapter =null;
	private AbHttpUtil httpUtil;
	// The adapter holds this exact instance, so it must be cleared and refilled in place, never
	// reassigned.
	private List<ThreadPost> mList;
	// Holds each parsed batch only until it is copied into mList; after that it is emptied.
	private List<ThreadPost> threadList;
	
	@Override
	public View onCreateContentView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		
		mActivity = this.getActivity();
		View view = inflater.inflate(R.layout.fragment_post, null);
		mAbPullToRefreshView = (AbPullToRefreshView) view.findViewById(R.id.topPullRefreshView);
		mListView = (ListView) view.findViewById(R.id.topListView);
		// Both pull listeners and the load listener below run on the refresh view's events, which
		// come after this method returns.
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
		// Header and footer use the same circular progress drawable.
		mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
		mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
		
		mList = new ArrayList<ThreadPost>();
		postAdapter = new PostAdapter(mActivity, mList);
		mListView.setAdapter(postAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes mList directly, so this relies on the list view's rows lining
				// up one-to-one with mList.
				String threadId = mList.get(position).getThreadId();
				Intent intent = new Intent(mActivity,
						ThreadContentActivity.class);
				Bundle bundle =new Bundle();
				bundle.putString("threadId", threadId);
				bundle.putString("sectionId", mList.get(position).getSectionId());
				intent.putExtras(bundle);
				mActivity.startActivity(intent);
			}
		});
		
		// refreshTask uses httpUtil, which is assigned only at the end of this method.
		setAbFragmentOnLoadListener(new AbFragmentOnLoadListener() {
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
		// Sets the icons and messages AbFragment shows while loading and after a failed request.
		setLoadDrawable(R.drawable.ic_load);
		setLoadMessage("正在查询,请稍候");
		setRefreshDrawable(R.drawable.ic_refresh);
		setRefreshMessage("请求出错，请重试");
	}

	public  void refreshTask(){
		AbRequestParams params = new AbRequestParams();
		params.put("action", "getuserthreadposts");
		params.put("userid", AbSharedUtil.getString(mActivity, "userid"));
		String urlString = "http://api.app.example/UserHandler.ashx";
		httpUtil.post(urlString, params, new AbStringHttpResponseListener() {

			@Override
			public void onSuccess(int statusCode, String content) {
				// The list is emptied before parsing. A reply whose res is not "True", or one that
				// cannot be parsed, leaves the list empty.
				mList.clear();
				postAdapter.notifyDataSetChanged();
				try {
					JSONObject jo = new JSONObject(content);
					String msg = (String)jo.get("tip");
					// jo.get throws JSONException when a key is missing, and that leads to the
					// catch below.
					String res = (String)jo.get("res");
					// The comparison ignores case, so "true" and "TRUE" also count as success.
					if(res.equalsIgnoreCase("True")){
						// The TypeToken keeps the generic element type, so Gson builds ThreadPost
						// objects and not maps.
						threadList = (List<ThreadPost>) AbJsonUtil.fromJson(jo.getString("Posts"),
								new TypeToken<ArrayList<ThreadPost>>() {
								});
						if (threadList != null && threadList.size() > 0) {
							mList.addAll(threadList);
							postAdapter.notifyDataSetChanged();
							// mList already holds its own references to the posts, so clearing
							// this batch leaves the shown rows intact.
							threadList.clear();
						}
					}
					mAbPullToRefreshView.onHeaderRefreshFinish();
					
					// The Handler is bound to the looper of the thread running this callback, and
					// the content view appears 1000 ms later.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							showContentView();
						}
					}, 1000);
				} catch (JSONException e) {
					e.printStackTrace();
					// On malformed JSON the header spinner is stopped and the retry view is shown
					// instead of the content.
					mAbPullToRefreshView.onHeaderRefreshFinish();
					showRefreshView();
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

				
				// A failed HTTP request shows the retry view with the message set in setResource.
				showRefreshView();
			}

		});
	}
	
	public void loadMoreTask(){
		// Ends the footer indicator right away, so a pull-up only returns the view to idle.
		mAbPullToRefreshView.onFooterLoadFinish();
	}
}
