/*
 * Shows the details of one live-stream order. onCreate reads the order number and order type from
 * the launching Intent, finds the views, posts both values to the order detail endpoint and then
 * attaches the click listener. On a response with code "0" the data object becomes a
 * SchoolOrderEntity, which is kept in a field and rendered by setView. The click listener later
 * reads that stored entity to open the summary screen, so it does nothing until a response has
 * been parsed.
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

/**
 *  月度学堂订单详情
 */
public class MyOrderMonthlyActivity extends TitleBarBaseActivity {
    private TextView order_no;
    private TextView order_detail_trade_time;
    private TextView orderDetailRemark;
    private TextView orderDetailTime;
    private TextView orderDetailName;
    private TextView orderDetailPaytype;
    private TextView orderDetailMoney;
    private TextView scholl_source;
    private TextView schollDetail;
    private TextView signTeacherName;
    private MyImageView signImg;
    //订单编号
    private String orderNo;
    /**
     * Null until the detail request succeeds and parses; the click handler checks it before use.
     */
    private SchoolOrderEntity schoolOrderEntity;
    /**
     * Order type from the Intent, sent with the order number in the request body.
     */
    private int order_type;
    private TextView money;

    @Override
    public int setContentContainer() {
        return R.layout.activity_myorder_monthly;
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
        // Falls back to -1 when the extra is absent, and that -1 is then sent to the server as the
        // order type.
        order_type = getIntent().getIntExtra("order_type",-1);
        initView();
        // The request is sent before the listener is attached; the null check inside the listener
        // covers a tap that comes before the response.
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
        // Overrides the layout's label text with "Amount paid".
        money.setText("支付金额");
    }

    private void initListener() {
        schollDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 订单详情尚未加载完成时不跳转
                if (schoolOrderEntity == null) {
                    return;
                }
                Intent intent = new Intent(MyOrderMonthlyActivity.this, AtyNeicanSummary.class);
                // The order's product_id is passed as the "id" extra to the summary screen.
                intent.putExtra("id",schoolOrderEntity.product_id);
                startActivity(intent);
            }
        });
    }

    /**
     * 直播订单
     */
    private void infoInvestOrderDetail() {
        // The progress dialog opened here is closed in both the success and the failure callback.
        showProgressDialog();
        JSONObject jsonObject = new JSONObject() ;
        try {
            // A JSONException from put is only printed, so the request still goes out with the
            // fields that were added.
            jsonObject.put("order_no",orderNo);
            jsonObject.put("order_type",order_type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The stored user token is appended to the endpoint path; the body carries only the order
        // number and type.
        NetUtil.getInstance().sendPost(this, "http://api.example:8902/beauty/user/infoInvestOrderDetail/" + UserSP.getInstance().getToken(this), jsonObject,new HttpResponseHandlerImpl(){
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                // Dismissed before the code check, so any response, including an error code,
                // closes the dialog.
                dissmissProgress();
                // Only code "0" counts as success; any other code leaves the layout defaults on
                // screen with no message.
                if(response.optString("code").equals("0")){
                    // JSONUtil turns the data object into the entity; a null result skips
                    // rendering.
                    schoolOrderEntity = (SchoolOrderEntity) JSONUtil.jsonToBean(response.optJSONObject("data").toString(), SchoolOrderEntity.class);
                    if(schoolOrderEntity != null){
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

    private void setView(SchoolOrderEntity schoolOrderEntity) {
        NetUtil.getInstance().loadImage(schoolOrderEntity.img,signImg);
        signTeacherName.setText(schoolOrderEntity.title);
        // Source text gets a "Source:" prefix.
        scholl_source.setText("来源:"+schoolOrderEntity.source);
        // Prepending an empty string turns the money value into text for setText.
        orderDetailMoney.setText(""+schoolOrderEntity.money);
        // Pay type 1 is Alipay, 2 WeChat Pay and 3 account balance; any other value leaves the
        // text from the layout.
        switch (schoolOrderEntity.pay_type){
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
        // The item name is the fixed text "Paid live stream" and is not taken from the entity.
        orderDetailName.setText("支付直播");
        // A null end date is shown as "valid long term".
        if(schoolOrderEntity.end_date == null){
            orderDetailTime.setText("长期有效");
        }else {
            orderDetailTime.setText(schoolOrderEntity.end_date);
        }
        // A null remark is replaced by the default "cannot be cancelled after signing".
        if(schoolOrderEntity.remark == null){
            orderDetailRemark.setText("签约后不可取消");
        }else {
            orderDetailRemark.setText(schoolOrderEntity.remark);
        }
        // Trade time comes from create_time, with a "Trade time:" prefix.
        order_detail_trade_time.setText("交易时间:"+schoolOrderEntity.create_time);
        order_no.setText("订单编号:"+schoolOrderEntity.order_no);
    }
}
