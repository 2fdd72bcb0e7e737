/*
 * Shows the signed-in user's school and monthly orders as a pull-to-refresh list, fetched page by
 * page from the infoInvest endpoint. Opening the view and pulling down both go through loadFirst,
 * which resets the page to 1. Pulling up goes through loadNext, which reuses the current page
 * counter, and both end in infoInvest. The first page replaces the list and builds the adapter and
 * click handlers, later pages are appended to that same list, and page advances only after a
 * successful, non-empty reply. Row buttons either start a renewal order, delete the order through
 * delMallProduct, or open teacher comments.
 */
package com.talvalio.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.longzhiye.lib.fragment.BaseFragment;
import com.android.longzhiye.lib.net.NetUtil;
import com.android.longzhiye.lib.pulltorefreshview.MyOnRefreshListener;
import com.android.longzhiye.lib.pulltorefreshview.MySwipeRefreshLayout;
import com.android.longzhiye.lib.util.JSONUtil;
import com.talvalio.R;
import com.talvalio.activity.ConfirmOrderActivity;
import com.talvalio.activity.MyOrderMonthlyActivity;
import com.talvalio.activity.MyOrderSchoolActivity;
import com.talvalio.activity.TeacherCommentActivity;
import com.talvalio.adapter.SignAdapter;
import com.talvalio.entity.SignEntity;
import com.talvalio.net.HttpResponseHandlerImpl;
import com.talvalio.sharedpreferences.UserSP;
import com.talvalio.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: SchoolmonthlyFragment
 * @Description:  学校/月刊 订单列表
 */

public class SchoolmonthlyFragment extends BaseFragment {

    private MySwipeRefreshLayout refreshLv;
    private LinearLayout ll_no_data;

    private ListView lv;
    private SignAdapter signAdapter = null;
    /**
     * Replaced wholesale by the first-page reply and appended to by later pages; every click
     * handler reads its row from here by position.
     */
    List<SignEntity> signEntityList = new ArrayList<SignEntity>();

    /**
     * Number of the page the next request asks for; starts at 1 and is advanced only by a
     * successful reply.
     */
    private int page = 1;
    /**
     * Sent as page_size with every list request.
     */
    private int page_size = 10;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Layout shared with the other pull-to-refresh list screens; it supplies the refresh
        // layout, the no-data view and the list.
        View view = inflater.inflate(R.layout.common_pulltorefrsh_listview, null);

        refreshLv = (MySwipeRefreshLayout)view. findViewById(R.id.refreshLv);

        ll_no_data = (LinearLayout)view. findViewById(R.id.ll_no_data);
        ll_no_data.setVisibility(View.GONE);
        lv = (ListView)view. findViewById(R.id.lv);

        // The first-page request starts as soon as the views are found.
        loadFirst();
        initListener();

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }


    private void initListener() {
        //下拉和上滑刷新数据的监听
        refreshLv.setMyOnRefreshListener(new MyOnRefreshListener() {
            @Override
            public void onHeadRefresh() {
                loadFirst();
            }

            @Override
            public void onFootRefresh() {
                loadNext();
                refreshLv.setLoadMore(false);
            }
        });

    }
    /** 加载最初始页面
     */
    private void loadFirst() {
        // Resetting to 1 sends the reply into the replace-and-rebuild branch instead of the append
        // branch.
        page = 1;
        infoInvest();
    }

    /** 下一页
     */
    private void loadNext() {
        infoInvest();
    }



    /**
     * 学校/月刊订单列表
     */
    private void infoInvest() {
        // Dismissed again by dissmissProgress in both the success and the failure callback.
        showProgressDialog();
        JSONObject jsonObjectParameter = new JSONObject();

        // The catch only prints the stack trace, and the request is still sent.
        try {
            jsonObjectParameter.put("page", page);
            jsonObjectParameter.put("page_size", page_size);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        // The user's token is appended to the path; the JSON body carries only the paging values.
        NetUtil.getInstance().sendPost(getActivity(),"http://api.example:8902/beauty/user/infoInvest/"+ UserSP.getInstance().getToken(getActivity()),jsonObjectParameter,new HttpResponseHandlerImpl(){
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                // optString turns a numeric 0 into "0" too, so code is accepted as either a number
                // or a string; any other code skips straight to clearing the spinners.
                if (response.optString("code").equals("0")) {
                    List<SignEntity> signList = (List) JSONUtil.jsonToBeanList(response.optJSONArray("data").toString(), SignEntity.class);


                    // Example: after loadFirst, page is 1, so this branch runs and leaves page at
                    // 2; the next pull-up sends page 2 and lands in the else branch.
                    if (page == 1) {
                        signEntityList = signList;

                        // The field and the new adapter are given the same list object, and later
                        // pages are appended to that object.
                        signAdapter = new SignAdapter(getActivity(), signEntityList,2);
                        lv.setAdapter(signAdapter);


                        signAdapter.setOnItemClickListener(new SignAdapter.OnItemClickListener() {

                            @Override
                            public void renew(int postion) {

                                // Renewal opens order confirmation with category 2, the row's id
                                // as the product, its money as the price and a fixed one-year
                                // term, using request code 1.
                                Intent intent = new Intent(getActivity(), ConfirmOrderActivity.class);
                                Bundle bundle = new Bundle();

                                bundle.putInt("category", 2);
                                bundle.putLong("product_id", signEntityList.get(postion).id);
                                bundle.putDouble("money", signEntityList.get(postion).money);
                                bundle.putString("name", "签约[" + signEntityList.get(postion).teacher_name + "]服务费");
                                bundle.putString("term","一年");
                                bundle.putString("remark", "签约后不可取消");

                                intent.putExtras(bundle);

                                startActivityForResult(intent, 1);
                            }
                            @Override
                            public void del(int postion) {
                                // The row's order number and category are read now, before the
                                // delete request is sent.
                                delMallProduct(postion,signEntityList.get(postion).order_no,signEntityList.get(postion).category);
                            }

                            @Override
                            public void evaluate(int postion) {
                                Intent intent = new Intent(getActivity(),TeacherCommentActivity.class);
                                intent.putExtra("teacherId",signEntityList.get(postion).teacher_id);
                                startActivity(intent);
                            }
                        });
                        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view,
                                                    int position, long id) {
                                // An order_type of 1 opens the school order detail; every other
                                // value opens the monthly detail.
                                if (signEntityList.get(position).order_type == 1) {//学校
                                    Intent intent = new Intent(getActivity(),
                                            MyOrderSchoolActivity.class);
                                    intent.putExtra("order_type",signEntityList.get(position).order_type);
                                    intent.putExtra("orderNo",signEntityList.get(position).order_no);
                                    startActivity(intent);
                                }else{//月刊
                                    Intent intent = new Intent(getActivity(),
                                            MyOrderMonthlyActivity.class);
                                    intent.putExtra("order_type",signEntityList.get(position).order_type);
                                    intent.putExtra("orderNo",signEntityList.get(position).order_no);
                                    startActivity(intent);
                                }

                            }
                        });
                        refreshLv.setRefreshing(false);
                        // Only page 1 reaches this branch, so page becomes 2 here.
                        page++;
                    } else {
                        // An empty later page leaves page unchanged, so the next pull-up asks for
                        // the same page again.
                        if (signList == null || signList.size() == 0) {
                            ViewUtil.showToast(R.string.no_data);
                        } else {
                            signEntityList.addAll(signList);
                            signAdapter.notifyDataSetChanged();
                            page++;
                        }
                        refreshLv.setLoadMore(false);
                    }
                }
                // Runs after every reply, including non-zero codes, so the pull-down spinner is
                // always stopped.
                refreshLv.setRefreshing(false);
                dissmissProgress();
            }
            @Override
            public void onFaile(String error) {
                super.onFaile(error);
                refreshLv.setRefreshing(false);
                dissmissProgress();
            }
        });
    }


    /** 删除订单
     */
    private void delMallProduct(final int postion,String orderNo, int category) {
        // The row object is captured before the request, so the reply removes that exact entry
        // rather than whatever sits at postion by then.
        final SignEntity entity = signEntityList.get(postion);
        JSONObject jsonObjectParameter = new JSONObject();

        try {
            jsonObjectParameter.put("order_no", orderNo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The category is appended to the path after the token; order_no goes in the body.
        NetUtil.getInstance().sendPost(getActivity(),"http://api.example:8902/beauty/user/delMallProduct/"+ UserSP.getInstance().getToken(getActivity())+"/"+category,jsonObjectParameter,new HttpResponseHandlerImpl(){
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                if (response.optString("code").equals("0")) {
                    ViewUtil.showToast("删除订单成功");
                    // The row is removed only locally and only after a zero code; other codes and
                    // failures leave the list as it is.
                    signEntityList.remove(entity);
                    signAdapter.notifyDataSetChanged();
                }
            }
            @Override
            public void onFaile(String error) {
                super.onFaile(error);
            }
        });
    }



}
