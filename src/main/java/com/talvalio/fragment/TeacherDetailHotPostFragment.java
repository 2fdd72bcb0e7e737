/*
 * Shows one teacher's posts as a paged RecyclerView inside TeacherDetailActivity, and keeps a row
 * current after its detail screen returns. The host activity supplies teacherId and owns the
 * refresh indicators, so this fragment casts getActivity() to that class. It calls setRefreshing
 * and setLoadMore from both request callbacks. Clicking a row starts
 * TeacherViewpointDetailActivity for a result, passing the row's id and position. onActivityResult
 * reads back that position and a serialized Viewpoint, then swaps the row.
 */
package com.talvalio.fragment;

import android.app.Activity;
import android.content.Intent;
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
import com.android.longzhiye.lib.view.recyclerview.MyOnItemClickListener;
import com.talvalio.R;
import com.talvalio.activity.TeacherDetailActivity;
import com.talvalio.activity.TeacherViewpointDetailActivity;
import com.talvalio.adapter.TeacherDetailPostAdapter;
import com.talvalio.api.MyApi;
import com.talvalio.entity.Viewpoint;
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
 * 老师详情-热门帖子（老师的观点），点击进入观点详情，返回时更新该条
 */
public class TeacherDetailHotPostFragment extends TeacherDetailFragment {

    /**
     * Marks results coming back from the viewpoint detail screen. onActivityResult ignores every
     * other request code.
     */
    private static final int REQUEST_CODE_VIEWPOINT = 1;

    /**
     * Rows shared with the adapter. clear, addAll and set change the list in place, followed by
     * notifyDataSetChanged.
     */
    private final List<Viewpoint> viewpointList = new ArrayList<>();
    private TeacherDetailPostAdapter adapter;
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
        adapter = new TeacherDetailPostAdapter(getActivity(), viewpointList);
        adapter.setMyOnItemClickListener(new MyOnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                Intent intent = new Intent(getActivity(), TeacherViewpointDetailActivity.class);
                intent.putExtra("viewpointId", viewpointList.get(position).getId());
                // The position travels to the detail screen and back. The returned Intent carries
                // nothing else that ties the result to a row.
                intent.putExtra(TeacherViewpointDetailActivity.REQUEST_NAME_POSITION, position);
                startActivityForResult(intent, REQUEST_CODE_VIEWPOINT);
            }
        });
        rv.setAdapter(adapter);
        // Loads through onHeadRefresh, so page starts at 1 and the first response replaces the
        // list.
        onHeadRefresh();
        return view;
    }

    /**
     * Overrides the base fragment's head-refresh hook. Setting page to 1 first makes the callback
     * clear the list.
     */
    @Override
    public void onHeadRefresh() {
        page = 1;
        hotPostByNet();
    }

    /**
     * Continues from the current page, which already points past the last page that brought rows.
     */
    @Override
    public void onFootRefresh() {
        hotPostByNet();
    }

    private void hotPostByNet() {
        showProgressDialog();
        // The cast throws ClassCastException under any other host activity. Keeping it in a final
        // local lets the callback reach the same activity.
        final TeacherDetailActivity activity = (TeacherDetailActivity) getActivity();
        JSONObject params = new JSONObject();
        try {
            // The teacher's id is sent as user_id. The token travels in the body here, not in the
            // URL.
            params.put("user_id", activity.teacherId);
            params.put("token", UserSP.getInstance().getToken(activity));
            params.put("page", page);
            params.put("page_size", Constant.PAGESIZE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetUtil.getInstance().sendPost(activity, MyApi.HOT_POST, params, new HttpResponseHandlerImpl() {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                dissmissProgress();
                // The indicators belong to the host activity, so they are cleared through it on
                // every response, before any check.
                activity.setRefreshing(false);
                activity.setLoadMore(false);
                JSONArray array = response.optJSONArray("data");
                // A missing code defaults to -1. A non-zero code or a missing data array leaves
                // the list and page untouched.
                if (response.optInt("code", -1) != 0 || array == null) {
                    return;
                }
                List<Viewpoint> data = JSONUtil.jsonToBeanList(array.toString(), Viewpoint.class);
                // Page 1 always drops the old rows, even when data is empty. A later empty page
                // only shows a toast.
                if (page == 1) {
                    viewpointList.clear();
                } else if (data == null || data.isEmpty()) {
                    ViewUtil.showToast(R.string.no_data);
                }
                // Example: page 1 with 10 rows fills the list and sets page to 2 for the next foot
                // refresh.
                if (data != null && !data.isEmpty()) {
                    viewpointList.addAll(data);
                    page++;
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFaile(String error) {
                // On failure only the dialog and indicators reset, so retrying requests the same
                // page.
                super.onFaile(error);
                dissmissProgress();
                activity.setRefreshing(false);
                activity.setLoadMore(false);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result, a missing Intent or a different request code leaves the list as it
        // is.
        if (requestCode == REQUEST_CODE_VIEWPOINT && resultCode == Activity.RESULT_OK && data != null) {
            // Defaults to -1 when the extra is missing, and that value fails the range check
            // below.
            int position = data.getIntExtra(TeacherViewpointDetailActivity.REQUEST_NAME_POSITION, -1);
            Viewpoint viewpoint = (Viewpoint) data.getSerializableExtra(TeacherViewpointDetailActivity.RESPONSE_NAME_VIEWPOINT);
            // Guards against the list changing while the detail screen was open. Example: position
            // 12 comes back after a refresh left 10 rows, so the result is ignored.
            if (position >= 0 && position < viewpointList.size() && viewpoint != null) {
                // The row is replaced by the returned object as a whole. Fields are not copied
                // across.
                viewpointList.set(position, viewpoint);
                adapter.notifyDataSetChanged();
            }
        }
    }
}
