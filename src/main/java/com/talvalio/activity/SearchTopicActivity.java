/*
 * Shows a paged list of topics that match a search keyword from the launching intent; tapping a
 * row opens PostDetailActivity with that topic's id. A head refresh resets the page to 1 and
 * replaces the list and adapter, while a foot refresh requests the current page and appends to the
 * list. The page number moves forward only after a load that succeeds with data, or after any
 * first-page load. stopLoading clears both refresh indicators on a non-zero code, a parse error or
 * a network failure; success paths clear only the indicator that was active.
 */
package com.talvalio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.android.longzhiye.lib.activity.titlebar.TitleBarBaseActivity;
import com.android.longzhiye.lib.net.NetUtil;
import com.android.longzhiye.lib.pulltorefreshview.MyOnRefreshListener;
import com.android.longzhiye.lib.pulltorefreshview.MySwipeRefreshLayout;
import com.android.longzhiye.lib.util.Constant;
import com.android.longzhiye.lib.util.JSONUtil;
import com.android.longzhiye.lib.view.recyclerview.MyItemDecoration;
import com.android.longzhiye.lib.view.recyclerview.MyOnItemClickListener;
import com.talvalio.R;
import com.talvalio.adapter.SearchTopicAdapter;
import com.talvalio.entity.SearchTopic;
import com.talvalio.net.HttpResponseHandlerImpl;
import com.talvalio.sharedpreferences.UserSP;
import com.talvalio.util.ViewUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: SearchTopicActivity
 * @Description: 搜索话题
 */
public class SearchTopicActivity extends TitleBarBaseActivity {
    private final String TAG = SearchTopicActivity.class.getSimpleName();
    /**
     * Intent extra key under which the caller must put the search keyword.
     */
    public static final String REQUEST_NAME_SEARCH_NAME = "searchName";

    private MySwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView rv;

    private String keywork;
    private List<SearchTopic> searchTopicList;
    private SearchTopicAdapter searchTopicAdapter;
    /**
     * Number of the next page to request: 1 after loadFirst, 2 after the first successful load,
     * and unchanged after an empty later page.
     */
    private Integer page;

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

        // Views and the listener must exist before loadFirst, because the response handler uses rv
        // and swipeRefreshLayout.
        initView();
        initListener();

        initData();

        loadFirst();
    }

    private void initView() {
        swipeRefreshLayout = (MySwipeRefreshLayout) findViewById(R.id.srl);
        rv = (RecyclerView) findViewById(R.id.rv);

        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.addItemDecoration(new MyItemDecoration(this, R.drawable.line_gray));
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
        // The activity must be started with extras; otherwise getExtras returns null and this call
        // throws.
        keywork = getIntent().getExtras().getString(REQUEST_NAME_SEARCH_NAME);
    }

    private void loadFirst() {
        page = 1;
        loadDataByNet();
    }

    /**
     * Requests the page number left by the last successful load, so an empty page is retried.
     */
    private void loadNext() {
        loadDataByNet();
    }

    private void loadDataByNet() {
        showProgressDialog();

        JSONObject params = new JSONObject();
        try {
            params.put("keyword", keywork);
            params.put("token", UserSP.getInstance().getToken(SearchTopicActivity.this));
            params.put("page", page);
            params.put("page_size", Constant.PAGESIZE);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        NetUtil.getInstance().sendPost(SearchTopicActivity.this, "http://www.api-host.example:8902/beauty/home/searchTopic", params, new HttpResponseHandlerImpl() {
            @Override
            public void onSuccess(JSONObject json) {
                super.onSuccess(json);

                try {
                    if (json.getInt("code") == 0) {
                        List<SearchTopic> list = JSONUtil.jsonToBeanList(json.getJSONArray("data").toString(), SearchTopic.class);

                        // When page is 1, the list and adapter are replaced; later pages append to
                        // the same list the adapter holds.
                        if (page == 1) {
                            searchTopicList = list;

                            searchTopicAdapter = new SearchTopicAdapter(searchTopicList);
                            rv.setAdapter(searchTopicAdapter);

                            searchTopicAdapter.setMyOnItemClickListener(new MyOnItemClickListener() {
                                @Override
                                public void onItemClick(View view, int position) {
                                    Intent intent = new Intent(SearchTopicActivity.this, PostDetailActivity.class);
                                    // PostDetailActivity receives the topic id under post_id.
                                    intent.putExtra("post_id", searchTopicList.get(position).getId());
                                    startActivity(intent);
                                }
                            });

                            page++;
                            swipeRefreshLayout.setRefreshing(false);
                        } else {
                            // An empty later page shows a toast and does not advance page.
                            if (list == null || list.size() == 0) {
                                ViewUtil.showToast(R.string.no_data);
                            } else {
                                searchTopicList.addAll(list);
                                searchTopicAdapter.notifyDataSetChanged();

                                page++;
                            }
                            swipeRefreshLayout.setLoadMore(false);
                        }
                    } else {
                        // A non-zero code leaves the list and page unchanged and just clears the
                        // indicators.
                        stopLoading();
                    }

                    // Reached only when parsing succeeded; the catch block below repeats the
                    // cleanup for the failure case.
                    dissmissProgress();
                } catch (JSONException e) {
                    e.printStackTrace();
                    stopLoading();
                    dissmissProgress();
                }
            }

            @Override
            public void onFaile(String error) {
                super.onFaile(error);
                stopLoading();
                dissmissProgress();
            }
        });
    }

    /**
     * Clears both the head and foot refresh indicators, whichever one started the load.
     */
    private void stopLoading() {
        swipeRefreshLayout.setRefreshing(false);
        swipeRefreshLayout.setLoadMore(false);
    }
}
