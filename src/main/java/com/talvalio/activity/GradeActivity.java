/*
 * Shows the user's level: it fetches level data once in onCreate, fills the header texts and a
 * level list, and places a percentage label over the progress bar. setView stores the data in
 * mGrade and sets the bol flag. Only after that does onWindowFocusChanged size the progress bar
 * and move the label. A runnable posted from setView repeats that step after layout, so the
 * measured widths it uses are filled in. The two static helpers move a view inside a
 * RelativeLayout by rewriting its margins.
 */
package com.talvalio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.longzhiye.lib.activity.titlebar.TitleBarBaseActivity;
import com.android.longzhiye.lib.net.NetUtil;
import com.android.longzhiye.lib.util.JSONUtil;
import com.android.longzhiye.lib.view.MyListView;
import com.android.longzhiye.lib.view.imageview.MyImageView;
import com.talvalio.R;
import com.talvalio.adapter.GradeAdapter;
import com.talvalio.entity.Grade;
import com.talvalio.net.HttpResponseHandlerImpl;
import com.talvalio.sharedpreferences.UserSP;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GradeActivity extends TitleBarBaseActivity {

    private MyImageView grade_useravater;
    private TextView userName,userLevel,percentage,experience,remain;
    private MyListView grade_mylv;
    private ProgressBar mBar;
    private RelativeLayout mLayout;
    /**
     * Last loaded level data, read by onWindowFocusChanged when it positions the progress label.
     */
    private Grade mGrade;
    /**
     * Becomes true once level data has arrived; until then focus changes do no positioning.
     */
    private boolean bol = false;
    @Override
    public int setContentContainer() {
        return R.layout.activity_grade;
    }

    @Override
    public boolean initTitleBar() {
        setTitleText("等级特权");
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initListener();
    }

    /***
     * 重置相对布局中元素的位置
     */
    public static void setLayout(View v, int l, int t) {
        // 以视图当前的布局参数为基础
        ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(
                v.getLayoutParams());
        margin.setMargins(l, t, l + margin.width, t + margin.height);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(margin);
        v.setLayoutParams(layoutParams);
    }
    /***
     * 重置相对布局中元素的纵向位置
     */
    public static void setLayoutY(View v, int y) {
        ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(
                v.getLayoutParams());
        margin.setMargins(margin.leftMargin, y, margin.rightMargin,
                y + margin.height);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(margin);
        v.setLayoutParams(layoutParams);
    }

    private void initView() {
        grade_useravater = (MyImageView) findViewById(R.id.grade_useravater);
        userName = (TextView) findViewById(R.id.userName);
        userLevel = (TextView) findViewById(R.id.userLevel);
        percentage = (TextView) findViewById(R.id.percentage);
        experience = (TextView) findViewById(R.id.experience);
        remain = (TextView) findViewById(R.id.remain);
        grade_mylv = (MyListView) findViewById(R.id.grade_mylv);
        mBar = (ProgressBar) findViewById(R.id.progressBar);
        mLayout = (RelativeLayout) findViewById(R.id.myts_relative);
        getmyLevel();
    }

    private void initListener() {
        setRightButton(R.mipmap.wdlr_dj_ts, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GradeActivity.this,RuleActivity.class);
                startActivity(intent);
            }
        });
    }
    /**
     * 我的等级
     */
    private void getmyLevel(){
        showProgressDialog();
        NetUtil.getInstance().sendPost(this, "http://www.appserver.example:8902/beauty/user/myLevel/" + UserSP.getInstance().getToken(this),  new HttpResponseHandlerImpl() {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                dissmissProgress();
                Log.e("等级特权::::",response.toString());
                // Comparing the code through optString accepts it whether the server sends it as a
                // number or as a string.
                if (response.optString("code").equals("0")) {
                    Grade grade = (Grade) JSONUtil.jsonToBean(response.optJSONObject("data").toString(),Grade.class);
                    if (grade!=null){
                        setView(grade);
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
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (bol){
            // Both values are truncated to int because ProgressBar takes whole numbers.
            int max = (int) mGrade.levelup;
            int progres = (int) mGrade.empirical;
            mBar.setMax(max);
            mBar.setProgress(progres);
            int Layoutwidth = mLayout.getMeasuredWidth();
            float a = progres;
            float b = max;
            // Float division gives the progress fraction; integer division would give 0 for any
            // progress below the maximum. Example: empirical 50, levelup 200, layout width 600 px
            // and label width 80 px give 0.25, then 150, then a left margin of 110, which centres
            // the label over the bar's fill point.
            float aa = a/b;
            float bb = aa*Layoutwidth;
            int length = (int) (bb-percentage.getMeasuredWidth()*0.5);
            RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) percentage.getLayoutParams();
            layoutParams2.setMargins(length,0,0,0);
            percentage.setLayoutParams(layoutParams2);

        }
    }

    /***
     * 填充数据
     */
    private void setView(Grade grade) {
        mGrade = grade;
         // Shows progress as "experience/amount needed", for example 50/200.
         percentage.setText(grade.empirical+"/"+grade.levelup);
        grade_useravater.setCircular().build();
        NetUtil.getInstance().loadImage(grade.img,grade_useravater);
        userName.setText(grade.user_name);
        userLevel.setText(grade.my_level);
        experience.setText("经验值:  "+grade.empirical);
        // Remaining experience is the level-up amount minus the current experience.
        remain.setText("距离升级还有:  "+(grade.levelup - grade.empirical));
         bol = true;
        // 数据多在窗口获得焦点之后才到：排版后再放置进度条和百分比
        percentage.post(new Runnable() {
            @Override
            public void run() {
                // The focus value is passed only to match the method signature; the positioning
                // branch reads bol and mGrade, not the focus flag.
                onWindowFocusChanged(hasWindowFocus());
            }
        });
        List<com.talvalio.entity.Grade.Level> levels = new ArrayList<>();
        levels =  grade.level_list;
        // The level list adapter is only created when the response includes a level list; it also
        // receives the current experience.
        if (levels != null) {
             GradeAdapter gradeAdapter = new GradeAdapter(GradeActivity.this, levels, grade.empirical);
            grade_mylv.setAdapter(gradeAdapter);
        }
    }
}
