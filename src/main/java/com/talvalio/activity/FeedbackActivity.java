/*
 * Submits user feedback. The question field must be non-empty after trimming; the detail field is
 * optional. On submit it posts the question, details, app type 1 and the version name to a
 * feedback endpoint with the user's token in the path. A code of "0" in the response clears both
 * fields and shows a confirmation dialog. The progress dialog opens before the request and is
 * dismissed in both callbacks.
 */
package com.talvalio.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.android.longzhiye.lib.activity.titlebar.TitleBarBaseActivity;
import com.android.longzhiye.lib.net.NetUtil;
import com.android.longzhiye.lib.util.Util;
import com.talvalio.R;
import com.talvalio.net.HttpResponseHandlerImpl;
import com.talvalio.sharedpreferences.UserSP;
import com.talvalio.view.FeedBackDailog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 意见反馈
 *
 */
public class FeedbackActivity extends TitleBarBaseActivity implements View.OnClickListener{

    /**
     * mFkwtEd holds the required question and mFknrEd the optional details.
     */
    private EditText mFkwtEd,mFknrEd;


    @Override
    public int setContentContainer() {
        return R.layout.activity_feedback;
    }

    @Override
    public boolean initTitleBar() {
        setTitleText("意见反馈");
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViewListener();
    }

    /**
     * 初始化
     */
    private void initViewListener(){
        mFknrEd = (EditText) findViewById(R.id.yhfk_fknr_ed);
        mFkwtEd = (EditText) findViewById(R.id.yhfk_wt_ed);
        findViewById(R.id.yhfk_tj_btn).setOnClickListener(this);
    }

    /**
     * 提交问题
     */
    private void wttj(){
        // Trimming makes a whitespace-only question count as empty.
        String fkwtnr = mFkwtEd.getText().toString().trim();
        if(fkwtnr!=null && !"".equals(fkwtnr)){
            // Shown only when a request is actually sent; onSuccess and onFaile both dismiss it.
            showProgressDialog();
            StringBuffer sb = new StringBuffer();
            sb.append("http://www.api-server.example:8902/beauty/about/addSystemFeedback").append("/")
                    .append(UserSP.getInstance().getToken(this));
            JSONObject params = new JSONObject();
            try {
                params.put("appType", 1);
                params.put("question",fkwtnr);
                // The details are sent untrimmed, unlike the question.
                params.put("content", mFknrEd.getText().toString()==null ? "" :mFknrEd.getText().toString());
                // The version name gets a "V" prefix, e.g. 1.2.0 becomes "V1.2.0".
                params.put("versionNo", "V"+ Util.getVersionName(this));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.e("关于::","请求参数::"+params.toString()+"::请求地址::"+"http://www.api-server.example:8902/beauty/about/addSystemFeedback");
            NetUtil.getInstance().sendPost(this, sb.toString(), params, new HttpResponseHandlerImpl() {
                @Override
                public void onSuccess(JSONObject response) {
                    super.onSuccess(response);
                    dissmissProgress();

                    Log.e("问题反馈::onSuccess:", response.toString());
                    // org.json's optString turns a numeric 0 into "0", so both number and string
                    // codes match; any other code leaves the fields filled and shows nothing.
                    if (response.optString("code").equals("0")) {
                       mFkwtEd.setText("");
                        mFknrEd.setText("");
                      new FeedBackDailog(FeedbackActivity.this).show();
                    }
                }

                @Override
                public void onFaile(String error) {
                    super.onFaile(error);
                    dissmissProgress();

                }
            });

        }else{
            // An empty question shows a toast and sends no request.
            Toast.makeText(this,"问题不能为空",Toast.LENGTH_LONG).show();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.yhfk_tj_btn://提交
                wttj();
                break;
            default:
                break;
        }
    }

}
