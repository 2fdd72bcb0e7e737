/*
 * Shows one class article. onCreate wires the share and favorite buttons and the title bar, reads
 * the article id from the launching intent, and opens a loading dialog whose load callback runs
 * refreshTask. refreshTask posts a getclasscontent request and builds an HTML body from the
 * numbered entries of the response. It shows that body in the WebView, or loads a linkurl extra
 * instead, and fills in the title, time, author and favorite icon. A favorite click goes through
 * favoriteContent, which then calls refreshTask so that isFav and the icon are redrawn from the
 * reloaded state.
 */
package com.garreza.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ab.activity.AbActivity;
import com.ab.fragment.AbDialogFragment;
import com.ab.fragment.AbLoadDialogFragment;
import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.task.AbTask;
import com.ab.task.AbTaskItem;
import com.ab.task.AbTaskListener;
import com.ab.util.AbDialogUtil;
import com.ab.util.AbJsonUtil;
import com.ab.util.AbSharedUtil;
import com.ab.util.AbToastUtil;
import com.ab.view.titlebar.AbTitleBar;
import com.garreza.model.NewsContent;
import com.garreza.util.URLImageGetter;
import com.talvalio.R;

import org.json.JSONException;
import org.json.JSONObject;

public class ClassDetailActivity extends AbActivity implements View.OnClickListener {
	private TextView contentTitle = null;
	private TextView content_author = null;
	private TextView contentTime = null;
	private AbHttpUtil httpUtil;
	private ImageButton btn_share;
	
	private ImageButton btn_fav;
	/**
	 * Value passed to favoriteContent on the next favorite click: true sends a favorite request,
	 * false an unfavorite one. refreshTask sets it from the server's IsFav field.
	 */
	private boolean isFav;
	private NewsContent mContent;
	private AbTitleBar mAbTitleBar = null;
	private WebView contentDetail = null;
	private AbLoadDialogFragment mDialogFragment = null;
	private String articleId;
	/**
	 * Read once in onCreate from shared preferences. It decides whether userid is sent with the
	 * load and whether a favorite click is allowed.
	 */
	private boolean isLogin;
	URLImageGetter reviewImgGetter ;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.class_content);
		btn_share = (ImageButton) findViewById(R.id.btn_share);
		btn_fav = (ImageButton) findViewById(R.id.btn_fav);
		btn_share.setOnClickListener(this);
		btn_fav.setOnClickListener(this);
		httpUtil = AbHttpUtil.getInstance(this);
		isLogin = AbSharedUtil.getBoolean(this, "isLogin", false);
		contentTitle = (TextView) findViewById(R.id.contentTitle);
		contentTime = (TextView) findViewById(R.id.contentTime);
		contentDetail = (WebView) findViewById(R.id.contentDetail);
		content_author = (TextView) findViewById(R.id.content_author);
		mAbTitleBar = this.getTitleBar();
		mAbTitleBar.setTitleText("详情");
		mAbTitleBar.setLogo(R.drawable.button_selector_back);
		mAbTitleBar.setTitleBarBackgroundColor(Color.parseColor("#EE3A8C"));
		mAbTitleBar.setTitleTextMargin(10, 0, 0, 0);
		mAbTitleBar.setTitleBarGravity(1, 17);
		mAbTitleBar.getTitleTextButton().setEllipsize(
				TextUtils.TruncateAt.MARQUEE);
		mAbTitleBar.getTitleTextButton().setFocusable(true);
		mAbTitleBar.getTitleTextButton().setHorizontallyScrolling(true);
		mAbTitleBar.getTitleTextButton().setFocusableInTouchMode(true);
		mAbTitleBar.getTitleTextButton().setMarqueeRepeatLimit(-1);
		mAbTitleBar.getTitleTextButton().requestFocus();
		mAbTitleBar.setLogoOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ClassDetailActivity.this.finish();
			}
		});
		Intent intent = getIntent();
		// getExtras() is dereferenced directly, so this screen expects to be started with an
		// extras bundle that carries articleId.
		articleId = intent.getExtras().getString("articleId");
		// 显示进度框
		mDialogFragment = AbDialogUtil.showLoadDialog(this,
				R.drawable.ic_load, "查询中,请等一小会");
		// The content request starts from the dialog's load callback, not directly from onCreate.
		mDialogFragment.setAbDialogOnLoadListener(new AbDialogFragment.AbDialogOnLoadListener() {
			@Override
			public void onLoad() {
               refreshTask();
			}
		});
	}

	public void refreshTask() {

		AbTask mAbTask = AbTask.newInstance();

		AbTaskItem item = new AbTaskItem();

		item.setListener(new AbTaskListener() {
			@Override
			public void update() {
				// The loading dialog is removed before the request is posted, so it is not on
				// screen while waiting for the response.
				AbDialogUtil.removeDialog(ClassDetailActivity.this);
				AbRequestParams params = new AbRequestParams();
				params.put("action", "getclasscontent");
				params.put("articleid", articleId);
				// userid is sent only for logged-in users, but the IsFav field of the response is
				// read further down in either case.
				if (isLogin) {
					params.put("userid", AbSharedUtil.getString(
							ClassDetailActivity.this, "userid"));
				}

				final String urlString = "http://api.finance-app.example/ContentHandler.ashx";

				httpUtil.post(urlString, params,
						new AbStringHttpResponseListener() {

							@Override
							public void onSuccess(int statusCode, String content) {
								try {
									JSONObject result = new JSONObject(content);
									String tip = (String) result.get("tip");
									String res = (String) result.get("res");
									String expmsg = (String) result
											.get("expmsg");
									String expmsg_all = (String) result
											.get("expmsg_all");
									// Both server messages are toasted on every parsed response,
									// whether res is True or not.
									AbToastUtil.showToast(
											ClassDetailActivity.this, expmsg);
									AbToastUtil.showToast(
											ClassDetailActivity.this, expmsg_all);
									// Any res other than True (in any case) leaves all views
									// unchanged.
									if (res.equalsIgnoreCase("True")) {
										JSONObject obj = new JSONObject(
												result.getString("content"));
										JSONObject obj1 = new JSONObject(
												obj.getString("Content1"));
										String str = "";
										// Content1 holds entries keyed "1", "2", and so on, and at
										// most 100 are read. The loop stops only when two
										// consecutive keys are both empty or absent. For example,
										// with keys 1, 2 and 4 present and key 3 missing, at i=2
										// key 3 is empty but key 4 is filled, so the loop goes on
										// and key 3 falls to the text branch as an empty block.
										for (int i = 0; i < 100; i++) {
											if (obj1.optString(
													String.valueOf(i + 1))
													.equalsIgnoreCase("")
													&& obj1.optString(
															String.valueOf(i + 2))
															.equalsIgnoreCase(
																	"")) {
												break;
											}
											
											// An entry containing url is parsed as a JSON object
											// with url, width and height. A missing field throws
											// JSONException, which abandons the whole load in the
											// catch below.
											if (obj1.optString(
													String.valueOf(i + 1))
													.contains("url")) {
												JSONObject jsonObject = new JSONObject(
														obj1.optString(String
																.valueOf(i + 1)));
												String imgurl = jsonObject
														.getString("url");
												String width = jsonObject
														.getString("width");
												String height = jsonObject
														.getString("height");
												
												Log.e("uslr ", imgurl + "");

												// Only the url goes into the tag, and the image is
												// stretched to full width with automatic height.
												imgurl = "<img src=\""
														+ TextUtils.htmlEncode(imgurl)
														+ "\" style=\"width:100%;height:auto\" "
														+ " /> ";
												str += " " + imgurl;
											} else if (obj1.optString(
													String.valueOf(i + 1))
													.contains("img")) {
												// An entry containing img is appended as raw HTML,
												// without encoding.
												str = str
														+ obj1.optString(String
																.valueOf(i + 1));
											} else {
												// Any other entry is HTML-encoded text, wrapped in a
												// grey, indented font block and followed by a line
												// break.
												str += "    <font style=\"letter-spacing:2px;   line-height:1.5; \""
														+ " "
														+ " color=\"#999999\""
														+ " >&nbsp;&nbsp;&nbsp;&nbsp; "
														+ " "
														+ TextUtils.htmlEncode(obj1.optString(String
																.valueOf(i + 1)))
														+ "</font> </br> ";
											}

										}
										contentDetail
												.getSettings()
												.setDefaultTextEncodingName(
														"UTF-8");
										// A non-empty linkurl extra replaces the assembled HTML,
										// so the str built above is not displayed.
										if(getIntent().getExtras().getString("linkurl")==null||getIntent().getExtras().getString("linkurl").length()==0){
											contentDetail.loadDataWithBaseURL(null, str, "text/html", "UTF-8", null);	
										}
										else{
											contentDetail.loadUrl(getIntent().getExtras().getString("linkurl"));
										} 
										// The same content string is parsed a second time, this
										// time into NewsContent, to fill the header fields.
										mContent = (NewsContent) AbJsonUtil.fromJson(
												result.getString("content"),
												NewsContent.class);
										contentTitle.setText(mContent.getTitle());
										contentTime
												.setText(mContent.getAdd_time());
										content_author.setText(mContent.getAuthor());
										mAbTitleBar.setTitleText(mContent
												.getTitle());
										// An IsFav of "1" means the article is already favorited,
										// so isFav becomes false and the next click unfavorites.
										// Any other value arms a favorite request and shows the
										// plain icon.
										if (mContent.getIsFav()
												.equalsIgnoreCase("1")) {
											isFav = false;
											btn_fav.setBackgroundResource(R.drawable.icon_shoucang_on);
										} else {
											isFav = true;
											btn_fav.setBackgroundResource(R.drawable.icon_shoucang);
										}

									}

								} catch (JSONException e) {
									// A parse failure anywhere above, including a missing tip, res
									// or expmsg field, ends here with a failure toast.
									e.printStackTrace();
									AbToastUtil.showToast(
											ClassDetailActivity.this, "解析数据失败");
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
		mAbTask.execute(item);

	}

	/**
	 * isfav picks the favoritecontent or unfavoritecontent action. The request also carries type
	 * class, the stored userid and the current articleId.
	 */
	public void favoriteContent(final boolean isfav) {

		AbTask task = AbTask.newInstance();

		AbTaskItem item = new AbTaskItem();

		item.setListener(new AbTaskListener() {
			@Override
			public void update() {
				AbRequestParams params = new AbRequestParams();
				if(isfav){
					params.put("action", "favoritecontent");
				}else{
					params.put("action", "unfavoritecontent");
				}
				params.put("type", "class");
				params.put("userid",
						AbSharedUtil.getString(ClassDetailActivity.this,
								"userid"));
				params.put("articleid", articleId);
				final String urlString = "http://api.finance-app.example/ContentHandler.ashx";
				httpUtil.post(urlString, params,
						new AbStringHttpResponseListener() {

							@Override
							public void onSuccess(int statusCode, String content) {
								try {
									JSONObject result = new JSONObject(content);
									String tip = (String) result.get("tip");
									String res = (String) result.get("res");
									// Only the tip message is shown; res is not checked here.
									AbToastUtil.showToast(
											ClassDetailActivity.this, tip);
								} catch (JSONException e) {
									e.printStackTrace();
								}

							}

							@Override
							public void onStart() {

							}

							@Override
							public void onFinish() {
								// Reloading after the request ends refreshes isFav and the icon
								// from the server.
								refreshTask();
							}

							@Override
							public void onFailure(int statusCode,
									String content, Throwable error) {
								// Closes the loading dialog created in onCreate and toasts the
								// error message.
								mDialogFragment.loadFinish();
								AbToastUtil.showToast(ClassDetailActivity.this,
										error.getMessage());
							}
						});

			}

		});
		task.execute(item);

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_fav) {
			// A logged-out user gets a toast and is sent to LoginActivity, and this screen
			// finishes.
			if (isLogin) {
				favoriteContent(isFav);
			} else {
				AbToastUtil.showToast(this, "请先登录");

				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
				finish();

			}

		} else if (v.getId() == R.id.btn_share) {
			// mContent stays null until refreshTask parses a successful response, so sharing
			// before then does nothing.
			if (mContent == null) {
				return;
			}
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_SUBJECT, "Share");
			// Only the title plus a fixed suffix is shared, as plain text through a chooser.
			intent.putExtra(Intent.EXTRA_TEXT, mContent.getTitle()
					+ "(分享自示例应用)");
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(Intent.createChooser(intent, getTitle()));
		}

	}
}
