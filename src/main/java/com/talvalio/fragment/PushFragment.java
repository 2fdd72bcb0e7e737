/*
 * Shows a paged, pull-to-refresh list of the posts the user has collected, fetched from the server
 * with the user's token in the request path. onCreateView binds the views and requests the first
 * page. A head refresh restarts at page one and a foot refresh asks for the current page, both
 * through postCollectionList. Its response handler replaces the list on page one or appends to it
 * on later pages, and advances the page counter only when rows arrive. Tapping a row opens the
 * post detail screen with that row's id.
 */
package com.talvalio.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.longzhiye.lib.fragment.BaseFragment;
import com.android.longzhiye.lib.net.NetUtil;
import com.android.longzhiye.lib.pulltorefreshview.MyOnRefreshListener;
import com.android.longzhiye.lib.pulltorefreshview.MySwipeRefreshLayout;
import com.android.longzhiye.lib.util.JSONUtil;
import com.talvalio.R;
import com.talvalio.activity.PostDetailActivity;
import com.talvalio.adapter.CommuityListAdapter;
import com.talvalio.entity.CommuityListEntity;
import com.talvalio.net.HttpResponseHandlerImpl;
import com.talvalio.sharedpreferences.UserSP;
import com.talvalio.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PushFragment extends BaseFragment {
	
	private MySwipeRefreshLayout refreshLv;
	private ListView lv;
	private CommuityListAdapter commuityListAdapter = null;
	/**
	 * Backing list of the adapter; it is replaced outright on a non-empty first page, and the row
	 * click handler reads this field at click time, so it always sees the current list.
	 */
	List<CommuityListEntity> commuityLists=new ArrayList<CommuityListEntity>();
	private LinearLayout ll_no_data;
	/**
	 * Next page to request, starting at 1 and raised only after a page returns rows: the first
	 * load asks for page 1 and leaves 2, and an empty later page leaves the value unchanged, so
	 * the next pull asks for that same page again.
	 */
	private int page=1;
	private int page_size=10;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.common_pulltorefrsh_listview, null);
		refreshLv=(MySwipeRefreshLayout) view.findViewById(R.id.refreshLv);
		ll_no_data=(LinearLayout) view.findViewById(R.id.ll_no_data);
		lv=(ListView) view.findViewById(R.id.lv);
		loadFirst();
        initListener();

		return view;
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
	}
	private void initListener() {
		refreshLv.setMyOnRefreshListener(new MyOnRefreshListener() {
			
			@Override
			public void onHeadRefresh() {
				loadFirst();
			}
			
			@Override
			public void onFootRefresh() {
				loadNext();
			}
		});
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent=new Intent(getActivity(),PostDetailActivity.class);
				intent.putExtra("post_id", commuityLists.get(position).id);
				startActivity(intent);
			}
		});
	}
	/**
	 * Resetting to 1 is what makes the response handler take the replace branch instead of the
	 * append branch.
	 */
	private void loadFirst() {
		page = 1;
		postCollectionList();
	}

	/**
	 * No increment here, because the counter already points one past the last page that returned
	 * rows.
	 */
	private void loadNext() {
		postCollectionList();
	}

	/**
	 * 获取帖子我收藏的列表
	 */
	private void postCollectionList() {
		showProgressDialog();
		JSONObject params = new JSONObject();
		try {
			params.put("page", page);
			params.put("page_size", page_size);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The token from UserSP forms the last path segment, while page and page_size travel in
		// the JSON body.
		NetUtil.getInstance().sendPost(getActivity(), "http://api.example:8902/beauty/user/postCollectionList/" + UserSP.getInstance().getToken(getActivity()),
				params, new HttpResponseHandlerImpl() {

					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						refreshLv.setRefreshing(false);
						dissmissProgress();
						// For any code other than "0" nothing changes beyond stopping the spinner
						// and dismissing the progress dialog above.
						if(response.optString("code").equals("0")){
							List<CommuityListEntity> data=(List) JSONUtil.jsonToBeanList(response.optJSONArray("data").toString(),CommuityListEntity.class);
							if (page == 1) {
								// A non-empty first page gets a fresh adapter over the new list;
								// an empty one keeps the old adapter and shows the no-data view
								// instead.
								if(data.size()!=0){
									commuityLists=data;
									commuityListAdapter=new CommuityListAdapter(getActivity(), commuityLists,0);
									lv.setAdapter(commuityListAdapter);
									refreshLv.setRefreshing(false);
									page++;
									ll_no_data.setVisibility(View.GONE);
								}else{
									// Clears the list the current adapter holds, so notifying it
									// empties the visible rows; the adapter is still null if no
									// page has ever returned rows, hence the check.
									commuityLists.clear();
									if (commuityListAdapter != null) {
										commuityListAdapter.notifyDataSetChanged();
									}
									refreshLv.setRefreshing(false);
									ll_no_data.setVisibility(View.VISIBLE);
								}
							} else {
								if (data == null || data.size() == 0) {
									ViewUtil.showToast(R.string.no_data);
								} else {
									commuityLists.addAll(data);
									commuityListAdapter.notifyDataSetChanged();
									page++;
								}
								// Ends the footer loading state whether or not rows arrived.
								refreshLv.setLoadMore(false);
							}
						}
						
					}

					@Override
					public void onFaile(String error) {
						super.onFaile(error);
						// A failure only resets the loading indicators; the list and page counter
						// keep their values.
						refreshLv.setRefreshing(false);
						dissmissProgress();
						
					}
				});
	}
}
