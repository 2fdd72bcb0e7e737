/*
 * Shows a pull-to-refresh, paged list of safeguard entries for one product, whose id comes from
 * the launching intent. onCreate wires the views and refresh listener, reads the id, then loads
 * page 1. A head pull reloads page 1, and a foot pull requests whatever page value is current.
 * Each request posts page and page_size to a path ending in the product id. The success callback
 * either replaces the list and adapter (page 1) or appends to the existing list, and advances page
 * only after rows arrive.
 */
package com.talvalio.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.android.longzhiye.lib.activity.titlebar.TitleBarBaseActivity;
import com.android.longzhiye.lib.net.NetUtil;
import com.android.longzhiye.lib.pulltorefreshview.MyOnRefreshListener;
import com.android.longzhiye.lib.pulltorefreshview.MySwipeRefreshLayout;
import com.android.longzhiye.lib.util.Constant;
import com.android.longzhiye.lib.util.JSONUtil;
import com.talvalio.R;
import com.talvalio.adapter.MallSafeguardAdapter;
import com.talvalio.entity.ProductSafeguard;
import com.talvalio.net.HttpResponseHandlerImpl;
import com.talvalio.util.ViewUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MallSafeguardActivity extends TitleBarBaseActivity {

    private MySwipeRefreshLayout srl;
    private RecyclerView rv;
    private List<ProductSafeguard> productSafeguardList;
    private MallSafeguardAdapter mallSafeguardAdapter;
    /**
     * Next page to request, shared between the loaders and the success callback. It is set to 1 by
     * loadFirst and incremented only when rows are received, so an empty later page leaves it
     * unchanged.
     */
    private Integer page;
    private Long productId;

    //**********继承实现
    @Override
    public int setContentContainer() {
        return R.layout.view_pulltorefreshview;
    }

    @Override
    public boolean initTitleBar() {
        setTitleText("安全保障");
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initView();
        initListener();
        initData();
        // initData must run before loadFirst because the request path is built from productId.
        loadFirst();
    }

    //**********view
    private void initView() {
        srl = (MySwipeRefreshLayout) findViewById(R.id.srl);
        rv = (RecyclerView) findViewById(R.id.rv);

        rv.setLayoutManager(new LinearLayoutManager(this));
    }

    //**********data
    private void initData() {
        // Bundle.getLong returns 0 when the key is absent, so productId becomes 0 rather than null
        // in that case.
        productId = getIntent().getExtras().getLong("productId");
    }

    //**********监听

    private void initListener() {
        srl.setMyOnRefreshListener(new MyOnRefreshListener() {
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


    //************加载
    private void loadFirst() {
        page = 1;
        safeguardDetailByNet();
    }

    /**
     * Leaves page as it is and relies on the callback having advanced it. For example, after page
     * 1 succeeds, page is 2, so the next foot pull asks for page 2.
     */
    private void loadNext() {
        safeguardDetailByNet();
    }

    //************网络请求
    private void safeguardDetailByNet() {
        showProgressDialog();
        final StringBuffer sb = new StringBuffer();
        // The product id is appended as the last path segment, so each product has its own
        // endpoint.
        sb.append("http://www.shop.example:8902/beauty/mall/safeguardDetail").append("/").append(productId.toString());

        JSONObject params = new JSONObject();
        try {
            params.put("page", page);
            params.put("page_size", Constant.PAGESIZE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetUtil.getInstance().sendPost(this, sb.toString(), params, new HttpResponseHandlerImpl() {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                try {
                    int code = response.getInt("code");
                    if (code == 0) {
                        // This local list shadows the field of the same name; the field is reached
                        // through MallSafeguardActivity.this.
                        List<ProductSafeguard> productSafeguardList = (List<ProductSafeguard>) JSONUtil.jsonToBeanList(response.getJSONArray("data").toString(), ProductSafeguard.class);
                        // page is 1 only for the first response after loadFirst, so this branch
                        // replaces the list and builds a fresh adapter instead of appending.
                        if (page == 1) {
                            MallSafeguardActivity.this.productSafeguardList = productSafeguardList;
                            mallSafeguardAdapter = new MallSafeguardAdapter(MallSafeguardActivity.this, MallSafeguardActivity.this.productSafeguardList);
                            rv.setAdapter(mallSafeguardAdapter);
                            page++;
                            srl.setRefreshing(false);
                        } else {
                            // An empty or null later page keeps page unchanged and shows a no-data
                            // toast. The load-more indicator is stopped in both cases.
                            if (productSafeguardList != null && productSafeguardList.size() != 0) {
                                MallSafeguardActivity.this.productSafeguardList.addAll(productSafeguardList);
                                mallSafeguardAdapter.notifyDataSetChanged();
                                page++;
                            } else {
                                ViewUtil.showToast(R.string.no_data);
                            }
                            srl.setLoadMore(false);
                        }
                    }
                    // Reached for any parsed code, including non-zero ones, so the dialog closes
                    // even when the server reports an error. Network failures close it in onFaile
                    // instead.
                    dissmissProgress();
                } catch (JSONException e) {
                    e.printStackTrace();
                    dissmissProgress();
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
