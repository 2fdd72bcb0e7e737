/*
 * Shows a paged list of either the current user's fans or the users they follow, chosen by the
 * Intent's "type" extra. A type of 1 means fans; any other value means follows. loadfirst and
 * loadnext pick the endpoint from type and call getList. getList appends the stored user id to the
 * URL, sends page and page_size, and either replaces or extends lists. page is the shared cursor:
 * it is reset to 1 on a head refresh and advanced after each page is shown.
 */
package com.talvalio.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.android.longzhiye.lib.activity.titlebar.TitleBarBaseActivity;
import com.android.longzhiye.lib.net.NetUtil;
import com.android.longzhiye.lib.pulltorefreshview.MyOnRefreshListener;
import com.android.longzhiye.lib.pulltorefreshview.MySwipeRefreshLayout;
import com.android.longzhiye.lib.util.JSONUtil;
import com.talvalio.R;
import com.talvalio.adapter.CommonFriendFansAdapter;
import com.talvalio.entity.CommuityListEntity;
import com.talvalio.net.HttpResponseHandlerImpl;
import com.talvalio.sharedpreferences.UserSP;
import com.talvalio.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FriendFansAttentActivity  extends TitleBarBaseActivity {

    private int type;
    private MySwipeRefreshLayout refreshLv;
    private ListView lv;
    private List<CommuityListEntity> lists = new ArrayList<>();
    private CommonFriendFansAdapter adapter;
    private int page = 1;
    private int page_size = 10;

    @Override
    public int setContentContainer() {
        return R.layout.common_pulltorefrsh_listview;
    }

    @Override
    public boolean initTitleBar() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults to -1 when the extra is missing, which selects the follow-list title and
        // endpoint.
        type = getIntent().getIntExtra("type", -1);
        if(type == 1){
            setTitleText("粉丝列表");
        }else{
            setTitleText("关注列表");
        }
        initView();
        initListener();
    }

    /**
     * 初始化界面
     */
    private void initView(){
        refreshLv = (MySwipeRefreshLayout)findViewById(R.id.refreshLv);
        lv = (ListView)findViewById(R.id.lv);
        loadfirst();
    }

    /**
     * 初始化监听
     */
    private void initListener(){
        refreshLv.setMyOnRefreshListener(new MyOnRefreshListener() {
            @Override
            public void onHeadRefresh() {
                loadfirst();
            }

            @Override
            public void onFootRefresh() {
                loadnext();
            }
        });
    }

    /**
     * 第一次加载
     */
    private void loadfirst(){
        // Resetting page to 1 makes getList replace the list rather than append.
        page = 1;
        if(type == 1){
            getList("http://app-server.example:8902/beauty/bbs/fansList");
        }else{
            getList("http://app-server.example:8902/beauty/bbs/attentionList");
        }
    }

    /**
     * 加载更多
     */
    private void loadnext(){
        // Keeps the current page, so it requests the page after the last one shown.
        if(type == 1){
            getList("http://app-server.example:8902/beauty/bbs/fansList");
        }else{
            getList("http://app-server.example:8902/beauty/bbs/attentionList");
        }
    }

    /**
     * 获取列表
     */
    private void getList(String url){
        // Shows a progress dialog on every call, including pull-to-refresh, and dismisses it on
        // both success and failure.
        showProgressDialog();
        JSONObject params = new JSONObject();
        try {
            params.put("page", page);
            params.put("page_size", page_size);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The id in the path is the logged-in user's id from UserSP, so the list always belongs to
        // the current user.
        NetUtil.getInstance().sendPost(this, url + "/" +UserSP.getInstance().getUserId(this), params, new HttpResponseHandlerImpl() {
            @Override
            public void onSuccess(JSONObject response) {
                dissmissProgress();
                super.onSuccess(response);
                int code = response.optInt("code");
                if(code == 0){
                    List<CommuityListEntity> data = (List<CommuityListEntity>) JSONUtil.jsonToBeanList(response.optJSONArray("data").toString(),CommuityListEntity.class);
                    // On the first page it swaps in the new list, builds a fresh adapter, stops
                    // the head spinner and sets page to 2.
                    if(page == 1){
                        lists = data;
                        adapter = new CommonFriendFansAdapter(FriendFansAttentActivity.this,lists);
                        lv.setAdapter(adapter);

                        refreshLv.setRefreshing(false);
                        page++;
                    }else{
                        // An empty or null later page shows a toast and leaves page unchanged, so
                        // the next pull asks for the same page. A non-empty page of, for example,
                        // 10 items is appended and moves page from 2 to 3.
                        if(data == null || data.size() == 0){
                            ViewUtil.showToast(R.string.no_data);
                        }else{
                            lists.addAll(data);
                            adapter.notifyDataSetChanged();
                            page ++;
                        }
                        refreshLv.setLoadMore(false);
                    }
                }
            }

            // On failure both spinners stop and page is unchanged.
            @Override
            public void onFaile(String error) {
                super.onFaile(error);
                dissmissProgress();
                refreshLv.setRefreshing(false);
                refreshLv.setLoadMore(false);
            }
        });
    }


}
