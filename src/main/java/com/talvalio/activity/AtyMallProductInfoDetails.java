/*
 * Shows one mall product's details: it reads a product id from the launching intent, posts it to
 * the server, and fills a prepared layout from the parsed reply. onCreate binds the views first,
 * then initData sends the request, and its success callback stores the parsed product and calls
 * setUp to fill the text, the safeguard list and the click handlers. The shared mallProductInfo
 * field carries the parsed product from the network callback to setUp and to the purchase button
 * handler. Two sections, details and safeguards, can be toggled between shown and hidden, each
 * paired with an image whose visibility is the inverse of its section.
 */
package com.talvalio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.longzhiye.lib.activity.titlebar.TitleBarBaseActivity;
import com.android.longzhiye.lib.net.NetUtil;
import com.android.longzhiye.lib.view.MyListView;
import com.android.longzhiye.lib.view.imageview.MyImageView;
import com.talvalio.R;
import com.talvalio.adapter.SimpleBaseAdapter;
import com.talvalio.entity.MallProductInfo;
import com.talvalio.net.HttpResponseHandlerImpl;
import com.talvalio.util.GsonHelper;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AtyMallProductInfoDetails extends TitleBarBaseActivity implements View.OnClickListener {

    /**
     * Product id taken from the intent extra and sent as the request's only parameter.
     */
    private int id;
    private TextView tvYearRate;
    private TextView tvDealine;
    private TextView tvStartAmount;
    private TextView tvFabuTime;
    private TextView tvJixiTime;
    private TextView tvJiesuTime;
    private TextView tvChanpinleixing;
    private TextView tvDetails;
    private MyListView mlvBaozhang;
    private TextView tvRongzijine;
    private TextView tvLijiGoumai;
    private TextView tvRexian;
    private TextView tvShowBaozhangOrNo;
    private TextView tvShowDetailsOrNo;
    private LinearLayout llDetailsContainer;
    private LinearLayout llBaozhang;
    private ImageView jiantouxiangqing;
    private ImageView jiantoubaozhang;
    /**
     * Stays null until a reply with code 0 is parsed; setUp and openH5 both check it before
     * reading from it.
     */
    private MallProductInfo mallProductInfo;

    @Override
    public int setContentContainer() {
        return R.layout.aty_mall_product_info_details;
    }

    @Override
    public boolean initTitleBar() {
        setTitleText("产品详情");
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
            // If the extra is missing this is 0, and 0 is still sent to the server as the id.
            id = getIntent().getIntExtra("id", 0);
            // Views must be bound before the request starts, because setUp writes into every one
            // of them.
            initViews();
            initData();
    }

    private void initData() {
        JSONObject params = new JSONObject();
        try {
            params.put("id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Every path through the callbacks below dismisses this dialog; the reply code is not
        // checked first.
        showProgressDialog();
        NetUtil.getInstance().sendPost(this, "http://www.server.example:8902/beauty/mall/mallProductInfo", params, new HttpResponseHandlerImpl() {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dissmissProgress();
                    }
                });
                try {
                    // Any code other than 0 leaves the screen unfilled with no message; only a
                    // JSON parsing error shows the failure toast.
                    if (response.getInt("code") == 0) {
                        JSONObject data = response.getJSONObject("data");
                        mallProductInfo = GsonHelper.fromJson(data.toString(), new TypeToken<MallProductInfo>() {
                        });
                        // setUp is called directly from the callback, not through runOnUiThread
                        // like the dismiss and toast calls above.
                        setUp();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(AtyMallProductInfoDetails.this, "获取产品详情失败", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }

            @Override
            public void onFaile(String error) {
                super.onFaile(error);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dissmissProgress();
                    }
                });
            }
        });
    }

    private void setUp() {
        // A null product here can come from the data object parsing to null; the toast is the only
        // result, and no click listeners get attached.
        if (mallProductInfo == null) {
            Toast.makeText(this, "获取产品详情失败", Toast.LENGTH_SHORT).show();
        } else {
            // The same three-way empty test as in openH5, so a grayed button is exactly the one
            // whose tap opens nothing.
            if (mallProductInfo.getOpen_url() == null || "".equals(mallProductInfo.getOpen_url()) || "null".equals(mallProductInfo.getOpen_url())) {
                tvLijiGoumai.setBackground(getResources().getDrawable(R.drawable.shape_bg_graypressed_line_null_round_6));
            } else {
                tvLijiGoumai.setBackground(getResources().getDrawable(R.drawable.shape_bg_default_line_null_round_6));
            }
            setTitleText(mallProductInfo.getName() + "");
            String year_rate = mallProductInfo.getYear_rate();//预期收益百分比字符串
            // Appending "" turns a null field into the text "null" instead of passing null to
            // setText; the fields below use the same pattern.
            tvYearRate.setText(year_rate + "");
            Integer dealine = mallProductInfo.getDealine();//期限
            tvDealine.setText("期限：" + dealine + "天");
            Long start_amount = mallProductInfo.getStart_amount();//起投金额
            tvStartAmount.setText(start_amount + "元起投");
            String create_time = mallProductInfo.getCreate_time();
            tvFabuTime.setText(create_time + "");
            String end_date = mallProductInfo.getEnd_date();
            tvJiesuTime.setText(end_date + "");
            String second_time = mallProductInfo.getSecond_time();
            tvJixiTime.setText(second_time + "");
            String category_name = mallProductInfo.getCategory_name();
            tvChanpinleixing.setText("产品类型：" + category_name + "");
            String detail = mallProductInfo.getDetail();
            tvDetails.setText(detail + "");
            Long all_amount = mallProductInfo.getAll_amount();//融资金额
            // The label before the amount is four characters, which is why the first span ends at
            // index 4.
            String str = "融资金额" + all_amount + "元";
            SpannableString msp = new SpannableString(str);
            msp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.black)), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The amount span covers the digits right after the label; for example, with
            // all_amount 50000, str is "融资金额50000元", length 10, so indices 4 to 9 get the theme
            // color.
            msp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.default_theme)), 4, 4 + (all_amount + "").toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Only the final character, the currency unit, is recolored black; in the example
            // above that is index 9 to 10.
            msp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.black)), str.length() - 1, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvRongzijine.setText(msp);
            String phone = mallProductInfo.getPhone();//融资企业热线
            tvRexian.setText(phone + "");
            List<MallProductInfo.SafeguardsBean> safeguards = mallProductInfo.getSafeguards();//保障列表
            // With no safeguard list the adapter is never set, and the list shows whatever the
            // layout gives it.
            if (safeguards != null) {
                mlvBaozhang.setAdapter(new SimpleBaseAdapter(this) {
                    //保障列表
                    @Override
                    public int getLayoutRes(int itemLayoutid) {
                        return R.layout.item_safeguards;
                    }

                    @Override
                    public int[] getSubViewId(int position) {
                        // These are the two ids that setUpView looks up in each row.
                        return new int[]{R.id.miv, R.id.tvContent};
                    }

                    @Override
                    protected void setUpView(int position, View layout) {
                        // Reads the list captured from setUp, so the rows match the product parsed
                        // in that call.
                        MallProductInfo.SafeguardsBean safeguardsBean = safeguards.get(position);
                        String icon = safeguardsBean.getIcon();//保障图标
                        String name = safeguardsBean.getName();//保障名称
                        MyImageView miv = (MyImageView) $(R.id.miv);
                        TextView tvContent = $text(R.id.tvContent);
                        tvContent.setText(name + "");
                        miv.setCircular().setMyScaleType(ImageView.ScaleType.CENTER_CROP).build();
                        // The image view is configured as circular and center-cropped before the
                        // icon URL is loaded into it.
                        NetUtil.getInstance().loadImage(icon, miv);
                    }

                    @Override
                    public int getCount() {
                        // The row count comes from the same captured list, keeping getCount and
                        // setUpView in step.
                        return safeguards.size();
                    }
                });
            }
            // Listeners are attached only once data has arrived, so taps before the reply do
            // nothing.
            tvShowBaozhangOrNo.setOnClickListener(this);
            tvShowDetailsOrNo.setOnClickListener(this);
            tvLijiGoumai.setOnClickListener(this);
            llBaozhang.setOnClickListener(this);
            llDetailsContainer.setOnClickListener(this);
            mlvBaozhang.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Tapping any safeguard row toggles the whole safeguard section, just like its
                    // header.
                    showBaozhangOrNo();
                }
            });
        }
    }

    private void initViews() {
        tvYearRate = (TextView) findViewById(R.id.tvYearRate);
        tvDealine = (TextView) findViewById(R.id.tvDealine);
        tvStartAmount = (TextView) findViewById(R.id.tvStartAmount);
        tvFabuTime = (TextView) findViewById(R.id.tvFabuTime);
        tvJixiTime = (TextView) findViewById(R.id.tvJixiTime);
        tvJiesuTime = (TextView) findViewById(R.id.tvJiesuTime);
        tvChanpinleixing = (TextView) findViewById(R.id.tvChanpinleixing);
        tvDetails = (TextView) findViewById(R.id.tvDetails);
        mlvBaozhang = (MyListView) findViewById(R.id.mlvBaozhang);
        tvRongzijine = (TextView) findViewById(R.id.tvRongzijine);
        tvLijiGoumai = (TextView) findViewById(R.id.tvLijiGoumai);
        tvRexian = (TextView) findViewById(R.id.tvRexian);
        tvShowBaozhangOrNo = (TextView) findViewById(R.id.tvShowBaozhangOrNo);
        tvShowDetailsOrNo = (TextView) findViewById(R.id.tvShowDetailsOrNo);
        llDetailsContainer = (LinearLayout) findViewById(R.id.llDetailsContainer);
        llBaozhang = (LinearLayout) findViewById(R.id.llBaozhang);
        jiantouxiangqing = (ImageView) findViewById(R.id.jiantouxiangqing);
        jiantoubaozhang = (ImageView) findViewById(R.id.jiantoubaozhang);
    }

    @Override
    public void onClick(View v) {
        // Each of the two sections has two ids that toggle it: its header text and its container.
        switch (v.getId()) {
            case R.id.tvShowDetailsOrNo:
                showDetailsOrNo();
                break;
            case R.id.llDetailsContainer:
                showDetailsOrNo();
                break;
            case R.id.tvShowBaozhangOrNo:
                showBaozhangOrNo();
                break;
            case R.id.llBaozhang:
                showBaozhangOrNo();
                break;
            case R.id.tvLijiGoumai:
                openH5();
                break;
        }
    }

    private void openH5() {
        // Does nothing when there is no product or no usable URL; empty and the literal text
        // "null" both count as no URL.
        if (mallProductInfo == null || mallProductInfo.getOpen_url() == null || "".equals(mallProductInfo.getOpen_url()) || "null".equals(mallProductInfo.getOpen_url())) {
        } else {
            String name = mallProductInfo.getName();
            String open_url = mallProductInfo.getOpen_url();
            Intent intent = new Intent(this, AtyH5.class);
            // AtyH5 receives the product name as "title" and the link as "url".
            intent.putExtra("title", name);
            intent.putExtra("url", open_url);
            startActivity(intent);
        }
    }

    private void showDetailsOrNo() {
        // The state is read from the container's current visibility, so repeated calls alternate
        // between shown and hidden.
        if (llDetailsContainer.getVisibility() == View.VISIBLE) {
            llDetailsContainer.setVisibility(View.GONE);
            // The jiantouxiangqing image is visible only while the details container is hidden.
            jiantouxiangqing.setVisibility(View.VISIBLE);
        } else {
            llDetailsContainer.setVisibility(View.VISIBLE);
            jiantouxiangqing.setVisibility(View.GONE);
        }
    }

    private void showBaozhangOrNo() {
        // Same toggle as for the details section, applied to the safeguard container and
        // jiantoubaozhang.
        if (llBaozhang.getVisibility() == View.VISIBLE) {
            llBaozhang.setVisibility(View.GONE);
            jiantoubaozhang.setVisibility(View.VISIBLE);
        } else {
            llBaozhang.setVisibility(View.VISIBLE);
            jiantoubaozhang.setVisibility(View.GONE);
        }
    }
}
