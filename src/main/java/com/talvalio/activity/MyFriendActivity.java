/*
 * Shows the user's friends, fetched from the server, sorted by the pinyin initial of each name
 * under sticky letter headers, with a side letter bar for jumping. onCreate binds views and
 * listeners, gets the CharacterParser, then starts the fetch. On success the handler gives every
 * friend a first letter, sorts the list, copies it into friendListAll, and records in letters
 * where each letter first appears. The search box refills friendList from that copy. Deleting a
 * friend posts a delete request and then runs the whole fetch again.
 */
package com.talvalio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.longzhiye.lib.activity.titlebar.TitleBarBaseActivity;
import com.android.longzhiye.lib.net.NetUtil;
import com.android.longzhiye.lib.util.JSONUtil;
import com.android.longzhiye.lib.util.MyLog;
import com.android.longzhiye.lib.util.Util;
import com.android.longzhiye.lib.util.ValidateUtil;
import com.android.longzhiye.lib.view.dialog.CustomDialog;
import com.talvalio.R;
import com.talvalio.adapter.MyFriendAdapter;
import com.talvalio.entity.Friend;
import com.talvalio.net.HttpResponseHandlerImpl;
import com.talvalio.sharedpreferences.UserSP;
import com.talvalio.util.ViewUtil;
import com.talvalio.util.pinyin.CharacterParser;
import com.talvalio.util.pinyin.DividerDecoration;
import com.bigkoo.quicksidebar.QuickSideBarTipsView;
import com.bigkoo.quicksidebar.QuickSideBarView;
import com.bigkoo.quicksidebar.listener.OnQuickSideBarTouchListener;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFriendActivity extends TitleBarBaseActivity implements View.OnClickListener, OnQuickSideBarTouchListener {

    private final static String TAG = MyFriendActivity.class.getSimpleName();

    private RelativeLayout rlSearch;
    private EditText etSearch;
    private LinearLayout llNewFriend;

    private RecyclerView rv;
    QuickSideBarView quickSideBarView;
    QuickSideBarTipsView quickSideBarTipsView;
    /**
     * Maps each first letter to the index of its first friend in the sorted full list. It is
     * rebuilt on every successful fetch and read by onLetterChanged to scroll.
     */
    HashMap<String, Integer> letters = new HashMap<>();

    /**
     * friendList is the list shown, and search filters it in place. friendListAll keeps every
     * fetched friend in sorted order, so filtering can always start from the full set.
     */
    private List<Friend> friendList;
    private List<Friend> friendListAll;//作为副本
    private MyFriendAdapter myFriendAdapter;
    /**
     * Kept so that a refetch can remove the old sticky-header decoration before adding the one for
     * the new adapter.
     */
    private StickyRecyclerHeadersDecoration headersDecor;

    /**
     * 汉字转换成拼音的类
     */
    private CharacterParser characterParser;

    /**
     * The divider decoration is never removed, so this flag makes sure it is added only on the
     * first successful fetch.
     */
    boolean isFirst = true;

    @Override
    public int setContentContainer() {
        return R.layout.activity_my_friend;
    }

    @Override
    public boolean initTitleBar() {
        setTitleText("我的好友");

        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initListener();
        init();
        // Runs after init() because the response handler uses characterParser to work out first
        // letters.
        friendListByNet();
    }

    private void initView() {
        rlSearch = (RelativeLayout) findViewById(R.id.rl_search);
        etSearch = (EditText) findViewById(R.id.et_search);
        llNewFriend = (LinearLayout) findViewById(R.id.ll_new_friend);
        rv = (RecyclerView) findViewById(R.id.rv);
        quickSideBarView = (QuickSideBarView) findViewById(R.id.quickSideBarView);
        quickSideBarTipsView = (QuickSideBarTipsView) findViewById(R.id.quickSideBarTipsView);

        rv.setLayoutManager(new LinearLayoutManager(this, OrientationHelper.VERTICAL, false));
    }

    private void initListener() {
        rlSearch.setOnClickListener(this);
        llNewFriend.setOnClickListener(this);
        quickSideBarView.setOnQuickSideBarTouchListener(this);


        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Until a fetch succeeds friendListAll is null, so typing only shows a toast and
                // leaves the list as it is.
                if (friendListAll == null || friendListAll.size() == 0) {
                    ViewUtil.showToast("无法搜索");
                } else {
                    // Clearing the text restores the full list and the side bar.
                    if (s.length() == 0) {
                        quickSideBarView.setVisibility(View.VISIBLE);
                        friendList.clear();
                        friendList.addAll(friendListAll);
                        myFriendAdapter.notifyDataSetChanged();
                    } else {
                        // The side bar is hidden while filtering because the positions in letters
                        // point into the full list, not the filtered one.
                        quickSideBarView.setVisibility(View.GONE);
                        String temp = etSearch.getText().toString();
                        friendList.clear();
                        for (int i = 0; i < friendListAll.size(); i++) {
                            // This is a plain substring match on the raw name, not on pinyin, so
                            // typing part of a name keeps every friend whose name contains it.
                            // Friends with a null name never match.
                            if (friendListAll.get(i).getName() != null && friendListAll.get(i).getName().indexOf(temp) != -1) {
                                friendList.add(friendListAll.get(i));
                            }
                        }
                        myFriendAdapter.notifyDataSetChanged();
                    }
                }
            }

        });

    }

    private void init() {
        characterParser = CharacterParser.getInstance();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_search:
                Util.popupSoftKeyboard(etSearch);
                break;
            case R.id.ll_new_friend:
                startActivity(new Intent(this, NewFriendActivity.class));
                break;
        }
    }

    private void friendListByNet() {
        showProgressDialog();

        StringBuffer sb = new StringBuffer();
        // The URL path ends with the stored user token.
        sb.append("http://www.beauty-api.example:8902/beauty/user/friendList").append("/").append(UserSP.getInstance().getToken(this));

        NetUtil.getInstance().sendPost(this, sb.toString(), new HttpResponseHandlerImpl() {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                try {
                    // Only code 0 is handled. Any other code just dismisses the progress dialog
                    // below.
                    if (response.getInt("code") == 0) {
                        friendList = (List<Friend>) JSONUtil.jsonToBeanList(response.getJSONArray("data").toString(), Friend.class);

                        for (int i = 0; i < friendList.size(); i++) {
                            Friend friend = friendList.get(i);
                            // Names that ValidateUtil.strIsNull flags go under "#" and skip the
                            // pinyin lookup.
                            if (ValidateUtil.strIsNull(friend.getName())) {
                                friend.setFirstLetter("#");
                                continue;
                            }
                            // Takes the first character of the name's pinyin spelling and
                            // uppercases it. A spelling starting with "z" gives "Z"; one starting
                            // with a digit or symbol fails the [A-Z] test and becomes "#".
                            String sortString = characterParser.getSelling(friend.getName()).substring(0, 1).toUpperCase();
                            if (sortString.matches("[A-Z]")) {
                                friendList.get(i).setFirstLetter(sortString.toUpperCase());
                            } else {
                                friendList.get(i).setFirstLetter("#");
                            }
                        }

                        // 根据a-z进行排序源数据
                        Collections.sort(friendList, new PinyinComparator());

                        // The copy is taken after sorting, so search results and the restored list
                        // stay in alphabetical order.
                        friendListAll = new ArrayList<Friend>();
                        friendListAll.addAll(friendList);

                        ArrayList<String> customLetters = new ArrayList<>();
                        // position counts every friend, and a letter is recorded only the first
                        // time it appears. For example, first letters A, A, B, # give A→0, B→2,
                        // #→3, and the side bar gets [A, B, #] in that order.
                        int position = 0;
                        letters.clear();
                        for (Friend friend : friendList) {
                            String letter = friend.getFirstLetter();
                            if (!letters.containsKey(letter)) {
                                letters.put(letter, position);
                                customLetters.add(letter);
                            }
                            position++;
                        }
                        quickSideBarView.setLetters(customLetters);
                        myFriendAdapter = new MyFriendAdapter(MyFriendActivity.this, friendList);
                        rv.setAdapter(myFriendAdapter);
                        // Without this removal, each refetch after a delete would stack another
                        // header decoration on the list.
                        if (headersDecor != null) rv.removeItemDecoration(headersDecor);
                        headersDecor = new StickyRecyclerHeadersDecoration(myFriendAdapter);
                        // The sticky-header decoration goes in at index 0, so it comes before the
                        // divider added below.
                        rv.addItemDecoration(headersDecor, 0);
                        if (isFirst) {
                            rv.addItemDecoration(new DividerDecoration(MyFriendActivity.this));
                            isFirst = false;
                        }

                        myFriendAdapter.setMyFriendOnItemClickListener(new MyFriendAdapter.MyFriendOnItemClickListener() {
                            @Override
                            public void onItemClick(View view, int position) {
                                MyLog.d(TAG, "position:" + position);

                                Intent intent = new Intent(MyFriendActivity.this, ChatActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putInt("type", ChatActivity.TYPE_FRIEND);
                                // position indexes friendList, which is the filtered list when a
                                // search is active.
                                bundle.putLong("id", friendList.get(position).getId());
                                bundle.putString("title", friendList.get(position).getName());
                                intent.putExtras(bundle);
                                startActivity(intent);
                            }

                            @Override
                            public void onDelete(int position) {
                                CustomDialog dialog = new CustomDialog(MyFriendActivity.this);
                                dialog.setTitle("删除好友");
                                dialog.setContextText("确定删除[" + friendList.get(position).getName() + "]吗?");
                                dialog.setConfirmOnClick(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The dialog is dismissed right after the delete request
                                        // is sent, while the progress dialog shows the request is
                                        // still running.
                                        deleteFriendByNet(position);
                                        dialog.dismiss();
                                    }
                                });
                                dialog.show();
                            }
                        });

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Reached on every success path, including non-zero codes and JSON errors, so the
                // progress dialog is always closed.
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
     * Orders friends by first letter only. Equal letters return 0, "#" sorts after every letter,
     * and other letters compare as strings. For example, "B" vs "#" gives -1, so B comes first.
     * Every friend has a letter set by the fetch loop before sorting.
     */
    public class PinyinComparator implements Comparator<Friend> {

        @Override
        public int compare(Friend o1, Friend o2) {
            if (o1.getFirstLetter().equals(o2.getFirstLetter())) {
                return 0;
            } else if (o2.getFirstLetter().equals("#")) {
                return -1;
            } else if (o1.getFirstLetter().equals("#")) {
                return 1;
            } else {
                return o1.getFirstLetter().compareTo(o2.getFirstLetter());
            }
        }

    }

    @Override
    public void onLetterChanged(String letter, int position, int itemHeight) {
        quickSideBarTipsView.setText(letter, position, itemHeight);
        if (letters.containsKey(letter)) {
            // Jumps to the first friend under the touched letter. Letters with no entry in the map
            // are ignored.
            rv.scrollToPosition(letters.get(letter));
        }
    }

    @Override
    public void onLetterTouching(boolean touching) {
        // The tip bubble is shown only while a finger is on the side bar.
        quickSideBarTipsView.setVisibility(touching ? View.VISIBLE : View.INVISIBLE);
    }


    private void deleteFriendByNet(int position) {
        showProgressDialog();

        StringBuilder sb = new StringBuilder();
        // The friend id comes from friendList at the tapped position and is appended after the
        // token.
        sb.append("http://www.beauty-api.example:8902/beauty/user/deleteFriend").append("/").append(UserSP.getInstance().getToken(this)).append("/").append(friendList.get(position).getId());

        NetUtil.getInstance().sendPost(this, sb.toString(), new HttpResponseHandlerImpl() {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                try {
                    if (response.getInt("code") == 0) {
                        // On success the list is fetched again, and that fetch's own handlers
                        // dismiss the progress dialog. Any other code dismisses it here.
                        friendListByNet();
                        ViewUtil.showToast("删除好友成功");
                    } else {
                        dissmissProgress();
                    }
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
