/*
 * Shows a paged list of users matching a search keyword passed in the launching intent, and lets
 * each row follow or unfollow that user, open a chat with them, or open their dynamics page.
 * onCreate finds the views, attaches the pull-to-refresh listener, reads the keyword and then
 * loads page 1. A head pull reloads from page 1, and a foot pull asks for whatever page number is
 * currently stored. The page field is the shared cursor: loadFirst resets it to 1, and successful
 * responses advance it. Follow and unfollow calls update the flag of the clicked row in
 * searchUserList and redraw the adapter.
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
import com.android.longzhiye.lib.util.MyLog;
import com.android.longzhiye.lib.view.recyclerview.MyItemDecoration;
import com.talvalio.R;
import com.talvalio.adapter.SearchUserAdapter;
import com.talvalio.entity.SearchUser;
import com.talvalio.net.HttpResponseHandlerImpl;
import com.talvalio.sharedpreferences.UserSP;
import com.talvalio.util.ViewUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索用户列表
 */
public class SearchUserActivity extends TitleBarBaseActivity {
    /**
     * Tag used by the MyLog calls in the row click callbacks.
     */
    private final String TAG = SearchUserActivity.class.getSimpleName();
    /**
     * Intent extra key under which the caller must put the search keyword; initData reads it
     * through getExtras(), which returns null when the intent carries no extras, so the launching
     * intent needs a bundle.
     */
    public static final String REQUEST_NAME_SEARCH_NAME = "searchName";


    private MySwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView rv;
    private SearchUserAdapter searchUserAdapter;
    /**
     * Rows backing the adapter: replaced by the page-1 response and appended to by later pages.
     * The click callbacks read this field at click time, so they also see rows appended after the
     * adapter was built.
     */
    private List<SearchUser> searchUserList;
    private String keywork;
    /**
     * Next page to request. It stays null until loadFirst sets it to 1, and it only advances after
     * a code-0 response, so a failed or error-coded request is sent again with the same page on
     * the next pull.
     */
    private Integer page;


    @Override
    public int setContentContainer() {
        return R.layout.activity_search_user;
    }

    @Override
    public boolean initTitleBar() {
        setTitleText("搜索");
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: the refresh layout must be found before initListener attaches to it, and
        // initData must set the keyword before loadFirst sends it.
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
        keywork = getIntent().getExtras().getString(REQUEST_NAME_SEARCH_NAME);
    }

    private void loadFirst() {
        // Resetting to 1 sends the response down the replace branch, which builds a fresh adapter
        // instead of appending.
        page = 1;
        loadDataByNet();
    }

    private void loadNext() {
        // Sends the page left by the last successful load; for example, after page 1 succeeded
        // page is 2, so this asks for page 2.
        loadDataByNet();
    }

    private void loadDataByNet() {
        showProgressDialog();
        StringBuffer sb = new StringBuffer();
        sb.append("http://api.beauty.example:8902/beauty/home/searchUser");
        JSONObject params = new JSONObject();
        try {
            params.put("keyword", keywork);
            params.put("token", UserSP.getInstance().getToken(this));
            params.put("page", page);
            // Each request asks for the library's shared page size, so every page holds at most
            // that many rows.
            params.put("page_size", Constant.PAGESIZE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetUtil.getInstance().sendPost(this, sb.toString(), params, new HttpResponseHandlerImpl() {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                try {
                    if (response.getInt("code") == 0) {
                        // The data array is mapped to SearchUser beans. If the array is missing,
                        // getJSONArray throws JSONException, which skips to the catch and then to
                        // the cleanup calls below it.
                        List<SearchUser> userList = (List) JSONUtil.jsonToBeanList(response.getJSONArray("data").toString(), SearchUser.class);
                        // Page 1 replaces the list and rebuilds the adapter, so a head pull
                        // discards every previously appended page.
                        if (page.intValue() == 1) {
                            searchUserList = userList;
                            searchUserAdapter = new SearchUserAdapter(SearchUserActivity.this, searchUserList);
                            rv.setAdapter(searchUserAdapter);
                            // The listener is attached only when the adapter is created; later
                            // pages reuse this adapter and this listener.
                            searchUserAdapter.setMyUserOnItemClickListener(new SearchUserAdapter.MyUserOnItemClickListener() {
                                @Override
                                public void onItemAttention(View v, int position) {
                                    MyLog.d(TAG, "v:" + v.getId() + ",position:" + position);
                                    SearchUser searchUser = searchUserList.get(position);
                                    // is_attention 0 means not followed and 1 means followed; any
                                    // other value makes the tap do nothing.
                                    if (searchUser.getIs_attention().intValue() == 0) {
                                        attentionByNet(position, searchUser.getId());
                                    } else if (searchUser.getIs_attention().intValue() == 1) {
                                        unAttentionByNet(position, searchUser.getId());
                                    }

                                }

                                @Override
                                public void onItemChat(View v, int position) {
                                    MyLog.d(TAG, "v:" + v.getId() + ",position:" + position);
                                    Intent intent = new Intent(SearchUserActivity.this, ChatActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("type", ChatActivity.TYPE_FRIEND);
                                    bundle.putLong("id", searchUserList.get(position).getId());
                                    bundle.putString("title", searchUserList.get(position).getNickname());
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                }

                                @Override
                                public void onItemClick(View v, int position) {
                                    MyLog.d(TAG, "v:" + v.getId() + ",position:" + position);
                                    Intent intent = new Intent(SearchUserActivity.this, FriendDynamicActivity.class);
                                    intent.putExtra("userId", searchUserList.get(position).getId());
                                    intent.putExtra("userName", searchUserList.get(position).getNickname());
                                    startActivity(intent);
                                }
                            });
                            // Inside the page-1 branch the cursor always moves to 2, even when the
                            // first page came back empty.
                            page++;
                            swipeRefreshLayout.setRefreshing(false);
                        } else {
                            // An empty later page leaves page unchanged and only shows the no-data
                            // toast, so the next foot pull requests the same page again.
                            if (userList == null || userList.size() == 0) {
                                ViewUtil.showToast(R.string.no_data);
                            } else {
                                searchUserList.addAll(userList);
                                searchUserAdapter.notifyDataSetChanged();
                                page++;
                            }
                            swipeRefreshLayout.setLoadMore(false);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after the code check for non-zero codes and for caught parse errors as
                // well, so the dialog and both refresh indicators are cleared in those cases too.
                dissmissProgress();
                swipeRefreshLayout.setRefreshing(false);
                swipeRefreshLayout.setLoadMore(false);

            }

            @Override
            public void onFaile(String error) {
                super.onFaile(error);
                dissmissProgress();
                swipeRefreshLayout.setRefreshing(false);
                swipeRefreshLayout.setLoadMore(false);
            }
        });

    }

    //关注请求
    private void attentionByNet(final int position, long userId) {
        showProgressDialog();
        StringBuffer sb = new StringBuffer();
        // The follow endpoint takes the token as a path segment and the target user id in the JSON
        // body.
        sb.append("http://api.beauty.example:8902/beauty/home/attentionUser").append("/").append(UserSP.getInstance().getToken(this));

        JSONObject params = new JSONObject();
        try {
            params.put("user_id", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        NetUtil.getInstance().sendPost(this, sb.toString(), params, new HttpResponseHandlerImpl() {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                try {
                    if (response.getInt("code") == 0) {
                        // position was captured when the row was tapped. The flag is set only on
                        // code 0, so the row keeps its old state when the server returns another
                        // code.
                        searchUserList.get(position).setIs_attention(1);
                        searchUserAdapter.notifyDataSetChanged();
                        ViewUtil.showToast("关注成功");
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

    //取消关注请求
    private void unAttentionByNet(final int position, long userId) {
        showProgressDialog();
        StringBuffer sb = new StringBuffer();
        // Unlike the follow call, both the token and the user id go in the path, and the request
        // is sent without a JSON body.
        sb.append("http://api.beauty.example:8902/beauty/home/unAttentionUser").append("/")
                .append(UserSP.getInstance().getToken(this)).append("/")
                .append(userId);


        NetUtil.getInstance().sendPost(this, sb.toString(), new HttpResponseHandlerImpl() {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                try {
                    if (response.getInt("code") == 0) {
                        // Setting the flag back to 0 makes the next tap on this row call
                        // attentionByNet again.
                        searchUserList.get(position).setIs_attention(0);
                        searchUserAdapter.notifyDataSetChanged();
                        ViewUtil.showToast("取消关注成功");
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

}
