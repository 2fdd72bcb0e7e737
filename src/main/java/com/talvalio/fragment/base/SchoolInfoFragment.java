/*
 * Shows a paged, pull-to-refresh list of school info items for one category, fetched by POST from
 * the server. Pulling down calls loadFirst, which resets page to 1, and pulling up calls loadNext,
 * which keeps the current page; both go through getInfoList. The response callback replaces lists
 * and builds a new adapter when page is 1, otherwise appends to lists, and advances page after
 * each accepted result. Tapping an item opens the detail screen with its id and image when a login
 * token is stored, else the login screen.
 */
package com.talvalio.fragment.base;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.longzhiye.lib.fragment.BaseFragment;
import com.android.longzhiye.lib.net.NetUtil;
import com.android.longzhiye.lib.pulltorefreshview.MyOnRefreshListener;
import com.android.longzhiye.lib.pulltorefreshview.MySwipeRefreshLayout;
import com.android.longzhiye.lib.util.JSONUtil;
import com.android.longzhiye.lib.util.ValidateUtil;
import com.talvalio.R;
import com.talvalio.activity.LoginActivity;
import com.talvalio.activity.SchoolDetailActivity;
import com.talvalio.adapter.SchoolInfoAdapter;
import com.talvalio.entity.SchoolSearchEntity;
import com.talvalio.net.HttpResponseHandlerImpl;
import com.talvalio.sharedpreferences.UserSP;
import com.talvalio.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SchoolInfoFragment extends BaseFragment {

    private SchoolInfoAdapter adapter;
    private MySwipeRefreshLayout refreshLv;
    private ListView lv;
    /**
     * Read by the click handler and the response callback; replaced on each first-page load and
     * extended on later pages.
     */
    List<SchoolSearchEntity> lists = new ArrayList<>();

    /**
     * Next page to request. Example: it starts at 1, a successful first load makes it 2, and one
     * more non-empty page makes it 3. An empty later page leaves it at 3.
     */
    private int   page      = 1;//刷新列表的页数
    private int   page_size = 10;//每页加载的条数
    private long category_id;  //分类的id


    /**
     * initFragment's key argument sets category_id; without it category_id stays 0 and is sent to the server as 0.
     */
    public SchoolInfoFragment() {
    }

    @SuppressLint("ValidFragment")
    public SchoolInfoFragment(long category_id) {
        this.category_id = category_id;
    }

    public final static Fragment initFragment(String key) {
        SchoolInfoFragment fragment = new SchoolInfoFragment();
        Bundle args = new Bundle();
        args.putString("key", key);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Arguments set by initFragment override any id given to the constructor; the key must be
        // present and numeric, or parseLong throws.
        if (getArguments() != null) {
            category_id = Long.parseLong(getArguments().getString("key"));
        }
        View v = inflater.inflate(R.layout.common_pulltorefrsh_listview, null);
        initView(v);
        initListener();
        return v;
    }

    private void initView(View v) {
        refreshLv = (MySwipeRefreshLayout) v.findViewById(R.id.refreshLv);
        lv = (ListView) v.findViewById(R.id.lv);

        // The first page is requested as soon as the views are found, so lv and refreshLv must be
        // assigned before this call.
        loadFirst();

    }

    private void initListener() {
        refreshLv.setMyOnRefreshListener(new MyOnRefreshListener() {
            @Override
            public void onHeadRefresh() {
                loadFirst();
            }

            @Override
            public void onFootRefresh() {
                loadNext();
            }
        });

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // When ValidateUtil reports the stored token as null, the user goes to login
                // instead of the detail screen.
                if(ValidateUtil.strIsNull(UserSP.getInstance().getToken(getActivity()))){
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }else{
                    Intent intent=new Intent(getActivity(),SchoolDetailActivity.class);
                    // position is used directly as an index into lists, so lists must stay in the
                    // same order as the adapter's rows.
                    intent.putExtra("infoId",lists.get(position).id);
                    intent.putExtra("infoImg",lists.get(position).img);
                    startActivity(intent);
                }
            }
        });
    }

    private void loadFirst() {
        page = 1;
        getInfoList();

    }

    private void loadNext() {
        // Uses the page left by the last accepted load, so a failed or empty request is retried
        // with the same page number.
        getInfoList();
    }


    /**
     * 获取学堂资讯列表
     */
    private void getInfoList() {

        // Both callbacks below dismiss this dialog, on success and on failure.
        showProgressDialog();

        JSONObject params = new JSONObject();
        try {
            params.put("page",page);
            params.put("page_size",page_size);
            params.put("category_id",category_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        NetUtil.getInstance().sendPost(getActivity(), "http://www.app-server.example:8902/beauty/info/infoList", params, new HttpResponseHandlerImpl() {
            @Override
            public void onSuccess(JSONObject response) {
                // The base handler shows a toast for known error codes, so only code 0 is handled
                // here.
                super.onSuccess(response);
                dissmissProgress();

                if (response.optInt("code") == 0) {

                    List<SchoolSearchEntity> data1 = (List) JSONUtil.jsonToBeanList(response.optJSONArray("data").toString(), SchoolSearchEntity.class);
                    // Page 1 means a fresh load: the list and adapter are replaced and the header
                    // spinner is stopped.
                    if (page == 1) {
                        lists = data1;
                        adapter = new SchoolInfoAdapter(getActivity(), lists);
                        lv.setAdapter(adapter);
                        ++page;
                        refreshLv.setRefreshing(false);
                    } else {
                        // Later pages are appended only when non-empty; otherwise a no-data toast
                        // is shown and page is not advanced.
                        if(!(data1==null||data1.size()==0)){
                            lists.addAll(data1);
                            adapter.notifyDataSetChanged();
                            ++page;
                        }else{
                            ViewUtil.showToast(R.string.no_data);
                        }
                        // The footer loader is stopped whether or not rows arrived.
                        refreshLv.setLoadMore(false);
                    }

                }

            }

            @Override
            public void onFaile(String error) {
                super.onFaile(error);
                dissmissProgress();
            }
        });

    }
}
