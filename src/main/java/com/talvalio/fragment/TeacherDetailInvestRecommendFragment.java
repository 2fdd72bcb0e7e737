/*
 * Lists investment recommendations for one teacher as a paged RecyclerView inside
 * TeacherDetailActivity. onCreateView hands the adapter the teacher's type from the activity's
 * adviserDetail, then loads the first page. Requests send the activity's teacherId with the user's
 * token. The host activity owns the refresh indicators, and both callbacks clear them. A code-0
 * response with data replaces the list on page 1 or appends to it later.
 */
package com.talvalio.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.longzhiye.lib.net.NetUtil;
import com.android.longzhiye.lib.util.Constant;
import com.android.longzhiye.lib.util.JSONUtil;
import com.android.longzhiye.lib.view.recyclerview.FullyLinearLayoutManager;
import com.android.longzhiye.lib.view.recyclerview.MyItemDecoration;
import com.talvalio.R;
import com.talvalio.activity.TeacherDetailActivity;
import com.talvalio.adapter.TeacherDetailInvestRecommendAdapter;
import com.talvalio.api.MyApi;
import com.talvalio.entity.InvestRecommend;
import com.talvalio.fragment.base.TeacherDetailFragment;
import com.talvalio.net.HttpResponseHandlerImpl;
import com.talvalio.sharedpreferences.UserSP;
import com.talvalio.util.ViewUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 老师详情-投资推荐（按老师的市场类型显示：1 股票 2 银行 3 保险 4 新三板）
 */
public class TeacherDetailInvestRecommendFragment extends TeacherDetailFragment {

    /**
     * Rows shared with the adapter. They are changed in place and followed by
     * notifyDataSetChanged.
     */
    private final List<InvestRecommend> investRecommendList = new ArrayList<>();
    private TeacherDetailInvestRecommendAdapter adapter;
    /**
     * Next page to request, counting from 1. It is raised only when a response brings rows.
     */
    private int page = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.view_recycler_view, null);
        RecyclerView rv = (RecyclerView) view.findViewById(R.id.rv);
        rv.setLayoutManager(new FullyLinearLayoutManager(getActivity()));
        rv.addItemDecoration(new MyItemDecoration(getActivity(), R.drawable.line_gray));
        adapter = new TeacherDetailInvestRecommendAdapter(getActivity(), investRecommendList);
        // adviserDetail must already be set on the activity when this view is created, otherwise
        // this line throws NullPointerException.
        Integer type = ((TeacherDetailActivity) getActivity()).adviserDetail.getType();
        // A null type is passed to the adapter as 0. The type is set before the adapter is
        // attached and before any rows load.
        adapter.setType(type == null ? 0 : type);
        rv.setAdapter(adapter);
        // Loads through onHeadRefresh, so page starts at 1 and the first response replaces the
        // list.
        onHeadRefresh();
        return view;
    }

    @Override
    public void onHeadRefresh() {
        // Setting page to 1 first makes the callback clear the list instead of appending.
        page = 1;
        investRecommendByNet();
    }

    @Override
    public void onFootRefresh() {
        // Continues from the current page, which already points past the last page that brought
        // rows.
        investRecommendByNet();
    }

    private void investRecommendByNet() {
        showProgressDialog();
        // The cast throws ClassCastException under any other host. The final local lets the
        // callback reach the same activity.
        final TeacherDetailActivity activity = (TeacherDetailActivity) getActivity();
        JSONObject params = new JSONObject();
        try {
            params.put("user_id", activity.teacherId);
            params.put("token", UserSP.getInstance().getToken(activity));
            params.put("page", page);
            params.put("page_size", Constant.PAGESIZE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Same request shape as the posts tab: teacherId as user_id, with the token, page and
        // page_size in the body.
        NetUtil.getInstance().sendPost(activity, MyApi.INVEST_RECOMMEND, params, new HttpResponseHandlerImpl() {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                dissmissProgress();
                activity.setRefreshing(false);
                activity.setLoadMore(false);
                JSONArray array = response.optJSONArray("data");
                // A missing code defaults to -1. A non-zero code or a missing data array leaves
                // the list and page untouched.
                if (response.optInt("code", -1) != 0 || array == null) {
                    return;
                }
                List<InvestRecommend> data = JSONUtil.jsonToBeanList(array.toString(), InvestRecommend.class);
                // Page 1 always drops the old rows. A later empty page only shows the no-data
                // toast.
                if (page == 1) {
                    investRecommendList.clear();
                } else if (data == null || data.isEmpty()) {
                    ViewUtil.showToast(R.string.no_data);
                }
                // Example: page 2 with 10 rows appends them and sets page to 3.
                if (data != null && !data.isEmpty()) {
                    investRecommendList.addAll(data);
                    page++;
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFaile(String error) {
                // Failure resets only the dialog and indicators, so a retry asks for the same
                // page.
                super.onFaile(error);
                dissmissProgress();
                activity.setRefreshing(false);
                activity.setLoadMore(false);
            }
        });
    }
}
