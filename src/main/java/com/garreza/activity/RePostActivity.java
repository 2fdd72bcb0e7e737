/*
 * Reuses the new-post editor with the subject hidden and posts a reply with the addpost action,
 * taking thread, post and section ids from the launching intent's extras.
 */
package com.garreza.activity;

import android.os.Bundle;
import android.view.View;

import com.ab.http.AbRequestParams;

/**
 * 回复帖子（postId为"0"）或回复某条评论
 */
public class RePostActivity extends PostNewActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// super.onCreate returns early for a guest without creating the views, so et_subject may
		// be null here.
		if (et_subject != null) {
			et_subject.setVisibility(View.GONE);
		}
	}

	@Override
	protected String getTitleText() {
		return "回复";
	}

	@Override
	protected void submit(AbRequestParams params) {
		Bundle bundle = getIntent().getExtras();
		// The body is put again below from the raw text, which relies on a second put of the same
		// key replacing the encoded value set in the click handler.
		params.put("action", "addpost");
		// 回复列表照原样显示内容，回复的换行不换成标记
		params.put("body", et_body.getText().toString());
		// threadId, postId and sectionId must arrive as String extras; a missing one reads as
		// null.
		params.put("threadid", bundle.getString("threadId"));
		params.put("postid", bundle.getString("postId"));
		params.put("sectionid", bundle.getString("sectionId"));
		send("http://api.app.example/BarHandler.ashx", params);
	}
}
