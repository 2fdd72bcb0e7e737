/*
 * Shows a rating screen for one person and posts the user's comment and rank to the server. The
 * person's name, section name, description and avatar URL arrive as Intent extras. Three clickable
 * rows form a toggle group: onClick keeps at most one of the three status fields at 1 and repaints
 * the icons and label colours to match. The title-bar submit button turns the selected status into
 * rank "1", "2" or "3", blocks an empty comment, and otherwise calls toRate. toRate posts inside
 * an AbTask; on a "True" result it sets rated, opens ChatActivity when src is "nochat" or
 * finishes, and onFinish closes the screen once rated is set.
 */
package com.garreza.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.activity.AbActivity;
import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.image.AbImageLoader;
import com.ab.task.AbTask;
import com.ab.task.AbTaskItem;
import com.ab.task.AbTaskListener;
import com.ab.util.AbDialogUtil;
import com.ab.util.AbSharedUtil;
import com.ab.util.AbStrUtil;
import com.ab.util.AbToastUtil;
import com.ab.view.titlebar.AbTitleBar;
import com.garreza.widget.RoundImageView;
import com.talvalio.R;

import org.json.JSONException;
import org.json.JSONObject;

public class ToRateActivity extends AbActivity implements View.OnClickListener {
	private LinearLayout ll_manyi;
	private LinearLayout ll_bumanyi;
	private LinearLayout ll_henmanyi;
	private ImageView img_manyi;
	private ImageView img_bumanyi;
	private ImageView img_henmanyi;
	private RoundImageView img_checker;
	private TextView txt_name;
	private TextView txt_secname;
	private TextView txt_checkname;
	private TextView txt_desc;
	private TextView txt_manyi;
	private TextView txt_bumanyi;
	private TextView txt_henmanyi;
	private TextView txt_submit;
	private EditText et_askdetail;
	private AbHttpUtil httpUtil = null;
	private AbImageLoader mAbImageLoader = null;
	/**
	 * Each is 0 or 1. onClick never leaves more than one of the three at 1, and the submit handler
	 * checks them in the order bumanyi, manyi, henmanyi to pick the rank.
	 */
	private int bumanyiStatus = 0;
	private int manyiStatus = 0;
	private int henmanyiStatus = 0;
	/**
	 * Set only in onSuccess when the server reports "True"; onFinish checks it to close this
	 * activity after a successful submit.
	 */
	private boolean rated = false;
	/**
	 * Filled from the launching Intent in onCreate. userId is sent as checkerid and, with nickName
	 * and avatar, forwarded to ChatActivity; src decides where to go after a successful rating.
	 */
	public String nickName;
	public String userId;
	public String secname;
	public String desc;
	public String avatar;
	public String src;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the soft keyboard hidden when the screen opens, even though the layout has an
		// EditText.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		setAbContentView(R.layout.activity_torate);
		mAbImageLoader = AbImageLoader.newInstance(this);
		httpUtil = AbHttpUtil.getInstance(this);
		AbTitleBar mAbTitleBar = this.getTitleBar();
		mAbTitleBar.setTitleText("评价");
		mAbTitleBar.setLogo(R.drawable.button_selector_back);
		mAbTitleBar.setTitleBarBackgroundColor(Color.parseColor("#EE3A8C"));
		mAbTitleBar.setTitleTextMargin(10, 0, 0, 0);
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// Keys must match the extras the launching activity puts; userId, nickName and avatar are
		// later passed on to ChatActivity under the same keys.
		userId = bundle.getString("userId");
		nickName = bundle.getString("nickName");
		secname = bundle.getString("secname");
		desc = bundle.getString("desc");
		avatar = bundle.getString("avatar");
		src = bundle.getString("src");
		et_askdetail = (EditText) findViewById(R.id.et_askdetail);
		img_checker = (RoundImageView) findViewById(R.id.img_checker);
		txt_name = (TextView) findViewById(R.id.txt_name);
		txt_secname = (TextView) findViewById(R.id.txt_secname);
		txt_checkname = (TextView) findViewById(R.id.txt_checkname);
		txt_name.setText(nickName);
		txt_checkname.setText(desc);
		txt_secname.setText(secname);
		// Loads the image at the avatar URL into the round image view.
		mAbImageLoader.display(img_checker, avatar);
		ll_manyi = (LinearLayout) findViewById(R.id.ll_manyi);
		ll_bumanyi = (LinearLayout) findViewById(R.id.ll_bumanyi);
		ll_henmanyi = (LinearLayout) findViewById(R.id.ll_henmanyi);
		img_bumanyi = (ImageView) findViewById(R.id.img_bumanyi);
		img_manyi = (ImageView) findViewById(R.id.img_manyi);
		img_henmanyi = (ImageView) findViewById(R.id.img_henmanyi);
		txt_henmanyi = (TextView) findViewById(R.id.txt_henmanyi);
		txt_manyi = (TextView) findViewById(R.id.txt_manyi);
		txt_bumanyi = (TextView) findViewById(R.id.txt_bumanyi);
		// All three rows share this activity as their listener; onClick tells them apart by
		// comparing the clicked view's reference.
		ll_manyi.setOnClickListener(this);
		ll_henmanyi.setOnClickListener(this);
		ll_bumanyi.setOnClickListener(this);
		// The submit view is inflated without a parent and placed on the right side of the title
		// bar instead of in the content layout.
		View submit_view = mInflater.inflate(R.layout.submit_view, null);
		txt_submit = (TextView) submit_view.findViewById(R.id.txt_submit);
		mAbTitleBar.addRightView(submit_view);
		txt_submit.setText("提 交");
		txt_submit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// onClick keeps at most one status at 1, so at most one branch matches; for
				// example, after tapping ll_manyi, manyiStatus is 1 and rank becomes "2".
				String rank = null;
				if (bumanyiStatus == 1) {
					rank = "1";
				} else if (manyiStatus == 1) {
					rank = "2";
				} else if (henmanyiStatus == 1) {
					rank = "3";
				}

				// An empty comment stops the submit: a toast is shown and focus moves back to the
				// input so the user can type.
				if (AbStrUtil.isEmpty(et_askdetail.getText().toString())) {

					AbToastUtil.showToast(ToRateActivity.this, "评价内容不能为空");
					et_askdetail.setFocusable(true);
					et_askdetail.requestFocus();
				} else {
					toRate(et_askdetail.getText().toString(), rank);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {

		// Tapping a row whose status is 0 selects it and clears the other two; tapping it again
		// (status 1) clears only itself, leaving nothing selected. Example: with manyiStatus 1,
		// tapping ll_bumanyi sets bumanyiStatus to 1 and manyiStatus to 0.
		if (v == ll_bumanyi) {
			switch (bumanyiStatus) {
			case 0:
				img_bumanyi.setBackgroundResource(R.drawable.icon_bumanyi_on);
				img_manyi.setBackgroundResource(R.drawable.icon_manyi_off);
				img_henmanyi.setBackgroundResource(R.drawable.icon_henmanyi_off);
				// #e54b7f colours the selected label and #7c7c7c the unselected ones.
				txt_bumanyi.setTextColor(Color.parseColor("#e54b7f"));
				txt_manyi.setTextColor(Color.parseColor("#7c7c7c"));
				txt_henmanyi.setTextColor(Color.parseColor("#7c7c7c"));
				bumanyiStatus = 1;
				manyiStatus = 0;
				henmanyiStatus = 0;
				break;
			// Only this row needs resetting, because the other two are already 0 while this one is
			// selected.
			case 1:
				img_bumanyi.setBackgroundResource(R.drawable.icon_bumanyi_off);
				txt_bumanyi.setTextColor(Color.parseColor("#7c7c7c"));
				bumanyiStatus = 0;
				break;

			default:
				break;
			}
		}
		// Same toggle rule as above, applied to the ll_manyi row.
		if (v == ll_manyi) {
			switch (manyiStatus) {
			case 0:
				img_manyi.setBackgroundResource(R.drawable.icon_manyi_on);
				img_bumanyi.setBackgroundResource(R.drawable.icon_bumanyi_off);
				img_henmanyi.setBackgroundResource(R.drawable.icon_henmanyi_off);
				txt_manyi.setTextColor(Color.parseColor("#e54b7f"));
				txt_bumanyi.setTextColor(Color.parseColor("#7c7c7c"));
				txt_henmanyi.setTextColor(Color.parseColor("#7c7c7c"));
				manyiStatus = 1;
				bumanyiStatus = 0;
				henmanyiStatus = 0;
				break;
			case 1:
				img_manyi.setBackgroundResource(R.drawable.icon_manyi_off);
				txt_manyi.setTextColor(Color.parseColor("#7c7c7c"));
				manyiStatus = 0;
				break;

			default:
				break;
			}
		}
		// Same toggle rule, applied to the ll_henmanyi row.
		if (v == ll_henmanyi) {
			switch (henmanyiStatus) {
			case 0:
				img_henmanyi.setBackgroundResource(R.drawable.icon_henmanyi_on);
				img_manyi.setBackgroundResource(R.drawable.icon_manyi_off);
				img_bumanyi.setBackgroundResource(R.drawable.icon_bumanyi_off);
				txt_henmanyi.setTextColor(Color.parseColor("#e54b7f"));
				txt_manyi.setTextColor(Color.parseColor("#7c7c7c"));
				txt_bumanyi.setTextColor(Color.parseColor("#7c7c7c"));
				henmanyiStatus = 1;
				manyiStatus = 0;
				bumanyiStatus = 0;
				break;
			case 1:
				img_henmanyi.setBackgroundResource(R.drawable.icon_henmanyi_off);
				txt_henmanyi.setTextColor(Color.parseColor("#7c7c7c"));
				henmanyiStatus = 0;
				break;

			default:
				break;
			}
		}

	}
	// 提交评价
	public void toRate(final String comment, final String rank) {
		// The request is built in the item's update callback, so it runs only when the item is
		// executed at the end of this method; comment and rank are final so the anonymous listener
		// can capture them.
		AbTask mAbTask = AbTask.newInstance();
		AbTaskItem item = new AbTaskItem();
		item.setListener(new AbTaskListener() {
			@Override
			public void update() {
				// Removes any dialog AbDialogUtil shows for this activity before the request goes
				// out.
				AbDialogUtil.removeDialog(ToRateActivity.this);
				AbRequestParams params = new AbRequestParams();
				params.put("action", "checkercomment");
				params.put("checkerid", userId);
				// The rater's id comes from shared preferences under "userid", while checkerid is
				// the id of the person being rated.
				params.put("userid", AbSharedUtil.getString(ToRateActivity.this,
						"userid"));
				params.put("comment", comment);
				params.put("rank", rank);
				// The "action" parameter picks the server operation on this shared handler
				// endpoint.
				String urlString = "http://api.example/PrivateHandler.ashx";
				httpUtil.post(urlString, params,
						new AbStringHttpResponseListener() {
							public void onSuccess(int statusCode, String content) {
								try {
									// The body is parsed as JSON with "tip" and "res" fields. tip
									// is always shown as a toast, and res equal to "True" (any
									// case) means success. A non-JSON body or a missing field
									// throws JSONException, which shows the retry toast.
									JSONObject result = new JSONObject(
											content.toString());
									String tip = (String) result.get("tip");
									String res = (String) result.get("res");
									AbToastUtil.showToast(ToRateActivity.this,
											tip);
									if (res.equalsIgnoreCase("True")) {
										rated = true;
										// When src is "nochat", the chat screen opens with the
										// same person's userId, nickName and avatar; for any other
										// src the activity closes right away.
										if (src.equalsIgnoreCase("nochat")) {
											Intent intent = new Intent(
													ToRateActivity.this,
													ChatActivity.class);
											Bundle bundle = new Bundle();
											bundle.putString("userId", userId);
											bundle.putString("nickName",
													nickName);
											bundle.putString("avatar", avatar);
											intent.putExtras(bundle);
											startActivity(intent);

										} else {
											finish();
										}

									}

								} catch (JSONException e) {
									e.printStackTrace();
									AbToastUtil.showToast(ToRateActivity.this,
											"提交失败，请重试");
								}

							}

							public void onStart() {
							}

							public void onFinish() {
								// Runs after the request completes. On the "nochat" path this
								// closes the rating screen once ChatActivity has been started.
								if (rated) {
									finish();
								}
							}

							public void onFailure(int statusCode, String content,
									Throwable error) {
								// On a transport failure, the throwable's message is shown as the
								// toast text.
								AbToastUtil.showToast(ToRateActivity.this,
										error.getMessage());

							}
						});

			}
		});

		// Executes the item, which runs the update callback above and sends the POST.
		mAbTask.execute(item);
	}
}
