/*
 * Shows the detail of a teacher-signing order. onCreate reads the order number from the Intent,
 * binds the views, and posts it with the user's token to the sign-order-detail endpoint. A reply
 * with code "0" is parsed into a SignOrderEntity that goes straight to setView without being kept
 * in a field. For that reason setView is also where the teacher link gets its click listener. The
 * progress dialog is dismissed on success or failure. Until a successful reply, this class sets no
 * listener on the teacher link.
 */
package com.talvalio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.longzhiye.lib.activity.titlebar.TitleBarBaseActivity;
import com.android.longzhiye.lib.net.NetUtil;
import com.android.longzhiye.lib.util.JSONUtil;
import com.android.longzhiye.lib.view.imageview.MyImageView;
import com.talvalio.R;
import com.talvalio.entity.SignOrderEntity;
import com.talvalio.net.HttpResponseHandlerImpl;
import com.talvalio.sharedpreferences.UserSP;

import org.json.JSONException;
import org.json.JSONObject;

public class MyOrderSignActivity extends TitleBarBaseActivity {

    /**
     * Read from the "orderNo" extra; it is the only value sent in the request body.
     */
    private String orderNo;
    private MyImageView signImg;
    private TextView signTeacherName;
    private TextView signLevel;
    private TextView sign_teacher_main;

    private TextView money;//支付金额
    private TextView orderDetailMoney;
    private TextView orderDetailPaytype;
    private TextView orderDetailName;
    private TextView orderDetailTime;
    private TextView orderDetailRemark;
    private TextView order_detail_trade_time;
    private TextView order_no;

    @Override
    public int setContentContainer() {
        return R.layout.activity_myorder_sign;
    }

    @Override
    public boolean initTitleBar() {
        setTitleText("我的订单");
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        orderNo = getIntent().getStringExtra("orderNo");
        initView();
        initListener();
        // The request is sent last. initListener registers nothing, so the teacher link is wired
        // later inside setView.
        signOrderDetail();
    }

    private void initView() {
        signImg = (MyImageView) findViewById(R.id.sign_img);
        signTeacherName = (TextView) findViewById(R.id.sign_teacher_name);
        signLevel = (TextView) findViewById(R.id.sign_level);
        sign_teacher_main = (TextView) findViewById(R.id.sign_teacher_main);
        money = (TextView) findViewById(R.id.money);
        orderDetailMoney = (TextView) findViewById(R.id.order_detail_money);
        orderDetailPaytype = (TextView) findViewById(R.id.order_detail_paytype);
        orderDetailName = (TextView) findViewById(R.id.order_detail_name);
        orderDetailTime = (TextView) findViewById(R.id.order_detail_time);
        orderDetailRemark = (TextView) findViewById(R.id.order_detail_remark);
        order_detail_trade_time = (TextView) findViewById(R.id.order_detail_trade_time);
        order_no = (TextView) findViewById(R.id.order_no);
        money.setText("支付金额");

    }

    /**
     * Left empty because the only clickable view needs the loaded order, and setView wires it.
     */
    private void initListener() {
    }

    private void signOrderDetail() {
        showProgressDialog();

        JSONObject params = new JSONObject();
        try {
            // The key is a non-null literal, so JSONException is not expected; the catch only
            // prints the trace.
            params.put("order_no", orderNo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetUtil.getInstance().sendPost(this, "http://www.backend.example:8902/beauty/user/signOrderDetail/" + UserSP.getInstance().getToken(this), params, new HttpResponseHandlerImpl() {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                dissmissProgress();
                // Success is a string "code" of exactly "0". Any other code, or a failed request,
                // leaves the views at their layout defaults with no message.
                if (response.optString("code").equals("0")) {
                    // The entity stays local; setView's listener captures it, so no field is
                    // needed.
                    SignOrderEntity signOrderEntity = JSONUtil.jsonToBean(response.optJSONObject("data").toString(), SignOrderEntity.class);
                    if (signOrderEntity != null) {
                        setView(signOrderEntity);
                    }
                }
            }

            @Override
            public void onFaile(String error) {
                super.onFaile(error);
                dissmissProgress();
            }
        });
    }

    /**
     * The parameter is final because the click listener created at the end of this method captures
     * it.
     */
    private void setView(final SignOrderEntity signOrderEntity) {
        signImg.setCircular().build();
        NetUtil.getInstance().loadImage(signOrderEntity.teacher_avatar, signImg);
        signLevel.setText(signOrderEntity.teacher_type);
        signTeacherName.setText(signOrderEntity.teacher_name);
        orderDetailMoney.setText(signOrderEntity.money + "");
        // pay_type values 1, 2 and 3 each map to a fixed payment-method label. Any other value has
        // no case and leaves the label's layout text.
        switch (signOrderEntity.pay_type) {
            case 1:
                orderDetailPaytype.setText("支付宝");
                break;
            case 2:
                orderDetailPaytype.setText("微信支付");
                break;
            case 3:
                orderDetailPaytype.setText("余额支付");
                break;
        }
        // The item name wraps teacher_name in brackets inside a fixed service-fee caption. For
        // example, a teacher_name of "X" gives 签约[X]服务费.
        orderDetailName.setText("签约[" + signOrderEntity.teacher_name + "]服务费");
        if (signOrderEntity.end_date == null) {
            orderDetailTime.setText("长期有效");

        } else {
            orderDetailTime.setText(signOrderEntity.end_date);
        }
        // Unlike end_date, remark has no fallback text. A null remark goes straight to setText,
        // which TextView shows as empty.
        orderDetailRemark.setText(signOrderEntity.remark);
        order_detail_trade_time.setText("交易时间:" + signOrderEntity.create_time);
        order_no.setText("订单编号:" + signOrderEntity.order_no);

        // The listener is set on every successful load and replaces any earlier one. It reads
        // teacher_id from the entity captured for this call.
        sign_teacher_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyOrderSignActivity.this, TeacherDetailActivity.class);
                Bundle bundle = new Bundle();
                // The id is stored as a long under "id", so the receiving screen has to read it
                // with getLong.
                bundle.putLong("id", signOrderEntity.teacher_id);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }
}
