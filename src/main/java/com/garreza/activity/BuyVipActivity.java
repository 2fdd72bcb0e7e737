/*
 * Sells a yearly VIP membership. The payment SDK is called first, and only when it reports success
 * is a buyvip request posted so the server grants the membership. After that, isVip is cached as
 * "1". On entry, the same cached flag decides whether the pay button is shown at all.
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
import com.standin.pay.PayStandIn;
import com.talvalio.R;

import org.json.JSONObject;

/**
 * 开通VIP：交给支付SDK（支付宝）付款，付款成功后由服务器开通，isVip为"1"
 */
public class BuyVipActivity extends AbActivity {

	/**
	 * The same value goes to the payment call and to the displayed price line, so the two always
	 * agree.
	 */
	private static final int PRICE = 98;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.gz_info);
		AbTitleBar mAbTitleBar = getTitleBar();
		mAbTitleBar.setTitleText("开通VIP");
		mAbTitleBar.setLogo(R.drawable.button_selector_back);
		findViewById(R.id.gz_icon).setVisibility(View.GONE);
		// Only the exact string "1" counts as VIP. Null or any other value shows the sales text
		// and the pay button.
		boolean isVip = "1".equals(AbSharedUtil.getString(this, "isVip"));
		((TextView) findViewById(R.id.gz_name)).setText(isVip ? "您已是VIP会员" : "VIP会员可看全部VIP课程和视频");
		((TextView) findViewById(R.id.gz_text)).setText("VIP会员" + PRICE + "元/年");
		Button btn_pay = (Button) findViewById(R.id.gz_submit);
		btn_pay.setText("支付宝开通");
		btn_pay.setVisibility(isVip ? View.GONE : View.VISIBLE);
		btn_pay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When pay() returns false the request is skipped, so the server is asked to grant
				// VIP only after the SDK reports a payment.
				if (!PayStandIn.billing.pay(BuyVipActivity.this, 1, "VIP会员", PRICE)) {
					AbToastUtil.showToast(BuyVipActivity.this, "支付未完成");
					return;
				}
				AbRequestParams params = new AbRequestParams();
				params.put("action", "buyvip");
				params.put("userid", AbSharedUtil.getString(BuyVipActivity.this, "userid"));
				AbHttpUtil.getInstance(BuyVipActivity.this).post("http://api.sample-host.example/UserHandler.ashx",
						params, new AshxResponseListener(BuyVipActivity.this) {
							@Override
							protected void onOk(JSONObject json, String tip) {
								// Caching "1" means the pay button is hidden the next time this
								// screen opens.
								AbSharedUtil.putString(mContext, "isVip", "1");
								AbToastUtil.showToast(mContext, tip);
								finish();
							}
						});
			}
		});
	}
}
