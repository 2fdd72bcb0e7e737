/*
 * Lists the user's message sessions in a pull-to-refresh list with paging, and offers an edit mode
 * for deleting several sessions at once. page holds the next page to request. loadFirst resets it
 * to 1; the response handler then replaces the list and builds a new adapter for page 1, or
 * appends rows for later pages, and advances page only when rows arrive. selectMap keeps one
 * checked flag per row index and is passed to the adapter. The list reloads from page one in
 * onStart, after a delete, and whenever the new-message broadcast arrives.
 */
package com.talvalio.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import com.talvalio.adapter.MyMsgAdapter;
import com.talvalio.entity.Msg;
import com.talvalio.net.HttpResponseHandlerImpl;
import com.talvalio.sharedpreferences.UserSP;
import com.talvalio.util.ViewUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyMsgActivity extends TitleBarBaseActivity implements View.OnClickListener{
    
    private MySwipeRefreshLayout srl;
    private RecyclerView rv;
    private RelativeLayout rlSelect;
    private TextView tvAllSelect,tvDelete;
    
    private MyMsgAdapter myMsgAdapter;
    private List<Msg> msgList;
    
    /**
     * Next page number to request. It is null until loadFirst sets it to 1.
     */
    private Integer page;
    
    /**
     * Edit-mode flag. Each new adapter receives it, so a reload keeps the current mode.
     */
    private boolean isSelect=false;
    /**
     * Row index to checked state, with a key for every index in msgList from 0 up, all false after
     * each first-page load.
     */
    private Map<Integer, Boolean> selectMap=new HashMap<>();
    
    private BroadcastReceiver mBroadcastReceiver;


    @Override
    public int setContentContainer() {
        return R.layout.view_pulltorefreshview2;
    }

    @Override
    public boolean initTitleBar() {
        setTitleText("消息");
        setRightButtonSecond(R.string.edit, this);
        return true;
    }
    

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initListener();
        initBR();
    }
    
    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every return to the screen, for example after leaving a chat, so the session
        // list is refreshed each time.
        loadFirst();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initBR from onCreate.
        unregisterReceiver(mBroadcastReceiver);
    }
    
    private void initView(){
        srl=(MySwipeRefreshLayout)findViewById(R.id.srl);
        rv=(RecyclerView)findViewById(R.id.rv);
        rlSelect=(RelativeLayout)findViewById(R.id.rl_select);
        tvAllSelect=(TextView)findViewById(R.id.tv_all_select);
        tvDelete=(TextView)findViewById(R.id.tv_delete);
        
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.addItemDecoration(new MyItemDecoration(this, R.drawable.line_gray));
    }
    
    private void initListener(){
        tvAllSelect.setOnClickListener(this);
        tvDelete.setOnClickListener(this);
        
        srl.setMyOnRefreshListener(new MyOnRefreshListener() {
            @Override
            public void onHeadRefresh() {
                loadFirst();
            }

            @Override
            public void onFootRefresh() {
                // Pulling up the footer asks for whatever page the last successful load left in
                // page.
                loadNext();
            }
        });
    }
    
    private void initBR(){
        mBroadcastReceiver = new ChatBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ChatActivity.NEW_MSG_BROADCAST_ACTION);
        registerReceiver(mBroadcastReceiver, intentFilter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_all_select://全选
                // Keys run 0 to size-1, matching the msgList indexes, so this checks every row.
                for(int i=0;i<selectMap.size();i++){
                    selectMap.put(i, true);
                }
                myMsgAdapter.notifyDataSetChanged();
                break;
            case R.id.tv_delete://删除
                JSONArray ja=new JSONArray();
                // Collects the ids of checked rows. For example, with rows 0 and 2 checked the
                // array becomes [id of row 0, id of row 2].
                for(int i=0;i<selectMap.size();i++){
                    if(selectMap.get(i)){
                        ja.put(msgList.get(i).getId());
                    }
                }
                // With nothing checked, a toast is shown and no request is sent.
                if(ja.length()==0){
                    ViewUtil.showToast("请选择要删除的消息");
                    return;
                }
                delUserMsgSessionList(ja);
                break;
            case R.id.titlebar_btn_right_second:
                // The edit toggle does nothing until the first page has built an adapter.
                if(myMsgAdapter==null) break;
                // Switches edit mode. The select/delete bar shows only in edit mode, and the title
                // button text flips between edit and cancel.
                if(isSelect){
                    rlSelect.setVisibility(View.GONE);
                    ((TextView)findViewById(R.id.titlebar_btn_right_second)).setText(R.string.edit);
                    isSelect=false;
                    myMsgAdapter.setIsSelect(isSelect);
                    myMsgAdapter.notifyDataSetChanged();
                }else{
                    rlSelect.setVisibility(View.VISIBLE);
                    ((TextView)findViewById(R.id.titlebar_btn_right_second)).setText(R.string.cancel);
                    isSelect=true;
                    myMsgAdapter.setIsSelect(isSelect);
                    myMsgAdapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }
    }

    private void loadFirst(){
        page=1;
        friendAuditMsgByNet();
    }
    
    private void loadNext(){
        // page is left unchanged here because it was already advanced after the last page that
        // returned rows.
        friendAuditMsgByNet();
    }
    
    private void friendAuditMsgByNet(){
        StringBuffer sb=new StringBuffer();
        sb.append("http://www.beauty-api.example:8902/beauty/user/userMsgSessionList").append("/").append(UserSP.getInstance().getToken(this));
        showProgressDialog();
        
        JSONObject params=new JSONObject();
        try {
            // The page number and page size are sent in the JSON body; the token travels in the
            // URL path.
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
                    if (response.getInt("code") == 0) {
                        List<Msg> msgList2=(List<Msg>) JSONUtil.jsonToBeanList(response.getJSONArray("data").toString(), Msg.class);
                        // First page: replace the list, reset every checked flag to false, and
                        // build a new adapter and click listener.
                        if(page==1){
                            msgList=msgList2;
                            selectMap.clear();
                            for(int i=0;i<msgList.size();i++){
                                selectMap.put(i, false);
                            }
                            myMsgAdapter=new MyMsgAdapter(msgList, isSelect, selectMap);
                            rv.setAdapter(myMsgAdapter);
                            myMsgAdapter.setMyOnItemClickListener(new MyOnItemClickListener() {
                                @Override
                                public void onItemClick(View view, int position) {
                                    // In edit mode a tap flips the row's checked flag. Otherwise
                                    // it opens a chat with that session's user id and name.
                                    if(myMsgAdapter.isSelect()){
                                        if(selectMap.get(position)){
                                            selectMap.put(position, false);
                                        }else{
                                            selectMap.put(position, true);
                                        }
                                    }else{
                                        Intent intent = new Intent(MyMsgActivity.this, ChatActivity.class);
                                        Bundle bundle = new Bundle();
                                        bundle.putInt("type", ChatActivity.TYPE_FRIEND);
                                        bundle.putLong("id", msgList.get(position).getUser_id());
                                        bundle.putString("title", msgList.get(position).getUser_name());
                                        intent.putExtras(bundle);
                                        MyMsgActivity.this.startActivity(intent);
                                    }
                                    myMsgAdapter.notifyDataSetChanged();
                                }
                            });
                            // After the first page, page becomes 2 for the next footer pull.
                            page++;
                            srl.setRefreshing(false);
                        }else{
                            // An empty later page shows a toast and leaves page unchanged, so the
                            // next pull asks for the same page again.
                            if (msgList2== null || msgList2.size() == 0) {
                                ViewUtil.showToast(R.string.no_data);
                            } else {
                                msgList.addAll(msgList2);
                                // Adds flags only for the new rows, starting at the old size. For
                                // example, 20 existing rows plus 10 new ones add keys 20 through
                                // 29.
                                for(int i=msgList.size()-msgList2.size();i<msgList.size();i++){
                                    selectMap.put(i, false);
                                }
                                myMsgAdapter.notifyDataSetChanged();
                                page++;
                            }
                            srl.setLoadMore(false);
                        }
                    }
                    
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Both the refresh and load-more indicators are reset after every success,
                // including non-zero codes and JSON errors.
                srl.setRefreshing(false);
                srl.setLoadMore(false);
                dissmissProgress();
            }
            @Override
            public void onFaile(String error) {
                super.onFaile(error);
                srl.setRefreshing(false);
                srl.setLoadMore(false);
                dissmissProgress();
            }
        });
    }
    
    private void delUserMsgSessionList(JSONArray ids){
        showProgressDialog();
        
        StringBuffer sb=new StringBuffer();
        sb.append("http://www.beauty-api.example:8902/beauty/user/delUserMsgSessionList").append("/").append(UserSP.getInstance().getToken(this));
        
        JSONObject params=new JSONObject();
        try {
            // session_id carries the whole JSON array of selected ids in one request.
            params.put("session_id", ids);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        NetUtil.getInstance().sendPost(this, sb.toString(), params, new HttpResponseHandlerImpl() {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                try {
                    if (response.getInt("code") == 0) {
                        // Reloads from page one, so msgList, the row indexes and selectMap are
                        // rebuilt without the deleted sessions.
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
    
    /**
     * Registered only for ChatActivity.NEW_MSG_BROADCAST_ACTION. Any non-null intent reloads the
     * list from page one.
     */
    public class ChatBroadcastReceiver extends BroadcastReceiver {
        
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                loadFirst();
            }
        }
    }
}
