/*
 * Shows paged search results for information items, using a keyword that the launching Intent
 * supplies. onCreate reads the keyword and immediately loads page 1. Pull-down reloads page 1, and
 * pull-up requests the page held in page. A successful page 1 replaces the list and adapter, and a
 * later non-empty page is appended. Tapping a row opens SchoolDetailActivity with that item's id
 * and image. Every reply or failure clears both spinners and the progress dialog.
 */
package com.talvalio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.android.longzhiye.lib.activity.titlebar.TitleBarBaseActivity;
import com.android.longzhiye.lib.net.NetUtil;
import com.android.longzhiye.lib.pulltorefreshview.MyOnRefreshListener;
import com.android.longzhiye.lib.pulltorefreshview.MySwipeRefreshLayout;
import com.android.longzhiye.lib.util.Constant;
import com.android.longzhiye.lib.util.JSONUtil;
import com.android.longzhiye.lib.view.recyclerview.MyItemDecoration;
import com.android.longzhiye.lib.view.recyclerview.MyOnItemClickListener;
import com.talvalio.R;
import com.talvalio.adapter.SearchInformationAdapter;
import com.talvalio.entity.SearchInformation;
import com.talvalio.net.HttpResponseHandlerImpl;
import com.talvalio.sharedpreferences.UserSP;
import com.talvalio.util.ViewUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索资讯
 * intent 传入参数 SearchInformationActivity.REQUEST_NAME_SEARCH_NAME 键搜索关键字
 */
public class SearchInformationActivity extends TitleBarBaseActivity {
    /**
     * This is the Intent extras key that callers must fill with the search keyword before starting
     * the activity.
     */
    public static final String REQUEST_NAME_SEARCH_NAME = "searchName";

    private final String TAG = SearchInformationActivity.class.getSimpleName();
    private TextView tvName;
    private MySwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView rv;

    /**
     * Read once in initData and sent unchanged with every page request.
     */
    private String keywork;
    /**
     * Set to 1 by loadFirst and incremented after each successful non-empty page, so it names the
     * next page to fetch.
     */
    private Integer page;

    private List<SearchInformation> searchInformationList;
    private SearchInformationAdapter searchInformationAdapter;

    @Override
    public int setContentContainer() {
        return R.layout.activity_search_topic;
    }

    @Override
    public boolean initTitleBar() {
        setTitleText("搜索");
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initView();
        initListener();
        initData();
        // initData must run before loadFirst, because the first request reads keywork.
        loadFirst();
    }

    private void initView() {
        tvName = (TextView) findViewById(R.id.tv_name);
        swipeRefreshLayout = (MySwipeRefreshLayout) findViewById(R.id.srl);
        rv = (RecyclerView) findViewById(R.id.rv);

        // The heading is fixed text and does not show the keyword.
        tvName.setText("每日资讯");

        rv.setLayoutManager(new LinearLayoutManager(SearchInformationActivity.this));
        rv.addItemDecoration(new MyItemDecoration(SearchInformationActivity.this, R.drawable.line_gray));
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
        // getExtras() must be non-null, so the launcher has to pass extras. If the key is absent,
        // the keyword is null, and org.json's put with a null value drops the "keyword" field from
        // the request.
        keywork = getIntent().getExtras().getString(REQUEST_NAME_SEARCH_NAME);
    }

    /**
     * 加载第一页
     */
    private void loadFirst() {
        page = 1;
        loadDataByNet();
    }

    /**
     * 加载下一页
     */
    private void loadNext() {
        // No null check is needed here, because onCreate has already called loadFirst and set
        // page.
        loadDataByNet();
    }


    /**
     * 从网络加载数据
     */
    private void loadDataByNet() {
        // The progress dialog is shown for every page, including pull-to-refresh.
        showProgressDialog();
        JSONObject params = new JSONObject();
        try {
            params.put("keyword", keywork);
            // Unlike the friend search, the token is sent as a body field rather than in the path.
            params.put("token", UserSP.getInstance().getToken(SearchInformationActivity.this));
            params.put("page", page);
            params.put("page_size", Constant.PAGESIZE);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        NetUtil.getInstance().sendPost(SearchInformationActivity.this, "http://api.server.example:8902/beauty/home/searchInfomation", params, new HttpResponseHandlerImpl() {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);

                try {
                    int code = response.getInt("code");
                    if (code == 0) {
                        List<SearchInformation> searchInformationList = (List<SearchInformation>) JSONUtil.jsonToBeanList(response.getJSONArray("data").toString(), SearchInformation.class);
                        // The live page field is read here, not a value captured when the request
                        // was sent. After page 1 succeeds, page becomes 2.
                        if (page == 1) {//刷新
                            SearchInformationActivity.this.searchInformationList = searchInformationList;
                            searchInformationAdapter = new SearchInformationAdapter(SearchInformationActivity.this.searchInformationList);
                            rv.setAdapter(searchInformationAdapter);
                            searchInformationAdapter.setMyOnItemClickListener(new MyOnItemClickListener() {
                                @Override
                                public void onItemClick(View view, int position) {
                                    Intent intent = new Intent(SearchInformationActivity.this, SchoolDetailActivity.class);
                                    // The detail screen receives the item id under "infoId" and
                                    // its image under "infoImg".
                                    intent.putExtra("infoId", SearchInformationActivity.this.searchInformationList.get(position).getId());
                                    intent.putExtra("infoImg", SearchInformationActivity.this.searchInformationList.get(position).getImg());
                                    startActivity(intent);
                                }
                            });
                            page++;
                            swipeRefreshLayout.setRefreshing(false);
                        } else {//加载更多
                            // An empty later page shows the no-data toast and leaves page
                            // unchanged, so the next pull-up retries the same page.
                            if (searchInformationList == null || searchInformationList.size() == 0) {//没有数据或没有更多数据
                                ViewUtil.showToast(R.string.no_data);
                            } else {
                                SearchInformationActivity.this.searchInformationList.addAll(searchInformationList);
                                searchInformationAdapter.notifyDataSetChanged();
                                page++;
                            }
                            swipeRefreshLayout.setLoadMore(false);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // The finally block runs after every reply: success, a non-zero code, or a
                    // JSON parse error. Both spinners and the dialog are always cleared.
                    swipeRefreshLayout.setRefreshing(false);
                    swipeRefreshLayout.setLoadMore(false);
                    dissmissProgress();
                }
            }

            @Override
            public void onFaile(String error) {
                super.onFaile(error);
                // A network failure gets the same cleanup. page is not changed, so a retry asks
                // for the same page.
                swipeRefreshLayout.setRefreshing(false);
                swipeRefreshLayout.setLoadMore(false);
                dissmissProgress();
            }
        });
    }
}
