/*
 * Shows one forum post and its paged comment list, and lets the user like, follow, bookmark,
 * report, share and comment on it. onCreate reads the post id from the launching intent, builds
 * three popups, and calls initView, which binds the views and starts the detail and first-page
 * comment requests. Every server call goes through NetUtil.sendPost with the user token from
 * UserSP, either in the body or in the URL path, and acts only when the response "code" is 0.
 * Shared fields (post_id, commuityListEntity, lists, page, comment_id) hold state between the
 * requests and their callbacks. After the UI is set up, the matching local MyPost rows are marked
 * read.
 */
package com.talvalio.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.android.longzhiye.lib.activity.titlebar.TitleBarBaseActivity;
import com.android.longzhiye.lib.net.NetUtil;
import com.android.longzhiye.lib.pulltorefreshview.MyOnRefreshListener;
import com.android.longzhiye.lib.pulltorefreshview.MySwipeRefreshLayout;
import com.android.longzhiye.lib.util.JSONUtil;
import com.android.longzhiye.lib.util.Util;
import com.android.longzhiye.lib.util.ValidateUtil;
import com.android.longzhiye.lib.view.MyGridView;
import com.android.longzhiye.lib.view.MyListView;
import com.android.longzhiye.lib.view.imageview.MyImageView;
import com.talvalio.R;
import com.talvalio.adapter.CommentListAdapter;
import com.talvalio.adapter.PostImgAdapter;
import com.talvalio.api.ShareApi;
import com.talvalio.application.MyApplication;
import com.talvalio.dao.MyPostDao;
import com.talvalio.entity.CommuityListEntity;
import com.talvalio.entity.MyPost;
import com.talvalio.net.HttpResponseHandlerImpl;
import com.talvalio.sharedpreferences.UserSP;
import com.talvalio.util.ViewUtil;
import com.talvalio.view.SelectPicPopupWindow;
import com.talvalio.view.ShareView;

import de.greenrobot.dao.query.Query;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for the post's own buttons and for the buttons inside the report,
 * share and comment popups, and routes each by view id in onClick.
 */
public class PostDetailActivity extends TitleBarBaseActivity implements View.OnClickListener {

    /**
     * Anchor view for the report popup; it is looked up in onCreate before the report button's
     * listener can run.
     */
    TextView rightView = null;

    private MySwipeRefreshLayout postMyRefresh;

    //引用popuwindow
    private SelectPicPopupWindow popupWindow,  edtextPopwindow,  sharepopwindow;
    //用户头像
    private MyImageView postUserAvatar;
    //用户名称
    private TextView postUserName;
    //用户等级
    private TextView postUserLevel;
    //关注,收藏,评论,点赞
    private TextView postCollect, postAttention, postTime, postTitle, postContent, postCommentNum, postPointNum, postLockNum;
    //帖子图片
    private MyGridView post_gv;
    //评论列表
    private MyListView commentLv;
    /**
     * Rebuilt on every first-page load so that it wraps the newly assigned lists; later pages
     * reuse it and only call notifyDataSetChanged.
     */
    private CommentListAdapter commentListAdapter;
    //分享，评论，赞
    private ImageView postShare, postComment, postPriase;

    /**
     * These views live inside the inflated popup layouts, not the activity layout, so initView
     * must look them up on those popup root views.
     */
    private TextView report_cheat, report_remor, report_eroticism, report_adv, report_cancel,
                     share_weixi, share_pengyouqu, share_qq, share_qqkj, share_xinlang, share_cancel, comment_send;
    /** 编辑框. */
    private EditText comment_edt;
    /**
     * Anchor for showing the comment popup at the bottom of the screen.
     */
    private RelativeLayout comment_rl;

    /**
     * 设置内容布局
     */
    @Override
    public int setContentContainer() {
        // The base class inflates this layout, so the findViewById calls in initView depend on
        // super.onCreate having run first.
        return R.layout.activity_postdetail;
    }

    /**
     * 设置标题栏
     */
    @Override
    public boolean initTitleBar() {
        // Returning true keeps the title bar with this title shown.
        setTitleText("帖子详情");
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ShareSDK is initialised here, before any share action can be triggered from the page.
        ShareSDK.initSDK(this);
        // -1 is the fallback when the intent carries no "post_id" extra; that value is still sent
        // to the detail, comment and report requests and used in the read-flag query.
        post_id = getIntent().getLongExtra("post_id", -1);

        // The three popup layouts are inflated up front because initView and initListener look up
        // and wire buttons inside them before any popup is shown.
        View view = View.inflate(this, R.layout.popupwindow_report, null);
        View shareView = View.inflate(this, R.layout.popwindow_share, null);
        View edtextView = View.inflate(this, R.layout.popwindow_edtext, null);

        comment_edt = (EditText) edtextView.findViewById(R.id.comment_edt);
        comment_rl = (RelativeLayout) edtextView.findViewById(R.id.comment_rl);
        comment_send = (TextView) edtextView.findViewById(R.id.comment_send);

        popupWindow = new SelectPicPopupWindow(this, view);
        popupWindow.setTouchable(true);
        // One translucent black backdrop drawable (alpha 0x55) is shared by all three popups.
        ColorDrawable dw = new ColorDrawable(0x55000000);
        popupWindow.setBackgroundDrawable(dw);

        sharepopwindow = new SelectPicPopupWindow(this,shareView);
        sharepopwindow.setTouchable(true);
        sharepopwindow.setBackgroundDrawable(dw);

        edtextPopwindow = new SelectPicPopupWindow(this,edtextView);
        edtextPopwindow.setTouchable(true);
        edtextPopwindow.setBackgroundDrawable(dw);

        rightView = (TextView) findViewById(R.id.titlebar_btn_right_second);
        // The second title-bar button opens the report popup from the bottom, anchored to
        // rightView.
        setRightButtonSecond(R.string.report, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.showAtLocation(rightView,Gravity.BOTTOM,0,0);
            }
        });
        setRightButtonSecondTextColor(getResources().getColor(R.color.white));
        // initView starts the network loads, so post_id must already be read at this point;
        // updateData runs after them on the same thread.
        initView(view, shareView);
        updateData();
    }

    /**
     * Binds the activity views and the report and share popup buttons, fires the detail request
     * and the first comment page, then attaches listeners. The two arguments must be the inflated
     * report and share layouts from onCreate, because the popup buttons are found on them.
     */
    public void initView(View view, View shareView) {
        postMyRefresh = (MySwipeRefreshLayout) findViewById(R.id.postMyRefresh);
        //用户头像
        postUserAvatar = (MyImageView) findViewById(R.id.postUserAvatar);
        postUserName = (TextView) findViewById(R.id.postUserName);
        // Sets the avatar view to circular rendering; setView applies it again before each image
        // load.
        postUserAvatar.setCircular().build();
        postUserLevel = (TextView) findViewById(R.id.postUserLevel);
        postCollect = (TextView) findViewById(R.id.postCollect);
        postAttention = (TextView) findViewById(R.id.postAttention);
        postTime = (TextView) findViewById(R.id.postTime);
        postTitle = (TextView) findViewById(R.id.postTitle);
        postContent = (TextView) findViewById(R.id.postContent);
        postCommentNum = (TextView) findViewById(R.id.postCommentNum);
        postPointNum = (TextView) findViewById(R.id.postPointNum);
        postLockNum = (TextView) findViewById(R.id.postLockNum);
        post_gv = (MyGridView) findViewById(R.id.post_gv);
        commentLv = (MyListView) findViewById(R.id.commentLv);
        // Keeps the comment list from taking focus when it is laid out inside the page.
        commentLv.setFocusable(false);
        postShare = (ImageView) findViewById(R.id.postShare);
        postComment = (ImageView) findViewById(R.id.postComment);
        postPriase = (ImageView) findViewById(R.id.postPriase);

        report_cheat = (TextView) view.findViewById(R.id.report_cheat);
        report_remor = (TextView) view.findViewById(R.id.report_remor);
        report_eroticism = (TextView) view.findViewById(R.id.report_eroticism);
        report_adv = (TextView) view.findViewById(R.id.report_adv);
        report_cancel = (TextView) view.findViewById(R.id.report_cancel);

        share_weixi = (TextView) shareView.findViewById(R.id.share_weixi);
        share_pengyouqu = (TextView) shareView.findViewById(R.id.share_pengyouqu);
        share_qq = (TextView) shareView.findViewById(R.id.share_qq);
        share_qqkj = (TextView) shareView.findViewById(R.id.share_qqkj);
        share_xinlang = (TextView) shareView.findViewById(R.id.share_xinlang);
        share_cancel = (TextView) shareView.findViewById(R.id.share_cancel);

        getPostDetail();
        loadFirst();
        initListener();
    }

    /**
     * Sends every clickable view to onClick and hooks the swipe layout so that a pull-down reloads
     * the post and the first comment page, and a pull-up fetches the next page.
     */
    public void initListener() {
        comment_send.setOnClickListener(this);
        postCollect.setOnClickListener(this);
        postAttention.setOnClickListener(this);
        postShare.setOnClickListener(this);
        postComment.setOnClickListener(this);
        postPriase.setOnClickListener(this);
        report_cheat.setOnClickListener(this);
        report_remor.setOnClickListener(this);
        report_eroticism.setOnClickListener(this);
        report_adv.setOnClickListener(this);
        report_cancel.setOnClickListener(this);
        share_weixi.setOnClickListener(this);
        share_pengyouqu.setOnClickListener(this);
        share_qq.setOnClickListener(this);
        share_qqkj.setOnClickListener(this);
        share_xinlang.setOnClickListener(this);
        share_cancel.setOnClickListener(this);

        postMyRefresh.setMyOnRefreshListener(new MyOnRefreshListener() {
            @Override
            public void onHeadRefresh() {
                // A head refresh re-fetches the post as well, so counts and flags shown by setView
                // are brought back in line with the server.
                getPostDetail();
                loadFirst();
            }

            @Override
            public void onFootRefresh() {
                loadNext();
            }
        });
    }

    /**
     * 加载第一页
     */
    private void loadFirst() {
        // Resetting page to 1 makes the callback in getCommentList replace the list instead of
        // appending to it.
        page = 1;
        getCommentList();
    }

    /**
     * 加载下一页
     */
    private void loadNext() {
        // Does not change page; it relies on the last successful load having advanced it. For
        // example, after the first page page is 2, so this requests page 2.
        getCommentList();
    }

    @Override
    public void onClick(View v) {
        // Report entries map to type codes 1 to 4 in declaration order: cheat 1, remor 2,
        // eroticism 3, adv 4. Share entries pass fixed indices to ShareView.
        switch (v.getId()) {
            case R.id.postShare:
                // Sharing needs the loaded detail, because the link and title come from
                // commuityListEntity; until the detail request succeeds, a tap does nothing.
                if (commuityListEntity == null) {
                    break;
                }
                Log.e("url", "http://api.beauty-app.example:8902/beauty/system/getH5Detail/9/" + commuityListEntity.id + "/1");
                String url = "http://api.beauty-app.example:8902/beauty/system/getH5Detail/9/" + commuityListEntity.id + "/1";
                ShareView.showShare(this, url, commuityListEntity.title, getResources().getString(R.string.post), ShareApi.logoImg);
                break;
            case R.id.postComment:
                // type 1 with comment_id 0 marks a comment on the post itself. The reply path in
                // getCommentList sets type 2 and a real comment id instead. commentPost sends
                // whatever comment_id holds when send is pressed.
                type = 1;
                Util.popupSoftKeyboard(comment_edt);
                edtextPopwindow.showAtLocation(comment_rl, Gravity.BOTTOM,0,0);
                comment_id = 0;
                break;
            case R.id.postPriase:
                parisePost();
                break;
            case R.id.postCollect:
                collectionPost();
                break;
            case R.id.postAttention:
                attentionPost();
                break;
            case R.id.report_cheat:
                whistleBlowing(1);
                break;
            case R.id.report_remor:
                whistleBlowing(2);
                break;
            case R.id.report_eroticism:
                whistleBlowing(3);
                break;
            case R.id.report_adv:
                whistleBlowing(4);
                break;
            case R.id.report_cancel:
                popupWindow.dismiss();
                break;
            case R.id.comment_send:
                commentPost();
                break;
            // Each share entry calls ShareView with a numeric platform index, empty title, text,
            // link and image strings, and a listener whose callbacks all do nothing.
            case R.id.share_weixi:
                ShareView.getInstance().share(0,this,"","","","", new PlatformActionListener() {
                    @Override
                    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {

                    }

                    @Override
                    public void onError(Platform platform, int i, Throwable throwable) {

                    }

                    @Override
                    public void onCancel(Platform platform, int i) {

                    }
                });
                break;
            case R.id.share_pengyouqu:
                ShareView.getInstance().share(3,this,"","","","", new PlatformActionListener() {
                    @Override
                    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {

                    }

                    @Override
                    public void onError(Platform platform, int i, Throwable throwable) {

                    }

                    @Override
                    public void onCancel(Platform platform, int i) {

                    }
                });
                break;
            case R.id.share_qqkj:
                ShareView.getInstance().share(4,this,"","","","", new PlatformActionListener() {
                    @Override
                    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {

                    }

                    @Override
                    public void onError(Platform platform, int i, Throwable throwable) {

                    }

                    @Override
                    public void onCancel(Platform platform, int i) {

                    }
                });
                break;
            case R.id.share_xinlang:
                ShareView.getInstance().share(2,this,"","","","", new PlatformActionListener() {
                    @Override
                    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {

                    }

                    @Override
                    public void onError(Platform platform, int i, Throwable throwable) {

                    }

                    @Override
                    public void onCancel(Platform platform, int i) {

                    }
                });
                break;
            case R.id.share_cancel:
                sharepopwindow.dismiss();
                break;
            default:break;
        }
    }

    /**
     * Copies title, link, text and image URL from the given params into a new ShareParams object.
     * The link is used both as the title link and as the site link, and the title doubles as the
     * site name. It then shares through the platform fetched from ShareSDK by the name "QQ",
     * reporting results to paListener.
     */
    public void qq(Context context, Platform.ShareParams shareParams, PlatformActionListener paListener) {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle(shareParams.getTitle());
        sp.setTitleUrl(shareParams.getUrl());
        sp.setText(shareParams.getText());
        sp.setImageUrl("" + shareParams.getImageUrl());
        sp.setComment("我对此分享内容的评论");
        sp.setSite(shareParams.getTitle());
        sp.setSiteUrl(shareParams.getUrl());

        Platform qq = ShareSDK.getPlatform(context, "QQ");
        qq.setPlatformActionListener(paListener);
        qq.share(sp);
    }


    /****
     * 网络请求
     */
    /**
     * 获取帖子详情
     */
    private void getPostDetail() {
        // The progress dialog is dismissed in both onSuccess and onFaile, so every completed
        // request closes it.
        showProgressDialog();
        JSONObject params = new JSONObject();
        try {
            params.put("token", UserSP.getInstance().getToken(PostDetailActivity.this));
            params.put("post_id", post_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Posts the token and post id to the detail endpoint. On code 0 the "data" object is
        // mapped to CommuityListEntity, stored in the shared field for the like, follow, bookmark,
        // comment and share handlers, and drawn on screen.
        NetUtil.getInstance().sendPost(PostDetailActivity.this, "http://api.beauty-app.example:8902/beauty/bbs/postDetail", params, new HttpResponseHandlerImpl() {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                dissmissProgress();
                int code = response.optInt("code");
                if (code == 0) {
                    commuityListEntity = (CommuityListEntity) JSONUtil.jsonToBean(response.optJSONObject("data").toString(), CommuityListEntity.class);
                    if (commuityListEntity != null ) {
                        setView(commuityListEntity);
                        // The image grid gets both the small and the full image lists of the post,
                        // built fresh on each successful detail load.
                        PostImgAdapter postImgAdapter = new PostImgAdapter(PostDetailActivity.this, commuityListEntity.small_imgs, commuityListEntity.imgs);
                        post_gv.setAdapter(postImgAdapter);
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
     * Fills the header from the entity. Each 0/non-zero flag picks a label or icon: 0 shows the
     * "not yet" state, and any other value shows the done state. The three counters are turned
     * into text by concatenating them with an empty string.
     */
    private void setView(CommuityListEntity commuityListEntity) {
        postUserAvatar.setCircular().build();
        // An empty or null avatar URL falls back to the default head image instead of starting a
        // network load.
        if (ValidateUtil.strIsNull(commuityListEntity.user_avatar)) {
            postUserAvatar.setImageResource(R.mipmap.ic_default_head);
        } else {
            NetUtil.getInstance().loadImage(commuityListEntity.user_avatar, postUserAvatar);
        }
        postUserName.setText(commuityListEntity.user_name);
        postUserLevel.setText(commuityListEntity.user_level);
        if (commuityListEntity.is_attention == 0) {
            postAttention.setText("关注");
        } else {
            postAttention.setText("已关注");
        }
        if (commuityListEntity.is_collection == 0) {
            postCollect.setText("收藏");
        } else {
            postCollect.setText("已收藏");
        }
        if (commuityListEntity.is_praise == 0) {
            postPriase.setImageResource(R.mipmap.ic_post_priase);
        } else {
            postPriase.setImageResource(R.mipmap.ic_comment_praise);
        }
        postTime.setText(commuityListEntity.create_time);
        postTitle.setText(commuityListEntity.title);
        postContent.setText(commuityListEntity.content);
        postCommentNum.setText("" + commuityListEntity.comment_num);
        postPointNum.setText("" + commuityListEntity.priase_num);
        postLockNum.setText("" + commuityListEntity.view_num);
    }
    ////////////////////////////////////////////评论列表////////////////////////////////////////////
    /**
     * 获取评论列表
     */
    private void getCommentList() {
        // Asks for page page of size page_size for this post. The callback reads page when it
        // runs, not when the request was sent, to decide between replacing and appending.
        showProgressDialog();
        JSONObject params = new JSONObject();
        try {
            params.put("page", page);
            params.put("page_size", page_size);
            params.put("post_id", post_id);
            params.put("token", UserSP.getInstance().getToken(PostDetailActivity.this));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetUtil.getInstance().sendPost(PostDetailActivity.this, "http://api.beauty-app.example:8902/beauty/bbs/commentList", params, new HttpResponseHandlerImpl() {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                dissmissProgress();
                int code = response.optInt("code");
                if (code == 0) {
                    // Maps the "data" array to a list of CommuityListEntity, the same entity type
                    // used for the post detail.
                    List<CommuityListEntity> data = (List<CommuityListEntity>) JSONUtil.jsonToBeanList(response.optJSONArray("data").toString(), CommuityListEntity.class);
                    /**上拉加载更多和下拉刷新**/
                    if (page == 1) {
                        lists = data;
                        commentListAdapter = new CommentListAdapter(PostDetailActivity.this, lists);
                        commentLv.setAdapter(commentListAdapter);
                        postMyRefresh.setRefreshing(false);
                        page++;
                        // The item callbacks are re-attached to each new adapter. Positions refer
                        // to indices in lists at the moment of the tap.
                        commentListAdapter.setMyOnItemClickLitener(new CommentListAdapter.MyOnItemClickLitener() {
                            @Override
                            public void onItemClick(int postion) {

                            }

                            /**点赞*/
                            @Override
                            public void onPriase(int position) {
                                parisePostComment(position);
                            }

                            /**删除*/
                            @Override
                            public void onDetel(int postion) {
                                delPostComment(postion);
                            }

                            /**回复评论*/
                            @Override
                            public void onReply(int postion) {
                                // A reply records the tapped comment's id in comment_id, so the
                                // next send posts a reply to that comment instead of a comment on
                                // the post.
                                type = 2;
                                Util.popupSoftKeyboard(comment_edt);
                                edtextPopwindow.showAtLocation(comment_rl, Gravity.BOTTOM, 0, 0);
                                comment_id = lists.get(postion).id;

                            }
                        });
                    } else {
                        // A later page that returns nothing leaves page unchanged, so the next
                        // pull-up asks for the same page again. A non-empty page is appended and
                        // page advances; for example, page 2 with 10 items makes 20 rows and page
                        // 3.
                        if (data == null || data.size() == 0) {
                            ViewUtil.showToast("暂无更多评论");
                        } else {
                            lists.addAll(data);
                            commentListAdapter.notifyDataSetChanged();
                            page++;
                        }
                        postMyRefresh.setLoadMore(false);
                    }
                } else {
                    // A non-zero code or a failure stops both indicators and leaves lists and page
                    // as they were.
                    postMyRefresh.setRefreshing(false);
                    postMyRefresh.setLoadMore(false);
                }
            }
            @Override
            public void onFaile(String error) {
                super.onFaile(error);
                dissmissProgress();
                postMyRefresh.setRefreshing(false);
                postMyRefresh.setLoadMore(false);
            }
        });
    }

    /**
     * 帖子举报
     */
    private void whistleBlowing(final int type) {
        showProgressDialog();
        JSONObject params = new JSONObject();
        try {
            params.put("id", post_id);
            params.put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetUtil.getInstance().sendPost(PostDetailActivity.this, "http://api.beauty-app.example:8902/beauty/bbs/whistleBlowing/" + UserSP.getInstance().getToken(PostDetailActivity.this), params, new HttpResponseHandlerImpl() {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                dissmissProgress();
                // The report popup closes on any response that reaches onSuccess, but the
                // confirmation toast appears only for code 0. On a network failure the popup stays
                // open.
                popupWindow.dismiss();
                if (response.optInt("code") == 0) {
                    ViewUtil.showToast(R.string.whistleBlowing);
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
     * 帖子点赞
     */
    private void parisePost() {
        showProgressDialog();
        // Token and post id are both passed as path segments; this request has no body.
        NetUtil.getInstance().sendPost(PostDetailActivity.this, "http://api.beauty-app.example:8902/beauty/bbs/parisePost/" + UserSP.getInstance().getToken(PostDetailActivity.this) + "/" + post_id, new HttpResponseHandlerImpl() {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                dissmissProgress();
                // The server call toggles the like, and the page mirrors that locally by flipping
                // is_praise and adjusting the count instead of reloading. Example: is_praise 0
                // with priase_num 5 becomes 1 with 6. Unliking at 0 leaves the count at 0.
                if (response.optInt("code") == 0 && commuityListEntity != null) {
                    if (commuityListEntity.is_praise == 0) {
                        ViewUtil.showToast("点赞成功");
                        postPriase.setImageResource(R.mipmap.ic_comment_praise);
                        commuityListEntity.priase_num = commuityListEntity.priase_num + 1;
                        commuityListEntity.is_praise = 1;
                    } else {
                        ViewUtil.showToast("取消点赞");
                        postPriase.setImageResource(R.mipmap.ic_post_priase);
                        commuityListEntity.is_praise = 0;
                        if (commuityListEntity.priase_num > 0) {
                            commuityListEntity.priase_num = commuityListEntity.priase_num - 1;
                        }
                    }
                    postPointNum.setText("" + commuityListEntity.priase_num);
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
     * 帖子关注
     */
    private void attentionPost() {
        showProgressDialog();
        NetUtil.getInstance().sendPost(PostDetailActivity.this, "http://api.beauty-app.example:8902/beauty/bbs/attentionPost/" + UserSP.getInstance().getToken(PostDetailActivity.this) + "/" + post_id, new HttpResponseHandlerImpl() {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                dissmissProgress();
                // Flips is_attention and the button label to match the server-side toggle, but
                // only after the detail has loaded; otherwise the response is ignored.
                if (response.optInt("code") == 0 && commuityListEntity != null) {
                    if (commuityListEntity.is_attention == 0) {
                        ViewUtil.showToast("关注成功");
                        postAttention.setText("已关注");
                        commuityListEntity.is_attention = 1;
                    } else {
                        ViewUtil.showToast("取消关注");
                        postAttention.setText("关注");
                        commuityListEntity.is_attention = 0;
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
     * 帖子收藏
     */
    private void collectionPost() {
        showProgressDialog();
        NetUtil.getInstance().sendPost(PostDetailActivity.this, "http://api.beauty-app.example:8902/beauty/bbs/collectionPost/" + UserSP.getInstance().getToken(PostDetailActivity.this) + "/" + post_id, new HttpResponseHandlerImpl() {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                dissmissProgress();
                // Same toggle pattern as following: is_collection switches between 0 and 1, and
                // the label and toast follow the new state.
                if (response.optInt("code") == 0 && commuityListEntity != null) {
                    if (commuityListEntity.is_collection == 0) {
                        postCollect.setText("已收藏");
                        ViewUtil.showToast(R.string.collected);
                        commuityListEntity.is_collection = 1;
                    } else {
                        commuityListEntity.is_collection = 0;
                        postCollect.setText("收藏");
                        ViewUtil.showToast("取消收藏");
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
     * 评论列表点赞
     */
    private void parisePostComment(final int position) {
        // The comment id is read from lists at call time, while the callback reads
        // lists.get(position) again when it runs. If the list is replaced or shortened in between,
        // position can point to a different comment or fall outside the list.
        NetUtil.getInstance().sendPost(PostDetailActivity.this, "http://api.beauty-app.example:8902/beauty/bbs/parisePostComment/" + UserSP.getInstance().getToken(PostDetailActivity.this) + "/" + lists.get(position).id, new HttpResponseHandlerImpl() {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                if (response.optInt("code") == 0) {
                    // Toggles the tapped comment's flag and count the same way as the post like,
                    // with the count held at 0 or above, and then redraws the whole list.
                    if (lists.get(position).is_praise == 0) {
                        ViewUtil.showToast("点赞成功");
                        lists.get(position).is_praise = 1;
                        lists.get(position).priase_num = lists.get(position).priase_num + 1;
                        commentListAdapter.notifyDataSetChanged();
                    } else {
                        ViewUtil.showToast("取消点赞");
                        lists.get(position).is_praise = 0;
                        if (lists.get(position).priase_num > 0) {
                            lists.get(position).priase_num = lists.get(position).priase_num - 1;
                        }
                        commentListAdapter.notifyDataSetChanged();
                    }
                }
            }
            @Override
            public void onFaile(String error) {
                super.onFaile(error);
            }
        });
    }

    /**
     * Target of the next send: 0 for a comment on the post, or the id of the comment being replied
     * to. delPostComment also writes it, but opening the comment popup sets it again before any
     * send.
     */
    private long comment_id;
    /**
     * Set to 1 when commenting on the post and 2 when replying to a comment.
     */
    private int type;

    /**
     * 发表帖子评论或回复评论
     */
    private void commentPost() {
        showProgressDialog();
        content = comment_edt.getText().toString().trim();
        JSONObject params = new JSONObject();
        try {
            params.put("post_id", post_id);
            params.put("comment_id", comment_id);
            params.put("content", content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetUtil.getInstance().sendPost(PostDetailActivity.this, "http://api.beauty-app.example:8902/beauty/bbs/commentPost/" + UserSP.getInstance().getToken(PostDetailActivity.this), params, new HttpResponseHandlerImpl() {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                dissmissProgress();
                if (response.optInt("code") == 0) {
                    // On code 0 the popup closes, the box is cleared and comments reload from page
                    // 1 so the new entry shows. The header count is raised by one locally instead
                    // of re-fetching the detail.
                    edtextPopwindow.dismiss();
                    comment_edt.setText("");
                    loadFirst();
                    if (commuityListEntity != null) {
                        commuityListEntity.comment_num = commuityListEntity.comment_num + 1;
                        postCommentNum.setText("" + commuityListEntity.comment_num);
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
     * Sent as the "replay_id" body field of the delete request.
     */
    private long replay_id;
    /**
     * 删除自己的评论
     */
    private void delPostComment(final int position) {
        showProgressDialog();
        comment_id = lists.get(position).id;
        JSONObject params = new JSONObject();
        try {
            params.put("replay_id", replay_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetUtil.getInstance().sendPost(PostDetailActivity.this, "http://api.beauty-app.example:8902/beauty/bbs/delPostComment/" + UserSP.getInstance().getToken(PostDetailActivity.this) + "/" + comment_id, params, new HttpResponseHandlerImpl() {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                dissmissProgress();
                if (response.optInt("code") == 0) {
                    // Removal goes through the element fetched at position, so it relies on lists
                    // still having the same element at that index when the response arrives.
                    lists.remove(lists.get(position));
                    commentListAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFaile(String error) {
                super.onFaile(error);
                dissmissProgress();
            }
        });
    }
    /****************************共用参数*****************************/
    /**
     * 帖子id
     */
    private long post_id;
    //帖子详情
    private CommuityListEntity commuityListEntity;
    //评论列表
    private List<CommuityListEntity> lists = new ArrayList<CommuityListEntity>();
    /**
     * 内容
     */
    private String content = "";
    /**
     * 分页参数
     */
    private int page = 1;
    /**
     * Rows requested per comment page. A page shorter than this is still appended; only an empty
     * page stops page from advancing.
     */
    private int page_size = 10;

    /**********************************************************************/
    /**系统分享*/
    public static void shareMsg(Context context, String activityTitle, String msgTitle, String msgText,
                                String imgPath) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        if (imgPath == null || imgPath.equals("")) {
            intent.setType("text/plain"); // 纯文本
        } else {
            File f = new File(imgPath);
            if (f != null && f.exists() && f.isFile()) {
                intent.setType("image/png");
                Uri u = Uri.fromFile(f);
                intent.putExtra(Intent.EXTRA_STREAM, u);
            }
        }
        intent.putExtra(Intent.EXTRA_SUBJECT, msgTitle);
        intent.putExtra(Intent.EXTRA_TEXT, msgText);
        // FLAG_ACTIVITY_NEW_TASK lets this be started from a Context that is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(Intent.createChooser(intent, activityTitle));
    }
    /**
     * 改变数据库已读字段
     */
    private void updateData(){
        Query<MyPost> query = ((MyApplication) getApplicationContext()).getDaoSession().getMyPostDao().queryBuilder()
                .where(MyPostDao.Properties.Post_id.eq(post_id), MyPostDao.Properties.Is_read.eq(0)).build();
        List<MyPost> myPostList = query.list();
        // The query is run again here for the check, while the loop updates the rows from the
        // first result. When no unread row matches, nothing is written.
        if (query.list() != null && query.list().size() != 0) {
            for (int i = 0; i < myPostList.size(); i++) {
                myPostList.get(i).setIs_read(1);
                ((MyApplication) getApplicationContext()).getDaoSession().getMyPostDao().update(myPostList.get(i));
            }
        }
    }
}
