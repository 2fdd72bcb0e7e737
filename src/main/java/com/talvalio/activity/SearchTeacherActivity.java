/*
 * Shows a paged list of advisers that match a search keyword from the launching intent, and lets
 * the user follow or unfollow each one, chat with them, sign up with them or open their detail
 * screen. onCreate sets up the views and the pull-to-refresh listener, reads the keyword, then
 * loads page 1. A head refresh restarts at page 1, while a foot refresh requests the current page
 * number, which moves forward only after a successful load. Page 1 replaces the list and builds a
 * new adapter, and later pages append to that same list. The follow, unfollow and payment-result
 * handlers change entries in the list by position and then redraw the adapter.
 */
package com.talvalio.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.android.longzhiye.lib.activity.titlebar.TitleBarBaseActivity;
import com.android.longzhiye.lib.net.NetUtil;
import com.android.longzhiye.lib.pulltorefreshview.MyOnRefreshListener;
import com.android.longzhiye.lib.pulltorefreshview.MySwipeRefreshLayout;
import com.android.longzhiye.lib.util.Constant;
import com.android.longzhiye.lib.util.JSONUtil;
import com.android.longzhiye.lib.util.MyLog;
import com.android.longzhiye.lib.view.dialog.CustomDialog;
import com.android.longzhiye.lib.view.recyclerview.MyItemDecoration;
import com.talvalio.R;
import com.talvalio.adapter.AdviserAdapter;
import com.talvalio.entity.AdviserDetail;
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
 * @ClassName: SearchTeacherActivity
 * @Description: 搜索老师
 */
public class SearchTeacherActivity extends TitleBarBaseActivity {
    private final String TAG = SearchTeacherActivity.class.getSimpleName();
    /**
     * Intent extra key under which the caller must put the search keyword; initData reads it once.
     */
    public static final String REQUEST_NAME_SEARCH_NAME = "searchName";

    /**
     * Request code for the order confirmation screen; onActivityResult matches it to mark the paid
     * adviser as signed.
     */
    private final int REQUEST_CODE_PAY = 1;

    private MySwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView rvAdviser;

    private String keywork;
    /**
     * The same list object is held by the adapter, so appending to it and calling
     * notifyDataSetChanged is enough to show new rows; click handlers index into it by adapter
     * position.
     */
    private List<AdviserDetail> adviserDetailList;
    private AdviserAdapter adviserAdapter;
    /**
     * Number of the next page to request. For example, after the first load it is 2, so a foot
     * refresh asks for page 2; if that page comes back empty it stays 2 and the next foot refresh
     * asks for page 2 again.
     */
    private Integer page;

    @Override
    public int setContentContainer() {
        return R.layout.activity_search_teacher;
    }

    @Override
    public boolean initTitleBar() {
        setTitleText("搜索");
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Views and the listener must exist before loadFirst, because the response handler writes
        // to rvAdviser and swipeRefreshLayout; initData must also run first so the keyword is set
        // before the request is built.
        initView();
        initListener();

        initData();

        loadFirst();
    }

    private void initView() {
        swipeRefreshLayout = (MySwipeRefreshLayout) findViewById(R.id.srl);
        rvAdviser = (RecyclerView) findViewById(R.id.rv);

        rvAdviser.setLayoutManager(new LinearLayoutManager(this));
        rvAdviser.addItemDecoration(new MyItemDecoration(this, R.drawable.line_gray));
    }

    private void initListener() {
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

    private void initData() {
        // The activity must be started with extras; getExtras returns null otherwise and this call
        // throws.
        keywork = getIntent().getExtras().getString(REQUEST_NAME_SEARCH_NAME);
    }

    private void loadFirst() {
        // Resetting to 1 makes the response handler take the replace branch instead of appending.
        page = 1;
        loadDataByNet();
    }

    private void loadNext() {
        // Reuses the page number already advanced by the previous successful load.
        loadDataByNet();
    }

    private void loadDataByNet() {
        // Every exit of the success and failure callbacks dismisses this dialog.
        showProgressDialog();

        JSONObject params = new JSONObject();
        try {
            params.put("keyword", keywork);
            params.put("token", UserSP.getInstance().getToken(SearchTeacherActivity.this));
            params.put("page", page);
            params.put("page_size", Constant.PAGESIZE);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        NetUtil.getInstance().sendPost(SearchTeacherActivity.this, "http://www.api-host.example:8902/beauty/home/searchTeacher", params, new HttpResponseHandlerImpl() {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                try {
                    // Only code 0 updates the list; any other code falls through to the shared
                    // cleanup below, leaving the list and the page number unchanged.
                    if (response.getInt("code") == 0) {
                        List<AdviserDetail> list = JSONUtil.jsonToBeanList(response.getJSONArray("data").toString(), AdviserDetail.class);

                        // The page number is read when the response arrives, not when the request
                        // was sent.
                        if (page == 1) {
                            adviserDetailList = list;

                            // A new adapter is built on every first-page load so that it and the
                            // click listener share the freshly replaced list.
                            adviserAdapter = new AdviserAdapter(SearchTeacherActivity.this, adviserDetailList);
                            rvAdviser.setAdapter(adviserAdapter);
                            adviserAdapter.setMyAdviserOnItemClickListener(new AdviserAdapter.MyAdviserOnItemClickListener() {
                                @Override
                                public void onItemAttention(View v, int position) {
                                    MyLog.d(TAG, "v:" + v.getId() + "," + "position:" + position);

                                    final AdviserDetail adviserDetail = adviserDetailList.get(position);

                                    //是否关注 1 已关注 0 未关注
                                    if (adviserDetail.getIs_attention() == 0) {
                                        loadAttentionByNet(position, adviserDetail.getId());
                                    } else if (adviserDetail.getIs_attention() == 1) {
                                        loadUnAttentionByNet(position, adviserDetail.getId());
                                    }
                                }

                                @Override
                                public void onItemSigned(View v, int position) {
                                    MyLog.d(TAG, "v:" + v.getId() + "," + "position:" + position);

                                    final AdviserDetail adviserDetail = adviserDetailList.get(position);

                                    // Advisers with invest_type 2, or advisers already signed,
                                    // open chat directly; otherwise only is_signed 0 leads to the
                                    // signing prompt, and any other value does nothing.
                                    if ((adviserDetail != null && adviserDetail.getInvest_type() == 2) || adviserDetail.getIs_signed() == 1) {
                                        Intent intent = new Intent(SearchTeacherActivity.this, ChatActivity.class);

                                        Bundle bundle = new Bundle();
                                        // Chat opens in session mode, keyed by the adviser id,
                                        // with the adviser's name as the title.
                                        bundle.putInt("type", ChatActivity.TYPE_SESSION);
                                        bundle.putLong("id", adviserDetail.getId());
                                        bundle.putString("title", adviserDetail.getName());

                                        intent.putExtras(bundle);
                                        startActivity(intent);
                                    } else if (adviserDetail.getIs_signed() == 0) {//未签约
                                        final CustomDialog dialog = new CustomDialog(SearchTeacherActivity.this);
                                        dialog.setTitle("提示");

                                        // The switch has only a default branch, so every adviser
                                        // type gets the same signing dialog.
                                        switch (adviserDetail.getType()) {
                                            default:
                                                    dialog.setContextText("签约[" + adviserDetail.getName() + "]需要花费" + adviserDetail.getSign_coin().toString() + "金币，签约后可尊享老师定制服务，请问是否继续");
                                                    dialog.setLeftButton(R.string.think_about, new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            dialog.dismiss();
                                                        }
                                                    });
                                                    dialog.setRightButton(R.string.happy_to_sign, new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            Intent intent = new Intent(SearchTeacherActivity.this, ConfirmOrderActivity.class);

                                                            Bundle bundle = new Bundle();
                                                            // The order screen receives the adviser id as the
                                                            // product, the signing fee as the amount, and a
                                                            // label built from the adviser's name.
                                                            bundle.putInt("category", 2);
                                                            bundle.putLong("product_id", adviserDetail.getId());
                                                            bundle.putDouble("money", adviserDetail.getSign_coin());
                                                            bundle.putString("name", "支付[" + adviserDetail.getName() + "]服务费");

                                                            // The service term ends one year from today,
                                                            // formatted as yyyy/MM/dd followed by a suffix;
                                                            // GregorianCalendar clamps Feb 29 to Feb 28 when the
                                                            // next year is not a leap year.
                                                            Date date = new Date();
                                                            Calendar calendar = new GregorianCalendar();
                                                            calendar.setTime(date);
                                                            calendar.add(Calendar.YEAR, 1);
                                                            date = calendar.getTime();
                                                            bundle.putString("term", new SimpleDateFormat("yyyy/MM/dd").format(date)+"止");

                                                            bundle.putString("remark", "签约后不可取消");

                                                            // The row position travels through the order screen
                                                            // so the result can be matched back to the adviser;
                                                            // onActivityResult reads it from the returned
                                                            // intent.
                                                            bundle.putInt("requestNamePosition", position);

                                                            intent.putExtras(bundle);
                                                            startActivityForResult(intent, REQUEST_CODE_PAY);

                                                            dialog.dismiss();
                                                        }
                                                    });

                                                    dialog.show();
                                                break;
                                        }
                                    }
                                }

                                @Override
                                public void onItemClick(View v, int position) {
                                    MyLog.d(TAG, "v:" + v.getId() + "," + "position:" + position);

                                    Intent intent = new Intent(SearchTeacherActivity.this, TeacherDetailActivity.class);

                                    Bundle bundle = new Bundle();
                                    // The detail screen needs only the adviser id.
                                    bundle.putLong("id", adviserDetailList.get(position).getId());

                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                }
                            });

                            // The first page always moves the counter forward, even when it
                            // returned no rows.
                            page++;

                            swipeRefreshLayout.setRefreshing(false);
                        } else {
                            // On a later page, an empty result shows a toast and leaves page
                            // unchanged, so the next foot refresh requests the same page again.
                            if (list == null || list.size() == 0) {
                                ViewUtil.showToast(R.string.no_data);
                            } else {
                                adviserDetailList.addAll(list);
                                adviserAdapter.notifyDataSetChanged();

                                page++;
                            }

                            swipeRefreshLayout.setLoadMore(false);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Runs after every success callback, whatever the code and even after a parse
                // error, so both refresh indicators and the progress dialog are always cleared.
                swipeRefreshLayout.setRefreshing(false);
                swipeRefreshLayout.setLoadMore(false);
                dissmissProgress();
            }

            @Override
            public void onFaile(String error) {
                super.onFaile(error);
                // On a network failure, the list and the page number stay as they were; only the
                // indicators and the dialog are cleared.
                swipeRefreshLayout.setRefreshing(false);
                swipeRefreshLayout.setLoadMore(false);
                dissmissProgress();
            }
        });
    }

    /**
     * Follows an adviser by POSTing to a path that carries the token and the adviser id, with no
     * body. The position is captured at click time and is used to flip the local flag to 1 when
     * the server replies with code 0.
     */
    private void loadAttentionByNet(final int position, long investOwnerId) {
        showProgressDialog();

        StringBuffer sb = new StringBuffer();
        sb.append("http://www.api-host.example:8902/beauty/investAdviser/attention").append("/").append(UserSP.getInstance().getToken(this)).append("/").append(investOwnerId);

        NetUtil.getInstance().sendPost(SearchTeacherActivity.this, sb.toString(), new HttpResponseHandlerImpl() {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                try {
                    if (response.getInt("code") == 0) {
                        // Only the local copy changes and the row is redrawn; the list is not
                        // reloaded.
                        adviserDetailList.get(position).setIs_attention((Integer) 1);
                        adviserAdapter.notifyDataSetChanged();

                        ViewUtil.showToast("关注成功");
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

    /**
     * Mirrors loadAttentionByNet against the unfollow path, setting the local flag back to 0 on
     * code 0.
     */
    private void loadUnAttentionByNet(final int position, long investOwnerId) {
        showProgressDialog();

        StringBuffer sb = new StringBuffer();
        sb.append("http://www.api-host.example:8902/beauty/investAdviser/unAttention").append("/").append(UserSP.getInstance().getToken(this)).append("/").append(investOwnerId);

        NetUtil.getInstance().sendPost(SearchTeacherActivity.this, sb.toString(), new HttpResponseHandlerImpl() {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                try {
                    if (response.getInt("code") == 0) {
                        adviserDetailList.get(position).setIs_attention((Integer) 0);
                        adviserAdapter.notifyDataSetChanged();

                        ViewUtil.showToast("取消关注成功");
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or other results are ignored; on OK, the returned intent must carry extras
        // holding the row position.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_PAY:
                    int position = data.getExtras().getInt("requestNamePosition");
                    // Marks the row as signed, so a later tap on sign opens chat instead of the
                    // signing prompt.
                    adviserDetailList.get(position).setIs_signed((Integer) 1);
                    adviserAdapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    }
}
