/*
 * Shows the summary of one item fetched from the server by id, then either opens its content
 * directly or asks the user to pay or sign first. onCreate reads the "id" extra, binds the views
 * and listeners, and posts the id with the stored token; the success callback parses the "data"
 * object into outLiveInfo and fills the views through setUp. Taps on the live icon and the
 * subscribe text are ignored until outLiveInfo exists, then branch on its category, can_read and
 * is_sign values to pick between opening the content, a payment dialog and a signing dialog.
 * Payments go through ConfirmOrderActivity, and onActivityResult updates the local flags so paid
 * content opens right away.
 */
package com.talvalio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.longzhiye.lib.activity.BaseActivity;
import com.android.longzhiye.lib.net.NetUtil;
import com.android.longzhiye.lib.util.MyLog;
import com.android.longzhiye.lib.view.dialog.CustomDialog;
import com.android.longzhiye.lib.view.imageview.MyImageView;
import com.talvalio.R;
import com.talvalio.entity.OutLiveInfo;
import com.talvalio.net.HttpResponseHandlerImpl;
import com.talvalio.sharedpreferences.UserSP;
import com.talvalio.util.GsonHelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @info 内参介绍
 */
public class AtyNeicanSummary extends BaseActivity implements View.OnClickListener {
    /**
     * Parsed server response; stays null until onSuccess sets it, and every click path and
     * onActivityResult read it.
     */
    private OutLiveInfo outLiveInfo;
    /**
     * Taken from the "id" extra (0 when absent) and sent as the request's "id" field.
     */
    private long id;
    private ImageView imgBack;
    private MyImageView imgTeacherHeader;
    private TextView tvTeacherName;
    private ImageView imgIsLiving;
    private MyImageView imgSummaryContent;
    private TextView tvSummaryTitle;
    private TextView tvSummaryContent;
    private TextView tvTime;
    private TextView tvPrice;
    private TextView tvDingyue;
    private TextView tvSubSummary;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.aty_neican_summary);  // 设置布局

        // initIntent must run before initData because the request sends id; initViews must run
        // before initListener and initData because both use the found views.
        initIntent();  // 初始化intent
        initViews();   // 初始化视图
        initListener();// 初始化监听事件
        initData();    // 初始化数据
    }

    /**
     * @info 初始化监听事件
     */
    private void initListener(){
        imgBack.setOnClickListener(this); // 返回按钮
        imgIsLiving.setOnClickListener(this);
        tvDingyue.setOnClickListener(this);
    }

    /**
     * @info 初始化视图
     */
    private void initViews(){
        imgBack=(ImageView) findViewById(R.id.imgBack);
        imgTeacherHeader=(MyImageView) findViewById(R.id.imgTeacherHeader);
        tvTeacherName=(TextView) findViewById(R.id.tvTeacherName);
        imgIsLiving=(ImageView) findViewById(R.id.imgIsLiving);
        imgSummaryContent=(MyImageView) findViewById(R.id.imgSummaryContent);
        tvSummaryTitle=(TextView) findViewById(R.id.tvSummaryTitle);
        tvSummaryContent=(TextView) findViewById(R.id.tvSummaryContent);
        tvTime=(TextView) findViewById(R.id.tvTime);
        tvPrice=(TextView) findViewById(R.id.tvPrice);
        tvDingyue=(TextView) findViewById(R.id.tvDingyue);

        tvSubSummary = (TextView) findViewById(R.id.tvSubSummary);
    }

    /**
     * @info 初始化数据
     */
    private void initData(){
        // A JSONException while filling the body is only printed, so the request is still sent
        // with whatever fields were added.
        JSONObject jb=new JSONObject();
        try {
            jb.put("id", id);
            jb.put("token", UserSP.getInstance().getToken(this));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // On failure onFaile only delegates to the base handler, so the views stay empty and
        // outLiveInfo stays null.
        NetUtil.getInstance().sendPost(this,  "http://service.example:8902/beauty/investAdviser/outlineLiveInfo", jb, new HttpResponseHandlerImpl() {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                MyLog.e("AtyNeicanSummary", response.toString());
                try {
                    // If the response has no "data" object the JSONException is caught and setUp
                    // is skipped, leaving outLiveInfo as it was.
                    outLiveInfo = GsonHelper.fromJson(response.getJSONObject("data").toString(), OutLiveInfo.class);
                    setUp();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFaile(String error) {
                super.onFaile(error);
            }
        });

    }

    /**
     * @info 设置数据
     */
    private void setUp(){
        if(outLiveInfo!=null){
            imgTeacherHeader.setCircular().setMyScaleType(ImageView.ScaleType.CENTER_CROP).build();
            NetUtil.getInstance().loadImage(outLiveInfo.getAvatar(), imgTeacherHeader);

            imgSummaryContent.setMyScaleType(ImageView.ScaleType.CENTER_CROP).build();
            NetUtil.getInstance().loadImage(outLiveInfo.getCover(), imgSummaryContent);

            // Null text fields are shown as empty strings; the price gets the ￥ prefix only when
            // coin is non-null, e.g. coin 30 shows "￥30".
            tvSummaryTitle.setText(outLiveInfo.getTitle()==null?"":outLiveInfo.getTitle());
            tvSummaryContent.setText(outLiveInfo.getContent()==null?"":outLiveInfo.getContent());
            tvTeacherName.setText(outLiveInfo.getInvest_name()==null?"":outLiveInfo.getInvest_name());
            tvTime.setText(outLiveInfo.getCreateTime()==null?"":outLiveInfo.getCreateTime());
            tvPrice.setText(outLiveInfo.getCoin()==null?"":"￥"+outLiveInfo.getCoin());
            tvSubSummary.setText(outLiveInfo.getOutline() == null ? "" : outLiveInfo.getOutline());

            // The live icon is hidden for liveType "2"; otherwise it shows only when live_id is
            // non-null and nonzero, e.g. liveType "1" with live_id 0 stays hidden.
            if("2".equals(outLiveInfo.getLiveType())){
                imgIsLiving.setVisibility(View.GONE);
            }else{
                if(outLiveInfo.getLive_id()!=null && outLiveInfo.getLive_id()!=0){
                    imgIsLiving.setVisibility(View.VISIBLE);
                }else{
                    imgIsLiving.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * @info 初始化intent数据
     */
    private void initIntent(){
        id=getIntent().getLongExtra("id", 0);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgBack:
                finish();
                break;
            case R.id.imgIsLiving:
                zhibozhong();
                break;
            case R.id.tvDingyue:
                dingyue();
                break;
            default:
                break;
        }
    }

    /**
     * @info 每一类直播，点开应该进入的界面
     */
    private void zhibozhong(){
        // Routes by live_category: 1 opens the content with no checks, 2 to 4 check access first,
        // and a null or other category does nothing.
        if(outLiveInfo!=null){
            Integer category=outLiveInfo.getLive_category();
            if(category!=null){
                switch (category) {
                    case 1:
                        kanmianfei(outLiveInfo.getLiveType());
                        break;
                    case 2: //日评
                        kanriping();
                        break;
                    case 3: //月报
                        kanyuebao();
                        break;
                    case 4: //内参
                        kanneican();
                        break;
                    default:
                        break;
                }
            }
        }
    }
    /**
     * @info 内参
     */
    private void kanneican(){
        // When the outline id equals live_id only a log is written; otherwise can_read 1 opens the
        // content, any other non-null value offers the live_fee dialog, and null does nothing.
        Integer liveId=outLiveInfo.getLive_id();
        int outLiveId=outLiveInfo.getId();
        if(outLiveId==liveId){
            MyLog.e("同一个直播需要支付", "=======");
            //同一个直播需要支付
        }else{
            Integer status=outLiveInfo.getCan_read();//是否购买了
            if(status!=null){
                if(status==1){
                    kanmianfei(outLiveInfo.getLiveType());
                    // 已经付费可以看视频
                }else{
                    showHint("内参",false);
                }
            }
        }
    }
    /**
     * @info 月报
     */
    private void kanyuebao(){
        // With can_read not 1: a signed user whose can_read is non-null gets the live_fee dialog,
        // an unsigned user gets the signing dialog, and a null can_read or is_sign does nothing.
        Integer status=outLiveInfo.getCan_read();
        if(status!=null && status==1){
            kanmianfei(outLiveInfo.getLiveType());
        }else{
            Integer isSign=outLiveInfo.getIs_sign();
            if(isSign!=null){
                if(isSign == 1){
                    if(status!=null){
                        if(status==1){
                            kanmianfei(outLiveInfo.getLiveType());
                            //已支付can_read 1
                        }else{
                            //支付can_read 0
                            showHint("月报",false);
                        }
                    }
                }else{
                    showsige();

                }
            }
        }
    }
    /**
     * @info 判断日评的状态
     */
    private void kanriping(){
        // Unlike the branch above, a signed user opens the content without a per-item payment.
        Integer status=outLiveInfo.getCan_read();
        if(status!=null && status==1){
            kanmianfei(outLiveInfo.getLiveType());
        }else{
            Integer isSign=outLiveInfo.getIs_sign();
            if(isSign!=null){
                if(isSign==1){
                    kanmianfei(outLiveInfo.getLiveType());
                }else{
                    showsige();
                }
            }
        }
    }
    /**
     * Shared by showsige and showHint; each call replaces it, and the button listeners dismiss
     * through this field, so they close the most recent dialog.
     */
    CustomDialog dialog;
    /**
     * @info 初始化弹窗
     */
    private void showsige(){
        String titleStr="签约["+outLiveInfo.getInvest_name()+"]需要花费"+outLiveInfo.getCoin()+"金币，签约后可尊享老师定制服务，请问是否继续";
        dialog=new CustomDialog(this);
        dialog.setTitle("提示");
        dialog.setContextText(titleStr);

        dialog.setLeftButton(R.string.think_about, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setRightButton(R.string.happy_to_sign, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AtyNeicanSummary.this, ConfirmOrderActivity.class);
                Bundle bundle = new Bundle();
                // Category 2 with invest_id as product_id marks a signing order; money is coin's
                // intValue carried as a double.
                bundle.putInt("category", 2);
                bundle.putLong("product_id", outLiveInfo.getInvest_id());
                bundle.putDouble("money", outLiveInfo.getCoin().intValue());
                bundle.putString("name", "支付[" + outLiveInfo.getInvest_name() + "]服务费");
                // The term is the date one year after now in yyyy/MM/dd form, followed by 止.
                Date date = new Date();
                Calendar calendar = new GregorianCalendar();
                calendar.setTime(date);
                calendar.add(Calendar.YEAR, 1);//把日期往后增加一年.整数往后推,负数往前移动
                date = calendar.getTime();   //这个时间就是日期往后推一年的结果
                String date1 = new SimpleDateFormat("yyyy/MM/dd").format(date);
                bundle.putString("term", date1 + "止");
                bundle.putString("remark", "签约后不可取消");
                intent.putExtras(bundle);
                // The result comes back as REQUEST_CODE_PAY_SIGN, which only sets is_sign, so the
                // user must tap again to open anything.
                startActivityForResult(intent, REQUEST_CODE_PAY_SIGN);
                dialog.dismiss();
            }
        });
        dialog.show();
    }
    private void showHint(final String type,final boolean isNeican){
        // isNeican picks the price: coin when true (from dingyue), live_fee when false (from
        // kanneican and kanyuebao); the same choice sets money below.
        String titleStr="观看["+type+"]需要花费"+(isNeican?outLiveInfo.getCoin().toString():outLiveInfo.getLive_fee().toString())+"金币，请问是否继续";
        dialog=new CustomDialog(this);
        dialog.setTitle("提示");
        dialog.setContextText(titleStr);

        dialog.setLeftButton(R.string.think_about, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setRightButton(R.string.lock, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AtyNeicanSummary.this, ConfirmOrderActivity.class);
                Bundle bundle = new Bundle();
                // Category 3 with the outline id as product_id marks a per-item purchase.
                bundle.putInt("category", 3);
                bundle.putLong("product_id", outLiveInfo.getId());
                bundle.putDouble("money", (isNeican?outLiveInfo.getCoin():outLiveInfo.getLive_fee()).intValue());
                bundle.putString("name", "支付" + type);
                bundle.putString("term", "长期有效");
                bundle.putString("remark", "支付后不可取消");
                bundle.putInt("requestNamePosition", 0);
                intent.putExtras(bundle);
                // The request code comes from the type text, so kanneican's "内参" also uses
                // REQUEST_CODE_PAY_NEICAN; both codes are handled the same way in
                // onActivityResult.
                startActivityForResult(intent, type.equals("内参")?REQUEST_CODE_PAY_NEICAN:REQUEST_CODE_PAY_LIVING);
                dialog.dismiss();
            }
        });
        dialog.show();
    }
    /**
     * @info 不需要付费即可在免费跳转
     */
    private void kanmianfei(String type){
        // Type "2" opens AtyShipinluboDetails with the outline id, video URL and title, type "1"
        // opens InvestmentDetailActivity with livingId, and any other value, null included, opens
        // nothing and keeps this screen.
        Intent intent=null;
        if("2".equals(type)){
            intent= new Intent(this,AtyShipinluboDetails.class);  //进入视频直播
            long id=outLiveInfo.getId();
            intent.putExtra(AtyShipinluboDetails.REQUEST_NAME_LIVING_ID, id);
            // Concatenating with "" turns a null URL into the text "null".
            intent.putExtra(AtyShipinluboDetails.REQUEST_NAME_LIVING_URL, ""+outLiveInfo.getVideoUrl());
            intent.putExtra(AtyShipinluboDetails.REQUEST_NAME_LIVING_TITLE,  outLiveInfo.getTitle());

        }else if("1".equals(type)){

            intent=  new Intent(this,InvestmentDetailActivity.class);
            Bundle bundle=new Bundle();
            bundle.putLong("livingId", outLiveInfo.getId());
            intent.putExtras(bundle);
        }
        if(intent!=null){
            startActivity(intent);
            // This screen is finished after the launch, so going back from the content skips it.
            finish();
        }
    }
    /**
     * @info 订阅直播
     */
    private void dingyue(){
        if(outLiveInfo!=null){
            // Always offers the coin-priced dialog, whatever can_read and is_sign hold.
            showHint("内参",true);
        }

    }
    /**
     * These codes tell onActivityResult which kind of payment has just finished.
     */
    public static final int REQUEST_CODE_PAY_SIGN = 1;
    public static final int REQUEST_CODE_PAY_LIVING = 2;
    public static final int REQUEST_CODE_PAY_NEICAN = 3;
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK changes state; a paid item sets can_read 1 and opens at once through
        // kanmianfei, which also finishes this screen.
        if(resultCode == RESULT_OK){
            switch (requestCode) {
                case REQUEST_CODE_PAY_SIGN:
                    outLiveInfo.setIs_sign(1);
                    break;
                case REQUEST_CODE_PAY_LIVING:
                case REQUEST_CODE_PAY_NEICAN:
                    outLiveInfo.setCan_read(1);
                    kanmianfei(outLiveInfo.getLiveType());
                    break;
            }
        }
    }
}
