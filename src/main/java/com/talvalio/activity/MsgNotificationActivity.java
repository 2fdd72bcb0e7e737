/*
 * Lists system notifications with pull-to-refresh paging, opens a notification's detail, and has
 * an edit mode in which checked messages are deleted in one request. Every request appends the
 * user's token from UserSP as the last path segment. currInt holds the page to request, and isXL
 * tells the shared callbacks whether a load was a head refresh (replace msgLst) or a foot load
 * (append). The adapter reports check changes through AboutMsgInterFace into idLst, which
 * deleteMsg sends as one string before reloading page 1. isRefData makes onResume reload page 1
 * after a detail screen has been opened.
 */
package com.talvalio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Toast;

import com.android.longzhiye.lib.activity.titlebar.TitleBarBaseActivity;
import com.android.longzhiye.lib.net.NetUtil;
import com.android.longzhiye.lib.pulltorefreshview.MyOnRefreshListener;
import com.android.longzhiye.lib.pulltorefreshview.MySwipeRefreshLayout;
import com.android.longzhiye.lib.util.Constant;
import com.android.longzhiye.lib.util.JSONUtil;
import com.android.longzhiye.lib.view.MyListView;
import com.talvalio.R;
import com.talvalio.adapter.MsgNotiAdapter;
import com.talvalio.entity.AboutMsgData;
import com.talvalio.entity.AboutMsgInterFace;
import com.talvalio.entity.BeautyPush;
import com.talvalio.net.HttpResponseHandlerImpl;
import com.talvalio.sharedpreferences.UserSP;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 系统消息通知
 */
public class MsgNotificationActivity extends TitleBarBaseActivity implements View.OnClickListener {
    private MyListView mMyListView;
    private MySwipeRefreshLayout mMySwipeRefresh;
    private MsgNotiAdapter adapter;
    /**
     * Reset to 1 for refreshes and after deletes, and incremented before each foot load.
     */
    private int currInt = 1;// 分页加载
    /**
     * Ids the adapter reported as checked; setId avoids adding an id twice, and a successful
     * delete empties the list.
     */
    private List<Integer> idLst = new ArrayList<Integer>();// 选中ID记录
    /**
     * True for a head refresh, so the success handler clears msgLst before adding rows; false for
     * a foot load, so rows are appended.
     */
    private boolean isXL = true;
    /**
     * Set once a detail request succeeds; from then on every onResume reloads page 1.
     */
    private boolean isRefData = false;

    private Button mQxBtn;// 全选
    private Button mScBtn;// 删除

    /**
     * A single list instance, given to the adapter and passed again through refData after each
     * load.
     */
    private List<AboutMsgData> msgLst = new ArrayList<AboutMsgData>();

    /**
     * Flipped by the title's edit button and forwarded to the adapter.
     */
    private boolean isBianji = false;// 是否编辑状态
    /**
     * Flipped by the select-all button; true means its last press checked all items.
     */
    private boolean isFirst = false;// 是否全选

    @Override
    public int setContentContainer() {
        return R.layout.activity_msg_notification;
    }

    @Override
    public boolean initTitleBar() {
        setTitleText("系统消息");
        setRightButtonSecond(R.string.bianji, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bianji();
            }
        });
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initUI();
        // Runs as a head refresh because currInt starts at 1 and isXL starts true.
        getMyMsgData();

    }

    private void initUI() {
        mMySwipeRefresh = (MySwipeRefreshLayout) findViewById(R.id.msg_refreshlayout);
        mMyListView = (MyListView) findViewById(R.id.msg_lv);
        mQxBtn = (Button) findViewById(R.id.msg_qx_btn);
        mQxBtn.setOnClickListener(this);
        mScBtn = (Button) findViewById(R.id.msg_sc_btn);
        mScBtn.setOnClickListener(this);

        adapter = new MsgNotiAdapter(this, msgLst, new AboutMsgInterFace() {

            @Override
            public void setId(int id, int type) {
                // type 1 means the item was unchecked, so its id is removed. Any other type first
                // removes an existing copy and then adds the id, so checking an item again does
                // not duplicate it.
                if (type == 1) {
                    for (int i = 0; i < idLst.size(); i++) {
                        if (idLst.get(i) == id) {
                            idLst.remove(i);
                        }
                    }
                } else {
                    for (int i = 0; i < idLst.size(); i++) {// 如果存在相同就把相同的删除
                        if (idLst.get(i) == id) {
                            idLst.remove(i);
                        }
                    }
                    idLst.add(id);
                }
                String two = idLst.toString().replace("[", "").replace("]", "");
                Log.e("系统通知Checked::::" + two, "系统通知Checked::::" + two);
            }
        });

        mMyListView.setAdapter(adapter);
        initListener();

    }

    private void initListener() {
        mMySwipeRefresh.setMyOnRefreshListener(new MyOnRefreshListener() {

            @Override
            public void onHeadRefresh() {
                currInt = 1;
                isXL = true;
                getMyMsgData();
            }

            @Override
            public void onFootRefresh() {
                isXL = false;
                // The page advances before the request is sent, for example from 1 to 2 on the
                // first foot pull.
                currInt = currInt + 1;
                getMyMsgData();
            }
        });

        mMyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Takes the row from the adapter, and requests detail only when the adapter
                // returns an item for that position.
                AboutMsgData data = (AboutMsgData) parent.getAdapter().getItem(position);
                if (data != null) {// 请求数据
                    getItemMsgData(data);

                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // isRefData is not cleared here, so every later resume reloads page 1 as well.
        if (isRefData) {// 点击item返回的时候刷新数据
            currInt = 1;
            isXL = true;
            getMyMsgData();
        }
    }

    private void getItemMsgData(AboutMsgData data) {
        showProgressDialog();
        StringBuffer sb = new StringBuffer();
        // The token identifies the user as the final path segment; the message id goes in the
        // body.
        sb.append("http://www.shop.example:8902/beauty/about/systemNotificationDetail").append("/").append(UserSP.getInstance().getToken(this));
        JSONObject params = new JSONObject();
        try {
            params.put("message_id", data.getId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.e("系统通知:参数::" + params.toString(), "getItemMsgData");
        NetUtil.getInstance().sendPost(this, sb.toString(), params, new HttpResponseHandlerImpl() {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                dissmissProgress();
                Log.e("系统通知::", "getItemMsgData::onSuccess::" + response.toString());
                // The code is read with optString, so a missing code gives an empty string that
                // does not equal "0", and nothing is opened.
                String code = response.optString("code");
                if (code.equals("0")) {
                    try {
                        // Set before parsing, so returning from the detail screen triggers a
                        // reload. It is reset if the data object is missing and getJSONObject
                        // throws.
                        isRefData = true;
                        JSONObject object = response.getJSONObject("data");
                        // Copies the fields of the response's data object into a BeautyPush that
                        // AboutMsgActivity receives as the msgData extra.
                        BeautyPush beau = new BeautyPush();
                        beau.setContent(object.optString("content"));
                        beau.setCreate_time(object.optString("create_time"));
                        beau.setId(object.optLong("id"));
                        beau.setIs_read(object.optInt("is_read"));
                        beau.setTitle(object.optString("title"));
                        Intent intent = new Intent(MsgNotificationActivity.this, AboutMsgActivity.class);
                        intent.putExtra("msgData", beau);
                        startActivity(intent);
                    } catch (JSONException e) {
                        isRefData = false;
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFaile(String error) {
                super.onFaile(error);
                dissmissProgress();
            }
        });

    }

    /**
     * 请求数据
     */
    public void getMyMsgData() {
        showProgressDialog();
        StringBuffer sb = new StringBuffer();
        sb.append("http://www.shop.example:8902/beauty/about/systemNotification").append("/").append(UserSP.getInstance().getToken(this));
        JSONObject params = new JSONObject();
        try {
            params.put("page", currInt);
            params.put("page_size", Constant.PAGESIZE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetUtil.getInstance().sendPost(this, sb.toString(), params, new HttpResponseHandlerImpl() {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                dissmissProgress();
                // Stops the indicator that matches the load kind before the code is checked, so it
                // also stops for a non-zero code.
                if (isXL) {
                    mMySwipeRefresh.setRefreshing(false);
                } else {
                    mMySwipeRefresh.setLoadMore(false);
                }
                String code = response.optString("code");
                if (code.equals("0")) {

                    List<AboutMsgData> datas = (List<AboutMsgData>) JSONUtil.jsonToBeanList(response.optJSONArray("data").toString(),
                            AboutMsgData.class);
                    if (datas != null) {
                        // A head refresh clears msgLst first, while a foot load appends. For
                        // example, page 2 rows follow page 1 rows.
                        if (isXL) {
                            mMySwipeRefresh.setRefreshing(false);
                            msgLst.clear();
                        } else {
                            mMySwipeRefresh.setLoadMore(false);
                        }
                        msgLst.addAll(datas);
                        adapter.refData(msgLst);
                    }
                }
            }

            @Override
            public void onFaile(String error) {
                super.onFaile(error);
                if (isXL) {
                    mMySwipeRefresh.setRefreshing(false);
                } else {
                    mMySwipeRefresh.setLoadMore(false);
                }
                dissmissProgress();
            }
        });
    }

    /**
     * 编辑
     */
    private void bianji() {
        // Each press of the title button toggles edit mode and passes the new state to the
        // adapter.
        if (!isBianji) {
            adapter.isBianJi(true);
            isBianji = true;
        } else {
            adapter.isBianJi(false);
            isBianji = false;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.msg_qx_btn:
                // Alternates between checking and unchecking all items on each press. This handler
                // itself does not touch idLst, which changes here only through setId and
                // deleteMsg.
                if (!isFirst) {
                    adapter.isAllChecked(true);
                    isFirst = true;
                } else {
                    adapter.isAllChecked(false);
                    isFirst = false;
                }
                break;
            case R.id.msg_sc_btn:
                deleteMsg();
                break;
            default:
                break;
        }
    }

    /**
     * 删除通知
     */
    private void deleteMsg() {
        // With nothing checked, a prompt is shown instead of sending a request.
        if (idLst != null && idLst.size() > 0) {
            // The list's toString form minus its brackets: ids 3 and 7 give "[3, 7]" and then "3,
            // 7", which is sent as message_ids.
            String two = idLst.toString().replace("[", "").replace("]", "");
            showProgressDialog();
            StringBuffer sb = new StringBuffer();
            sb.append("http://www.shop.example:8902/beauty/about/delSystemNotification").append("/").append(UserSP.getInstance().getToken(this));
            JSONObject params = new JSONObject();
            try {
                params.put("message_ids", two.toString().trim());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.e("系统通知deleteMsg::参数::" + params.toString(), "deleteMsg");
            NetUtil.getInstance().sendPost(this, sb.toString(), params, new HttpResponseHandlerImpl() {
                @Override
                public void onSuccess(JSONObject response) {
                    super.onSuccess(response);
                    dissmissProgress();
                    Log.e("系统通知deleteMsg::response::" + response.toString(), "系统通知deleteMsg::response::" + response.toString());
                    String code = response.optString("code");
                    if (code.equals("0")) {
                        // After a successful delete, the selection is cleared and the list reloads
                        // from page 1 as a head refresh, so the deleted rows disappear.
                        idLst.clear();
                        currInt = 1;
                        isXL = true;
                        getMyMsgData();

                    }
                }

                @Override
                public void onFaile(String error) {
                    super.onFaile(error);
                    dissmissProgress();
                }
            });

        } else {
            Toast.makeText(MsgNotificationActivity.this, "请先选中", Toast.LENGTH_LONG).show();
        }
    }

}
