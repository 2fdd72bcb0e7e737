/*
 * Shows one article: its page loads in a WebView, while separate POST requests fill the title,
 * time and praise/collection icons, and the comment list below it. Tapping the praise or collect
 * control sends a request, and on success the matching flag in commuityListEntity is flipped
 * locally along with its icon. Sending a comment posts it, then reloads the comment list. onCreate
 * runs initView, initListener and updateData in that order. updateData marks local push records
 * for this article as read. Every request shows the progress dialog, and both its success and
 * failure callbacks dismiss it.
 */
package com.talvalio.activity;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.longzhiye.lib.activity.titlebar.TitleBarBaseActivity;
import com.android.longzhiye.lib.net.NetUtil;
import com.android.longzhiye.lib.pulltorefreshview.MyOnRefreshListener;
import com.android.longzhiye.lib.pulltorefreshview.MySwipeRefreshLayout;
import com.android.longzhiye.lib.util.JSONUtil;
import com.android.longzhiye.lib.util.Util;
import com.android.longzhiye.lib.util.ValidateUtil;
import com.android.longzhiye.lib.view.MyListView;
import com.talvalio.R;
import com.talvalio.adapter.SchoolCommentAdapter;
import com.talvalio.application.MyApplication;
import com.talvalio.dao.BeautyPushDao;
import com.talvalio.entity.BeautyPush;
import com.talvalio.entity.CommuityListEntity;
import com.talvalio.entity.SchoolDetailEntity;
import com.talvalio.net.HttpResponseHandlerImpl;
import com.talvalio.sharedpreferences.UserSP;
import com.talvalio.util.ViewUtil;
import com.talvalio.view.ShareView;

import de.greenrobot.dao.query.Query;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SchoolDetailActivity extends TitleBarBaseActivity implements View.OnClickListener {

	private WebView webView;
	private TextView common_title, common_time, common_collect, common_share;
	private TextView common_right;
	private LinearLayout school_detail_bottom;
	/**
	 * Article id taken from the launching intent, or -1 when the extra is absent. It keys the page
	 * URL, the detail, comment, praise and collection requests, and the push-record lookup.
	 */
	private long infoId;
	private MyListView common_mylv;
	private List<SchoolDetailEntity> lists = new ArrayList<SchoolDetailEntity>();
	private SchoolCommentAdapter adapter;
	private ImageView search_right;
	private EditText search_center;
	private MySwipeRefreshLayout common_myswp;// 滑动刷新控件
	/**
	 * Never reassigned here, so the comment request always asks for page 1 with 10 items.
	 */
	private int page = 1;
	private int page_size = 10;
	/**
	 * Null until the detail request succeeds. The share, praise and collection handlers check it
	 * first. Praise and collection overwrite its flags so the next tap shows the opposite icon.
	 */
	private CommuityListEntity commuityListEntity;
	/**
	 * Image sent along with the share.
	 */
	private String infoImg;

	@Override
	public int setContentContainer() {
		return R.layout.activity_school_detail;
	}

	@Override
	public boolean initTitleBar() {
		return true;
	}

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView must run first: initListener attaches to the views it finds, and updateData
		// needs the infoId it reads.
		initView();
		initListener();
		updateData();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initView() {
		// With the extra missing, -1 flows into the URL and every request unchanged.
		infoId = getIntent().getLongExtra("infoId", -1);
		infoImg = getIntent().getStringExtra("infoImg");

		webView = (WebView) findViewById(R.id.webView);
		WebSettings webSettings = webView.getSettings();
		webSettings.setSupportZoom(false);
		// The article page runs script and may open windows; zoom and wide viewport are off, and
		// overview mode fits the content to the screen width.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setBuiltInZoomControls(false);
		webSettings.setUseWideViewPort(false);
		webSettings.setLoadWithOverviewMode(true);
		String url = getInfoHdetailByH5(infoId);
		webView.loadUrl(url);

		// Both requests start before the views below are looked up; their UI updates run later, in
		// the response callbacks.
		getInfoHdetail();
		getInfoCommentList();
		common_title = (TextView) findViewById(R.id.common_title);
		common_time = (TextView) findViewById(R.id.common_time);
		common_right = (TextView) findViewById(R.id.common_right);
		common_collect = (TextView) findViewById(R.id.common_collect);
		common_share = (TextView) findViewById(R.id.common_share);
		school_detail_bottom = (LinearLayout) findViewById(R.id.school_detail_bottom);
		common_mylv = (MyListView) findViewById(R.id.common_mylv);
		search_right = (ImageView) findViewById(R.id.search_right);
		search_center = (EditText) findViewById(R.id.search_center);
		common_myswp = (MySwipeRefreshLayout) findViewById(R.id.common_myswp);
		adapter = new SchoolCommentAdapter(this, lists);
		common_mylv.setAdapter(adapter);
		// Not focusable, so a tap goes to onClick, which raises the keyboard explicitly.
		search_center.setFocusable(false);

	}

	private void initListener() {

		common_right.setOnClickListener(this);
		common_collect.setOnClickListener(this);
		common_share.setOnClickListener(this);
		search_center.setOnClickListener(this);

		// Neither pull loads data; each only clears its own indicator 2000 ms later, posted on the
		// layout's queue.
		common_myswp.setMyOnRefreshListener(new MyOnRefreshListener() {

			@Override
			public void onHeadRefresh() {

				common_myswp.postDelayed(new Runnable() {
					@Override
					public void run() {
						common_myswp.setRefreshing(false);
					}
				}, 2000);

			}

			@Override
			public void onFootRefresh() {
				common_myswp.postDelayed(new Runnable() {

					@Override
					public void run() {
						common_myswp.setLoadMore(false);
					}
				}, 2000);
			}
		});

		search_right.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_right:
			 infoPraise();
			break;
		case R.id.common_collect:// 收藏方法
			 infoCollection();
			break;
		case R.id.common_share:// 分享
			// Sharing needs the title from the detail response, so taps before it arrives do
			// nothing.
			if (commuityListEntity == null) {
				break;
			}
			// The shared address has the same form as getInfoHdetailByH5 but ends in 1 rather than
			// 0.
			String url = "http://api.sample-host.example:8902/beauty/system/getH5Detail/1/" + infoId + "/1";
			ShareView.showShare(SchoolDetailActivity.this, url, commuityListEntity.title, getResources().getString(R.string.info), infoImg);
			break;
		case R.id.search_right://评论方法
		   // The trimmed text goes to ValidateUtil.strIsNull; only when that check fails is the
		   // comment posted and the keyboard closed.
		   String content=  search_center.getText().toString().trim();
		   if(ValidateUtil.strIsNull(content)){
			   ViewUtil.showToast("请输入评论内容");
		   }else{
			   commentInfo(content);
			   Util.closeSoftKeyboard(this, search_center);
		   }
			break;
		case R.id.search_center:
			Util.popupSoftKeyboard(search_center);
			break;

		default:
			break;
		}

	}
	/**
	 * 获取文章信息(H5页面地址)
	 */
	private String getInfoHdetailByH5(long infocomment) {
		// The id sits between the fixed path and a trailing 0 segment; for id 42 the path ends in
		// /42/0.
		return "http://api.sample-host.example:8902/beauty/system/getH5Detail/1/" + infocomment + "/0";
		
	}
	/**
	 * 获取文章信息(本地解析)
	 */
	private void getInfoHdetail() {
		showProgressDialog();
		JSONObject json = new JSONObject();
		try {
			json.put("id", infoId);
			// The token travels in the body here, while praise, collection and comment requests
			// put it in the URL path.
			json.put("token", UserSP.getInstance().getToken(this));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		NetUtil.getInstance().sendPost(this, "http://api.sample-host.example:8902/beauty/info/infoDetail", json, new HttpResponseHandlerImpl() {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				dissmissProgress();
				
				// The code is compared as the string "0". A missing code yields an empty string,
				// so nothing is updated.
				if (response.optString("code").equals("0")) {
				
					if (response.optJSONObject("data") != null) {
						// The parsed entity is kept even if later fields are absent; the view is
						// filled only when parsing returns an object.
						commuityListEntity = (CommuityListEntity) JSONUtil.jsonToBean(response.optJSONObject("data").toString(), CommuityListEntity.class);
						if (commuityListEntity != null) {
						  setView(commuityListEntity);
						}
					}

				}
			}

			@Override
			public void onFaile(String error) {
				super.onFaile(error);
				dissmissProgress();
			}
		});

	}
	private void setView(CommuityListEntity commuityListEntity){
      // The title bar shows the entity's form field, not its title.
      setTitleText(commuityListEntity.form);
      common_title.setText(commuityListEntity.title);
      common_time.setText(commuityListEntity.create_time);
      // Only 0 means not collected; any other value shows the collected icon. The icon goes on the
      // left of the collect view.
      if(commuityListEntity.is_collection==0){
    	  Drawable drawable = getResources().getDrawable(R.mipmap.ic_info_no_collect);
          // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
          // minimum size first.
          drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
          common_collect.setCompoundDrawables(drawable, null, null, null);
      }else{
    	  Drawable drawable = getResources().getDrawable(R.mipmap.ic_school_collect_ok);
          drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
          common_collect.setCompoundDrawables(drawable, null, null, null);
      }
      // Same rule for praise, with the icon on the right of the praise view.
      if(commuityListEntity.is_praise==0){
     	  Drawable drawable = getResources().getDrawable(R.mipmap.ic_info_no_priase);
     	  drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
          common_right.setCompoundDrawables(null, null, drawable, null);
      }else{
    	  Drawable drawable = getResources().getDrawable(R.mipmap.ic_priased_ok);
          drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
          common_right.setCompoundDrawables(null, null, drawable, null);
      }
	}
	/**
	 * 获取文章评论列表数据
	 */
	private void getInfoCommentList() {
		showProgressDialog();
		JSONObject json = new JSONObject();
		try {
			json.put("page", page);
			json.put("page_size", page_size);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The article id is in the URL path; only the paging values go in the body.
		NetUtil.getInstance().sendPost(this, "http://api.sample-host.example:8902/beauty/info/infoCommentList/" + infoId, json, new HttpResponseHandlerImpl() {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				dissmissProgress();
				
				// Here the code is read as an int, so a missing code also reads as 0.
				int code = response.optInt("code");//评论获取成功
				if(code==0){
					// A non-empty result replaces lists entirely and refreshes the adapter. An
					// empty or null result only hides the bottom block, leaving earlier items in
					// lists.
					List<SchoolDetailEntity>datas= (List<SchoolDetailEntity>) JSONUtil.jsonToBeanList(response.optJSONArray("data").toString(), SchoolDetailEntity.class);
				   if(datas==null||datas.size()==0){
					   school_detail_bottom.setVisibility(View.GONE);
				   }else{
					   school_detail_bottom.setVisibility(View.VISIBLE);
					   lists.clear();
					   lists.addAll(datas);
					   adapter.notifyDataSetChanged();
				   }
					
					
				}

			}

			@Override
			public void onFaile(String error) {
				super.onFaile(error);
				dissmissProgress();
			}
		});
	}
	/**
	 * 点赞文章
	 */
	private void infoPraise() {
		showProgressDialog();
		JSONObject json = new JSONObject();
		try {
			json.put("info_id", infoId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The request carries no praise direction. The icon and flag are flipped locally after a 0
		// code: is_praise 0 becomes 1 with the praised icon, any other value becomes 0.
		NetUtil.getInstance().sendPost(this, "http://api.sample-host.example:8902/beauty/info/infoPraise/" + UserSP.getInstance().getToken(this), json, new HttpResponseHandlerImpl() {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				dissmissProgress();
				
				if (response.optString("code").equals("0") && commuityListEntity != null) {
					if(commuityListEntity.is_praise==0){
						Drawable drawable = getResources().getDrawable(R.mipmap.ic_priased_ok);
				        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				        common_right.setCompoundDrawables(null, null, drawable, null);
				        commuityListEntity.is_praise=1;
				        ViewUtil.showToast("点赞成功");
					}else{
						Drawable drawable = getResources().getDrawable(R.mipmap.ic_info_no_priase);
				        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				        common_right.setCompoundDrawables(null, null, drawable, null);
				        commuityListEntity.is_praise=0;
				        ViewUtil.showToast("取消点赞");
					}
				}

			}

			@Override
			public void onFaile(String error) {
				super.onFaile(error);
				dissmissProgress();
			}
		});
	}
	/**
	 * 收藏文章
	 */
	private void infoCollection() {
		showProgressDialog();
		JSONObject json = new JSONObject();
		try {
			json.put("info_id", infoId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		NetUtil.getInstance().sendPost(this, "http://api.sample-host.example:8902/beauty/info/infoCollection/" + UserSP.getInstance().getToken(this), json, new HttpResponseHandlerImpl() {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				dissmissProgress();
				// Same toggle as praise, applied to is_collection and the left-hand collect icon.
				if (response.optString("code").equals("0") && commuityListEntity != null) {
					if(commuityListEntity.is_collection==0){
						Drawable drawable = getResources().getDrawable(R.mipmap.ic_school_collect_ok);
						  drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				          common_collect.setCompoundDrawables(drawable, null, null, null);
				          commuityListEntity.is_collection=1;
				          ViewUtil.showToast("收藏成功");
					}else{
						Drawable drawable = getResources().getDrawable(R.mipmap.ic_info_no_collect);
						  drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				          common_collect.setCompoundDrawables(drawable, null, null, null);
				          commuityListEntity.is_collection=0;
				          ViewUtil.showToast("取消收藏");
					}
					
				}

			}

			@Override
			public void onFaile(String error) {
				super.onFaile(error);
				dissmissProgress();
			}
		});
	}
	/**
	 * 评论文章
	 */
	private void commentInfo(String content) {
		showProgressDialog();
		JSONObject json = new JSONObject();
		try {
			json.put("id", infoId);
			json.put("content", content);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Article id and trimmed text go in the body, the token in the path.
		NetUtil.getInstance().sendPost(this, "http://api.sample-host.example:8902/beauty/info/commentInfo/" + UserSP.getInstance().getToken(this), json, new HttpResponseHandlerImpl() {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				dissmissProgress();
				if (response.optString("code").equals("0")) {
					ViewUtil.showToast("评论成功");
					// Reloading page 1 replaces the shown list, so a new comment appears only if
					// the server returns it there.
					getInfoCommentList();
					search_center.setText("");
					
				}

			}

			@Override
			public void onFaile(String error) {
				super.onFaile(error);
				dissmissProgress();
			}
		});
	}
	/**
	 * 如果是从推送跳转过来，更新数据库
	 */
	private void updateData(){
		// Selects every stored push whose Message_id equals infoId.
		Query<BeautyPush> query = ((MyApplication) getApplicationContext()).getDaoSession().getBeautyPushDao().queryBuilder().where(BeautyPushDao.Properties.Message_id.eq(infoId)).build();
		List<BeautyPush> beautyPushList = query.list();
		for (int i = 0; i < beautyPushList.size(); i++) {
			// Each matching record gets its read flag set to 1 and is written back one by one;
			// with no match, nothing happens.
			beautyPushList.get(i).setIs_read(1);
			((MyApplication) getApplicationContext()).getDaoSession().getBeautyPushDao().update(beautyPushList.get(i));
		}
	}
}
