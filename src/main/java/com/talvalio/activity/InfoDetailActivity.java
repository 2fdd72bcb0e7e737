/*
 * Shows one course's detail: the course id and image come in on the launching Intent, an embedded
 * H5 page for that id loads into a WebView, and a POST to the course-detail endpoint fills the
 * title, time, share and collection controls. initView sets up views and starts both loads, and
 * initListener then wires the clicks. commuityListEntity holds the parsed course, is null until
 * that request succeeds, and is read by both the share click and the collection toggle.
 * courseCollection posts a toggle and, on success, flips the cached collection flag and icon
 * locally without reloading the detail.
 */
package com.talvalio.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.longzhiye.lib.activity.titlebar.TitleBarBaseActivity;
import com.android.longzhiye.lib.net.NetUtil;
import com.android.longzhiye.lib.pulltorefreshview.MyOnRefreshListener;
import com.android.longzhiye.lib.pulltorefreshview.MySwipeRefreshLayout;
import com.android.longzhiye.lib.util.JSONUtil;
import com.android.longzhiye.lib.view.MyListView;
import com.talvalio.R;
import com.talvalio.adapter.SchoolCommentAdapter;
import com.talvalio.entity.CommuityListEntity;
import com.talvalio.entity.SchoolDetailEntity;
import com.talvalio.net.HttpResponseHandlerImpl;
import com.talvalio.sharedpreferences.UserSP;
import com.talvalio.util.ViewUtil;
import com.talvalio.view.ShareView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 内容详情
 */

public class InfoDetailActivity extends TitleBarBaseActivity implements View.OnClickListener {
    private ImageView search_right;
    private EditText search_center;
    private MyListView common_mylv;
    private MySwipeRefreshLayout common_myswp;
    private TextView common_title, common_time, common_collect, common_share;
    private List<SchoolDetailEntity> lists = new ArrayList<SchoolDetailEntity>();
    private SchoolCommentAdapter adapter;
    /**
     * Null until courseDetail gets code "0"; the share click does nothing while it is null, and a
     * collection response is ignored while it is null.
     */
    private CommuityListEntity commuityListEntity;  //课程详情
    private long courseId; // 课程id
    private String courseImg; //课程图片，作分享使用
    private WebView webView;  //课程中介内嵌的H5页面
    private TextView common_right;
    private RelativeLayout school_bottom_rl;
    private LinearLayout school_detail_bottom;
    private int page = 1;
    private int page_size = 10;

    @Override
    public int setContentContainer() {
        return R.layout.activity_school_detail;
    }

    @Override
    public boolean initTitleBar() {
        setTitleText("内容详情");
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initListener();
    }

    private void initView() {
        // A missing extra leaves -1, which is then used unchanged in both the H5 URL and the
        // detail request.
        courseId = getIntent().getLongExtra("courseId", -1);
        courseImg = getIntent().getStringExtra("courseImg");
        webView = (WebView) findViewById(R.id.webView);
        WebSettings webSettings = webView.getSettings();
        webSettings.setSupportZoom(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setBuiltInZoomControls(false);
        // Wide viewport plus overview mode zooms the H5 page out to fit the screen width, since
        // zoom controls are turned off.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        // Same H5 path as the share link, but ending in segment 0 where the share link ends in 1.
        String url = getCourseHdetailByH5(courseId);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.loadUrl(url);
        courseDetail(); // 请求接口获取课程详细信息
        common_title = (TextView) findViewById(R.id.common_title);
        common_time = (TextView) findViewById(R.id.common_time);//时间
        common_right = (TextView) findViewById(R.id.common_right);
        // The praise button, the bottom bar and the bottom layout start hidden; setView still sets
        // the praise icon on common_right.
        common_right.setVisibility(View.GONE);
        school_bottom_rl = (RelativeLayout) findViewById(R.id.school_bottom_rl);
        school_bottom_rl.setVisibility(View.GONE);
        common_collect = (TextView) findViewById(R.id.common_collect); //收藏，赞，分享
        common_share = (TextView) findViewById(R.id.common_share);
        school_detail_bottom = (LinearLayout) findViewById(R.id.school_detail_bottom);
        school_detail_bottom.setVisibility(View.GONE);
        common_mylv = (MyListView) findViewById(R.id.common_mylv);
        search_right = (ImageView) findViewById(R.id.search_right);
        search_center = (EditText) findViewById(R.id.search_center);

        common_myswp = (MySwipeRefreshLayout) findViewById(R.id.common_myswp);

        // The adapter is built over lists, which nothing in this class fills.
        adapter = new SchoolCommentAdapter(this, lists);
        common_mylv.setAdapter(adapter);
    }

    private void initListener() {
        common_right.setOnClickListener(this);
        common_collect.setOnClickListener(this);
        common_share.setOnClickListener(this);
        // Both pull gestures only clear their indicator after 2000 ms; no request is sent, so the
        // page content is not reloaded.
        common_myswp.setMyOnRefreshListener(new MyOnRefreshListener() {
            @Override
            public void onHeadRefresh() {
                common_myswp.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        common_myswp.setRefreshing(false);
                    }
                }, 2000);
            }

            @Override
            public void onFootRefresh() {
                common_myswp.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        common_myswp.setLoadMore(false);
                    }
                }, 2000);
            }
        });

        search_right.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only collect and share are handled; clicks on common_right and search_right, which also
        // use this listener, match no case and do nothing.
        switch (v.getId()) {
            case R.id.common_collect: //收藏
                courseCollection();
                break;
            case R.id.common_share: // 分享
                // Sharing needs the loaded title, so it is skipped until the detail response has
                // arrived.
                if (commuityListEntity == null) break;
                ShareView.showShare(this, "http://www.app-server.example:8902/beauty/system/getH5Detail/2/" + courseId + "/1",
                        commuityListEntity.title, getResources().getString(R.string.course), courseImg);
                break;
        }
    }

    /**
     * 得到H5页面的地址
     *
     * @param sourseId 课程ID
     */
    private String getCourseHdetailByH5(long sourseId) {
        String url = "http://www.app-server.example:8902/beauty/system/getH5Detail/2/" + sourseId + "/0";
        return url;
    }

    /**
     * 请求接口获取课程详细信息
     */
    private void courseDetail() {
        showProgressDialog();
        JSONObject params = new JSONObject();
        try {
            params.put("id", courseId);
            // The token is sent in the JSON body here, unlike courseCollection, which puts it in
            // the URL path.
            params.put("token", UserSP.getInstance().getToken(this));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetUtil.getInstance().sendPost(this, "http://www.app-server.example:8902/beauty/info/courseDetail", params, new
                HttpResponseHandlerImpl() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        super.onSuccess(response);
                        // Dismissed before the code check, so the dialog also closes on a non-zero
                        // code.
                        dissmissProgress();
                        // optString turns a numeric 0 into "0" as well, so either JSON type
                        // matches; a missing code gives "" and the response is ignored.
                        if (response.optString("code").equals("0")) {
                            commuityListEntity = (CommuityListEntity) JSONUtil.jsonToBean(response.optJSONObject("data").toString(), CommuityListEntity.class);
                            if (commuityListEntity != null) {
                                setView(commuityListEntity);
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

    private void setView(CommuityListEntity commuityListEntity) {
        common_title.setText(commuityListEntity.title);
        common_time.setText(commuityListEntity.create_time);
        // Types 1–3 get an active share button, and 4 and 5 get a visible but unclickable gray
        // one; any other value leaves the share button as the layout set it.
        switch (commuityListEntity.courseType) {
            case 1:
            case 2:
            case 3:
                common_share.setVisibility(View.VISIBLE);
                break;
            case 4:
            case 5: {
                common_share.setVisibility(View.VISIBLE);
                // Turning off clickability stops onClick from firing, so types 4 and 5 can never
                // reach ShareView.
                common_share.setClickable(false);
                Drawable drawable = getResources().getDrawable(R.mipmap.ic_share_school_gray);
                // setCompoundDrawables draws a drawable only within its own bounds, so each icon
                // is sized to its minimum size first; without this the icon would not appear.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                common_share.setCompoundDrawables(drawable, null, null, null);
                common_share.setTextColor(getResources().getColor(R.color.gray));
                break;
            }
        }
        Drawable drawable;
        // Any non-zero isCollection counts as collected, for example 1 or 2.
        if (commuityListEntity.isCollection == 0) {//0：没有收藏
            drawable = getResources().getDrawable(R.mipmap.ic_info_no_collect);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            common_collect.setCompoundDrawables(drawable, null, null, null);
        } else {
            drawable = getResources().getDrawable(R.mipmap.ic_school_collect_ok);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            common_collect.setCompoundDrawables(drawable, null, null, null);
        }

        // The praise icon goes on the right side of common_right, while the collection icon goes
        // on the left side of common_collect.
        if (commuityListEntity.is_praise == 0) {//0：没有点赞
            drawable = getResources().getDrawable(R.mipmap.ic_info_no_priase);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            common_right.setCompoundDrawables(null, null, drawable, null);
        } else {
            drawable = getResources().getDrawable(R.mipmap.ic_priased_ok);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            common_right.setCompoundDrawables(null, null, drawable, null);
        }
    }

    /**
     * 课程收藏
     */
    private void courseCollection() {
        showProgressDialog();
        JSONObject params = new JSONObject();
        try {
            // Only course_id goes in the body; the user's token goes at the end of the URL.
            params.put("course_id", courseId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetUtil.getInstance().sendPost(this, "http://www.app-server.example:8902/beauty/info/courseCollection/" + UserSP.getInstance().getToken(this), params, new HttpResponseHandlerImpl() {

            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                dissmissProgress();
                // The server reply says only that the toggle succeeded, so the new state is worked
                // out from the cached flag: 0 becomes 1 with the collected icon, and any other
                // value becomes 0 with the uncollected icon.
                if (response.optString("code").equals("0") && commuityListEntity != null) {
                    if (commuityListEntity.isCollection == 0) {
                        Drawable drawable = getResources().getDrawable(R.mipmap.ic_school_collect_ok);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        common_collect.setCompoundDrawables(drawable, null, null, null);
                        commuityListEntity.isCollection = 1;
                        ViewUtil.showToast("收藏成功");
                    } else {
                        Drawable drawable = getResources().getDrawable(R.mipmap.ic_info_no_collect);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        common_collect.setCompoundDrawables(drawable, null, null, null);
                        commuityListEntity.isCollection = 0;
                        ViewUtil.showToast("取消收藏");
                    }
                }
            }

            @Override
            public void onFaile(String error) {
                super.onFaile(error);
                // On failure only the dialog closes; the flag and the icon keep their old values.
                dissmissProgress();
            }
        });
    }

}
