/*
 * Shows the details of one account recharge order, using the signed-teacher order layout. onCreate
 * reads the order number from the Intent, finds the views and hides the teacher-main line, then
 * posts the number to the recharge detail endpoint. On code "0" the data becomes a SignOrderEntity
 * and setView fills the screen. The avatar, level badge and name come from the user values stored
 * in UserSP, while amount, pay type, dates, remark and order number come from the entity.
 */
package com.talvalio.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.longzhiye.lib.activity.titlebar.TitleBarBaseActivity;
import com.android.longzhiye.lib.net.NetUtil;
import com.android.longzhiye.lib.util.JSONUtil;
import com.android.longzhiye.lib.util.ValidateUtil;
import com.android.longzhiye.lib.view.imageview.MyImageView;
import com.talvalio.R;
import com.talvalio.entity.SignOrderEntity;
import com.talvalio.net.HttpResponseHandlerImpl;
import com.talvalio.sharedpreferences.UserSP;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  充值订单详情
 */
public class MyOrderRechargeActivity extends TitleBarBaseActivity {

    private TextView order_no;
    private TextView order_detail_trade_time;
    private TextView orderDetailRemark;
    private TextView orderDetailTime;
    private TextView orderDetailName;
    private TextView orderDetailPaytype;
    private TextView orderDetailMoney;
    private TextView signLevel;
    private TextView signTeacherName;
    private TextView sign_teacher_main;
    private MyImageView signImg;
    //订单编号
    private String orderNo;

    @Override
    public int setContentContainer() {
        // Layout shared with signed-teacher orders; initView hides the part this screen does not
        // use.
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

        // Read before initView and the request, which sends it as order_no.
        orderNo = getIntent().getStringExtra("orderNo");
        initView();
        initListener();
        getMyRechargeDetail();
    }

    private void initView() {
        signImg = (MyImageView) findViewById(R.id.sign_img);
        signTeacherName = (TextView) findViewById(R.id.sign_teacher_name);
        signLevel = (TextView) findViewById(R.id.sign_level);
        sign_teacher_main = (TextView) findViewById(R.id.sign_teacher_main);
        // The teacher-main line of the shared layout is hidden on this screen.
        sign_teacher_main.setVisibility(View.GONE);
        orderDetailMoney = (TextView) findViewById(R.id.order_detail_money);
        orderDetailPaytype = (TextView) findViewById(R.id.order_detail_paytype);

        orderDetailName = (TextView) findViewById(R.id.order_detail_name);
        orderDetailTime = (TextView) findViewById(R.id.order_detail_time);
        orderDetailRemark = (TextView) findViewById(R.id.order_detail_remark);
        order_detail_trade_time = (TextView) findViewById(R.id.order_detail_trade_time);

        order_no = (TextView) findViewById(R.id.order_no);
    }

    private void initListener() {

    }

    /**
     * 充值订单详情
     */
    private void getMyRechargeDetail() {
        // Closed in both callbacks, and on success before the code check.
        showProgressDialog();
        JSONObject jsonObject = new JSONObject() ;
        try {
            jsonObject.put("order_no",orderNo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Only the order number goes in the body; the user token is appended to the endpoint path.
        NetUtil.getInstance().sendPost(this, "http://api.example:8902/beauty/user/getMyRechargeDetail/" + UserSP.getInstance().getToken(this), jsonObject,new HttpResponseHandlerImpl(){
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                dissmissProgress();
                // Only code "0" renders anything; a null parse result also skips setView.
                if(response.optString("code").equals("0")){
                    SignOrderEntity signOrderEntity = (SignOrderEntity) JSONUtil.jsonToBean(response.optJSONObject("data").toString(), SignOrderEntity.class);
                    if(signOrderEntity != null){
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

    private void setView(SignOrderEntity signOrderEntity) {
        // Circular drawing is set up before either the default background or the loaded avatar is
        // applied.
        signImg.setCircular().build();
        // If ValidateUtil.strIsNull reports no stored avatar URL, the default head image is set as
        // the background; otherwise the URL is loaded into the view.
        if(ValidateUtil.strIsNull(UserSP.getInstance().getAvatarUrl(this))){
            signImg.setBackgroundResource(R.mipmap.ic_default_head);
        }else {
            NetUtil.getInstance().loadImage(UserSP.getInstance().getAvatarUrl(this),signImg);
        }
        // Without a level name the badge text is blanked and the badge keeps its layout styling;
        // with one, it gets the background shape, padding of 10 and 2 pixels, white text and the
        // name.
        if(ValidateUtil.strIsNull(UserSP.getInstance().getLevelName(this))){
            signLevel.setText("");
        }else {
            signLevel.setBackgroundResource(R.drawable.shape_myorder_userlevel);
            signLevel.setPadding(10,2,10,2);
            signLevel.setTextColor(getResources().getColor(R.color.white));
            signLevel.setText(UserSP.getInstance().getLevelName(this));
        }

        // The name shown is the user's stored nickname, not a value from the order entity.
        signTeacherName.setText(UserSP.getInstance().getNickname(this));
        // The amount gets a full-width yuan sign prefix, so a money value of 100 shows as "￥100".
        orderDetailMoney.setText("￥"+signOrderEntity.money);
        // Pay type 1 is Alipay, 2 WeChat Pay and 3 account balance; any other value leaves the
        // text from the layout.
        switch (signOrderEntity.pay_type){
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
        // The item name is the fixed text "Account recharge".
        orderDetailName.setText("账户充值");
        // A null end date is shown as "valid long term".
        if(signOrderEntity.end_date == null){
            orderDetailTime.setText("长期有效");
        }else {
            orderDetailTime.setText(signOrderEntity.end_date);
        }
        // The remark is shown as the entity gives it; unlike the live-stream order screen, no
        // default text replaces a null remark.
        orderDetailRemark.setText(signOrderEntity.remark);
        // Trade time here comes from pay_time, not create_time.
        order_detail_trade_time.setText("交易时间:"+signOrderEntity.pay_time);
        order_no.setText("订单编号:"+signOrderEntity.order_no);
    }
}
