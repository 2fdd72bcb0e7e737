/*
 * Shows the current user's collected news items in a pull-to-refresh ListView, fetched page by
 * page from the server. onCreateView builds the list and adapter over the lists field, opens the
 * detail screen on item click, wires head and foot refresh, then loads the first page.
 * infoCollectionList posts page and page_size with the token in the URL. Its callback replaces
 * lists on page 1 or appends later pages, advances page only when rows arrive, and shows the empty
 * view whenever lists ends up empty.
 */
package com.talvalio.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.longzhiye.lib.fragment.BaseFragment;
import com.android.longzhiye.lib.net.NetUtil;
import com.android.longzhiye.lib.pulltorefreshview.MyOnRefreshListener;
import com.android.longzhiye.lib.pulltorefreshview.MySwipeRefreshLayout;
import com.android.longzhiye.lib.util.Constant;
import com.android.longzhiye.lib.util.JSONUtil;
import com.talvalio.R;
import com.talvalio.activity.SchoolDetailActivity;
import com.talvalio.adapter.SchoolInfoAdapter;
import com.talvalio.api.MyApi;
import com.talvalio.entity.SchoolSearchEntity;
import com.talvalio.net.HttpResponseHandlerImpl;
import com.talvalio.sharedpreferences.UserSP;
import com.talvalio.util.ViewUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的收藏-资讯
 */
public class InfoFragment extends BaseFragment {

    private MySwipeRefreshLayout refreshLv;
    private ListView lv;
    private View llNoData;
    private SchoolInfoAdapter adapter;
    /**
     * Rows shown by the adapter, which is built with this list. Every change happens in place and
     * is followed by notifyDataSetChanged.
     */
    private List<SchoolSearchEntity> lists = new ArrayList<>();
    /**
     * Next page to request, counting from 1. It is reset to 1 by head refresh and raised only when
     * a response brings rows, so after an empty page the next foot refresh asks for that same page
     * again.
     */
    private int page = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.common_pulltorefrsh_listview, null);
        refreshLv = (MySwipeRefreshLayout) view.findViewById(R.id.refreshLv);
        llNoData = view.findViewById(R.id.ll_no_data);
        lv = (ListView) view.findViewById(R.id.lv);
        adapter = new SchoolInfoAdapter(getActivity(), lists);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), SchoolDetailActivity.class);
                // position indexes lists directly. This matches because the adapter is built on
                // the same list and no header views are added to this ListView.
                intent.putExtra("infoId", lists.get(position).id);
                intent.putExtra("infoImg", lists.get(position).img);
                startActivity(intent);
            }
        });
        refreshLv.setMyOnRefreshListener(new MyOnRefreshListener() {
            @Override
            public void onHeadRefresh() {
                // Setting page to 1 before the request makes the callback clear lists instead of
                // appending to it.
                page = 1;
                infoCollectionList();
            }

            @Override
            public void onFootRefresh() {
                // page already points one past the last page that brought rows, so no increment is
                // needed here.
                infoCollectionList();
            }
        });
        // Initial load: page is 1 at this point, so the first response replaces the list.
        infoCollectionList();
        return view;
    }

    /**
     * 获取我收藏的资讯列表
     */
    private void infoCollectionList() {
        // The dialog is dismissed in both onSuccess and onFaile, so each request closes the dialog
        // it opened.
        showProgressDialog();
        JSONObject params = new JSONObject();
        try {
            params.put("page", page);
            params.put("page_size", Constant.PAGESIZE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The token goes in as the last path segment of the URL here, not in the JSON body.
        NetUtil.getInstance().sendPost(getActivity(), MyApi.INFO_COLLECTION_LIST + "/" + UserSP.getInstance().getToken(getActivity()),
                params, new HttpResponseHandlerImpl() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        super.onSuccess(response);
                        dissmissProgress();
                        // Both indicators stop before any check below, so they also stop when the
                        // response is rejected.
                        refreshLv.setRefreshing(false);
                        refreshLv.setLoadMore(false);
                        JSONArray array = response.optJSONArray("data");
                        // A missing code defaults to -1. Any response without code 0 or without a
                        // data array is dropped, leaving lists and page unchanged.
                        if (response.optInt("code", -1) != 0 || array == null) {
                            return;
                        }
                        List<SchoolSearchEntity> data = JSONUtil.jsonToBeanList(array.toString(), SchoolSearchEntity.class);
                        // Example: a head refresh sets page to 1, so the old rows are removed even
                        // when data is empty, and the empty view then shows. On page 3, an empty
                        // result only shows the no-data toast and keeps the current rows.
                        if (page == 1) {
                            lists.clear();
                        } else if (data == null || data.isEmpty()) {
                            ViewUtil.showToast(R.string.no_data);
                        }
                        // Example: page 1 returning 10 rows fills lists and sets page to 2, so the
                        // next foot refresh requests page 2.
                        if (data != null && !data.isEmpty()) {
                            lists.addAll(data);
                            page++;
                        }
                        adapter.notifyDataSetChanged();
                        // The check runs after the update, so the empty view tracks the final list
                        // size.
                        llNoData.setVisibility(lists.isEmpty() ? View.VISIBLE : View.GONE);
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
