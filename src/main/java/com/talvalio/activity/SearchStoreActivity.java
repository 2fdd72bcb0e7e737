/*
 * Shows paged store-product search results in a three-column grid, using a keyword that the
 * launching Intent supplies. onCreate reads the keyword and loads page 1 straight away. Pull-down
 * reloads page 1, and pull-up requests the page held in page. A successful page 1 replaces the
 * list and adapter, and a later non-empty page is appended. Tapping a product opens
 * MallDetailActivity with its id. After any reply or failure, the dialog and both spinners are
 * cleared.
 */
package com.talvalio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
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
import com.talvalio.adapter.SearchStoreAdapter;
import com.talvalio.entity.Product;
import com.talvalio.net.HttpResponseHandlerImpl;
import com.talvalio.sharedpreferences.UserSP;
import com.talvalio.util.ViewUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索丽人商城
 * intent 传入参数 SearchStoreActivity.REQUEST_NAME_SEARCH_NAME 键搜索关键字
 */
public class SearchStoreActivity extends TitleBarBaseActivity {
    /**
     * This is the Intent extras key that callers must fill with the search keyword.
     */
    public static final String REQUEST_NAME_SEARCH_NAME = "searchName";

    private final String TAG = SearchStoreActivity.class.getSimpleName();
    private TextView tvName;
    private MySwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView rv;

    /**
     * Read once in initData and sent with every page request.
     */
    private String keywork;
    /**
     * Reset to 1 by loadFirst and incremented only after a successful non-empty page.
     */
    private Integer page;

    private List<Product> searchStoreList;
    private SearchStoreAdapter searchStoreAdapter;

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
        // loadFirst runs after initData so that the first request already carries the keyword.
        loadFirst();
    }

    private void initView() {
        tvName = (TextView) findViewById(R.id.tv_name);
        swipeRefreshLayout = (MySwipeRefreshLayout) findViewById(R.id.srl);
        rv = (RecyclerView) findViewById(R.id.rv);

        tvName.setText("丽人商城");

        // A span of 3 lays out three products per row.
        rv.setLayoutManager(new GridLayoutManager(SearchStoreActivity.this, 3));
        rv.addItemDecoration(new MyItemDecoration(SearchStoreActivity.this, R.drawable.line_gray));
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
        // The launching Intent must carry extras. A missing key yields a null keyword, which
        // org.json's put omits from the body.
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
        // page is never null here, because onCreate has already called loadFirst.
        loadDataByNet();
    }


    /**
     * 从网络加载数据
     */
    private void loadDataByNet() {
        showProgressDialog();
        JSONObject params = new JSONObject();
        try {
            params.put("keyword", keywork);
            params.put("token", UserSP.getInstance().getToken(SearchStoreActivity.this));
            // These two lines send the current page number and the fixed page size from Constant.
            params.put("page", page);
            params.put("page_size", Constant.PAGESIZE);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        NetUtil.getInstance().sendPost(SearchStoreActivity.this, "http://api.server.example:8902/beauty/home/searchStore", params, new HttpResponseHandlerImpl() {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);

                try {
                    int code = response.getInt("code");
                    if (code == 0) {//成功
                        List<Product> searchStoreList = (List<Product>) JSONUtil.jsonToBeanList(response.getJSONArray("data").toString(), Product.class);
                        // The live page field decides replace versus append. For example, page 1
                        // succeeds and page becomes 2, then the next pull-up requests page 2.
                        if (page == 1) {//刷新
                            SearchStoreActivity.this.searchStoreList = searchStoreList;
                            // This adapter also takes the activity as a context, unlike the list
                            // adapters in the other search screens.
                            searchStoreAdapter = new SearchStoreAdapter(SearchStoreActivity.this, searchStoreList);
                            rv.setAdapter(searchStoreAdapter);
                            searchStoreAdapter.setMyOnItemClickListener(new MyOnItemClickListener() {
                                @Override
                                public void onItemClick(View view, int position) {
                                    Intent intent = new Intent(SearchStoreActivity.this, MallDetailActivity.class);
                                    Bundle bundle = new Bundle();
                                    // The product id goes into a Bundle under "productId" as a
                                    // long, and the Bundle is attached to the Intent.
                                    bundle.putLong("productId", SearchStoreActivity.this.searchStoreList.get(position).getId());
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                }
                            });
                            page++;
                            swipeRefreshLayout.setRefreshing(false);
                        } else {//加载更多
                            // An empty later page leaves page as it is, so the next pull-up
                            // retries the same page after the toast.
                            if (searchStoreList == null || searchStoreList.size() == 0) {//没有数据或没有更多数据
                                ViewUtil.showToast(R.string.no_data);
                            } else {
                                SearchStoreActivity.this.searchStoreList.addAll(searchStoreList);
                                searchStoreAdapter.notifyDataSetChanged();
                                page++;
                            }
                            swipeRefreshLayout.setLoadMore(false);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // This cleanup sits after the try/catch, so it also runs for a non-zero code or a
                // JSON parse error.
                dissmissProgress();
                swipeRefreshLayout.setRefreshing(false);
                swipeRefreshLayout.setLoadMore(false);
            }

            @Override
            public void onFaile(String error) {
                super.onFaile(error);
                // A failure clears the same UI state and leaves page untouched for a retry.
                dissmissProgress();
                swipeRefreshLayout.setRefreshing(false);
                swipeRefreshLayout.setLoadMore(false);
            }
        });
    }

}
