/*
 * Lists the advisers' live rooms in a two-column paged grid and decides, for each tapped item,
 * whether to open it directly or first ask the user to pay. investLectureListByNet fetches the
 * page named by page. A first-page result replaces livingDetailList and builds a new adapter,
 * while later pages are appended, and page advances only when rows arrive. A tap either opens
 * InvestmentDetailActivity or shows a confirm dialog that starts ConfirmOrderActivity for a
 * result. onActivityResult then uses the returned item position to set that item's sign or read
 * flag in the cached list, which changes what the next tap on it does.
 */
package com.talvalio.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.android.longzhiye.lib.activity.BaseActivity;
import com.android.longzhiye.lib.net.NetUtil;
import com.android.longzhiye.lib.pulltorefreshview.MyOnRefreshListener;
import com.android.longzhiye.lib.pulltorefreshview.MySwipeRefreshLayout;
import com.android.longzhiye.lib.util.Constant;
import com.android.longzhiye.lib.util.JSONUtil;
import com.android.longzhiye.lib.view.dialog.CustomDialog;
import com.android.longzhiye.lib.view.recyclerview.GridSpacingItemDecoration;
import com.android.longzhiye.lib.view.recyclerview.MyOnItemClickListener;
import com.talvalio.R;
import com.talvalio.adapter.InvestmentAdapter;
import com.talvalio.entity.LivingDetail;
import com.talvalio.net.HttpResponseHandlerImpl;
import com.talvalio.sharedpreferences.UserSP;
import com.talvalio.util.ViewUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 直播间
 * 投顾老师直播列表
 */
public class InvestmentActivity extends BaseActivity {
    private MySwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView rvInvestment;
    private InvestmentAdapter investmentAdapter;

    /**
     * Assigned from the first-page result and grown by later pages; item clicks and
     * onActivityResult both index into it by adapter position.
     */
    private List<LivingDetail> livingDetailList;
    /**
     * The next page to request, starting at 1; it stays null until loadFirst runs from onCreate.
     */
    private Integer page; //当前加载的页数

    /**
     * The request code tells onActivityResult which flag to set: 1 sets is_sign (signing fee), and
     * 2 and 3 set can_read. 2 is used for the monthly-report payment and 3 for the 内参 payment.
     */
    private final int REQUEST_CODE_PAY_SIGN = 1;
    private final int REQUEST_CODE_PAY_LIVING = 2;
    private final int REQUEST_CODE_PAY_NEICAN = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_investment);
        initView();
        initListener();
        loadFirst();
    }

    /**
     * 实例化视图
     */
    private void initView() {
        swipeRefreshLayout = (MySwipeRefreshLayout) findViewById(R.id.srl);
        rvInvestment = (RecyclerView) findViewById(R.id.rv);
        // Two columns, which matches the span count given to GridSpacingItemDecoration.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        rvInvestment.setLayoutManager(gridLayoutManager);
        rvInvestment.addItemDecoration(new GridSpacingItemDecoration(2, 10, true));
    }

    /**
     * 初始化监听器
     */
    private void initListener() {
        findViewById(R.id.titlebar_btn_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // A pull from the top restarts at page 1; a pull from the bottom asks for the page after
        // the last one loaded.
        swipeRefreshLayout.setMyOnRefreshListener(new MyOnRefreshListener() {
            @Override
            public void onHeadRefresh() {
                loadFirst();
            }

            @Override
            public void onFootRefresh() {
                loadNext();
            }
        });
    }

    /**
     * 加载第一页
     */
    private void loadFirst() {
        // Resetting page makes the success handler take the replace-and-rebuild branch.
        page = 1;
        investLectureListByNet();
    }

    /**
     * 加载下一页
     */
    private void loadNext() {
        // Leaves page as it is; it is increased only after a non-empty result, so a failed or
        // empty load is retried at the same page number.
        investLectureListByNet();
    }

    /**
     * 从后台获得投资顾问（老师）直播间列表
     */
    private void investLectureListByNet() {
        showProgressDialog();

        JSONObject params = new JSONObject();
        try {
            params.put("token", UserSP.getInstance().getToken(InvestmentActivity.this));
            // The page number and Constant.PAGESIZE tell the server which slice of the list to
            // return.
            params.put("page", page);
            params.put("page_size", Constant.PAGESIZE);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        NetUtil.getInstance().sendPost(this, "http://www.app-server.example:8902/beauty/investAdviser/investLectureList", params, new HttpResponseHandlerImpl() {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);

                try {
                    // getInt throws when code is missing or not numeric; the catch below then
                    // skips the list update, but the cleanup after it still runs.
                    if (response.getInt("code") == 0) { // 请求成功
                        // The list type is not checked at compile time; its elements are whatever
                        // JSONUtil builds for LivingDetail.
                        List<LivingDetail> livingDetails = (List<LivingDetail>) JSONUtil.jsonToBeanList(response.getJSONArray("data").toString(), LivingDetail.class);

                        // The branch follows page, not the gesture: a bottom pull made while page
                        // is still 1, for example after a failed first load, also replaces the
                        // list.
                        if (page == 1) { // 加载第一页
                            livingDetailList = livingDetails;
                            // A new adapter is made on every first-page load, so the click
                            // listener below is attached again each time.
                            investmentAdapter = new InvestmentAdapter(InvestmentActivity.this, livingDetailList);
                            rvInvestment.setAdapter(investmentAdapter);
                            investmentAdapter.setMyOnItemClickListener(new MyOnItemClickListener() {
                                @Override
                                public void onItemClick(View view, final int position) {

                                    // Checks run in this order: type 1 opens at once, then type 4
                                    // by can_read, then any unsigned item asks for the signing
                                    // fee, then type 3 by can_read, and anything else opens. So an
                                    // unsigned type 3 item is asked for the signing fee before the
                                    // report fee.
                                    final LivingDetail livingDetail = livingDetailList.get(position);
                                    if (livingDetail.getType() == 1) {
                                        Intent intent = new Intent(InvestmentActivity.this, InvestmentDetailActivity.class);
                                        Bundle bundle = new Bundle();
                                        bundle.putLong("livingId", livingDetailList.get(position).getId());
                                        intent.putExtras(bundle);
                                        startActivity(intent);
                                    } else if (livingDetail.getType() == 4) {
                                        /**
                                         * 内参
                                         */
                                        // 判断是否可以阅读内参：是否已经付款
                                        if (livingDetail.getCan_read() == 0) { // 不能阅读，弹出付款警告框
                                            // An unpaid 内参 is priced in coins from getCoin; the
                                            // right button starts the payment and the left one
                                            // only closes the dialog.
                                            String titleStr = "观看[内参]需要花费" + livingDetail.getCoin().toString() + "金币，请问是否继续";
                                            final CustomDialog dialog = new CustomDialog(InvestmentActivity.this);
                                            dialog.setTitle("提示");
                                            dialog.setContextText(titleStr);
                                            dialog.setLeftButton(R.string.think_about, new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    //点击取消按钮执行事件
                                                    dialog.dismiss();
                                                }
                                            });
                                            dialog.setRightButton(R.string.lock, new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    //点击确定按钮执行事件
                                                    //付款
                                                    Intent intent = new Intent(InvestmentActivity.this, ConfirmOrderActivity.class);
                                                    Bundle bundle = new Bundle();
                                                    // Category 3 with the item's own id as product; the
                                                    // same category is used for the monthly report, and
                                                    // only the request code tells the two apart.
                                                    bundle.putInt("category", 3); // 内参
                                                    bundle.putLong("product_id", livingDetail.getId());
                                                    bundle.putDouble("money", livingDetail.getCoin());
                                                    bundle.putString("name", "支付直播");
                                                    bundle.putString("term", "长期有效");
                                                    bundle.putString("remark", "支付后不可取消");
                                                    // The tapped position goes out with the order so
                                                    // that onActivityResult can find the same list entry
                                                    // when the order comes back.
                                                    bundle.putInt("requestNamePosition", position); // 传递点击的条目序号，交易完成后更新界面
                                                    intent.putExtras(bundle);
                                                    startActivityForResult(intent, REQUEST_CODE_PAY_NEICAN);
                                                    dialog.dismiss();
                                                }
                                            });
                                            dialog.show();
                                        } else { // 可以阅读：付完款或者免费
                                            Intent intent = new Intent(InvestmentActivity.this, InvestmentDetailActivity.class);
                                            Bundle bundle = new Bundle();
                                            bundle.putLong("livingId", livingDetailList.get(position).getId());
                                            intent.putExtras(bundle);
                                            startActivity(intent);
                                        }
                                    } else if (livingDetail.getIs_sign() == 0) {
                                        /**
                                         * 未签约，弹出支付服务费提示框
                                         */
                                        String titleStr = "签约[" + livingDetail.getInvest_name() + "]需要花费" + livingDetail.getSign_fee() + "金币，签约后可尊享老师定制服务，请问是否继续";
                                        // The signing fee is charged per adviser, so the order
                                        // below uses getInvest_id rather than the item id.
                                        final CustomDialog dialog = new CustomDialog(InvestmentActivity.this);
                                        dialog.setTitle("提示");
                                        dialog.setContextText(titleStr);
                                        dialog.setLeftButton(R.string.think_about, new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                //点击取消按钮执行事件
                                                dialog.dismiss();
                                            }
                                        });
                                        dialog.setRightButton(R.string.happy_to_sign, new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                //点击确定按钮执行事件
                                                //付款
                                                Intent intent = new Intent(InvestmentActivity.this, ConfirmOrderActivity.class);
                                                Bundle bundle = new Bundle();
                                                // Category 2 marks a signing fee, and the amount is
                                                // getSign_fee instead of getCoin.
                                                bundle.putInt("category", 2); // 签约服务费
                                                bundle.putLong("product_id", livingDetail.getInvest_id());
                                                bundle.putDouble("money", livingDetail.getSign_fee());
                                                bundle.putString("name", "支付[" + livingDetail.getInvest_name() + "]服务费");

                                                // The stated term ends one calendar year after the
                                                // current device date, written as yyyy/MM/dd
                                                // followed by 止.
                                                Date currentDate = new Date();
                                                Calendar calendar = new GregorianCalendar();
                                                calendar.setTime(currentDate);
                                                calendar.add(Calendar.YEAR, 1);
                                                currentDate = calendar.getTime();
                                                SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd");
                                                bundle.putString("term", formatter.format(currentDate) + "止");
                                                bundle.putString("remark", "签约后不可取消");

                                                bundle.putInt("requestNamePosition", position); // 传递点击的条目序号，交易完成后更新界面
                                                intent.putExtras(bundle);
                                                startActivityForResult(intent, REQUEST_CODE_PAY_SIGN);
                                                dialog.dismiss();
                                            }
                                        });
                                        dialog.show();
                                    } else if (livingDetail.getType() == 3 && livingDetail.getCan_read() == 0) {
                                        /**
                                         * [月投资报告]未付费
                                         */
                                        String titleStr = "观看[月投资报告]需要花费" + livingDetail.getCoin().toString() + "金币，请问是否继续";
                                        // Reached only by a signed type 3 item whose can_read is
                                        // 0; its dialog starts the payment with
                                        // REQUEST_CODE_PAY_LIVING.
                                        final CustomDialog dialog = new CustomDialog(InvestmentActivity.this);
                                        dialog.setTitle("提示");
                                        dialog.setContextText(titleStr);
                                        dialog.setLeftButton(R.string.think_about, new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                //点击取消按钮执行事件
                                                dialog.dismiss();
                                            }
                                        });
                                        dialog.setRightButton(R.string.lock, new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                //点击确定按钮执行事件
                                                //付款
                                                Intent intent = new Intent(InvestmentActivity.this, ConfirmOrderActivity.class);
                                                Bundle bundle = new Bundle();
                                                bundle.putInt("category", 3);
                                                bundle.putLong("product_id", livingDetail.getId());
                                                bundle.putDouble("money", livingDetail.getCoin());
                                                bundle.putString("name", "支付直播");
                                                bundle.putString("term", "长期有效");
                                                bundle.putString("remark", "支付后不可取消");
                                                bundle.putInt("requestNamePosition", position); // 传递点击的条目序号，交易完成后更新界面
                                                intent.putExtras(bundle);
                                                startActivityForResult(intent, REQUEST_CODE_PAY_LIVING);
                                                dialog.dismiss();
                                            }
                                        });
                                        dialog.show();
                                    } else {
                                        Intent intent = new Intent(InvestmentActivity.this, InvestmentDetailActivity.class);
                                        Bundle bundle = new Bundle();
                                        bundle.putLong("livingId", livingDetailList.get(position).getId());
                                        intent.putExtras(bundle);
                                        startActivity(intent);
                                    }
                                }
                            });

                            // After the first page, page goes from 1 to 2, so the next bottom pull
                            // asks for page 2.
                            page++;

                            swipeRefreshLayout.setRefreshing(false);
                        } else {
                            // An empty page shows the no-data toast and leaves page unchanged; for
                            // example, with page at 3 the next pull asks for page 3 again.
                            if (livingDetails == null || livingDetails.size() == 0) { // 未加载到更多数据
                                ViewUtil.showToast(R.string.no_data);
                            } else {
                                livingDetailList.addAll(livingDetails);
                                // The same list object that the adapter received on the first page
                                // is appended to in place, and the adapter is then told to redraw.
                                investmentAdapter.notifyDataSetChanged();
                                page++;
                            }

                            swipeRefreshLayout.setLoadMore(false);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after every success callback, whatever the code was, so both indicators and
                // the dialog are always cleared.
                dissmissProgress();
                swipeRefreshLayout.setRefreshing(false);
                swipeRefreshLayout.setLoadMore(false);
            }

            @Override
            public void onFaile(String error) {
                // On failure the list and page stay as they were; only the progress dialog and
                // both pull indicators are reset.
                super.onFaile(error);
                dissmissProgress();
                swipeRefreshLayout.setRefreshing(false);
                swipeRefreshLayout.setLoadMore(false);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed orders leave every flag untouched.
        if (resultCode == Activity.RESULT_OK) {
            int position;
            switch (requestCode) {
                case REQUEST_CODE_PAY_SIGN:  // 签约（支付服务费）成功
                    // Reads back the position sent in the order's extras; the result Intent must
                    // carry requestNamePosition.
                    position = data.getExtras().getInt("requestNamePosition");
                    // With is_sign set to 1 the signing dialog is skipped on the next tap, which
                    // then opens the detail page or, for an unread type 3 item, asks for the
                    // report fee.
                    livingDetailList.get(position).setIs_sign(1);
                    break;
                case REQUEST_CODE_PAY_LIVING:  // （月投资报告）支付成功
                    position = data.getExtras().getInt("requestNamePosition");
                    // With can_read set to 1 the next tap on this report opens it directly.
                    livingDetailList.get(position).setCan_read(1);
                    break;
                case REQUEST_CODE_PAY_NEICAN: // 内参支付成功
                    position = data.getExtras().getInt("requestNamePosition");
                    livingDetailList.get(position).setCan_read(1);
                    break;
            }
        }
    }
}
