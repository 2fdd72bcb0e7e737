/*
 * Review form for one teacher, with a star rating, free text and a horizontal row of toggleable
 * tags. onCreate reads the teacher id from the launching intent and fetches the user's existing
 * review. That review pre-fills the stars and text and builds currentTag from the server's
 * sys_tags, giving state 1 to each tag the user chose before. Tapping a tag flips its state
 * between 0 and 1. The publish button does nothing until currentTag exists; after that it posts
 * the rating, text and selected tag names, stops short when more than three tags are selected, and
 * on a code of 0 returns RESULT_OK and finishes.
 */
package com.talvalio.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Selection;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;

import com.android.longzhiye.lib.activity.titlebar.TitleBarBaseActivity;
import com.android.longzhiye.lib.net.NetUtil;
import com.android.longzhiye.lib.util.JSONUtil;
import com.android.longzhiye.lib.util.ValidateUtil;
import com.android.longzhiye.lib.view.recyclerview.MyOnItemClickListener;
import com.talvalio.R;
import com.talvalio.adapter.TeacherCommentAdapter;
import com.talvalio.entity.EvaluateInvest;
import com.talvalio.entity.ProductTag;
import com.talvalio.net.HttpResponseHandlerImpl;
import com.talvalio.sharedpreferences.UserSP;
import com.talvalio.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 老师评价
 */
public class TeacherCommentActivity extends TitleBarBaseActivity {
    /**
     * Extra key under which the caller passes the teacher id as a long.
     */
    public static final String REQUEST_NAME_TEACHER_ID = "teacherId";
    private EditText etContent;
    private Long teacherId;
    private RatingBar rbStar;
    /**
     * State 1 means selected and 0 unselected. Null until the existing review has loaded.
     */
    private List<ProductTag> currentTag;
    private RecyclerView rv;
    private TeacherCommentAdapter teacherCommentAdapter;

    @Override
    public int setContentContainer() {
        return R.layout.activity_teacher_comment;
    }

    @Override
    public boolean initTitleBar() {
        setTitleText("撰写评论");
        setRightButtonSecond(R.string.publish, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /**老师评价*/
                if (currentTag != null) {
                    // Because of this guard, a publish tap before userEvaluateByNet succeeds does
                    // nothing.
                    evaluateInvestByNet();
                }
            }
        });
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        // initData must come before the request, because the teacher id is part of its URL.
        initData();
        userEvaluateByNet();
    }

    private void initView() {
        rbStar = (RatingBar) findViewById(R.id.rb_star);
        etContent = (EditText) findViewById(R.id.et_content);
        rv = (RecyclerView) findViewById(R.id.rv);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv.setLayoutManager(layoutManager);
    }

    private void initData() {
        // getLong yields 0 if this key is missing from the extras.
        teacherId = getIntent().getExtras().getLong(REQUEST_NAME_TEACHER_ID);
    }

    /**
     * 用户老师评价
     */
    private void userEvaluateByNet() {
        /**显示Dialog*/
        showProgressDialog();
        StringBuffer url = new StringBuffer();
        // URL path is token followed by teacher id.
        url.append("http://www.server.example:8902/beauty/investAdviser/userEvaluate")
                .append("/").append(UserSP.getInstance().getToken(this))
                .append("/").append(teacherId);
        NetUtil.getInstance().sendPost(this, url.toString(), new HttpResponseHandlerImpl() {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                try {
                    /**解析json*/
                    if (response.getInt("code") == 0) {
                        EvaluateInvest evaluateInvest = JSONUtil.jsonToBean(response.getJSONObject("data").toString(), EvaluateInvest.class);
                        // The star value is truncated to a whole number; null leaves the bar at
                        // its layout default.
                        if (evaluateInvest.getStar() != null) {
                            rbStar.setRating(evaluateInvest.getStar().intValue());
                        }
                        if (ValidateUtil.strNotNull(evaluateInvest.getContent())) {
                            etContent.setText(evaluateInvest.getContent());
                            Editable etext = etContent.getText();
                            // Puts the cursor at the end of the pre-filled text so typing
                            // continues after it.
                            Selection.setSelection(etext, etext.length());
                        }
                        // Rebuilt from scratch on each successful load, with one entry per
                        // sys_tags name in server order.
                        currentTag = new ArrayList<>();
                        for (String tagStr : evaluateInvest.getSys_tags()) {
                            ProductTag tag = new ProductTag();
                            tag.setName(tagStr);
                            // With no saved tags every entry starts unselected; otherwise a tag is
                            // selected if its name equals any saved tag. Example: sys_tags [A, B,
                            // C] with tags [B] gives states 0, 1, 0.
                            if ((evaluateInvest.getTags() == null) || evaluateInvest.getTags().length == 0) {
                                tag.setState(0);
                            } else {
                                int temp = 0;
                                for (String tagStr2 : evaluateInvest.getTags()) {
                                    if (tagStr.equals(tagStr2)) {
                                        temp = 1;
                                    }
                                }
                                tag.setState(temp);
                            }
                            currentTag.add(tag);
                        }
                        teacherCommentAdapter = new TeacherCommentAdapter(TeacherCommentActivity.this, currentTag);
                        rv.setAdapter(teacherCommentAdapter);
                        /**监听状态*/
                        teacherCommentAdapter.setMyOnItemClickListener(new MyOnItemClickListener() {
                            @Override
                            public void onItemClick(View view, int position) {
                                // Only states 0 and 1 are toggled, and any other value is left as
                                // it is. The whole row is redrawn after each tap.
                                if (currentTag.get(position).getState() == 0) {
                                    currentTag.get(position).setState(1);
                                } else if (currentTag.get(position).getState() == 1) {
                                    currentTag.get(position).setState(0);
                                }
                                teacherCommentAdapter.notifyDataSetChanged();
                            }
                        });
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
     * 老师评价
     */
    private void evaluateInvestByNet() {
        /**显示Dialog*/
        showProgressDialog();
        StringBuffer url = new StringBuffer();
        url.append("http://www.server.example:8902/beauty/investAdviser/evaluateInvest")
                .append("/").append(UserSP.getInstance().getToken(this));
        JSONObject params
                = new JSONObject();
        try {
            // The teacher id is sent under user_id.
            params.put("user_id", teacherId);
            // The cast drops fractions, so a rating of 3.5 is sent as 3.
            params.put("star", (int) (rbStar.getRating()));
            params.put("content", etContent.getText().toString());
            JSONArray jsonArray = new JSONArray();
            for (ProductTag tag : currentTag) {
                // A null state counts as unselected.
                if ((tag.getState() != null) && (tag.getState() == 1)) {
                    jsonArray.put(tag.getName());
                }
            }
            // The three-tag limit is checked before any request, so the progress dialog opened
            // above has to be closed on this early return. Example: four selected tags stop here
            // with a toast and nothing is sent.
            if (jsonArray.length() > 3) {
                dissmissProgress();
                ViewUtil.showToast("最多选择3条老师评价");
                return;
            }
            params.put("tags", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetUtil.getInstance().sendPost(this, url.toString(), params,
                new HttpResponseHandlerImpl() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        super.onSuccess(response);
                        try {
                            /**解析json*/
                            if (response.getInt("code") == 0) {
                                ViewUtil.showToast("评价成功");
                                // Tells a caller that started this screen for a result that the
                                // server answered with code 0.
                                setResult(RESULT_OK);
                                TeacherCommentActivity.this.finish();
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
}
