/*
 * Shows another user's profile and threads, and lets the signed-in user follow or unfollow them or
 * open a chat. On start a loading dialog triggers refreshTask, which posts two requests to the
 * user handler: one fills the header and follow button from the returned user, the other replaces
 * the thread list with page 1. Pull-down repeats that refresh, and pull-up calls loadMoreTask to
 * append the next page, tracked by pageindex. The follow button calls addfollow or removefollow
 * depending on isFollow, which the profile reply and both follow calls update.
 */
package com.garreza.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.activity.AbActivity;
import com.ab.fragment.AbDialogFragment;
import com.ab.fragment.AbLoadDialogFragment;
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
import com.ab.view.pullview.AbPullToRefreshView;
import com.ab.view.titlebar.AbTitleBar;
import com.garreza.adapter.ThreadTopAdapter;
import com.garreza.model.Thread;
import com.garreza.model.UserInfo;
import com.garreza.widget.RoundImageView;
import com.talvalio.R;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance serves as click listener for the follow button and mail row and as both
 * pull-to-refresh listeners.
 */
public class OtherUserActivity extends AbActivity implements
		View.OnClickListener,AbPullToRefreshView.OnHeaderRefreshListener,AbPullToRefreshView.OnFooterLoadListener {
	private RoundImageView img_mine;
	private TextView txt_submit, txt_fan, txt_guanzhu,txt_nickName;
	private LinearLayout ll_mail;
	private AbImageLoader mAbImageLoader;
	ImageView img_rank,img_hg;
	/**
	 * Profile from the last successful getuserinfo reply; null until then, which is why the mail
	 * click returns early without it.
	 */
	private UserInfo userInfo;
	private AbHttpUtil httpUtil;
	private String userId;
	private boolean isLogin;
	/**
	 * Follow state as sent by the server: "1" means the viewed user is not followed yet, any other
	 * value means followed; null until the profile loads, so the follow click does nothing before
	 * that.
	 */
	private String isFollow;
	private AbLoadDialogFragment mDialogFragment = null;
	private ThreadTopAdapter topThreadAdapter = null;
	/**
	 * mList backs the adapter and is indexed by the item click handler, so it changes only
	 * together with notifyDataSetChanged; threadList just holds a parsed page until it is copied
	 * into mList.
	 */
	private List<Thread> mList, threadList;
	private AbPullToRefreshView mAbPullToRefreshView = null;
	private ListView mListView = null;

	/**
	 * Page last requested: refreshTask resets it to 1, loadMoreTask raises it before posting and
	 * lowers it on failure, so a failed page 2 request leaves it at 1 and the next pull-up asks
	 * for page 2 again.
	 */
	int pageindex = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.activity_otheruser);
		mAbImageLoader = AbImageLoader.newInstance(this);
		// Caps decoded images at 80 by 80 pixels; the same loader shows both the avatar and the
		// rank badge.
		mAbImageLoader.setMaxWidth(80);
		mAbImageLoader.setMaxHeight(80);
		httpUtil = AbHttpUtil.getInstance(this);
		// Both init calls must run before the listeners below, because txt_submit only exists once
		// initTitleBar has inflated it into the title bar.
		initViews();
		initTitleBar();
		Intent intent = this.getIntent();
		// The viewed user's id must be in the extras; every request and the self check below use
		// it.
		userId = intent.getExtras().getString("userId");
		img_rank = (ImageView) findViewById(R.id.img_rank);
		img_hg = (ImageView) findViewById(R.id.img_hg);
		ll_mail.setOnClickListener(this);
		txt_submit.setOnClickListener(this);
		mList = new ArrayList<Thread>();
		mAbPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.topPullRefreshView);
		mAbPullToRefreshView.setOnHeaderRefreshListener(this);
		mAbPullToRefreshView.setOnFooterLoadListener(this);
		mListView = (ListView) findViewById(R.id.topListView);
		topThreadAdapter = new ThreadTopAdapter(OtherUserActivity.this, mList);
		mListView.setAdapter(topThreadAdapter);
		// When the viewed id equals the signed-in user's stored id, the mail row is hidden so no
		// chat can be opened with oneself.
		if (userId.equals(AbSharedUtil.getString(OtherUserActivity.this,
				"userid"))) {
			ll_mail.setVisibility(View.GONE);
		}
		// Loading starts from the dialog's onLoad callback rather than directly, and the dialog is
		// closed by loadFinish once the thread request of refreshTask finishes.
		mDialogFragment = AbDialogUtil.showLoadDialog(OtherUserActivity.this,
				R.drawable.ic_load, "查询中,请等一小会");
		mDialogFragment.setAbDialogOnLoadListener(new AbDialogFragment.AbDialogOnLoadListener() {
			@Override
			public void onLoad() {
				refreshTask();
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				Intent intent = new Intent(OtherUserActivity.this,ThreadContentActivity.class);
				Bundle bundle = new Bundle();
				// The click position maps straight into mList because it is the adapter's own
				// list.
				bundle.putString("threadId", mList.get(position).getThreadId());
				bundle.putString("sectionId", mList.get(position)
						.getSectionId());
				intent.putExtras(bundle);
				OtherUserActivity.this.startActivity(intent);
			}
		});
	}
	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		// loadMoreTask only queues an asynchronous request, so the footer indicator is finished at
		// once, not when the page arrives.
		loadMoreTask();
		mAbPullToRefreshView.onFooterLoadFinish();
	}
	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		// As with the footer, the header indicator stops right away; the list is replaced later,
		// when the thread reply comes in.
		refreshTask();
		mAbPullToRefreshView.onHeaderRefreshFinish();
	}

	public void loadMoreTask(){
		pageindex++;
		AbTask mAbTask = AbTask.newInstance();
		AbTaskItem item = new AbTaskItem();
		item.setListener(new AbTaskListener() {
			@Override
			public void update() {
				/***** 获取贴子列表 *****/
				AbRequestParams threadparams = new AbRequestParams();
				threadparams.put("action", "getthreads");
				threadparams.put("userid", userId);
				threadparams.put("pageindex", String.valueOf(pageindex));
				String threadurlString = "http://api.appserver.example/UserHandler.ashx";
				httpUtil.post(threadurlString, threadparams,
						new AbStringHttpResponseListener() {

							@Override
							public void onStart() {
							}

							@Override
							public void onFinish() {

							}

							@Override
							public void onFailure(int statusCode,
									String content, Throwable error) {
								// Undo the increment so the page that failed is requested again on
								// the next pull-up.
								pageindex--;
							}

							@Override
							public void onSuccess(int statusCode,
									String content) {
								try {
									JSONObject result = new JSONObject(content);
									// get throws JSONException when tip or res is absent, so such
									// a reply lands in the catch and changes nothing.
									String s = (String) result.get("tip");
									if (((String) result.get("res"))
											.equalsIgnoreCase("True")) {
										// Parses the Threads array into Thread objects through a
										// Gson type token; an empty or null page adds nothing,
										// which is how the end of the list shows.
										threadList = (List<Thread>) AbJsonUtil
												.fromJson(
														result.getString("Threads"),
														new TypeToken<ArrayList<Thread>>() {
														});
										if (threadList != null
												&& threadList.size() > 0) {
											mList.addAll(threadList);
											topThreadAdapter
													.notifyDataSetChanged();
											threadList.clear();
										}
									}
									// Closes the loading dialog on any parsable reply, whether or
									// not res is True.
									mDialogFragment.loadFinish();
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						});
			}
		});
		mAbTask.execute(item);
	}

	public void refreshTask(){
		// Starting again at page 1 means later pull-ups continue from page 2.
		pageindex = 1;
		AbTask mAbTask = AbTask.newInstance();
		AbTaskItem item = new AbTaskItem();
		item.setListener(new AbTaskListener() {
			@Override
			public void update() {
				AbRequestParams params = new AbRequestParams();
				params.put("action", "getuserinfo");
				params.put("userid", userId);
				// selfid is the signed-in user's stored id, so the returned isFollow describes
				// that user's relation to the viewed one.
				params.put("selfid",
						AbSharedUtil.getString(OtherUserActivity.this, "userid"));
				String urlString = "http://api.appserver.example/UserHandler.ashx";
				httpUtil.post(urlString, params,
						new AbStringHttpResponseListener() {

							@Override
							public void onStart() {

							}

							@Override
							public void onFinish() {
								
							}

							@Override
							public void onFailure(int statusCode,
									String content, Throwable error) {
								AbToastUtil.showToast(OtherUserActivity.this, "获取用户信息失败");
							}

							@Override
							public void onSuccess(int statusCode,
									String content) {
								try {
									// A reply whose res is not True leaves the header as it was
									// with no toast; only a transport failure or unparsable reply
									// shows the failure toast.
									JSONObject result = new JSONObject(content);
									String s = (String) result.get("tip");
									if (((String) result.get("res"))
											.equalsIgnoreCase("True")) {
										userInfo = (UserInfo) AbJsonUtil.fromJson(
												result.getString("user"),
												UserInfo.class);
										isFollow=userInfo.getIsFollow();
										// "1" shows the follow label, any other value the followed
										// label; addfollow and removefollow later set the same two
										// texts.
										if (isFollow.equalsIgnoreCase("1")) {
											txt_submit.setText("关注");
										} else {
											txt_submit.setText("已关注");
										}
										mAbImageLoader.display(img_mine,
												userInfo.getAvatar());
										txt_nickName
												.setText(userInfo.getNickName());
										txt_fan.setText(userInfo.getFollowerCount()
												+ "粉丝");
										txt_guanzhu.setText(userInfo
												.getFollowedCount() + "关注");
										// Badge URL is built from the rank value, e.g. rank 3
										// gives .../ranklogo/3.png.
										mAbImageLoader
												.display(img_rank,
														"http://img.appserver.example/content/ranklogo/"
																+ userInfo.getRank()
																+ ".png");
										// isvip "1" shows img_hg, any other value hides it.
										if(userInfo.getIsvip().equalsIgnoreCase("1")){
											img_hg.setVisibility(View.VISIBLE);
										}else{
											img_hg.setVisibility(View.GONE);
										}
									}
								} catch (JSONException e) {
									e.printStackTrace();
									AbToastUtil.showToast(OtherUserActivity.this, "获取用户信息失败");
								}
							}
						});
				/***** 获取贴子列表 *****/
				AbRequestParams threadparams = new AbRequestParams();
				// The thread request is posted right after the profile request without waiting for
				// it, so either reply may arrive first.
				threadparams.put("action", "getthreads");
				threadparams.put("userid", userId);
				threadparams.put("pageindex", String.valueOf(pageindex));
				String threadurlString = "http://api.appserver.example/UserHandler.ashx";
				httpUtil.post(threadurlString, threadparams,
						new AbStringHttpResponseListener() {

							@Override
							public void onStart() {
							}

							@Override
							public void onFinish() {
								// onFinish runs after success or failure, so the loading dialog
								// closes once this request ends either way.
								mDialogFragment.loadFinish();
							}

							@Override
							public void onFailure(int statusCode,
									String content, Throwable error) {
							}

							@Override
							public void onSuccess(int statusCode,
									String content) {
								try {
									JSONObject result = new JSONObject(content);
									String s = (String) result.get("tip");
									if (((String) result.get("res"))
											.equalsIgnoreCase("True")) {
										// The list is cleared only after a True reply, so a failed
										// refresh keeps the old threads; page 1 then replaces
										// rather than appends.
										mList.clear();
										topThreadAdapter.notifyDataSetChanged();
										threadList = (List<Thread>) AbJsonUtil
												.fromJson(
														result.getString("Threads"),
														new TypeToken<ArrayList<Thread>>() {
														});
										if (threadList != null
												&& threadList.size() > 0) {
											mList.addAll(threadList);
											topThreadAdapter
													.notifyDataSetChanged();
											// Cleared after copying so the shared field never
											// keeps a page that is already in mList.
											threadList.clear();
										}
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						});
			}
		});
		mAbTask.execute(item);
	}
	public void initTitleBar() {
		AbTitleBar mAbTitleBar = this.getTitleBar();
		mAbTitleBar.setTitleText("我的丽人");
		mAbTitleBar.setLogo(R.drawable.button_selector_back);
		mAbTitleBar.setTitleBarBackgroundColor(Color.parseColor("#EE3A8C"));
		mAbTitleBar.setTitleBarGravity(Gravity.CENTER_HORIZONTAL, Gravity.CENTER);
		mAbTitleBar.setTitleTextMargin(2, 0, 0, 0);
		// The follow button lives in an inflated view added to the right of the title bar; it
		// starts with the follow label until the profile reply sets the real state.
		View submit_view = mInflater.inflate(R.layout.submit_view, null);
		txt_submit = (TextView) submit_view.findViewById(R.id.txt_submit);
		txt_submit.setText("关注");
		mAbTitleBar.addRightView(submit_view);
	}

	public void initViews() {
		txt_guanzhu = (TextView) this.findViewById(R.id.txt_guanzhu);
		txt_fan = (TextView) this.findViewById(R.id.txt_fan);
		txt_nickName = (TextView) this.findViewById(R.id.txt_nickName);
		ll_mail = (LinearLayout) this.findViewById(R.id.ll_mail);
		img_mine = (RoundImageView) this.findViewById(R.id.img_mine);
		// When isLogin is true, the header is filled from the signed-in user's stored Avatar,
		// NickName and counts, which the profile reply later overwrites.
		if (isLogin) {
			mAbImageLoader.display(img_mine,
					AbSharedUtil.getString(this, "Avatar"));
			txt_nickName.setText(AbSharedUtil.getString(this, "NickName"));
			txt_fan.setText(AbSharedUtil.getInt(this, "FollowerCount") + "粉丝");
			txt_guanzhu.setText(AbSharedUtil.getInt(this, "FollowedCount")
					+ "关注");
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 0 re-reads the stored login flag and, when logged in, refills the header
		// from the signed-in user's stored profile.
		if (requestCode == 0) {
			isLogin = AbSharedUtil.getBoolean(OtherUserActivity.this,
					"isLogin", false);
			if (isLogin) {
				mAbImageLoader.display(img_mine,
						AbSharedUtil.getString(this, "Avatar"));
				txt_nickName.setText(AbSharedUtil.getString(this, "NickName"));
				txt_fan.setText(AbSharedUtil.getInt(this, "FollowerCount")
						+ "粉丝");
				txt_guanzhu.setText(AbSharedUtil.getInt(this, "FollowedCount")
						+ "关注");
			}
		}
	}

	public void removefollow(final String userid) {
		AbTask task = AbTask.newInstance();
		AbTaskItem item = new AbTaskItem();
		item.setListener(new AbTaskListener() {
			@Override
			public void update() {
				// Clears the shown dialog before posting the unfollow request.
				AbDialogUtil.removeDialog(OtherUserActivity.this);
				AbRequestParams params = new AbRequestParams();
				params.put("action", "removefollow");
				// followedid is the viewed user and userid the signed-in user's stored id.
				params.put("followedid", userid);
				params.put("userid",
						AbSharedUtil.getString(OtherUserActivity.this, "userid"));
				String urlString = "http://api.appserver.example/UserHandler.ashx";
				httpUtil.post(urlString, params,
						new AbStringHttpResponseListener() {
							@Override
							public void onStart() {

							}

							@Override
							public void onFinish() {
							}

							@Override
							public void onFailure(int statusCode,
									String content, Throwable error) {
							}

							@Override
							public void onSuccess(int statusCode,
									String content) {
								try {
									JSONObject result = new JSONObject(content);
									String tip = (String) result.get("tip");
									String res = (String) result.get("res");
									// The server tip is shown whatever res says; only res True
									// sets isFollow back to "1" and the follow label, so the next
									// click calls addfollow.
									AbToastUtil.showToast(
											OtherUserActivity.this, tip);
									if (res.equalsIgnoreCase("True")) {
										isFollow="1";
										txt_submit.setText("关注");
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						});

			}
		});
		task.execute(item);
	}

	public void addfollow(final String userid) {
		AbTask task = AbTask.newInstance();
		AbTaskItem item = new AbTaskItem();
		item.setListener(new AbTaskListener() {
			@Override
			public void update() {
				// Same flow as removefollow with the addfollow action.
				AbDialogUtil.removeDialog(OtherUserActivity.this);
				AbRequestParams params = new AbRequestParams();
				params.put("action", "addfollow");
				params.put("followedid", userid);
				params.put("userid",
						AbSharedUtil.getString(OtherUserActivity.this, "userid"));
				String urlString = "http://api.appserver.example/UserHandler.ashx";
				httpUtil.post(urlString, params,
						new AbStringHttpResponseListener() {
							@Override
							public void onStart() {

							}

							@Override
							public void onFinish() {
							}

							@Override
							public void onFailure(int statusCode,
									String content, Throwable error) {
							}

							@Override
							public void onSuccess(int statusCode,
									String content) {
								try {
									JSONObject result = new JSONObject(content);
									String tip = (String) result.get("tip");
									String res = (String) result.get("res");
									AbToastUtil.showToast(
											OtherUserActivity.this, tip);
									// On success isFollow becomes "0", so the next click on the
									// button calls removefollow.
									if (res.equalsIgnoreCase("True")) {
										isFollow="0";
										txt_submit.setText("已关注");
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						});
			}
		});
		task.execute(item);
	}

	@Override
	public void onClick(View v) {
		// The fan and followed counts open HomeFan with getfollowedusers or getfollowusers for the
		// viewed user; both read userInfo, so they rely on the profile having loaded.
		if (v.getId() == R.id.txt_fan) {
			Intent intent = new Intent(OtherUserActivity.this,
					HomeFan.class);
			Bundle bundle = new Bundle();
			bundle.putString("fanClass", "getfollowedusers");
			bundle.putString("userId", userInfo.getUserId());
			intent.putExtras(bundle);
			startActivity(intent);
		} else if (v.getId() == R.id.txt_guanzhu) {
			Intent intent = new Intent(OtherUserActivity.this,
					HomeFan.class);
			Bundle bundle = new Bundle();
			bundle.putString("fanClass", "getfollowusers");
			bundle.putString("userId", userInfo.getUserId());
			intent.putExtras(bundle);
			startActivity(intent);
		} else if (v.getId() == R.id.img_mine) {
			Intent intent = new Intent(OtherUserActivity.this,
					MineSettinActivity.class);
			startActivity(intent);
		} else if (v.getId() == R.id.txt_submit) {
			// "1" means not yet followed
			if (isFollow == null) {
				return;
			}
			// Picks the call from the current state: "1" follows, any other value unfollows.
			if(isFollow.equalsIgnoreCase("1")){
				addfollow(userId);
			}else{
				removefollow(userId);
			}
		} else if (v.getId() == R.id.ll_mail) {
			// The login flag is read fresh on each click, so a login made elsewhere takes effect
			// here.
			isLogin = AbSharedUtil.getBoolean(OtherUserActivity.this,
					"isLogin", false);
			if (isLogin) {
				// Chat needs the loaded profile for id, nickname and avatar; before it arrives the
				// click does nothing.
				if (userInfo == null) {
					return;
				}
				Intent intent = new Intent(OtherUserActivity.this,
						ChatActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("userId", userInfo.getUserId());
				bundle.putString("nickName", userInfo.getNickName());
				bundle.putString("avatar", userInfo.getAvatar());
				intent.putExtras(bundle);
				startActivity(intent);
			} else {
				AbToastUtil.showToast(OtherUserActivity.this,
						R.string.mine_login_txt);
			}
		}
	}
}
