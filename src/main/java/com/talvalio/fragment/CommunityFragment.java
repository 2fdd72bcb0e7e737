/*
 * Builds the community tab: a grid of forum sections, a list of recommended posts and a list of
 * friends' posts, each loaded by a POST request and shown through an adapter. onCreateView wires
 * the views and starts all three loads; pull-to-refresh repeats all three, and onResume repeats
 * the two post lists. Each success callback refills its list in place and notifies its adapter,
 * and every callback, success or failure, dismisses the progress dialog and stops the refresh
 * spinner. Section and recommended-post taps need a login, otherwise they open the login screen;
 * avatar taps open the user's own or a friend's dynamic page.
 */
package com.talvalio.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.longzhiye.lib.fragment.titlebar.TitleBarBaseFragment;
import com.android.longzhiye.lib.net.NetUtil;
import com.android.longzhiye.lib.util.JSONUtil;
import com.android.longzhiye.lib.view.MyGridView;
import com.android.longzhiye.lib.view.MyListView;
import com.talvalio.R;
import com.talvalio.activity.CommunityPostListActivity;
import com.talvalio.activity.CommunitySearchActivity;
import com.talvalio.activity.FriendDynamicActivity;
import com.talvalio.activity.FriendListActivity;
import com.talvalio.activity.LoginActivity;
import com.talvalio.activity.PersonDynamicActivity;
import com.talvalio.activity.PostDetailActivity;
import com.talvalio.activity.PushPostActivity;
import com.talvalio.activity.SectionDetailActivity;
import com.talvalio.adapter.CommuityListAdapter;
import com.talvalio.adapter.CommuityTypeAdapter;
import com.talvalio.entity.CommuityEntity;
import com.talvalio.entity.CommuityListEntity;
import com.talvalio.net.HttpResponseHandlerImpl;
import com.talvalio.sharedpreferences.UserSP;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CommunityFragment extends TitleBarBaseFragment implements View.OnClickListener {
    private SwipeRefreshLayout frgm_srl;
    private MyGridView community_gv;
    private MyListView community_lv, friend_lv;
    private TextView community_post_more, friend_list_more, pushpost_tv;
    /**
     * Two list adapters share one class: commuityListAdapter shows entityLists and
     * friendListAdapter shows friendLists, so clicks on each must index into the matching list.
     */
    private CommuityTypeAdapter commuityTypeAdapter;
    private CommuityListAdapter commuityListAdapter, friendListAdapter;
    /**
     * Section grid data: the adapter is built over this same list object and getSection refills it
     * with clear and addAll, so the field must not be reassigned or the grid would keep showing
     * the old list.
     */
    private List<CommuityEntity> lists = new ArrayList<>();
    /**
     * Recommended posts behind community_lv; item and avatar clicks read entries by position from
     * here, so it must stay in step with what the adapter shows.
     */
    private List<CommuityListEntity> entityLists = new ArrayList<>();
    private List<CommuityListEntity> friendLists = new ArrayList<>();

    /**
     * Both post requests send page 1 with page_size 3, so each list shows at most the first three
     * posts the server returns; neither value is changed anywhere in this class.
     */
    private int page = 1;
    private int page_size = 3;
    @Override
    public int setContentContainer() {
        return R.layout.fragment_community;
    }

    @Override
    public boolean initTitleBar() {
        setTitleText("社区");
        // The search icon opens the search screen for anyone, with no login check, unlike the
        // section and post taps.
        setRightButton(R.mipmap.ic_community_search, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), CommunitySearchActivity.class);
                startActivity(intent);
            }
        });

        return true;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView must run before initListener, because initListener sets listeners on the two
        // list adapters that initView creates; reversing the order would call them while still
        // null.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        initView(view);
        initListener();

        return view;
    }

    private void initView(View v) {
        frgm_srl = (SwipeRefreshLayout) v.findViewById(R.id.frgm_srl);
        // A pull fires three independent requests; each callback turns the spinner off on its own,
        // so it stops at the first response to arrive, not the last.
        frgm_srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getSection();
                getRecommendPostList();
                friendDynamicList();
            }
        });
        community_gv = (MyGridView) v.findViewById(R.id.community_gv);
        community_post_more = (TextView) v.findViewById(R.id.community_post_more);
        friend_list_more = (TextView) v.findViewById(R.id.friend_list_more);
        community_lv = (MyListView) v.findViewById(R.id.community_lv);
        friend_lv = (MyListView) v.findViewById(R.id.friend_lv);
        pushpost_tv = (TextView) v.findViewById(R.id.pushpost_tv);

        community_post_more.setOnClickListener(this);
        friend_list_more.setOnClickListener(this);
        pushpost_tv.setOnClickListener(this);

        // The request is sent before the adapter exists, but the success callback uses
        // commuityTypeAdapter, so the adapter has to be set by the time the response is handled.
        getSection();
        commuityTypeAdapter = new CommuityTypeAdapter(getActivity(), lists);
        community_gv.setAdapter(commuityTypeAdapter);

        getRecommendPostList();
        commuityListAdapter = new CommuityListAdapter(getActivity(), entityLists, 0);
        community_lv.setAdapter(commuityListAdapter);

        friendDynamicList();
        friendListAdapter = new CommuityListAdapter(getActivity(), friendLists, 0);
        friend_lv.setAdapter(friendListAdapter);

        // Hides the left title bar button that the base fragment's layout provides.
        v.findViewById(R.id.titlebar_btn_left).setVisibility(View.GONE);

        // Focus is turned off on the three embedded item views so they don't take focus from the
        // surrounding layout.
        community_gv.setFocusable(false);
        community_lv.setFocusable(false);
        friend_lv.setFocusable(false);
    }

    private void initListener() {
        community_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opening a section requires a login; without one the tap goes to the login screen
                // and the chosen section is not carried over.
                if (UserSP.getInstance().isLogin(getActivity())) {
                    Intent intent = new Intent(getActivity(), SectionDetailActivity.class);
                    // The whole section entity travels as a Serializable extra under
                    // "CommunitySection"; the cast fails at runtime if CommuityEntity does not
                    // implement Serializable.
                    intent.putExtra("CommunitySection", (Serializable) lists.get(position));
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }
            }
        });

        community_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (UserSP.getInstance().isLogin(getActivity())) {
                    Intent intent = new Intent(getActivity(), PostDetailActivity.class);
                    // Only the post id is passed; the detail screen is expected to fetch the rest
                    // itself.
                    intent.putExtra("post_id", entityLists.get(position).id);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }
            }
        });

        friend_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Unlike the recommended list, a friend's post opens without any login check.
                Intent intent = new Intent(getActivity(), PostDetailActivity.class);
                intent.putExtra("post_id", friendLists.get(position).id);
                startActivity(intent);
            }
        });

        commuityListAdapter.setOnItemClickListener(new CommuityListAdapter.OnItemClickListener() {
            @Override
            public void avatarClick(View v, int postion) { //点击头像：自己的进入个人动态，否则进入好友动态
                if (entityLists.get(postion).user_id == UserSP.getInstance().getUserId(getActivity())) {
                    Intent intent = new Intent(getActivity(), PersonDynamicActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), FriendDynamicActivity.class);
                    intent.putExtra("userId", entityLists.get(postion).user_id);
                    intent.putExtra("userName", entityLists.get(postion).user_name);
                    startActivity(intent);
                }
            }
        });

        friendListAdapter.setOnItemClickListener(new CommuityListAdapter.OnItemClickListener() {
            @Override
            public void avatarClick(View v, int postion) { //点击头像：自己的进入个人动态，否则进入好友动态
                // Same rule as the recommended list's avatar handler, but reading from
                // friendLists, since this listener belongs to friendListAdapter.
                if (friendLists.get(postion).user_id == UserSP.getInstance().getUserId(getActivity())) {
                    Intent intent = new Intent(getActivity(), PersonDynamicActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), FriendDynamicActivity.class);
                    intent.putExtra("userId", friendLists.get(postion).user_id);
                    intent.putExtra("userName", friendLists.get(postion).user_name);
                    startActivity(intent);
                }

            }
        });
    }

    @Override
    public void onClick(View v) {
        // One Intent is built empty and each case sets its target class; a click from any other
        // view id starts nothing.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.community_post_more:
                intent.setClass(getActivity(), CommunityPostListActivity.class);
                startActivity(intent);
                break;
            case R.id.friend_list_more:
                intent.setClass(getActivity(), FriendListActivity.class);
                startActivity(intent);
                break;
            case R.id.pushpost_tv:
                intent.setClass(getActivity(), PushPostActivity.class);
                startActivity(intent);
                break;
        }
    }

    private void getSection() {
        // Shows the dialog that the callbacks dismiss on success or failure.
        showProgressDialog();
        NetUtil.getInstance().sendPost(getActivity(),
               "http://api.example:8902/beauty/bbs/section",
                new HttpResponseHandlerImpl() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        super.onSuccess(response);
                        dissmissProgress();
                        // The spinner is stopped before the code is checked, so it also stops when
                        // the server reports an error code.
                        frgm_srl.setRefreshing(false);
                        Log.i("data", response.toString() + "------");
                        // Only code 0 counts as success; any other code, or a missing "code" (read
                        // as 0 by optInt), decides whether the grid is updated, and on a non-zero
                        // code the old sections stay.
                        int code = response.optInt("code");
                        if (code == 0) {
                            // The "data" array is turned back into text and parsed into entities;
                            // when the parser returns null the current sections are kept.
                            List<CommuityEntity> data = JSONUtil.jsonToBeanList(response.optJSONArray("data").toString(), CommuityEntity.class);
                            if (data != null) {
                                // Clearing and refilling rather than replacing keeps the adapter
                                // pointed at the same list, so notifyDataSetChanged shows the new
                                // items.
                                lists.clear();
                                lists.addAll(data);
                                commuityTypeAdapter.notifyDataSetChanged();
                                frgm_srl.setRefreshing(false);
                            }

                        }
                    }

                    @Override
                    public void onFaile(String error) {
                        super.onFaile(error);
                        dissmissProgress();
                        frgm_srl.setRefreshing(false);
                    }
                });
    }

    private void getRecommendPostList() {
        showProgressDialog();
        // Paging parameters go in a JSON body; a JSONException is only printed, and the request is
        // still sent with whatever keys were put.
        JSONObject params = new JSONObject();
        try {
            params.put("page", page);
           params.put("page_size", page_size);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetUtil.getInstance().sendPost(getActivity(),
                "http://api.example:8902/beauty/bbs/recommendPostList",
                params,
                new HttpResponseHandlerImpl() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        // Progress and spinner are cleared before the response is examined, so the
                        // UI unblocks even when code is non-zero or data is null.
                        dissmissProgress();
                        frgm_srl.setRefreshing(false);
                        super.onSuccess(response);
                        int code = response.optInt("code");
                        if (code == 0) {
                            List<CommuityListEntity> data = JSONUtil.jsonToBeanList(response.optJSONArray("data").toString(), CommuityListEntity.class);
                            if (data != null) {
                                entityLists.clear();
                                entityLists.addAll(data);
                                commuityListAdapter.notifyDataSetChanged();
                                frgm_srl.setRefreshing(false);
                            }
                        }
                    }

                    @Override
                    public void onFaile(String error) {
                        super.onFaile(error);
                        dissmissProgress();
                        frgm_srl.setRefreshing(false);
                    }
                });
    }

    private void friendDynamicList() {

        // This request does not open the progress dialog itself, though its callbacks still
        // dismiss it.
        JSONObject params = new JSONObject();
        try {
            params.put("page", page);
            params.put("page_size", page_size);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetUtil.getInstance().sendPost(getActivity(),
                "http://api.example:8902/beauty/bbs/friendDynamicList/" + UserSP.getInstance().getToken(getActivity()),
                params,
                new HttpResponseHandlerImpl() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        dissmissProgress();
                        frgm_srl.setRefreshing(false);
                        super.onSuccess(response);
                        int code = response.optInt("code");
                        // Same handling as the recommended list: on code 0 with parsed data the
                        // friend list is replaced in place; otherwise the previous posts remain.
                        if (code == 0) {
                            List<CommuityListEntity> data = JSONUtil.jsonToBeanList(response.optJSONArray("data").toString(), CommuityListEntity.class);
                            if (data != null) {
                                friendLists.clear();
                                friendLists.addAll(data);
                                friendListAdapter.notifyDataSetChanged();
                                frgm_srl.setRefreshing(false);
                            }
                        }
                    }

                    @Override
                    public void onFaile(String error) {
                        super.onFaile(error);
                        dissmissProgress();
                        frgm_srl.setRefreshing(false);
                    }
                });
    }

    @Override
    public void onResume() {
        // Reloads both post lists each time the fragment resumes, so posts changed in screens
        // opened from here show on return; sections are reloaded only on creation and on
        // pull-to-refresh.
        super.onResume();
        getRecommendPostList();
        friendDynamicList();
    }
}
