/*
 * Shows a paged list of recommended forum posts with pull-down refresh and pull-up load-more.
 * initView starts the first load before initListener attaches the refresh and click listeners; the
 * response arrives asynchronously. Each request posts page and page_size; page 1 replaces the list
 * and adapter, and later pages append and advance page only when they are non-empty. Tapping a row
 * opens the post detail for a logged-in user or the login screen otherwise, and tapping an avatar
 * opens either the user's own dynamic screen or the author's.
 */
package com.talvalio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.longzhiye.lib.activity.titlebar.TitleBarBaseActivity;
import com.android.longzhiye.lib.net.NetUtil;
import com.android.longzhiye.lib.pulltorefreshview.MyOnRefreshListener;
import com.android.longzhiye.lib.pulltorefreshview.MySwipeRefreshLayout;
import com.android.longzhiye.lib.util.JSONUtil;
import com.talvalio.R;
import com.talvalio.adapter.CommuityListAdapter;
import com.talvalio.entity.CommuityListEntity;
import com.talvalio.net.HttpResponseHandlerImpl;
import com.talvalio.sharedpreferences.UserSP;
import com.talvalio.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CommunityPostListActivity extends TitleBarBaseActivity {
    private MySwipeRefreshLayout refreshLv;
    private ListView lv;

    private CommuityListAdapter commuityListAdapter;

    /**
     * Next page to request; reset to 1 by a head refresh and incremented after each page-1 load or
     * non-empty later page.
     */
    private int page = 1;
    private int page_size = 10;
    /**
     * On page 1 the parsed list replaces this field and is handed to the adapter, so later appends
     * go into the same list the adapter shows.
     */
    private List<CommuityListEntity> entityLists = new ArrayList<>();// 推荐贴列表

    @Override
    public int setContentContainer() {
        return R.layout.common_pulltorefrsh_listview;
    }

    @Override
    public boolean initTitleBar() {
        setTitleText("社区精帖");
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initListener();
    }

    private void initView() {
        lv = (ListView) findViewById(R.id.lv);
        refreshLv = (MySwipeRefreshLayout) findViewById(R.id.refreshLv);

        // The first load starts here, before the listeners in initListener are attached.
        loadFirst();
    }

    private void initListener() {
        refreshLv.setMyOnRefreshListener(new MyOnRefreshListener() {
            @Override
            public void onHeadRefresh() {
                // Pull-down restarts from page 1, rebuilding the adapter.
                loadFirst();
            }

            @Override
            public void onFootRefresh() {
                // Pull-up requests the current page value, which the last successful load
                // advanced.
                loadNext();
            }
        });

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row positions index entityLists directly, which matches the adapter because both
                // hold the same list.
                if (UserSP.getInstance().isLogin(CommunityPostListActivity.this)) {
                    Intent intent = new Intent(CommunityPostListActivity.this, PostDetailActivity.class);
                    intent.putExtra("post_id", entityLists.get(position).id);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(CommunityPostListActivity.this, LoginActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    private void loadFirst() {
        page = 1;
        getRecommendPostList();
    }

    private void loadNext() {
        getRecommendPostList();
    }

    /**
     * 获取推荐帖列表
     */
    private void getRecommendPostList() {
        // The progress dialog is dismissed in both the success and failure callbacks.
        showProgressDialog();
        JSONObject params = new JSONObject();
        try {
            params.put("page", page);
            params.put("page_size", page_size);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetUtil.getInstance()
                .sendPost(this, "http://api.example:8902/beauty/bbs/recommendPostList", params,
                        new HttpResponseHandlerImpl() {
                            @Override
                            public void onSuccess(JSONObject response) {
                                dissmissProgress();
                                super.onSuccess(response);
                                int code = response.optInt("code");
                                if (code == 0) {
                                    List<CommuityListEntity> data = JSONUtil.jsonToBeanList(response.optJSONArray("data").toString(), CommuityListEntity.class);
                                    if (page == 1) {
                                        // The field and the adapter now share this parsed list.
                                        entityLists = data;
                                        commuityListAdapter = new CommuityListAdapter(CommunityPostListActivity.this,
                                                entityLists, 1);
                                        lv.setAdapter(commuityListAdapter);

                                        commuityListAdapter.setOnItemClickListener(new CommuityListAdapter.OnItemClickListener() {
                                            @Override
                                            public void avatarClick(View v, int postion) {
                                                // The user's own posts open PersonDynamicActivity
                                                // without extras; any other author's posts pass
                                                // userId and userName to FriendDynamicActivity.
                                                if (entityLists.get(postion).user_id == UserSP.getInstance().getUserId(CommunityPostListActivity.this)) {
                                                    Intent intent = new Intent(CommunityPostListActivity.this, PersonDynamicActivity.class);
                                                    startActivity(intent);
                                                } else {
                                                    Intent intent = new Intent(CommunityPostListActivity.this, FriendDynamicActivity.class);
                                                    intent.putExtra("userId", entityLists.get(postion).user_id);
                                                    intent.putExtra("userName", entityLists.get(postion).user_name);
                                                    startActivity(intent);
                                                }
                                            }
                                        });

                                        // Page 1 came from a head refresh, so only the refresh
                                        // indicator is cleared here; the else branch clears the
                                        // load-more indicator.
                                        refreshLv.setRefreshing(false);
                                        page++;
                                    } else {
                                        // An empty later page shows a toast and leaves page
                                        // unchanged, so the next pull-up asks for the same page
                                        // again.
                                        if (data == null || data.size() == 0)
                                            ViewUtil.showToast(R.string.no_data);
                                        else {
                                            entityLists.addAll(data);
                                            commuityListAdapter.notifyDataSetChanged();
                                            page++;
                                        }
                                        refreshLv.setLoadMore(false);
                                    }

                                }
                            }

                            @Override
                            public void onFaile(String error) {
                                super.onFaile(error);
                                dissmissProgress();
                                // Either indicator may be active when a request fails, so both are
                                // cleared.
                                refreshLv.setRefreshing(false);
                                refreshLv.setLoadMore(false);
                            }
                        });
    }
}
