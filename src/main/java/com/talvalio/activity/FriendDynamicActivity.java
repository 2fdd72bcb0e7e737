/*
 * Shows another user's profile header and their posts, and lets the current user follow or
 * unfollow them and add or delete them as a friend. On each resume, initView reads the target
 * user's id and name from the launching Intent, binds the views, and requests the first page of
 * posts through loadFirst and postList and the profile through userDetail. initListener then wires
 * the click handlers and pull-to-refresh. userDetail stores the profile in userinfo, which setView
 * renders and which the follow and friend handlers read to pick an action and update after
 * success. The page cursor is shared by loadFirst, loadNext and postList.
 */
package com.talvalio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.longzhiye.lib.activity.titlebar.TitleBarBaseActivity;
import com.android.longzhiye.lib.net.NetUtil;
import com.android.longzhiye.lib.pulltorefreshview.MyOnRefreshListener;
import com.android.longzhiye.lib.pulltorefreshview.MySwipeRefreshLayout;
import com.android.longzhiye.lib.util.JSONUtil;
import com.android.longzhiye.lib.util.ValidateUtil;
import com.android.longzhiye.lib.view.MyListView;
import com.android.longzhiye.lib.view.imageview.MyImageView;
import com.talvalio.R;
import com.talvalio.adapter.CommuityListAdapter;
import com.talvalio.entity.CommuityListEntity;
import com.talvalio.entity.UserInfoEntity;
import com.talvalio.net.HttpResponseHandlerImpl;
import com.talvalio.sharedpreferences.UserSP;
import com.talvalio.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FriendDynamicActivity extends TitleBarBaseActivity implements View.OnClickListener {

    private MyImageView userAvatar,user_bg_rl;                         //用户头像 背景图
    private TextView userName,userLevel;                                //用户名
    private TextView userFansNum,userAttentNum,friend_top_tv,friend_bottom_tv;                    //粉丝数量、关注数量
    private LinearLayout friend_add_ll,userFans_ll,userAttent_ll;                //是否添加好友父布局、 是否关注用户父布局
    private MyListView friendLv;                                    //好友动态列表
    private MySwipeRefreshLayout friend_myLv;                            //好友列表
    /**
     * Replaced by the list parsed from each first-page response and handed to the adapter, so
     * appended items show after notifyDataSetChanged; item clicks index into this same list.
     */
    private List<CommuityListEntity> friendLists = new ArrayList<>();
    private CommuityListAdapter friendListAdapter;
    private ImageView user_addOrAttent;
    /**
     * Id of the user being viewed, or -1 when the Intent has no "userId" extra; it goes into the
     * profile URL, the post query and every follow or friend request.
     */
    private long userId;
    /**
     * Next page to request: 1 means the response replaces the list, higher values append to it.
     */
    private int page = 1;
    private int page_size = 10;
    private String friendName;
    /**
     * Stays null until the first successful profile response; onClick ignores both action buttons
     * while it is null.
     */
    private UserInfoEntity userinfo;

    @Override
    public int setContentContainer() {
        return R.layout.activity_friendlist;
    }

    @Override
    public boolean initTitleBar() {
        return true;
    }

    /**
     * Only calls super; view setup and loading run from onResume instead.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    private void initView(){
        userId = getIntent().getLongExtra("userId",-1);
        friendName = getIntent().getStringExtra("userName");
        setTitleText(friendName);
        user_bg_rl = (MyImageView)findViewById(R.id.user_bg_rl);
        friend_add_ll = (LinearLayout) findViewById(R.id.friend_add_ll);
        friend_myLv = (MySwipeRefreshLayout) findViewById(R.id.friend_myLv);
        userAvatar = (MyImageView) findViewById(R.id.userAvatar);
        userName = (TextView) findViewById(R.id.userName);
        userLevel = (TextView) findViewById(R.id.userLevel);
        userLevel.setBackgroundResource(R.drawable.shape_commuity_userlevel);
        userFansNum = (TextView) findViewById(R.id.userFansNum);
        userAttentNum = (TextView) findViewById(R.id.userAttentNum);
        friendLv = (MyListView) findViewById(R.id.friendLv);
        friendLv.setFocusable(false);
        user_addOrAttent = (ImageView) findViewById(R.id.user_addOrAttent);
        userFans_ll = (LinearLayout)findViewById(R.id.userFans_ll);
        userAttent_ll = (LinearLayout)findViewById(R.id.userAttent_ll);
        userFans_ll.setVisibility(View.VISIBLE);
        userAttent_ll.setVisibility(View.VISIBLE);
        user_addOrAttent.setVisibility(View.VISIBLE);
        friend_top_tv = (TextView) findViewById(R.id.friend_top_tv);
        friend_bottom_tv = (TextView) findViewById(R.id.friend_bottom_tv);
        // The post list and the profile are separate asynchronous requests, so their responses can
        // arrive in either order.
        loadFirst();
        user_addOrAttent = (ImageView) findViewById(R.id.user_addOrAttent);
        userDetail();
    }

    private void initListener(){
        friend_top_tv.setOnClickListener(this);
        friend_bottom_tv.setOnClickListener(this);
        user_addOrAttent.setOnClickListener(this);
        user_bg_rl.setOnClickListener(this);
        // A head refresh reloads page 1 and the profile together, while a foot refresh asks for
        // the current page without resetting it.
        friend_myLv.setMyOnRefreshListener(new MyOnRefreshListener() {
            @Override
            public void onHeadRefresh() {
                loadFirst();
                userDetail();
            }

            @Override
            public void onFootRefresh() {
                loadNext();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Tapping the background hides the action panel. The add icon shows the panel and
        // refetches the profile so both button labels match the server state.
        switch (v.getId()){
            case R.id.user_bg_rl:
                friend_add_ll.setVisibility(View.GONE);
                break;
            case R.id.user_addOrAttent:
                friend_add_ll.setVisibility(View.VISIBLE);
                userDetail();
                break;
            case R.id.friend_top_tv:
                if(userinfo == null) break;
                // Chooses the action from the cached flag: is_attention 1 sends an unfollow, any
                // other value sends a follow. The panel closes at once, without waiting for the
                // response.
                if(userinfo.is_attention == 1){
                    unAttentionUser();
                }else {
                    attentionUser();
                }
                friend_add_ll.setVisibility(View.GONE);
                break;
            case R.id.friend_bottom_tv:
                if(userinfo == null) break;
                // Same pattern for friendship: is_frend 1 deletes the friend, any other value
                // sends a friend request.
                if(userinfo.is_frend == 1){
                    deleteFriend();
                }else{
                    addFriend();
                }
                friend_add_ll.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Sends the token in a JSON body, with the target id in the URL path. On code 0 it parses
     * "data" into userinfo and renders it when parsing yields an object. The progress dialog is
     * dismissed on both success and failure.
     */
    private void userDetail(){
        showProgressDialog();
        JSONObject params = new JSONObject();
        try {
            params.put("token", UserSP.getInstance().getToken(this));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetUtil.getInstance().sendPost(this, "http://app-server.example:8902/beauty/bbs/userDetail/" + userId, params, new HttpResponseHandlerImpl() {
            @Override
            public void onSuccess(JSONObject response) {
                dissmissProgress();
                super.onSuccess(response);
                int code = response.optInt("code");
                if (code == 0){
                    userinfo = (UserInfoEntity) JSONUtil.jsonToBean(response.optJSONObject("data").toString(),UserInfoEntity.class);
                    if(userinfo != null){
                        setView(userinfo);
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
     * Makes the avatar circular and loads the avatar and background images, falling back to
     * default images when a URL string is null or empty according to ValidateUtil.
     */
    private void setView(UserInfoEntity userInfoEntity) {
        userAvatar.setCircular().build();
        if (ValidateUtil.strIsNull(userInfoEntity.user_avatar)) {
            userAvatar.setBackgroundResource(R.mipmap.ic_default_head);
        } else
            NetUtil.getInstance().loadImage(userInfoEntity.user_avatar, userAvatar);
        userName.setText(userInfoEntity.user_name);
        userLevel.setText(userInfoEntity.user_level);
        userFansNum.setText(userInfoEntity.fans_num + "");
        userAttentNum.setText(userInfoEntity.attention_num + "");
        if (ValidateUtil.strIsNull(userInfoEntity.background)) {
            user_bg_rl.setBackgroundResource(R.mipmap.ic_default_image);
        } else {
            NetUtil.getInstance().loadImage(userInfoEntity.background, user_bg_rl);
        }

        // Reads the userinfo field rather than the parameter; userDetail assigns the field to the
        // same object just before calling, so they agree. A flag of 1 shows the cancel or delete
        // text.
        if(userinfo.is_attention == 1){
            friend_top_tv.setText("取消关注");
        }else{
            friend_top_tv.setText("添加关注");
        }
        if(userinfo.is_frend == 1){
            friend_bottom_tv.setText("删除好友");
        }else{
            friend_bottom_tv.setText("添加好友");
        }

        // The icon reflects only friendship, not follow state.
        if(userInfoEntity.is_frend == 1){
            user_addOrAttent.setBackgroundResource(R.mipmap.ic_friend_add);
        }else{
            user_addOrAttent.setBackgroundResource(R.mipmap.ic_commuity_addfriend);
        }

    }

    /**
     * Resetting page to 1 makes postList replace the list instead of appending.
     */
    private void loadFirst(){
        page = 1;
        postList();
    }

    private void loadNext(){
        postList();
    }

    /**
     * Posts page, page_size and user_id, then handles only responses with code 0. For page 1 it
     * swaps in the new list, builds a fresh adapter, stops the head spinner and moves page to 2.
     * For later pages, an empty or null result shows a toast and leaves page unchanged, so the
     * next pull asks for the same page again. Otherwise it appends and increments: after the first
     * load page is 2, and a foot refresh returning 10 posts appends them and sets page to 3.
     */
    private void postList() {
        JSONObject params = new JSONObject();
        try {
            params.put("page", page);
            params.put("page_size", page_size);
            params.put("user_id", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetUtil.getInstance().sendPost(this, "http://app-server.example:8902/beauty/bbs/postList", params, new HttpResponseHandlerImpl() {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                int code = response.optInt("code");
                if (code == 0){
                    List<CommuityListEntity> data = (List<CommuityListEntity>) JSONUtil.jsonToBeanList(response.optJSONArray("data").toString(),CommuityListEntity.class);
                    // page is checked when the response arrives, not when the request was sent.
                    if(page == 1){
                        friendLists = data;
                        friendListAdapter = new CommuityListAdapter(FriendDynamicActivity.this,friendLists,0);
                        friendLv.setAdapter(friendListAdapter);
                        friendLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                Intent intent = new Intent(FriendDynamicActivity.this,PostDetailActivity.class);
                                // Passes the tapped post's id to the detail screen as "post_id".
                                intent.putExtra("post_id",friendLists.get(position).id);
                                startActivity(intent);
                            }
                        });
                        friend_myLv.setRefreshing(false);
                        page ++;
                    }else{
                        if(data == null || data.size() ==0){
                            ViewUtil.showToast(R.string.no_data);
                        }else{
                            friendLists.addAll(data);
                            friendListAdapter.notifyDataSetChanged();
                            page ++;
                        }
                        friend_myLv.setLoadMore(false);
                    }
                }
            }

            // On failure both spinners stop and page keeps its value, so a retry requests the same
            // page.
            @Override
            public void onFaile(String error) {
                super.onFaile(error);
                friend_myLv.setRefreshing(false);
                friend_myLv.setLoadMore(false);
            }
        });
    }

    /**
     * Sends the token in the URL path, with user_id and a section_id of -1 in the body. On success
     * it flips the label and the cached flag locally, so the next tap unfollows without refetching
     * the profile.
     */
    private void attentionUser() {
        JSONObject params = new JSONObject();
        try {
            params.put("user_id", userId);
            params.put("section_id", -1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetUtil.getInstance().sendPost(this, "http://app-server.example:8902/beauty/home/attentionUser/" + UserSP.getInstance().getToken(this), params, new HttpResponseHandlerImpl() {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                // optString turns a numeric code of 0 into "0", so the string comparison matches
                // either form.
                if (response.optString("code").equals("0")) {
                    ViewUtil.showToast("关注成功");
                    friend_top_tv.setText("取消关注");
                    userinfo.is_attention = 1;
                }
            }

            @Override
            public void onFaile(String error) {
                super.onFaile(error);
            }
        });
    }

    /**
     * Uses no JSON body; both the token and the target id go in the URL path. On success it sets
     * is_attention to 0, so the next tap follows again.
     */
    private void unAttentionUser() {
        NetUtil.getInstance().sendPost(this, "http://app-server.example:8902/beauty/home/unAttentionUser/" + UserSP.getInstance().getToken(this) + "/" + userId, new HttpResponseHandlerImpl() {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                if (response.optString("code").equals("0")) {
                    ViewUtil.showToast("取消关注成功");
                    friend_top_tv.setText("添加关注");
                    userinfo.is_attention = 0;
                }
            }

            @Override
            public void onFaile(String error) {
                super.onFaile(error);
            }
        });
    }

    /**
     * Sends friend_id and a fixed reason text. On success it only shows a toast asking the user to
     * wait for the other side to agree; is_frend and the label stay unchanged.
     */
    private void addFriend() {
        JSONObject params = new JSONObject();
        try {
            params.put("friend_id", userId);
            params.put("reason", "添加好友");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetUtil.getInstance().sendPost(this, "http://app-server.example:8902/beauty/user/addFriend/" + UserSP.getInstance().getToken(this), params, new HttpResponseHandlerImpl() {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                if (response.optString("code").equals("0")) {
                    ViewUtil.showToast("请等待对方同意");
                }
            }

            @Override
            public void onFaile(String error) {
                super.onFaile(error);
            }
        });
    }

    /**
     * Sends an empty body with the token and target id in the path. On success it resets the label
     * and sets is_frend to 0.
     */
    private void deleteFriend() {
        JSONObject params = new JSONObject();
        NetUtil.getInstance().sendPost(this, "http://app-server.example:8902/beauty/user/deleteFriend/" + UserSP.getInstance().getToken(this) + "/" + userId, params, new HttpResponseHandlerImpl() {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                if (response.optString("code").equals("0")) {
                    ViewUtil.showToast("删除好友成功");
                    friend_bottom_tv.setText("添加好友");
                    userinfo.is_frend = 0;
                }
            }

            @Override
            public void onFaile(String error) {
                super.onFaile(error);
            }
        });
    }

    /**
     * Runs on every resume, so returning to this screen re-reads the Intent, reloads page 1 and
     * the profile, and attaches the listeners again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        initView();
        initListener();
    }

}
