/*
 * Shows the detail screen for one mall product whose long id arrives in the launching intent's
 * extras. onCreate binds the views, registers click handlers, reads the id and then posts a
 * request. On success that request parses the response's "data" into productDetail and fills every
 * view through setData. The fetched productDetail is the state everything else shares: the
 * handlers for dialing, the calculator, buying and favouriting all read it, and the buy button,
 * calculator icon and title-bar button only get listeners once setData has run. A popup calculator
 * estimates simple-interest profit on an entered amount at the product rate and at the bank rate,
 * and the favourite button flips the local collection flag after a successful server call.
 */
package com.talvalio.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.longzhiye.lib.activity.titlebar.TitleBarBaseActivity;
import com.android.longzhiye.lib.activity.webview.WebViewUtilActivity;
import com.android.longzhiye.lib.net.NetUtil;
import com.android.longzhiye.lib.util.JSONUtil;
import com.android.longzhiye.lib.util.ValidateUtil;
import com.android.longzhiye.lib.view.recyclerview.FullyLinearLayoutManager;
import com.android.longzhiye.lib.view.recyclerview.MyOnItemClickListener;
import com.talvalio.R;
import com.talvalio.adapter.MallDetailSafeguardAdapter;
import com.talvalio.adapter.MallTagAdapter;
import com.talvalio.adapter.MallTagContentAdapter;
import com.talvalio.entity.ProductDetail;
import com.talvalio.net.HttpResponseHandlerImpl;
import com.talvalio.sharedpreferences.UserSP;
import com.talvalio.util.ViewUtil;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 理财里面的介绍页面
 */
public class MallDetailActivity extends TitleBarBaseActivity implements View.OnClickListener {
    /**
     * Extras key under which callers must put the product id as a long; initData reads it back
     * with getLong.
     */
    public static final String REQUEST_NAME_PRODUCT_ID = "productId";

    private TextView tvYearRate;
    private TextView tvTag;
    private ProgressBar pbRaiseMoneyPercentage;
    private TextView tvRaiseMoneyPercentage;
    private TextView tvAllMoney;
    private TextView tvRaiseMoney;
    private ImageView ivTag;
    private RecyclerView rvTag;
    private RecyclerView rvTagContent;
    private LinearLayout llAdvWord;
    private TextView tvAdvWord;
    private LinearLayout llFirstUser;
    private TextView tvFirstAccount;
    private TextView tvFirstMoney;
    private LinearLayout llMaxUser;
    private TextView tvMaxAccount;
    private TextView tvMaxMoney;
    private TextView tvCategory;
    private TextView tvSummary;
    private TextView tvBuyerNum;
    private LinearLayout llSummary;
    private RelativeLayout rlBuyerNum;
    private LinearLayout llSafeguard;
    private RecyclerView rvSafeguard;
    private LinearLayout llContactPhone;
    private TextView tvContactPhone;
    private ImageView ivCalculator;
    private Button btnBuy;

    /**
     * Read once in initData and then appended to the detail, summary and favourite requests and
     * passed on to the buy-record and safeguard screens.
     */
    private Long productId;
    /**
     * Stays null until the detail request returns code 0. It is replaced whole on each success and
     * mutated only by the favourite toggle.
     */
    private ProductDetail productDetail;
    /**
     * Kept as a field so the adapter built in setData stays referenced along with its item-click
     * listener.
     */
    private MallDetailSafeguardAdapter mallDetailSafeguardAdapter;

    @Override
    public int setContentContainer() {
        // Layout resource handed to the base class as this screen's content.
        return R.layout.activity_mall_detail;
    }

    @Override
    public boolean initTitleBar() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: views must be bound before listeners attach to them, and productId
        // must be read before productDetailByNet appends it to the request path.
        super.onCreate(savedInstanceState);
        initView();
        initListener();
        initData();
        productDetailByNet();
    }

    private void initView() {
        tvYearRate = (TextView) findViewById(R.id.tv_year_rate);
        tvTag = (TextView) findViewById(R.id.tv_tag);
        pbRaiseMoneyPercentage = (ProgressBar) findViewById(R.id.pb_raise_money_percentage);
        tvRaiseMoneyPercentage = (TextView) findViewById(R.id.tv_raise_money_percentage);
        tvAllMoney = (TextView) findViewById(R.id.tv_all_money);
        tvRaiseMoney = (TextView) findViewById(R.id.tv_raise_money);
        ivTag = (ImageView) findViewById(R.id.iv_tag);
        rvTag = (RecyclerView) findViewById(R.id.rv_tag);
        rvTagContent = (RecyclerView) findViewById(R.id.rv_tag_content);
        llAdvWord = (LinearLayout) findViewById(R.id.ll_adv_word);
        tvAdvWord = (TextView) findViewById(R.id.tv_adv_word);
        llFirstUser = (LinearLayout) findViewById(R.id.ll_first_user);
        tvFirstAccount = (TextView) findViewById(R.id.tv_first_account);
        tvFirstMoney = (TextView) findViewById(R.id.tv_first_money);
        llMaxUser = (LinearLayout) findViewById(R.id.ll_max_user);
        tvMaxAccount = (TextView) findViewById(R.id.tv_max_account);
        tvMaxMoney = (TextView) findViewById(R.id.tv_max_money);
        tvCategory = (TextView) findViewById(R.id.tv_category);
        tvSummary = (TextView) findViewById(R.id.tv_summary);
        tvBuyerNum = (TextView) findViewById(R.id.tv_buyer_num);
        llSummary = (LinearLayout) findViewById(R.id.ll_summary);
        rlBuyerNum = (RelativeLayout) findViewById(R.id.rl_buyer_num);
        llSafeguard = (LinearLayout) findViewById(R.id.ll_safeguard);
        rvSafeguard = (RecyclerView) findViewById(R.id.rv_safeguard);
        llContactPhone = (LinearLayout) findViewById(R.id.ll_contact_phone);
        tvContactPhone = (TextView) findViewById(R.id.tv_contact_phone);
        ivCalculator = (ImageView) findViewById(R.id.iv_calculator);
        btnBuy = (Button) findViewById(R.id.btn_buy);

        // The tag row scrolls horizontally; the tag-content and safeguard lists keep the manager's
        // default orientation.
        FullyLinearLayoutManager fullyLinearLayoutManager = new FullyLinearLayoutManager(this);
        fullyLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvTag.setLayoutManager(fullyLinearLayoutManager);
        rvTagContent.setLayoutManager(new FullyLinearLayoutManager(this));
        rvSafeguard.setLayoutManager(new FullyLinearLayoutManager(this));
    }

    /**
     * Only these five views are wired here. The buy button, calculator icon and title-bar right
     * button get their listeners in setData, after product data exists.
     */
    private void initListener() {
        ivTag.setOnClickListener(this);
        llSummary.setOnClickListener(this);
        rlBuyerNum.setOnClickListener(this);
        llSafeguard.setOnClickListener(this);
        llContactPhone.setOnClickListener(this);
    }

    /**
     * Bundle.getLong returns 0 when the key is absent, so a caller that omits the id yields
     * product 0 rather than a null.
     */
    private void initData() {
        //产品的ID
        productId = getIntent().getExtras().getLong(REQUEST_NAME_PRODUCT_ID);
    }

    @Override
    public void onClick(View v) {
        // One dispatcher serves every clickable view on the screen, including the title-bar button
        // that setData registers via setRightButton.
        switch (v.getId()) {
            case R.id.titlebar_btn_right_first://收藏
                mallProductCollectionByNet();
                break;
            case R.id.ll_contact_phone://拨打电话
                // Covers a tap before the detail has loaded, as well as a product that has no
                // phone number.
                if (productDetail == null || !ValidateUtil.strNotNull(productDetail.getContact_phone())) {
                    ViewUtil.showToast("咨询电话不存在");
                    return;
                } else {
                    // ACTION_DIAL only pre-fills the dialer and does not place the call. The
                    // resolveActivity check skips startActivity when no app can handle it, which
                    // avoids ActivityNotFoundException.
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:" + productDetail.getContact_phone()));
                    if (intent.resolveActivity(getPackageManager()) != null) {
                        startActivity(intent);
                    }
                }
                break;
            case R.id.iv_calculator:
                // The calculator parses both rates as doubles and prints the term, so all three
                // must be present before the popup opens.
                if (!ValidateUtil.strIsNull(productDetail.getYear_rate()) && !ValidateUtil.strIsNull(productDetail.getBrank_rate()) && productDetail.getDealine() != null) {
                    showPwCalculator();
                } else {
                    ViewUtil.showToast(R.string.data_error);
                }
                break;
            case R.id.btn_buy:
                // Sends the whole ProductDetail as a Serializable extra under "productDetail".
                // This case is reachable only when setData attached the listener, which happens
                // for status 2.
                Intent intent = new Intent(this, MallBuyActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("productDetail", productDetail);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.iv_tag://展开折叠Tag
                // Toggles the expanded tag list; the up arrow marks the collapsed state and the
                // down arrow the expanded one.
                if (rvTagContent.isShown()) {
                    rvTagContent.setVisibility(View.GONE);
                    ivTag.setImageResource(R.mipmap.ic_arrow_up);
                } else {
                    rvTagContent.setVisibility(View.VISIBLE);
                    ivTag.setImageResource(R.mipmap.ic_arrow_down);
                }
                break;
            case R.id.ll_summary://项目概述点击事件
                // Reuses the intent and bundle variables declared in the btn_buy case, since all
                // cases of a switch share one scope. The page path ends with the product id and a
                // trailing "0"; for id 42 it ends ".../42/0".
                intent = new Intent(this, WebViewUtilActivity.class);
                bundle = new Bundle();
                bundle.putString("title", "项目概述");
                StringBuffer sb = new StringBuffer();
                sb.append("http://www.shop.example:8902/beauty").append("/system/getH5Detail").append("/").append("6").append("/").append(productId.toString()).append("/").append("0");
                bundle.putString("url", sb.toString());
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.rl_buyer_num://购买记录点击事件
                // The buy-record screen receives the id as a long under "productId".
                intent = new Intent(this, MallBuyRecordActivity.class);
                bundle = new Bundle();
                bundle.putLong("productId", productId);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.ll_safeguard://保障列表跳转
                // Safeguard list items also land here, because setData forwards their clicks
                // through llSafeguard.performClick.
                intent = new Intent(this, MallSafeguardActivity.class);
                bundle = new Bundle();
                bundle.putLong("productId", productId);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
        }
    }

    /**
     * 显示计算器
     */
    private void showPwCalculator() {
        // Inflated with no parent and shown as a popup that fills the width and height of the
        // screen.
        final View pwView = LayoutInflater.from(this).inflate(R.layout.pw_mall_calculator, null);
        final PopupWindow pw = new PopupWindow(pwView,
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        ImageView ivClose = (ImageView) pwView.findViewById(R.id.iv_close);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pw.dismiss();
            }
        });
        final EditText etMoney = (EditText) pwView.findViewById(R.id.et_money);
        final TextView tvDayDealine = (TextView) pwView.findViewById(R.id.tv_day_dealine);
        final TextView tvProfit = (TextView) pwView.findViewById(R.id.tv_profit);
        final TextView tvBankProfit = (TextView) pwView.findViewById(R.id.tv_brank_rate);
        final TextView tvBankRate = (TextView) pwView.findViewById(R.id.tv_brank_rate2);
        final Button btnConfirm = (Button) pwView.findViewById(R.id.btn_confirm);
        // The watcher only restyles the confirm button: one background while the field is empty,
        // another once any character is typed. It does not validate the input.
        etMoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 0) {
                    btnConfirm.setBackgroundResource(R.drawable.shape_bg_search);
                } else {
                    btnConfirm.setBackgroundResource(R.drawable.shape_default_theme_oval);
                }
            }
        });
        tvDayDealine.setText(productDetail.getDealine().toString() + "天");
        // new Double(String) throws NumberFormatException for unparsable text; the check before
        // opening the popup only ensures the strings are non-empty.
        Double yearRate = new Double(productDetail.getYear_rate());
        Double brankRate = new Double(productDetail.getBrank_rate());

        // Shows how many times the bank rate the product rate is, with at most two decimals. For
        // example, 6.5 / 1.5 = 4.333… shows "4.33", and 8 / 2 shows "4".
        Double temp = yearRate / brankRate;
        DecimalFormat decimalFormat = new DecimalFormat("#.##");
        tvBankRate.setText(decimalFormat.format(temp));
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input is rejected here with a toast; non-numeric text is caught by the
                // parse below and gets the same toast.
                if (ValidateUtil.etStrisNull(etMoney)) {
                    ViewUtil.showToast("请输入投入金额");
                    return;
                }
                Double yearRate = new Double(productDetail.getYear_rate());
                Double principal;
                try {
                    principal = new Double(etMoney.getText().toString());
                } catch (NumberFormatException e) {
                    ViewUtil.showToast("请输入投入金额");
                    return;
                }
                // Simple interest over the term in days, with the rate in percent and a 365-day
                // year. For example, 10000 at 6.5 for 90 days is 10000 × 6.5 / 100 = 650, × 90 =
                // 58500, / 365 ≈ 160.27.
                Double temp = (principal * yearRate / 100) * productDetail.getDealine() / 365;
                DecimalFormat decimalFormat = new DecimalFormat("#.##");
                // This one formatter, with grouping turned off, formats both the product profit
                // and the bank profit.
                decimalFormat.setGroupingUsed(false);
                tvProfit.setText(decimalFormat.format(temp));
                Double bankYearRate = new Double(productDetail.getBrank_rate());
                // Same formula with the bank rate, so the two profits can be compared for the same
                // principal and term.
                Double bankTemp = (principal * bankYearRate / 100) * productDetail.getDealine() / 365;
                tvBankProfit.setText(decimalFormat.format(bankTemp));
            }
        });
        // Resize mode shrinks the popup for the soft keyboard instead of covering it. Making the
        // popup focusable lets the amount field receive keyboard input.
        pw.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        pw.setTouchable(true);
        pw.setFocusable(true);
        // Anchored directly below the title bar.
        pw.showAsDropDown(findViewById(R.id.title_bar_layout));
    }

    /**
     * 获取产品的所有数据
     */
    private void productDetailByNet() {
        // The progress dialog shown here is dismissed in both callbacks, including after a
        // JSONException on the success path.
        showProgressDialog();
        StringBuffer sb = new StringBuffer();
        // The request path carries the product id followed by the user token from UserSP.
        sb.append("http://www.shop.example:8902/beauty/mall/productDetail").append("/").append(productId.toString()).append("/").append(UserSP.getInstance().getToken(this));
        NetUtil.getInstance().sendPost(this, sb.toString(), new HttpResponseHandlerImpl() {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                try {
                    // Only code 0 parses and fills the screen. Any other code leaves productDetail
                    // as it was and just dismisses the progress dialog.
                    if (response.getInt("code") == 0) {
                        // If jsonToBean yields null, setData shows a toast and finishes the
                        // activity.
                        productDetail = (ProductDetail) JSONUtil.jsonToBean(response.getJSONObject("data").toString(), ProductDetail.class);
                        setData();
                    }
                } catch (JSONException e) {
                    // A response missing "code" or "data" lands here; the views keep their layout
                    // defaults.
                    e.printStackTrace();
                }
                dissmissProgress();
            }

            @Override
            public void onFaile(String error) {
                super.onFaile(error);
                dissmissProgress();
            }
        });
    }

    /**
     * 为所有的数据赋值
     */
    private void setData() {
        // Handles a null result from the JSON mapping by closing the screen.
        if (productDetail == null) {
            ViewUtil.showToast("数据错误");
            finish();
        } else {
            // Status 2 is the only case that gives the buy button its selectable background and
            // this click listener; for other statuses the button has no listener from this
            // activity. The calculator icon gets its listener either way, and only its image
            // differs.
            if (productDetail.getStatus() != null && productDetail.getStatus() == 2) {
                btnBuy.setBackgroundResource(R.drawable.shape_bg_mall_buy_select);
                ivCalculator.setImageResource(R.mipmap.ic_calculator_select);
                btnBuy.setOnClickListener(this);

            } else {
                ivCalculator.setImageResource(R.mipmap.ic_calculator_normal);
            }
            ivCalculator.setOnClickListener(this);
            if (ValidateUtil.strNotNull(productDetail.getName())) setTitleText(productDetail.getName());

            StringBuffer sb = new StringBuffer();
            // The tag line starts with the minimum amount, for example "100元起投", and optionally
            // gains "|剩余期限N天".
            sb.append(productDetail.getStart_money().toString()).append("元起投");
            if (ValidateUtil.strNotNull(productDetail.getEnd_date())) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                int temp = 0;
                if (ValidateUtil.strNotNull(productDetail.getEnd_date())) {
                    DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    try {
                        Date d1 = df.parse(productDetail.getEnd_date());
                        Date dateNow = new Date(System.currentTimeMillis());
                        // Divides the millisecond gap by the milliseconds in a day and truncates
                        // toward zero, so an end date 2.5 days ahead shows 2. A parse failure
                        // leaves temp at 0.
                        temp = (int) ((d1.getTime() - dateNow.getTime()) / (1000 * 60 * 60 * 24));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                // End dates already in the past show 0 days rather than a negative count.
                if (temp < 0) temp = 0;
                sb.append("|").append("剩余期限").append(temp).append("天");
            }
            tvTag.setText(sb.toString());


            if (ValidateUtil.strNotNull(productDetail.getYear_rate())) {
                tvYearRate.setText(productDetail.getYear_rate() + "%");
            } else {
                tvYearRate.setText("0%");
            }

            if (productDetail.getRaise_money() != null && productDetail.getAll_money() != null) {
                DecimalFormat format = new DecimalFormat("#");
                // Remaining amount is the total minus the raised amount, rounded to a whole number
                // by the "#" pattern. For example, 50000 total and 12000 raised shows "38000元".
                tvRaiseMoney.setText(format.format(productDetail.getAll_money() - productDetail.getRaise_money()) + "元");
            } else {
                tvRaiseMoney.setText("0元");
            }

            if (productDetail.getAll_money() != null) {
                DecimalFormat format = new DecimalFormat("#");
                tvAllMoney.setText(format.format(productDetail.getAll_money()) + "元");
            } else {
                tvAllMoney.setText("0元");
            }

            // A zero total is excluded so the percentage below never divides by zero.
            if (productDetail.getRaise_money() != null && productDetail.getAll_money() != null && productDetail.getAll_money() != 0) {
                // Raised share in percent, truncated by intValue: 12000 / 50000 × 100 = 24.0 shows
                // "24%", and 333 / 1000 × 100 = 33.3 shows "33%". A negative result leaves the bar
                // and label untouched.
                Double temp = productDetail.getRaise_money() / productDetail.getAll_money() * 100;
                if (temp >= 0) {
                    pbRaiseMoneyPercentage.setProgress(temp.intValue());
                    tvRaiseMoneyPercentage.setText(temp.intValue() + "%");
                }
            }

            // Both tag adapters are built from the same list. When it is null or empty, neither
            // RecyclerView gets an adapter.
            if (productDetail.getTags() != null && productDetail.getTags().size() != 0) {
                MallTagAdapter mallTagAdapter = new MallTagAdapter(this, productDetail.getTags());
                rvTag.setAdapter(mallTagAdapter);
                MallTagContentAdapter mallTagContentAdapter = new MallTagContentAdapter(this, productDetail.getTags());
                rvTagContent.setAdapter(mallTagContentAdapter);
            }

            // The slogan row is hidden entirely when there is no slogan text.
            if (ValidateUtil.strNotNull(productDetail.getAdv_word())) {
                tvAdvWord.setText(productDetail.getAdv_word());//广告语
            } else {
                llAdvWord.setVisibility(View.GONE);
            }

            // With no first buyer the whole row is hidden. With a buyer but no amount, only the
            // amount sub-row is hidden.
            if (productDetail.getFirst_user() != null) {
                if (ValidateUtil.strNotNull(productDetail.getFirst_user().getNickname()))
                    tvFirstAccount.setText(productDetail.getFirst_user().getNickname());
                if (productDetail.getFirst_user().getMoney() != null) {
                    tvFirstMoney.setText(productDetail.getFirst_user().getMoney().toString());
                } else {
                    findViewById(R.id.ll_first_money).setVisibility(View.GONE);
                }
            } else {
                llFirstUser.setVisibility(View.GONE);
            }

            // Unlike the first-buyer row, a missing amount here simply leaves the layout's text in
            // place.
            if (productDetail.getMax_user() != null) {
                if (ValidateUtil.strNotNull(productDetail.getMax_user().getNickname()))
                    tvMaxAccount.setText(productDetail.getMax_user().getNickname());
                if (productDetail.getMax_user().getMoney() != null) {
                    tvMaxMoney.setText(productDetail.getMax_user().getMoney().toString());
                }
            } else {
                llMaxUser.setVisibility(View.GONE);
            }

            if (ValidateUtil.strNotNull(productDetail.getCategory())) {
                tvCategory.setText(productDetail.getCategory());
            } else {
                tvCategory.setText("");
            }

            if (productDetail.getBuyer_num() != null) {
                tvBuyerNum.setText(productDetail.getBuyer_num().toString() + "人");
            } else {
                tvBuyerNum.setText("");
            }

            if (ValidateUtil.strNotNull(productDetail.getSummary())) {
                tvSummary.setText(productDetail.getSummary());
            }

            // Every safeguard item forwards its click to llSafeguard, so tapping any item opens
            // the same safeguard list screen.
            if(productDetail.getSafeguard()!=null&&productDetail.getSafeguard().size()!=0){
                mallDetailSafeguardAdapter = new MallDetailSafeguardAdapter(this, productDetail.getSafeguard());
                rvSafeguard.setAdapter(mallDetailSafeguardAdapter);
                mallDetailSafeguardAdapter.setMyOnItemClickListener(new MyOnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        llSafeguard.performClick();
                    }
                });
            }

            if (ValidateUtil.strNotNull(productDetail.getContact_phone())) {
                tvContactPhone.setText(productDetail.getContact_phone());
            } else {
                tvContactPhone.setText("");
            }

            // 0 shows the normal favourite icon and any other value shows the selected one.
            // Passing this activity as the listener routes taps to the titlebar_btn_right_first
            // case. When the flag is null, no button is set here.
            if (productDetail.getIs_collection() != null) {
                if (productDetail.getIs_collection() == 0) {
                    setRightButton(R.mipmap.ic_mall_collect_normal, this);
                } else {
                    setRightButton(R.mipmap.ic_mall_collect_select, this);
                }
            }

        }
    }

    /**
     * 收藏操作
     */
    private void mallProductCollectionByNet() {
        // Follows the same pattern as the detail request: the progress dialog is dismissed in both
        // callbacks.
        showProgressDialog();
        StringBuffer sb = new StringBuffer();
        // The token travels in the path and the product id in the JSON body. The same request is
        // sent whether adding or removing; the local flag decides which toast and icon follow.
        sb.append("http://www.shop.example:8902/beauty/mall/mallProductCollection").append("/").append(UserSP.getInstance().getToken(this));
        JSONObject params = new JSONObject();
        try {
            params.put("product_id", productId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetUtil.getInstance().sendPost(this, sb.toString(), params, new HttpResponseHandlerImpl() {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                try {
                    if (response.getInt("code") == 0) {
                        // Uses the flag's value from before the request: 0 becomes 1 with the
                        // selected icon, and any other value becomes 0 with the normal icon. A
                        // non-zero code leaves the flag and icon unchanged.
                        if (productDetail.getIs_collection() == 0) {
                            ViewUtil.showToast("收藏成功");
                            productDetail.setIs_collection(1);
                            setRightButton(R.mipmap.ic_mall_collect_select, MallDetailActivity.this);
                        } else {
                            ViewUtil.showToast("取消收藏成功");
                            productDetail.setIs_collection(0);
                            setRightButton(R.mipmap.ic_mall_collect_normal, MallDetailActivity.this);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                dissmissProgress();
            }

            @Override
            public void onFaile(String error) {
                super.onFaile(error);
                dissmissProgress();
            }
        });
    }
}
