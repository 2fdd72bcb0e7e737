/*
 * Buys a product received as a serializable productDetail extra. The ticket list comes from one
 * BEAUTY_TICKET request at start, and every change to the typed amount rebuilds the ticket adapter
 * with that amount. buy checks the amount against the product's starting amount, subtracts a
 * selected ticket, and opens order confirmation with category 1. A RESULT_OK return then closes
 * this screen too.
 */
package com.talvalio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.longzhiye.lib.activity.titlebar.TitleBarBaseActivity;
import com.android.longzhiye.lib.net.NetUtil;
import com.android.longzhiye.lib.util.JSONUtil;
import com.android.longzhiye.lib.view.recyclerview.FullyLinearLayoutManager;
import com.android.longzhiye.lib.view.recyclerview.MyOnItemClickListener;
import com.talvalio.R;
import com.talvalio.adapter.MallTicketAdapter;
import com.talvalio.api.MyApi;
import com.talvalio.entity.BeautyTicket;
import com.talvalio.entity.ProductDetail;
import com.talvalio.net.HttpResponseHandlerImpl;
import com.talvalio.sharedpreferences.UserSP;
import com.talvalio.util.ViewUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 购买理财产品：输入金额（不低于起投金额），可选一张丽人券，再到确认订单支付（category 1）
 */
public class MallBuyActivity extends TitleBarBaseActivity {

    private static final int REQUEST_CODE_PAY = 1;

    private ProductDetail productDetail;
    private EditText etAmount;
    private RecyclerView rvTicket;
    private MallTicketAdapter ticketAdapter;
    /**
     * Starts empty so showTickets works before the ticket reply arrives; a successful reply
     * replaces the whole list.
     */
    private List<BeautyTicket> tickets = new ArrayList<>();

    @Override
    public int setContentContainer() {
        return R.layout.activity_mall_buy;
    }

    @Override
    public boolean initTitleBar() {
        setTitleText("购买");
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing extras and a missing productDetail both end the activity at once with a data
        // error toast.
        productDetail = getIntent().getExtras() == null ? null
                : (ProductDetail) getIntent().getExtras().getSerializable("productDetail");
        if (productDetail == null) {
            ViewUtil.showToast(R.string.data_error);
            finish();
            return;
        }
        ((TextView) findViewById(R.id.tv_name)).setText(productDetail.getName());
        ((TextView) findViewById(R.id.tv_year_rate)).setText("年化收益：" + productDetail.getYear_rate());
        ((TextView) findViewById(R.id.tv_start_money)).setText("起投金额：" + startMoney() + "元");
        etAmount = (EditText) findViewById(R.id.et_amount);
        rvTicket = (RecyclerView) findViewById(R.id.rv_ticket);
        rvTicket.setLayoutManager(new FullyLinearLayoutManager(this));
        etAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit builds a new adapter, which drops any ticket already selected.
                showTickets();
            }
        });
        findViewById(R.id.btn_buy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buy();
            }
        });
        beautyTicketByNet();
    }

    /**
     * A null starting amount counts as 0, so any positive amount passes the check in buy.
     */
    private double startMoney() {
        return productDetail.getStart_money() == null ? 0 : productDetail.getStart_money();
    }

    /**
     * Empty or non-numeric input gives 0, which buy then rejects.
     */
    private double amount() {
        try {
            return Double.parseDouble(etAmount.getText().toString());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * 可用的丽人券（type 0）
     */
    private void beautyTicketByNet() {
        // Asks for up to 100 tickets of type 0 on page 1; tickets beyond those are not loaded.
        JSONObject params = new JSONObject();
        try {
            params.put("type", 0);
            params.put("page", 1);
            params.put("page_size", 100);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetUtil.getInstance().sendPost(this, MyApi.BEAUTY_TICKET + "/" + UserSP.getInstance().getToken(this), params, new HttpResponseHandlerImpl() {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                JSONArray data = response.optJSONArray("data");
                if (response.optInt("code", -1) == 0 && data != null) {
                    List<BeautyTicket> list = JSONUtil.jsonToBeanList(data.toString(), BeautyTicket.class);
                    if (list != null) {
                        tickets = list;
                        showTickets();
                    }
                }
            }
        });
    }

    /**
     * 金额变化后重新判断哪些丽人券可用，并清除已选
     */
    private void showTickets() {
        // The adapter receives the current amount along with the list, so it is rebuilt on every
        // change of either.
        ticketAdapter = new MallTicketAdapter(tickets, amount());
        ticketAdapter.setMyOnItemClickListener(new MyOnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                ticketAdapter.setSelectPosition(position);
                ticketAdapter.notifyDataSetChanged();
            }
        });
        rvTicket.setAdapter(ticketAdapter);
    }

    private void buy() {
        double amount = amount();
        // Example: a starting amount of 1000 rejects 500 and accepts 1000; an amount of 0 is
        // rejected even when the starting amount is 0.
        if (amount <= 0 || amount < startMoney()) {
            ViewUtil.showToast("投资金额不能低于起投金额" + startMoney() + "元");
            return;
        }
        Bundle bundle = new Bundle();
        // Selection is read from the latest adapter; null means no ticket has been picked,
        // including before the first adapter exists.
        Integer select = ticketAdapter == null ? null : ticketAdapter.getSelectPosition();
        double pay = amount;
        String remark = "投资金额" + amount + "元";
        // Example: an amount of 5000 with a 50 ticket sends money 4950, a remark naming both sums,
        // and that ticket's id.
        if (select != null && select < tickets.size()) {
            pay -= tickets.get(select).getTicket_amount();
            remark += "，使用丽人券" + tickets.get(select).getTicket_amount() + "元";
            bundle.putLong("ticket_id", tickets.get(select).getId());
        }
        bundle.putInt("category", ConfirmOrderActivity.CATEGORY_MALL);
        bundle.putLong("product_id", productDetail.getId());
        bundle.putDouble("money", pay);
        bundle.putString("name", "购买[" + productDetail.getName() + "]");
        // term is the deadline in days when present, otherwise the end date string; e.g. a
        // deadline of 90 gives 90天.
        bundle.putString("term", productDetail.getDealine() == null ? productDetail.getEnd_date() : productDetail.getDealine() + "天");
        bundle.putString("remark", remark);
        startActivityForResult(new Intent(this, ConfirmOrderActivity.class).putExtras(bundle), REQUEST_CODE_PAY);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // ConfirmOrderActivity returns RESULT_OK only after a completed payment, so this screen
        // closes together with it.
        if (requestCode == REQUEST_CODE_PAY && resultCode == RESULT_OK) {
            finish();
        }
    }
}
