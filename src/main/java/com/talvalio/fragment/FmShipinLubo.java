/*
 * Shows a paged list of Shipinzhibo items in a pull-to-refresh RecyclerView and routes each tap to
 * a video screen, a pay dialog or a signing dialog. init wires the adapter to the shared lubos
 * list, hooks head refresh and foot load-more to initData, and loads the first page. initData
 * posts page, page size and the user token, then replaces or extends lubos and advances page. Any
 * activity result, whatever its request code, reloads from page one, so the list reflects a
 * purchase or signing made in the launched screen.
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
import com.android.longzhiye.lib.view.recyclerview.MyOnItemClickListener;
import com.talvalio.R;
import com.talvalio.activity.AtyNeicanSummary;
import com.talvalio.activity.AtyShipinluboDetails;
import com.talvalio.activity.ConfirmOrderActivity;
import com.talvalio.adapter.ShipinLuboAdapter;
import com.talvalio.entity.Shipinzhibo;
import com.talvalio.net.HttpResponseHandlerImpl;
import com.talvalio.sharedpreferences.UserSP;
import com.talvalio.util.GsonHelper;
import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频直播和视频录播
 */
public class FmShipinLubo extends MyBaseFragment {

    private MySwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView mRecyclerView;
    /**
     * Backing list shared with the adapter by reference; initData changes it in place and then
     * notifies the adapter, so it must not be reassigned.
     */
    private List<Shipinzhibo> lubos = new ArrayList<>();
    private ShipinLuboAdapter mAdapter;
    /**
     * Next page to request: reset to 1 on first load or head refresh and incremented after each
     * parsed response, so after page 1 loads a foot refresh asks for page 2.
     */
    private int page;

    /**
     * Request codes handed to ConfirmOrderActivity; onActivityResult does not check them and
     * reloads in every case.
     */
    public static final int REQUEST_CODE_PAY_SIGN = 0x01;
    public static final int REQUEST_CODE_PAY_LIVING = 0x02;
    public static final int REQUEST_CODE_PAY_NEICAN = 0x03;

    @Override
    public void init(View rootView) {
        // Runs with the inflated root of getLayout; the views must be found before the adapter and
        // listeners below are attached.
        swipeRefreshLayout = (MySwipeRefreshLayout) rootView.findViewById(R.id.srl);
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.rv);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter reads lubos directly, so rows change only after notifyDataSetChanged in
        // initData.
        mAdapter = new ShipinLuboAdapter(getActivity(), lubos);
        mRecyclerView.setAdapter(mAdapter);

        // Head refresh restarts from page 1 and replaces the list; foot refresh keeps the current
        // page so the next page is appended.
        swipeRefreshLayout.setMyOnRefreshListener(new MyOnRefreshListener() {
            @Override
            public void onHeadRefresh() {
                initData(false, true);
            }

            @Override
            public void onFootRefresh() {
                initData(false, false);
            }
        });

        // A can_read of 1 opens the video whatever the type; otherwise type picks the path. A null
        // can_read, null type, null is_sign or unknown type makes the tap do nothing.
        mAdapter.setMyOnItemClickListener(new MyOnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Shipinzhibo shipinzhibo = lubos.get(position);
                Integer can_read = shipinzhibo.getCan_read();
                if (can_read != null) {
                    if (can_read == 1) {
                        kanmianfei(shipinzhibo);
                    } else {
                        Integer type = shipinzhibo.getType();
                        if (type != null) {
                            switch (type) {
                                case 1: //可直接查看
                                    kanmianfei(shipinzhibo);
                                    break;
                                case 2: //可付费签约查看
                                    // Type 2: signed users open the video at no charge, unsigned
                                    // users are offered a signing.
                                    Integer is_sing = shipinzhibo.getIs_sign();
                                    if (is_sing != null) {
                                        if (is_sing == 1) { //已签约
                                            kanmianfei(shipinzhibo);
                                        } else { //未签约
                                            showsige(shipinzhibo);
                                        }
                                    }
                                    break;
                                case 3: //可付费观看
                                    // Type 3: a signed user still pays for the item through
                                    // showHint, while an unsigned user must sign first.
                                    Integer is_sing2 = shipinzhibo.getIs_sign();
                                    if (is_sing2 != null) {
                                        if (is_sing2 == 1) { //已签约
                                            showHint("月报", shipinzhibo);
                                        } else { //未签约
                                            showsige(shipinzhibo);
                                        }
                                    }
                                    break;
                                case 4: //可付费查看内参

                                    // Opens the summary with the item id under key "id"; request
                                    // code 0 matches none of the pay codes, yet returning still
                                    // reloads the list.
                                    long zhiboId = shipinzhibo.getId();
                                    Intent nc_intent = new Intent(getActivity(), AtyNeicanSummary.class);
                                    nc_intent.putExtra("id", zhiboId);
                                    startActivityForResult(nc_intent, 0);

                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                }
            }
        });
        // First load: isInit forces page 1 and makes the success handler clear the list.
        initData(true, false);
    }

    //免费看
    private void kanmianfei(Shipinzhibo shipinzhibo) {
        // Passes id, video URL and title to the detail screen; it is started for result, so coming
        // back reloads the list.
        Intent intent = new Intent(getActivity(), AtyShipinluboDetails.class);
        Bundle bundle = new Bundle();
        bundle.putLong("zhiboId", shipinzhibo.getId());
        bundle.putString("zhibourl", shipinzhibo.getVideo_url());
        bundle.putString("zhibotitle", shipinzhibo.getTitle());
        intent.putExtras(bundle);
        startActivityForResult(intent, 0);
    }

    /**
     * Asks the user to confirm paying getCoin() coins for one item. type is shown in the text and
     * the order name and also picks the request code: only a value equal to "内参" gives
     * REQUEST_CODE_PAY_NEICAN, so the "月报" caller gets REQUEST_CODE_PAY_LIVING.
     */
    private void showHint(final String type, final Shipinzhibo shipinzhibo) {
        // getCoin() is unboxed through toString() here, so the item must carry a coin value for
        // the dialog to open.
        String titleStr = "观看[" + type + "]需要花费" + shipinzhibo.getCoin().toString() + "金币，请问是否继续";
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
                // The order uses category 3 with the item's own id as product and its coin price
                // as money; the dialog is dismissed only after the activity is started.
                Intent intent = new Intent(getActivity(), ConfirmOrderActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("category", 3); //内参
                bundle.putLong("product_id", shipinzhibo.getId()); //该“服务”的唯一编号
                bundle.putDouble("money", shipinzhibo.getCoin()); //该“服务”的价格
                bundle.putString("name", "支付" + type); //"服务”名称
                bundle.putString("term", "长期有效"); //”服务“期限
                bundle.putString("remark", "支付后不可取消"); //“服务”申明
                bundle.putInt("requestNamePosition", 0); //标识 内参是 月报、周报还是临时
                intent.putExtras(bundle);
                startActivityForResult(intent, type.equals("内参") ? REQUEST_CODE_PAY_NEICAN : REQUEST_CODE_PAY_LIVING);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    //签约
    private void showsige(final Shipinzhibo shipinzhibo) {
        // Offers signing with the adviser named by getInvest_name at getSign_fee coins; the
        // order's product_id is the adviser id from getInvest_id, not the item id.
        String titleStr = "签约[" + shipinzhibo.getInvest_name() + "]需要花费" + shipinzhibo.getSign_fee() + "金币，签约后可尊享老师定制服务，请问是否继续";
        final CustomDialog dialog = new CustomDialog(getActivity());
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
                Intent intent = new Intent(getActivity(), ConfirmOrderActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("category", 2); //签约
                bundle.putLong("product_id", shipinzhibo.getInvest_id()); //该“服务”的唯一编号
                bundle.putDouble("money", shipinzhibo.getSign_fee()); //该“服务”的价格
                bundle.putString("name", "支付[" + shipinzhibo.getInvest_name() + "]服务费"); //"服务”名称
                Date date = new Date();
                Calendar gc = new GregorianCalendar();
                gc.setTime(date);
                // Calendar field 1 is YEAR, so the term shown is today plus one year, formatted
                // yyyy/MM/dd with the 止 suffix.
                gc.add(1, 1);
                date = gc.getTime();
                bundle.putString("term", new SimpleDateFormat("yyyy/MM/dd").format(date) + "止"); //”服务“期限
                bundle.putString("remark", "签约后不可取消"); //“服务”申明
                intent.putExtras(bundle);
                startActivityForResult(intent, REQUEST_CODE_PAY_SIGN);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public int getLayout() {
        return R.layout.fm_shipin_lubo;
    }

    /**
     * isInit or isRefresh resets to page 1 and makes a successful response replace the list; with
     * both false the response is appended. The loading dialog is shown before the post and
     * dismissed in both callbacks.
     */
    private void initData(boolean isInit, final boolean isRefresh) {
        if (isInit || isRefresh) {
            page = 1;
        }

        JSONObject params = new JSONObject();
        try {
            params.put("page", page);
            params.put("page_size", Constant.PAGESIZE);
            // A JSONException here is only logged, and the request is still sent with whatever
            // fields were put.
            params.put("token", UserSP.getInstance().getToken(getActivity()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        showLoadDialog();
        NetUtil.getInstance().sendPost(getActivity(), "http://api.example:8902/beauty/investAdviser/videoLiveList", params, new HttpResponseHandlerImpl() {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                dismissLoadDialog();
                // Only a head refresh stops the refreshing spinner; first load and load-more both
                // call setLoadMore(false).
                if (isRefresh) {
                    swipeRefreshLayout.setRefreshing(false);
                } else {
                    swipeRefreshLayout.setLoadMore(false);
                }

                try {
                    // The response must hold a "data" array; if it is missing the JSONException is
                    // caught and logged, leaving lubos and page unchanged.
                    JSONArray dataArray = response.getJSONArray("data");
                    List<Shipinzhibo> shipinzhibos = GsonHelper.fromJson(dataArray.toString(), new TypeToken<List<Shipinzhibo>>() {
                    });
                    // Clearing comes after parsing, so a failed parse keeps the old rows on
                    // screen.
                    if (isInit || isRefresh) {
                        lubos.clear();
                    }
                    if (shipinzhibos != null) {
                        lubos.addAll(shipinzhibos);
                    }
                    mAdapter.notifyDataSetChanged();
                    // page advances even for an empty result, so the next foot refresh asks for
                    // the following page.
                    page++;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFaile(String error) {
                super.onFaile(error);
                dismissLoadDialog();
                if (isRefresh) {
                    swipeRefreshLayout.setRefreshing(false);
                } else {
                    swipeRefreshLayout.setLoadMore(false);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        initData(true, false);
    }
}
