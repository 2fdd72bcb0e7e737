/*
 * Loads the article categories with one POST and builds a tabbed pager from them, with a
 * SchoolInfoFragment per category keyed by the category id. The tab strip is bound to the pager
 * only after the adapter is set. The page opened first comes from the intent's position extra.
 */
package com.talvalio.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.android.longzhiye.lib.activity.titlebar.TitleBarBaseActivity;
import com.android.longzhiye.lib.net.NetUtil;
import com.android.longzhiye.lib.util.JSONUtil;
import com.talvalio.R;
import com.talvalio.entity.InfoEntity;
import com.talvalio.entity.School;
import com.talvalio.fragment.base.SchoolInfoFragment;
import com.talvalio.net.HttpResponseHandlerImpl;
import com.talvalio.view.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SchoolInfoActivity extends TitleBarBaseActivity{
	
	private ViewPager viewPager;
	private PagerSlidingTabStrip psts;
	private List<InfoEntity> lists=new ArrayList<InfoEntity>();
	/**
	 * Tab to select once categories load; -1 when the extra is missing.
	 */
	private int position;
	
	
	@Override
	public int setContentContainer() {
		return R.layout.activity_school_info;
	}

	@Override
	public boolean initTitleBar() {
		setTitleText("悦读书房");
		return true;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initListener();
	}

	private void initView() {
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		psts = (PagerSlidingTabStrip) findViewById(R.id.psts);
		position=getIntent().getIntExtra("position", -1);
		getInfoType();

	}

	private void initListener() {

	}
	
	class MypagerAdapter extends FragmentPagerAdapter{
		
		/**
		 * Holds the activity's own lists, which is cleared and refilled before this adapter is
		 * created.
		 */
		private List<InfoEntity> infoLists;
		public MypagerAdapter(FragmentManager fm,List<InfoEntity>lists) {
			super(fm);
			this.infoLists=lists;
		}
		

		@Override
		public Fragment getItem(int position) {
			// FragmentPagerAdapter calls this only when no fragment exists yet for a position, so
			// each category's fragment is built once per manager.
			return new SchoolInfoFragment(infoLists.get(position).id);
		}
		
		@Override
		public CharSequence getPageTitle(int position) {
			return infoLists.get(position).name;
		}

		@Override
		public int getCount() {
			return infoLists.size();
		}
		
	}
	
	private void getInfoType(){
		showProgressDialog();
		NetUtil.getInstance().sendPost(SchoolInfoActivity.this, "http://api.sample-host.example:8902/beauty/info/infoType", new HttpResponseHandlerImpl() {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				dissmissProgress();
				int code=response.optInt("code");
				if(code==0){
					// The categories come from the info_category field of the parsed data object.
					School school=(School) JSONUtil.jsonToBean(response.optJSONObject("data").toString(), School.class);
				   if(school!=null){
					   lists.clear();
					   lists.addAll(school.info_category);
					   MypagerAdapter adapter=new MypagerAdapter(getSupportFragmentManager(),lists);
					   viewPager.setAdapter(adapter);
					   psts.setViewPager(viewPager);
					   // ViewPager clamps out-of-range items to the first or last page, so a
					   // missing extra (-1) opens the first tab.
					   viewPager.setCurrentItem(position);//前台传一个值过来，跳转到指定的页面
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

}
