/*
 * Searches the server for a keyword and shows two result sets from one response: a list of info
 * items and a grid of courses. Typing non-empty text resets to page 1 and requests again; pulling
 * down reloads page 1 and pulling up asks for the current page. Each request carries a sequence
 * number, so only the newest response may touch the page counter, the adapters and the refresh
 * indicators. Tapping an info item opens its detail. Tapping a course checks is_end, type, the
 * login token and can_study, then opens it, prompts, or starts an order screen whose result
 * unlocks courses here.
 */
package com.talvalio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.android.longzhiye.lib.activity.titlebar.TitleBarBaseActivity;
import com.android.longzhiye.lib.net.NetUtil;
import com.android.longzhiye.lib.pulltorefreshview.MyOnRefreshListener;
import com.android.longzhiye.lib.pulltorefreshview.MySwipeRefreshLayout;
import com.android.longzhiye.lib.util.JSONUtil;
import com.android.longzhiye.lib.util.ValidateUtil;
import com.android.longzhiye.lib.view.MyGridView;
import com.android.longzhiye.lib.view.MyListView;
import com.android.longzhiye.lib.view.dialog.CustomDialog;
import com.talvalio.R;
import com.talvalio.adapter.SchoolSearchAdapter;
import com.talvalio.adapter.SchoolSectionAdapter;
import com.talvalio.entity.CommuityEntity;
import com.talvalio.entity.SchoolSearchEntity;
import com.talvalio.entity.SchoolSectionEntity;
import com.talvalio.entity.SearchInfoCourseEntity;
import com.talvalio.net.HttpResponseHandlerImpl;
import com.talvalio.sharedpreferences.UserSP;
import com.talvalio.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索资讯
 *
 */
public class SchoolSearchActivity extends TitleBarBaseActivity implements View.OnClickListener{
	private EditText et_search;
	private MySwipeRefreshLayout school_myswp;
	private MyListView school_search_lv;
	private MyGridView school_search_gv;
	
	/**
	 * Built over lists on each page-1 response, so the list view always shows the same list object
	 * that the item click handler indexes by position.
	 */
	private SchoolSearchAdapter adapter;
	private List<SchoolSearchEntity> lists = new ArrayList<>();
	/**
	 * Next page to request; it starts at 1 and advances only after a successful response, so a
	 * failed load-more retries the same page.
	 */
	private int page = 1;
	private int page_size = 10;	
	/**
	 * Bumped for every request; each response handler compares its own captured value against it
	 * to tell whether it is still the newest.
	 */
	private int requestSeq = 0;
	/**
	 * Sent as the search keyword; it is replaced by the trimmed text of the search box once that
	 * box is non-empty.
	 */
	private String keyword = "22";
	private SchoolSectionAdapter schoolSectionAdapter;
	/**
	 * Indexed by grid position in the click handler and in onActivityResult; it is reassigned on
	 * page 1 and appended to on later pages.
	 */
	private List<SchoolSectionEntity> courselists = new ArrayList<SchoolSectionEntity>();
	
	private CommuityEntity courseCategory;
	
	/**
	 * initView must run before initListener because the listeners attach to the views it looks up;
	 * no request is sent here, so the first load comes from typing or a pull.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initListener();
	}

	private void initView() {
		et_search = (EditText) findViewById(R.id.et_search);
		school_myswp = (MySwipeRefreshLayout) findViewById(R.id.school_myswp);
		school_search_lv = (MyListView) findViewById(R.id.school_search_lv);
		school_search_gv = (MyGridView) findViewById(R.id.school_search_gv);
	}

	@Override
	public int setContentContainer() {
		return R.layout.activity_school_search;
	}

	@Override
	public boolean initTitleBar() {
		setTitleText("丽人学堂");
		return true;
	}
	
	private void initListener(){
		school_myswp.setMyOnRefreshListener(new MyOnRefreshListener() {
			
			@Override
			public void onHeadRefresh() {
				loadFirst();	
			}
			
			@Override
			public void onFootRefresh() {
				loadNext();	
				
			}
		});
		et_search.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Clearing the box leaves the previous keyword and results in place; only
				// non-empty text starts a new search.
				if(s.length() == 0){
					
				}else{
				// Runs on every edit, e.g. "  ab " becomes "ab" and starts a page-1 search; rapid
				// typing sends several requests, and only the last one's response is applied.
				keyword = et_search.getText().toString().trim();
				loadFirst();
				}
				
			}
		});
		school_search_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(SchoolSearchActivity.this,SchoolDetailActivity.class);
				// The position maps straight into lists because the adapter was built on that same
				// list.
				intent.putExtra("infoId", lists.get(position).id);
				intent.putExtra("infoImg", lists.get(position).img);
				startActivity(intent);
			}
		});
		
		school_search_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				final CustomDialog customDialog = new CustomDialog(SchoolSearchActivity.this);
				
				//待更新
				if(courselists.get(position).is_end==0){
					customDialog.setTitle("通知");
					customDialog.setContextText("亲，宝宝正在努力施工中，敬请期待哦");
					customDialog.setLeftButton(R.string.konw, new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							customDialog.dismiss();						
						}
					});
					customDialog.show();
					return;
				}
				
				// Types 1 to 3 need a login token, type 4 is gated by VIP status and type 5 by
				// per-course payment; any other type does nothing on tap.
				switch(courselists.get(position).type){
				case 1:
				case 2:
				case 3:
					//需要登录
					if(ValidateUtil.strIsNull(UserSP.getInstance().getToken(SchoolSearchActivity.this))){
						startActivity(new Intent(SchoolSearchActivity.this,LoginActivity.class));
					}else{
						Intent intent = new Intent(SchoolSearchActivity.this,InfoDetailActivity.class);
						intent.putExtra("courseId", courselists.get(position).id);
						intent.putExtra("courseImg", courselists.get(position).cover_img);
						startActivity(intent);
					}
					break;
				case 4:
					//已经充值vip
					if(courselists.get(position).can_study == 1){
						Intent intent = new Intent(SchoolSearchActivity.this,InfoDetailActivity.class);
						intent.putExtra("courseId", courselists.get(position).id);
						intent.putExtra("courseImg", courselists.get(position).cover_img);
						startActivity(intent);
					}else{//未充值
						customDialog.setTitle("通知");
						customDialog.setContextText("此课程为VIP专享课程,充值会员即可免费观看,请问是否继续?");
						customDialog.setLeftButton(R.string.think, new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								customDialog.dismiss();
							}
						});
						customDialog.setRightButton(R.string.recharge, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								customDialog.dismiss();
								
								Intent intent = new Intent(SchoolSearchActivity.this,ConfirmOrderActivity.class);
								Bundle bundle = new Bundle();
								// Request code 1 marks this as a VIP purchase; on success
								// onActivityResult unlocks every loaded course, not only this one.
								bundle.putInt("category", 4);
								bundle.putLong("product_id", courselists.get(position).id);
								bundle.putDouble("money", courselists.get(position).coin);
								bundle.putString("name", "充值VIP会员");
								// A course with no end date is shown to the order screen as valid
								// for the long term.
								if(courselists.get(position).end_date == null){
									bundle.putString("term", "长期有效");
								}else{
									bundle.putString("term", courselists.get(position).end_date);
								}
								bundle.putString("remark", "充值后不可取消");
								// The tapped position travels with the order so the paid-course
								// result can find the course again; the VIP result does not read
								// it.
								bundle.putInt("requestNamePosition", position);
								intent.putExtras(bundle);
								startActivityForResult(intent, 1);
							}
						});
						customDialog.show();
					}
					break;
				case 5:
					//已经付费
					if(courselists.get(position).can_study == 1){
						if(ValidateUtil.strIsNull(UserSP.getInstance().getToken(SchoolSearchActivity.this))){
							startActivity(new Intent(SchoolSearchActivity.this,LoginActivity.class));
						}else{
							Intent intent = new Intent(SchoolSearchActivity.this,InfoDetailActivity.class);
							intent.putExtra("courseId", courselists.get(position).id);
							intent.putExtra("courseImg", courselists.get(position).cover_img);
							startActivity(intent);
						}
					}else{//未支付
						customDialog.setTitle("通知");
						customDialog.setContextText("观看该课程需要支付"+courselists.get(position).coin+"金币,请问是否继续?");
						customDialog.setLeftButton(R.string.think, new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								customDialog.dismiss();
							}
						});
						customDialog.setRightButton(R.string.lock, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								customDialog.dismiss();
								Intent intent = new Intent(SchoolSearchActivity.this,ConfirmOrderActivity.class);
								Bundle bundle = new Bundle();
								bundle.putInt("category", 4);
								bundle.putLong("product_id", courselists.get(position).id);
								bundle.putDouble("money", courselists.get(position).coin);
								bundle.putString("name", "支付课程");
								bundle.putString("remark", "支付后不可取消");
								if(courselists.get(position).end_date == null){
									bundle.putString("term", "长期有效");
								}else{
									bundle.putString("term", courselists.get(position).end_date);
								}
								bundle.putInt("requestNamePosition", position);
								// Unlike the VIP path, this adds pay=5 and uses request code 2,
								// which onActivityResult uses to unlock only one course.
								bundle.putInt("pay", 5);
								intent.putExtras(bundle);
								startActivityForResult(intent, 2);
								
							}
						});
						customDialog.show();
					}
					break;
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than RESULT_OK leaves can_study untouched.
		if(resultCode == RESULT_OK){
			switch (requestCode) {
			case 1:
				//购买vip成功
				for (int i = 0; i < courselists.size(); i++) {
					courselists.get(i).can_study = 1;
				}
				schoolSectionAdapter.notifyDataSetChanged();
				break;
			case 2:
				// Reads back the position that was put in the order bundle, so only the course
				// bought at that grid index is unlocked.
				int position = data.getExtras().getInt("requestNamePosition");
				//支付金币成功
				courselists.get(position).can_study = 1;
				schoolSectionAdapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Resetting page to 1 makes the next successful response replace both lists and adapters
	 * instead of appending to them.
	 */
	private void loadFirst(){
		this.page =1;
		getSearch();
	}
	/**
	 * page already points one past the last loaded page, so no change is needed before requesting
	 * it.
	 */
	private void loadNext(){
		getSearch();
	}

	@Override
	public void onClick(View v) {
		// No view id is matched, so every click falls to default and does nothing.
		switch (v.getId()) {
		
		default:
			break;
		}
		
	}
	
	private void getSearch(){
		JSONObject params = new JSONObject();
		try {
			params.put("page", page);
			params.put("page_size", page_size);
			params.put("keyword", keyword);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Captured per request: typing "a" then "ab" sends seq 1 and 2, and the seq 1 response is
		// dropped whenever it arrives.
		final int seq = ++requestSeq;
		NetUtil.getInstance().sendPost(this, "http://api.example:8902/beauty/info/infoSearch/"+UserSP.getInstance().getToken(this), params, new HttpResponseHandlerImpl(){
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				if(seq != requestSeq) return;
				int code = response.optInt("code");
				if(code==0){
					// One response holds both result sets: info for the list and course for the
					// grid.
					SearchInfoCourseEntity data = ((SearchInfoCourseEntity)JSONUtil.jsonToBean(response.optJSONObject("data").toString(), SearchInfoCourseEntity.class));						
					// On page 1 both lists and adapters are replaced and the pull-down indicator
					// stops; page then becomes 2.
					if(page==1){
						lists =data.info;
						adapter = new SchoolSearchAdapter(SchoolSearchActivity.this, lists);
						school_search_lv.setAdapter(adapter);
						
						courselists= data.course;
						schoolSectionAdapter = new SchoolSectionAdapter(SchoolSearchActivity.this, courselists);
						school_search_gv.setAdapter(schoolSectionAdapter);
						
						school_myswp.setRefreshing(false);
						page++;
						
					}else {
						// Later info pages are appended; an empty page shows a no-data toast and
						// keeps page unchanged.
						if(data.info!=null && data.info.size()!=0){
							lists.addAll(data.info);
							page++;
							adapter.notifyDataSetChanged();
						}else{
							ViewUtil.showToast(R.string.no_data);
						}
						
						if(data.course!=null && data.course.size()!=0){
							courselists.addAll(data.course);
							// Advances page only when the info branch did not, so page grows once
							// per response: e.g. page 3 with no info but four courses moves to
							// page 4.
							if(data.info==null || data.info.size()==0) page++;
							schoolSectionAdapter.notifyDataSetChanged();
						}else{
							ViewUtil.showToast(R.string.no_data);
						}
						
						// Load-more ends whether or not anything was appended.
						school_myswp.setLoadMore(false);
					}
				}else{
					// A non-zero code stops both indicators and keeps the current data.
					school_myswp.setRefreshing(false);
					school_myswp.setLoadMore(false);
				}
			}
			@Override
			public void onFaile(String error) {
				super.onFaile(error);
				// A stale failure is ignored too, so it cannot stop the indicator of a newer
				// request.
				if(seq != requestSeq) return;
				school_myswp.setRefreshing(false);
				school_myswp.setLoadMore(false);
			}
		});

	}
}
