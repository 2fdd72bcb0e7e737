/*
 * Free-question screen that reuses the PostNewActivity posting form and tags the submitted params
 * with the addfreequestion action before sending them.
 */
package com.garreza.activity;

import com.ab.http.AbRequestParams;

/**
 * 免费提问：提给老师们的问题（标题和内容）
 */
public class AskActivity extends PostNewActivity {

	@Override
	protected String getTitleText() {
		return "免费提问";
	}

	@Override
	protected void submit(AbRequestParams params) {
		params.put("action", "addfreequestion");
		send("http://api.service.example/PrivateHandler.ashx", params);
	}
}
