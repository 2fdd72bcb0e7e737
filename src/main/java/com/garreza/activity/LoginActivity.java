/*
 * Signs in with a phone number and an MD5-hashed password. On success, the returned user is copied
 * field by field into shared preferences, which other screens read (userid, TradePoints, isVip and
 * isLogin among them). The chat account is then logged in with the same id and RESULT_OK is
 * returned. The register and forgot-password links both open SendPhoneActivity and differ only in
 * phonetype.
 */
package com.garreza.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.ab.activity.AbActivity;
import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.util.AbJsonUtil;
import com.ab.util.AbSharedUtil;
import com.ab.util.AbToastUtil;
import com.ab.view.titlebar.AbTitleBar;
import com.android.longzhiye.lib.util.Md5Util;
import com.garreza.chat.ChatHelper;
import com.garreza.model.UserInfo;
import com.garreza.util.AshxResponseListener;
import com.talvalio.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录：手机号和密码（MD5）登录，把用户资料写入偏好设置，并登录聊天账号；也可去注册或找回密码
 */
public class LoginActivity extends AbActivity implements View.OnClickListener {

	private EditText et_phone, et_password;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.gz_account);
		AbTitleBar mAbTitleBar = getTitleBar();
		mAbTitleBar.setTitleText("登录");
		mAbTitleBar.setLogo(R.drawable.button_selector_back);
		et_phone = (EditText) findViewById(R.id.gz_phone);
		et_password = (EditText) findViewById(R.id.gz_password);
		findViewById(R.id.gz_submit).setOnClickListener(this);
		findViewById(R.id.gz_register).setOnClickListener(this);
		findViewById(R.id.gz_forget).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.gz_submit) {
			// Only the phone is trimmed; the password is used exactly as typed, so spaces count.
			login(et_phone.getText().toString().trim(), et_password.getText().toString());
		} else {
			Intent intent = new Intent(this, SendPhoneActivity.class);
			// Any click other than submit is either register or forget: register passes "reg" and
			// anything else passes "findpwd", which CheckPhoneActivity later tells apart.
			intent.putExtra("phonetype", v.getId() == R.id.gz_register ? "reg" : "findpwd");
			startActivity(intent);
		}
	}

	private void login(String phone, String password) {
		// If either field is empty, the method stops here without sending a request.
		if (phone.length() == 0 || password.length() == 0) {
			AbToastUtil.showToast(this, "请输入手机号和密码");
			return;
		}
		AbRequestParams params = new AbRequestParams();
		params.put("action", "login");
		params.put("phone", phone);
		params.put("password", Md5Util.md5String(password));
		AbHttpUtil.getInstance(this).post("http://api.app.example/UserHandler.ashx", params, new AshxResponseListener(this) {
			@Override
			protected void onOk(JSONObject json, String tip) throws JSONException {
				// The profile comes as a JSON string inside the response, so it is read as a
				// string and parsed into UserInfo separately.
				UserInfo user = AbJsonUtil.fromJson(json.getString("user"), UserInfo.class);
				AbSharedUtil.putString(mContext, "userid", user.getUserId());
				AbSharedUtil.putString(mContext, "NickName", user.getNickName());
				AbSharedUtil.putString(mContext, "Avatar", user.getAvatar());
				AbSharedUtil.putInt(mContext, "FollowedCount", user.getFollowedCount());
				AbSharedUtil.putInt(mContext, "FollowerCount", user.getFollowerCount());
				AbSharedUtil.putString(mContext, "TradePoints", user.getTradePoints());
				AbSharedUtil.putString(mContext, "isVip", user.getIsvip());
				AbSharedUtil.putInt(mContext, "Rank", user.getRank());
				AbSharedUtil.putString(mContext, "RankName", user.getRankName());
				AbSharedUtil.putString(mContext, "ExperiencePoints", user.getExperiencePoints());
				AbSharedUtil.putString(mContext, "NextExp", user.getNextExp());
				AbSharedUtil.putInt(mContext, "Gender", user.getGender());
				// isLogin is written after the profile values it guards.
				AbSharedUtil.putBoolean(mContext, "isLogin", true);
				// Keeps the chat session in step with the app login; ChatActivity checks the same
				// session on entry.
				ChatHelper.getInstance().login(user.getUserId());
				AbToastUtil.showToast(mContext, tip);
				// Lets a caller that started this screen for a result tell a completed login from
				// backing out.
				setResult(RESULT_OK);
				finish();
			}
		});
	}
}
