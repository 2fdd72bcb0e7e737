/*
 * Loads the user's mall collection list page by page and shows it as a two-column grid of
 * products, each of which opens its detail screen when tapped. The initial load and pull-down go
 * through loadFirst, which resets page to 1, while pull-up goes through loadNext; both call
 * mallCollectionListByNet. A first page replaces the list field and the adapter, or swaps in the
 * no-data view when it is empty, and later pages are appended.
 */
package com.talvalio.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.android.longzhiye.lib.fragment.BaseFragment;
import com.android.longzhiye.lib.net.NetUtil;
import com.android.longzhiye.lib.pulltorefreshview.MyOnRefreshListener;
import com.android.longzhiye.lib.pulltorefreshview.MySwipeRefreshLayout;
import com.android.longzhiye.lib.util.Constant;
import com.android.longzhiye.lib.util.JSONUtil;
import com.android.longzhiye.lib.view.recyclerview.FullyGridLayoutManager;
import com.android.longzhiye.lib.view.recyclerview.MyOnItemClickListener;
import com.talvalio.R;
import com.talvalio.activity.MallDetailActivity;
import com.talvalio.adapter.MallFlashSaleAdapter;
import com.talvalio.entity.Product;
import com.talvalio.net.HttpResponseHandlerImpl;
import com.talvalio.sharedpreferences.UserSP;
import com.talvalio.util.ViewUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: ShopFragment
 * @Description: 商城
 */
public class ShopFragment extends BaseFragment {
    private LinearLayout llNoData;
    private MySwipeRefreshLayout srl;
    private MallFlashSaleAdapter mallFlashSaleAdapter;
    /**
     * Page the next request asks for; only a successful reply advances it.
     */
    private int page = 1;
    private RecyclerView rv;
    /**
     * Holds the rows the grid shows; the item click handler reads from this field, so rows
     * appended by later pages are reachable by position.
     */
    private List<Product> productList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout provides the no-data view, the refresh layout and the recycler view looked up
        // in initView.
        View v = inflater.inflate(R.layout.common_pulltorefrsh_recyclerview, null);

        initView(v);
        initListener();
        loadFirst();

        return v;
    }

    private void initView(View v) {
        llNoData = (LinearLayout) v.findViewById(R.id.ll_no_data);
        srl = (MySwipeRefreshLayout) v.findViewById(R.id.srl);

        rv = (RecyclerView) v.findViewById(R.id.rv);
        // Two columns per row.
        rv.setLayoutManager(new FullyGridLayoutManager(getActivity(), 2));
    }

    private void initListener() {
        //下拉和上滑刷新数据的监听
        srl.setMyOnRefreshListener(new MyOnRefreshListener() {
            @Override
            public void onHeadRefresh() {
                loadFirst();
            }

            @Override
            public void onFootRefresh() {
                // Unlike the list screens, load-more is cleared in the reply handlers here, not
                // right after the call.
                loadNext();
            }
        });
    }

    /**
     * 加载最初始页面
     */
    private void loadFirst() {
        // Reset so that the reply is handled as a fresh first page.
        page = 1;
        mallCollectionListByNet();
    }

    /**
     * 下一页
     */
    private void loadNext() {
        mallCollectionListByNet();
    }

    /**
     * 商城收藏列表
     */
    private void mallCollectionListByNet() {
        showProgressDialog();
        StringBuffer sb = new StringBuffer();
        // The token is appended as the last path segment.
        sb.append("http://api.example:8902/beauty/user/mallCollectionList").append("/").append(UserSP.getInstance().getToken(getActivity()));

        JSONObject jsonObjectParameter = new JSONObject();
        try {
            jsonObjectParameter.put("page", page);
            // The page size comes from the shared Constant rather than from a local field.
            jsonObjectParameter.put("page_size", Constant.PAGESIZE);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        NetUtil.getInstance().sendPost(getActivity(), sb.toString(), jsonObjectParameter, new HttpResponseHandlerImpl() {

            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                try {
                    // getInt throws JSONException when code is missing or not numeric; that lands
                    // in the catch below, which only dismisses the progress dialog.
                    if (response.getInt("code") == 0) {
                        // This local list shadows the field; the field is set from it only on a
                        // non-empty first page.
                        List<Product> productList = (List) JSONUtil.jsonToBeanList(response.getJSONArray("data").toString(),
                                Product.class);
                        if (page == 1) {
                            // An empty first page shows the no-data view and hides the grid, and
                            // page still goes to 2 below.
                            if (productList.size() == 0) {
                                llNoData.setVisibility(View.VISIBLE);
                                rv.setVisibility(View.GONE);
                            } else {
                                llNoData.setVisibility(View.GONE);
                                rv.setVisibility(View.VISIBLE);

                                // The field and the adapter share this list object, so later
                                // addAll calls reach the grid through notifyDataSetChanged.
                                ShopFragment.this.productList = productList;
                                mallFlashSaleAdapter = new MallFlashSaleAdapter(getActivity(), productList);

                                //子项的点击事件监听
                                mallFlashSaleAdapter.setMyOnItemClickListener(new MyOnItemClickListener() {
                                    @Override
                                    public void onItemClick(View v, int position) {
                                        Intent intent = new Intent(getActivity(), MallDetailActivity.class);
                                        Bundle bundle = new Bundle();
                                        // position indexes into the field, which holds the rows in
                                        // the grid's order.
                                        bundle.putLong("productId", ShopFragment.this.productList.get(position).getId());
                                        intent.putExtras(bundle);
                                        startActivity(intent);
                                    }
                                });
                                rv.setAdapter(mallFlashSaleAdapter);
                            }

                            page++;
                            srl.setRefreshing(false);
                        } else {
                            // An empty later page only shows a toast, and page stays put, so the
                            // same page is asked for next time.
                            if (productList == null || productList.size() == 0) {
                                ViewUtil.showToast(R.string.no_data);
                            } else {
                                ShopFragment.this.productList.addAll(productList);
                                mallFlashSaleAdapter.notifyDataSetChanged();
                                page++;
                            }
                            srl.setLoadMore(false);
                        }
                    }

                    // Reached for any code once parsing succeeds, so a non-zero code still stops
                    // the spinner.
                    srl.setRefreshing(false);
                    dissmissProgress();
                } catch (JSONException e) {
                    e.printStackTrace();
                    dissmissProgress();
                }
            }

            @Override
            public void onFaile(String error) {
                super.onFaile(error);
                srl.setRefreshing(false);
                // A failure clears both indicators because either pull could have started the
                // request.
                srl.setLoadMore(false);
                dissmissProgress();
            }
        });
    }
}
