/*
 * Shows an order passed in as intent extras, lets the user pick a pay type, and submits it.
 * onCreate fills the summary and, except for recharge orders, fetches the coin balance; the pay
 * button then posts the order to SAVE_ORDER. On a code 0 reply with data, balance payment goes on
 * directly, while other types must first succeed through the billing pay call. The receipt screen
 * then opens with the original extras plus the server's order number, time and money, and this
 * activity finishes with RESULT_OK.
 */
package com.talvalio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.longzhiye.lib.activity.titlebar.TitleBarBaseActivity;
import com.android.longzhiye.lib.net.NetUtil;
import com.android.longzhiye.lib.util.JSONUtil;
import com.standin.pay.PayStandIn;
import com.talvalio.R;
import com.talvalio.api.MyApi;
import com.talvalio.entity.UserDetail;
import com.talvalio.net.HttpResponseHandlerImpl;
import com.talvalio.sharedpreferences.UserSP;
import com.talvalio.util.ViewUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 确认订单：选择支付方式，保存订单并支付；支付成功后打开支付凭证，
 * 并以RESULT_OK返回全部传入的extras（含requestNamePosition）
 * 传入：category（1 商城产品 2 签约老师 3 直播 4 课程/VIP 5 充值）、product_id、money、name、term、remark，
 * 可选requestNamePosition、ticket_id（丽人券）
 */
public class ConfirmOrderActivity extends TitleBarBaseActivity {

    public static final int CATEGORY_MALL = 1;
    public static final int CATEGORY_RECHARGE = 5;
    /**
     * Pay type code of the balance option; radio button tags carry these codes as strings, and
     * this one skips the external pay call.
     */
    private static final int PAY_TYPE_BALANCE = 3;

    /**
     * The incoming extras, reused unchanged as the body of both the receipt intent and the result
     * intent.
     */
    private Bundle order;
    private RadioGroup rgPayType;

    @Override
    public int setContentContainer() {
        return R.layout.activity_confirm_order;
    }

    @Override
    public boolean initTitleBar() {
        setTitleText("确认订单");
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        order = getIntent().getExtras();
        if (order == null) {
            ViewUtil.showToast(R.string.data_error);
            finish();
            return;
        }
        ((TextView) findViewById(R.id.tv_name)).setText(order.getString("name"));
        ((TextView) findViewById(R.id.tv_money)).setText(String.valueOf(order.getDouble("money")));
        ((TextView) findViewById(R.id.tv_term)).setText(order.getString("term"));
        ((TextView) findViewById(R.id.tv_remark)).setText(order.getString("remark"));
        rgPayType = (RadioGroup) findViewById(R.id.rg_pay_type);
        // Recharge cannot be paid from the balance, so that option is hidden, rb_pay_ali is
        // preselected and no balance query is sent.
        if (order.getInt("category") == CATEGORY_RECHARGE) {
            findViewById(R.id.rb_pay_balance).setVisibility(View.GONE);
            rgPayType.check(R.id.rb_pay_ali);
        } else {
            userDetailByNet();
        }
        findViewById(R.id.btn_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pay();
            }
        });
    }

    /**
     * 查询余额
     */
    private void userDetailByNet() {
        // The token goes into the URL path; the balance line changes only when code is 0 and a
        // coin value is present, otherwise the layout text stays.
        NetUtil.getInstance().sendPost(this, MyApi.USER_DETAIL + "/" + UserSP.getInstance().getToken(this), new HttpResponseHandlerImpl() {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                JSONObject data = response.optJSONObject("data");
                if (response.optInt("code", -1) == 0 && data != null) {
                    UserDetail userDetail = JSONUtil.jsonToBean(data.toString(), UserDetail.class);
                    if (userDetail != null && userDetail.getCoin() != null) {
                        ((TextView) findViewById(R.id.tv_balance)).setText("可用余额" + userDetail.getCoin() + "金币");
                    }
                }
            }
        });
    }

    /**
     * 先向服务器保存订单：余额支付由服务器扣款；第三方支付（支付宝、微信、银联）再交给支付SDK，未支付时订单保持未付款
     */
    private void pay() {
        // Pay type comes from the checked radio button's tag, which must parse as an int.
        final int payType = Integer.parseInt((String) findViewById(rgPayType.getCheckedRadioButtonId()).getTag());
        showProgressDialog();
        JSONObject params = new JSONObject();
        try {
            // Bundle getters return 0 for absent numeric keys, so an order without a ticket sends
            // ticket_id 0, and a recharge order sends product_id 0 as well.
            params.put("category", order.getInt("category"));
            params.put("product_id", order.getLong("product_id"));
            params.put("money", order.getDouble("money"));
            params.put("pay_type", payType);
            params.put("ticket_id", order.getLong("ticket_id"));
            params.put("name", order.getString("name"));
            params.put("term", order.getString("term"));
            params.put("remark", order.getString("remark"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetUtil.getInstance().sendPost(this, MyApi.SAVE_ORDER + "/" + UserSP.getInstance().getToken(this), params, new HttpResponseHandlerImpl() {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                dissmissProgress();
                JSONObject data = response.optJSONObject("data");
                // A non-zero code or missing data stops here with no message of its own, after the
                // progress dialog is closed.
                if (response.optInt("code", -1) != 0 || data == null) {
                    return;
                }
                // Balance orders skip this step; other types continue only when the pay call
                // returns true, so a false result leaves the order unpaid and this screen open.
                if (payType != PAY_TYPE_BALANCE && !PayStandIn.billing.pay(ConfirmOrderActivity.this, payType,
                        data.optString("order_no"), data.optDouble("money"))) {
                    ViewUtil.showToast("支付未完成");
                    return;
                }
                // The receipt gets every original extra plus the order number, creation time and
                // money taken from the server's reply.
                startActivity(new Intent(ConfirmOrderActivity.this, PayFinishActivity.class).putExtras(order)
                        .putExtra(PayFinishActivity.REQUEST_NAME_CREATE_TIME, data.optString("create_time"))
                        .putExtra(PayFinishActivity.REQUEST_NAME_ORDER_NO, data.optString("order_no"))
                        .putExtra(PayFinishActivity.REQUEST_NAME_MONEY, data.optDouble("money")));
                // Returning the same extras lets the caller read back fields it passed in, such as
                // requestNamePosition.
                setResult(RESULT_OK, new Intent().putExtras(order));
                finish();
            }

            @Override
            public void onFaile(String error) {
                super.onFaile(error);
                dissmissProgress();
                ViewUtil.showToast("网络错误，请稍后重试");
            }
        });
    }
}
