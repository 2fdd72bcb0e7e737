/*
 * Shows one forum thread and lets the user act on it. refreshTask posts a getthread request for
 * one reply page, fills the header views, body and image WebViews from the response, and stages
 * the replies in mPostList. Its onFinish then copies them into postList, the list the
 * ThreadPostAdapter holds. loadMoreTask appends the next page, and the page picker, header pull
 * and favorite toggle reload a chosen page. Like, favorite and follow actions post their own
 * requests and patch the views from the reply. mContent and isGreat stay null until a load
 * succeeds, and onClick ignores most taps until then.
 */
package com.garreza.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ab.activity.AbActivity;
import com.ab.fragment.AbDialogFragment;
import com.ab.fragment.AbLoadDialogFragment;
import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.image.AbImageCache;
import com.ab.image.AbImageLoader;
import com.ab.task.AbTask;
import com.ab.task.AbTaskItem;
import com.ab.task.AbTaskListener;
import com.ab.util.AbDialogUtil;
import com.ab.util.AbFileUtil;
import com.ab.util.AbJsonUtil;
import com.ab.util.AbSharedUtil;
import com.ab.util.AbToastUtil;
import com.ab.view.pullview.AbPullToRefreshView;
import com.ab.view.titlebar.AbTitleBar;
import com.garreza.adapter.GroupAdapter;
import com.garreza.adapter.ImageShowAdapter;
import com.garreza.adapter.ThreadPostAdapter;
import com.garreza.global.MyApplication;
import com.garreza.model.Images;
import com.garreza.model.ThreadContent;
import com.garreza.model.ThreadPost;
import com.garreza.model.UserInfo;
import com.garreza.util.RelativeDateFormat;
import com.garreza.widget.RoundImageView;
import com.talvalio.R;
import com.google.gson.reflect.TypeToken;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 帖子详情显示
 * 
 */
public class ThreadContentActivity extends AbActivity implements
		View.OnClickListener, AbPullToRefreshView.OnHeaderRefreshListener,
		AbPullToRefreshView.OnFooterLoadListener {

	/**
	 * Set up in onCreate with a scrolling marquee title; refreshTask later replaces the text with
	 * the thread subject.
	 */
	private AbTitleBar mAbTitleBar = null;

	private TextView txt_author;
	private TextView txt_time;
	private RoundImageView img_avatar;
	/**
	 * Renders the post body as HTML built in refreshTask from the escaped body text.
	 */
	WebView txt_body;
	private TextView txt_pinglun;
	private TextView txt_fav;
	private TextView txt_ischeck;

	LinearLayout ll_tab_fenye;
	LinearLayout ll_tab_great;
	ImageView img_tab_great;
	LinearLayout ll_tab_fav;
	ImageView img_tab_fav;
	LinearLayout ll_tab_share;

	private ListView postContentList;

	/**
	 * The list object the ThreadPostAdapter was built with. It is only changed in place
	 * (clear/addAll), so the adapter keeps seeing the current replies; reassigning the field would
	 * detach it from the adapter.
	 */
	private List<ThreadPost> postList;

	/**
	 * Staging list parsed from a response's PostList. Its contents are copied into postList and
	 * then it is cleared, so it normally holds nothing between requests.
	 */
	private List<ThreadPost> mPostList;

	private TextView txt_detail;

	private ThreadPostAdapter postAdapter;

	/**
	 * Page of replies currently shown. loadMoreTask raises it before requesting and lowers it back
	 * if the page is empty or the request fails. A header pull and the favorite reload reset it to
	 * 1, and the page picker sets it to the chosen page.
	 */
	int pageIndex = 1;// 展示的第几页

	private AbHttpUtil httpUtil;

	/**
	 * Parsed thread header. It is null until the first successful refreshTask response, and most
	 * branches of onClick dereference it.
	 */
	private ThreadContent mContent;

	private String threadId;

	private String sectionId;

	private AbImageLoader mAbImageLoader;

	/** 加载进度条对话框. */
	private AbLoadDialogFragment mDialogFragment = null;

	private ImageButton btn_share;
	private ImageButton btn_zan;
	private ImageButton btn_fav;

	private boolean isLogin;

	private MyApplication application;

	/**
	 * Staging list of image entries parsed in refreshTask; copied into imglist and then cleared.
	 */
	private List<Images> mImgList;

	/**
	 * Image entries of the current page, held by imgAdapter; cleared and refilled on every
	 * successful refresh.
	 */
	private List<Images> imglist;

	ImageShowAdapter imgAdapter;
	/**
	 * Shows the thread images as a stack of full-width img tags rather than as a list adapter.
	 */
	WebView lv_img;

	ImageView img_great;
	LinearLayout ll_fav;

	ImageView icon_vip, icon_rank;

	private String imgPaths = "";

	/**
	 * Sent as the postId extra to the reply screen; the title-bar reply button resets it to "0"
	 * first.
	 */
	public String postId = "0";

	/**
	 * Like count as a decimal string, kept in step with txt_fav. The like/unlike callbacks parse
	 * it and add or subtract 1, so it must hold an integer string.
	 */
	String greatCount;

	/**
	 * "1" when the current user has liked the thread. onClick flips it as soon as a like or unlike
	 * request is sent, before the server answers.
	 */
	String isGreat;

	public Button btn_isfollow;

	AbPullToRefreshView mAbPullToRefreshView;

	private TextView txt_submit;

	private UserInfo user;

	private boolean isFav;

	/**
	 * Image URLs of the current page, rebuilt from imglist on each refresh that returns images.
	 */
	String[] strings;
	/**
	 * List position restored by onResume; jumpToRePost(int) stores it before leaving for the reply
	 * screen.
	 */
	int position = 1;

	/**
	 * Wires the views, title bar and click listeners, reads the login flag and the thread id, then
	 * shows a load dialog whose load callback requests page 1.
	 */
	@SuppressLint("ResourceAsColor")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.activity_threadcontent);

		// A header pull reloads page 1 (onHeaderRefresh) and a footer pull appends the next page
		// (onFooterLoad).
		mAbPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.postRefreshView);
		mAbPullToRefreshView.setOnHeaderRefreshListener(this);
		mAbPullToRefreshView.setOnFooterLoadListener(this);
		mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(
				getResources().getDrawable(R.drawable.progress_circular));
		mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(
				getResources().getDrawable(R.drawable.progress_circular));
		icon_vip = (ImageView) findViewById(R.id.icon_vip);
		icon_rank = (ImageView) findViewById(R.id.icon_rank);
		lv_img = (WebView) findViewById(R.id.imgList);
		btn_isfollow = (Button) findViewById(R.id.btn_isfollow);
		ll_fav = (LinearLayout) findViewById(R.id.ll_fav);
		application = (MyApplication) abApplication;
		ll_tab_fav = (LinearLayout) findViewById(R.id.ll_tab_fav);
		img_great = (ImageView) findViewById(R.id.img_great);
		img_tab_great = (ImageView) findViewById(R.id.img_tab_great);
		img_tab_fav = (ImageView) findViewById(R.id.img_tab_fav);
		ll_tab_fenye = (LinearLayout) findViewById(R.id.ll_tab_fenye);
		ll_tab_share = (LinearLayout) findViewById(R.id.ll_tab_share);
		ll_tab_great = (LinearLayout) findViewById(R.id.ll_tab_great);

		ll_fav.setOnClickListener(this);
		btn_isfollow.setOnClickListener(this);
		ll_tab_fav.setOnClickListener(this);
		ll_tab_share.setOnClickListener(this);
		ll_tab_fenye.setOnClickListener(this);
		ll_tab_great.setOnClickListener(this);

		// Read only here, so every later branch uses the login state as it was when the activity
		// was created.
		isLogin = AbSharedUtil.getBoolean(ThreadContentActivity.this,
				"isLogin", false);

		mAbImageLoader = AbImageLoader
				.newInstance(ThreadContentActivity.this);
		mAbImageLoader.setLoadingImage(R.drawable.image_loading);
		httpUtil = AbHttpUtil.getInstance(this);

		txt_author = (TextView) findViewById(R.id.txt_contentauthor);
		txt_time = (TextView) findViewById(R.id.txt_time);
		txt_body = (WebView) findViewById(R.id.txt_body);
		txt_pinglun = (TextView) findViewById(R.id.txt_pinglun);
		txt_fav = (TextView) findViewById(R.id.txt_fav);
		txt_ischeck = (TextView) findViewById(R.id.txt_ischeck);
		txt_fav.setTextColor(getResources().getColor(R.color.gray));

		postContentList = (ListView) findViewById(R.id.postContentList);
		postList = new ArrayList<ThreadPost>();
		imglist = new ArrayList<Images>();

		imgAdapter = new ImageShowAdapter(this, imglist, 300, 300);
		// The adapter keeps a reference to postList, which is why every later update mutates that
		// same list.
		postAdapter = new ThreadPostAdapter(this, postList);
		postContentList.setAdapter(postAdapter);

		img_avatar = (RoundImageView) findViewById(R.id.img_avatar);
		img_avatar.setOnClickListener(this);
		img_avatar.setFocusable(true);
		img_avatar.setFocusableInTouchMode(true);
		img_avatar.requestFocus();

		mAbTitleBar = this.getTitleBar();
		mAbTitleBar.setTitleText("帖子详情");
		mAbTitleBar.setLogo(R.drawable.button_selector_back);
		mAbTitleBar.setTitleBarBackgroundColor(Color.parseColor("#EE3A8C"));
		mAbTitleBar.setTitleBarGravity(Gravity.CENTER_HORIZONTAL, Gravity.CENTER);
		mAbTitleBar.setTitleTextMargin(2, 0, 0, 0);
		// A MARQUEE ellipsize only scrolls while the TextView is focused and scrolls horizontally;
		// a repeat limit of -1 makes it loop without end.
		mAbTitleBar.getTitleTextButton().setEllipsize(TextUtils.TruncateAt.MARQUEE);
		mAbTitleBar.getTitleTextButton().setFocusable(true);
		mAbTitleBar.getTitleTextButton().setHorizontallyScrolling(true);
		mAbTitleBar.getTitleTextButton().setFocusableInTouchMode(true);
		mAbTitleBar.getTitleTextButton().setMarqueeRepeatLimit(-1);
		mAbTitleBar.getTitleTextButton().requestFocus();

		// Reply button in the title bar. Its clicks go to onClick, which matches them by the
		// R.id.txt_submit id.
		View submit_view = mInflater.inflate(R.layout.submit_view, null);
		TextView txt_submit = (TextView) submit_view.findViewById(R.id.txt_submit);
		txt_submit.setText("回 复");
		mAbTitleBar.addRightView(submit_view);
		txt_submit.setOnClickListener(this);
		// 返回
		mAbTitleBar.setLogoOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				finish();

			}
		});

		// The launching intent must carry extras with threadId; with no extras, getExtras returns
		// null and the next line throws a NullPointerException.
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		threadId = bundle.getString("threadId");
		sectionId = bundle.getString("sectionId");
		// The dialog's load callback starts the first page request; loadFinish in refreshTask's
		// onFinish closes it.
		mDialogFragment = AbDialogUtil.showLoadDialog(this,
				R.drawable.ic_load, "查询中,请等一小会");
		mDialogFragment
				.setAbDialogOnLoadListener(new AbDialogFragment.AbDialogOnLoadListener() {
					@Override
					public void onLoad() {
						refreshTask(1);
					}

				});

	}

	/**
	 * onResume also runs after onCreate and again after returning from the reply screen. It
	 * reloads the current page so new replies appear, and sets the list position right away,
	 * before the new data arrives.
	 */
	@Override
	protected void onResume() {

		super.onResume();

		refreshTask(pageIndex);
		Log.e("test------------------>", pageIndex + "");
		postContentList.setSelection(position);
	}

	/**
	 * Posts a removefollow request for the given user on behalf of the stored user id. The reply
	 * is parsed, but nothing in the view changes.
	 */
	public void removefollow(final String userid) {
		AbTask task = AbTask.newInstance();

		AbTaskItem item = new AbTaskItem();
		item.setListener(new AbTaskListener() {

			@Override
			public void update() {
				AbDialogUtil.removeDialog(ThreadContentActivity.this);
				AbRequestParams params = new AbRequestParams();
				params.put("action", "removefollow");
				params.put("followedid", userid);
				params.put("userid",
						AbSharedUtil.getString(ThreadContentActivity.this,
								"userid"));
				String urlString = "http://api.app.example/UserHandler.ashx";
				httpUtil.post(urlString, params,
						new AbStringHttpResponseListener() {

							@Override
							public void onSuccess(int statusCode, String content) {

								try {
									JSONObject jsonObject = new JSONObject(
											content);
									String tip = (String) jsonObject.get("tip");
									String res = (String) jsonObject.get("res");
									if (res.equalsIgnoreCase("True")) {

									}

								} catch (JSONException e) {
									e.printStackTrace();
								}

							}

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
						});

			}

		});
		task.execute(item);
	}

	/**
	 * Posts an addfollow request for the given user and shows the server's tip as a toast. The
	 * progress dialog is removed when the task item runs, before the HTTP reply comes back.
	 */
	public void addfollow(final String userid) {

		AbDialogUtil.showProgressDialog(ThreadContentActivity.this, 0,
				"正在更新...");
		AbTask task = AbTask.newInstance();

		AbTaskItem item = new AbTaskItem();
		item.setListener(new AbTaskListener() {

			@Override
			public void update() {
				AbDialogUtil.removeDialog(ThreadContentActivity.this);
				AbRequestParams params = new AbRequestParams();
				params.put("action", "addfollow");
				params.put("followedid", userid);
				params.put("userid",
						AbSharedUtil.getString(ThreadContentActivity.this,
								"userid"));
				String urlString = "http://api.app.example/UserHandler.ashx";
				httpUtil.post(urlString, params,
						new AbStringHttpResponseListener() {

							@Override
							public void onSuccess(int statusCode, String content) {

								try {
									JSONObject jsonObject = new JSONObject(
											content);
									String tip = (String) jsonObject.get("tip");
									String res = (String) jsonObject.get("res");
									AbToastUtil.showToast(
											ThreadContentActivity.this, tip);
									if (res.equalsIgnoreCase("True")) {

									}

								} catch (JSONException e) {
									e.printStackTrace();
								}

							}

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
						});

			}

		});
		task.execute(item);
	}

	/**
	 * Appends the next page of replies to postList. The footer spinner is stopped in onFinish
	 * whatever the outcome.
	 */
	public void loadMoreTask() {
		AbTask mAbTask = AbTask.newInstance();

		AbTaskItem item = new AbTaskItem();
		item.setListener(new AbTaskListener() {

			@Override
			public void update() {
				// Advanced before the request so the page number sent is the next one. Example:
				// with pageIndex 2, page 3 is requested.
				pageIndex++;
				AbRequestParams params = new AbRequestParams();
				// A logged-in user's id goes with the request, so per-user flags in the reply can
				// reflect that user.
				if (isLogin) {
					params.put("userid", AbSharedUtil.getString(
							ThreadContentActivity.this, "userid"));
				}
				params.put("action", "getthread");
				params.put("threadid", threadId);
				params.put("pageindex", String.valueOf(pageIndex));

				String urlString = "http://api.app.example/BarHandler.ashx";
				httpUtil.post(urlString, params,
						new AbStringHttpResponseListener() {

							@Override
							public void onSuccess(int statusCode, String content) {

								try {
									JSONObject jsonObject = new JSONObject(
											content);
									String tip = (String) jsonObject.get("tip");
									String res = (String) jsonObject.get("res");
									if (res.equalsIgnoreCase("True")) {
										mPostList = (List<ThreadPost>) AbJsonUtil.fromJson(
												jsonObject
														.getString("PostList"),
												new TypeToken<ArrayList<ThreadPost>>() {
												});
										// An empty page means there are no more replies. Lowering
										// pageIndex back (3 to 2 in the example) makes the next
										// footer pull ask for the same page again.
										if (mPostList != null
												&& mPostList.size() > 0) {
											postList.addAll(mPostList);
											postAdapter.notifyDataSetChanged();
											mPostList.clear();
										} else {
											pageIndex--;
										}
									}
								} catch (JSONException e) {
									e.printStackTrace();
								} catch (OutOfMemoryError e) {

								}
							}

							@Override
							public void onStart() {

							}

							@Override
							public void onFinish() {
								mAbPullToRefreshView.onFooterLoadFinish();
							}

							@Override
							public void onFailure(int statusCode,
									String content, Throwable error) {
								// A failed request also returns pageIndex to the last page that
								// loaded.
								pageIndex--;
							}
						});

			}

		});
		mAbTask.execute(item);
	}

	/**
	 * Loads page index: fills the header views from Content, the image WebView from Images, and
	 * stages PostList in mPostList. postList itself is replaced in onFinish, which also closes the
	 * load dialog and the header spinner.
	 */
	public void refreshTask(final int index) {
		AbTask mAbTask = AbTask.newInstance();

		AbTaskItem item = new AbTaskItem();
		item.setListener(new AbTaskListener() {

			@Override
			public void update() {
				AbRequestParams params = new AbRequestParams();
				if (isLogin) {
					params.put("userid", AbSharedUtil.getString(
							ThreadContentActivity.this, "userid"));
				}
				params.put("action", "getthread");
				params.put("threadid", threadId);
				Log.e("threadId---------------->", threadId);
				params.put("pageindex", String.valueOf(index));

				String urlString = "http://api.app.example/BarHandler.ashx";
				httpUtil.post(urlString, params,
						new AbStringHttpResponseListener() {

							@Override
							public void onSuccess(int statusCode, String content) {

								try {
									JSONObject jsonObject = new JSONObject(
											content);
									String tip = (String) jsonObject.get("tip");
									// Content is parsed whatever res says; a missing key makes
									// getString throw a JSONException, which ends this block.
									String res = (String) jsonObject.get("res");
									mContent = (ThreadContent) AbJsonUtil.fromJson(jsonObject
											.getString("Content"),
											ThreadContent.class);
									// Single m and s accept one- or two-digit minutes and seconds,
									// so both 09:5:8 and 09:05:08 parse. On a ParseException, date
									// stays null and is still passed to RelativeDateFormat.
									SimpleDateFormat sdf = new SimpleDateFormat(
											"yyyy/MM/dd HH:m:s");
									Date date = null;
									try {
										date = sdf.parse(mContent
												.getDateCreated());
									} catch (ParseException e) {
										e.printStackTrace();
									}

									mAbImageLoader.display(img_avatar,
											mContent.getAvatar());

									txt_author.setText(mContent.getNickName());
									String body = mContent.getBody();

									// The body is HTML-escaped first, so markup typed in a post
									// shows as text. The two replacements then add real line
									// breaks: each double space and each fixed marker sequence
									// becomes <br>. Example: "a  b" becomes "a<br>b".
									String strBody = "    <font style=\"letter-spacing:2px;  line-height:1.5; \"  color=\"#999999\" > "
											+ TextUtils.htmlEncode(body)
													.replace("  ", "<br>")
													.replace("L)R(L^C", "<br>")
											+ "</font>    ";

									// A check status of "1" shows the checked label; onClick uses
									// the same flag to pick the screen the avatar opens.
									if (mContent.getCheckStatus()
											.equalsIgnoreCase("1")) {
										txt_ischeck.setVisibility(View.VISIBLE);
									} else {

										txt_ischeck.setVisibility(View.GONE);
									}

									txt_body.getSettings().setDefaultTextEncodingName("UTF-8");
									// A null base URL with UTF-8 stated on both the settings and
									// the call makes the WebView decode non-ASCII text correctly.
									txt_body.loadDataWithBaseURL(null, strBody, "text/html", "UTF-8",
											null);

									mAbTitleBar.setTitleText(mContent.getSubject());
									if(mContent.getIsVip().equalsIgnoreCase("1")){
										icon_vip.setVisibility(View.VISIBLE);
										}else{
											icon_vip.setVisibility(View.GONE);
										}
									// The rank icon is fetched from a fixed image path with the
									// rank value and ".png" appended.
									mAbImageLoader.display(icon_rank, "http://img.app.example/"
											+ "content/ranklogo/"
											+ mContent.getRank() + ".png");
									txt_time.setText(RelativeDateFormat
											.format(date));
									txt_pinglun.setText("评论:"
											+ mContent.getPostCount());
									txt_fav.setText(mContent.getGreatCount());
									// IsFav "1" shows the favorited label and the filled tab icon;
									// any other value shows the add label and the plain icon.
									if (mContent.getIsFav().equalsIgnoreCase("1")) {
										isFav=false;
										btn_isfollow.setText("已收藏");
										img_tab_fav
												.setBackgroundResource(R.drawable.icon_tab_fav); // 已fav
									} else {
										isFav=true;
										btn_isfollow.setText("+收藏");
										img_tab_fav
												.setBackgroundResource(R.drawable.tab_fav);
									}
									// Once isGreat is set here, onClick stops ignoring taps.
									isGreat = mContent.getIsGreat();
									if (isGreat.equalsIgnoreCase("1")) {
										img_great
												.setBackgroundResource(R.drawable.icon_fav_on);
										img_tab_great
												.setBackgroundResource(R.drawable.icon_tab_greate);
									} else {
										img_great
												.setBackgroundResource(R.drawable.icon_fav_off);
										img_tab_great.setBackgroundResource(R.drawable.tab_great);
									}
									greatCount = mContent.getGreatCount();

									mImgList = (List<Images>) AbJsonUtil.fromJson(
											jsonObject.getString("Images"),
											new TypeToken<ArrayList<Images>>() {
											});
									String strBody2 = "";
									// Each image URL is escaped and wrapped in a full-width img
									// tag. The WebView is only reloaded when images exist, so a
									// page with none leaves the previous image HTML showing.
									if (mImgList != null && mImgList.size() > 0) {
										for (int i = 0; i < mImgList.size(); i++) {

											strBody2 += "<img src=\""
													+ TextUtils.htmlEncode(mImgList.get(i).getImg())
													+ "\"  style=\"width:100%;height:auto\"  /> <br> </BR> ";

										}

										lv_img.getSettings().setDefaultTextEncodingName("UTF-8");
										lv_img.loadDataWithBaseURL(null, strBody2, "text/html", "UTF-8", null);

									}
									// Cleared before the check, so a page without images leaves
									// imglist and imgAdapter empty.
									imglist.clear();

									if (mImgList != null && mImgList.size() > 0) {
										imglist.addAll(mImgList);
										imgAdapter.notifyDataSetChanged();
										mImgList.clear();
										List<String> imgList =new ArrayList<String>();
										for (int i = 0; i < imglist.size(); i++) {
										      String imgurl = imglist.get(i).getImg();
										      imgList.add(imgurl);
										}
										strings =new String[imgList.size()];
										imgList.toArray(strings);
									}
									// Only staged here; onFinish moves these replies into
									// postList.
									mPostList = (List<ThreadPost>) AbJsonUtil
											.fromJson(
													jsonObject
															.getString("PostList"),
													new TypeToken<ArrayList<ThreadPost>>() {
													});

									mAbPullToRefreshView.onHeaderRefreshFinish();

								} catch (JSONException e) {
									e.printStackTrace();
								} catch (OutOfMemoryError e) {
									AbFileUtil.clearDownloadFile();
									AbImageCache.getInstance().clearBitmap();
									postList.clear();
									if (mPostList != null
											&& mPostList.size() > 0) {
										postList.addAll(mPostList);
										postAdapter.notifyDataSetChanged();
										mPostList.clear();
									}
								}
							}

							@Override
							public void onStart() {

							}

							@Override
							public void onFinish() {
								// postList is cleared on every finish. After a failure, onFailure
								// has copied the old replies into mPostList, so they are put back
								// here instead of vanishing.
								postList.clear();
								if (mPostList != null && mPostList.size() > 0) {
									postList.addAll(mPostList);
									mPostList.clear();
								}
								postAdapter.notifyDataSetChanged();
								mDialogFragment.loadFinish();
								mAbPullToRefreshView.onHeaderRefreshFinish();
							}

							@Override
							public void onFailure(int statusCode,
									String content, Throwable error) {
								AbToastUtil.showToast(
										ThreadContentActivity.this,
										error.getMessage());
								// Keeps the shown replies across the clear in onFinish, if
								// onFinish follows this callback.
								mPostList = new ArrayList<ThreadPost>(postList);
							}
						});

			}

		});
		mAbTask.execute(item);
	}

	/**
	 * Sends an ungreat request for this thread. On res "True", it lowers greatCount by one, for
	 * example "12" to "11", and switches both like icons off. The server's tip is shown in every
	 * parsed case.
	 */
	public void unGreatContent() {
		AbTask task = AbTask.newInstance();

		AbTaskItem item = new AbTaskItem();
		item.setListener(new AbTaskListener() {

			@Override
			public void update() {

				AbRequestParams params = new AbRequestParams();

				params.put("action", "ungreat");
				params.put("type", "thread");
				params.put("userid", AbSharedUtil.getString(
						ThreadContentActivity.this, "userid"));
				params.put("threadid", threadId);
				String urlString = "http://api.app.example/BarHandler.ashx";
				httpUtil.post(urlString, params,
						new AbStringHttpResponseListener() {

							@Override
							public void onSuccess(int statusCode, String content) {

								try {
									Log.e("content", content);
									JSONObject jsonObject = new JSONObject(
											content);
									String tip = (String) jsonObject.get("tip");
									String res = (String) jsonObject.get("res");

									if (res.equalsIgnoreCase("True")) {
										greatCount = String
												.valueOf(Integer
														.parseInt(greatCount) - 1);
										txt_fav.setText(greatCount);
										img_great
												.setBackgroundResource(R.drawable.icon_fav_off);
										img_tab_great.setBackgroundResource(R.drawable.tab_great);
									}

									AbToastUtil.showToast(
											ThreadContentActivity.this, tip);

								} catch (JSONException e) {
									e.printStackTrace();
								}
							}

							@Override
							public void onStart() {

							}

							@Override
							public void onFinish() {

							}

							@Override
							public void onFailure(int statusCode,
									String content, Throwable error) {
								AbToastUtil.showToast(
										ThreadContentActivity.this,
										error.getMessage());
							}
						});

			}

		});
		task.execute(item);
	}

	/**
	 * Sends a setgreat request; on res "True" it raises greatCount by one, for example "12" to
	 * "13", and switches both like icons on.
	 */
	public void toGreatContent() {
		AbTask task = AbTask.newInstance();

		AbTaskItem item = new AbTaskItem();
		item.setListener(new AbTaskListener() {

			@Override
			public void update() {

				AbRequestParams params = new AbRequestParams();

				params.put("action", "setgreat");
				params.put("type", "thread");
				params.put("userid", AbSharedUtil.getString(
						ThreadContentActivity.this, "userid"));
				params.put("threadid", threadId);
				String urlString = "http://api.app.example/BarHandler.ashx";
				httpUtil.post(urlString, params,
						new AbStringHttpResponseListener() {

							@Override
							public void onSuccess(int statusCode, String content) {

								try {
									Log.e("content", content);
									JSONObject jsonObject = new JSONObject(
											content);
									String tip = (String) jsonObject.get("tip");
									String res = (String) jsonObject.get("res");

									if (res.equalsIgnoreCase("True")) {
										greatCount = String
												.valueOf(Integer
														.parseInt(greatCount) + 1);
										txt_fav.setText(greatCount);
										img_great
												.setBackgroundResource(R.drawable.icon_fav_on);
										img_tab_great.setBackgroundResource(R.drawable.icon_tab_greate);
									}

									AbToastUtil.showToast(
											ThreadContentActivity.this, tip);

								} catch (JSONException e) {
									e.printStackTrace();
								}
							}

							@Override
							public void onStart() {

							}

							@Override
							public void onFinish() {

							}

							@Override
							public void onFailure(int statusCode,
									String content, Throwable error) {
								AbToastUtil.showToast(
										ThreadContentActivity.this,
										error.getMessage());
							}
						});

			}

		});
		task.execute(item);
	}

	/**
	 * Sends setgreat or unsetgreat depending on isgreat. The shown count is worked out from
	 * mContent's like count as of the last refresh, not from greatCount, and neither greatCount
	 * nor the icons change. Example: loaded with 12, it shows 13 after a like and 11 after an
	 * unlike.
	 */
	public void greatContent(final boolean isgreat) {
		AbTask task = AbTask.newInstance();

		AbTaskItem item = new AbTaskItem();
		item.setListener(new AbTaskListener() {

			@Override
			public void update() {

				AbRequestParams params = new AbRequestParams();
				if (isgreat) {
					params.put("action", "setgreat");
				} else {
					params.put("action", "unsetgreat");
				}

				params.put("type", "thread");
				params.put("userid", AbSharedUtil.getString(
						ThreadContentActivity.this, "userid"));
				params.put("threadid", threadId);
				String urlString = "http://api.app.example/BarHandler.ashx";
				httpUtil.post(urlString, params,
						new AbStringHttpResponseListener() {

							@Override
							public void onSuccess(int statusCode, String content) {

								try {
									Log.e("content", content);
									JSONObject jsonObject = new JSONObject(
											content);
									String tip = (String) jsonObject.get("tip");
									String res = (String) jsonObject.get("res");

									if (res.equalsIgnoreCase("True")) {
										if (isgreat) {
											txt_fav.setText(String
													.valueOf(Integer
															.parseInt(mContent
																	.getGreatCount()) + 1));

										} else {
											txt_fav.setText(String
													.valueOf(Integer
															.parseInt(mContent
																	.getGreatCount()) - 1));
										}

									}

									AbToastUtil.showToast(
											ThreadContentActivity.this, tip);

								} catch (JSONException e) {
									e.printStackTrace();
								}
							}

							@Override
							public void onStart() {

							}

							@Override
							public void onFinish() {

							}

							@Override
							public void onFailure(int statusCode,
									String content, Throwable error) {
								AbToastUtil.showToast(
										ThreadContentActivity.this,
										error.getMessage());
							}
						});

			}

		});
		task.execute(item);
	}

	/**
	 * Sends favoritethread or unfavoritethread and shows the tip. onFinish then reloads page 1, so
	 * IsFav, the follow button and the tab icon are redrawn from the server's state.
	 */
	public void favoriteContent(final boolean isfav) {
		AbTask task = AbTask.newInstance();

		AbTaskItem item = new AbTaskItem();
		item.setListener(new AbTaskListener() {

			@Override
			public void update() {

				AbRequestParams params = new AbRequestParams();
				if (isfav) {
					params.put("action", "favoritethread");
				} else {
					params.put("action", "unfavoritethread");
				}
				
				params.put("userid", AbSharedUtil.getString(
						ThreadContentActivity.this, "userid"));
				params.put("threadid", threadId);
				String urlString = "http://api.app.example/BarHandler.ashx";
				httpUtil.post(urlString, params,
						new AbStringHttpResponseListener() {

							@Override
							public void onSuccess(int statusCode, String content) {

								try {
									JSONObject jsonObject = new JSONObject(
											content);
									String tip = (String) jsonObject.get("tip");
									String res = (String) jsonObject.get("res");

									AbToastUtil.showToast(
											ThreadContentActivity.this, tip);

								} catch (JSONException e) {
									e.printStackTrace();
								}
							}

							@Override
							public void onStart() {

							}

							@Override
							public void onFinish() {
								// refreshTask takes the page number as an argument, so the request
								// is for page 1 no matter when pageIndex is reset.
								refreshTask(1);
								pageIndex = 1;
							}

							@Override
							public void onFailure(int statusCode,
									String content, Throwable error) {
								mDialogFragment.loadFinish();
								AbToastUtil.showToast(
										ThreadContentActivity.this,
										error.getMessage());
							}
						});

			}

		});
		task.execute(item);
	}

	/**
	 * Dispatches every registered click by view id. Each action that changes server state first
	 * checks the login flag captured in onCreate.
	 */
	@Override
	public void onClick(View arg0) {

		// Until a load has filled mContent and isGreat, every tap is ignored except the reply
		// button when the user is not logged in; that case falls through to the login redirect.
		if ((mContent == null || isGreat == null)
				&& (arg0.getId() != R.id.txt_submit || isLogin)) {
			return;
		}

		if (arg0.getId() == R.id.ll_tab_great) {
			if (isLogin) {
				// The same toggle as the ll_fav branch: it picks unlike or like from isGreat and
				// flips isGreat at once, while the icons and count only change when the server
				// reports success.
				if (isGreat.equalsIgnoreCase("1")) {
					unGreatContent();
					isGreat = "0";
				} else {
					toGreatContent();
					isGreat = "1";
				}
			} else {
				AbToastUtil.showToast(ThreadContentActivity.this, "请先登录");
			}
		} else if (arg0.getId() == R.id.ll_tab_fav) {
			if (isLogin) {
				// The branch is chosen from mContent's IsFav, which only changes after the reload
				// that favoriteContent starts when it finishes.
				if (mContent.getIsFav().equalsIgnoreCase("1")) {
					favoriteContent(false);
				} else {
					favoriteContent(true);
				}
			} else {
				AbToastUtil.showToast(ThreadContentActivity.this, "请先登录");
			}
		}  else if (arg0.getId() == R.id.btn_isfollow) {

			if (isLogin) {
				// Unlike the tab branch, this one also changes the label and tab icon at once; the
				// reload after the request redraws them from the server's reply.
				if (mContent.getIsFav().equalsIgnoreCase("1")) {
					favoriteContent(false);
					btn_isfollow.setText("+收藏");
					img_tab_fav
							.setBackgroundResource(R.drawable.tab_fav);
				} else {
					favoriteContent(true);
					btn_isfollow.setText("已收藏");
					img_tab_fav.setBackgroundResource(R.drawable.icon_tab_fav);
				}
			} else {
				AbToastUtil.showToast(ThreadContentActivity.this, "请先登录");
			}
		} else if (arg0.getId() == R.id.ll_tab_share) {
			// Shares the thread subject as plain text through the system chooser, which is titled
			// with this activity's title.
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_SUBJECT, "Share");
			intent.putExtra(Intent.EXTRA_TEXT,
					mContent.getSubject() + "(分享自示例应用)");
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(Intent.createChooser(intent, getTitle()));

		} else if (arg0.getId() == R.id.img_avatar) {
			// Checked authors open CheckerDetailActivity with the id under "uid"; others open
			// OtherUserActivity with it under "userId". Each key matches the screen it is sent to.
			if (mContent.getCheckStatus().equalsIgnoreCase("1")) {
				Intent intent = new Intent(ThreadContentActivity.this,
						CheckerDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("uid", mContent.getUserId());
				intent.putExtras(bundle);
				startActivity(intent);
			} else {
				Intent intent = new Intent(ThreadContentActivity.this,
						OtherUserActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("userId", mContent.getUserId());
				intent.putExtras(bundle);
				startActivity(intent);
			}

		} else if (arg0.getId() == R.id.et_comment) {
			txt_submit.setVisibility(View.VISIBLE);
			btn_share.setVisibility(View.GONE);
			btn_fav.setVisibility(View.GONE);
			btn_zan.setVisibility(View.GONE);

		} else if (arg0.getId() == R.id.txt_submit) {
			// Replying to the thread itself sends postId "0". A user who is not logged in is sent
			// to the login screen, and this activity finishes.
			if (isLogin) {
				postId = "0";
				jumpToRePost();

			} else {
				AbToastUtil.showToast(ThreadContentActivity.this, "请先登录");
				Intent intent = new Intent(ThreadContentActivity.this,
						LoginActivity.class);
				startActivity(intent);
				finish();
			}
		} else if (arg0.getId() == R.id.ll_fav) {
			if (isLogin) {
				if (isGreat.equalsIgnoreCase("1")) {
					unGreatContent();
					isGreat = "0";
				} else {
					toGreatContent();
					isGreat = "1";
				}
			} else {
				AbToastUtil.showToast(ThreadContentActivity.this, "请先登录");
				Intent intent = new Intent(ThreadContentActivity.this,
						LoginActivity.class);
				startActivity(intent);
				finish();
			}
		} else if (arg0.getId() == R.id.ll_tab_fenye) {
			// A page count of "0" means there are no replies to page through, so a toast is shown
			// instead of the page picker.
			if (!mContent.getPostPageCount().equalsIgnoreCase("0")) {
				new PopupWindows(this, arg0);
			} else {
				AbToastUtil.showToast(ThreadContentActivity.this, "帖子还没有评论");
			}
		}

	}

	/**
	 * Full-screen page picker anchored at the bottom of the window, with one row per reply page.
	 * Choosing row n (counting from 0) shows the load dialog; its callback loads page n+1 and sets
	 * pageIndex to it, so later footer loads continue from that page. Example: the third row gives
	 * arg2 2 and loads page 3.
	 */
	public class PopupWindows extends PopupWindow {

		@SuppressWarnings("deprecation")
		public PopupWindows(Context mContext, View parent) {
			View view = View.inflate(mContext, R.layout.popwindows_pages, null);
			view.startAnimation(AnimationUtils.loadAnimation(mContext,
					R.anim.fade_ins));
			LinearLayout ll_popup = (LinearLayout) view
					.findViewById(R.id.ll_popup);
			ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext,
					R.anim.push_bottom_in_2));
			String pagecount = mContent.getPostPageCount();
			List<String> groups = new ArrayList<String>();
			// The page count is parsed on every pass and must be a decimal integer string;
			// parseInt throws NumberFormatException otherwise.
			for (int i = 0; i < Integer.parseInt(pagecount); i++) {
				groups.add("第" + (i + 1) + "页");
			}

			ListView lv_group = (ListView) view.findViewById(R.id.lvGroup);
			GroupAdapter groupAdapter = new GroupAdapter(
					ThreadContentActivity.this, groups);
			lv_group.setAdapter(groupAdapter);

			setWidth(LayoutParams.FILL_PARENT);
			setHeight(LayoutParams.FILL_PARENT);
			// A background drawable is set so that, together with setOutsideTouchable, a tap
			// outside the popup dismisses it.
			setBackgroundDrawable(new BitmapDrawable());
			setFocusable(true);
			setOutsideTouchable(true);
			setContentView(view);
			showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			update();
			lv_group.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						final int arg2, long arg3) {
					mDialogFragment = AbDialogUtil.showLoadDialog(
							ThreadContentActivity.this, R.drawable.ic_load,
							"查询中,请等一小会");
					mDialogFragment
							.setAbDialogOnLoadListener(new AbDialogFragment.AbDialogOnLoadListener() {
								@Override
								public void onLoad() {
									refreshTask(arg2 + 1);
									// pageIndex is set along with the load so the next footer pull
									// requests the page after the chosen one.
									pageIndex = arg2 + 1;
								}

							});
					dismiss();
				}

			});
		}
	}

	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		// Each footer pull asks for one more page; loadMoreTask undoes the page advance when
		// nothing comes back.
		loadMoreTask();
	}

	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {

		// A header pull always goes back to the first page, discarding any appended pages when
		// refreshTask's onFinish replaces postList.
		refreshTask(1);
		pageIndex = 1;

	}

	/**
	 * Opens the reply screen with the thread id, the current postId, and the section id taken from
	 * mContent rather than from the launch extras. mContent must be loaded before this is called.
	 */
	public void jumpToRePost() {

		Intent intent = new Intent(ThreadContentActivity.this,
				RePostActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("threadId", threadId);
		bundle.putString("postId", postId);
		Log.e("test sectionId-->", mContent.getSectionId());
		bundle.putString("sectionId", mContent.getSectionId());
		bundle.putBoolean("pubsort", true);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * Same as jumpToRePost(), but first stores position so that onResume selects that row again
	 * after the reply screen closes.
	 */
	public void jumpToRePost(int position) {
		this.position =position;
		Intent intent = new Intent(ThreadContentActivity.this,
				RePostActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("threadId", threadId);
		bundle.putString("postId", postId);
		Log.e("test sectionId-->", mContent.getSectionId());
		bundle.putString("sectionId", mContent.getSectionId());
		bundle.putBoolean("pubsort", true);
		intent.putExtras(bundle);
		startActivity(intent);
	}

}
