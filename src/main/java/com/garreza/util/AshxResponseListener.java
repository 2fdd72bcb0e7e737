/*
 * Wraps the string HTTP listener so that subclasses see only successful replies. The body is
 * parsed as a JSON object and its tip is read; onOk runs when res equals True in any letter case,
 * otherwise the tip is shown as a toast. A body that is not JSON, or lacks tip or res, and any
 * network failure each end in a fixed toast.
 */
package com.garreza.util;

import android.content.Context;

import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * .ashx接口的应答：res为"True"时交给onOk，否则提示tip；解析失败或网络失败时提示
 */
public abstract class AshxResponseListener extends AbStringHttpResponseListener {

	protected final Context mContext;

	public AshxResponseListener(Context context) {
		mContext = context;
	}

	protected abstract void onOk(JSONObject json, String tip) throws JSONException;

	@Override
	public void onSuccess(int statusCode, String content) {
		try {
			JSONObject json = new JSONObject(content);
			String tip = json.getString("tip");
			if ("True".equalsIgnoreCase(json.getString("res"))) {
				// A JSONException thrown inside onOk is caught below too and reported as a parse
				// failure.
				onOk(json, tip);
			} else {
				AbToastUtil.showToast(mContext, tip);
			}
		} catch (JSONException e) {
			AbToastUtil.showToast(mContext, "解析数据失败");
		}
	}

	@Override
	public void onFailure(int statusCode, String content, Throwable error) {
		AbToastUtil.showToast(mContext, "网络错误，请稍后重试");
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onFinish() {
	}
}
