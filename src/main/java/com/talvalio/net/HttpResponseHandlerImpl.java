/*
 * Base callback for server replies that turns the reply's numeric code field into a user toast,
 * and for code 2 also opens the login screen. Codes not listed, including 0, produce nothing, so
 * callers such as the school list call super.onSuccess and then act on code 0 themselves.
 * Transport failures are only logged.
 */
package com.talvalio.net;

import android.content.Intent;

import com.android.longzhiye.lib.net.HttpResponseHandler;
import com.android.longzhiye.lib.util.MyLog;
import com.talvalio.activity.LoginActivity;
import com.talvalio.application.MyApplication;
import com.talvalio.util.ViewUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses that call super.onSuccess get these code toasts before their own handling runs.
 */
public class HttpResponseHandlerImpl implements HttpResponseHandler {
    private final String TAG = HttpResponseHandlerImpl.class.getSimpleName();

    @Override
    public void onSuccess(JSONObject response) {
        try {
            // getInt throws when code is absent or not a number; that is caught below and no toast
            // is shown.
            switch (response.getInt("code")) {
                case 1:
                    ViewUtil.showToast("系统错误");
                    break;
                case 2:
                    ViewUtil.showToast("请重新登录");
                    // The application context is used because the handler holds no activity;
                    // starting an activity from it requires FLAG_ACTIVITY_NEW_TASK, set next.
                    Intent intent = new Intent(MyApplication.getContext(), LoginActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    MyApplication.getContext().startActivity(intent);
                    break;
                case 3:
                    ViewUtil.showToast("用户不存在");
                    break;
                case 4:
                    ViewUtil.showToast("参数不全");
                    break;
                case 5:
                    ViewUtil.showToast("用户名或密码错误");
                    break;
                case 6:
                    ViewUtil.showToast("用户被禁用");
                    break;
                case 7:
                    ViewUtil.showToast("手机已经注册");
                    break;
                case 8:
                    ViewUtil.showToast("验证码失效或错误");
                    break;
                case 9:
                    ViewUtil.showToast("登陆超时");
                    break;
                case 10:
                    ViewUtil.showToast("参数异常");
                    break;
                case 11:
                    ViewUtil.showToast("昵称已存在");
                    break;
                case 100:
                    ViewUtil.showToast("没有权限看直播");
                    break;
                case 101:
                    ViewUtil.showToast("老师不存在或已被禁用");
                    break;
                case 110://已经评论过
                    ViewUtil.showToast("已经评论过");
                    break;
                case 200:
                    ViewUtil.showToast("签名错误");
                    break;
                case 201:
                    ViewUtil.showToast("商品不存在");
                    break;
                case 202:
                    ViewUtil.showToast("已经支付");
                    break;
                case 203:
                    ViewUtil.showToast("创建订单失败");
                    break;
                case 204:
                    ViewUtil.showToast("丽人券无效");
                    break;
                case 205:
                    ViewUtil.showToast("余额不足");
                    break;
                case 206:
                    ViewUtil.showToast("产品已经购买");
                    break;
                case 207:
                    ViewUtil.showToast("产品尚未购买");
                    break;
                case 301:
                    ViewUtil.showToast("好友已经存在");
                    break;
                case 401:
                    ViewUtil.showToast("邀请码不存在");
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onFaile(String error) {
        MyLog.e(TAG, error);
    }
}
