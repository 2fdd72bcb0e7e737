/*
 * Lists free questions in a ListView. onCreate binds a ThreadTopAdapter to mList and opens a
 * loading dialog whose load callback calls refreshTask. refreshTask posts
 * getfreequestionlistbychecker, refills mList from the parsed freequestion array and notifies the
 * adapter. It closes the dialog on success, on a parse error and on failure.
 */
package com.garreza.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.ListView;

import com.ab.activity.AbActivity;
import com.ab.fragment.AbDialogFragment;
import com.ab.fragment.AbLoadDialogFragment;
import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbDialogUtil;
import com.ab.util.AbJsonUtil;
import com.ab.view.titlebar.AbTitleBar;
import com.garreza.adapter.ThreadTopAdapter;
import com.garreza.model.Thread;
import com.talvalio.R;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FreeQuestionActivity extends AbActivity {
	private ListView mListView;
	/**
	 * The adapter's backing list, refilled in place so the adapter keeps holding the same
	 * reference.
	 */
	private List<Thread> mList;
	private List<Thread> threadList;
	private AbHttpUtil httpUtil;
	private AbLoadDialogFragment mDialogFragment = null;
	private ThreadTopAdapter topThreadAdapter = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.topforum);
		// 获取TitleBar
		AbTitleBar mAbTitleBar = this.getTitleBar();
		mAbTitleBar.setTitleText("免费提问列表");
		mAbTitleBar.setLogo(R.drawable.button_selector_back);
		mAbTitleBar.setTitleBarBackgroundColor(Color.parseColor("#EE3A8C"));
		mAbTitleBar.setTitleTextMargin(10, 0, 0, 0);
		mAbTitleBar.setTitleBarGravity(1, 17);
		httpUtil = AbHttpUtil.getInstance(this);
		mListView = (ListView) findViewById(R.id.topListView);
		mList = new ArrayList<Thread>();
		topThreadAdapter = new ThreadTopAdapter(this, mList);
		mListView.setAdapter(topThreadAdapter);
		// 显示进度框
		mDialogFragment = AbDialogUtil.showLoadDialog(this,
				R.drawable.ic_load, "查询中,请等一小会");
		mDialogFragment.setAbDialogOnLoadListener(new AbDialogFragment.AbDialogOnLoadListener() {
			@Override
			public void onLoad() {
				refreshTask();
			}
		});
	}

	public void refreshTask() {
		AbRequestParams params = new AbRequestParams();
		params.put("action", "getfreequestionlistbychecker");
		final String urlString = "http://api.finance-app.example/PrivateHandler.ashx";
		httpUtil.post(urlString, params, new AbStringHttpResponseListener() {
			@Override
			public void onSuccess(int statusCode, String content) {
				// The list is cleared before parsing, so a res other than True, or a parse error,
				// leaves mList empty.
				mList.clear();
				try {
					JSONObject result = new JSONObject(content);
					String tip = (String) result.get("tip");
					String res = (String) result.get("res");
					if (res.equalsIgnoreCase("True")) {
						// The array is parsed through a TypeToken so that Gson yields Thread
						// elements rather than untyped maps.
						threadList = (List<Thread>) AbJsonUtil.fromJson(
								result.getString("freequestion"),
								new TypeToken<ArrayList<Thread>>() {
								});
						if (threadList != null && threadList.size() > 0) {
							mList.addAll(threadList);
							topThreadAdapter.notifyDataSetChanged();
							// addAll copied the element references into mList, so clearing
							// threadList leaves the displayed list intact.
							threadList.clear();
						}
					}
					mDialogFragment.loadFinish();
				} catch (JSONException e) {
					e.printStackTrace();
					mDialogFragment.loadFinish();
				}

			}

			@Override
			public void onStart() {

			}

			@Override
			public void onFinish() {

			}

			@Override
			public void onFailure(int statusCode, String content,
					Throwable error) {
				// On failure only the dialog is closed, and mList keeps its previous contents.
				mDialogFragment.loadFinish();

			}
		});

	}

}
