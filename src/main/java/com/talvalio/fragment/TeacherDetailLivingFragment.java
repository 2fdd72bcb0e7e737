/*
 * Shows a teacher's live sessions as a paged list and sends each tapped item to a detail, summary
 * or payment screen. onCreateView builds the RecyclerView and loads page 1 at once. The host's
 * head and foot refresh callbacks call loadFirst or loadNext, and both go through livingByNet,
 * which posts the teacher id, token, page and page size and then handles the reply. The page field
 * is shared between the request and its reply: it is sent as it stands and moves forward only
 * after a page has been shown. The fragment casts its host to TeacherDetailActivity for the
 * teacher id, the adviser details and the refresh indicators, so it works only inside that
 * activity.
 */
package com.talvalio.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.longzhiye.lib.net.NetUtil;
import com.android.longzhiye.lib.util.Constant;
import com.android.longzhiye.lib.util.JSONUtil;
import com.android.longzhiye.lib.util.MyLog;
import com.android.longzhiye.lib.view.dialog.CustomDialog;
import com.android.longzhiye.lib.view.recyclerview.FullyLinearLayoutManager;
import com.android.longzhiye.lib.view.recyclerview.MyItemDecoration;
import com.android.longzhiye.lib.view.recyclerview.MyOnItemClickListener;
import com.talvalio.R;
import com.talvalio.activity.AtyNeicanSummary;
import com.talvalio.activity.AtyShipinluboDetails;
import com.talvalio.activity.ConfirmOrderActivity;
import com.talvalio.activity.InvestmentDetailActivity;
import com.talvalio.activity.TeacherDetailActivity;
import com.talvalio.adapter.TeacherDetailLivingAdapter;
import com.talvalio.entity.Living;
import com.talvalio.fragment.base.TeacherDetailFragment;
import com.talvalio.net.HttpResponseHandlerImpl;
import com.talvalio.sharedpreferences.UserSP;
import com.talvalio.util.ViewUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TeacherDetailLivingFragment extends TeacherDetailFragment {
	private RecyclerView rvLiving;
	/**
	 * Holds every loaded item in display order. A page-1 reply replaces it and later pages are
	 * appended to it. It stays null until the first page arrives, which is why onActivityResult
	 * checks it.
	 */
	private List<Living> livingList;

	private TeacherDetailLivingAdapter teacherDetailLivingAdapter;

	/**
	 * The next page to request, starting at 1. For example, loadFirst sets 1, a good reply makes
	 * it 2, and a non-empty reply for page 2 makes it 3. An empty reply leaves it unchanged, so
	 * the next foot refresh asks for the same page again.
	 */
	private Integer page;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.view_recycler_view, null);
		initView(view);
		initListener();
		// The first page is fetched as soon as the view exists, so the list fills without a user
		// refresh.
		loadFirst();
		return view;
	}

	private void initView(View view) {
		rvLiving = (RecyclerView) view.findViewById(R.id.rv);
		rvLiving.setLayoutManager(new FullyLinearLayoutManager(getActivity()));
		rvLiving.addItemDecoration(new MyItemDecoration(getActivity(),
				R.drawable.line_gray));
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
		// Resetting to 1 makes the reply replace the list and adapter instead of appending to
		// them.
		page = 1;
		livingByNet();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful return from the payment screen is handled. The position comes from the
		// extra that was set when the pay dialog started that screen.
		switch (resultCode) {
		case Activity.RESULT_OK:
			switch (requestCode) {
			case TeacherDetailActivity.REQUEST_CODE_PAY_LIVING:
				int position = data.getExtras().getInt("requestNamePosition");
				// Marking the item readable means the next tap on it opens the content instead of
				// the pay dialog.
				if (livingList != null) livingList.get(position).setCan_read(1);
				break;
			}
			break;

		default:
			break;
		}

	}

	/**
	 * Sends the current page without changing it; only the reply handler increments it.
	 */
	private void loadNext() {
		livingByNet();

	}

	private void livingByNet() {
		showProgressDialog();
		JSONObject params = new JSONObject();
		try {
			// This cast needs the host to be TeacherDetailActivity.
			params.put("user_id", ((TeacherDetailActivity) getActivity()).teacherId);
			params.put("token", UserSP.getInstance().getToken(getActivity()));
			params.put("page", page);
			params.put("page_size", Constant.PAGESIZE);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		NetUtil.getInstance().sendPost(
				getActivity(),
				"http://api.example:8902/beauty/investAdviser/living", params, new HttpResponseHandlerImpl() {
					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						// The reply can arrive after the fragment has left its activity. Without
						// this return, the getActivity() calls below would get null.
						if (getActivity() == null) {
							return;
						}
						MyLog.e("respone", response.toString());
						try {
							// A code of 0 marks success; any other code only dismisses the
							// progress dialog.
							if (response.getInt("code") == 0) {
								List<Living> livingList = JSONUtil.jsonToBeanList(response.getJSONArray("data").toString(),Living.class);
								if (page == 1) {
									TeacherDetailLivingFragment.this.livingList = livingList;
									// A new adapter is built on every page-1 reply, so the click
									// listener below is set again each time.
									teacherDetailLivingAdapter = new TeacherDetailLivingAdapter(getActivity(),TeacherDetailLivingFragment.this.livingList);
									rvLiving.setAdapter(teacherDetailLivingAdapter);

									teacherDetailLivingAdapter.setMyOnItemClickListener(new MyOnItemClickListener() {

										@Override
										public void onItemClick(View view,final int position) {
											// Category 1 always opens the content. Category 4
											// opens a summary until the item is readable. Other
											// categories first require the adviser to be signed,
											// and category 3 then asks the user to pay while
											// can_read is 0. Opening the content means the
											// investment detail screen when live_type is 1, and
											// the video screen otherwise.
											final Living living = TeacherDetailLivingFragment.this.livingList.get(position);
											if (living.getCategory() == 1) {
												if(living.getLive_type()==1){
													Intent investment = new Intent(getActivity(),InvestmentDetailActivity.class);
													Bundle bundle = new Bundle();
													bundle.putLong("livingId",living.getId());
													investment.putExtras(bundle);
													startActivity(investment);
												}else{
													Intent intent = new Intent(getActivity(),AtyShipinluboDetails.class);
													Bundle bundle = new Bundle();
													bundle.putLong("zhiboId",living.getId());
													bundle.putString("zhibourl",living.getVideoUrl());
													bundle.putString("zhibotitle",living.getTitle());
													intent.putExtras(bundle);
													// Request code 0 has no case in onActivityResult, so
													// returning from the video screen changes nothing
													// here.
													startActivityForResult(intent,0);
												}
											} else if (living.getCategory() == 4) {
												if (living.getCan_read() == 0) {
													Intent neiCanSummaryIntent = new Intent(getActivity(),AtyNeicanSummary.class);
													neiCanSummaryIntent.putExtra("id",living.getId());
													startActivity(neiCanSummaryIntent);
												} else {
													if(living.getLive_type()==1){
														Intent investment = new Intent(getActivity(),InvestmentDetailActivity.class);
														Bundle bundle = new Bundle();
														bundle.putLong("livingId",living.getId());
														investment.putExtras(bundle);
														startActivity(investment);
													}else{
														Intent intent = new Intent(getActivity(),AtyShipinluboDetails.class);
														Bundle bundle = new Bundle();
														bundle.putLong("zhiboId",living.getId());
														bundle.putString("zhibourl",living.getVideoUrl());
														bundle.putString("zhibotitle",living.getTitle());
														intent.putExtras(bundle);
														startActivityForResult(intent,0);
													}
												}
											} else {
												// When is_signed is 0, the tap becomes a click on
												// the host's sign view and the item is not opened.
												if (((TeacherDetailActivity) getActivity()).adviserDetail.getIs_signed() == 0) {
													((TeacherDetailActivity) getActivity()).tvSigned.performClick();
												} else if (living.getCategory() == 3) {										
													if (living.getCan_read() == 0) {
														final String titleStr="观看[月投资报告]"+"需要花费"+living.getCoin().toString()+"金币，请问是否继续";
														final CustomDialog dialog = new CustomDialog(getActivity());
														dialog.setTitle("提示");
														dialog.setContextText(titleStr);
														dialog.setLeftButton(
																R.string.think_about,
																new View.OnClickListener() {
																	@Override
																	public void onClick(View v) {
																		dialog.dismiss();
																	}
																});
														dialog.setRightButton(
																R.string.lock,
																new View.OnClickListener() {
																	@Override
																	public void onClick(View v) {
																		// The order screen gets category 3, the item id as
																		// the product and its coin cost as the money. The
																		// position travels along so that onActivityResult
																		// can mark the same item readable after payment.
																		Intent intent = new Intent(getActivity(),ConfirmOrderActivity.class);
																		Bundle bundle = new Bundle();
																		bundle.putInt("category",3);
																		bundle.putLong("product_id",living.getId());
																		bundle.putDouble("money",living.getCoin());
																		bundle.putString("name","支付直播");
																		bundle.putString("term","长期有效");
																		bundle.putString("remark","支付后不可取消");
																		bundle.putInt("requestNamePosition",position);//传入position
																		intent.putExtras(bundle);
																		startActivityForResult(intent, TeacherDetailActivity.REQUEST_CODE_PAY_LIVING);

																		dialog.dismiss();
																	}
																});
														dialog.show();
													}else if(living.getLive_type()==1){
														Intent investment = new Intent(getActivity(),InvestmentDetailActivity.class);
														Bundle bundle = new Bundle();
														bundle.putLong("livingId",living.getId());
														investment.putExtras(bundle);
														startActivity(investment);
													}else {
														Intent intent = new Intent(getActivity(),AtyShipinluboDetails.class);
														Bundle bundle = new Bundle();
														bundle.putLong("zhiboId",living.getId());
														bundle.putString("zhibourl",living.getVideoUrl());
														bundle.putString("zhibotitle",living.getTitle());
														intent.putExtras(bundle);
														startActivityForResult(intent,0);
													}
												} else {
													if(living.getLive_type()==1){
														Intent investment = new Intent(getActivity(),InvestmentDetailActivity.class);
														Bundle bundle = new Bundle();
														bundle.putLong("livingId",living.getId());
														investment.putExtras(bundle);
														startActivity(investment);
													}else{
														Intent intent = new Intent(getActivity(),AtyShipinluboDetails.class);
														Bundle bundle = new Bundle();
														bundle.putLong("zhiboId",living.getId());
														bundle.putString("zhibourl",living.getVideoUrl());
														bundle.putString("zhibotitle",living.getTitle());
														intent.putExtras(bundle);
														startActivityForResult(intent,0);
													}
												}
											}
										}
									});

									// After the first page is shown, the next load asks for page
									// 2.
									page++;
									((TeacherDetailActivity) getActivity()).setRefreshing(false);
								} else {
									// A missing or empty page shows a no-data toast and leaves
									// page unchanged.
									if (livingList == null
											|| livingList.size() == 0) {
										ViewUtil.showToast(R.string.no_data);
									} else {
										TeacherDetailLivingFragment.this.livingList.addAll(livingList);
										teacherDetailLivingAdapter.notifyDataSetChanged();
										page++;
									}
									((TeacherDetailActivity) getActivity()).setLoadMore(false);
								}

							}
							// Runs for every reply that parses, whatever its code.
							dissmissProgress();
						} catch (JSONException e) {
							// A malformed reply stops both the refresh and load-more indicators,
							// because nothing records which of them started the request.
							e.printStackTrace();
							dissmissProgress();
							((TeacherDetailActivity) getActivity()).setRefreshing(false);
							((TeacherDetailActivity) getActivity()).setLoadMore(false);
						}
					}

					@Override
					public void onFaile(String error) {
						super.onFaile(error);
						// A network failure only closes the progress dialog.
						dissmissProgress();
					}
				});
	}
}
