/*
 * Shows the details of one financial product order. onCreate reads the order number and binds the
 * views in initView, then posts that number to the mall order detail endpoint. On code "0" the
 * data object becomes a ProductOrderEntity. setView fills the header fields, and the entity's
 * safeguard list is copied into the list the ProductOrderAdapter was built with, after which the
 * adapter is told to redraw the MyListView.
 */
package com.talvalio.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.android.longzhiye.lib.activity.titlebar.TitleBarBaseActivity;
import com.android.longzhiye.lib.net.NetUtil;
import com.android.longzhiye.lib.util.JSONUtil;
import com.android.longzhiye.lib.view.MyListView;
import com.android.longzhiye.lib.view.imageview.MyImageView;
import com.talvalio.R;
import com.talvalio.adapter.ProductOrderAdapter;
import com.talvalio.entity.ProductOrderEntity;
import com.talvalio.net.HttpResponseHandlerImpl;
import com.talvalio.sharedpreferences.UserSP;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 产品的订单详情
 */
public class MyOrderProductActivity extends TitleBarBaseActivity {
    private MyImageView productImg;
    private TextView productTitle;
    private TextView productType;
    private TextView productContent;
    private MyListView productLv;
    private TextView productMyBuy;
    private TextView productYearYield;
    private TextView productTime;
    private TextView productExpectIncome;
    private TextView productPhone;
    //订单编号
    private String orderNo;
    ProductOrderAdapter adapter;
    /**
     * Created once and handed to the adapter in initView; later updates change this same list
     * instead of replacing it, so the adapter always sees the current items.
     */
    private List<ProductOrderEntity.Safeguard> safeguards = new ArrayList<>();

    @Override
    public int setContentContainer() {
        return R.layout.activity_myorder_product;
    }

    @Override
    public boolean initTitleBar() {
        setTitleText("订单详情");
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initListener();
        mallOrderDetail();
    }

    private void initView() {
        // The order number is read here, so initView must run before mallOrderDetail, which sends
        // it.
        orderNo = getIntent().getStringExtra("orderNo");
        productImg = (MyImageView) findViewById(R.id.product_img);
        productTitle = (TextView) findViewById(R.id.product_title);
        productType = (TextView) findViewById(R.id.product_type);
        productContent = (TextView) findViewById(R.id.product_content);
        productLv = (MyListView) findViewById(R.id.product_lv);
        productMyBuy = (TextView) findViewById(R.id.product_my_buy);
        productYearYield = (TextView) findViewById(R.id.product_year_yield);
        productTime = (TextView) findViewById(R.id.product_time);
        productExpectIncome = (TextView) findViewById(R.id.product_expect_income);
        productPhone = (TextView) findViewById(R.id.product_phone);

        // The adapter starts with the empty list; rows appear only after a successful response
        // fills it.
        adapter = new ProductOrderAdapter(this,safeguards);
        productLv.setAdapter(adapter);
    }

    private void initListener() {


    }

    /**
     * 产品的订单详情
     */
    private void mallOrderDetail() {
        // The dialog is closed in both callbacks, and on success it closes before the response
        // code is checked.
        showProgressDialog();
        JSONObject jsonObject = new JSONObject() ;
        try {
            jsonObject.put("order_no",orderNo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Only the order number goes in the body; the user token is appended to the endpoint path.
        NetUtil.getInstance().sendPost(this, "http://api.example:8902/beauty/user/mallOrderDetail/" + UserSP.getInstance().getToken(this), jsonObject,new HttpResponseHandlerImpl(){
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                dissmissProgress();
                // Any code other than "0" leaves the views and the list unchanged.
                if(response.optString("code").equals("0")){
                    ProductOrderEntity productOrderEntity = (ProductOrderEntity) JSONUtil.jsonToBean(response.optJSONObject("data").toString(), ProductOrderEntity.class);
                    if(productOrderEntity != null){
                        setView(productOrderEntity);
                        // A null safeguard list keeps whatever rows are already shown; a non-null
                        // one, even an empty one, replaces them.
                        if(productOrderEntity.safeguard != null){
                            // clear and addAll change the list the adapter already holds;
                            // notifyDataSetChanged then makes the MyListView redraw with it.
                            safeguards.clear();
                            safeguards.addAll(productOrderEntity.safeguard);
                            adapter.notifyDataSetChanged();
                        }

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

    private void setView(ProductOrderEntity productOrderEntity) {
        // The image view is set to draw as a circle before the URL is loaded into it.
        productImg.setCircular().build();
        NetUtil.getInstance().loadImage(productOrderEntity.img,productImg);
        productTitle.setText(productOrderEntity.title);
        productType.setText(productOrderEntity.product_type);
        productContent.setText(productOrderEntity.summary);
        productMyBuy.setText(productOrderEntity.buy_money);
        productYearYield.setText(productOrderEntity.year_rate);
        // Start and end dates are joined by a hyphen, so values "S" and "E" show as "S-E"; by Java
        // string concatenation a null date appears as the text "null".
        productTime.setText(productOrderEntity.start_date+"-"+productOrderEntity.end_date);
        productPhone.setText(productOrderEntity.contact_phone);
    }
}
