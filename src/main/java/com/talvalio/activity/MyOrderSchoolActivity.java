/*
 * Shows the detail of one course order. onCreate reads the order number and order type from the
 * launching Intent, binds the views, and posts both values with the user's token to the
 * order-detail endpoint. It then attaches the course-link listener. A reply with code "0" is
 * parsed into schoolOrderEntity and copied into the views by setView. That same field is what the
 * click listener reads, so the link does nothing until a successful reply has arrived. The
 * progress dialog shown before the request is dismissed on both success and failure.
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
import com.talvalio.entity.SchoolOrderEntity;
import com.talvalio.net.HttpResponseHandlerImpl;
import com.talvalio.sharedpreferences.UserSP;

import org.json.JSONException;
import org.json.JSONObject;

public class MyOrderSchoolActivity extends TitleBarBaseActivity {

    private String orderNo;
    /**
     * Stays null until a successful reply is parsed. The course-link click handler checks it at
     * click time before using it.
     */
    private SchoolOrderEntity schoolOrderEntity;

    private MyImageView signImg;
    private TextView signTeacherName;
    private TextView schollDetail;
    private TextView scholl_source;
    private TextView orderDetailMoney;
    private TextView money;
    private TextView orderDetailPaytype;
    private TextView orderDetailName;
    private TextView orderDetailTime;
    private TextView orderDetailRemark;
    private TextView order_detail_trade_time;
    private TextView order_no;
    /**
     * Read from the "order_type" extra, which defaults to -1 when the Intent has none, and sent
     * unchanged as a request parameter.
     */
    private int order_type;

    @Override
    public int setContentContainer() {
        return R.layout.activity_myorder_school;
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
        // Must be read before infoInvestOrderDetail runs, because the request body is built from
        // this field.
        order_type = getIntent().getIntExtra("order_type",-1);
        initView();
        // The request starts before initListener, but that order is harmless: the listener reads
        // schoolOrderEntity when clicked rather than capturing it now.
        infoInvestOrderDetail();
        initListener();
    }

    private void initView() {
        signImg = (MyImageView) findViewById(R.id.sign_img);
        signTeacherName = (TextView) findViewById(R.id.sign_teacher_name);
        schollDetail = (TextView) findViewById(R.id.scholl_detail);
        scholl_source = (TextView) findViewById(R.id.scholl_source);
        orderDetailMoney = (TextView) findViewById(R.id.order_detail_money);
        money = (TextView) findViewById(R.id.money);
        orderDetailPaytype = (TextView) findViewById(R.id.order_detail_paytype);
        orderDetailName = (TextView) findViewById(R.id.order_detail_name);
        orderDetailTime = (TextView) findViewById(R.id.order_detail_time);
        orderDetailRemark = (TextView) findViewById(R.id.order_detail_remark);
        order_detail_trade_time = (TextView) findViewById(R.id.order_detail_trade_time);
        order_no = (TextView) findViewById(R.id.order_no);
        // The "money" view only gets a fixed payment-amount caption. The amount itself goes into
        // orderDetailMoney in setView.
        money.setText("支付金额");

    }

    private void initListener() {
        schollDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // order details not loaded yet
                if (schoolOrderEntity == null) {
                    return;
                }
                Intent intent = new Intent(MyOrderSchoolActivity.this,InfoDetailActivity.class);
                // The order's product_id is what the course page receives as "courseId".
                intent.putExtra("courseId",schoolOrderEntity.product_id);
                startActivity(intent);
            }
        });
    }

    private void infoInvestOrderDetail() {

        showProgressDialog();

        JSONObject params = new JSONObject();
        try {
            // Both keys are non-null literals and the values are a String and an int, so
            // JSONException is not expected here; the catch only prints the trace.
            params.put("order_no", orderNo);
            params.put("order_type",order_type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The user token is appended to the URL path rather than sent in the body.
        NetUtil.getInstance().sendPost(this, "http://www.backend.example:8902/beauty/user/infoInvestOrderDetail/" + UserSP.getInstance().getToken(this), params, new HttpResponseHandlerImpl() {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                dissmissProgress();
                // Only a "code" of "0" counts as success. optString gives an empty string for a
                // missing code, so that case and every other code leave the views at their layout
                // defaults with no message.
                if (response.optString("code").equals("0")) {
                    // The parsed bean is stored in the field, not a local, so the click listener
                    // can later read its product_id.
                    schoolOrderEntity = JSONUtil.jsonToBean(response.optJSONObject("data").toString(), SchoolOrderEntity.class);
                    if (schoolOrderEntity != null) {
                        setView(schoolOrderEntity);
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

    private void setView(final SchoolOrderEntity schoolOrderEntity) {
        NetUtil.getInstance().loadImage(schoolOrderEntity.img,signImg);
        signTeacherName.setText(schoolOrderEntity.title);
        scholl_source.setText("来源:" + schoolOrderEntity.source);
        orderDetailMoney.setText(schoolOrderEntity.money + "");
        // pay_type values 1, 2 and 3 each map to a fixed payment-method label. Any other value has
        // no case, so the label keeps its layout text.
        switch (schoolOrderEntity.pay_type) {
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
        // The item name is a fixed course-payment caption, not a value from the reply.
        orderDetailName.setText("支付课程");
        // A null end_date is shown as a fixed long-term-validity label; any other value is shown
        // as received.
        if (schoolOrderEntity.end_date == null) {
            orderDetailTime.setText("长期有效");

        } else {
            orderDetailTime.setText(schoolOrderEntity.end_date);
        }
        // A null remark falls back to a fixed note; otherwise the server's remark is shown.
        if (schoolOrderEntity.remark == null) {
            orderDetailRemark.setText("签约后不可取消");
        } else {
            orderDetailRemark.setText(schoolOrderEntity.remark);
        }
        // create_time and order_no are shown as received, each behind a fixed prefix.
        order_detail_trade_time.setText("交易时间:" + schoolOrderEntity.create_time);
        order_no.setText("订单编号:" + schoolOrderEntity.order_no);
    }
}
