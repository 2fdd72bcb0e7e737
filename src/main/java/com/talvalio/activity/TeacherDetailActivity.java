/*
 * Shows the detail screen for one teacher, whose id comes from the launching intent under
 * REQUEST_NAME_ID. onCreate binds the views, reads that id and posts a detail request. On success
 * the response becomes adviserDetail, setData fills the header, and four tab fragments are built
 * and the first tab is selected. The fragments list and currentTab are shared by tab switching,
 * pull-to-refresh and onActivityResult, which all route work to the fragment at a tab index. The
 * attention, sign and live buttons start network calls, a chat, a viewer screen or a paid-order
 * screen, and the returned results update adviserDetail, the buttons or a tab fragment.
 */
package com.talvalio.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.longzhiye.lib.activity.BaseActivity;
import com.android.longzhiye.lib.net.NetUtil;
import com.android.longzhiye.lib.pulltorefreshview.MyOnRefreshListener;
import com.android.longzhiye.lib.pulltorefreshview.MySwipeRefreshLayout;
import com.android.longzhiye.lib.util.JSONUtil;
import com.android.longzhiye.lib.util.Util;
import com.android.longzhiye.lib.util.ValidateUtil;
import com.android.longzhiye.lib.view.dialog.CustomDialog;
import com.android.longzhiye.lib.view.imageview.MyImageView;
import com.talvalio.R;
import com.talvalio.entity.AdviserDetail;
import com.talvalio.fragment.HomeFragment;
import com.talvalio.fragment.TeacherDetailHotPostFragment;
import com.talvalio.fragment.TeacherDetailInvestRecommendFragment;
import com.talvalio.fragment.TeacherDetailLivingFragment;
import com.talvalio.fragment.TeacherDetailUserEveluateFragment;
import com.talvalio.fragment.base.TeacherDetailFragment;
import com.talvalio.net.HttpResponseHandlerImpl;
import com.talvalio.sharedpreferences.UserSP;
import com.talvalio.util.ViewUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 老师详情页
 */
public class TeacherDetailActivity extends BaseActivity implements
		View.OnClickListener {
	/** 下拉刷新和上拉加载的SwipeRefreshLayout */
	private MySwipeRefreshLayout srl;

	/** 用户评价 */
	private TextView tvUserEvaluate;
	/** 内容FrameLayout */
	private FrameLayout flContent;
	/** Fragment集合 */
	public List<TeacherDetailFragment> fragments = new ArrayList<TeacherDetailFragment>();
	/** 当前显示的Fragment所在的tab */
	private int currentTab;
	/** 投顾推荐 */
	private TextView tvInvestRecommend;
	/** 直播 */
	private TextView tvLiving;
	/** 直播 */
	private ImageView ivLiving;
	/** 热门帖子 */
	private TextView tvHotPost;

	/** 关注我 */
	private TextView tvAttention;
	/** 签约我 */
	public TextView tvSigned;
	/** 头像 */
	private MyImageView ivAvatar;
	/** 财富值 */
	private TextView tvFortune;
	/** 粉丝数 */
	private TextView tvFans;
	/** 满意度 */
	private TextView tvSatisfaction;
	/** 月收益 */
	private TextView tvMonthEarning;

	/** 个人介绍 */
	private TextView tvIntroduce;

	/** 请求码-支付签约 */
	public static final int REQUEST_CODE_PAY_SIGN = 1;
	/** 请求码-支付直播 */
	public static final int REQUEST_CODE_PAY_LIVING = 2;

	/** 请求码-支付内参 */
	public static final int REQUEST_CODE_PAY_NEICAN = 3;
	/** 请求码-评论老师 */
	public static final int REQUEST_CODE_COMMENT_TEACHER = 4;
	/** 请求参数-ID */
	public static final String REQUEST_NAME_ID = "id";
	/** 老师ID */
	public Long teacherId = 0L;

	/** 老师详情数据 */
	public AdviserDetail adviserDetail;

	/**
	 * Order matters: views must exist before listeners are attached, and teacherId must be read
	 * before investerDetailByNet puts it into the request.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_teacher_detial);
		initView();
		initData();
		initListener();

		// The request is asynchronous. Until its success callback replaces the fragments list, the
		// list is empty, so tab clicks and refresh gestures are guarded no-ops.
		investerDetailByNet();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		srl = (MySwipeRefreshLayout) findViewById(R.id.srl);
		tvInvestRecommend = (TextView) findViewById(R.id.tv_invest_recommend);
		tvLiving = (TextView) findViewById(R.id.tv_living);
		tvHotPost = (TextView) findViewById(R.id.tv_hot_post);
		ivLiving = (ImageView) findViewById(R.id.iv_living);
		tvUserEvaluate = (TextView) findViewById(R.id.tv_user_evaluate);
		flContent = (FrameLayout) findViewById(R.id.fl_content);

		ImageView ivLeft = (ImageView) findViewById(R.id.titlebar_btn_left);
		ivLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		// The comment screen is opened with the key "teacherId". Its result returns under
		// REQUEST_CODE_COMMENT_TEACHER, and onActivityResult forwards it to the fourth tab
		// fragment.
		TextView tvRightFirst = (TextView) findViewById(R.id.titlebar_btn_right_first);
		tvRightFirst.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TeacherDetailActivity.this,
						TeacherCommentActivity.class);
				Bundle bundle = new Bundle();
				bundle.putLong("teacherId", teacherId);
				intent.putExtras(bundle);
				startActivityForResult(intent,
						TeacherDetailActivity.REQUEST_CODE_COMMENT_TEACHER);
			}
		});

		// These header views are filled by setData, which also attaches their click listeners.
		// Before the detail response arrives, the attention and sign buttons therefore do nothing.
		tvAttention = (TextView) findViewById(R.id.tv_attention);
		tvSigned = (TextView) findViewById(R.id.tv_signed);
		tvFans = (TextView) findViewById(R.id.tv_fans);
		ivAvatar = (MyImageView) findViewById(R.id.iv_avatar);
		tvFortune = (TextView) findViewById(R.id.tv_fortune);
		tvSatisfaction = (TextView) findViewById(R.id.tv_satisfaction);
		tvMonthEarning = (TextView) findViewById(R.id.tv_month_earning);
		tvIntroduce = (TextView) findViewById(R.id.tv_introduce);
	}

	/**
	 * 初始化监听器
	 */
	private void initListener() {
		tvInvestRecommend.setOnClickListener(this);
		tvLiving.setOnClickListener(this);
		tvHotPost.setOnClickListener(this);
		tvUserEvaluate.setOnClickListener(this);
		// Both refresh directions are forwarded to the fragment at currentTab. When no fragments
		// exist yet, or the detail load failed, the indicator is cleared at once so it does not
		// stay spinning.
		srl.setMyOnRefreshListener(new MyOnRefreshListener() {

			@Override
			public void onHeadRefresh() {
				if (fragments.isEmpty()) {
					setRefreshing(false);
					return;
				}
				fragments.get(currentTab).onHeadRefresh();
			}

			@Override
			public void onFootRefresh() {
				if (fragments.isEmpty()) {
					setLoadMore(false);
					return;
				}
				fragments.get(currentTab).onFootRefresh();
			}
		});
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// getExtras() must return a bundle, or this call throws. If the "id" key is missing,
		// getLong returns 0, and that 0 is sent as invester_id.
		teacherId = getIntent().getExtras().getLong(REQUEST_NAME_ID);
	}

	@Override
	public void onClick(View v) {
		// iv_living only gets this listener in setData when a non-zero live id exists, so that
		// case runs only after the detail has loaded.
		switch (v.getId()) {
		case R.id.iv_living: {
			if (adviserDetail != null) {
				// Putting the constant first means a null can_read counts as having no access
				// instead of throwing.
				if ("1".equals(adviserDetail.getCan_read())) {// 已经有权查看
					Integer category = adviserDetail.getLive_category();
					// Only category 4 with liveType "2" opens AtyShipinluboDetails, passing id,
					// url and title. Every other viewable case opens InvestmentDetailActivity with
					// only the live id.
					if (category == 4) {// 内参
						String liveType = adviserDetail.getLiveType();
						
						if("2".equals(liveType)){
							Intent intent = new Intent(this,AtyShipinluboDetails.class);
							Bundle bundle = new Bundle();
							bundle.putLong("zhiboId", adviserDetail.getLive_id());
							bundle.putString("zhibourl", adviserDetail.getVideo_url());
							bundle.putString("zhibotitle", adviserDetail.getTitle());
							intent.putExtras(bundle);
							// Request code 0 matches no case in onActivityResult, so whatever this
							// screen returns is ignored.
							startActivityForResult(intent, 0);
						}else{
							Intent intent = new Intent(this,
									InvestmentDetailActivity.class);
							Bundle bundle = new Bundle();
							bundle.putLong("livingId", adviserDetail.getLive_id());
							intent.putExtras(bundle);
							startActivity(intent);
						}
					} else {// 直播
						Intent intent = new Intent(this,
								InvestmentDetailActivity.class);
						Bundle bundle = new Bundle();
						bundle.putLong("livingId", adviserDetail.getLive_id());
						intent.putExtras(bundle);
						startActivity(intent);
					}
				} else {// 没有权限查看
					// Without access, category 2 goes to the sign flow by simulating a click on
					// tvSigned. Category 3 offers a purchase only to signed users and sends others
					// to sign first. Category 4 offers a purchase. Any other category does
					// nothing.
					Integer category = adviserDetail.getLive_category();
					if (category == 2) {// 直收费
						tvSigned.performClick();
					} else if (category == 3) {// 月报
						if (adviserDetail.getIs_signed() == 1) {
							buyYuebao();
						} else {
							tvSigned.performClick();
						}
					} else if (category == 4) {// 内参
						buyNeican();
					}
				}
			}
			break;
		}
		case R.id.tv_attention: {
			// This relies on adviserDetail being loaded, which holds because tvAttention's
			// listener is only set in setData. The stored flag chooses between the follow and
			// unfollow requests.
			if (adviserDetail.getIs_attention() == 0) {// 没有关注
				attentionByNet();
			} else {// 已关注
				unAttentionByNet();
			}
			break;
		}
		case R.id.tv_signed: {
			sign();
			break;
		}
		case R.id.tv_invest_recommend: {
			switchTab(0);
			break;
		}
		case R.id.tv_living: {
			switchTab(1);
			break;
		}
		case R.id.tv_hot_post: {
			switchTab(2);
			break;
		}
		case R.id.tv_user_evaluate: {
			switchTab(3);
			break;
		}
		default:
			break;
		}
	}

	/**
	 * 切换Tab
	 * 
	 * @param idx
	 */
	private void switchTab(int idx) {
		// The old tab's highlight is cleared before the new one is set. Then the outgoing fragment
		// is paused and the incoming one is resumed or added. obtainFragmentTransaction must run
		// before showTab, because showTab updates currentTab and the animation direction is
		// computed from the old value.
		if (fragments.isEmpty()) return;
		Fragment fragment = fragments.get(idx);
		FragmentTransaction ft = obtainFragmentTransaction(idx);

		switch (currentTab) {
		case 0: {
			tvInvestRecommend.setBackgroundResource(R.color.white);
			break;
		}
		case 1: {
			tvLiving.setBackgroundResource(R.color.white);
			break;
		}
		case 2: {
			tvHotPost.setBackgroundResource(R.color.white);
			break;
		}
		case 3: {
			tvUserEvaluate.setBackgroundResource(R.color.white);
			break;
		}
		default:
			break;
		}

		switch (idx) {
		case 0: {
			tvInvestRecommend
					.setBackgroundResource(R.mipmap.ic_teacher_detail_tab_select);
			break;
		}
		case 1: {
			tvLiving.setBackgroundResource(R.mipmap.ic_teacher_detail_tab_select);
			break;
		}
		case 2: {
			tvHotPost
					.setBackgroundResource(R.mipmap.ic_teacher_detail_tab_select);
			break;
		}
		case 3: {
			tvUserEvaluate
					.setBackgroundResource(R.mipmap.ic_teacher_detail_tab_select);
			break;
		}
		default:
			break;
		}

		// These lifecycle methods are called directly, so a tab that is already added is told when
		// it is hidden and when it is shown again. Fragment transactions alone do not do this.
		fragments.get(currentTab).onPause(); // 调用切换前Fargment的onPause()
		if (fragment.isAdded()) {
			fragment.onResume(); // 调用切换后Fargment的onResume()
		} else {
			// A fragment shown for the first time is added into fl_content by ft. That transaction
			// is committed after showTab has committed its own show and hide transactions.
			ft.add(R.id.fl_content, fragment);
		}
		showTab(idx); // 显示目标tab
		ft.commitAllowingStateLoss();
	}

	/**
	 * 显示tab
	 * 
	 * @param idx
	 */
	private void showTab(int idx) {
		// Every fragment in the list gets its own transaction that either shows it or hides it, so
		// only the one at idx stays visible.
		for (int i = 0; i < fragments.size(); i++) {
			Fragment fragment = fragments.get(i);
			FragmentTransaction ft = obtainFragmentTransaction(idx);
			if (idx == i) {
				ft.show(fragment);
			} else {
				ft.hide(fragment);
			}
			ft.commitAllowingStateLoss();
		}
		// From here on, refresh gestures and the next switchTab use the new tab.
		currentTab = idx; // 更新目标tab为当前tab
	}

	/**
	 * 获取一个带动画的FragmentTransaction
	 * 
	 * @param index
	 * @return
	 */
	private FragmentTransaction obtainFragmentTransaction(int index) {
		// If the target index is above currentTab, the left-slide animations are used; otherwise
		// the right-slide ones are. For example, from tab 1 to tab 3 slides left, from 3 to 0
		// slides right, and reselecting the same tab also uses the right pair.
		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();
		// 设置切换动画
		if (index > currentTab) {
			ft.setCustomAnimations(R.anim.slide_left_in, R.anim.slide_left_out);
		} else {
			ft.setCustomAnimations(R.anim.slide_right_in,
					R.anim.slide_right_out);
		}
		return ft;
	}

	/**
	 * 设置onHeadRefresh状态
	 * 
	 * @param refreshing
	 */
	public void setRefreshing(boolean refreshing) {
		// Public, so code outside this class can end the head-refresh indicator. The refresh
		// listener also calls it when there are no tabs to refresh.
		srl.setRefreshing(refreshing);
	}

	/**
	 * 设置onFootRefresh状态
	 * 
	 * @param loadMore
	 */
	public void setLoadMore(boolean loadMore) {
		srl.setLoadMore(loadMore);
	}

	/**
	 * 请求接口-老师详情
	 */
	private void investerDetailByNet() {
		// The progress dialog is dismissed in both the success and the failure callbacks. If
		// building the params fails, the exception is only printed and the request is still sent.
		showProgressDialog();

		JSONObject params = new JSONObject();
		try {
			params.put("invester_id", teacherId);
			params.put("token",
					UserSP.getInstance().getToken(TeacherDetailActivity.this));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		NetUtil.getInstance().sendPost(
				TeacherDetailActivity.this,
				"http://www.app.example:8902/beauty/investAdviser/investerDetail",
				params,
				new HttpResponseHandlerImpl() {

					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);

						try {
							// Code 0 parses "data" into adviserDetail and builds the tabs. Code
							// 101 closes the screen. Any other code leaves the screen without
							// fragments, so the tabs stay inert.
							if (response.getInt("code") == 0) {
								adviserDetail = (AdviserDetail) JSONUtil
										.jsonToBean(response
												.getJSONObject("data")
												.toString(),
												AdviserDetail.class);

								// setData runs before the fragments are created, so the header is
								// filled even if tab setup later fails.
								setData();

								// 初始化Fragment
								fragments = new ArrayList<TeacherDetailFragment>();
								fragments.clear();
								fragments
										.add(new TeacherDetailInvestRecommendFragment());
								fragments.add(new TeacherDetailLivingFragment());
								fragments.add(new TeacherDetailHotPostFragment());
								fragments
										.add(new TeacherDetailUserEveluateFragment());

								// Performing the click goes through onClick to switchTab(0), which
								// adds and shows the first fragment.
								tvInvestRecommend.performClick();
							} else if (response.getInt("code") == 101) {
								finish();
							}
						} catch (JSONException e) {
							// A parse error shows a load-failure toast. The progress dialog is
							// still dismissed below.
							e.printStackTrace();
							ViewUtil.showToast("数据加载失败");
						}
						dissmissProgress();
					}

					@Override
					public void onFaile(String error) {
						super.onFaile(error);
						dissmissProgress();
					}
				});
	}

	/**
	 * 设置数据
	 */
	private void setData() {
		// The title is the name followed by the type label from HomeFragment.getAdviserType, in
		// square brackets.
		TextView txt = (TextView) findViewById(R.id.titlebar_text_title);
		txt.setText(adviserDetail.getName() + "["
				+ HomeFragment.getAdviserType(adviserDetail.getType()) + "]");

		// The live entry becomes visible and clickable only when live_id is neither null nor 0.
		// Otherwise it keeps its layout state and has no listener.
		if (!(adviserDetail.getLive_id() == null
				|| adviserDetail.getLive_id() == 0)) {
			ivLiving.setVisibility(View.VISIBLE);
			ivLiving.setOnClickListener(this);
		}

		// 是否关注
		if (adviserDetail.getIs_attention() == 0) {
			tvAttention.setText("关注我");
			tvAttention.setTextColor(getResources().getColor(R.color.white));
			tvAttention.setBackgroundResource(R.mipmap.bg_style2);

			Drawable drawable = getResources().getDrawable(
					R.mipmap.ic_attentio_normal);
			// setCompoundDrawables draws a drawable using its bounds, so the bounds are set to the
			// drawable's minimum size first. Without this, the icon would not appear.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			tvAttention.setCompoundDrawables(drawable, null, null, null);
			tvAttention.setPadding(Util.dipTopx(this, 10), 0,
					Util.dipTopx(this, 5), 0);
		} else {
			tvAttention.setText("已关注");
			tvAttention.setTextColor(getResources().getColor(
					R.color.default_theme2));
			tvAttention.setBackgroundResource(R.mipmap.bg_style1);

			Drawable drawable = getResources().getDrawable(
					R.mipmap.ic_attentio_select);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			tvAttention.setCompoundDrawables(drawable, null, null, null);
			tvAttention.setPadding(Util.dipTopx(this, 10), 0,
					Util.dipTopx(this, 5), 0);
		}
		tvAttention.setOnClickListener(this);

		// This condition matches the one in sign(), so the button text agrees with what a click
		// does: invest_type 2 or already signed shows the consult style and opens chat. is_signed
		// 0 shows the sign style. Any other is_signed value leaves the button as laid out.
		if (adviserDetail != null && adviserDetail.getInvest_type() == 2
				|| adviserDetail.getIs_signed() == 1) {
			tvSigned.setText("咨询我");
			tvSigned.setTextColor(getResources().getColor(R.color.default_theme2));
			tvSigned.setBackgroundResource(R.mipmap.bg_style1);

			Drawable drawable = getResources().getDrawable(R.mipmap.ic_signed_select);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			tvSigned.setCompoundDrawables(drawable, null, null, null);
			tvSigned.setPadding(Util.dipTopx(this, 10), 0,Util.dipTopx(this, 5), 0);
		} else if (adviserDetail.getIs_signed() == 0) {
			tvSigned.setText("签约我");
			tvSigned.setCompoundDrawables(getResources().getDrawable(R.mipmap.ic_signed_normal), null, null, null);
			tvSigned.setTextColor(getResources().getColor(R.color.white));
			tvSigned.setBackgroundResource(R.mipmap.bg_style2);

			Drawable drawable = getResources().getDrawable(R.mipmap.ic_signed_normal);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			tvSigned.setCompoundDrawables(drawable, null, null, null);
			tvSigned.setPadding(Util.dipTopx(this, 10), 0, Util.dipTopx(this, 5), 0);
		}
		tvSigned.setOnClickListener(this);

		// 头像
		ivAvatar.setCircular().build();
		NetUtil.getInstance().loadImage(adviserDetail.getAvatar(), ivAvatar);

		// 粉丝数
		if (adviserDetail.getFans() != null) {
			tvFans.setText(adviserDetail.getFans().toString());
		} else {
			tvFans.setText("");
		}

		// 财富值
		if (adviserDetail.getFortune() != null) {
			tvFortune.setText("财富值" + adviserDetail.getFortune().toString());
		} else {
			tvFortune.setText("财富值 0");
		}

		// 满意度
		if (ValidateUtil.strNotNull(adviserDetail.getSatisfaction())) {
			tvSatisfaction.setText("满意度" + adviserDetail.getSatisfaction()
					+ "%");
		} else {
			tvSatisfaction.setText("满意度0%");
		}

		// 月收益
		if (ValidateUtil.strNotNull(adviserDetail.getMonth_earning())) {
			tvMonthEarning.setText("月收益" + adviserDetail.getMonth_earning()
					+ "%");
		} else {
			tvMonthEarning.setText("月收益0%");
		}

		// 个人介绍
		if (ValidateUtil.strNotNull(adviserDetail.getIntroduce())) {
			tvIntroduce.setText(adviserDetail.getIntroduce());
		} else {
			tvIntroduce.setText("无");
		}
	}

	/**
	 * 请求接口-关注
	 */
	private void attentionByNet() {
		// The token and teacherId are sent as path segments of the URL, not as a JSON body.
		showProgressDialog();

		StringBuffer sb = new StringBuffer();
		sb.append("http://www.app.example:8902/beauty/investAdviser/attention").append("/")
				.append(UserSP.getInstance().getToken(this)).append("/")
				.append(teacherId);

		NetUtil.getInstance().sendPost(TeacherDetailActivity.this,
				sb.toString(), new HttpResponseHandlerImpl() {

					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);

						try {
							// On code 0 the local flag is set to 1, so the next click on
							// tvAttention calls unAttentionByNet. Other codes change nothing and
							// show no message.
							if (response.getInt("code") == 0) {
								adviserDetail.setIs_attention(1);
								tvAttention.setText("已关注");
								tvAttention
										.setTextColor(getResources().getColor(
												R.color.default_theme2));
								tvAttention
										.setBackgroundResource(R.mipmap.bg_style1);

								Drawable drawable = getResources()
										.getDrawable(
												R.mipmap.ic_attentio_select);
								drawable.setBounds(0, 0,
										drawable.getMinimumWidth(),
										drawable.getMinimumHeight());
								tvAttention.setCompoundDrawables(drawable,
										null, null, null);
								tvAttention.setPadding(
										Util.dipTopx(TeacherDetailActivity.this,
												10),
										0,
										Util.dipTopx(TeacherDetailActivity.this,
												5), 0);

								ViewUtil.showToast("关注成功");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						dissmissProgress();
					}

					@Override
					public void onFaile(String error) {
						super.onFaile(error);
						dissmissProgress();
					}
				});
	}

	/**
	 * 请求接口-取消关注
	 */
	private void unAttentionByNet() {
		showProgressDialog();

		StringBuffer sb = new StringBuffer();
		// This mirrors attentionByNet. Success sets the flag back to 0 and restores the unfollowed
		// style.
		sb.append("http://www.app.example:8902/beauty/investAdviser/unAttention").append("/")
				.append(UserSP.getInstance().getToken(this)).append("/")
				.append(teacherId);

		NetUtil.getInstance().sendPost(TeacherDetailActivity.this,
				sb.toString(), new HttpResponseHandlerImpl() {

					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);

						try {
							if (response.getInt("code") == 0) {
								adviserDetail.setIs_attention(0);
								tvAttention.setText("关注我");
								tvAttention.setTextColor(getResources()
										.getColor(R.color.white));
								tvAttention
										.setBackgroundResource(R.mipmap.bg_style2);

								Drawable drawable = getResources()
										.getDrawable(
												R.mipmap.ic_attentio_normal);
								drawable.setBounds(0, 0,
										drawable.getMinimumWidth(),
										drawable.getMinimumHeight());
								tvAttention.setCompoundDrawables(drawable,
										null, null, null);
								tvAttention.setPadding(
										Util.dipTopx(TeacherDetailActivity.this,
												10),
										0,
										Util.dipTopx(TeacherDetailActivity.this,
												5), 0);
								ViewUtil.showToast("取消关注成功");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						dissmissProgress();
					}

					@Override
					public void onFaile(String error) {
						super.onFaile(error);
						dissmissProgress();
					}
				});
	}

	/**
	 * 签约
	 */
	private void sign() {
		// Consult-capable or signed teachers open a chat session with the adviser id and name.
		// Unsigned teachers get a confirmation dialog showing sign_coin. Any other is_signed value
		// does nothing.
		if (adviserDetail != null && adviserDetail.getInvest_type() == 2
				|| adviserDetail.getIs_signed() == 1) {
			Intent intent = new Intent(TeacherDetailActivity.this,
					ChatActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("type", ChatActivity.TYPE_SESSION);
			bundle.putLong("id", adviserDetail.getId());
			bundle.putString("title", adviserDetail.getName());
			intent.putExtras(bundle);
			startActivity(intent);
		} else if (adviserDetail.getIs_signed() == 0) {
			String titleStr = "签约["+adviserDetail.getName()+"]" + "需要花费"
					+ adviserDetail.getSign_coin() + "金币，签约后可尊享老师定制服务，请问是否继续";
			final CustomDialog dialog = new CustomDialog(TeacherDetailActivity.this);
			dialog.setTitle("提示");
			dialog.setContextText(titleStr);
			dialog.setLeftButton(R.string.think_about,
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
			dialog.setRightButton(R.string.happy_to_sign,
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// The paid-order screen receives category 2, the adviser id as
							// product_id, and sign_coin as the amount.
							Intent intent = new Intent(TeacherDetailActivity.this, ConfirmOrderActivity.class);
							Bundle bundle = new Bundle();
							bundle.putInt("category", 2);
							bundle.putLong("product_id",adviserDetail.getId());
							bundle.putDouble("money", adviserDetail.getSign_coin());
							bundle.putString("name","支付["+ adviserDetail.getName() + "]服务费");
							
							// 签约有效期一年
							Date date = new Date();
							Calendar calendar = new GregorianCalendar(); 
							calendar.setTime(date); 
							calendar.add(Calendar.YEAR, 1);
							date=calendar.getTime();
							SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
							bundle.putString("term", sdf.format(date)+"止");
							
							bundle.putString("remark", "签约后不可取消");
							intent.putExtras(bundle);
							// A RESULT_OK under REQUEST_CODE_PAY_SIGN marks the teacher as signed
							// and switches the button to the consult style.
							startActivityForResult(intent, REQUEST_CODE_PAY_SIGN);
							dialog.dismiss();
						}
					});
			dialog.show();
		}
	}

	/**
	 * 购买内参
	 */
	private void buyNeican() {
		// The order uses category 3 and the live id as product_id, with live_fee as the price. Its
		// result returns under REQUEST_CODE_PAY_NEICAN.
		String titleStr = "观看[内参]需要花费"+adviserDetail.getLive_fee()+"金币，请问是否继续";
		final CustomDialog dialog = new CustomDialog(TeacherDetailActivity.this);
		dialog.setTitle("提示");
		dialog.setContextText(titleStr);
		dialog.setLeftButton(R.string.think_about,
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
		dialog.setRightButton(R.string.lock,
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(TeacherDetailActivity.this, ConfirmOrderActivity.class);
						Bundle bundle = new Bundle();
						bundle.putInt("category", 3);
						bundle.putLong("product_id",adviserDetail.getLive_id());
						bundle.putDouble("money",adviserDetail.getLive_fee());
						bundle.putString("name","支付内参");
						bundle.putString("term", "长期有效");
						bundle.putString("remark", "支付后不可取消");
						bundle.putInt("requestNamePosition", 0);
						intent.putExtras(bundle);
						startActivityForResult(intent, REQUEST_CODE_PAY_NEICAN);
						dialog.dismiss();
					}
				});
		dialog.show();
	}

	/**
	 * 购买月报
	 */
	private void buyYuebao() {
		// This is the same order shape as buyNeican but with a different name, and it returns
		// under REQUEST_CODE_PAY_LIVING. Both results are handled the same way and go to the
		// living tab fragment.
		String titleStr = "观看[月报]需要花费"+adviserDetail.getLive_fee()+"金币，请问是否继续";
		final CustomDialog dialog = new CustomDialog(TeacherDetailActivity.this);
		dialog.setTitle("提示");
		dialog.setContextText(titleStr);
		dialog.setLeftButton(R.string.think_about,
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
		dialog.setRightButton(R.string.lock,
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(TeacherDetailActivity.this, ConfirmOrderActivity.class);
						Bundle bundle = new Bundle();
						bundle.putInt("category", 3);
						bundle.putLong("product_id",adviserDetail.getLive_id());
						bundle.putDouble("money", adviserDetail.getLive_fee());
						bundle.putString("name","支付月报");
						bundle.putString("term", "长期有效");
						bundle.putString("remark", "支付后不可取消");
						bundle.putInt("requestNamePosition", 0);
						intent.putExtras(bundle);
						startActivityForResult(intent, REQUEST_CODE_PAY_LIVING);
						dialog.dismiss();
					}
				});
		dialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK returns are handled; cancelled screens change nothing. In the payment
		// cases, setResult(RESULT_OK) makes this screen report success to whoever started it.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_PAY_SIGN:
				setResult(RESULT_OK);
				if (adviserDetail != null) {
					adviserDetail.setIs_signed(1);
				}
				// The button is restyled to the same signed state that setData uses, so no reload
				// is needed after paying.
				tvSigned.setText("咨询我");
				tvSigned.setTextColor(getResources().getColor(R.color.default_theme2));
				tvSigned.setBackgroundResource(R.mipmap.bg_style1);

				Drawable drawable = getResources().getDrawable(R.mipmap.ic_signed_select);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight());
				tvSigned.setCompoundDrawables(drawable, null, null, null);
				tvSigned.setPadding(Util.dipTopx(this, 10), 0,Util.dipTopx(this, 5), 0);
				break;
			case REQUEST_CODE_COMMENT_TEACHER:
				// The comment result is forwarded only when the user-evaluation fragment exists at
				// index 3 and is attached.
				if (fragments.size() > 3 && fragments.get(3).isAdded()) {
					fragments.get(3).onActivityResult(requestCode, resultCode,
							data);
				}
				break;
			case REQUEST_CODE_PAY_LIVING:
				setResult(RESULT_OK);
				// Index 1 is the living tab, which receives both purchase results so it can react
				// to the new access.
				fragments.get(1).onActivityResult(requestCode, resultCode, data);
				break;
			case REQUEST_CODE_PAY_NEICAN:
				setResult(RESULT_OK);
				fragments.get(1).onActivityResult(requestCode, resultCode, data);
				break;
			default:

				break;
			}
		}
	}

}
