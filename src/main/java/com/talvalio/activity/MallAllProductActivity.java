/*
 * Lists the products of one category in a two-column grid, with pull-down to reload from the first
 * page and pull-up to append the next one. The category id and name come in as Intent extras; the
 * name becomes the title and the id goes into the request URL. A shared page counter drives
 * categoryProductListByNet: page 1 replaces the list and builds a new adapter, later pages append
 * to the same list, and the counter only moves forward after a page loads. Tapping the search bar
 * opens MallSearchActivity for the same category, and tapping a product opens MallDetailActivity
 * with its id.
 */
package com.talvalio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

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

public class MallAllProductActivity extends TitleBarBaseActivity implements View.OnClickListener{

    public static final String REQUEST_NAME_CATEGORY_ID = "categoryId";// 分类id参数名
    public static final String REQUEST_NAME_CATEGORY_NAME = "categoryName";// 分类名参数名

    private Long categoryId;// 分类id
    private String categoryName;// 分类名称

    private LinearLayout llSearch;
    private MySwipeRefreshLayout srl;
    private RecyclerView rv;

    /**
     * Set to the list handed to the adapter on page 1; later pages append to it before notifying
     * the adapter, and item clicks read positions from it.
     */
    private List<Product> productList;// 数据源
    private MallFlashSaleAdapter mallFlashSaleAdapter;

    /**
     * Next page number to request; it is null until loadFirst sets it to 1.
     */
    private Integer page;

    @Override
    public int setContentContainer() {
        return R.layout.activity_mall_all_product;
    }

    @Override
    public boolean initTitleBar() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.initView();
        this.initListener();
        // initData must come before loadFirst because the request URL is built from categoryId.
        this.initData();


        this.loadFirst();
    }

    private void initView(){
        llSearch = findViewById(R.id.ll_search);
        srl = findViewById(R.id.srl);
        rv = findViewById(R.id.rv);
        rv.setLayoutManager(new GridLayoutManager(this, 2));
    }

    private void initListener(){
        // A head refresh restarts from page 1, while a foot refresh requests whatever page number
        // is currently stored.
        srl.setMyOnRefreshListener(new MyOnRefreshListener(){
            @Override
            public void onHeadRefresh() {
                loadFirst();
            }

            @Override
            public void onFootRefresh() {
                loadNext();
            }
        });
        llSearch.setOnClickListener(this);
    }

    private void initData(){
        // getExtras() is dereferenced directly, so the starting Intent has to carry a bundle; if
        // the id key is absent, getLong returns its default of 0.
        categoryId = getIntent().getExtras().getLong(REQUEST_NAME_CATEGORY_ID);
        categoryName = getIntent().getExtras().getString(REQUEST_NAME_CATEGORY_NAME);
        setTitleText(categoryName);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.ll_search:
                Intent intent = new Intent(this, MallSearchActivity.class);
                Bundle bundle = new Bundle();
                // These literal keys have the same values as the two constants above, so
                // MallSearchActivity gets the category under the same names.
                bundle.putLong("categoryId", categoryId);
                bundle.putString("categoryName", categoryName);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
        }
    }

    private void loadFirst(){
        // Setting page back to 1 makes the response handler replace the list and adapter instead
        // of appending.
        page = 1;
        categoryProductListByNet();
    }

    /**
     * page is left as is because the last successful load already advanced it; after page 1 loads,
     * this requests page 2.
     */
    private void loadNext(){
        categoryProductListByNet();
    }

    /**
     * 根据分类获取商品网络请求
     */
    private void categoryProductListByNet(){
        StringBuffer tempUrl = new StringBuffer();
        // The category id goes in the path, while paging goes in the JSON body, with the page size
        // taken from Constant.PAGESIZE.
        tempUrl.append("http://www.shop.example:8902/beauty/mall/categoryProductList").append("/").append(categoryId.toString());

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("page", page);
            jsonObject.put("page_size", Constant.PAGESIZE);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        NetUtil.getInstance().sendPost(this, tempUrl.toString(), jsonObject, new HttpResponseHandlerImpl(){
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);

                try {
                    if(response.getInt("code") == 0){
                        List<Product> productList = (List) JSONUtil.jsonToBeanList(response.getJSONArray("data").toString(), Product.class);

                        // page still holds the number sent with this request, since it is only
                        // advanced further down this handler.
                        if(page == 1){
                            MallAllProductActivity.this.productList = productList;
                            mallFlashSaleAdapter = new MallFlashSaleAdapter(MallAllProductActivity.this, productList);
                            mallFlashSaleAdapter.setMyOnItemClickListener(new MyOnItemClickListener() {// 设置点击事件
                                @Override
                                public void onItemClick(View view, int position) {
                                    Intent intent = new Intent(MallAllProductActivity.this, MallDetailActivity.class);
                                    Bundle bundle = new Bundle();
                                    // Positions index the field list, which later pages extend, so
                                    // appended items resolve to their own product ids.
                                    bundle.putLong("productId", MallAllProductActivity.this.productList.get(position).getId());
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                }
                            });
                            rv.setAdapter(mallFlashSaleAdapter);

                            // Example: once page 1 loads, page becomes 2 and the next pull-up asks
                            // for page 2.
                            page += 1;
                            srl.setRefreshing(false);
                        } else {
                            // An empty or null later page shows a no-data toast and leaves page
                            // unchanged, so the next pull-up asks for the same page again.
                            if(productList == null || productList.size() == 0){
                                ViewUtil.showToast(R.string.no_data);
                            } else {
                                MallAllProductActivity.this.productList.addAll(productList);
                                mallFlashSaleAdapter.notifyDataSetChanged();
                                page += 1;
                            }
                            srl.setLoadMore(false);
                        }
                    } else if(page == 1){
                        srl.setRefreshing(false);
                    } else {
                        srl.setLoadMore(false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A parse error is handled like a non-zero code, stopping only the indicator
                    // that matches the page.
                    if(page == 1){
                        srl.setRefreshing(false);
                    } else {
                        srl.setLoadMore(false);
                    }
                }
            }

            @Override
            public void onFaile(String error) {
                super.onFaile(error);
                // Both indicators are cleared on a network failure, as this branch does not check
                // which one started the request.
                srl.setRefreshing(false);
                srl.setLoadMore(false);
            }
        });
    }

}
