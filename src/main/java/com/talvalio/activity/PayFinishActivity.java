/*
 * Shows a payment receipt built entirely from the launching intent's extras, keyed by the public
 * REQUEST_NAME_ constants. The back button in the title bar is hidden, so this screen is left
 * through the title bar's finish button. Tapping the service row opens ContactBeautyActivity.
 */
package com.talvalio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.longzhiye.lib.activity.titlebar.TitleBarBaseActivity;
import com.talvalio.R;

// 支付凭证
public class PayFinishActivity extends TitleBarBaseActivity implements
		View.OnClickListener {

	/**
	 * Extras expected from the caller: strings for time, order number, name, term and remark; a
	 * double for money; ints for category and position.
	 */
	public static final String REQUEST_NAME_CREATE_TIME = "createTime";
	public static final String REQUEST_NAME_ORDER_NO = "orderNo";
	public static final String REQUEST_NAME_MONEY = "money";
	public static final String REQUEST_NAME_NAME = "name";
	public static final String REQUEST_NAME_TERM = "term";
	public static final String REQUEST_NAME_REMARK = "remark";
	public static final String REQUEST_NAME_CATEGORY= "category";
	public static final String REQUEST_NAME_POSITION = "requestNamePosition";
	
	// 支付方式
	private static final int PAY_TYPE_ALI_PAY = 1;
	private static final int PAY_TYPE_WX_PAY = 2;
	private static final int PAY_TYPE_BALANCE = 3;
	private static final int PAY_TYPE_UNION_PAY = 4;
	private int payType = PAY_TYPE_BALANCE;
	
	private TextView tvCreateTime;
	private TextView tvOrderNo;
	private TextView tvMoney;
	private TextView tvName;
	private TextView tvTerm;
	private TextView tvRemark;
	private int category;
	private Integer requestNamePosition;
	private LinearLayout llService;
	private long productId;
	
	
	@Override
	public int setContentContainer() {
		return R.layout.activity_pay_finish;
	}

	@Override
	public boolean initTitleBar() {
		setRightButtonSecond(R.string.finish, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		setTitleText("支付凭证");
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initListener();
		initData();
	}

	private void initView() {
		tvCreateTime = (TextView) findViewById(R.id.tv_create_time);
		tvOrderNo = (TextView) findViewById(R.id.tv_order_no);
		tvMoney = (TextView) findViewById(R.id.tv_money);
		tvName = (TextView) findViewById(R.id.tv_name);
		tvTerm = (TextView) findViewById(R.id.tv_term);
		tvRemark = (TextView) findViewById(R.id.tv_remark);
		llService = (LinearLayout) findViewById(R.id.ll_service);
		
		// Hides the title bar's left button, so finish on the right is the only title-bar exit.
		findViewById(R.id.titlebar_btn_left).setVisibility(View.GONE);
	}

	private void initListener() {
		llService.setOnClickListener(this);
	}

	private void initData() {
		// The launching intent must carry extras; with none, getExtras returns null and the reads
		// below fail.
		Bundle bundle = getIntent().getExtras();
		tvCreateTime.setText(bundle.getString(REQUEST_NAME_CREATE_TIME));
		tvOrderNo.setText(bundle.getString(REQUEST_NAME_ORDER_NO));
		// An absent int key reads as 0, and an absent money key reads as 0.0.
		category = bundle.getInt(REQUEST_NAME_CATEGORY);
		// Concatenating with an empty string uses Double's default formatting, so 100 is shown as
		// "100.0" and 0.5 as "0.5".
		tvMoney.setText("" + bundle.getDouble(REQUEST_NAME_MONEY));
		tvName.setText(bundle.getString(REQUEST_NAME_NAME));
		tvTerm.setText(bundle.getString(REQUEST_NAME_TERM));
		tvRemark.setText(bundle.getString(REQUEST_NAME_REMARK));
		requestNamePosition = bundle.getInt(REQUEST_NAME_POSITION);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_service:
			startActivity(new Intent(this, ContactBeautyActivity.class));
			break;

		default:
			break;
		}
	}

}
