/*
 * Shows a section's essential-thread list in a pull-to-refresh XListView and opens a thread's
 * detail screen when a row is tapped. onCreateContentView wires the list, adapter and click
 * handler and registers refreshTask as the AbFragment load callback; pull-down also calls
 * refreshTask and pull-up calls loadMoreTask. Both tasks post to the same handler with the section
 * id and a page index, parse the JSON reply into mList, and switch AbFragment between its content
 * and retry views. currentPage is the shared page counter: refreshTask resets it to 1 and
 * loadMoreTask advances it.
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

import com.ab.fragment.AbFragment;
import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbJsonUtil;
import com.ab.util.AbToastUtil;
import com.garreza.activity.ThreadContentActivity;
import com.garreza.adapter.ThreadGridAdapter;
import com.talvalio.R;
import com.google.gson.reflect.TypeToken;
import com.huewu.pla.lib.internal.PLA_AdapterView;

import java.util.ArrayList;
import java.util.List;

import me.maxwin.view.XListView;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({ "NewApi", "ValidFragment" })
public class FragmentTop extends AbFragment implements  XListView.IXListViewListener{

	private Activity mActivity = null;
	private XListView gd_thread = null;
	// Holds the page just parsed from a reply; its items are copied into mList with addAll and
	// then it is cleared.
	List<com.garreza.model.Thread> threadList;
	// Rows shown by the list; this is the list handed to ThreadGridAdapter, so each change here is
	// followed by notifyDataSetChanged.
	List<com.garreza.model.Thread> mList;
	
	// Section id sent as sectionid; the value "0" makes both tasks omit that parameter.
	private String barId;
	// Page index last requested, sent as pageindex.
	private int currentPage = 1;
	private ThreadGridAdapter topThreadAdapter = null;
	private AbHttpUtil  httpUtil;

	public FragmentTop() {
	}

	// Stores barId in the arguments bundle as well as the field, because onCreateContentView reads
	// it back from getArguments(); arguments survive when the framework recreates the fragment
	// through the no-arg constructor, the field does not.
	public FragmentTop(String barId){
		this.barId=barId;
		Bundle args = new Bundle();
		args.putString("barId", barId);
		setArguments(args);
	}
	@Override
	public View onCreateContentView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		barId = getArguments().getString("barId");
		mActivity = getActivity();
		View view = inflater.inflate(R.layout.topforum, null);

		gd_thread = (XListView) view.findViewById(R.id.gd_thread);

		mList = new ArrayList<com.garreza.model.Thread>();
		topThreadAdapter = new ThreadGridAdapter(mActivity,mList);
		gd_thread.setAdapter(topThreadAdapter);
		gd_thread.setPullLoadEnable(true);
		gd_thread.setXListViewListener(this);


		LayoutInflater lif = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		lif.inflate(R.layout.layout_loading_footer, null);

		gd_thread.setOnItemClickListener(new PLA_AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(PLA_AdapterView<?> parent, View view,
					int position, long id) {
				// The subtraction treats position as counting one row ahead of the data, so
				// position 1 opens mList index 0; the section id is forwarded along with the
				// thread id.
				final String threadId = mList.get(position -1).getThreadId();
				Intent intent=new Intent(mActivity,ThreadContentActivity.class);
				Bundle b=new Bundle();
				b.putString("threadId", threadId);
				b.putString("sectionId", barId);
				intent.putExtras(b);
				mActivity.startActivity(intent);
			}
		});

		// AbFragment calls onLoad to fetch the first page, which goes through refreshTask.
		setAbFragmentOnLoadListener(new AbFragmentOnLoadListener() {
			/**
			 * 开始加载，可在这里实现网络获取数据等操作
			 */
			@Override
			public void onLoad() {
				refreshTask();
			}
		});
		
		httpUtil = AbHttpUtil.getInstance(mActivity);
		return view;
	}

	// The load message reads "querying, please wait" and the refresh message "request error,
	// please retry"; AbFragment shows each with its drawable while loading and after a failure.
	@Override
	public void setResource() {
		//在这里设置加载资源，如果你没设置，就按照默认的方式显示。
		setLoadDrawable(R.drawable.ic_load);
		setLoadMessage("正在查询,请稍候");
		setRefreshDrawable(R.drawable.ic_refresh);
		setRefreshMessage("请求出错，请重试");
	}
	// Requests page 1 and replaces the contents of mList with it.
	public void refreshTask() {
		currentPage = 1;
		AbRequestParams params = new AbRequestParams();
		// Both branches send the same action; only a barId other than "0" (compared ignoring case)
		// adds sectionid.
		if (barId.equalsIgnoreCase("0")) {
			params.put("action", "getessentialthreadlist");
		}else {
			params.put("action", "getessentialthreadlist");
			params.put("sectionid", barId);
		}
		params.put("pageindex",String.valueOf(currentPage));
		String urlString="http://api.forum.example/BarHandler.ashx";
		httpUtil.post(urlString,params,new AbStringHttpResponseListener(){

			@Override
			public void onStart() {
			}

			@Override
			public void onFinish() {
			}

			@Override
			public void onFailure(int statusCode, String content,
					Throwable error) {
				// A transport failure leaves mList as it was and swaps to the retry view.
				showRefreshView();

			}
			@Override
			public void onSuccess(int statusCode, String content) {
				// The list is emptied before parsing, so a reply that fails to parse, or whose res
				// is not True, leaves the list empty.
				mList.clear();
				topThreadAdapter.notifyDataSetChanged();
				try {
					JSONObject jsObject = new JSONObject(content);
					// If tip or res is missing, get throws a JSONException, which the catch below
					// handles by showing the refresh view.
					String tip = (String) jsObject.get("tip");
					String res = (String) jsObject.get("res");
					// Only a res of "True", ignoring case, is read further; the threads come from
					// the Threads string, deserialized with a Gson TypeToken for an ArrayList of
					// Thread.
					if (res.equalsIgnoreCase("True")) {
						threadList= (List<com.garreza.model.Thread>) AbJsonUtil.fromJson(jsObject.getString("Threads"), new TypeToken<ArrayList<com.garreza.model.Thread>>() {
						});
						if (threadList!=null&&threadList.size()>0) {
							mList.addAll(threadList);
							topThreadAdapter.notifyDataSetChanged();
							// Clearing threadList after addAll does not touch mList, because
							// addAll put the elements into mList itself.
							threadList.clear();
						}
					}
					// The content view appears one second after parsing whether or not any thread
					// was added; the Handler is bound to the looper of the thread running
					// onSuccess.
					new Handler().postDelayed(new Runnable() {
						public void run() {
							showContentView();
						}
					}, 1000);
					
				} catch (JSONException e) {
					e.printStackTrace();
					showRefreshView();
				}
			}

		});
	}

	/** 
	 * 加载更多数据 
	 */  
	public void loadMoreTask() {
		// Advanced before the request and rolled back on an unparsable reply, but not on an empty
		// page (a failure shows the retry view, whose reload restarts at page 1). From page 1, the
		// first call asks for pageindex=2.
		currentPage ++;
		AbRequestParams params = new AbRequestParams();
		if (barId.equalsIgnoreCase("0")) {
			params.put("action", "getessentialthreadlist");
		}else {
			params.put("action", "getessentialthreadlist");
			params.put("sectionid", barId);
		}
		params.put("pageindex",String.valueOf(currentPage));
		String urlString="http://api.forum.example/BarHandler.ashx";
		httpUtil.post(urlString, params, new AbStringHttpResponseListener(){

			@Override
			public void onStart() {
			}

			@Override
			public void onFinish() {
			}

			@Override
			public void onFailure(int statusCode, String content,
					Throwable error) {
				showRefreshView();
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				try {
					JSONObject jsObject = new JSONObject(content);
					String tip = (String) jsObject.get("tip");
					String res = (String) jsObject.get("res");
					// Unlike refreshTask, mList is not cleared first, so this page is appended
					// after the rows already shown; an empty page shows a "no more threads" toast
					// instead.
					if (res.equalsIgnoreCase("True")) {

						threadList= (List<com.garreza.model.Thread>) AbJsonUtil.fromJson(jsObject.getString("Threads"), new TypeToken<ArrayList<com.garreza.model.Thread>>() {
						});
						if (threadList!=null&&threadList.size()>0) {
							mList.addAll(threadList);
							topThreadAdapter.notifyDataSetChanged();
							threadList.clear();
						}else {
							AbToastUtil.showToast(mActivity, "没有更多帖子 ");
						}
					}
					new Handler().postDelayed(new Runnable() {
						public void run() {
							showContentView();
						}
					}, 1000);
				} catch (JSONException e) {
					e.printStackTrace();
					currentPage --;
				}
			}

		});
	}
	@Override
	public void onRefresh() {
		refreshTask();
		// stopRefresh runs right after the request is issued, not from a response callback.
		gd_thread.stopRefresh();
	}
	@Override
	public void onLoadMore() {
		loadMoreTask();
		// stopLoadMore likewise runs right after the request is issued, before any reply is
		// handled.
		gd_thread.stopLoadMore();
	}
}
