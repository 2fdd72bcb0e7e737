/*
 * Shows courses matching a keyword given by the launching intent, in a grid with pull-down refresh
 * and pull-up load-more. onCreate reads the keyword and loads page 1 at once; each request shows a
 * progress dialog that is dismissed after the response or after a failure. Page 1 replaces the
 * list and its adapter, later pages append to it, and page advances only when data arrives.
 */
package com.talvalio.activity;

import android.os.Bundle;
import android.widget.GridView;

import com.android.longzhiye.lib.activity.titlebar.TitleBarBaseActivity;
import com.android.longzhiye.lib.net.NetUtil;
import com.android.longzhiye.lib.pulltorefreshview.MyOnRefreshListener;
import com.android.longzhiye.lib.pulltorefreshview.MySwipeRefreshLayout;
import com.android.longzhiye.lib.util.Constant;
import com.android.longzhiye.lib.util.JSONUtil;
import com.talvalio.R;
import com.talvalio.adapter.SchoolSectionAdapter;
import com.talvalio.entity.SchoolSectionEntity;
import com.talvalio.net.HttpResponseHandlerImpl;
import com.talvalio.sharedpreferences.UserSP;
import com.talvalio.util.ViewUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索课程
 */
public class SearchCourseActivity extends TitleBarBaseActivity {

	private final String TAG = SearchCourseActivity.class.getSimpleName();
	/**
	 * Extra key callers must use for the keyword; initData reads it from getExtras, so an intent
	 * with no extras cannot open this screen.
	 */
	public static final String REQUEST_NAME_SEARCH_NAME = "searchName";
	private GridView gv;
	private String keywork;
	private MySwipeRefreshLayout swipeRefreshLayout;
	/**
	 * Set to 1 by loadFirst before any request reads it.
	 */
	private Integer page;
	private List<SchoolSectionEntity> schoolSectionList;
	private SchoolSectionAdapter schoolSectionAdapter;

	@Override
	public int setContentContainer() {
		return R.layout.activity_search_course;
	}

	@Override
	public boolean initTitleBar() {
		setTitleText("搜索");
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initView();
		initListener();
		initData();
		// Runs after initData so the first request already carries the keyword.
		loadFirst();
	}

	private void initView() {
		swipeRefreshLayout = (MySwipeRefreshLayout) findViewById(R.id.srl);
		gv = (GridView) findViewById(R.id.gv);
	}

	private void initListener() {
		swipeRefreshLayout.setMyOnRefreshListener(new MyOnRefreshListener() {

			@Override
			public void onHeadRefresh() {
				loadFirst();
			}

			@Override
			public void onFootRefresh() {
				loadNext();
			}

		});
	}

	private void initData() {
		keywork = getIntent().getExtras().getString(REQUEST_NAME_SEARCH_NAME);
	}

	private void loadFirst() {
		page = 1;
		loadDataByNet();
	}
	
	private void loadNext(){
		loadDataByNet();
	}

	private void loadDataByNet() {
		showProgressDialog();
		JSONObject params = new JSONObject();
		try {
			params.put("keyword", keywork);
			// The login token travels in the request body, not in the address.
			params.put("token", UserSP.getInstance().getToken(this));
			params.put("page", page);
			params.put("page_size", Constant.PAGESIZE);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		NetUtil.getInstance().sendPost(this, "http://api.example:8902/beauty/home/searchCourse", params, new HttpResponseHandlerImpl() {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				try {
					// A non-zero code leaves the list, page and refresh indicators as they are;
					// only the progress dialog is dismissed.
					if(response.getInt("code")==0){
						List<SchoolSectionEntity> tempArray = (List) JSONUtil.jsonToBeanList(response.getJSONArray("data").toString(), SchoolSectionEntity.class);
						if(page == 1){
							schoolSectionList = tempArray;
							schoolSectionAdapter = new SchoolSectionAdapter(SearchCourseActivity.this, schoolSectionList);
							gv.setAdapter(schoolSectionAdapter);
							// After the first page, page is 2, so the next pull-up asks for page
							// 2.
							page++;
							swipeRefreshLayout.setRefreshing(false);
						}else{
							// An empty later page shows a toast and keeps page, so the next
							// pull-up asks for the same page again.
							if(tempArray!=null && tempArray.size()!=0){
								schoolSectionList.addAll(tempArray);
								schoolSectionAdapter.notifyDataSetChanged();
								page++;
							}else{
								ViewUtil.showToast(R.string.no_data);
							}
							swipeRefreshLayout.setLoadMore(false);
						}
						
					}
					dissmissProgress();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFaile(String error) {
				super.onFaile(error);
				// A failure only closes the dialog; list, page and refresh indicators are left
				// unchanged.
				dissmissProgress();
			}
		});
	}
}
