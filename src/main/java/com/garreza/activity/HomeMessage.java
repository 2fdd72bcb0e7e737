/*
 * Messages screen with two tabs: system notices from FragmentNotice, and replies to the user,
 * loaded by the nested ReplyFragment. ReplyFragment works within the AbFragment load cycle: it
 * registers its loader when the content view is built, shows the content on an HTTP success and
 * shows the retry view on failure.
 */
package com.garreza.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.ab.fragment.AbFragment;
import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.util.AbJsonUtil;
import com.ab.util.AbSharedUtil;
import com.garreza.adapter.NoticeListAdapter;
import com.garreza.fragment.FragmentNotice;
import com.garreza.model.NoticeInfo;
import com.garreza.util.AshxResponseListener;
import com.google.gson.reflect.TypeToken;
import com.talvalio.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的消息：系统通知和回复我的
 */
public class HomeMessage extends HomeTabActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setPages("我的消息", new String[] { "系统通知", "回复我的" }, new FragmentNotice(), new ReplyFragment());
	}

	/** 别人对我的帖子和评论的回复 */
	public static class ReplyFragment extends AbFragment {

		/**
		 * Owned by the fragment and shared with the adapter, so it is cleared and refilled in
		 * place rather than replaced.
		 */
		private final List<NoticeInfo> mList = new ArrayList<NoticeInfo>();
		private NoticeListAdapter mAdapter;

		@Override
		public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			ListView listView = new ListView(getActivity());
			mAdapter = new NoticeListAdapter(getActivity(), mList, R.layout.gz_item_comment,
					new int[] { R.id.gz_icon, R.id.gz_name, R.id.gz_time, R.id.gz_text, R.id.gz_sub });
			listView.setAdapter(mAdapter);
			// Loading is driven by the AbFragment base through this listener, which only calls
			// load().
			setAbFragmentOnLoadListener(new AbFragmentOnLoadListener() {
				@Override
				public void onLoad() {
					load();
				}
			});
			return listView;
		}

		@Override
		public void setResource() {
			setLoadDrawable(R.drawable.ic_load);
			setLoadMessage("正在查询,请稍候");
			setRefreshDrawable(R.drawable.ic_refresh);
			setRefreshMessage("请求出错，请重试");
		}

		private void load() {
			AbRequestParams params = new AbRequestParams();
			params.put("action", "getreplynotice");
			params.put("userid", AbSharedUtil.getString(getActivity(), "userid"));
			AbHttpUtil.getInstance(getActivity()).post("http://api.service.example/NoticeHandler.ashx", params,
					new AshxResponseListener(getActivity()) {
						@Override
						protected void onOk(JSONObject json, String tip) throws JSONException {
							// Replies arrive as a JSON string inside the response and are parsed
							// into NoticeInfo objects. A null result leaves the list empty rather
							// than keeping the old rows.
							List<NoticeInfo> list = AbJsonUtil.fromJson(json.getString("Replies"),
									new TypeToken<List<NoticeInfo>>() {
									});
							mList.clear();
							if (list != null) {
								mList.addAll(list);
							}
							mAdapter.notifyDataSetChanged();
						}

						@Override
						public void onSuccess(int statusCode, String content) {
							// showContentView runs for every HTTP success, before super handles
							// the body.
							showContentView();
							super.onSuccess(statusCode, content);
						}

						@Override
						public void onFailure(int statusCode, String content, Throwable error) {
							// super is not called, so a network or status failure only switches to
							// the retry view.
							showRefreshView();
						}
					});
		}
	}
}
