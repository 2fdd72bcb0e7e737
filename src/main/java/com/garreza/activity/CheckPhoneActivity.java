/*
 * Second step of registration or password reset for the phone number passed in. One click handler
 * serves both the get-code button and the submit button: each starts from a params object that
 * already holds the phone, then sets a different action. post() sends either request, and only the
 * final step (done) goes back to LoginActivity.
 */
package com.garreza.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ab.activity.AbActivity;
import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.util.AbToastUtil;
import com.ab.view.titlebar.AbTitleBar;
import com.android.longzhiye.lib.util.Md5Util;
import com.garreza.util.AshxResponseListener;
import com.talvalio.R;

import org.json.JSONObject;

/**
 * 验证手机：取短信验证码，填验证码和密码后注册（phonetype为reg）或重设密码，完成后回到登录
 */
public class CheckPhoneActivity extends AbActivity implements View.OnClickListener {

	private static final String URL = "http://api.forum.example/UserHandler.ashx";
	/**
	 * A phonetype of "reg" (case-insensitive) selects registration; any other value, such as
	 * findpwd, selects password reset.
	 */
	private String phone, phonetype;
	private EditText et_code, et_password;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.gz_account);
		Bundle bundle = getIntent().getExtras();
		phone = bundle.getString("phone");
		phonetype = bundle.getString("phonetype");
		AbTitleBar mAbTitleBar = getTitleBar();
		mAbTitleBar.setTitleText("reg".equalsIgnoreCase(phonetype) ? "注册" : "找回密码");
		mAbTitleBar.setLogo(R.drawable.button_selector_back);
		EditText et_phone = (EditText) findViewById(R.id.gz_phone);
		et_phone.setText(phone);
		// The phone is fixed by the previous screen, so it is shown but cannot be edited.
		et_phone.setEnabled(false);
		findViewById(R.id.gz_code_row).setVisibility(View.VISIBLE);
		findViewById(R.id.gz_links).setVisibility(View.GONE);
		et_code = (EditText) findViewById(R.id.gz_code);
		et_password = (EditText) findViewById(R.id.gz_password);
		findViewById(R.id.gz_getcode).setOnClickListener(this);
		((Button) findViewById(R.id.gz_submit)).setText("完 成");
		findViewById(R.id.gz_submit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		AbRequestParams params = new AbRequestParams();
		params.put("phone", phone);
		// Requesting a code skips the form check; type tells the server which flow the code
		// belongs to.
		if (v.getId() == R.id.gz_getcode) {
			params.put("action", "sendcode");
			params.put("type", phonetype);
			post(params, false);
		} else if (et_code.length() == 0 || et_password.length() < 6) {
			AbToastUtil.showToast(this, "请填写验证码和至少6位的密码");
		} else {
			params.put("action", "reg".equalsIgnoreCase(phonetype) ? "register" : "resetpwd");
			params.put("code", et_code.getText().toString().trim());
			// Only the MD5 of the password is sent, the same form LoginActivity sends at login.
			params.put("password", Md5Util.md5String(et_password.getText().toString()));
			post(params, true);
		}
	}

	private void post(AbRequestParams params, final boolean done) {
		AbHttpUtil.getInstance(this).post(URL, params, new AshxResponseListener(this) {
			@Override
			protected void onOk(JSONObject json, String tip) {
				AbToastUtil.showToast(mContext, tip);
				if (done) {
					Intent intent = new Intent(mContext, LoginActivity.class);
					// If a LoginActivity is already in the task, these flags finish the screens
					// above it and reuse that instance instead of stacking a new one.
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(intent);
					finish();
				}
			}
		});
	}
}
