/*
 * Lists the user's signed teachers page by page from the signTeacher endpoint and lets each row be
 * opened, renewed, deleted or rated. Paging works as in the other list screens: loadFirst resets
 * page to 1, loadNext reuses it, and only a successful non-empty reply advances it, with page 1
 * rebuilding the adapter and later pages appending. Renewal first asks investSignAbout for the
 * sign limit and the last date, computes the new end date and opens order confirmation with
 * request code 1. A RESULT_OK return for that code reloads from page 1 through onActivityResult.
 * Deletion posts the order number and removes the captured row on success.
 */
package com.talvalio.fragment;

import android.app.Activity;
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
import com.android.longzhiye.lib.util.DateUtil;
import com.android.longzhiye.lib.util.JSONUtil;
import com.talvalio.R;
import com.talvalio.activity.ConfirmOrderActivity;
import com.talvalio.activity.MyOrderSignActivity;
import com.talvalio.activity.TeacherCommentActivity;
import com.talvalio.adapter.SignAdapter;
import com.talvalio.entity.SignEntity;
import com.talvalio.net.HttpResponseHandlerImpl;
import com.talvalio.sharedpreferences.UserSP;
import com.talvalio.util.ViewUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: SignFragment
 * @Description: 签约老师
 */
public class SignFragment extends BaseFragment {
    private MySwipeRefreshLayout refreshLv;
    private ListView lv;
    private LinearLayout ll_no_data;


    private SignAdapter signAdapter = null;
    /**
     * Replaced by each first-page reply and extended by later pages; all row handlers index into
     * it.
     */
    List<SignEntity> signEntityList = new ArrayList<SignEntity>();

    /**
     * Page the next signTeacher request asks for.
     */
    private int page = 1;
    private int page_size = 10;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.common_pulltorefrsh_listview, null);

        refreshLv = (MySwipeRefreshLayout)view. findViewById(R.id.refreshLv);
        lv = (ListView)view. findViewById(R.id.lv);
        ll_no_data = (LinearLayout) view.findViewById(R.id.ll_no_data);
        ll_no_data.setVisibility(View.GONE);
        // The first page is requested right away.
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
                // Load-more is cleared immediately, before the reply comes back.
                loadNext();
                refreshLv.setLoadMore(false);
            }
        });

    }
    /** 加载最初始页面
     */
    private void loadFirst() {
        // A page of 1 sends the reply into the rebuild branch.
        page = 1;
        signTeacher();
    }

    /** 下一页
     */
    private void loadNext() {
        signTeacher();
    }

    /**
     * 签约老师列表
     */
    private void signTeacher() {
        showProgressDialog();
        JSONObject jsonObjectParameter = new JSONObject();

        try {
            jsonObjectParameter.put("page", page);
            jsonObjectParameter.put("page_size", page_size);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        // The token is the last path segment, and the body holds page and page_size.
        NetUtil.getInstance().sendPost(getActivity(),"http://api.example:8902/beauty/user/signTeacher/"+UserSP.getInstance().getToken(getActivity()),jsonObjectParameter,new HttpResponseHandlerImpl(){
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                // optString reads a numeric 0 as "0" as well; any other code goes to the else
                // branch, which only stops the pull-down spinner.
                if (response.optString("code").equals("0")) {
                    List<SignEntity> signList = (List) JSONUtil.jsonToBeanList(response.optJSONArray("data").toString(), SignEntity.class);


                    if (page == 1) {
                        signEntityList = signList;

                        // The same list object goes to the field and to the adapter; the third
                        // argument is 1 here, where the school/monthly screen passes 2.
                        signAdapter = new SignAdapter(getActivity(), signEntityList,1);
                        lv.setAdapter(signAdapter);

                        signAdapter.setOnItemClickListener(new SignAdapter.OnItemClickListener() {

                            @Override
                            public void renew(int postion) {
                                // Renewal needs server data first, so it goes through
                                // investSignAbout instead of opening the order screen directly.
                                investSignAbout(postion);

                            }
                            @Override
                            public void del(int postion) {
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
                                // Every row opens the same sign order detail, keyed by order
                                // number.
                                Intent intent = new Intent(getActivity(),
                                        MyOrderSignActivity.class);
                                intent.putExtra("orderNo",signEntityList.get(position).order_no);
                                startActivity(intent);

                            }
                        });
                        refreshLv.setRefreshing(false);
                        // page goes from 1 to 2, so the next pull-up asks for the second page.
                        page++;
                    } else {
                        // An empty later page keeps page as it is, so the next pull-up repeats the
                        // same request.
                        if (signList == null || signList.size() == 0) {
                            ViewUtil.showToast(R.string.no_data);
                        } else {
                            signEntityList.addAll(signList);
                            signAdapter.notifyDataSetChanged();
                            page++;
                        }
                        refreshLv.setLoadMore(false);
                    }
                } else {
                    refreshLv.setRefreshing(false);
                }
                // Runs for every reply, whether or not the code is zero.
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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a RESULT_OK return triggers a reload; other results and other request codes are
        // ignored.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1:
                    // Request code 1 is the one investSignAbout uses to open ConfirmOrderActivity;
                    // this refetches the list from page 1.
                    loadFirst();
                    break;
                default:
                    break;
            }
        }
    }

    /** 删除订单
     */
    private void delMallProduct(final int postion,String orderNo, int category) {
        // Captured before sending, so the reply removes this exact object even if positions have
        // shifted.
        final SignEntity entity = signEntityList.get(postion);
        JSONObject jsonObjectParameter = new JSONObject();

        try {
            jsonObjectParameter.put("order_no", orderNo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The category goes after the token in the path, and order_no goes in the body.
        NetUtil.getInstance().sendPost(getActivity(),"http://api.example:8902/beauty/user/delMallProduct/"+ UserSP.getInstance().getToken(getActivity())+"/"+category,jsonObjectParameter,new HttpResponseHandlerImpl(){
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                if (response.optString("code").equals("0")) {
                    ViewUtil.showToast("删除订单成功");
                    // Removal is local and happens only on code 0; failures leave the row in
                    // place.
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


    /**功能描述：续签签约服务
     */
    private void investSignAbout(final int postion) {

        // The teacher id is appended after the token, and this call sends no JSON body.
        NetUtil.getInstance().sendPost(getActivity(), "http://api.example:8902/beauty/investAdviser/investSignAbout/"+ UserSP.getInstance().getToken(getActivity())+"/"+signEntityList.get(postion).teacher_id, new HttpResponseHandlerImpl() {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                // Any non-zero code silently abandons the renewal.
                if (!response.optString("code").equals("0")) {
                    return;
                }
                // optInt gives 0 when sign_limit is absent, which makes the new end date equal to
                // the last date.
                int signLimit=response.optInt("sign_limit");
                String lastDate=response.optString("last_date");
                Intent intent = new Intent(getActivity(), ConfirmOrderActivity.class);

                Bundle bundle = new Bundle();
                bundle.putInt("category", 2);
                // Unlike the school/monthly renewal, product_id here is the teacher id, not the
                // row id.
                bundle.putLong("product_id", signEntityList.get(postion).teacher_id);
                bundle.putDouble("money", signEntityList.get(postion).money);
                bundle.putString("name", "签约[" + signEntityList.get(postion).teacher_name + "]服务费");
                // The end date is last_date moved forward by sign_limit whole years; for example,
                // a sign_limit of 2 keeps the month and day and adds two to the year, and Calendar
                // clamps a 29 February start to 28 February in a non-leap target year.
                Date date=DateUtil.StrToDate1(lastDate);
                Calendar gc = new GregorianCalendar();
                gc.setTime(date);
                gc.add(Calendar.YEAR, signLimit);
                date=gc.getTime();
                SimpleDateFormat date1 = new SimpleDateFormat("yyyy/MM/dd");
                // Formatted as year/month/day with 止 appended, in place of the fixed one-year term
                // used by the school/monthly renewal.
                bundle.putString("term", date1.format(date)+"止");
                bundle.putString("remark", "签约后不可取消");
                // Marks the confirmation as a renewal of the sign service.
                bundle.putInt("requestNamePosition", 1);//续签签约服务

                intent.putExtras(bundle);

                // Request code 1 is handled in onActivityResult, which reloads the list on
                // RESULT_OK.
                startActivityForResult(intent, 1);
            }
            @Override
            public void onFaile(String error) {
                super.onFaile(error);

            }
        });
    }


}
