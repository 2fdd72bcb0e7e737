/*
 * Runs a paged, as-you-type friend search and lets the user send a friend request from any result.
 * Each non-empty edit of the search box, and each pull-down, calls loadFirst, which resets page to
 * 1 and posts the keyword with a token in the path. A first-page reply replaces the list and
 * adapter. A later page is appended. A pull-up calls loadNext, which asks for the page held in
 * page. The add button on a row posts that row's user id and marks the row as a friend locally.
 */
package com.talvalio.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.longzhiye.lib.activity.BaseActivity;
import com.android.longzhiye.lib.net.NetUtil;
import com.android.longzhiye.lib.pulltorefreshview.MyOnRefreshListener;
import com.android.longzhiye.lib.pulltorefreshview.MySwipeRefreshLayout;
import com.android.longzhiye.lib.util.Constant;
import com.android.longzhiye.lib.util.JSONUtil;
import com.android.longzhiye.lib.view.recyclerview.MyItemDecoration;
import com.talvalio.R;
import com.talvalio.adapter.SearchFriendAdapter;
import com.talvalio.entity.Friend;
import com.talvalio.net.HttpResponseHandlerImpl;
import com.talvalio.sharedpreferences.UserSP;
import com.talvalio.util.ViewUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索好友
 */
public class SearchFriendActivity extends BaseActivity implements View.OnClickListener {

    private EditText etSearch;
    private TextView tvCancel;
    private ImageView ivClear;
    /**
     * One layout serves both gestures: pull-down calls loadFirst, and pull-up calls loadNext.
     */
    private MySwipeRefreshLayout srl;
    private RecyclerView rv;

    /**
     * Null until the first search runs. After a successful response it holds the page number that
     * the next load-more will request.
     */
    private Integer page;

    /**
     * Replaced by each first-page result and extended in place by later pages. The add-friend
     * handlers index into it by adapter position.
     */
    private List<Friend> friendList;
    private SearchFriendAdapter searchFriendAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_friend);

        initView();
        initListener();
        initData();
    }

    private void initView() {
        etSearch = (EditText) findViewById(R.id.et_search);
        tvCancel = (TextView) findViewById(R.id.tv_cancel);
        ivClear = (ImageView) findViewById(R.id.iv_clear);
        srl = (MySwipeRefreshLayout) findViewById(R.id.srl);
        rv = (RecyclerView) findViewById(R.id.rv);

        rv.setLayoutManager(new LinearLayoutManager(SearchFriendActivity.this));
        rv.addItemDecoration(new MyItemDecoration(SearchFriendActivity.this, R.drawable.line_gray));
    }

    private void initListener() {
        ivClear.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        // Only afterTextChanged does any work, so each edit that leaves text in the box starts a
        // fresh page-1 search.
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // 文本非空时才查询关键词
                if (s.length() != 0) {
                    loadFirst();
                }
            }
        });
        srl.setMyOnRefreshListener(new MyOnRefreshListener() {
            @Override
            public void onHeadRefresh() {
                // A pull-down repeats the current keyword from page 1.
                loadFirst();
            }

            @Override
            public void onFootRefresh() {
                loadNext();
            }
        });
    }

    private void initData() {

    }

    @Override
    public void onClick(View v) {
        // The clear icon and the cancel text are the only views registered with this listener.
        switch (v.getId()) {
            case R.id.tv_cancel:
                onBackPressed();
                break;
            case R.id.iv_clear:
                // Setting empty text still fires afterTextChanged, but with length 0, so no search
                // is sent.
                etSearch.setText("");
                break;
        }
    }

    private void loadFirst() {
        // Each new search starts over at page 1. The reply then swaps in a new list instead of
        // appending to the old one.
        page = 1;
        searchUserByNet();
    }

    private void loadNext() {
        // Before any search has run there is nothing to page, so the spinner is stopped and no
        // request is sent.
        if (page == null) {
            srl.setLoadMore(false);
            return;
        }
        searchUserByNet();
    }

    /**
     * 搜索用户
     */
    private void searchUserByNet() {
        // This snapshots the page for the callbacks. A later keystroke can reset the field to 1
        // before this reply arrives, and the snapshot keeps append-versus-replace and the spinner
        // choice tied to the page that was actually requested.
        final int requestPage = page;
        StringBuffer sb = new StringBuffer();
        sb.append("http://api.server.example:8902/beauty/user/searchUser")
                .append("/")
                .append(UserSP.getInstance().getToken(this));
        JSONObject params = new JSONObject();
        try {
            params.put("keyword", etSearch.getText().toString());
            // The body carries the box's current text, the requested page and the fixed page size
            // from Constant.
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
                    // A code of 0 means success. Any other code skips the list update and only
                    // stops the matching spinner.
                    if (code == 0) {
                        List<Friend> friendList = (List<Friend>) JSONUtil.jsonToBeanList(response.getJSONArray("data").toString(), Friend.class);
                        // The adapter and click listener are rebuilt because the list reference
                        // itself is replaced here.
                        if (requestPage == 1) {// 下拉刷新
                            SearchFriendActivity.this.friendList = friendList;
                            searchFriendAdapter = new SearchFriendAdapter(SearchFriendActivity.this.friendList);
                            rv.setAdapter(searchFriendAdapter);
                            searchFriendAdapter.setMyOnItemAddClickListener(new SearchFriendAdapter.MyOnItemAddClickListener() {
                                @Override
                                public void onAdd(View v, int position) {
                                    // The comparison uses longValue so the numeric ids are
                                    // compared, not the Long objects. Tapping add on your own row
                                    // shows a toast instead of sending a request.
                                    if (SearchFriendActivity.this.friendList.get(position).getId().longValue() == UserSP.getInstance().getUserId(SearchFriendActivity.this).longValue()) {
                                        ViewUtil.showToast("不能添加自己为好友");
                                    } else {
                                        addFriendByNet(position);
                                    }
                                }
                            });
                            // For example, a successful page 1 sets page to 2, so the next pull-up
                            // requests page 2.
                            page = requestPage + 1;
                            srl.setRefreshing(false);
                        } else {// 加载更多
                            // When a later page comes back empty, page is left unchanged, so the
                            // next pull-up asks for the same page again after the no-data toast.
                            if (friendList == null || friendList.size() == 0) {
                                ViewUtil.showToast(R.string.no_data);
                            } else {
                                SearchFriendActivity.this.friendList.addAll(friendList);
                                searchFriendAdapter.notifyDataSetChanged();
                                page = requestPage + 1;
                            }
                            srl.setLoadMore(false);
                        }
                    } else if (requestPage == 1) {
                        srl.setRefreshing(false);
                    } else {
                        srl.setLoadMore(false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFaile(String error) {
                super.onFaile(error);
                // A failed page-1 request stops the pull-down spinner. Any other failed page stops
                // the load-more spinner.
                if (requestPage == 1) {
                    srl.setRefreshing(false);
                } else {
                    srl.setLoadMore(false);
                }
            }
        });
    }

    /**
     * 添加为好友
     */
    private void addFriendByNet(final int position) {
        StringBuffer sb = new StringBuffer();
        sb.append("http://api.server.example:8902/beauty/user/addFriend")
                .append("/")
                .append(UserSP.getInstance().getToken(this));

        // The dialog stays up until the reply is handled or the request fails.
        showProgressDialog();
        JSONObject params = new JSONObject();
        try {
            // The position is resolved against friendList at request time, using the id of the row
            // that was tapped.
            params.put("friend_id", friendList.get(position).getId());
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
                        // The row is marked as a friend locally and redrawn, with no new search,
                        // so the add button's state updates at once.
                        friendList.get(position).setIs_friend(1);
                        searchFriendAdapter.notifyDataSetChanged();
                        ViewUtil.showToast("申请添加好友成功");
                    }
                    // The dialog is dismissed whatever the code value is, not only on success.
                    dissmissProgress();
                } catch (JSONException e) {
                    e.printStackTrace();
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
