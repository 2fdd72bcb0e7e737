/*
 * Shows one live room: the room id comes from the launching intent into a static field, the room
 * details are fetched, and only a successful details response loads the first page of messages
 * into the list. Pull-down reloads page 1 and pull-up appends the page held in the shared page
 * counter. A registered broadcast receiver reloads page 1 when a new-message broadcast carries
 * this room's id. A praise tap toggles the message's liked state on the server and then mirrors
 * the change in the local list; a details response with code 100 closes the screen.
 */
package com.talvalio.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.android.longzhiye.lib.activity.BaseActivity;
import com.android.longzhiye.lib.net.NetUtil;
import com.android.longzhiye.lib.pulltorefreshview.MyOnRefreshListener;
import com.android.longzhiye.lib.pulltorefreshview.MySwipeRefreshLayout;
import com.android.longzhiye.lib.util.Constant;
import com.android.longzhiye.lib.util.JSONUtil;
import com.android.longzhiye.lib.util.ValidateUtil;
import com.android.longzhiye.lib.view.imageview.MyImageView;
import com.android.longzhiye.lib.view.recyclerview.FullyLinearLayoutManager;
import com.talvalio.R;
import com.talvalio.adapter.InvestmentDetailAdapter;
import com.talvalio.entity.LivingDetail;
import com.talvalio.entity.LivingList;
import com.talvalio.net.HttpResponseHandlerImpl;
import com.talvalio.sharedpreferences.UserSP;
import com.talvalio.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 直播间
 */
public class InvestmentDetailActivity extends BaseActivity {

    /**
     * Intent extra key read with getLong in initData, so the caller must put the id as a long; a
     * missing key yields 0.
     */
    public static final String REQUEST_NAME_LIVING_ID = "livingId";
    public static final String REQUEST_NAME_LIVING_NAME = "livingName";

    /**
     * Action the receiver listens for; the broadcast must carry a long extra under
     * BROADCAST_ACTION_NAME_SENDER_ID equal to the open room's id to trigger a reload.
     */
    public static final String NEW_LIVE_BROADCAST_ACTION = "com.talvalio.activity.new.live";
    public static final String BROADCAST_ACTION_NAME_SENDER_ID = "senderId";

    private MySwipeRefreshLayout srl;
    private MyImageView ivCover;
    private TextView tvTitle;
    private TextView tvContent;

    private RecyclerView rv;
    private InvestmentDetailAdapter investmentDetailAdapter;

    /**
     * Next page number to request: loadFirst sets it to 1, and it is incremented after page 1
     * loads or after a later page returns rows.
     */
    private Integer page;//分页页数
    /**
     * Stays null until page 1 arrives; loadNext uses the null check to refuse paging before the
     * first load.
     */
    private List<LivingList> livingListList;//直播消息集合

    private LivingDetail livingDetail;//直播间详情

    private BroadcastReceiver mBroadcastReceiver;

    /**
     * Static so the inner receiver can compare incoming ids with it; it is set in initData and
     * reset to null in onDestroy, after which no broadcast id matches.
     */
    public static Long liveId;//直播间id

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_investment_detail);

        initView();
        initListener();
        // initData has to run before livingDetailByNet, because that request sends liveId.
        initData();

        livingDetailByNet();//请求网络获取直播间详情

        // Registered last, so broadcasts sent before this point are not received; onDestroy
        // unregisters the same receiver.
        initBR();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        liveId = null;

        unregisterReceiver(mBroadcastReceiver);
    }

    /**
     * 初始化视图控件
     */
    private void initView() {
        srl = (MySwipeRefreshLayout) findViewById(R.id.srl);
        ivCover = (MyImageView) findViewById(R.id.iv_cover);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvContent = (TextView) findViewById(R.id.tv_content);
        rv = (RecyclerView) findViewById(R.id.rv);

        findViewById(R.id.titlebar_btn_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        rv.setLayoutManager(new FullyLinearLayoutManager(this));
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Requires the intent to have extras; the id is unboxed from getLong into the static Long.
        liveId = getIntent().getExtras().getLong(REQUEST_NAME_LIVING_ID);
    }

    /**
     * 初始化监听器
     */
    private void initListener() {
        // Head refresh restarts at page 1 and foot refresh appends the page held in page.
        srl.setMyOnRefreshListener(new MyOnRefreshListener() {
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

    private void initBR() {
        mBroadcastReceiver = new LiveBroadcastReceiver();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(NEW_LIVE_BROADCAST_ACTION);
        registerReceiver(mBroadcastReceiver, intentFilter);
    }

    /**
     * 加载首页数据
     */
    private void loadFirst() {
        page = 1;
        livingByNet();
    }

    /**
     * 加载下一页数据
     */
    private void loadNext() {
        // Pull-up before any page has loaded only clears the load-more indicator and sends no
        // request.
        if (livingListList == null) {
            srl.setLoadMore(false);
            return;
        }
        livingByNet();
    }

    /**
     * 请求网络直播间详情
     */
    private void livingDetailByNet() {
        JSONObject params = new JSONObject();
        try {
            params.put("token", UserSP.getInstance().getToken(this));
            params.put("live_id", liveId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Posts the token and live_id; code 0 fills the header and then loads messages, code 100
        // finishes the activity, and any other code changes nothing.
        NetUtil.getInstance().sendPost(this, "http://www.server.example:8902/beauty/investAdviser/livingDetail", params, new HttpResponseHandlerImpl() {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                try {
                    if (response.getInt("code") == 0) {
                        // Kept in a field so every later page-1 load can hand the teacher avatar
                        // to the new adapter.
                        livingDetail = (LivingDetail) JSONUtil.jsonToBean(response.getJSONObject("data").toString(), LivingDetail.class);

                        if (ValidateUtil.strNotNull(livingDetail.getTeacher_name())) {
                            ((TextView) InvestmentDetailActivity.this.findViewById(R.id.titlebar_text_title)).setText(livingDetail.getTeacher_name());
                        }

                        if (ValidateUtil.strNotNull(livingDetail.getTeacher_avatar())) {
                            MyImageView ivTeacherAvatar = (MyImageView) InvestmentDetailActivity.this.findViewById(R.id.iv_teacher_avatar);
                            // The avatar view is made circular before the image is loaded into it.
                            ivTeacherAvatar.setCircular().build();
                            NetUtil.getInstance().loadImage(livingDetail.getTeacher_avatar(), ivTeacherAvatar);
                        }

                        if (ValidateUtil.strNotNull(livingDetail.getCover())) {
                            NetUtil.getInstance().loadImage(livingDetail.getCover(), ivCover);
                        }

                        // Title and content fall back to empty text, so fields from an earlier
                        // response are cleared too.
                        if (ValidateUtil.strNotNull(livingDetail.getTitle())) {
                            tvTitle.setText(livingDetail.getTitle());
                        } else {
                            tvTitle.setText("");
                        }

                        if (ValidateUtil.strNotNull(livingDetail.getContent())) {
                            tvContent.setText(livingDetail.getContent());
                        } else {
                            tvContent.setText("");
                        }

                        // Messages are requested only after the details arrive, which ensures
                        // livingDetail is set when the adapter is built.
                        loadFirst();
                    } else if (response.getInt("code") == 100) {
                        InvestmentDetailActivity.this.finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 请求网络直播间消息
     */
    private void livingByNet() {
        // The dialog is dismissed on every outcome: any success code, a JSONException or a failure
        // callback.
        showProgressDialog();
        JSONObject params = new JSONObject();
        try {
            params.put("live_id", liveId);
            params.put("token", UserSP.getInstance().getToken(this));
            // page is never null here, because loadFirst sets it and loadNext only runs once page
            // 1 has loaded.
            params.put("page", page);
            params.put("page_size", Constant.PAGESIZE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetUtil.getInstance().sendPost(this, "http://www.server.example:8902/beauty/investAdviser/livingList", params, new HttpResponseHandlerImpl() {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);

                try {
                    if (response.getInt("code") == 0) {
                        List<LivingList> livingListListNew = (List<LivingList>) JSONUtil.jsonToBeanList(response.getJSONArray("data").toString(), LivingList.class);
                        // Page 1 replaces the list and builds a fresh adapter, so a refresh drops
                        // pages appended earlier.
                        if (page == 1) {
                            livingListList = livingListListNew;
                            investmentDetailAdapter = new InvestmentDetailAdapter(InvestmentDetailActivity.this, livingListList, livingDetail == null ? null : livingDetail.getTeacher_avatar());
                            rv.setAdapter(investmentDetailAdapter);

                            investmentDetailAdapter.setMyOnPraiseClickListener(new InvestmentDetailAdapter.MyOnPraiseClickListener() {
                                @Override
                                public void onPraise(int position) {
                                    InvestmentDetailActivity.this.pariseLiveMessage(position);
                                }

                                @Override
                                public void onViewImage(int position) {
                                    // The zoom screen gets a one-element list holding the tapped
                                    // message's cover URL.
                                    ArrayList<String> temp = new ArrayList<String>();
                                    temp.add(livingListList.get(position).getCover());
                                    Intent intent = new Intent(InvestmentDetailActivity.this, ZoomImageActivity.class);
                                    intent.putStringArrayListExtra("urls", temp);
                                    startActivity(intent);
                                }
                            });

                            // For example, once page 1 loads the counter becomes 2, so the next
                            // pull-up requests page 2.
                            page++;
                            srl.setRefreshing(false);
                        } else {//不是第一页
                            // An empty later page shows a toast and leaves page unchanged, so the
                            // next pull-up asks for the same page again.
                            if (livingListListNew == null || livingListListNew.size() == 0) {//没有数据了
                                ViewUtil.showToast(R.string.no_data);
                            } else {//有新数据
                                livingListList.addAll(livingListListNew);
                                investmentDetailAdapter.notifyDataSetChanged();

                                page++;
                            }
                            srl.setLoadMore(false);
                        }
                    }
                    // Runs for every response code, so the indicators are also reset when the
                    // server returns a non-zero code.
                    dissmissProgress();
                    srl.setRefreshing(false);
                    srl.setLoadMore(false);
                } catch (JSONException e) {
                    e.printStackTrace();
                    dissmissProgress();
                    srl.setRefreshing(false);
                    srl.setLoadMore(false);
                }
            }

            @Override
            public void onFaile(String error) {
                super.onFaile(error);
                dissmissProgress();
                srl.setRefreshing(false);
                srl.setLoadMore(false);
            }
        });
    }

    /**
     * 点赞直播间消息
     */
    private void pariseLiveMessage(final int position) {
        showProgressDialog();
        StringBuilder sb = new StringBuilder();
        // The token and the message id go in the URL path as base/token/id, and no body is sent.
        sb.append("http://www.server.example:8902/beauty/investAdviser/pariseLiveMessage").append("/").append(UserSP.getInstance().getToken(this)).append("/").append(livingListList.get(position).getId());
        NetUtil.getInstance().sendPost(this, sb.toString(), new HttpResponseHandlerImpl() {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);

                try {
                    if (response.getInt("code") == 0) {
                        // Toggles the local state: is_praise 1 with praise_num 5 becomes 0 with 4,
                        // and a null or 0 becomes 1 with 6.
                        if (livingListList.get(position).getIs_praise() != null && livingListList.get(position).getIs_praise() == 1) {//取消点赞
                            livingListList.get(position).setIs_praise(0);
                            livingListList.get(position).setPraise_num(livingListList.get(position).getPraise_num() - 1L);
                        } else {//点赞
                            livingListList.get(position).setIs_praise(1);
                            livingListList.get(position).setPraise_num(livingListList.get(position).getPraise_num() + 1L);
                        }

                        // The whole list is redrawn, which also updates the counter of the tapped
                        // row.
                        investmentDetailAdapter.notifyDataSetChanged();
                    }
                    dissmissProgress();
                } catch (JSONException e) {
                    e.printStackTrace();
                    dissmissProgress();
                }
            }

            @Override
            public void onFaile(String error) {
                super.onFaile(error);
                dissmissProgress();
            }
        });
    }

    /**
     * 接收直播消息广播
     */
    public class LiveBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                // getLong yields 0 when the extra is absent; the boxed value is compared with
                // equals, so a null liveId never matches.
                Long temp = intent.getExtras().getLong(BROADCAST_ACTION_NAME_SENDER_ID);

                if (temp.equals(liveId)) {
                    loadFirst();
                }
            }
        }
    }
}
