/*
 * Lists the current user's posts in a pull-to-refresh list fetched page by page, and supports
 * selecting posts and deleting them in bulk. loadFirst resets page to 1 and rebuilds the list,
 * flags and adapter. loadNext appends the next page to the same list. selectMap holds one checked
 * flag per list position and is shared with the adapter, so it must track myPostList's size: the
 * first page rebuilds it and each later page extends it. The title bar's second right button
 * toggles selection mode and the select/delete bar. A successful delete removes matching local
 * rows and reloads from page 1.
 */
package com.talvalio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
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
import com.talvalio.adapter.MyPostAdapter;
import com.talvalio.application.MyApplication;
import com.talvalio.dao.MyPostDao;
import com.talvalio.entity.MyPost;
import com.talvalio.net.HttpResponseHandlerImpl;
import com.talvalio.sharedpreferences.UserSP;
import com.talvalio.util.ViewUtil;

import de.greenrobot.dao.query.Query;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyPostActivity extends TitleBarBaseActivity implements View.OnClickListener {

    private MySwipeRefreshLayout srl;
    private RecyclerView rv;
    private RelativeLayout rlSelect;
    private MyPostAdapter myPostAdapter;
    /**
     * Next page to request, counting from 1. loadFirst sets it to 1; it is incremented after page
     * 1 loads and after each non-empty later page.
     */
    private Integer page;
    private TextView tvAllSelect;
    private TextView tvDelete;

    /**
     * True while selection mode is on. It is passed into every new adapter, so a reload keeps the
     * current mode.
     */
    private boolean isSelect = false;
    /**
     * The same list instance the adapter displays. Later pages are appended into it in place, so
     * notifyDataSetChanged is enough to show them.
     */
    private List<MyPost> myPostList;
    /**
     * Keys are list positions 0..n-1, not post ids. The adapter is given this same map object, so
     * any change here appears on the next notify.
     */
    private Map<Integer, Boolean> selectMap = new HashMap<>();

    @Override
    public int setContentContainer() {
        return R.layout.view_pulltorefreshview2;
    }

    @Override
    public boolean initTitleBar() {
        setTitleText("我的贴子");
        setRightButtonSecond(R.string.edit, this);
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initListener();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Loading here rather than in onCreate refetches from page 1 every time the screen becomes
        // visible again.
        loadFirst();
    }

    private void initView() {
        srl = (MySwipeRefreshLayout) findViewById(R.id.srl);
        rv = (RecyclerView) findViewById(R.id.rv);
        rlSelect = (RelativeLayout) findViewById(R.id.rl_select);
        tvAllSelect = (TextView) findViewById(R.id.tv_all_select);
        tvDelete = (TextView) findViewById(R.id.tv_delete);
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.addItemDecoration(new MyItemDecoration(this, R.drawable.line_gray));
    }

    private void initListener() {
        tvAllSelect.setOnClickListener(this);
        tvDelete.setOnClickListener(this);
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_all_select:
                // Select-all relies on the keys being exactly 0..size-1, which the load callback
                // maintains.
                for (int i = 0; i < selectMap.size(); i++) {
                    selectMap.put(i, true);
                }
                myPostAdapter.notifyDataSetChanged();
                break;
            case R.id.tv_delete:
                JSONArray ja = new JSONArray();
                // Collects the ids of checked positions in list order. For example, flags
                // {0:false, 1:true, 2:true} send the ids of items 1 and 2.
                for (int i = 0; i < selectMap.size(); i++) {
                    if (selectMap.get(i)) {
                        ja.put(myPostList.get(i).getId());
                    }
                }
                // With nothing checked, a toast is shown and no request is sent.
                if(ja.length() == 0) {
                    ViewUtil.showToast("请选择要删除的消息");
                    return;
                }
                delUserPostListByNet(ja);
                break;
            case R.id.titlebar_btn_right_second:
                // The edit toggle is ignored until the first page has created the adapter.
                if (myPostAdapter == null) break;
                // Each toggle flips the bottom bar's visibility, the button caption between edit
                // and cancel, and the adapter's mode. Existing check flags are kept.
                if (isSelect) {
                    rlSelect.setVisibility(View.GONE);
                    ((TextView) findViewById(R.id.titlebar_btn_right_second)).setText(R.string.edit);
                    isSelect = false;
                    myPostAdapter.setIsSelect(isSelect);
                    myPostAdapter.notifyDataSetChanged();
                } else {
                    rlSelect.setVisibility(View.VISIBLE);
                    ((TextView) findViewById(R.id.titlebar_btn_right_second)).setText(R.string.cancel);
                    isSelect = true;
                    myPostAdapter.setIsSelect(isSelect);
                    myPostAdapter.notifyDataSetChanged();
                }
                break;
        }
    }

    private void loadFirst() {
        // Resetting page sends the callback into its page == 1 branch, which replaces the list,
        // the flags and the adapter.
        page = 1;
        beautyPushByNet();
    }

    private void loadNext() {
        // Requests whatever page the previous successful load advanced to.
        beautyPushByNet();
    }

    private void beautyPushByNet() {
        StringBuffer sb = new StringBuffer();
        sb.append("http://www.backend.example:8902/beauty/user/myPostList").append("/").append(UserSP.getInstance().getToken(this));
        showProgressDialog();
        JSONObject params = new JSONObject();
        try {
            params.put("page", page);
            // The page size comes from the library constant, and every request uses the same
            // value.
            params.put("page_size", Constant.PAGESIZE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetUtil.getInstance().sendPost(this, sb.toString(), params, new HttpResponseHandlerImpl() {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                try {
                    // Here code is read as an int. A missing or non-numeric code throws
                    // JSONException, which the catch below logs. The dialog and refresh indicators
                    // are still cleared after the catch.
                    if (response.getInt("code") == 0) {
                        List<MyPost> myPostList = JSONUtil.jsonToBeanList(response.getJSONArray("data").toString(), MyPost.class);
                        // page is read when the reply arrives, not when the request was built.
                        if (page == 1) {
                            // selection flags are keyed by list position
                            selectMap.clear();
                            // Every position of a fresh first page starts unchecked. For example,
                            // 3 posts give {0:false, 1:false, 2:false}.
                            for (int i = 0; i < myPostList.size(); i++) {
                                selectMap.put(i, false);
                            }
                            MyPostActivity.this.myPostList = myPostList;
                            // A new adapter is built on each first-page load, so the item listener
                            // below is attached again each time and reads the freshly stored list.
                            myPostAdapter = new MyPostAdapter(MyPostActivity.this.myPostList, isSelect, selectMap);
                            rv.setAdapter(myPostAdapter);
                            myPostAdapter.setMyOnItemClickListener(new MyOnItemClickListener() {
                                @Override
                                public void onItemClick(View view, int position) {
                                    // In selection mode a tap flips that position's flag.
                                    // Otherwise the tap opens the post detail, and a RESULT_OK
                                    // from that screen triggers a reload through onActivityResult.
                                    if (myPostAdapter.isSelect()) {

                                        if (selectMap.get(position)) {
                                            selectMap.put(position, false);
                                        } else {
                                            selectMap.put(position, true);
                                        }
                                    } else {
                                        Intent intent = new Intent(MyPostActivity.this, PostDetailActivity.class);
                                        Bundle bundle = new Bundle();
                                        // The item's getId() is passed as "post_id"; it is the
                                        // same id the delete request sends.
                                        bundle.putLong("post_id", MyPostActivity.this.myPostList.get(position).getId());
                                        intent.putExtras(bundle);
                                        startActivityForResult(intent, 0);
                                    }
                                    myPostAdapter.notifyDataSetChanged();

                                }
                            });
                            // After a first-page load the next request asks for page 2, even if
                            // the first page came back empty.
                            page++;
                            srl.setRefreshing(false);

                        } else {
                            // An empty later page shows a no-data toast and leaves page unchanged,
                            // so the next pull asks for the same page again.
                            if (myPostList == null || myPostList.size() == 0) {
                                ViewUtil.showToast(R.string.no_data);
                            } else {
                                // New flags start at the old list size so the keys continue the
                                // 0..n-1 run. For example, 20 existing posts plus 5 new ones give
                                // keys 20..24.
                                int start = MyPostActivity.this.myPostList.size();
                                MyPostActivity.this.myPostList.addAll(myPostList);
                                for (int i = 0; i < myPostList.size(); i++) {
                                    selectMap.put(start + i, false);
                                    // Each appended post is looked up in the local MyPost table by
                                    // post_id. A match sets is_read to 0 and no match sets it to
                                    // 1. These flags are set after addAll but before
                                    // notifyDataSetChanged, so they appear in that refresh.
                                    Query<MyPost> query = ((MyApplication) getApplicationContext()).getDaoSession().getMyPostDao().queryBuilder().where(MyPostDao.Properties.Post_id.eq(myPostList.get(i).getPost_id())).build();
                                    if (query.list() != null && query.list().size() != 0) {
                                        myPostList.get(i).setIs_read(0);
                                    } else {
                                        myPostList.get(i).setIs_read(1);
                                    }
                                }
                                myPostAdapter.notifyDataSetChanged();
                                page++;
                            }
                            srl.setLoadMore(false);
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Clears the dialog and both refresh indicators in every success path, including a
                // non-zero code and a JSON error.
                dissmissProgress();
                srl.setRefreshing(false);
                srl.setLoadMore(false);
            }

            @Override
            public void onFaile(String error) {
                super.onFaile(error);
                dissmissProgress();
                srl.setRefreshing(false);
                srl.setLoadMore(false);
            }
        });
    }

    private void delUserPostListByNet(final JSONArray ids) {
        showProgressDialog();
        StringBuffer sb = new StringBuffer();
        sb.append("http://www.backend.example:8902/beauty/bbs/delUserPostList").append("/").append(UserSP.getInstance().getToken(this));
        JSONObject params = new JSONObject();
        try {
            // The ids array goes into the body as given, under "ids".
            params.put("ids", ids);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetUtil.getInstance().sendPost(this, sb.toString(), params, new HttpResponseHandlerImpl() {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                try {
                    if (response.getInt("code") == 0) {
                        // Runs only after the server reports code 0. Local rows whose Post_id
                        // equals each sent value are deleted, one transaction per id.
                        MyPostDao dao = ((MyApplication) getApplicationContext()).getDaoSession().getMyPostDao();
                        for (int i = 0; i < ids.length(); i++) {
                            dao.deleteInTx(dao.queryBuilder().where(MyPostDao.Properties.Post_id.eq(ids.getLong(i))).list());
                        }
                        // Reloading from page 1 rebuilds selectMap with the new adapter, which
                        // drops flags for positions that no longer exist. Selection mode itself
                        // stays on.
                        loadFirst();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                dissmissProgress();
            }

            @Override
            public void onFaile(String error) {
                super.onFaile(error);
                dissmissProgress();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK reloads the list from page 1; requestCode is not checked.
        if (resultCode == RESULT_OK) {
            loadFirst();
        }
    }
}
