/*
 * Searches products and shows them in a two-column grid, optionally limited to a category whose id
 * and title arrive as intent extras. Nothing is loaded in onCreate; each edit that leaves text in
 * the search box, and each head pull, restarts from page 1. A foot pull fetches the page held in
 * page. The request posts the keyword, the optional category, page and page_size. The success
 * callback either rebuilds the grid, with a click listener that opens the product detail, or
 * appends to the list already shown.
 */
package com.talvalio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.longzhiye.lib.activity.titlebar.TitleBarBaseActivity;
import com.android.longzhiye.lib.net.NetUtil;
import com.android.longzhiye.lib.pulltorefreshview.MyOnRefreshListener;
import com.android.longzhiye.lib.pulltorefreshview.MySwipeRefreshLayout;
import com.android.longzhiye.lib.util.Constant;
import com.android.longzhiye.lib.util.JSONUtil;
import com.android.longzhiye.lib.view.recyclerview.MyOnItemClickListener;
import com.talvalio.R;
import com.talvalio.adapter.MallFlashSaleAdapter;
import com.talvalio.entity.Product;
import com.talvalio.net.HttpResponseHandlerImpl;
import com.talvalio.util.ViewUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商城:搜索
 */
public class MallSearchActivity extends TitleBarBaseActivity {

    /**
     * Extra keys a caller sets on the launching intent: the name becomes the title and the id
     * filters the search.
     */
    public static final String REQUEST_NAME_CATEGORY_NAME = "categoryName";
    public static final String REQUEST_NAME_CATEGORY_ID = "categoryId";
    /**
     * Stays null when the activity starts without extras, and then no category parameter is sent.
     */
    private Long categoryId;

    private ImageView ivCancel;
    private EditText etSearch;
    private MySwipeRefreshLayout srl;
    private RecyclerView rvSearch;
    private TextView tvNoData;

    private MallFlashSaleAdapter mallFlashSaleAdapter;
    private List<Product> productList;
    /**
     * Paging cursor shared by loadFirst, loadNext and the success callback; it is null until the
     * first loadFirst.
     */
    private Integer page;

    //**********继承实现
    @Override
    public int setContentContainer() {
        return R.layout.activity_mall_search;
    }

    @Override
    public boolean initTitleBar() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initView();
        initListener();
        initData();
    }

    //**********view
    private void initView() {
        etSearch = (EditText) findViewById(R.id.et_search);
        ivCancel = (ImageView) findViewById(R.id.tv_cancel);
        srl = (MySwipeRefreshLayout) findViewById(R.id.srl);
        rvSearch = (RecyclerView) findViewById(R.id.rv_search);
        tvNoData = (TextView) findViewById(R.id.tv_no_data);

        rvSearch.setLayoutManager(new GridLayoutManager(this, 2));
    }

    //**********监听
    private void initListener() {
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Starts a fresh page-1 search on every edit that leaves text. Emptying the box,
                // including through the cancel icon, sends no request and leaves the previous
                // results shown.
                if (s.length() != 0) {
                    loadFirst();
                }
            }
        });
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

        ivCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emptying the text triggers afterTextChanged with length 0, which skips the
                // search.
                etSearch.setText("");
            }
        });
    }

    //**********data
    private void initData() {
        if (getIntent().getExtras() != null) {
            // If the bundle exists but lacks the id key, getLong gives 0, and category 0 is then
            // sent with each search.
            categoryId = getIntent().getExtras().getLong(REQUEST_NAME_CATEGORY_ID);
            setTitleText(getIntent().getExtras().getString(REQUEST_NAME_CATEGORY_NAME));
        } else {
            setTitleText("搜索");
        }
    }

    //************加载
    private void loadFirst() {
        page = 1;
        safeguardDetailByNet();
    }

    private void loadNext() {
        safeguardDetailByNet();
    }

    //************网络请求
    private void safeguardDetailByNet() {
        JSONObject params = new JSONObject();
        try {
            params.put("keyword", etSearch.getText().toString());
            // The category is included only when an id was supplied through the intent.
            if (categoryId != null)
                params.put("category", categoryId);
            params.put("page", page);
            params.put("page_size", Constant.PAGESIZE);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        NetUtil.getInstance().sendPost(this, "http://www.shop.example:8902/beauty/mall/search", params, new HttpResponseHandlerImpl() {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                try {
                    int code = response.getInt("code");
                    if (code == 0) {
                        List<Product> productList = (List<Product>) JSONUtil.jsonToBeanList(response.getJSONArray("data").toString(), Product.class);
                        if (page == 1) {
                            // An empty first page hides the list and shows the no-data view. page
                            // is still incremented below, so it moves to 2 either way.
                            if (productList.size() == 0) {
                                srl.setVisibility(View.INVISIBLE);
                                tvNoData.setVisibility(View.VISIBLE);
                            } else {
                                srl.setVisibility(View.VISIBLE);
                                tvNoData.setVisibility(View.INVISIBLE);

                                // Later pages are appended to this field, and the adapter is then
                                // told the data changed.
                                MallSearchActivity.this.productList = productList;
                                mallFlashSaleAdapter = new MallFlashSaleAdapter(MallSearchActivity.this, productList);
                                mallFlashSaleAdapter.setMyOnItemClickListener(new MyOnItemClickListener() {
                                    @Override
                                    public void onItemClick(View view, int position) {
                                        Intent intent = new Intent(MallSearchActivity.this, MallDetailActivity.class);
                                        Bundle bundle = new Bundle();
                                        // Looks up the product by position in the field's list,
                                        // which holds every page appended so far, so rows from
                                        // later pages map to the right id.
                                        bundle.putLong("productId", MallSearchActivity.this.productList.get(position).getId());
                                        intent.putExtras(bundle);
                                        startActivity(intent);
                                    }
                                });
                                rvSearch.setAdapter(mallFlashSaleAdapter);
                            }

                            page++;
                            srl.setRefreshing(false);
                        } else {
                            // A null or empty later page leaves page unchanged and shows a no-data
                            // toast. The load-more indicator is stopped either way.
                            if (productList != null && productList.size() != 0) {
                                MallSearchActivity.this.productList.addAll(productList);
                                mallFlashSaleAdapter.notifyDataSetChanged();
                                page++;
                            } else {
                                ViewUtil.showToast(R.string.no_data);
                            }
                            srl.setLoadMore(false);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
