/*
 * Shows a user's profile header (avatar, name, level, fan and following counts, background image)
 * and a paged list of that user's posts, using the token and user id stored in UserSP. All data
 * comes from the remote API. Each onResume binds the views, starts the first list page and the
 * profile request, then wires the click and pull-to-refresh listeners. When a new background is
 * picked, onActivityResult compresses and Base64-encodes the image, uploads it and reloads the
 * profile on success. The shared page field decides whether a list response replaces or extends
 * the list, and which loading indicator to stop.
 */
package com.talvalio.activity;

import android.content.Intent;
import android.graphics.Bitmap;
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
import com.android.longzhiye.lib.util.Constant;
import com.android.longzhiye.lib.util.JSONUtil;
import com.android.longzhiye.lib.util.ValidateUtil;
import com.android.longzhiye.lib.view.MyListView;
import com.android.longzhiye.lib.view.imageview.MyImageView;
import com.android.longzhiye.lib.view.selectimg.GlideLoader;
import com.talvalio.R;
import com.talvalio.adapter.CommuityListAdapter;
import com.talvalio.entity.CommuityListEntity;
import com.talvalio.entity.UserInfoEntity;
import com.talvalio.net.HttpResponseHandlerImpl;
import com.talvalio.sharedpreferences.UserSP;
import com.talvalio.util.BitmapUtils;
import com.talvalio.util.ViewUtil;
import com.yancy.imageselector.ImageConfig;
import com.yancy.imageselector.ImageSelector;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonDynamicActivity extends TitleBarBaseActivity implements View.OnClickListener {

    private MyImageView user_bg_rl;
    private LinearLayout friend_add_ll;
    private MySwipeRefreshLayout friend_myLv;
    private MyListView friendLv;
    private TextView friend_top_tv, friend_bottom_tv;
    private ImageView user_addOrAttent;
    /**
     * Replaced by the server's list on page 1 and appended to on later pages; item clicks index
     * into it, so it must stay the list the adapter shows.
     */
    private List<CommuityListEntity> friendLists = new ArrayList<CommuityListEntity>();
    private CommuityListAdapter friendListAdapter;
    private MyImageView userAvatar;
    private TextView userName, userLevel, userFansNum, userAttentNum;
    private LinearLayout userFans_ll, userAttent_ll;


    /**
     * Next page number to request. loadFirst resets it to 1, and a success raises it, so after the
     * first load it is 2.
     */
    private int page = 1;
    /**
     * Sent with every list request as the number of posts per page.
     */
    private int page_size = 10;

    @Override
    public int setContentContainer() {
        return R.layout.activity_friendlist;
    }

    @Override
    public boolean initTitleBar() {
        setTitleText("个人动态");
        return true;
    }

    /**
     * No view setup happens here; it runs in onResume instead, so it repeats each time the screen
     * comes back to the front.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    private void initView() {
        user_bg_rl = (MyImageView) findViewById(R.id.user_bg_rl);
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
        userFans_ll = (LinearLayout) findViewById(R.id.userFans_ll);
        userAttent_ll = (LinearLayout) findViewById(R.id.userAttent_ll);
        userFans_ll.setVisibility(View.VISIBLE);
        userAttent_ll.setVisibility(View.VISIBLE);
        friend_top_tv = (TextView) findViewById(R.id.friend_top_tv);
        friend_bottom_tv = (TextView) findViewById(R.id.friend_bottom_tv);
        // Starts page 1 of the post list; userDetail below fetches the profile header as a
        // separate request with its own progress dialog.
        loadFirst();
        user_addOrAttent = (ImageView) findViewById(R.id.user_addOrAttent);
        userDetail();
    }

    private void initListener() {
        user_bg_rl.setOnClickListener(this);
        friend_top_tv.setOnClickListener(this);
        friend_bottom_tv.setOnClickListener(this);
        user_addOrAttent.setOnClickListener(this);
        userFans_ll.setOnClickListener(this);
        userAttent_ll.setOnClickListener(this);
        // A pull-down resets page to 1 through loadFirst, while a pull-up requests whatever page
        // value the last success left.
        friend_myLv.setMyOnRefreshListener(new MyOnRefreshListener() {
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
            // Opens the image selector for one image with a camera option; request code 1 is the
            // case handled in onActivityResult.
            case R.id.user_bg_rl:
                ImageConfig imageConfig
                        = new ImageConfig.Builder(new GlideLoader())
                        .steepToolBarColor(getResources().getColor(R.color.default_theme))
                        .titleBgColor(getResources().getColor(R.color.default_theme))
                        .titleSubmitTextColor(getResources().getColor(R.color.white))
                        .titleTextColor(getResources().getColor(R.color.white))
                        .singleSelect()
                        .showCamera()//显示相机
                        .filePath(Constant.PROJECTIMAGEPATH)
                        .requestCode(1)
                        .build();
                ImageSelector.open(this, imageConfig);
                break;
            // Only makes the panel holding friend_top_tv and friend_bottom_tv visible.
            case R.id.user_addOrAttent:
                friend_add_ll.setVisibility(View.VISIBLE);
                break;
            case R.id.friend_top_tv:
                //取消关注

                ViewUtil.showToast("取消关注成功");
                break;
            case R.id.friend_bottom_tv:
                //删除关注

                ViewUtil.showToast("删除关注成功");
                break;
            // Both blocks open the same screen, told apart by the "type" extra: 1 from the fans
            // block, 2 from the following block.
            case R.id.userFans_ll:
                //粉丝
                Intent intentFan = new Intent(this, FriendFansAttentActivity.class);
                intentFan.putExtra("type", 1);
                startActivity(intentFan);
                break;
            case R.id.userAttent_ll:
                //关注
                Intent intentAtt = new Intent(this, FriendFansAttentActivity.class);
                intentAtt.putExtra("type", 2);
                startActivity(intentAtt);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, so a cancelled pick leaves the background unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    List<String> images
                            = data.getStringArrayListExtra("select_result");
                    // The selector was opened in single-select mode, so the chosen image is the
                    // first entry.
                    String imgPath = images.get(0);
                    Bitmap newBitmap = BitmapUtils.getSmallBitmap(imgPath);
                    String imgBs64 = BitmapUtils.bitmapToBase64(newBitmap);
                    // The Base64 string is all that is used after this point, so the bitmap's
                    // pixel memory is released before the upload starts.
                    newBitmap.recycle();
                    updateUserBackground(imgBs64);
                    break;
            }
        }
    }

    /**
     * Sends the Base64 image under "img", with the token in the URL path. On code 0 it calls
     * userDetail so the header reloads with the new background; any other code only closes the
     * progress dialog.
     */
    private void updateUserBackground(String base64url) {
        showProgressDialog();
        JSONObject params = new JSONObject();
        try {
            params.put("img", base64url);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetUtil.getInstance().sendPost(this, "http://api.example:8902/beauty/user/updateUserBackground/" + UserSP.getInstance().getToken(this), params, new HttpResponseHandlerImpl() {
            @Override
            public void onSuccess(JSONObject response) {
                dissmissProgress();
                super.onSuccess(response);
                int code = response.optInt("code");
                if (code == 0) {
                    userDetail();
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
     * Sends the token in the body and the user id in the URL path. On code 0 the "data" object is
     * mapped to a UserInfoEntity, and a non-null result is passed to setView.
     */
    private void userDetail() {
        showProgressDialog();
        JSONObject params = new JSONObject();
        try {
            params.put("token", UserSP.getInstance().getToken(this));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetUtil.getInstance().sendPost(this, "http://api.example:8902/beauty/bbs/userDetail/" + UserSP.getInstance().getUserId(this), params, new HttpResponseHandlerImpl() {
            @Override
            public void onSuccess(JSONObject response) {
                dissmissProgress();
                super.onSuccess(response);
                int code = response.optInt("code");
                if (code == 0) {
                    UserInfoEntity userinfo = (UserInfoEntity) JSONUtil.jsonToBean(response.optJSONObject("data").toString(), UserInfoEntity.class);
                    if (userinfo != null) {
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
     * Empty avatar or background strings, as judged by ValidateUtil, fall back to default
     * drawables; otherwise the images load from their URLs.
     */
    private void setView(UserInfoEntity userInfoEntity) {
        userAvatar.setCircular().build();
        if (ValidateUtil.strIsNull(userInfoEntity.user_avatar)) {
            userAvatar.setBackgroundResource(R.mipmap.ic_default_head);
        } else {
            NetUtil.getInstance().loadImage(userInfoEntity.user_avatar, userAvatar);
        }
        userName.setText(userInfoEntity.user_name);
        userLevel.setText(userInfoEntity.user_level);
        // Concatenating with an empty string makes each count a String, so setText never takes the
        // overload that reads an int as a resource id.
        userFansNum.setText(userInfoEntity.fans_num + "");
        userAttentNum.setText(userInfoEntity.attention_num + "");
        if (ValidateUtil.strIsNull(userInfoEntity.background)) {
            user_bg_rl.setBackgroundResource(R.mipmap.ic_default_image);
        } else {
            NetUtil.getInstance().loadImage(userInfoEntity.background, user_bg_rl);
        }
    }


    private void loadFirst() {
        page = 1;
        postList();
    }

    /**
     * Relies on page having been advanced by the previous success; it does not change page itself.
     */
    private void loadNext() {
        postList();
    }

    /**
     * Posts page, page_size and user_id; the callback uses the page value to pick between
     * replacing and appending.
     */
    private void postList() {
        JSONObject params = new JSONObject();
        try {
            params.put("page", page);
            params.put("page_size", page_size);
            params.put("user_id", UserSP.getInstance().getUserId(this));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetUtil.getInstance().sendPost(this, "http://api.example:8902/beauty/bbs/postList", params, new HttpResponseHandlerImpl() {
            @Override
            public void onSuccess(JSONObject response) {
                dissmissProgress();
                super.onSuccess(response);
                int code = response.optInt("code");
                if (code == 0) {
                    List<CommuityListEntity> data = (List<CommuityListEntity>) JSONUtil.jsonToBeanList(response.optJSONArray("data").toString(), CommuityListEntity.class);
                    // The first page builds a new adapter over the fresh list and reattaches the
                    // click listener. Later pages reuse the existing adapter, which therefore must
                    // already exist.
                    if (page == 1) {
                        friendLists = data;
                        friendListAdapter = new CommuityListAdapter(PersonDynamicActivity.this, friendLists, 0);
                        friendLv.setAdapter(friendListAdapter);
                        friendLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                Intent intent = new Intent(PersonDynamicActivity.this, PostDetailActivity.class);
                                // Reads the friendLists field when clicked, not when attached, so
                                // a later refresh that reassigns the field is still seen.
                                intent.putExtra("post_id",friendLists.get(i).id);
                                startActivity(intent);
                            }
                        });
                        friend_myLv.setRefreshing(false);
                        // Moves to page 2 even if the first page came back empty, so the next
                        // pull-up asks for page 2.
                        page++;
                    } else {
                        // An empty later page shows a toast and leaves page unchanged, so the next
                        // pull-up asks for the same page again. For example, page stays 3 until
                        // page 3 returns data.
                        if (data == null || data.size() == 0) {
                            ViewUtil.showToast(R.string.no_data);
                        } else {
                            friendLists.addAll(data);
                            friendListAdapter.notifyDataSetChanged();
                            page++;
                        }
                        // The footer indicator is stopped whether or not data arrived.
                        friend_myLv.setLoadMore(false);
                    }
                } else {
                    // A non-zero code adds nothing to the list and only stops the loading
                    // indicator.
                    stopListLoading();
                }
            }

            @Override
            public void onFaile(String error) {
                super.onFaile(error);
                dissmissProgress();
                stopListLoading();
            }
        });
    }

    /**
     * Uses page to tell which request was in flight. A failed pull-down has already set page to 1
     * in loadFirst, so the header spinner stops. A failed pull-up after a loaded first page sees
     * page 2 and stops the footer.
     */
    private void stopListLoading() {
        if (page == 1) {
            friend_myLv.setRefreshing(false);
        } else {
            friend_myLv.setLoadMore(false);
        }
    }

    /**
     * Because views, listeners and both requests are set up here, returning from
     * PostDetailActivity or FriendFansAttentActivity reloads page 1 and the profile.
     */
    @Override
    protected void onResume() {
        super.onResume();
        initView();
        initListener();
    }
}
