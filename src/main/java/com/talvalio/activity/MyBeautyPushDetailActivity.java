/*
 * Shows one push message fetched from the server and lets the user delete it. onCreate reads the
 * message id from the intent extras and posts it, with the user token in the URL path. A zero code
 * in the reply fills the title, time and content views. The title bar delete button posts the same
 * id and, on a zero code, returns RESULT_OK and closes so the list screen can reload. Both
 * requests show a progress dialog and dismiss it on success or failure.
 */
package com.talvalio.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.longzhiye.lib.activity.titlebar.TitleBarBaseActivity;
import com.android.longzhiye.lib.net.NetUtil;
import com.android.longzhiye.lib.util.JSONUtil;
import com.android.longzhiye.lib.util.ValidateUtil;
import com.talvalio.R;
import com.talvalio.entity.BeautyPush;
import com.talvalio.net.HttpResponseHandlerImpl;
import com.talvalio.sharedpreferences.UserSP;
import com.talvalio.util.ViewUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class MyBeautyPushDetailActivity extends TitleBarBaseActivity
{
	private TextView tvTitle;
	private TextView tvCreateTime;
	private TextView tvContent;
	
	/**
	 * Intent extra key under which callers pass the long message id. It is read once in initData,
	 * and getLong yields 0 when the key holds no long.
	 */
	public static final String REQUEST_NAME_MESSAGE_ID = "messageId";
	private Long messageId;
	
	@Override
	public int setContentContainer()
	{
		return R.layout.activity_my_beauty_push_detail;
	}

	@Override
	public boolean initTitleBar()
	{
		setTitleText("丽人推送详情页");
		setRightButton(R.mipmap.ic_delete, new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				delBeautyPushByNet();
			}
		});
		return true;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		initView();
		initData();
		// Order matters here: initData must set messageId before the detail request builds its
		// parameters.
		beautyPushDetailByNet();
	}
	
	private void initView()
	{
		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvCreateTime = (TextView) findViewById(R.id.tv_create_time);
		tvContent = (TextView) findViewById(R.id.tv_content);
	}
	
	private void initData()
	{
		messageId = getIntent().getExtras().getLong(REQUEST_NAME_MESSAGE_ID);
	}
	
	/**
	 * 推送详情
	 */
	private void beautyPushDetailByNet()
	{
		showProgressDialog();
		StringBuffer sb = new StringBuffer();
		sb.append("http://server.example:8902/beauty/user/beautyPushDetail").append("/").append(UserSP.getInstance().getToken(this));
		JSONObject params = new JSONObject();
		try
		{
			params.put("message_id", messageId);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		NetUtil.getInstance().sendPost(this, sb.toString(), params, new HttpResponseHandlerImpl()
		{
			@Override
			public void onSuccess(JSONObject response)
			{
				super.onSuccess(response);
				try
				{
					if(response.getInt("code") == 0)
					{
						BeautyPush beautyPush = (BeautyPush) JSONUtil.jsonToBean(response.getJSONObject("data").toString(), BeautyPush.class);
						// Each view is set only when strNotNull accepts the field, so missing
						// fields leave the layout's default text.
						if(ValidateUtil.strNotNull(beautyPush.getTitle()))
						{
							tvTitle.setText(beautyPush.getTitle());
						}
						if(ValidateUtil.strNotNull(beautyPush.getCreate_time()))
						{
							tvCreateTime.setText(beautyPush.getCreate_time());
						}
						if(ValidateUtil.strNotNull(beautyPush.getContent()))
						{
							tvContent.setText(beautyPush.getContent());
						}
					}
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
				// Reached whether the code was 0, non-zero or parsing threw, so a server-side
				// error does not leave the dialog up.
				dissmissProgress();
			}
			@Override
			public void onFaile(String error)
			{
				super.onFaile(error);
				dissmissProgress();
			}
		});
	}
	
	/**
	 * 删除
	 */
	private void delBeautyPushByNet()
	{
		showProgressDialog();
		StringBuffer sb = new StringBuffer();
		sb.append("http://server.example:8902/beauty/user/delBeautyPush").append("/").append(UserSP.getInstance().getToken(this));
		JSONObject params = new JSONObject();
		try
		{
			// The delete request sends the single id under the plural key message_ids.
			params.put("message_ids", messageId);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		NetUtil.getInstance().sendPost(this, sb.toString(), params, new HttpResponseHandlerImpl()
		{
			@Override
			public void onSuccess(JSONObject response)
			{
				super.onSuccess(response);
				try
				{
					if(response.getInt("code") == 0)
					{
						ViewUtil.showToast("删除成功");
						// RESULT_OK tells the caller that a record was removed. Any other code
						// leaves the screen open and shows no message.
						setResult(RESULT_OK);
						finish();
					}
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
				dissmissProgress();
			}
			@Override
			public void onFaile(String error)
			{
				super.onFaile(error);
				dissmissProgress();
			}
		});
	}
}
