/*
 * Shows a teacher's yearly service fee and the user's cached coin balance, then buys the service
 * by posting a buychecker request. The server deducts the coins and returns the new balance, which
 * is written back to shared preferences before the screen closes. Every value shown or sent about
 * the teacher comes from the launching intent's extras (checkername, payvalue, enddate,
 * checkerid).
 */
package com.garreza.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ab.activity.AbActivity;
import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.util.AbSharedUtil;
import com.ab.util.AbToastUtil;
import com.ab.view.titlebar.AbTitleBar;
import com.garreza.util.AshxResponseListener;
import com.talvalio.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 签约老师：一年服务，用金币余额支付（由服务器扣款）
 */
public class BuyMealActivity extends AbActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.gz_info);
		AbTitleBar mAbTitleBar = getTitleBar();
		mAbTitleBar.setTitleText("签约老师");
		mAbTitleBar.setLogo(R.drawable.button_selector_back);
		// Declared final so the click listener can read checkerid later. The screen needs extras:
		// the first getString would fail on a launch without them.
		final Bundle bundle = getIntent().getExtras();
		findViewById(R.id.gz_icon).setVisibility(View.GONE);
		((TextView) findViewById(R.id.gz_name)).setText(bundle.getString("checkername"));
		// The expiry line is left out when enddate is missing or empty, so a user with no current
		// service sees only the fee and the balance.
		String enddate = bundle.getString("enddate");
		((TextView) findViewById(R.id.gz_text)).setText("服务费:" + bundle.getString("payvalue") + "金币/年\n"
				+ (enddate == null || enddate.length() == 0 ? "" : "当前服务到期:" + enddate + "\n")
				+ "我的金币:" + AbSharedUtil.getString(this, "TradePoints"));
		Button btn_pay = (Button) findViewById(R.id.gz_submit);
		btn_pay.setText("金币支付");
		btn_pay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AbRequestParams params = new AbRequestParams();
				params.put("action", "buychecker");
				params.put("checkerid", bundle.getString("checkerid"));
				params.put("userid", AbSharedUtil.getString(BuyMealActivity.this, "userid"));
				AbHttpUtil.getInstance(BuyMealActivity.this).post("http://api.appserver.example/PrivateHandler.ashx",
						params, new AshxResponseListener(BuyMealActivity.this) {
							@Override
							protected void onOk(JSONObject json, String tip) throws JSONException {
								// Stores the balance the server returns, so settings and this
								// screen show the deducted amount without fetching it again.
								AbSharedUtil.putString(mContext, "TradePoints", json.getString("TradePoints"));
								AbToastUtil.showToast(mContext, tip);
								finish();
							}
						});
			}
		});
	}
}
