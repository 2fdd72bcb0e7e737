/*
 * News article screen. onCreate either opens the linkurl extra directly in the WebView or, when
 * there is none, renders the article body itself. In both cases refresh fetches the title, author,
 * time and favourite state. The favourite button toggles that state on the server and then
 * refreshes only the header; share sends the title as plain text; the title-bar comment view opens
 * NewsCommentActivity. mContent stays null until the first reply, so share and favourite do
 * nothing before then.
 */
package com.garreza.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.ab.activity.AbActivity;
import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.util.AbJsonUtil;
import com.ab.util.AbSharedUtil;
import com.ab.util.AbToastUtil;
import com.ab.view.titlebar.AbTitleBar;
import com.garreza.model.NewsContent;
import com.garreza.util.AshxResponseListener;
import com.talvalio.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 资讯详情：标题、作者、时间和正文（有linkurl时打开该网页），可收藏、分享、看评论
 */
public class NewsDetailActivity extends AbActivity implements View.OnClickListener {

	private static final String URL = "http://api.app.example/ContentHandler.ashx";
	private String articleId;
	/**
	 * The last fetched article; it also holds the favourite flag that decides which toggle action
	 * is sent.
	 */
	private NewsContent mContent;
	private WebView contentDetail;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.class_content);
		articleId = getIntent().getStringExtra("articleId");
		AbTitleBar mAbTitleBar = getTitleBar();
		mAbTitleBar.setTitleText("资讯");
		mAbTitleBar.setLogo(R.drawable.button_selector_back);
		View submit_view = mInflater.inflate(R.layout.submit_view, null);
		TextView txt_comment = (TextView) submit_view.findViewById(R.id.txt_submit);
		txt_comment.setText("评 论");
		txt_comment.setOnClickListener(this);
		mAbTitleBar.addRightView(submit_view);
		findViewById(R.id.btn_fav).setOnClickListener(this);
		findViewById(R.id.btn_share).setOnClickListener(this);
		contentDetail = (WebView) findViewById(R.id.contentDetail);
		String linkurl = getIntent().getStringExtra("linkurl");
		if (!TextUtils.isEmpty(linkurl)) {
			contentDetail.loadUrl(linkurl);
		}
		// With a link, the WebView already shows that page, so refresh only updates the header and
		// does not overwrite the page with Content1.
		refresh(TextUtils.isEmpty(linkurl));
	}

	/** 取详情；showBody为true时显示正文Content1 */
	private void refresh(final boolean showBody) {
		AbRequestParams params = new AbRequestParams();
		params.put("action", "getnewscontent");
		params.put("articleid", articleId);
		// userid is sent only when logged in; the favourite icon depends on IsFav in the reply.
		if (AbSharedUtil.getBoolean(this, "isLogin", false)) {
			params.put("userid", AbSharedUtil.getString(this, "userid"));
		}
		AbHttpUtil.getInstance(this).post(URL, params, new AshxResponseListener(this) {
			@Override
			protected void onOk(JSONObject json, String tip) throws JSONException {
				// content arrives as a JSON string. It is parsed once as a JSONObject, which is
				// needed for Content1, and again into NewsContent.
				JSONObject content = new JSONObject(json.getString("content"));
				mContent = AbJsonUtil.fromJson(content.toString(), NewsContent.class);
				((TextView) findViewById(R.id.contentTitle)).setText(mContent.getTitle());
				((TextView) findViewById(R.id.content_author)).setText(mContent.getAuthor());
				((TextView) findViewById(R.id.contentTime)).setText(mContent.getAdd_time());
				// Only "1" shows the filled icon; any other value, including null, shows the empty
				// one.
				findViewById(R.id.btn_fav).setBackgroundResource("1".equals(mContent.getIsFav())
						? R.drawable.icon_shoucang_on : R.drawable.icon_shoucang);
				if (showBody) {
					contentDetail.loadDataWithBaseURL(null, toHtml(new JSONObject(content.getString("Content1"))),
							"text/html", "UTF-8", null);
				}
			}
		});
	}

	/** 正文各段按"1"、"2"…的顺序：{"url":…}是图片，其余是文字 */
	private static String toHtml(JSONObject body) throws JSONException {
		StringBuilder html = new StringBuilder();
		// Keys are read as "1", "2", … and reading stops at the first missing key. A body with
		// keys 1, 2 and 4 renders only parts 1 and 2, and an empty body gives an empty page.
		for (int i = 1; body.has(String.valueOf(i)); i++) {
			String part = body.getString(String.valueOf(i));
			// A part that starts with "{" is parsed as an image object with a url field;
			// everything else becomes a paragraph.
			if (part.startsWith("{")) {
				// Both the URL and the text are HTML-escaped before insertion. For example, a & b
				// becomes a &amp; b, and quotes in a URL stay inside the src attribute.
				html.append("<img src=\"").append(TextUtils.htmlEncode(new JSONObject(part).getString("url")))
						.append("\" style=\"width:100%;height:auto\"/>");
			} else {
				html.append("<p style=\"color:#666666;line-height:1.5\">").append(TextUtils.htmlEncode(part)).append("</p>");
			}
		}
		return html.toString();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_share) {
			if (mContent != null) {
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain");
				intent.putExtra(Intent.EXTRA_TEXT, mContent.getTitle());
				startActivity(Intent.createChooser(intent, getTitle()));
			}
		} else if (v.getId() == R.id.btn_fav) {
			// Favouriting needs a login. Unlike ChatActivity, this screen stays open underneath
			// LoginActivity.
			if (!AbSharedUtil.getBoolean(this, "isLogin", false)) {
				AbToastUtil.showToast(this, R.string.mine_login_txt);
				startActivity(new Intent(this, LoginActivity.class));
			} else if (mContent != null) {
				AbRequestParams params = new AbRequestParams();
				// The action is the opposite of the current state: IsFav "1" sends
				// unfavoritecontent, and anything else sends favoritecontent.
				params.put("action", "1".equals(mContent.getIsFav()) ? "unfavoritecontent" : "favoritecontent");
				params.put("type", "news");
				params.put("userid", AbSharedUtil.getString(this, "userid"));
				params.put("articleid", articleId);
				AbHttpUtil.getInstance(this).post(URL, params, new AshxResponseListener(this) {
					@Override
					protected void onOk(JSONObject json, String tip) {
						AbToastUtil.showToast(mContext, tip);
						// false keeps the page or rendered body already in the WebView; only the
						// header and the favourite icon are updated.
						refresh(false);
					}
				});
			}
		} else {
			// Any other click comes from the title-bar comment view.
			Intent intent = new Intent(this, NewsCommentActivity.class);
			intent.putExtra("articleId", articleId);
			startActivity(intent);
		}
	}
}
