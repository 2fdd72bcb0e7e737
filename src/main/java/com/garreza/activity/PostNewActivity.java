/*
 * Shows a subject-and-body editor and posts it to the forum handler, or sends a guest to the login
 * screen instead. onCreate checks the stored login flag and builds the title bar with a submit
 * button. On a valid tap it collects userid, subject and body, then calls submit. Subclasses reuse
 * this flow by overriding getTitleText and submit. submit adds its own action and ids and hands
 * off to send, which shows the server tip and closes the screen in onOk.
 */
package com.garreza.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ab.activity.AbActivity;
import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.util.AbSharedUtil;
import com.ab.util.AbToastUtil;
import com.ab.view.titlebar.AbTitleBar;
import com.garreza.util.AshxResponseListener;
import com.talvalio.R;

import org.json.JSONObject;

/**
 * 发新帖：在吧barId里发标题和内容；未登录时先去登录。RePostActivity、AskActivity沿用这个编辑界面
 */
public class PostNewActivity extends AbActivity {

	protected EditText et_subject;
	protected EditText et_body;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Returning before setAbContentView leaves et_subject and et_body null, so a subclass
		// onCreate must check them before use.
		if (!AbSharedUtil.getBoolean(this, "isLogin", false)) {
			AbToastUtil.showToast(this, R.string.mine_login_txt);
			startActivity(new Intent(this, LoginActivity.class));
			finish();
			return;
		}
		setAbContentView(R.layout.gz_compose);
		et_subject = (EditText) findViewById(R.id.gz_subject);
		et_body = (EditText) findViewById(R.id.gz_body);
		AbTitleBar mAbTitleBar = getTitleBar();
		mAbTitleBar.setTitleText(getTitleText());
		mAbTitleBar.setLogo(R.drawable.button_selector_back);
		// mInflater comes from AbActivity; the inflated submit view is added to the title bar's
		// right side, not to the content layout.
		View submit_view = mInflater.inflate(R.layout.submit_view, null);
		TextView txt_submit = (TextView) submit_view.findViewById(R.id.txt_submit);
		txt_submit.setText("发 表");
		mAbTitleBar.addRightView(submit_view);
		txt_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The subject is required only while it is visible, so a subclass that hides it
				// can submit with an empty subject; the body is always required.
				if ((et_subject.getVisibility() == View.VISIBLE && et_subject.length() == 0) || et_body.length() == 0) {
					AbToastUtil.showToast(PostNewActivity.this, "内容不能为空");
				} else {
					AbRequestParams params = new AbRequestParams();
					params.put("userid", AbSharedUtil.getString(PostNewActivity.this, "userid"));
					params.put("subject", et_subject.getText().toString());
					// 帖子内容里的换行存为L)R(L^C，显示时再换回
					params.put("body", et_body.getText().toString().replace("\n", "L)R(L^C"));
					submit(params);
				}
			}
		});
	}

	protected String getTitleText() {
		return "发新帖";
	}

	/** params已有userid、subject、body；补上动作等后发表 */
	protected void submit(AbRequestParams params) {
		params.put("action", "addthread");
		// barId is the extra the bar list adapters put when a row opens this screen;
		// getStringExtra yields null if it is absent.
		params.put("sectionid", getIntent().getStringExtra("barId"));
		send("http://api.forum.example/BarHandler.ashx", params);
	}

	protected void send(String url, AbRequestParams params) {
		// finish is called only from onOk, so the editor is not closed by this code unless the
		// listener reaches onOk.
		AbHttpUtil.getInstance(this).post(url, params, new AshxResponseListener(this) {
			@Override
			protected void onOk(JSONObject json, String tip) {
				AbToastUtil.showToast(mContext, tip);
				finish();
			}
		});
	}
}
