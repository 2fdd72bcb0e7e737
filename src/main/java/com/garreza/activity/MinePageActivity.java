/*
 * Shows the signed-in user's profile page: nickname, avatar, follower and followed counts, coin
 * balance, rank badge, a VIP crown, and rows that open other screens. Profile fields are cached in
 * shared preferences under keys such as "NickName", "FollowerCount", "isVip" and "Rank".
 * initViews, onResume and onActivityResult draw the page from that cache, while refreshUser posts
 * a getuserinfo request and writes the reply back into it. The stored "isLogin" flag decides which
 * of the logged-in and logged-out blocks is visible, and whether clicks open screens or only show
 * a toast. onCreate must load isLogin and create mAbImageLoader before initViews, which uses both.
 */
package com.garreza.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.activity.AbActivity;
import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.image.AbImageLoader;
import com.ab.task.AbTask;
import com.ab.task.AbTaskItem;
import com.ab.task.AbTaskListener;
import com.ab.util.AbDialogUtil;
import com.ab.util.AbJsonUtil;
import com.ab.util.AbSharedUtil;
import com.ab.util.AbToastUtil;
import com.ab.view.titlebar.AbTitleBar;
import com.garreza.model.UserInfo;
import com.garreza.widget.RoundImageView;
import com.talvalio.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One click listener serves the five rows, the avatar, both count labels and the recharge button;
 * onClick tells them apart by view id.
 */
public class MinePageActivity extends AbActivity implements View.OnClickListener{
	
	private ImageView img_notice,img_rank,img_hg;
	private RoundImageView img_mine,img_mine1;
	private TextView txt_guanzhu,txt_fan,txt_nickName,txt_nickName1,txt_jb;
	private RelativeLayout mime_layout_01,mime_layout_02,mime_layout_03,mime_layout_04,mime_layout_05;
	/**
	 * Copy of the "isLogin" preference, re-read in onCreate, onResume and onActivityResult;
	 * onClick and the title bar icon decide by it.
	 */
	private boolean isLogin;
	Button btn_tocz;
	LinearLayout ll_loginin;
	private RelativeLayout rl_loginout;
	AbHttpUtil mAbHttpUtil ;
	private AbImageLoader mAbImageLoader = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setAbContentView(R.layout.activity_mine);
			
			//获取实例化
			mAbImageLoader = AbImageLoader.newInstance(this);
			mAbImageLoader.setEmptyImage(R.drawable.icon_default); //设置图片为空时显示的资源图片
			//获取AbHttpUtil 的单例对象
		    mAbHttpUtil = AbHttpUtil.getInstance(this);
		    mAbHttpUtil.setTimeout(10000);
		    // Read before initViews, which picks the logged-in or logged-out layout from it.
		    isLogin = AbSharedUtil.getBoolean(this, "isLogin", false);//获取是否已经登陆
		    
			// initViews must run before the setOnClickListener calls below, since the view fields
			// stay null until it finds them.
			initViews();
			initTitleBar();
			
			//进入界面点击监听
			mime_layout_01.setOnClickListener(this);
			mime_layout_02.setOnClickListener(this);
			mime_layout_03.setOnClickListener(this);
			mime_layout_04.setOnClickListener(this);
			mime_layout_05.setOnClickListener(this);
			img_mine1.setOnClickListener(this);
			txt_guanzhu.setOnClickListener(this);
			txt_fan.setOnClickListener(this);
			btn_tocz.setOnClickListener(this);
			// Runs whether or not the user is logged in; onResume also schedules a fetch when
			// logged in, so a logged-in start sends two requests.
			refreshUser();
	}

	/**
	 * 初始化标题栏
	 */
	public void initTitleBar() {
		AbTitleBar mAbTitleBar = this.getTitleBar();
		mAbTitleBar.setTitleText("我的丽人");
		mAbTitleBar.setTitleBarBackgroundColor(Color.parseColor("#EE3A8C"));
		mAbTitleBar.setTitleTextMargin(10, 18, 0, 18);
		
		mAbTitleBar.setTitleBarGravity(Gravity.CENTER_HORIZONTAL, Gravity.CENTER);
		
		// The inflated view has no parent until addRightView attaches it to the title bar; its
		// image shows the icon_set drawable.
		View notice_view = mInflater.inflate(R.layout.notice_view, null);
		img_notice = (ImageView) notice_view.findViewById(R.id.img_notice);
		
		img_notice.setBackgroundResource(R.drawable.icon_set);
		mAbTitleBar.addRightView(notice_view);
		
		img_notice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// When logged out this shows a toast and resets the name and count labels, but
				// leaves the visibility of the two blocks unchanged.
				if(isLogin){
					Intent intent = new Intent(MinePageActivity.this, MineSettinActivity.class);
					startActivity(intent);
				}else{
					AbToastUtil.showToast(MinePageActivity.this, R.string.mine_login_txt);
					txt_nickName.setText("请先登陆");
					txt_fan.setText("");
					txt_guanzhu.setText("");
				}
			}
		});
	}

	//初始化控件方法
	public void initViews(){
		txt_jb = (TextView) findViewById(R.id.txt_jb);
		btn_tocz = (Button) findViewById(R.id.btn_tocz);
		img_rank = (ImageView) findViewById(R.id.img_rank);
		img_hg = (ImageView) findViewById(R.id.img_hg);
		// The badge URL appends the stored integer "Rank" and ".png"; for Rank 3 it ends in
		// ranklogo/3.png. This load runs before the login check, so it happens for logged-out
		// users too.
		mAbImageLoader.display(img_rank, "http://img.sample-host.example/content/ranklogo/"+ AbSharedUtil.getInt(this, "Rank")+".png");
		
		txt_guanzhu = (TextView) findViewById(R.id.txt_guanzhu);
		txt_fan = (TextView) findViewById(R.id.txt_fan);
		txt_nickName = (TextView) findViewById(R.id.txt_nickName);
		txt_nickName1 = (TextView) findViewById(R.id.txt_nickName1);
		img_mine1 = (RoundImageView) findViewById(R.id.img_mine1);
		
		img_mine = (RoundImageView) findViewById(R.id.img_mine);
		
		mime_layout_01 = (RelativeLayout) findViewById(R.id.mime_layout_01);
		mime_layout_02 = (RelativeLayout) findViewById(R.id.mime_layout_02);
		mime_layout_03 = (RelativeLayout) findViewById(R.id.mime_layout_03);
		mime_layout_04 = (RelativeLayout) findViewById(R.id.mime_layout_04);
		mime_layout_05 = (RelativeLayout) findViewById(R.id.mime_layout_05);
		rl_loginout = (RelativeLayout) findViewById(R.id.rl_loginout);
		ll_loginin = (LinearLayout) findViewById(R.id.ll_loginin);
		
		//如果是已经登陆的，则获取头像，否则显示无头像
		if(isLogin){
			mAbImageLoader.display(img_mine, AbSharedUtil.getString(this, "Avatar"));
			
			txt_nickName.setText(AbSharedUtil.getString(this, "NickName"));
			txt_fan.setText(AbSharedUtil.getInt(this, "FollowerCount")+"粉丝");
			txt_guanzhu.setText(AbSharedUtil.getInt(this, "FollowedCount")+"关注");
			ll_loginin.setVisibility(View.VISIBLE);
			rl_loginout.setVisibility(View.GONE);
			txt_jb.setText(AbSharedUtil.getString(this, "TradePoints")+"金币");
			
			// The crown shows only when the stored "isVip" equals "1", ignoring case; any other
			// value hides it.
			if(AbSharedUtil.getString(this, "isVip").equalsIgnoreCase("1")){
				img_hg.setVisibility(View.VISIBLE);
			}else{
				img_hg.setVisibility(View.GONE);
			}
			
			
			mAbImageLoader.display(img_rank, "http://img.sample-host.example/content/ranklogo/" + AbSharedUtil.getInt(this, "Rank")+".png");

			if(AbSharedUtil.getString(this, "isVip").equalsIgnoreCase("1")){
				img_hg.setVisibility(View.VISIBLE);
			}else{
				img_hg.setVisibility(View.GONE);
			}
		}else{
			mAbImageLoader.display(img_mine, AbSharedUtil.getString(this, ""));
			txt_nickName.setText("请先登陆");
			txt_fan.setText("");
			txt_guanzhu.setText("");
			ll_loginin.setVisibility(View.GONE);
			rl_loginout.setVisibility(View.VISIBLE);
		}
	}
	
	
	//返回Activity刷新头像
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			// Request code 0 is the one onClick uses to open LoginActivity while logged out;
			// resultCode is ignored, so the flag is always re-read. Android calls this before
			// onResume, which redraws the page again and also updates the rank badge and crown
			// that this branch skips.
			if(requestCode == 0){
				isLogin = AbSharedUtil.getBoolean(this, "isLogin", false);//获取是否已经登陆
				if(isLogin){
					mAbImageLoader.display(img_mine, AbSharedUtil.getString(this, "Avatar"));
					txt_nickName.setText(AbSharedUtil.getString(this, "NickName"));
					txt_fan.setText(AbSharedUtil.getInt(this, "FollowerCount")+"粉丝");
					txt_guanzhu.setText(AbSharedUtil.getInt(this, "FollowedCount")+"关注");
					ll_loginin.setVisibility(View.VISIBLE);
					rl_loginout.setVisibility(View.GONE);
					txt_jb.setText(AbSharedUtil.getString(this, "TradePoints")+"金币");
				}else{
					mAbImageLoader.display(img_mine, AbSharedUtil.getString(this, ""));
					txt_nickName.setText("请先登陆");
					txt_fan.setText("");
					txt_guanzhu.setText("");
					ll_loginin.setVisibility(View.GONE);
					rl_loginout.setVisibility(View.VISIBLE);
				}
			}
		}
		
		/**
		 * Runs its work through AbTask: update() removes any dialog shown for this activity, then
		 * posts action=getuserinfo with the cached "userid". Only a reply whose "res" equals
		 * "True" (ignoring case) changes anything: the "user" object is parsed into UserInfo, the
		 * counts, badge, crown and coins are redrawn, every field is written back to preferences,
		 * and isLogin is set to true. Nickname and avatar are stored but not redrawn here; the
		 * next onResume shows them. onFailure is empty, so a failed request leaves the screen and
		 * the cache as they were.
		 */
		public void refreshUser(){
			final AbTask mAbTask = AbTask.newInstance();
			AbTaskItem item = new AbTaskItem();
			// 设置要在新线程中执行的任务项
	        item.setListener(new AbTaskListener() {
	        @Override
	        public void update() {
	        	AbDialogUtil.removeDialog(MinePageActivity.this);
	        	
	        	AbRequestParams params = new AbRequestParams();
	            params.put("action", "getuserinfo");
			    params.put("userid", AbSharedUtil.getString(MinePageActivity.this, "userid"));
				String urlString="http://api.sample-host.example/UserHandler.ashx";
				
				mAbHttpUtil.post(urlString, params,new AbStringHttpResponseListener() {
					@Override
					public void onStart() {
					}

					@Override
					public void onFinish() {
					}

					@Override
					public void onFailure(int statusCode, String content, Throwable error) {
					}

					// 获取数据成功会调用这里
					@Override
					public void onSuccess(int statusCode, String content) {
						//读取json数据
						try {
							JSONObject jb = new JSONObject(content);
							// A missing "tip" or "res" key throws JSONException, which is caught
							// below, so nothing is updated.
							String tip = (String) jb.get("tip");
							String res = (String) jb.get("res");
							if(res.equalsIgnoreCase("True")){
								UserInfo mUsers = null;
								mUsers = (UserInfo) AbJsonUtil.fromJson(jb.getString("user"), UserInfo.class);
								
								txt_fan.setText(mUsers.getFollowerCount()+"粉丝");
								txt_guanzhu.setText(mUsers.getFollowedCount()+"关注");
								mAbImageLoader.display(img_rank, "http://img.sample-host.example/content/ranklogo/" + mUsers.getRank()+".png");

								if(mUsers.getIsvip().equalsIgnoreCase("1")){
									img_hg.setVisibility(View.VISIBLE);
								}else{
									img_hg.setVisibility(View.GONE);
								}
								
								txt_jb.setText(mUsers.getTradePoints()+"金币");
								// These keys are the ones initViews, onResume and onActivityResult
								// read, so each later redraw shows the server's values.
								AbSharedUtil.putString(MinePageActivity.this, "userid", mUsers.getUserId());
								AbSharedUtil.putString(MinePageActivity.this, "NickName", mUsers.getNickName());
								AbSharedUtil.putString(MinePageActivity.this, "Avatar", mUsers.getAvatar());
								AbSharedUtil.putInt(MinePageActivity.this, "FollowedCount", mUsers.getFollowedCount());
								AbSharedUtil.putString(MinePageActivity.this, "TradePoints", mUsers.getTradePoints());
								AbSharedUtil.putString(MinePageActivity.this, "isVip", mUsers.getIsvip());
								AbSharedUtil.putInt(MinePageActivity.this, "Rank",  mUsers.getRank());
								AbSharedUtil.putString(MinePageActivity.this, "ExperiencePoints", mUsers.getExperiencePoints());
								AbSharedUtil.putString(MinePageActivity.this, "NextExp", mUsers.getNextExp());
								AbSharedUtil.putInt(MinePageActivity.this, "FollowerCount", mUsers.getFollowerCount());
								AbSharedUtil.putInt(MinePageActivity.this, "Gender", mUsers.getGender());
								// Sets the stored flag to true; the isLogin field keeps its value
								// until the next onResume or onActivityResult re-reads it.
								AbSharedUtil.putBoolean(MinePageActivity.this, "isLogin", true);
								// Reports RESULT_OK to any caller that started this page for a
								// result.
								setResult(RESULT_OK);
							}
						}catch (JSONException e) {
							// A malformed reply is only printed; the page keeps showing its cached
							// values.
							e.printStackTrace();
						}
					}
				});
			}
		});
			
			 // 设置任务项
	        mAbTask.execute(item);
		}
	
	@Override
	protected void onResume() {
		super.onResume();
		isLogin = AbSharedUtil.getBoolean(this, "isLogin", false);//获取是否已经登陆
		if(isLogin){
			// The Handler is created on the main thread and starts the refresh 100 milliseconds
			// later, while the cached values below are drawn at once.
			new Handler().postDelayed(new Runnable(){
        // 在Runnable的run方法中执行实际的操作  
        public void run() { 
        	refreshUser();
        	
        }  
			}, 100L);
			
			
			mAbImageLoader.display(img_mine, AbSharedUtil.getString(this, "Avatar"));
			txt_nickName.setText(AbSharedUtil.getString(this, "NickName"));
			txt_fan.setText(AbSharedUtil.getInt(this, "FollowerCount")+"粉丝");
			txt_guanzhu.setText(AbSharedUtil.getInt(this, "FollowedCount")+"关注");
			Log.e("test setUserVisibleHint-------------------------------〉 ", "是否隐藏111111111111111");
			
			
			// Same badge URL rule as in initViews, built from the cached Rank, which a finished
			// refreshUser may since have updated.
			mAbImageLoader.display(img_rank, "http://img.sample-host.example/content/ranklogo/" + AbSharedUtil.getInt(this, "Rank")+".png");

			if(AbSharedUtil.getString(this, "isVip").equalsIgnoreCase("1")){
				img_hg.setVisibility(View.VISIBLE);
			}else{
				img_hg.setVisibility(View.GONE);
			}
			
			ll_loginin.setVisibility(View.VISIBLE);
			rl_loginout.setVisibility(View.GONE);
		}else{
			mAbImageLoader.display(img_mine, AbSharedUtil.getString(this, ""));
			txt_nickName.setText("请先登陆");
			txt_fan.setText("");
			txt_guanzhu.setText("");
			ll_loginin.setVisibility(View.GONE);
			rl_loginout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		// The follower and followed labels open their lists with a "fanClass" action and the
		// cached "userid", without checking isLogin, unlike the rows below.
		if(v.getId() == R.id.txt_fan){
			Intent intent = new Intent(this,HomeFan.class);
			Bundle bundle1=new Bundle();
			bundle1.putString("fanClass", "getfollowedusers");//粉丝
			bundle1.putString("userId",AbSharedUtil.getString(this, "userid"));
			intent.putExtras(bundle1);
			startActivity(intent);
		}else if(v.getId() == R.id.txt_guanzhu){
			Intent intent = new Intent(this,HomeChecker.class);
			Bundle bundle1=new Bundle();
			bundle1.putString("fanClass", "getfollowusers");//关注
			bundle1.putString("userId",AbSharedUtil.getString(this, "userid"));
			intent.putExtras(bundle1);
			startActivity(intent);
		}else if(v.getId() == R.id.img_mine1){
			// Both branches open LoginActivity; only the logged-out one waits for a result, with
			// request code 0, which onActivityResult handles.
			if(isLogin){
				Intent intent = new Intent(this,LoginActivity.class);
				startActivity(intent);
			}else{
			Intent intent = new Intent(this,LoginActivity.class);
			startActivityForResult(intent, 0);
			}
		}else if(v.getId() == R.id.mime_layout_01){
			// Each of the five rows and the recharge button opens its screen only when logged in;
			// otherwise it shows the mine_login_txt toast.
			if(isLogin){
				Intent intent = new Intent(this,HomeMessage.class);
				startActivity(intent);
			}else{
				AbToastUtil.showToast(MinePageActivity.this, R.string.mine_login_txt);
			}
			
		}else if(v.getId() == R.id.mime_layout_02){
			if(isLogin){
				Intent intent = new Intent(this,PayCheckerActivity.class);
				startActivity(intent);
			}else{
				AbToastUtil.showToast(MinePageActivity.this, R.string.mine_login_txt);
			}
			
		}else if(v.getId() == R.id.mime_layout_03){
			if(isLogin){
				Intent intent = new Intent(this,HomeFav.class);
				startActivity(intent);
			}else{
				AbToastUtil.showToast(MinePageActivity.this, R.string.mine_login_txt);
			}
			
		}else if(v.getId() == R.id.mime_layout_04){
			if(isLogin){
				Intent intent = new Intent(this,HomeThread.class);
				startActivity(intent);
			}else{
				AbToastUtil.showToast(MinePageActivity.this, R.string.mine_login_txt);
			}
			
		}else if(v.getId() == R.id.mime_layout_05){
			if(isLogin){
				Intent intent = new Intent(this,LevelUpActivity.class);
				startActivity(intent);
			}else{
				AbToastUtil.showToast(MinePageActivity.this, R.string.mine_login_txt);
			}
			
		}else if(v.getId() == R.id.btn_tocz){
			if(isLogin){
				Intent intent = new Intent(this,BuyVipActivity.class);
				startActivity(intent);
			}else{
				AbToastUtil.showToast(MinePageActivity.this, R.string.mine_login_txt);
			}
			
		}
	}
}
