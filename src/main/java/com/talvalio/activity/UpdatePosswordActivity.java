/*
 * Changes the login password. Tapping the complete view first runs isCanUpdatePwd, which checks
 * the three edit boxes in a fixed order and shows a toast for the first problem it finds. Only
 * when every check passes does updatePassword read the old and new values, hash each with Md5Util
 * and post them as JSON. The target URL ends with the user's token from UserSP. A response with
 * code "0" shows a success toast and closes the screen; any other outcome leaves the screen open
 * with its input intact.
 */
package com.talvalio.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.longzhiye.lib.activity.titlebar.TitleBarBaseActivity;
import com.android.longzhiye.lib.net.NetUtil;
import com.android.longzhiye.lib.util.Md5Util;
import com.android.longzhiye.lib.util.ValidateUtil;
import com.talvalio.R;
import com.talvalio.net.HttpResponseHandlerImpl;
import com.talvalio.sharedpreferences.UserSP;
import com.talvalio.util.ViewUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改密码的窗口
 */
public class UpdatePosswordActivity extends TitleBarBaseActivity {

    /**
     * 老密码
     */
    private EditText old_pwd_edt;
    /**
     * 老密码旁的图标按钮
     */
    private ImageView old_img;
    /**
     * 新密码
     */
    private EditText new_pwd_edt;
    /**
     * 新密码旁的图标按钮
     */
    private ImageView new_img;
    /**
     * 确认新密码的编辑框
     */
    private EditText sure_pwd_edt;
    /**
     * 确认密码旁的图标按钮
     */
    private ImageView sure_img;
    /**
     * 完成按钮
     */
    private TextView complete;
    @Override
    public int setContentContainer() {
        return R.layout.activity_updatepossword;
    }

    @Override
    public boolean initTitleBar() {
        setTitleText("修改登录密码");
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initListener calls setOnClickListener on the views found here, so initView has to run
        // first or those calls would hit null fields.
        initView();
        initListener();
    }

    /**
     * 初始化控件的方法
     */
    private void initView() {
        old_pwd_edt = (EditText) findViewById(R.id.old_pwd_edt);
        old_img = (ImageView) findViewById(R.id.old_img);
        new_pwd_edt = (EditText) findViewById(R.id.new_pwd_edt);
        new_img = (ImageView) findViewById(R.id.new_img);
        sure_pwd_edt = (EditText) findViewById(R.id.sure_pwd_edt);
        sure_img = (ImageView) findViewById(R.id.sure_img);
        complete = (TextView) findViewById(R.id.complete);
    }

    /**
     * 初始化事件监听的方法
     */
    private void initListener() {
        // Validation gates the request, so input failing any check never reaches the network.
        complete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //符合更改要求的密码
                if(isCanUpdatePwd()){
                    updatePassword();
                }
            }
        });

        old_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        new_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        sure_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
    }

    /**
     * 修改密码的方法
     */
    private void updatePassword() {
        // The fields are read and trimmed again the same way as in isCanUpdatePwd, so the values
        // hashed are the ones that were validated.
        String new_pwd = new_pwd_edt.getText().toString().trim();
        String old_pwd = old_pwd_edt.getText().toString().trim();
        // The session token from UserSP is the final path segment.
        String url = "http://www.app.example:8902/beauty/user/updatePassword/" + UserSP.getInstance().getToken(this);
        JSONObject jsonObject = new JSONObject();
        try {
            // The body carries only the MD5 digests of the trimmed passwords, under the keys
            // new_pwd and old_pwd.
            jsonObject.put("new_pwd", Md5Util.md5String(new_pwd));
            jsonObject.put("old_pwd", Md5Util.md5String(old_pwd));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetUtil.getInstance().sendPost(this, url, jsonObject, new HttpResponseHandlerImpl() {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                // Only code "0" ends the screen; any other code gets no handling here beyond what
                // super.onSuccess does.
                if(response.optString("code").equals("0")){
                    ViewUtil.showToast("修改密码成功");
                    finish();
                }
            }

            @Override
            public void onFaile(String string) {
                // Failure handling is left entirely to HttpResponseHandlerImpl; this flow opens no
                // progress dialog, so there is none to close.
                super.onFaile(string);
            }
        });
    }

    /**
     * 判断是否可以进行密码修改的方法
     *
     * @return true：可以进行密码修改；false：不可以进行密码修改
     */
    private boolean isCanUpdatePwd() {
        // These trimmed strings feed the two equality checks below, while the emptiness checks go
        // through ValidateUtil on the edit boxes themselves.
        String old_pwd = old_pwd_edt.getText().toString().trim();
        String new_pwd = new_pwd_edt.getText().toString().trim();
        String sure_pwd = sure_pwd_edt.getText().toString().trim();
        //老密码为空
        if (ValidateUtil.etStrisNull(old_pwd_edt)) {
            ViewUtil.showToast("旧密码不能为空");
            return false;
        }
        //新密码为空
        if (ValidateUtil.etStrisNull(new_pwd_edt)) {
            ViewUtil.showToast("新密码不能为空");
            return false;
        }
        //确认密码为空
        if (ValidateUtil.etStrisNull(sure_pwd_edt)) {
            ViewUtil.showToast("确认密码为空");
            return false;
        }
        //新老密码相同
        if (old_pwd.equals(new_pwd)) {
            ViewUtil.showToast("新密码和旧密码一致，请重新输入");
            return false;
        }
        //两次输入的新密码不一致
        if (!sure_pwd.equals(new_pwd)) {
            ViewUtil.showToast("确认密码和新密码不一致，请重新输入");
            return false;
        }
        // True only after all five checks have passed.
        return true;
    }
}
