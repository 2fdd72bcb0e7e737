/*
 * Shows the signed-in user's collected courses in a pull-to-refresh grid, fetched page by page
 * with the stored token appended to the request path. A pull-down resets the page counter, then
 * replaces both the list and the adapter. A pull-up requests the next page and appends it to the
 * same list. Tapping a course shows a notice dialog, opens the detail screen, sends the user to
 * login, or offers a purchase that starts the order screen for a result. That result sets
 * can_study on the cached items, so the grid shows the new access without another fetch.
 */
package com.talvalio.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.android.longzhiye.lib.fragment.BaseFragment;
import com.android.longzhiye.lib.net.NetUtil;
import com.android.longzhiye.lib.pulltorefreshview.MyOnRefreshListener;
import com.android.longzhiye.lib.pulltorefreshview.MySwipeRefreshLayout;
import com.android.longzhiye.lib.util.JSONUtil;
import com.android.longzhiye.lib.util.ValidateUtil;
import com.android.longzhiye.lib.view.MyGridView;
import com.android.longzhiye.lib.view.dialog.CustomDialog;
import com.talvalio.R;
import com.talvalio.activity.ConfirmOrderActivity;
import com.talvalio.activity.InfoDetailActivity;
import com.talvalio.activity.LoginActivity;
import com.talvalio.adapter.SchoolSectionAdapter;
import com.talvalio.entity.SchoolSectionEntity;
import com.talvalio.net.HttpResponseHandlerImpl;
import com.talvalio.sharedpreferences.UserSP;
import com.talvalio.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @explain 我的课程--收藏的课程
 */
public class CourseFragment extends BaseFragment {
    /**
     * Backing list for the grid. A first-page response replaces it and builds a new adapter on it.
     * Later pages append to it, and the adapter shows those rows because it holds this same list
     * object.
     */
    private List<SchoolSectionEntity> lists = new ArrayList<SchoolSectionEntity>();
    private MyGridView school_mygv;
    private MySwipeRefreshLayout refreshLv;
    /**
     * Next page to request, starting at 1. It only advances after a response with code "0". On
     * later pages it also needs at least one row, so an empty or failed pull-up asks for the same
     * page again.
     */
    private int page = 1;
    /**
     * Row count sent as page_size with every request.
     */
    private int page_size = 10;
    /**
     * Rebuilt on every first-page response and reused for appends and for the can_study updates in
     * onActivityResult.
     */
    private SchoolSectionAdapter adapter;
    private LinearLayout ll_no_data;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.common_pulltorefrsh_girdview, null);
        // Views are bound before the first load starts, because the response handler writes to the
        // grid, the empty-state layout and the refresh layout.
        initView(view);
        return view;
    }

    private void initView(View view) {
        refreshLv = (MySwipeRefreshLayout) view.findViewById(R.id.refreshLv);
        ll_no_data = (LinearLayout) view.findViewById(R.id.ll_no_data);
        school_mygv = (MyGridView) view.findViewById(R.id.gv);
        loadfrist();
        initListener();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * 第一次获取数据
     */
    private void loadfrist() {
        // Setting page to 1 makes the response handler replace the list and adapter instead of
        // appending.
        page = 1;
        getCourseList();
    }

    /**
     * 加载下一页
     */
    private void loadnext() {
        // The page is not changed here. The handler already moved it past the last page that came
        // back with rows.
        getCourseList();
    }

    private void initListener() {
        refreshLv.setMyOnRefreshListener(new MyOnRefreshListener() {
            @Override
            public void onHeadRefresh() {
                //下拉刷新
                loadfrist();
            }

            @Override
            public void onFootRefresh() {
                loadnext();
            }
        });
        school_mygv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // A fresh dialog is made on every tap. It is only configured and shown for the
                // notice and purchase cases; for direct navigation it stays unused.
                final CustomDialog customDialog=new CustomDialog(getActivity());
                // An is_end of 0 stops the tap for every type: it shows a one-button notice and
                // returns before the type switch.
                if(lists.get(position).is_end==0){
                    customDialog.setTitle("通知");
                    customDialog.setContextText("亲，宝宝正在努力施工中，敬请期待哦");
                    customDialog.setLeftButton(R.string.konw,new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            customDialog.dismiss();
                        }
                    });
                    customDialog.show();
                    return;
                }

                // type selects the access rule. Types 1 to 3 need only a login token. Type 4 needs
                // can_study, otherwise it offers a VIP recharge. Type 5 needs can_study and then a
                // token, otherwise it offers a coin payment. Any other type value matches no case,
                // so the tap does nothing.
                switch (lists.get(position).type){
                    case 1:
                    case 2:
                    case 3:
                       //1. 若未登录，跳转登录页面  2. 若已登录，直接跳详情页
                        if(ValidateUtil.strIsNull(UserSP.getInstance().getToken(getActivity()))){
                            startActivity(new Intent(getActivity(), LoginActivity.class));
                        }else {
                            Intent intent=new Intent(getActivity(), InfoDetailActivity.class);
                            // The detail screen gets the course id and cover image as courseId and
                            // courseImg. Cases 4 and 5 send the same two extras.
                            intent.putExtra("courseId",lists.get(position).id);
                            intent.putExtra("courseImg",lists.get(position).cover_img);
                            startActivity(intent);
                        }
                        break;
                    case 4:
                    //1 、已充值即可学习   2、未充值-->充值会员
                        if(lists.get(position).can_study==1){
                            Intent intent=new Intent(getActivity(),InfoDetailActivity.class);
                            intent.putExtra("courseId",lists.get(position).id);
                            intent.putExtra("courseImg",lists.get(position).cover_img);
                            startActivity(intent);
                        }else {
                            customDialog.setTitle("通知");
                            customDialog.setContextText("此课程为VIP专享课程,充值会员即可免费观看,请问是否继续?");
                            customDialog.setLeftButton(R.string.think, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    customDialog.dismiss();
                                }
                            });
                            customDialog.setRightButton(R.string.recharge, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    customDialog.dismiss();
                                    Intent intent=new Intent(getActivity(), ConfirmOrderActivity.class);
                                    Bundle bundle=new Bundle();
                                    // Order extras: category 4, the course id as product_id and
                                    // coin as money. term falls back to a fixed label when
                                    // end_date is null. requestNamePosition carries the tapped
                                    // index.
                                    bundle.putInt("category",4);
                                    bundle.putLong("product_id",lists.get(position).id);
                                    bundle.putDouble("money",lists.get(position).coin);
                                    bundle.putString("name","充值VIP会员");
                                    if(lists.get(position).end_date==null){
                                        bundle.putString("term","长期有效");
                                    }else {
                                        bundle.putString("term",lists.get(position).end_date);
                                    }
                                    bundle.putString("remark","充值后不可取消");
                                    bundle.putInt("requestNamePosition",position);
                                    intent.putExtras(bundle);
                                    // Request code 1 makes onActivityResult set can_study on every
                                    // loaded item, not just the tapped one.
                                    startActivityForResult(intent,1);
                                }
                            });
                            customDialog.show();
                        }
                        break;
                    case 5:
                        // Type 5 tests purchase state before login. A logged-out user with
                        // can_study 1 therefore lands on the login screen, not the payment prompt.
                        if(lists.get(position).can_study==1){
                            if(ValidateUtil.strIsNull(UserSP.getInstance().getToken(getActivity()))){
                                startActivity(new Intent(getActivity(), LoginActivity.class));
                            }else {
                                Intent intent=new Intent(getActivity(), InfoDetailActivity.class);
                                intent.putExtra("courseId",lists.get(position).id);
                                intent.putExtra("courseImg",lists.get(position).cover_img);
                                startActivity(intent);
                            }
                        }else {
                            customDialog.setTitle("通知");
                            customDialog.setContextText("观看该课程需要支付" + lists.get(position).coin + "金币,请问是否继续?");
                            customDialog.setLeftButton(R.string.think, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    customDialog.dismiss();
                                }
                            });
                            customDialog.setRightButton(R.string.lock, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    customDialog.dismiss();
                                    Intent intent=new Intent(getActivity(), ConfirmOrderActivity.class);
                                    Bundle bundle=new Bundle();
                                    bundle.putInt("category",4);
                                    bundle.putLong("product_id",lists.get(position).id);
                                    bundle.putDouble("money",lists.get(position).coin);
                                    bundle.putString("name","支付课程");
                                    bundle.putString("remark","支付后不可取消");
                                    if(lists.get(position).end_date==null){
                                        bundle.putString("term","长期有效");
                                    }else {
                                        bundle.putString("term",lists.get(position).end_date);
                                    }
                                    bundle.putInt("requestNamePosition",position);
                                    // This bundle uses the same keys as the type-4 recharge,
                                    // except for the extra pay value of 5 and a different name
                                    // string.
                                    bundle.putInt("pay",5);
                                    intent.putExtras(bundle);
                                    // Request code 2 makes onActivityResult unlock only the item
                                    // whose index comes back as requestNamePosition.
                                    startActivityForResult(intent,2);
                                }
                            });
                            customDialog.show();
                        }
                        break;
                }

            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, such as a back press, leaves the list untouched.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 1:
                for (int i=0;i<lists.size();i++){
                    lists.get(i).can_study=1;
                }
                adapter.notifyDataSetChanged();
                break;
            case 2:
                // The index is read from the result intent, not from this fragment. The tapped
                // position only arrives here if the order screen puts requestNamePosition in its
                // result.
                int requestPosition=data.getExtras().getInt("requestNamePosition");
                lists.get(requestPosition).can_study=1;
                adapter.notifyDataSetChanged();
                break;
        }
    }

    /**
     * 获取收藏的课程列表
     */
    private void getCourseList() {
        // The progress dialog is closed in both onSuccess and onFaile.
        showProgressDialog();
        JSONObject params = new JSONObject();
        try {
            params.put("page", page);
            params.put("page_size", page_size);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The token goes in the URL path, while page and page_size go in the JSON body.
        NetUtil.getInstance().sendPost(getActivity(), "http://www.server.example:8902/beauty/user/courseCollectionList/" + UserSP.getInstance().getToken(getActivity()), params, new HttpResponseHandlerImpl() {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                dissmissProgress();
                // optString turns a numeric code into text, so both 0 and "0" pass this test.
                if (response.optString("code").equals("0")) {
                    List<SchoolSectionEntity> data = (List) JSONUtil.jsonToBeanList(response.optJSONArray("data").toString(), SchoolSectionEntity.class);
                    // A first page always replaces the list and always advances page, even with no
                    // rows. An empty first page shows the empty view, and the next pull-up asks
                    // for page 2.
                    if (page == 1) {
                        lists = data != null ? data : new ArrayList<SchoolSectionEntity>();
                        adapter = new SchoolSectionAdapter(getActivity(), lists);
                        school_mygv.setAdapter(adapter);
                        ll_no_data.setVisibility(lists.isEmpty() ? View.VISIBLE : View.GONE);
                        refreshLv.setRefreshing(false);
                        page++;
                    } else {
                        // A later page only appends when rows came back. An empty one shows a
                        // toast and the empty view, keeps the existing rows, and leaves page
                        // unchanged.
                        if (data != null && data.size() != 0) {
                            lists.addAll(data);
                            adapter.notifyDataSetChanged();
                            ll_no_data.setVisibility(View.GONE);
                            page++;
                        } else {
                            ViewUtil.showToast(R.string.no_data);
                            ll_no_data.setVisibility(View.VISIBLE);
                        }
                        // Only the load-more indicator stops here; the pull-down indicator is
                        // stopped in the first-page branch.
                        refreshLv.setLoadMore(false);
                    }
                } else {
                    // Any code other than "0" stops both indicators and leaves the list and page
                    // as they were.
                    refreshLv.setRefreshing(false);
                    refreshLv.setLoadMore(false);
                }
            }

            @Override
            public void onFaile(String error) {
                super.onFaile(error);
                dissmissProgress();
                refreshLv.setRefreshing(false);
                refreshLv.setLoadMore(false);
            }
        });
    }
}
