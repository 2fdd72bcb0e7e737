/*
 * Shows one teacher viewpoint post with its comment thread, and lets the user praise the post,
 * praise comments, comment on the post and reply to a comment. onCreate wires the views and
 * listeners, reads the post id and any passed Viewpoint from the intent, then fetches the post
 * detail. A successful detail fetch fills the header and web content through setData and starts
 * the first comment page. The viewpoint field, the comment list, the page counter and
 * replyPosition are shared by all request callbacks. Every click action depends on viewpoint
 * having been set, either from the intent or from the detail response, and the refreshed post is
 * handed back to the caller as the activity result.
 */
package com.talvalio.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.longzhiye.lib.activity.BaseActivity;
import com.android.longzhiye.lib.net.NetUtil;
import com.android.longzhiye.lib.pulltorefreshview.MyOnRefreshListener;
import com.android.longzhiye.lib.pulltorefreshview.MySwipeRefreshLayout;
import com.android.longzhiye.lib.util.Constant;
import com.android.longzhiye.lib.util.JSONUtil;
import com.android.longzhiye.lib.util.Util;
import com.android.longzhiye.lib.util.ValidateUtil;
import com.android.longzhiye.lib.view.imageview.MyImageView;
import com.android.longzhiye.lib.view.recyclerview.FullyLinearLayoutManager;
import com.android.longzhiye.lib.view.recyclerview.MyItemDecoration;
import com.talvalio.R;
import com.talvalio.adapter.ViewPointCommentAdapter;
import com.talvalio.entity.ViewPointComment;
import com.talvalio.entity.ViewPointReply;
import com.talvalio.entity.Viewpoint;
import com.talvalio.net.HttpResponseHandlerImpl;
import com.talvalio.sharedpreferences.UserSP;
import com.talvalio.util.ViewUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles clicks for the image, praise, comment and send controls; the title bar back button and
 * the pull-to-refresh layout get their own anonymous listeners.
 */
public class TeacherViewpointDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Intent extra key for the post id that postDetailByNet sends as post_id.
     */
    public static final String REQUEST_NAME_VIEW_POINT_ID = "viewpointId";
    /**
     * Intent extra key for the caller's list position; it is read on start and echoed back
     * unchanged in the result bundle.
     */
    public static final String REQUEST_NAME_POSITION = "requestNamePosition";

    /**
     * Key used both to receive an initial Viewpoint from the caller and to return the refreshed
     * one in the result.
     */
    public static final String RESPONSE_NAME_VIEWPOINT = "viewpoint";

    private Long viewpointId;
    /**
     * Current post; null until the intent supplies one or the detail response arrives, and onClick
     * and postCommentListByNet do nothing while it is null.
     */
    private Viewpoint viewpoint;

    private MySwipeRefreshLayout srl;
    private WebView wv;

    private MyImageView ivUserAvatar;
    private TextView tvUserName, tvTitle, tvCreateTime, tvViewNum, tvPraiseNum, tvCommentNum, tvContent;
    private MyImageView ivImg;
    private ImageView ivPraise, ivCommentNum;
    private LinearLayout llPraise, llComment;

    /**
     * Comments currently shown; replaced wholesale on page 1 and appended to on later pages, and
     * shared by reference with the adapter built on page 1.
     */
    private List<ViewPointComment> viewPointCommentList;
    private RecyclerView rv;
    private ViewPointCommentAdapter viewPointCommentAdapter;

    /**
     * Next comment page to request; loadFirst resets it to 1 and each non-empty successful
     * response advances it by one.
     */
    private Integer page;
    /**
     * Index into viewPointCommentList of the comment being replied to, or null when the next send
     * is a top-level comment on the post.
     */
    private Integer replyPosition = null;
    private EditText etChat;
    private Button btnSend;
    /**
     * Boxed so the result bundle can skip it, though Bundle.getInt returns 0 for a missing key, so
     * after initData it always holds a value.
     */
    private Integer requestNamePosition;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_viewpoint_detail);
        initView();
        initListener();
        initData();
        // The detail fetch comes last because its callback reads the fields set by initView and
        // initData.
        postDetailByNet();
    }

    private void initView() {
        ivUserAvatar = (MyImageView)findViewById(R.id.iv_user_avatar);
        tvUserName = (TextView)findViewById(R.id.tv_user_name);
        tvTitle = (TextView)findViewById(R.id.tv_title);
        tvCreateTime = (TextView)findViewById(R.id.tv_create_time);
        tvViewNum = (TextView)findViewById(R.id.tv_view_num);
        llPraise = (LinearLayout)findViewById(R.id.ll_praise);
        ivPraise = (ImageView)findViewById(R.id.iv_praise);
        tvPraiseNum = (TextView)findViewById(R.id.tv_praise_num);
        llComment = (LinearLayout)findViewById(R.id.ll_comment);
        ivCommentNum = (ImageView)findViewById(R.id.iv_comment_num);
        tvCommentNum = (TextView)findViewById(R.id.tv_comment_num);
        tvContent = (TextView)findViewById(R.id.tv_content);
        ivImg = (MyImageView)findViewById(R.id.iv_img);
        srl = (MySwipeRefreshLayout)findViewById(R.id.srl);
        rv = (RecyclerView)findViewById(R.id.rv);
        etChat = (EditText)findViewById(R.id.et_chat);
        btnSend = (Button)findViewById(R.id.btn_send);
        wv = (WebView)findViewById(R.id.wv);

        ivUserAvatar.setCircular().build();
        rv.setLayoutManager(new FullyLinearLayoutManager(this));
        rv.addItemDecoration(new MyItemDecoration(this, R.drawable.line_gray));
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private void initListener() {
        findViewById(R.id.titlebar_btn_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ivImg.setOnClickListener(this);
        llComment.setOnClickListener(this);
        btnSend.setOnClickListener(this);
        // Pulling the header restarts comments at page 1; pulling the footer requests the page
        // held in page without resetting it.
        srl.setMyOnRefreshListener(new MyOnRefreshListener() {
            @Override
            public void onHeadRefresh() {
                loadFirst();
            }
            @Override
            public void onFootRefresh() {
                loadNext();
            }
        });
        llPraise.setOnClickListener(this);
    }

    private void initData() {
        // getLong returns 0 when the extra is missing, so the detail request is then sent with
        // post_id 0.
        viewpointId = this.getIntent().getExtras().getLong(REQUEST_NAME_VIEW_POINT_ID);
        // May be null; onClick ignores taps until the detail response fills it.
        viewpoint = (Viewpoint)getIntent().getExtras().getSerializable(RESPONSE_NAME_VIEWPOINT);
        requestNamePosition = this.getIntent().getExtras().getInt(REQUEST_NAME_POSITION);
    }

    @Override
    public void onClick(View v) {
        // Guards every case, including the image preview, against taps before a post is available.
        if (viewpoint == null) return;
        switch (v.getId()) {
            case R.id.btn_send:
                // Sending needs non-empty text; whether it posts a reply or a top-level comment is
                // decided by replyPosition inside commentPostByNet.
                if (ValidateUtil.etStrNotNull(etChat)) commentPostByNet();
                break;
            case R.id.ll_praise:
                parisePostByNet();
                break;
            case R.id.ll_comment:
                // Tapping the comment area leaves reply mode, so the next send targets the post
                // itself.
                replyPosition = null;
                etChat.setText("");
                etChat.setHint("\u8bf7\u8f93\u5165\u9700\u8981\u53d1\u8868\u7684\u5185\u5bb9\uff0c\u60a8\u5df2\u7b7e\u7ea6\u8be5\u8001\u5e08\uff0c\u82e5\u6709\u5176\u4ed6\u7591\u95ee\u6216\u54a8\u8be2\u8001\u5e08");
                break;
            case R.id.iv_img:
                // The zoom screen receives a one-element list under the "urls" key.
                if (!ValidateUtil.strIsNull(viewpoint.getImg())) {
                    ArrayList<String> temp = new ArrayList<>();
                    temp.add(viewpoint.getImg());
                    Intent intent = new Intent(this, ZoomImageActivity.class);
                    intent.putStringArrayListExtra("urls", temp);
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Fetches the post by viewpointId with the user's token. On code 0 it replaces viewpoint with
     * the parsed data, puts the caller's position and the new Viewpoint into the result intent,
     * renders it and loads comment page 1. Any other code only dismisses the progress dialog and
     * leaves the screen as it was.
     */
    private void postDetailByNet() {
        showProgressDialog();
        JSONObject params = new JSONObject();
        try {
            params.put("post_id", viewpointId);
            params.put("token", UserSP.getInstance().getToken(this));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetUtil.getInstance().sendPost(this, "http://www.app-server.example:8902/beauty/investAdviser/postDetail", params, new HttpResponseHandlerImpl() {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                dissmissProgress();
                try {
                    if (response.getInt("code") == 0) {
                        viewpoint = (Viewpoint)JSONUtil.jsonToBean(response.getJSONObject("data").toString(), Viewpoint.class);

                        if (viewpoint!=null) {
                            Intent intent = new Intent();
                            Bundle bundle = new Bundle();
                            if (requestNamePosition!=null) {
                                bundle.putInt(REQUEST_NAME_POSITION, requestNamePosition);
                            }
                            bundle.putSerializable(RESPONSE_NAME_VIEWPOINT, viewpoint);
                            intent.putExtras(bundle);
                            setResult(Activity.RESULT_OK, intent);
                        }
                        // The header is rendered before comments are requested; loadFirst itself
                        // needs viewpoint to be non-null to send anything.
                        setData();
                        loadFirst();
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


    /**
     * Copies the post fields into the header views and renders the HTML body. Text fields are only
     * written when non-empty, so a blank value keeps whatever the layout already shows. The three
     * counters fall back to "0" when null.
     */
    private void setData() {
        if (ValidateUtil.strNotNull(viewpoint.getTeacher_avatar())) NetUtil.getInstance().loadImage(viewpoint.getTeacher_avatar(), ivUserAvatar);
        if (ValidateUtil.strNotNull(viewpoint.getTeacher_name())) tvUserName.setText(viewpoint.getTeacher_name());
        if (ValidateUtil.strNotNull(viewpoint.getTitle())) tvTitle.setText(viewpoint.getTitle());
        if (ValidateUtil.strNotNull(viewpoint.getCreate_date())) {
            String temp = viewpoint.getCreate_date();
            // Takes characters 0-3, 5-6 and 8-9, which assumes the string starts in yyyy-MM-dd
            // form, and puts unit characters between the year, month and day parts. The string
            // must be at least ten characters long, or substring throws.
            tvCreateTime.setText(temp.substring(0, 4) + "年" + temp.substring(5, 7) + "月" + temp.substring(8, 10) + "日");
        }
        if (viewpoint.getView_num()!=null) tvViewNum.setText( viewpoint.getView_num().toString() );
        else tvViewNum.setText("0");
        // Only an is_praise of exactly 1 counts as praised; null or any other value shows the
        // plain icon.
        if (viewpoint.getIs_praise()!=null && viewpoint.getIs_praise()==1)
            ivPraise.setImageResource(R.mipmap.ic_heart_shaped_red);
        else ivPraise.setImageResource(R.mipmap.ic_dianzan);
        if (viewpoint.getPraise_num()!=null) tvPraiseNum.setText( viewpoint.getPraise_num().toString() );
        else tvPraiseNum.setText("0");
        if (viewpoint.getComment_num()!=null) tvCommentNum.setText( viewpoint.getComment_num().toString() );
        else tvCommentNum.setText("0");

        // WebView settings are applied only when there is body content; with empty content the
        // WebView is left untouched.
        if (ValidateUtil.strNotNull(viewpoint.getContent())) {
            WebSettings mWebSettings = wv.getSettings();
            mWebSettings.setSupportZoom(true);
            mWebSettings.setLoadWithOverviewMode(true);
            mWebSettings.setUseWideViewPort(true);
            mWebSettings.setDefaultTextEncodingName("utf-8");
            mWebSettings.setLoadsImagesAutomatically(true);
            mWebSettings.setJavaScriptEnabled(true);

            // The asset template is read on every call. If reading fails, getFromAsset returns an
            // empty string, so the replace calls find nothing and the WebView gets empty HTML.
            String data = getFromAsset("detailH5.html",this);
            // The post's HTML is spliced into the template at its #body# marker.
            data = data.replace("#body#",viewpoint.getContent());
            // disable links in the content by renaming the anchor tags
            data = data.replaceAll("<(/?)a(?=[\\s>/])","<$1qudiao");
            // With a null base URL and a null history URL, the document comes straight from the
            // string rather than being fetched.
            wv.loadDataWithBaseURL(null, data, "text/html", "UTF-8", null);
        }
    }

    private void loadFirst() {
        page = 1;
        postCommentListByNet();
    }
    /**
     * Uses the page counter as left by the last successful load, so it depends on loadFirst having
     * run first.
     */
    private void loadNext() {
        postCommentListByNet();
    }

    /**
     * Reads a whole asset file into a UTF-8 string, sizing the buffer from available() and doing a
     * single read. Any exception is printed and yields "".
     */
    public String getFromAsset(String fileName,Context context) {
        String result = "";
        try {
            InputStream in = context.getResources().getAssets().open(fileName);
            try {
                int length = in.available();
                byte[]  buffer = new byte[length];
                in.read(buffer);
                result = new String(buffer, "utf-8");
            } finally {
                // Closing in finally releases the asset stream even when reading or decoding
                // throws.
                in.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Requests one page of comments, Constant.PAGESIZE long, for the current post. Page 1 replaces
     * the list and builds a fresh adapter with its item callbacks; later pages append to the list
     * and notify the existing adapter. The page counter moves forward only after page 1 or a
     * non-empty later page, so an empty page is asked for again on the next pull.
     */
    private void postCommentListByNet() {
        // Without a post there is nothing to request, so both refresh indicators are stopped
        // rather than left spinning.
        if (viewpoint == null) {
            srl.setRefreshing(false);
            srl.setLoadMore(false);
            return;
        }
        showProgressDialog();
        JSONObject params = new JSONObject();
        try {
            params.put("post_id", viewpoint.getId());
            params.put("token", UserSP.getInstance().getToken(this));
            params.put("page", page);
            params.put("page_size", Constant.PAGESIZE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetUtil.getInstance().sendPost(this, "http://www.app-server.example:8902/beauty/investAdviser/postCommentList", params, new HttpResponseHandlerImpl() {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                try {
                    if (response.getInt("code") == 0) {
                        List<ViewPointComment> viewPointCommentList1 = (List<ViewPointComment> )JSONUtil.jsonToBeanList(response.getJSONArray("data").toString(),ViewPointComment.class);

                        if (page==1) {
                            viewPointCommentList = viewPointCommentList1;

                            // A new adapter is created because the list reference itself was
                            // replaced; the old adapter would still point at the previous list.
                            viewPointCommentAdapter = new ViewPointCommentAdapter(TeacherViewpointDetailActivity.this, viewPointCommentList);
                            rv.setAdapter(viewPointCommentAdapter);
                            viewPointCommentAdapter.setOnItemClickListener(new ViewPointCommentAdapter.OnItemClickListener() {
                                @Override
                                public void onPraise(int position) {
                                    parisePostCommentByNet(position);
                                }
                                @Override
                                public void onReply(int position) {
                                    // The position is stored rather than the comment, so it
                                    // indexes whatever list is current when the send runs.
                                    replyPosition = position;
                                    etChat.setText("");
                                    etChat.setHint("@"+viewPointCommentList.get(replyPosition).getUser_name());
                                    Util.popupSoftKeyboard(etChat);
                                }

                                @Override
                                public void onItemClick(View view, int postion) {

                                }

                                @Override
                                public void onReplyMore(int position) {
                                    // Fetching more replies appends to that comment's reply list
                                    // in place.
                                    postCommentReplyList(position);
                                }
                            });

                            // Example: after the first load, page becomes 2, so the next footer
                            // pull asks for page 2.
                            page ++;
                            srl.setRefreshing(false);
                        } else {
                            // An empty later page shows a toast and keeps page unchanged, so the
                            // same page number is requested next time.
                            if (viewPointCommentList1 == null || viewPointCommentList1.size()==0) {
                                ViewUtil.showToast(R.string.no_data);
                            } else {
                                viewPointCommentList.addAll(viewPointCommentList1);
                                viewPointCommentAdapter.notifyDataSetChanged();
                                page ++;
                            }
                            srl.setLoadMore(false);
                        }
                    } else {
                        // A non-zero code stops both indicators and leaves the list as it was.
                        srl.setRefreshing(false);
                        srl.setLoadMore(false);
                    }
                    dissmissProgress();
                } catch (JSONException e) {
                    e.printStackTrace();
                    dissmissProgress();
                    // Picks the indicator by the current page; page is still 1 only if the failure
                    // came from a first-page load before the counter advanced.
                    if (page==1) srl.setRefreshing(false);
                    else srl.setLoadMore(false);
                }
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

    /**
     * Loads the next batch of replies for one comment, three at a time, and appends them to that
     * comment's reply list.
     */
    private void postCommentReplyList(final int position) {
        showProgressDialog();
        JSONObject params = new JSONObject();
        try {
            params.put("comment_id", viewPointCommentList.get(position).getId());
            // The page is derived from the replies already held: with 3 replies it asks for page
            // 2, and with 5 replies 5/3 = 1, so it also asks for page 2.
            params.put("page", (viewPointCommentList.get(position).getReply().size()/3)+1);
            params.put("page_size", 3);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetUtil.getInstance().sendPost(this, "http://www.app-server.example:8902/beauty/investAdviser/postCommentReplyList", params, new HttpResponseHandlerImpl() {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                try {
                    if (response.getInt("code") == 0) {
                        List<ViewPointReply> viewPointReplyList = (List<ViewPointReply> )JSONUtil.jsonToBeanList(response.getJSONArray("data").toString(),ViewPointReply.class);
                        // Mutates the comment object inside the shared list, so notifying the
                        // adapter is enough for it to redraw.
                        viewPointCommentList.get(position).getReply().addAll(viewPointReplyList);
                        viewPointCommentAdapter.notifyDataSetChanged();
                    }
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

    /**
     * Sends the text in etChat as a comment, with the token as the last path segment of the URL.
     * When replyPosition is set, the request also carries that comment's id, making it a reply;
     * otherwise it is a top-level comment on the post.
     */
    private void commentPostByNet() {
        showProgressDialog();
        StringBuffer sb = new StringBuffer();
        sb.append("http://www.app-server.example:8902/beauty/investAdviser/commentPost").append("/")
          .append(UserSP.getInstance().getToken(this));
        JSONObject params = new JSONObject();
        try {
            params.put("post_id", viewpoint.getId());
            if (replyPosition!=null) {
                // replyPosition must still index a valid entry of the current list when this runs.
                params.put("comment_id", viewPointCommentList.get(replyPosition).getId());
            }
            params.put("content", etChat.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetUtil.getInstance().sendPost(this, sb.toString(), params, new HttpResponseHandlerImpl() {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                try {
                    if (response.getInt("code") == 0) {
                        if (replyPosition!=null) {  // 回复评论
                            // A reply reloads from page 1 so the new reply appears; the post's
                            // comment counter is left alone in this branch.
                            loadFirst();
                            replyPosition = null;
                            etChat.setText("");
                            etChat.setHint("\u8bf7\u8f93\u5165\u9700\u8981\u53d1\u8868\u7684\u5185\u5bb9\uff0c\u60a8\u5df2\u7b7e\u7ea6\u8be5\u8001\u5e08\uff0c\u82e5\u6709\u5176\u4ed6\u7591\u95ee\u6216\u54a8\u8be2\u8001\u5e08");
                        }
                        else  {  // 回复帖子
                            // A top-level comment bumps the local counter, treating null as 0, so
                            // null becomes 1 and 4 becomes 5, without waiting for the server's
                            // count.
                            viewpoint.setComment_num((viewpoint.getComment_num()==null ? 0 : viewpoint.getComment_num())+1);
                            tvCommentNum.setText(viewpoint.getComment_num().toString());

                            // Both branches finish by reloading comments and returning the input
                            // box to top-level comment mode with the default hint.
                            loadFirst();
                            replyPosition = null;
                            etChat.setText("");
                            etChat.setHint("\u8bf7\u8f93\u5165\u9700\u8981\u53d1\u8868\u7684\u5185\u5bb9\uff0c\u60a8\u5df2\u7b7e\u7ea6\u8be5\u8001\u5e08\uff0c\u82e5\u6709\u5176\u4ed6\u7591\u95ee\u6216\u54a8\u8be2\u8001\u5e08");
                        }
                        ViewUtil.showToast("回复成功");
                    }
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

    /**
     * Toggles the praise on one comment; the token, post id and comment id are sent as path
     * segments with no body. On code 0, the local count and flag are flipped to match, assuming
     * the server toggled as well.
     */
    private void parisePostCommentByNet(final int position) {
        showProgressDialog();
        StringBuffer sb = new StringBuffer();
        sb.append("http://www.app-server.example:8902/beauty/investAdviser/parisePostComment").append("/")
          .append(UserSP.getInstance().getToken(this)).append("/")
          .append(viewpoint.getId()).append("/")
          .append(viewPointCommentList.get(position).getId());
        NetUtil.getInstance().sendPost(this, sb.toString(), new HttpResponseHandlerImpl() {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                try {
                    if (response.getInt("code") == 0) {
                        // Praised (is_praise 1) goes to unpraised with the count minus one;
                        // anything else, including null, goes to praised with the count plus one.
                        if (viewPointCommentList.get(position).getIs_praise()!=null && viewPointCommentList.get(position).getIs_praise()==1) {
                            viewPointCommentList.get(position).setPraise_num(viewPointCommentList.get(position).getPraise_num()-1);
                            viewPointCommentList.get(position).setIs_praise(0);
                        } else {
                            viewPointCommentList.get(position).setPraise_num(viewPointCommentList.get(position).getPraise_num()+1);
                            viewPointCommentList.get(position).setIs_praise(1);
                        }

                        viewPointCommentAdapter.notifyDataSetChanged();
                    }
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

    /**
     * Toggles the praise on the post itself, using the token and post id as path segments, then
     * flips is_praise and the counter locally. For example, 7 unpraised becomes 8 praised, and a
     * second tap brings it back to 7.
     */
    private void parisePostByNet() {
        showProgressDialog();
        StringBuffer sb = new StringBuffer();
        sb.append("http://www.app-server.example:8902/beauty/investAdviser/parisePost").append("/")
          .append(UserSP.getInstance().getToken(this)).append("/")
          .append(viewpoint.getId());
        NetUtil.getInstance().sendPost(this, sb.toString(), new HttpResponseHandlerImpl() {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                try {
                    if (response.getInt("code") == 0) {
                        if (viewpoint.getIs_praise()!=null && viewpoint.getIs_praise()==1) {
                            // A null count is treated as 0 before adjusting.
                            viewpoint.setPraise_num((viewpoint.getPraise_num()==null ? 0 : viewpoint.getPraise_num())-1);
                            viewpoint.setIs_praise(0);
                            ivPraise.setImageResource(R.mipmap.ic_techer_viewpoint_collect);
                        } else {
                            viewpoint.setPraise_num((viewpoint.getPraise_num()==null ? 0 : viewpoint.getPraise_num())+1);
                            viewpoint.setIs_praise(1);
                            ivPraise.setImageResource(R.mipmap.ic_heart_shaped_red);
                        }
                        // The counter is non-null here because both branches have just set it.
                        tvPraiseNum.setText(viewpoint.getPraise_num().toString());
                    }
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
