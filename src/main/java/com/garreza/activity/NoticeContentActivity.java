/*
 * Shows a notice by loading the "url" extra into a WebView and posting a readnotice request with
 * the "noticeid" extra and the stored "userid". A load dialog appears in onCreate, and its onLoad
 * callback sends the request through refreshTask. The response is parsed, but nothing from it is
 * applied to the screen. The dialog is dismissed in onFinish.
 */
package com.garreza.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.webkit.WebView;

import com.ab.activity.AbActivity;
import com.ab.fragment.AbDialogFragment;
import com.ab.fragment.AbLoadDialogFragment;
import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbDialogUtil;
import com.ab.util.AbSharedUtil;
import com.ab.view.titlebar.AbTitleBar;
import com.talvalio.R;

import org.json.JSONException;
import org.json.JSONObject;

public class NoticeContentActivity extends AbActivity {
	private AbHttpUtil httpUtil;
	private AbLoadDialogFragment mDialogFragment = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.activity_noticecontent);
		AbTitleBar mAbTitleBar = this.getTitleBar();
		mAbTitleBar.setTitleText(com.ab.R.string.app_name);
		mAbTitleBar.setLogo(R.drawable.button_selector_back);
		mAbTitleBar.setTitleBarBackgroundColor(Color.parseColor("#EE3A8C"));
		mAbTitleBar.setTitleTextMargin(10, 0, 0, 0);
		WebView web_notice=(WebView) this.findViewById(R.id.web_notice);
		// The launching intent must carry extras, including both "url" and "noticeid"; getExtras()
		// returns null when there are none, and then this line throws.
		String url=(String) this.getIntent().getExtras().get("url");
		web_notice.loadUrl(url);
		mDialogFragment = AbDialogUtil.showLoadDialog(this,
				R.drawable.ic_load, "查询中,请等一小会");
		mDialogFragment
				.setAbDialogOnLoadListener(new AbDialogFragment.AbDialogOnLoadListener() {

					@Override
					public void onLoad() {
						refreshTask();
					}
				});
		// refreshTask posts through httpUtil, and this is the only place it is assigned.
		httpUtil = AbHttpUtil.getInstance(this);
	}
	public void refreshTask() {
		AbRequestParams params = new AbRequestParams();
		params.put("action", "readnotice");
		params.put("noticeid", (String)this.getIntent().getExtras().get("noticeid"));
		// The user id comes from the string saved under "userid" through AbSharedUtil, not from
		// the intent.
		params.put("userid", AbSharedUtil.getString(this, "userid"));
		String urlString = "http://api.app.example/NoticeHandler.ashx";
		httpUtil.post(urlString, params, new AbStringHttpResponseListener() {
						@Override
						public void onStart() {
						}

						@Override
						public void onFinish() {
							// The only place the dialog closes, because onFailure is empty.
							mDialogFragment.loadFinish();
						}

						@Override
						public void onSuccess(int statusCode, String content) {
							JSONObject json;
							try {
								json = new JSONObject(content);
								String tip = (String) json.get("tip");
								// Nothing is done with a "True" result; the visible notice text
								// comes only from the WebView load.
								if (((String) json.get("res"))
										.equalsIgnoreCase("True")) {
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(int statusCode, String content,
								Throwable error) {
						}
					});
	}
}
