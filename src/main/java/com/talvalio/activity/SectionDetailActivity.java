/*
 * Displays one community section as a header above a paged list of its posts. The header shows the
 * logo, background, name, introduction, post and fan counts, notices and follow state. The section
 * arrives as a serialized entity in the launching intent, and its id keys every request. Each
 * onResume rebinds the views, builds a new post adapter and calls loadFirst, which resets page to
 * 1 and sends both the detail request and the post-list request. The detail response fills
 * setionDetialEntity and the header, and the follow button needs that field. Post-list responses
 * replace or extend commuityLists through the shared page counter.
 */
package com.talvalio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.longzhiye.lib.activity.titlebar.TitleBarBaseActivity;
import com.android.longzhiye.lib.net.NetUtil;
import com.android.longzhiye.lib.pulltorefreshview.MyOnRefreshListener;
import com.android.longzhiye.lib.pulltorefreshview.MySwipeRefreshLayout;
import com.android.longzhiye.lib.util.JSONUtil;
import com.android.longzhiye.lib.view.MyListView;
import com.android.longzhiye.lib.view.imageview.MyImageView;
import com.talvalio.R;
import com.talvalio.adapter.CommuityListAdapter;
import com.talvalio.adapter.SectionNoticeAdapter;
import com.talvalio.entity.CommuityEntity;
import com.talvalio.entity.CommuityListEntity;
import com.talvalio.entity.SetionDetialEntity;
import com.talvalio.net.HttpResponseHandlerImpl;
import com.talvalio.sharedpreferences.UserSP;
import com.talvalio.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SectionDetailActivity extends TitleBarBaseActivity implements View.OnClickListener{
	private CommuityEntity CommunitySection;
	private long sectionId;//板块id
	private MyImageView head_bg_rl;//板块背景
	private MyImageView head_myimg;//板块头像
	private TextView headSectionName;//板块名称
	private TextView section_introduce;//板块介绍
	private TextView head_attention;//是否关注
	private TextView postNum;//帖子数
	private TextView fansNum;//粉丝数
	private MyListView section_detail_mylv;//公告
	private MySwipeRefreshLayout sectionDetail_pft;
	private MyListView sectionDetail_lv;
	private ImageView section_pushpost;//发帖
	/**
	 * Null until the detail request succeeds. onClick ignores follow taps while it is null, and
	 * sectionAttention changes it in place to track follow state and fan count.
	 */
	SetionDetialEntity setionDetialEntity; //板块详情
	/**
	 * Backing list for the notice adapter; setView clears and refills it on each detail load.
	 */
	List<SetionDetialEntity.Notice> notices = new ArrayList<SetionDetialEntity.Notice>();//公告集合
	List<SetionDetialEntity> lists = new ArrayList<SetionDetialEntity>();
	private CommuityListAdapter commuityListAdapter = null;
	List<CommuityListEntity> commuityLists = new ArrayList<CommuityListEntity>();
	/**
	 * Next post page to request. loadFirst resets it to 1; it advances after any code-0 page-1
	 * response and after a non-empty later page.
	 */
	private int page = 1;				// 当前页码
	private int page_size = 10;	
	private SectionNoticeAdapter adapter;
	@Override
	public int setContentContainer() {
		return R.layout.activity_section_detail;
	}

	@Override
	public boolean initTitleBar() {
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}
		

	@Override
	protected void onResume() {
		super.onResume();
		// Setup runs on every resume rather than in onCreate, so returning from any started screen
		// reads the intent again, builds a new post adapter over the same commuityLists, and
		// reloads page 1 of both the header and the posts.
		initView();
	}

	public void initView() {
		// The intent must carry a CommuityEntity under this key. Its id and name drive the title,
		// every request and the push-post screen.
		CommunitySection = (CommuityEntity) getIntent().getSerializableExtra("CommunitySection");
		sectionId = CommunitySection.id;
		setTitleText(CommunitySection.name);
		
		//把一些view找出来
		head_bg_rl = (MyImageView) findViewById(R.id.head_bg_rl);//板块背景
		head_myimg = (MyImageView) findViewById(R.id.head_myimg);//板块头像
		headSectionName = (TextView) findViewById(R.id.headSectionName);//板块名称
		section_introduce = (TextView) findViewById(R.id.section_introduce);//板块介绍
		head_attention = (TextView) findViewById(R.id.head_attention);//是否关注
		postNum = (TextView) findViewById(R.id.postNum);//帖子数
		fansNum = (TextView) findViewById(R.id.fansNum);//粉丝数
		section_detail_mylv = (MyListView) findViewById(R.id.section_detail_mylv);//公告
		section_detail_mylv.setFocusable(false);
		sectionDetail_pft = (MySwipeRefreshLayout) findViewById(R.id.sectionDetail_pft);
		sectionDetail_lv = (MyListView) findViewById(R.id.sectionDetail_lv);
		sectionDetail_lv.setFocusable(false);
		commuityListAdapter = new CommuityListAdapter(this, commuityLists,1);
		sectionDetail_lv.setAdapter(commuityListAdapter);// 设置适配器
		
		section_pushpost = (ImageView) findViewById(R.id.section_pushpost);//发帖
		section_pushpost.setOnClickListener(this);
		head_attention.setOnClickListener(this);
		
		initListener();
		loadFirst();
	}
	
	private void loadFirst(){
		// Page 1 makes the post-list handler clear and refill commuityLists. The header and the
		// posts are requested together and are handled by separate callbacks.
		page = 1;
		getSectionDetail();
		getSectionPostList();
	}

	private void loadNext(){
        // Uses the page left by the last successful load, for example 2 after the first page came
        // back.
        getSectionPostList();
	}
	private void initListener() {//刷新
        sectionDetail_pft.setMyOnRefreshListener(new MyOnRefreshListener() {
            @Override
            public void onHeadRefresh() {
                loadFirst();
            }

            @Override
            public void onFootRefresh() {
            	loadNext();
            }
        });
		
        sectionDetail_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(SectionDetailActivity.this, PostDetailActivity.class);
				// The click position indexes commuityLists directly, so it reads the post id of
				// the tapped row.
				intent.putExtra("post_id", commuityLists.get(position).id);
				startActivity(intent);
			}
		});
        
        commuityListAdapter.setOnItemClickListener(new CommuityListAdapter.OnItemClickListener() {
			
			@Override
			public void avatarClick(View v, int postion) {
				// Tapping your own avatar opens the personal dynamics screen with no extras;
				// anyone else's avatar opens the friend screen with their id and name.
				if(commuityLists.get(postion).user_id == UserSP.getInstance().getUserId(SectionDetailActivity.this).longValue()){
					Intent intent = new Intent(SectionDetailActivity.this, PersonDynamicActivity.class);
					startActivity(intent);
				}else{
					Intent intent = new Intent(SectionDetailActivity.this, FriendDynamicActivity.class);
					intent.putExtra("userId", commuityLists.get(postion).user_id);
					intent.putExtra("userName", commuityLists.get(postion).user_name);
					startActivity(intent);
				}
				
			}
		});
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 is the push-post screen started from onClick; an OK result from it
		// triggers loadFirst.
		if(resultCode == RESULT_OK){
			switch (requestCode) {
			case 1:
				loadFirst();
				break;
			default:
				break;
			}
		}
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_attention:
			// Follow taps are ignored until the detail has loaded, because sectionAttention reads
			// and changes setionDetialEntity.
			if (setionDetialEntity != null) {
				sectionAttention();
			}
			break;
		case R.id.section_pushpost://发帖
			Intent intent = new Intent(this, PushPostActivity.class);
			intent.putExtra("title", CommunitySection.name);
			intent.putExtra("sectionId", CommunitySection.id);
			startActivityForResult(intent, 1);
			break;
		default:
			break;
		}
	}

	  //板块详情
	private void getSectionDetail(){
		showProgressDialog();
		
		String url = "http://api.beauty.example:8902/beauty/bbs/sectionDetail";
		JSONObject params = new JSONObject();
		try {
			params.put("token", UserSP.getInstance().getToken(this));
			params.put("section_id",sectionId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		NetUtil.getInstance().sendPost(this, url, params, new HttpResponseHandlerImpl(){
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				dissmissProgress();
				// optInt returns 0 when code is absent, so a response without a code takes the
				// success branch.
				int code = response.optInt("code");
				if(code == 0){
					setionDetialEntity = (SetionDetialEntity) JSONUtil.jsonToBean(response.optJSONObject("data").toString(), SetionDetialEntity.class);
					if(setionDetialEntity!=null){
						setView(setionDetialEntity);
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
	
	private void setView(SetionDetialEntity setionDetialEntity){
		head_myimg.setCircular().build();
		NetUtil.getInstance().loadImage(setionDetialEntity.logo, head_myimg);
		headSectionName.setText(setionDetialEntity.name);
		section_introduce.setText(setionDetialEntity.introduce);
		postNum.setText("帖子数:"+setionDetialEntity.post_num);
		fansNum.setText("粉丝数:"+setionDetialEntity.fans_num);
		// On each load the notices are replaced and given a new adapter. When notice is null, the
		// list keeps whatever it showed before and its visibility is left as it was.
		if(setionDetialEntity.notice != null){
		
			section_detail_mylv.setVisibility(View.VISIBLE);
			notices.clear();
			notices.addAll(setionDetialEntity.notice);
			adapter = new SectionNoticeAdapter(this, notices);
			section_detail_mylv.setAdapter(adapter);
			
		}
		// 0 means not followed; any other value is shown as followed.
		if(setionDetialEntity.is_attention ==0){
			head_attention.setText("关注");
		}else{
			head_attention.setText("已关注");
		}
		NetUtil.getInstance().loadImage(setionDetialEntity.img, head_bg_rl);
		
	}
	
	
	//版块动态列表
	private void getSectionPostList(){
		showProgressDialog();
		
		String url = "http://api.beauty.example:8902/beauty/bbs/sectionPostList";
		JSONObject params = new JSONObject();
		try {
			params.put("page", page);
			params.put("page_size",page_size);
			params.put("section_id", sectionId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		NetUtil.getInstance().sendPost(this, url, params, new HttpResponseHandlerImpl(){
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				dissmissProgress();
				if (response.optInt("code") == 0) { //成功 			
					List<CommuityListEntity> lists = (List) JSONUtil.jsonToBeanList(response.optJSONArray("data").toString(), CommuityListEntity.class);
					// Page 1 clears and refills the same list and notifies the existing adapter;
					// the page then moves to 2 even if the first page came back empty.
					if (page == 1) {
						commuityLists.clear();
						commuityLists.addAll(lists);
						commuityListAdapter.notifyDataSetChanged();
						page++;
						sectionDetail_pft.setRefreshing(false);
					} else {
						// An empty later page leaves page unchanged and shows the no-data toast,
						// so the next foot pull requests the same page again.
						if (lists == null || lists.size() == 0) {
							ViewUtil.showToast(R.string.no_data);
						} else {
							commuityLists.addAll(lists);
							commuityListAdapter.notifyDataSetChanged();
							page++;
						}
						sectionDetail_pft.setLoadMore(false);
					}
				} else {
					sectionDetail_pft.setRefreshing(false);
					sectionDetail_pft.setLoadMore(false);
				}
				
			}
			@Override
			public void onFaile(String error) {
				super.onFaile(error);
				dissmissProgress();
				sectionDetail_pft.setRefreshing(false);
				sectionDetail_pft.setLoadMore(false);
			}
		});
	}
	//板块关注
	private void sectionAttention(){
		showProgressDialog();
		
		// One endpoint serves both follow and unfollow: the token and section id go in the path
		// and no body is sent. The handler decides which way the change went from the local
		// is_attention value.
		String url = "http://api.beauty.example:8902/beauty/bbs/sectionAttention/" + UserSP.getInstance().getToken(this)+"/"+sectionId;
		
		NetUtil.getInstance().sendPost(this, url,  new HttpResponseHandlerImpl(){
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				dissmissProgress();
				if(response.optInt("code") == 0){
					// For example, with is_attention 0 and fans_num 5, a success shows 已关注 and
					// sets fans_num to 6. The next success resets is_attention to 0 and brings
					// fans_num back to 5; the count is never taken below 0.
					if(setionDetialEntity.is_attention == 0){
						ViewUtil.showToast("关注成功");
						head_attention.setText("已关注");
						setionDetialEntity.is_attention =1;
						setionDetialEntity.fans_num = setionDetialEntity.fans_num+1;
					}else{
						setionDetialEntity.is_attention = 0;
						ViewUtil.showToast("取消关注");
						head_attention.setText("关注");
						if(setionDetialEntity.fans_num > 0){
							setionDetialEntity.fans_num = setionDetialEntity.fans_num -1;
						}
					}
					fansNum.setText("粉丝数:"+setionDetialEntity.fans_num);
				}
				
				
			}
			@Override
			public void onFaile(String error) {
				super.onFaile(error);
				dissmissProgress();
			}
		});
	}
}
