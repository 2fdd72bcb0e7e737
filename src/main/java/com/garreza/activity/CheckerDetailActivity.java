/*
 * Shows one checker's profile, comments and paid-service offer, identified by the "uid" extra, and
 * drives signing, following, rating and chat from it. Each time the load dialog fires onLoad,
 * refreshTask fetches the profile and comment list and fills the views, and isToRate asks whether
 * the current user has signed and may rate. Both post to the server through the shared AbHttpUtil
 * inside AbTask items and write shared fields: user, isFollow, isToCheck, and the btn_toorder
 * label. Later clicks read those fields, and the label text "签约" doubles as the "not signed" flag.
 */
package com.garreza.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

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
import com.ab.view.titlebar.AbTitleBar;
import com.garreza.adapter.CheckerCommentListAdapter;
import com.garreza.model.CheckerComment;
import com.garreza.model.CheckerInfo;
import com.garreza.widget.RoundImageView;
import com.talvalio.R;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity for one checker's detail page; it handles clicks on the sign, follow and ask buttons
 * itself, while the title-bar rating text and the pay-dialog button get their own listeners.
 */
@SuppressLint("NewApi")
public class CheckerDetailActivity extends AbActivity implements OnClickListener {

	/**
	 * Scratch list parsed from "commentlist"; its items are copied into mCommentList and it is
	 * then emptied.
	 */
	private List<CheckerComment> commentList;
	
	private Button btn_toorder,btn_guanzhu,btn_toask, btn_topay;
	private RoundImageView img_checker;
	private TextView txt_name,txt_greatvalue,txt_payvalue,txt_fancount,txt_checkname,txt_desc,
	txt_title,txt_detail,txt_price,txt_count,txt_submit;
	private CheckerInfo user;
	private ListView checkerList;
	/**
	 * Bound once to mCommentList, so refreshes must change that list in place rather than replace
	 * it.
	 */
	private CheckerCommentListAdapter commentAdapter;
	/**
	 * Backing list owned by commentAdapter; refreshTask clears and refills it, keeping the same
	 * instance.
	 */
	private List<CheckerComment> mCommentList;
	/**
	 * Follow state from the server: "0" means not followed and anything else means followed. It
	 * stays null until refreshTask succeeds, and the follow button does nothing while it is null.
	 */
	private String isFollow;
	
	private AbTitleBar mAbTitleBar = null;
	private AbLoadDialogFragment mDialogFragment = null;
	
	private AbImageLoader mAbImageLoader = null;
	private boolean isLogin;
	private AbHttpUtil httpUtil;
	/**
	 * uid is the checker id read from the launching intent and sent as "checkerid" or "followedid"
	 * in every request; tipStr is only ever set by isToRate.
	 */
	private String tipStr = null,uid;
	
	/**
	 * True only when isToRate finds the user signed and the server answers res "True"; it sends
	 * the ask button to NoChatActivity instead of ChatActivity.
	 */
	private boolean isToCheck;
	
	/**
	 * Content of the pay dialog; its text views and btn_topay are filled by refreshTask.
	 */
	private View topay_view;
	private Dialog mDialog;
	
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.activity_checkerdetail);
		   
		// Above API 9 the thread policy is replaced with one that permits every operation, which
		// lifts StrictMode's checks, network on the main thread included.
		if (Build.VERSION.SDK_INT > 9) {  
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();  
            StrictMode.setThreadPolicy(policy);  
        }  
		
		mAbImageLoader = AbImageLoader.newInstance(this);
		
		httpUtil = AbHttpUtil.getInstance(this);
		
		Intent intent = this.getIntent();
		// getExtras() returns null when the intent carries no extras, so this line throws unless
		// the caller always passes "uid".
		uid = intent.getExtras().getString("uid");
		// Login state is read once here; logging in elsewhere is not seen until the activity is
		// created again.
		isLogin = AbSharedUtil.getBoolean(this, "isLogin", false);
		initViews();
		// The load dialog's onLoad callback starts both requests; onResume repeats this, so every
		// return to the screen reloads the profile and the signing state.
		mDialogFragment = AbDialogUtil.showLoadDialog(this, R.drawable.ic_load,"查询中,请等一小会");
		mDialogFragment.setAbDialogOnLoadListener(new AbDialogFragment.AbDialogOnLoadListener() {
			@Override
			public void onLoad() {
				refreshTask();
				isToRate();
			}
		});
		
		// Builds the pay dialog's views up front so refreshTask can fill txt_title, txt_price and
		// the rest and attach btn_topay's listener without any null checks.
		topay_view = mInflater.inflate(R.layout.topay_view, null);
		txt_title = (TextView) topay_view.findViewById(R.id.txt_title);
		txt_detail = (TextView) topay_view.findViewById(R.id.txt_detail);
		txt_price = (TextView) topay_view.findViewById(R.id.txt_price);
		txt_count = (TextView) topay_view.findViewById(R.id.txt_count);
		btn_topay = (Button) topay_view.findViewById(R.id.btn_topay);
		mDialog = new Dialog(this);
		// A window feature must be requested before any content is set, and content is only set in
		// onResume, so this order is required.
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		mDialogFragment = AbDialogUtil.showLoadDialog(this, R.drawable.ic_load,"查询中,请等一小会");
		mDialogFragment.setAbDialogOnLoadListener(new AbDialogFragment.AbDialogOnLoadListener() {
			@Override
			public void onLoad() {
				refreshTask();
				isToRate();
			}
		});
		// Sets the inflated pay view as the dialog's content on each resume, then makes sure the
		// dialog is hidden until a sign or ask click shows it.
		mDialog.setContentView(topay_view);
		mDialog.dismiss();
	}

	/**
	 * Sets up the title bar, binds the layout views, attaches the comment adapter, and registers
	 * this activity as the click listener for the three action buttons.
	 */
	public void initViews() {
		mAbTitleBar = this.getTitleBar();
        mAbTitleBar.setTitleText("理财师");
        mAbTitleBar.setLogo(R.drawable.button_selector_back);
        mAbTitleBar.setTitleBarBackgroundColor(Color.parseColor("#EE3A8C"));
        mAbTitleBar.setTitleTextMargin(10, 0, 0, 0);
        mAbTitleBar.setTitleBarGravity(Gravity.CENTER_HORIZONTAL, Gravity.CENTER);
        
        // Adds a "评 价" (rate) text to the right of the title bar. isToRate or refreshTask later
        // hide it when the user is unsigned, cannot rate, or is viewing their own profile.
        View submit_view = mInflater.inflate(R.layout.submit_view, null);
        txt_submit = (TextView) submit_view.findViewById(R.id.txt_submit);
        mAbTitleBar.addRightView(submit_view);
        txt_submit.setText("评 价");
        txt_submit.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// Rating needs a login and a loaded profile; a click before refreshTask succeeds
				// is ignored.
				if(isLogin){
					if(user == null) return;
					Intent intent = new Intent(CheckerDetailActivity.this,ToRateActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("userId", user.getUserId());
					bundle.putString("nickName", user.getNickName());
					bundle.putString("secname", user.getSectionName());
					bundle.putString("desc", user.getDescription());
					bundle.putString("avatar", user.getAvatar());
					// "src" tells ToRateActivity that it was opened from this detail page.
					bundle.putString("src", "checkdetail");
					intent.putExtras(bundle);
					startActivity(intent);
				}else{
					AbToastUtil.showToast(CheckerDetailActivity.this, R.string.mine_login_txt);
				}
				
			}
        	
        });
		
        btn_toorder = (Button) this.findViewById(R.id.btn_toorder);
        btn_guanzhu = (Button) this.findViewById(R.id.btn_guanzhu);
        img_checker = (RoundImageView) this.findViewById(R.id.img_checker);
        txt_name = (TextView) this.findViewById(R.id.txt_name);
        txt_greatvalue = (TextView) this.findViewById(R.id.txt_greatvalue);
        txt_payvalue = (TextView) this.findViewById(R.id.txt_payvalue);
        txt_fancount = (TextView) this.findViewById(R.id.txt_fancount);
        txt_checkname = (TextView) this.findViewById(R.id.txt_checkname);
        txt_desc = (TextView) this.findViewById(R.id.txt_desc);
        btn_toask = (Button) this.findViewById(R.id.btn_toask);
        checkerList = (ListView) this.findViewById(R.id.checkerList);
        mCommentList = new ArrayList<CheckerComment>();
        // Each comment row uses item_checkercomment with three child view ids, which the adapter
        // fills from each CheckerComment.
        commentAdapter = new CheckerCommentListAdapter(this, mCommentList,
        		R.layout.item_checkercomment,
				new int[] {R.id.itemsName, R.id.itemsStatus, R.id.itemsComment
				});
        checkerList.setAdapter(commentAdapter);
        
        //添加监听
        btn_toorder.setOnClickListener(this);
        btn_guanzhu.setOnClickListener(this);
        btn_toask.setOnClickListener(this);
	}
	
	private String rsaStr;
	/**
	 * Asks the server whether the current user has signed with this checker and may rate them,
	 * then relabels btn_toorder and toggles the rating text.
	 */
	public void isToRate(){
		AbTask mAbTask = AbTask.newInstance();
		AbTaskItem item = new AbTaskItem();
		item.setListener(new AbTaskListener() {			
			@Override
			public void update() {
				AbDialogUtil.removeDialog(CheckerDetailActivity.this);
				
				AbRequestParams params = new AbRequestParams();
				 params.put("action", "getisabletocheck");
				 params.put("checkerid",uid);
				 // The current user's id comes from shared preferences under "userid"; when nobody
				 // is logged in, it is whatever that lookup returns for a missing key.
				 params.put("userid", AbSharedUtil.getString(CheckerDetailActivity.this, "userid"));
				 
				 String urlString = "http://api.appserver.example/PrivateHandler.ashx";
				
				 httpUtil.post(urlString, params, new AbStringHttpResponseListener() {
						// 获取数据成功会调用这里
						@Override
						public void onSuccess(int statusCode, String content) {
							
							try {
								JSONObject result = new JSONObject(content);
								// A missing "tip" or "res" key throws JSONException, which is only
								// printed. A non-string value makes the cast throw
								// ClassCastException, which this catch does not handle.
								String tip = (String)result.get("tip");
								String res = (String)result.get("res");
								
								// The view updates run 1000 ms after the response, on the Looper
								// of the thread that runs this callback. Example: logged in with
								// tip "未签约" labels the button "签约" and hides rating; any other tip
								// with res "true" labels it "已签约" and sets isToCheck.
								new Handler().postDelayed(new Runnable(){ 
								    public void run() { 
								    	if(isLogin){
								    		if(tip.equalsIgnoreCase("未签约")){
								    			tipStr = "未签约";
								    			btn_toorder.setText("签约");
								    			txt_submit.setVisibility(View.GONE);
								    		}else{
								    			btn_toorder.setText("已签约");
								    			
								    			if(res.equalsIgnoreCase("True")){
								    				isToCheck = true;
								    			}else{
								    				isToCheck = false;
								    				txt_submit.setVisibility(View.GONE);
								    			}
								    		}
								    		
								    	}else{
								    		// A user who is not logged in always sees "签约", so the
								    		// ask and sign buttons treat them as unsigned.
								    		btn_toorder.setText("签约");
								    	}
								    	
								     } 
								  }, 1000); 
								
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}						
						// 开始执行前
						@Override
						public void onStart() {
						}						
						// 完成后调用，失败，成功
						@Override
						public void onFinish() {
						}						
						// 失败，调用
						@Override
						public void onFailure(int statusCode, String content,
								Throwable error) {
							// Shows only the throwable's message; a null message gives a toast
							// with no text.
							AbToastUtil.showToast(CheckerDetailActivity.this,error.getMessage()); 
						}
					});
			}
		});
		mAbTask.execute(item);
	}
	
	/**
	 * Posts an "addfollow" request for the given checker id as the stored user. The server's tip
	 * is always toasted, but state changes only when res is "True"; a failure leaves isFollow and
	 * the label as they were.
	 */
	public void addfollow(String userid){
		AbTask task = AbTask.newInstance();
		AbTaskItem item = new AbTaskItem();
		item.setListener(new AbTaskListener() {			
			@Override
			public void update() {
				AbDialogUtil.removeDialog(CheckerDetailActivity.this);
				
				AbRequestParams params = new AbRequestParams();
				 params.put("action", "addfollow");
				 params.put("followedid",userid);
				 params.put("userid",AbSharedUtil.getString(CheckerDetailActivity.this, "userid"));
				 
				 String urlString = "http://api.appserver.example/UserHandler.ashx";
				
				 httpUtil.post(urlString, params, new AbStringHttpResponseListener() {
						// 获取数据成功会调用这里
						@Override
						public void onSuccess(int statusCode, String content) {
							
							try {
								JSONObject result = new JSONObject(content);
								String tip = (String)result.get("tip");
								String res = (String)result.get("res");
								AbToastUtil.showToast(CheckerDetailActivity.this, tip);
								if(res.equalsIgnoreCase("True")){
									// Switching isFollow to "1" makes the next follow click call
									// removefollow.
									isFollow = "1";
									btn_guanzhu.setText("已关注");
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}						
						// 开始执行前
						@Override
						public void onStart() {
						}						
						// 完成后调用，失败，成功
						@Override
						public void onFinish() {
						}						
						// 失败，调用
						@Override
						public void onFailure(int statusCode, String content,
								Throwable error) {
						}
					});
			}
		});
		task.execute(item);
	}
	
	/**
	 * Mirror of addfollow with action "removefollow". On res "True" it resets isFollow to "0" so
	 * the next click follows again.
	 */
	public void removefollow(String userid){
		AbTask task = AbTask.newInstance();
		AbTaskItem item = new AbTaskItem();
		item.setListener(new AbTaskListener() {			
			@Override
			public void update() {
				AbDialogUtil.removeDialog(CheckerDetailActivity.this);
				
				AbRequestParams params = new AbRequestParams();
				 params.put("action", "removefollow");
				 params.put("followedid",userid);
				 params.put("userid",AbSharedUtil.getString(CheckerDetailActivity.this, "userid"));
				 
				 String urlString = "http://api.appserver.example/UserHandler.ashx";
				
				 httpUtil.post(urlString, params, new AbStringHttpResponseListener() {
						// 获取数据成功会调用这里
						@Override
						public void onSuccess(int statusCode, String content) {
							
							try {
								JSONObject result = new JSONObject(content);
								String tip = (String)result.get("tip");
								String res = (String)result.get("res");
								AbToastUtil.showToast(CheckerDetailActivity.this, tip);
								if(res.equalsIgnoreCase("True")){
									isFollow = "0";
									// This label differs from the "+关注" that refreshTask shows for
									// the same unfollowed state.
									btn_guanzhu.setText("关注");
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}						
						// 开始执行前
						@Override
						public void onStart() {
						}						
						// 完成后调用，失败，成功
						@Override
						public void onFinish() {
						}						
						// 失败，调用
						@Override
						public void onFailure(int statusCode, String content,
								Throwable error) {
						}
					});
			}
		});
		task.execute(item);
	}
	
	/**
	 * Loads the checker profile and comments for uid. On res "True" it fills the header, the
	 * follow label, the pay dialog and the comment list; any response then finishes the load
	 * dialog, either here or in onFinish.
	 */
	public void refreshTask() {
		AbTask mAbTask = AbTask.newInstance();
		AbTaskItem item = new AbTaskItem();
		item.setListener(new AbTaskListener() {			
			@Override
			public void update() {
				AbDialogUtil.removeDialog(CheckerDetailActivity.this);
				
				AbRequestParams params = new AbRequestParams();
				 params.put("action", "getchecker");
				 params.put("checkerid",uid);
				 params.put("userid", AbSharedUtil.getString(CheckerDetailActivity.this, "userid"));
				 
				 String urlString = "http://api.appserver.example/PrivateHandler.ashx";
				
				 httpUtil.post(urlString, params, new AbStringHttpResponseListener() {
						// 获取数据成功会调用这里
						@Override
						public void onSuccess(int statusCode, String content) {
							
							try {
								JSONObject result = new JSONObject(content);
								String tip = (String)result.get("tip");
								String res = (String)result.get("res");
								if(res.equalsIgnoreCase("True")){
									// user is set only on success and stays null otherwise, which
									// is what the null guards in the click handlers test.
									user = (CheckerInfo) AbJsonUtil.fromJson(result.getString("checkerinfo"), CheckerInfo.class);
									mAbTitleBar.setTitleText(user.getNickName()+"投顾");
									txt_name.setText(user.getNickName());
									txt_checkname.setText(user.getCheckName());
									txt_greatvalue.setText(user.getGreatValue());
									txt_fancount.setText(user.getFollowerCount());
									isFollow = user.getIsFollow();
									// isFollow must be non-null here; a profile without that field
									// makes equalsIgnoreCase throw a NullPointerException that the
									// JSONException catch does not handle.
									if(isFollow.equalsIgnoreCase("0")){
										btn_guanzhu.setText("+关注");
									}else{
										btn_guanzhu.setText("已关注");
									}
									txt_payvalue.setText(user.getPayValue());
									// The listener is attached here, not in onCreate, because it
									// reads user's price, id and end date. Until the first
									// successful load, btn_topay has no listener.
									btn_topay.setOnClickListener(new OnClickListener(){

										@Override
										public void onClick(View v) {
											if(isLogin){
												Intent intent = new Intent(CheckerDetailActivity.this, BuyMealActivity.class);
												Bundle bundle = new Bundle();
												bundle.putString("checkername", user.getNickName());
												bundle.putString("checkerid", user.getUserId());
												bundle.putString("payvalue", user.getRealprice());
												bundle.putString("enddate", user.getEndDate());
												intent.putExtras(bundle);
												startActivity(intent);
											}else{
												AbToastUtil.showToast(CheckerDetailActivity.this, R.string.mine_login_txt);
												Intent intent = new Intent(CheckerDetailActivity.this,LoginActivity.class);
												startActivity(intent);
												// Without a login, the pay button opens
												// LoginActivity and closes this screen.
												finish();
											}
										}
										
									});
									txt_desc.setText(user.getDescription());
									mAbImageLoader.display(img_checker, user.getAvatar());
									txt_title.setText(user.getNickName()+"的咨询套餐服务");
									txt_detail.setText("服务介绍:免费实时聊天和电话咨询");
									// Both the yearly fee and the member price in this text come
									// from getRealprice().
									txt_price.setText("服务费:"+user.getRealprice()+"金币/年(会员价:"+user.getRealprice()+")");
									txt_count.setText(user.getPayCount()+"人购买");
								
									// Gson needs the TypeToken to know the element type, so the
									// JSON array becomes a list of CheckerComment.
									commentList = (List<CheckerComment>) AbJsonUtil.fromJson(result.getString("commentlist"),
											new TypeToken<ArrayList<CheckerComment>>() {});
									mCommentList.clear();
									// Items are copied before commentList is cleared, so clearing
									// the scratch list leaves the adapter's data in place. An
									// empty or null result leaves mCommentList empty.
									if(commentList != null && commentList.size() > 0){
										mCommentList.addAll(commentList);
										commentAdapter.notifyDataSetChanged();
										commentList.clear();
									}
									// A user viewing their own profile cannot rate themselves, so
									// the rating text is hidden.
									if (user.getUserId().equals(
											AbSharedUtil
													.getString(
															CheckerDetailActivity.this,
															"userid"))) {
										txt_submit.setVisibility(View.GONE);
									}
								}
								
								// Called on the success path and again from onFinish, so
								// loadFinish runs at least twice per successful response.
								mDialogFragment.loadFinish();
							}  catch (JSONException e) {
								e.printStackTrace();
								AbToastUtil.showToast(CheckerDetailActivity.this, "数据加载失败");
							}
						}						
						// 开始执行前
						@Override
						public void onStart() {
						}						
						// 完成后调用，失败，成功
						@Override
						public void onFinish() {
							// 移除进度框
							mDialogFragment.loadFinish();
						}						
						// 失败，调用
						@Override
						public void onFailure(int statusCode, String content,
								Throwable error) {
							mDialogFragment.loadFinish();
							AbToastUtil.showToast(CheckerDetailActivity.this,error.getMessage());
						}
					});
			}
		});
		mAbTask.execute(item);
	}

	@Override
	public void onClick(View v) {
		// Ask: without a login, go to the login screen; with one, block chatting with yourself. An
		// unsigned user gets the pay dialog, a signed user who may rate goes to NoChatActivity,
		// and any other signed user goes to ChatActivity.
		if(v == btn_toask){
			if (isLogin) {
				if (user == null) return;
				if (user.getUserId().equals(AbSharedUtil.getString(CheckerDetailActivity.this, "userid"))) {
					Toast.makeText(CheckerDetailActivity.this, "不能和自己聊天", 
							Toast.LENGTH_LONG).show();
				} else {
					// Signing state is read from the button label that isToRate wrote, so this
					// depends on that request having finished.
					if (btn_toorder.getText().toString().equalsIgnoreCase("签约")) {
						mDialog.show();
					} else if (isToCheck) {
						Intent intent = new Intent(CheckerDetailActivity.this,
								NoChatActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("userId", user.getUserId());
						bundle.putString("nickName", user.getNickName());
						bundle.putString("secname", user.getSectionName());
						bundle.putString("desc", user.getDescription());
						bundle.putString("avatar", user.getAvatar());
						intent.putExtras(bundle);
						startActivity(intent);
					} else {
						Intent intent = new Intent(
								CheckerDetailActivity.this,
								ChatActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("userId", user.getUserId());
						bundle.putString("nickName", user.getNickName());
						bundle.putString("avatar", user.getAvatar());
						intent.putExtras(bundle);
						startActivity(intent);
					}
				}
			
		} else {
			AbToastUtil.showToast(CheckerDetailActivity.this,
					R.string.mine_login_txt);
			Intent intent = new Intent(CheckerDetailActivity.this,
					LoginActivity.class);
			startActivity(intent);
			finish();
		}
		} else if(v == btn_toorder) {
			// Signing is offered only while the label reads "签约"; otherwise the user is told they
			// have already signed.
			if(btn_toorder.getText().equals("签约")){
				 mDialog.show();
			}else{
				AbToastUtil.showToast(CheckerDetailActivity.this,"已经签约");
			}
		}else if(v ==btn_guanzhu) {
			// A click before the profile loads does nothing; after that, "0" follows and any other
			// value unfollows.
			if(isFollow == null) return;
			if(isFollow.equalsIgnoreCase("0")){
				addfollow(uid);
			}else{
				removefollow(uid);
			}
		}
	}
	
}
