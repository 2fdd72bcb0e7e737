/*
 * Lists users' evaluations of a teacher in pages and lets the user toggle a praise on each one.
 * Loading follows the same pattern as the live-session list: page 1 is fetched on creation and on
 * head refresh, later pages on foot refresh, and the page moves forward only after a page has been
 * shown. A praise tap posts to a URL that carries the token and the evaluation id. On success, the
 * item's praised flag and count are flipped locally. The host must be TeacherDetailActivity, which
 * supplies the teacher id and the refresh indicators.
 */
package com.talvalio.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.longzhiye.lib.net.NetUtil;
import com.android.longzhiye.lib.util.Constant;
import com.android.longzhiye.lib.util.JSONUtil;
import com.android.longzhiye.lib.view.recyclerview.FullyLinearLayoutManager;
import com.android.longzhiye.lib.view.recyclerview.MyItemDecoration;
import com.talvalio.R;
import com.talvalio.activity.TeacherDetailActivity;
import com.talvalio.adapter.TeacherDetailUserEveluateAdapter;
import com.talvalio.entity.UserEveluate;
import com.talvalio.fragment.base.TeacherDetailFragment;
import com.talvalio.net.HttpResponseHandlerImpl;
import com.talvalio.sharedpreferences.UserSP;
import com.talvalio.util.ViewUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TeacherDetailUserEveluateFragment extends TeacherDetailFragment {
	private RecyclerView rvUserEveluate;
	/**
	 * Null until the first page arrives. Page-1 replies replace it and later pages are appended;
	 * praise positions index into it.
	 */
	private List<UserEveluate> userEveluateList;
	private TeacherDetailUserEveluateAdapter teacherDetailUserEveluateAdapter;

	/**
	 * Set to 1 by loadFirst and incremented only after a non-empty page is shown, so an empty page
	 * is requested again on the next foot refresh.
	 */
	private Integer page;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.view_recycler_view, null);
		initView(view);
		initListener();
		loadFirst();
		return view;
	}

	private void initView(View view) {
		rvUserEveluate = (RecyclerView) view.findViewById(R.id.rv);
		rvUserEveluate.setLayoutManager(new FullyLinearLayoutManager(getActivity()));
		rvUserEveluate.addItemDecoration(new MyItemDecoration(getActivity(),R.drawable.line_gray));
	}

	private void initListener() {
	}

	@Override
	public void onHeadRefresh() {
		loadFirst();
	}

	@Override
	public void onFootRefresh() {
		loadNext();
	}

	private void loadFirst() {
		page = 1;
		userEvaluateByNet();
	}

	private void loadNext() {
		userEvaluateByNet();
	}

	private void userEvaluateByNet() {
		showProgressDialog();
		JSONObject params = new JSONObject();
		try {
			params.put("user_id", ((TeacherDetailActivity) getActivity()).teacherId);
			params.put("token", UserSP.getInstance().getToken(getActivity()));
			params.put("page", page);
			params.put("page_size", Constant.PAGESIZE);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		NetUtil.getInstance().sendPost(getActivity(),
				"http://api.example:8902/beauty/investAdviser/userEvaluate",
				params, new HttpResponseHandlerImpl() {
					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						if (getActivity() == null) {
							return;
						}
						try {
							if (response.getInt("code") == 0) {
								List<UserEveluate> userEveluateList = JSONUtil
										.jsonToBeanList(
												response.getJSONArray("data")
														.toString(),
												UserEveluate.class);
								if (page == 1) {
									TeacherDetailUserEveluateFragment.this.userEveluateList = userEveluateList;
									teacherDetailUserEveluateAdapter = new TeacherDetailUserEveluateAdapter(
											getActivity(),
											TeacherDetailUserEveluateFragment.this.userEveluateList);
									rvUserEveluate.setAdapter(teacherDetailUserEveluateAdapter);
									// The praise listener is set on each new adapter, since every
									// page-1 reply replaces the adapter.
									teacherDetailUserEveluateAdapter.setMyOnPraiseClickListener(new TeacherDetailUserEveluateAdapter.MyOnPraiseClickListener() {
												@Override
												public void onPraise(int position) {
													pariseUserEvaluate(position);
												}
											});
									page ++;
									((TeacherDetailActivity) getActivity()).setRefreshing(false);
								} else {
									// With no items, a toast is shown and page is kept, so the
									// same page is requested on the next foot refresh.
									if (userEveluateList == null
											|| userEveluateList.size() == 0) {
										ViewUtil.showToast(R.string.no_data);
									} else {
										TeacherDetailUserEveluateFragment.this.userEveluateList
												.addAll(userEveluateList);
										teacherDetailUserEveluateAdapter
												.notifyDataSetChanged();
										page ++;
									}
									((TeacherDetailActivity) getActivity())
											.setLoadMore(false);
								}

							}
							dissmissProgress();
						} catch (JSONException e) {
							e.printStackTrace();
							dissmissProgress();
							// page is still 1 when a first-page reply fails to parse, because the
							// increment comes after the parsing calls. Its value picks which host
							// indicator to stop.
							if (page == 1) {
								((TeacherDetailActivity) getActivity()).setRefreshing(false);
							} else {
								((TeacherDetailActivity) getActivity()).setLoadMore(false);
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

	private void pariseUserEvaluate(int position){
		showProgressDialog();
		// A final copy, so that the anonymous handler can read the index.
		final int position_temp=position;
		StringBuilder sb=new StringBuilder();
		// The token and the evaluation id go into the URL as path segments; no JSON body is sent.
		sb.append("http://api.example:8902/beauty/investAdviser/pariseUserEvaluate").append("/").append(UserSP.getInstance().getToken(getActivity())).append("/").append(userEveluateList.get(position).getId());
		NetUtil.getInstance().sendPost(getActivity(),
				sb.toString(), new HttpResponseHandlerImpl() {
					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);

						try {
							if (response.getInt("code") == 0) {
								// Only the code is read from the reply, and the flag is flipped
								// locally. A null or 0 flag counts as not praised. For example, a
								// count of 5 becomes 6 with flag 1, and a second successful tap
								// gives 5 with flag 0.
								if(userEveluateList.get(position_temp).getIs_priase()!=null&&userEveluateList.get(position_temp).getIs_priase()==1){
									userEveluateList.get(position_temp).setIs_priase(0);
									userEveluateList.get(position_temp).setPraise_num(userEveluateList.get(position_temp).getPraise_num()-1);
								}else{
									userEveluateList.get(position_temp).setIs_priase(1);
									userEveluateList.get(position_temp).setPraise_num(userEveluateList.get(position_temp).getPraise_num()+1);
								}
								teacherDetailUserEveluateAdapter.notifyDataSetChanged();
							}
							dissmissProgress();
						} catch (JSONException e) {
							e.printStackTrace();
							dissmissProgress();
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
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any return, whatever the request or result code, reloads from page 1 and drops the pages
		// that were appended.
		loadFirst();
	}
}
