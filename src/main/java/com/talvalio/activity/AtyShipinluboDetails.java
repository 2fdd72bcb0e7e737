/*
 * Plays a recorded video and hosts three tabs below it, plus an overlay list of chat room users.
 * onCreate reads the id, URL and title extras, binds the views, creates the three fragments once,
 * wires the tab clicks and sets up the player, then selects the first tab by simulating its click.
 * Each tab click updates the selection state of all three tabs and swaps its fragment into
 * tab_container. The player follows the activity's resume, pause and back events, and the overlay
 * is shown by showUserList and closed by a pick, the back key or dismissListLayout.
 */
package com.talvalio.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.longzhiye.lib.activity.BaseActivity;
import com.talvalio.R;
import com.talvalio.application.MyApplication;
import com.talvalio.entity.ChatRoomUser;
import com.talvalio.entity.DataIntent;
import com.talvalio.fragment.FmLuboDetails;
import com.talvalio.fragment.FmLuboLiaotianshi;
import com.talvalio.fragment.FmLuboNeican;
import com.talvalio.util.EventUtils;
import com.lib.CityAdapter;
import com.lib.CityItem;
import com.lib.ContactItemInterface;
import com.lib.ContactListViewImpl;
import com.lib.PinYin;

import java.util.ArrayList;
import java.util.List;

import zzplayerlibrary.controller.IPlayerImpl;
import zzplayerlibrary.widget.VideoPlayer;

/**
 * @info 视频录播详情
 */
public class AtyShipinluboDetails extends BaseActivity implements View.OnClickListener{
	/**
	 * Intent extra keys, written by AtyNeicanSummary when it opens this screen.
	 */
	public static final String REQUEST_NAME_LIVING_ID="zhiboId";//直播ID
	public static final String REQUEST_NAME_LIVING_URL="zhibourl";//直播视频URL
	public static final String REQUEST_NAME_LIVING_TITLE="zhibotitle";//直播标题
	/**
	 * Created once in initFragment and reused, so switching tabs swaps in the same instances.
	 */
	private FmLuboDetails fmLuboDetails;
	private FmLuboLiaotianshi fmLuboLiaotianshi;
	private FmLuboNeican fmLuboNeican;
	
	private LinearLayout llXiangqing;
	private LinearLayout llLiaotianshi;
	private LinearLayout llNeican;
	private long id;
	private String url,title;
	private View listLayout;
	private ContactListViewImpl listview;
	private VideoPlayer mVp;

	View mBottomLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		isChenjin = false;
		isAllowHor = true;
		super.onCreate(savedInstanceState);
		initIntent();
		setContentView(R.layout.aty_shipinlubo_details);
		// Views must be bound before initEvent attaches listeners, and the fragments must exist
		// before performClick triggers replace.
		intiViews();
		initFragment();
		initEvent();
		initVideoPlayer();

		// Going through onClick keeps the tab selection state and the displayed fragment in step.
		llXiangqing.performClick();
	}
	/**
	 * @info intent参数
	 */
	private void initIntent(){
		id=getIntent().getLongExtra(REQUEST_NAME_LIVING_ID, 0);
		url=getIntent().getStringExtra(REQUEST_NAME_LIVING_URL);
		title=getIntent().getStringExtra(REQUEST_NAME_LIVING_TITLE);
	}
	
	private void initFragment(){
		fmLuboDetails=new FmLuboDetails();
		fmLuboLiaotianshi=new FmLuboLiaotianshi();
		fmLuboNeican=new FmLuboNeican();
	}

	private void initEvent(){
		llXiangqing.setOnClickListener(this);
		llLiaotianshi.setOnClickListener(this);
		llNeican.setOnClickListener(this);
	}

	/**
	 * @info 初始化视图
	 */
	private void intiViews(){

		mBottomLayout = findViewById(R.id.bottom_layout);

		llXiangqing=(LinearLayout) findViewById(R.id.llXiangqing);
		llLiaotianshi=(LinearLayout) findViewById(R.id.llLiaotianshi);
		llNeican=(LinearLayout) findViewById(R.id.llNeican);

		listLayout=findViewById(R.id.listLayout);
		// The overlay starts hidden and is shown only by showUserList.
		listLayout.setVisibility(View.GONE);
		listview=(ContactListViewImpl) findViewById(R.id.listview);

	}

	/**
	 * Builds one list item from each user's nickname and its pinyin; a tap posts a "checkuser"
	 * DataIntent holding users.get(position) and then hides the list.
	 */
	public void showUserList(final List<ChatRoomUser>users){
		List<ContactItemInterface> list = new ArrayList<ContactItemInterface>();
		for (int i=0;i<users.size();i++) {
			String cityName = users.get(i).getNickname();
			list.add(new CityItem(cityName, PinYin.getPinYin(cityName)));
		}
		CityAdapter adapter = new CityAdapter(this, R.layout.city_item, list);
		listview.setFastScrollEnabled(true);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView parent, View v, int position, long id) {
				EventUtils.post(new DataIntent("checkuser","",users.get(position)));
				dismissListLayout();
			}
		});
		listLayout.setVisibility(View.VISIBLE);
	}
	public void dismissListLayout(){
		listLayout.setVisibility(View.GONE);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// The bottom tab area is visible only in portrait and hidden in any other orientation.
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			mBottomLayout.setVisibility(View.VISIBLE);
		} else {
			mBottomLayout.setVisibility(View.GONE);
		}
		super.onConfigurationChanged(newConfig);
		if(mVp != null){
			//通知播放器屏幕方向已改变
			mVp.updateActivityOrientation();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// mVp is set in initVideoPlayer during onCreate, so it exists when these lifecycle calls
		// run.
		mVp.onHostResume();//恢复播放器
	}

	@Override
	protected void onPause() {
		super.onPause();
		mVp.onHostPause();//暂停播放器
	}

	@Override
	public void onBackPressed() {
		// The player is torn down before finishing, and the base back handling is not called.
		mVp.onHostDestroy();//页面销毁
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		// Back first closes a visible overlay and returns true to consume the key, so the screen
		// stays; every other key, and back with no overlay, goes to the default handling.
		if(keyCode == KeyEvent.KEYCODE_BACK && listLayout.getVisibility() == View.VISIBLE){
			dismissListLayout();
			ret = true;
		}else{
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	private void initVideoPlayer() {
		mVp = (VideoPlayer) findViewById(R.id.vp);
		mVp.setTitle("" + title);
		// Concatenating with "" turns a null title or URL into "null"; the player receives the
		// application proxy's address for the URL, not the URL itself.
		mVp.setVideoUri(this, MyApplication.getProxy(this).getProxyUrl("" + url));
		mVp.setPlayerController(playerImpl);

	}

	/**
	 * VideoPlayer的状态回调
	 */
	private IPlayerImpl playerImpl = new IPlayerImpl() {
		@Override
		public void onNetWorkError() {
			// Network and playback errors both pass null, so both show the network-invalid
			// message.
			showToast(null);
		}

		@Override
		public void onBack() {
			mVp.onHostDestroy();
			finish();
		}

		@Override
		public void onError() {
			showToast(null);
		}
	};


	/**
	 * 显示提示，msg为空时显示网络不可用
	 */
	private void showToast(String msg) {
		// A null or empty msg falls back to the zz_player_network_invalid string.
		Toast.makeText(this, TextUtils.isEmpty(msg)
						? getResources().getString(R.string.zz_player_network_invalid) : msg,
				Toast.LENGTH_SHORT).show();
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.llXiangqing:
			xiangqing();
			break;
		case R.id.llLiaotianshi:
			liaotianshi();
			break;
		case R.id.llNeican:
			neican();
			break;
		default:
			break;
		}
	}
	private void neican() {
		llXiangqing.setSelected(false);
		llLiaotianshi.setSelected(false);
		llNeican.setSelected(true);
		replace(fmLuboNeican);
	}
	private void liaotianshi() {
		// The chat fragment's own list layout is hidden before that tab is shown again.
		fmLuboLiaotianshi.disListLayout();
		llXiangqing.setSelected(false);
		llLiaotianshi.setSelected(true);
		llNeican.setSelected(false);
		replace(fmLuboLiaotianshi);
	}
	private void xiangqing() {
		llXiangqing.setSelected(true);
		llLiaotianshi.setSelected(false);
		llNeican.setSelected(false);
		replace(fmLuboDetails);
	}
	/**
	 * @info 动态替换布局
	 */
	private void replace(Fragment fragment){
		FragmentManager fm=getSupportFragmentManager();
		// replace drops whatever fragment tab_container held, and commit applies the change
		// asynchronously.
		fm.beginTransaction().replace(R.id.tab_container, fragment).commit();
	}

	/**
	 * Returns the REQUEST_NAME_LIVING_ID extra, or 0 when it was absent.
	 */
	public long getId() {
		return id;
	}
}
