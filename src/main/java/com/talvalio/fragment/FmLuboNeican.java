/*
 * Shows a paged list of LivingDetail items fetched by POST, with pull-down refresh and pull-up
 * load-more. init builds the views and adapter, attaches the listeners, then loads the first page.
 * initData serves all three loads: a first load or refresh starts again at page 1 and replaces the
 * list, and a footer load appends the next page. Tapping an item either opens its detail screen
 * directly or opens a summary screen for a result, and any returned result reloads from page 1.
 * showHint builds a confirm dialog that starts an order screen.
 */
package com.talvalio.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.android.longzhiye.lib.net.NetUtil;
import com.android.longzhiye.lib.pulltorefreshview.MyOnRefreshListener;
import com.android.longzhiye.lib.pulltorefreshview.MySwipeRefreshLayout;
import com.android.longzhiye.lib.util.Constant;
import com.android.longzhiye.lib.view.dialog.CustomDialog;
import com.android.longzhiye.lib.view.recyclerview.MyItemDecoration;
import com.android.longzhiye.lib.view.recyclerview.MyOnItemClickListener;
import com.talvalio.R;
import com.talvalio.activity.AtyNeicanSummary;
import com.talvalio.activity.ConfirmOrderActivity;
import com.talvalio.activity.InvestmentDetailActivity;
import com.talvalio.adapter.LuboDetailsNeicanAdapter;
import com.talvalio.entity.LivingDetail;
import com.talvalio.net.HttpResponseHandlerImpl;
import com.talvalio.sharedpreferences.UserSP;
import com.talvalio.util.GsonHelper;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FmLuboNeican extends MyBaseFragment{
    private RecyclerView mRecyclerView;
    private MySwipeRefreshLayout swipeRefreshLayout;
    private LuboDetailsNeicanAdapter mAdapter;
    /**
     * The adapter receives this same list instance in initViews, so rows change only by mutating
     * it and then calling notifyDataSetChanged; assigning a new list would leave the adapter on
     * the old one.
     */
    private List<LivingDetail> mLivingDetails = new ArrayList<>();
    /**
     * Next page to request. It is reset to 1 on a first load or refresh and incremented after each
     * parsed response: the first load asks for page 1 and leaves 2, a footer load asks for 2 and
     * leaves 3, and a header refresh goes back to 1.
     */
    private int page;
    public static final int REQUEST_CODE_PAY_SIGN = 1;
    public static final int REQUEST_CODE_PAY_LIVING = 2;
    public static final int REQUEST_CODE_PAY_NEICAN = 3;

    @Override
    public void init(View rootView) {
        initViews(rootView);
        initEvent();
        initData(true, false);
    }

    private void initEvent() {
        swipeRefreshLayout.setMyOnRefreshListener(new MyOnRefreshListener() {
            @Override
            public void onHeadRefresh() {
                // isRefresh true resets page to 1, clears the list on success and stops the header
                // spinner.
                initData(false, true);
            }

            @Override
            public void onFootRefresh() {
                // Both flags false keeps the current page, appends the results and stops the
                // load-more indicator.
                initData(false, false);
            }
        });
        mAdapter.setMyOnItemClickListener(new MyOnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // position indexes mLivingDetails, the list the adapter draws from.
                final LivingDetail livingDetail = mLivingDetails.get(position);
                int can_read = livingDetail.getCan_read(); //1：可观看
                if (can_read == 1){
                    kanmianfei(livingDetail);
                }else {
                    // Items that cannot be read go to a summary screen opened for a result, so
                    // onActivityResult reloads the list when it returns.
                    Intent intent = new Intent(getActivity(), AtyNeicanSummary.class);
                    intent.putExtra("id", livingDetail.getId());
                    startActivityForResult(intent, 0);
                }


            }
        });
    }

    private void initData(final boolean isInit, final boolean isRefresh) {
        if (isInit || isRefresh)
            page = 1;
        JSONObject params = new JSONObject();
        try {
            params.put("page", page);
            params.put("page_size", Constant.PAGESIZE);
            params.put("token", UserSP.getInstance().getToken(getActivity()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The dialog is shown for every request and is dismissed in both onSuccess and onFaile.
        showLoadDialog();
        NetUtil.getInstance().sendPost(getActivity(), "http://www.app.example:8902/beauty/investAdviser/promoteLiveList", params, new HttpResponseHandlerImpl() {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                dismissLoadDialog();
                // A first load has isRefresh false, so it stops the load-more indicator rather
                // than the refresh spinner.
                if (isRefresh)
                    swipeRefreshLayout.setRefreshing(false);
                else
                    swipeRefreshLayout.setLoadMore(false);
                try {
                    // A missing or non-array "data" throws JSONException, which is caught here;
                    // the list and page then stay as they were.
                    JSONArray dataArray = response.getJSONArray("data");
                    List<LivingDetail> livingDetails = GsonHelper.fromJson(dataArray.toString(), new TypeToken<List<LivingDetail>>() {
                    });
                    if (livingDetails != null) {
                        // Old rows are cleared only once new data has been parsed, so a failed
                        // refresh keeps the previous rows on screen.
                        if (isInit || isRefresh)
                            mLivingDetails.clear();
                        mLivingDetails.addAll(livingDetails);
                    }
                    mAdapter.notifyDataSetChanged();
                    // page advances even when the returned array is empty or the parse result is
                    // null.
                    page++;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFaile(String error) {
                super.onFaile(error);
                dismissLoadDialog();
                // On failure page is not incremented, so the next footer load asks for the same
                // page again.
                if (isRefresh)
                    swipeRefreshLayout.setRefreshing(false);
                else
                    swipeRefreshLayout.setLoadMore(false);
            }
        });
    }

    private void initViews(View rootView) {
        swipeRefreshLayout = (MySwipeRefreshLayout) rootView.findViewById(R.id.srl);
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.rv);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.addItemDecoration(new MyItemDecoration(getActivity(), R.drawable.line_gray));
        mAdapter = new LuboDetailsNeicanAdapter(getActivity(), mLivingDetails);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public int getLayout() {
        return R.layout.fm_lubo_neican;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads from page 1 for every requestCode and resultCode, including the summary screen's
        // code 0 and the order codes 2 and 3.
        initData(true, false);
    }
    //内参和课程
    private void showHint(final String type, final LivingDetail livingDetail) {
        // The dialog text combines type and the item's coin price; the same coin value is passed
        // on as "money".
        Double coin = livingDetail.getCoin();
        String titleStr="观看["+type+"]需要花费"+coin.toString()+"金币，请问是否继续";
                final CustomDialog dialog = new CustomDialog(getActivity());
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
                                Intent intent = new Intent(getActivity(), ConfirmOrderActivity.class);
                                Bundle bundle = new Bundle();
                                // category is fixed at 3, and product_id is the item id.
                                bundle.putInt("category", 3);
                                bundle.putLong("product_id", livingDetail.getId());
                                bundle.putDouble("money", livingDetail.getCoin());
                                bundle.putString("name", "支付"+type);
                                bundle.putString("term", "长期有效");
                                bundle.putString("remark", "支付后不可取消");
                                bundle.putInt("requestNamePosition",0);
                                intent.putExtras(bundle);
                                 int request=0;
                                // type "内参" selects REQUEST_CODE_PAY_NEICAN (3); any other type
                                // selects REQUEST_CODE_PAY_LIVING (2).
                                if (!type.equals("内参")){
                                   request =REQUEST_CODE_PAY_LIVING;
                                }else {
                                   request = REQUEST_CODE_PAY_NEICAN;
                                }
                                startActivityForResult(intent, request);
                                dialog.dismiss();
                            }
                        });

                dialog.show();
    }
    //观看免费内参
    private void kanmianfei(LivingDetail livingDetail){
        // Opens the detail screen with startActivity, not for a result, so returning from it does
        // not reload the list.
        Intent intent = new Intent(getActivity(), InvestmentDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putLong("livingId", livingDetail.getId());
        intent.putExtras(bundle);
        startActivity(intent);
    }
}
