/*
 * Shows the details of one recorded video session inside AtyShipinluboDetails: teacher name,
 * publish time, text, like state, tip count and tipper avatars. init reads the session id from the
 * host activity, binds the views and wires the like and tip icons. It then posts the id with the
 * stored token to fetch the detail. Liking, unliking and tipping each post to their own endpoint
 * and then, on code 0, call initData again. The screen is therefore always redrawn from the
 * server's answer, not changed locally.
 */
package com.talvalio.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.longzhiye.lib.net.NetUtil;
import com.android.longzhiye.lib.util.MyLog;
import com.android.longzhiye.lib.view.MyGridView;
import com.android.longzhiye.lib.view.imageview.MyImageView;
import com.talvalio.R;
import com.talvalio.activity.AtyShipinluboDetails;
import com.talvalio.adapter.SimpleBaseAdapter;
import com.talvalio.entity.LivingDetail;
import com.talvalio.entity.Reward;
import com.talvalio.net.HttpResponseHandlerImpl;
import com.talvalio.sharedpreferences.UserSP;
import com.talvalio.util.GlideCircleTransform;
import com.talvalio.util.GsonHelper;
import com.talvalio.util.ViewUtil;
import com.talvalio.view.DaShangDialog;
import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FmLuboDetails extends MyBaseFragment implements View.OnClickListener {


    private TextView tvTeacherName;
    private TextView tvPublishTime;
    private ImageView ivLike;
    private ImageView ivFenxiang;
    private ImageView ivShoucang;
    private TextView tvContent;
    private MyImageView ivHead;
    private TextView tvName;
    private ImageView ivDashang;
    private TextView tvDashangCount;
    private MyGridView mgvDashang;
    /**
     * Session id taken from the host activity. It is sent as id in the detail, like, unlike and
     * tip requests.
     */
    private long id;
    /**
     * Last parsed detail, null until a fetch succeeds. Tip taps do nothing while it is null.
     */
    private LivingDetail livingDetail;

    @Override
    public void init(View rootView) {
        // The host must be AtyShipinluboDetails. The id is read before initData because every
        // request sends it.
        AtyShipinluboDetails activity = (AtyShipinluboDetails) getActivity();
        id = activity.getId();
        initViews(rootView);
        initEvent();
        initData();
    }

    private void initEvent() {
        ivLike.setOnClickListener(this);
        ivDashang.setOnClickListener(this);
    }

    private void initData() {
        JSONObject params = new JSONObject();
        try {
            params.put("id", id);
            // The token lookup takes its context from ivLike, so initViews has to run before
            // initData.
            params.put("token", UserSP.getInstance().getToken(ivLike.getContext()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetUtil.getInstance().sendPost(getActivity(), "http://www.server.example:8902/beauty/investAdviser/videoLiveInfo", params, new HttpResponseHandlerImpl() {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                try {
                    // getInt throws when code is missing or not numeric; the catch below swallows
                    // that. Only code 0 redraws. Other codes and network failures leave the screen
                    // as it was, with no message.
                    if (response.getInt("code") == 0) {
                        JSONObject dataObject = response.getJSONObject("data");
                        livingDetail = GsonHelper.fromJson(dataObject.toString(), new TypeToken<LivingDetail>() {
                        });
                        setUp();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFaile(String error) {
                super.onFaile(error);
            }
        });
    }

    private void setUp() {
        // A code-0 response whose data parses to null shows an error toast instead of filling the
        // views.
        if (livingDetail == null) {
            showToast(getActivity(), "获取详情出错");
        } else {
            String invest_name = livingDetail.getInvest_name();
            tvTeacherName.setText("老师：" + invest_name);
            String createTime = livingDetail.getCreateTime();
            tvPublishTime.setText("发布时间：" + createTime);
            String content = livingDetail.getContent();
            // Appending an empty string turns a null field into the text "null" instead of
            // throwing; tvName below does the same.
            tvContent.setText(content + "");

            tvName.setText("" + invest_name);
            // The like icon is selected for 1 and cleared for any other value. A null value keeps
            // the previous state. onClick reads this selected state to choose between liking and
            // unliking.
            Integer is_praise = livingDetail.getIs_praise();
            if (is_praise != null) {
                if (is_praise == 1) {
                    ivLike.setSelected(true);
                } else {
                    ivLike.setSelected(false);
                }

            }
            // A null tip count is shown as 0.
            Integer rewardsCount = livingDetail.getRewardsCount();
            if (rewardsCount != null) {
                tvDashangCount.setText(rewardsCount + "");
            } else {
                tvDashangCount.setText("0");
            }

            String avatar = livingDetail.getAvatar();
            // The avatar view is set to circular, center-crop mode before the image is loaded into
            // it.
            ivHead.setCircular().setMyScaleType(ImageView.ScaleType.CENTER_CROP).build();
            NetUtil.getInstance().loadImage(avatar, ivHead);

            final List<Reward> rewards = livingDetail.getRewards();
            // A new grid adapter is set on each redraw. When rewards is null, the grid keeps its
            // previous adapter.
            if (rewards != null) {
                // Each cell inflates item_dashang_img and loads that reward's avatar through Glide
                // as a circle into its ivHead child. The cell count is the size of rewards.
                mgvDashang.setAdapter(new SimpleBaseAdapter(mgvDashang.getContext()) {
                    @Override
                    public int getLayoutRes(int itemLayoutid) {
                        return R.layout.item_dashang_img;
                    }

                    @Override
                    public int[] getSubViewId(int position) {
                        return new int[]{R.id.ivHead};
                    }

                    @Override
                    protected void setUpView(int position, View layout) {
                        Reward reward = rewards.get(position);
                        ImageView imv = $img(R.id.ivHead);
                        Glide.with(FmLuboDetails.this.getActivity())
                                .load(reward.getAvatar())
                                .bitmapTransform(new GlideCircleTransform(FmLuboDetails.this.getActivity()))
                                .into(imv);
                    }

                    @Override
                    public int getCount() {
                        return rewards.size();
                    }
                });
            }
        }

    }

    private void initViews(View rootView) {
        tvTeacherName = (TextView) rootView.findViewById(R.id.tvTeacherName);
        tvPublishTime = (TextView) rootView.findViewById(R.id.tvPublishTime);
        ivLike = (ImageView) rootView.findViewById(R.id.ivLike);
        ivFenxiang = (ImageView) rootView.findViewById(R.id.ivFenxiang);
        ivShoucang = (ImageView) rootView.findViewById(R.id.ivShoucang);
        tvContent = (TextView) rootView.findViewById(R.id.tvContent);
        ivHead = (MyImageView) rootView.findViewById(R.id.ivHead);
        tvName = (TextView) rootView.findViewById(R.id.tvName);
        ivDashang = (ImageView) rootView.findViewById(R.id.ivDashang);
        tvDashangCount = (TextView) rootView.findViewById(R.id.tvDashangCount);
        mgvDashang = (MyGridView) rootView.findViewById(R.id.mgvDashang);

    }

    @Override
    public int getLayout() {
        return R.layout.fm_lubo_details;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //点赞或取消点赞
            case R.id.ivLike:
                // Whether to like or unlike depends only on the icon's selected state. That state
                // is only changed by setUp, after the server's response is redrawn.
                if (ivLike.isSelected()) {
                    cancleLike();
                } else {
                    like();
                }
                break;
            case R.id.ivDashang:
                if (livingDetail != null) {
                    // The dialog gets the teacher's avatar, the name and an empty third argument.
                    // The coin amount picked in it is passed to dashang.
                    DaShangDialog daShangDialog = new DaShangDialog(
                            getActivity(),
                            new DaShangDialog.OnCoinCheckListener() {

                                @Override
                                public void onCoinCkeck(int coin) {
                                    dashang(coin);
                                }
                            }, livingDetail.getAvatar(), livingDetail.getInvest_name(), "");
                    daShangDialog.show();
                }
                break;
        }
    }

    /**
     * Sends the session id, token, the teacher's invest id and the coin amount. On code 0 it
     * toasts, then refetches so the tip count and avatar grid include the new tip. Any other code
     * gives no feedback.
     */
    private void dashang(int coin) {
        JSONObject params = new JSONObject();
        try {
            params.put("id", id);
            params.put("token", UserSP.getInstance().getToken(getActivity()));
            // livingDetail is non-null here because the tip dialog only opens after a detail was
            // loaded.
            params.put("investerId", livingDetail.getInvest_id());
            params.put("coin", coin);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetUtil.getInstance().sendPost(getActivity(), "http://www.server.example:8902/beauty/investAdviser/insertInvesterReward", params, new HttpResponseHandlerImpl() {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                MyLog.e("respone", response.toString());
                try {
                    if (response.getInt("code") == 0) {
                        ViewUtil.showToast("打赏成功");
                        initData();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFaile(String error) {
                super.onFaile(error);
            }
        });
    }

    /**
     * 取消点赞
     */
    private void cancleLike() {
        // Posts the id and token to remove the like. It has no onFaile override, so failures get
        // the handler's default behaviour. On code 0 the refetch clears the icon through setUp.
        JSONObject params = new JSONObject();
        try {
            params.put("id", id);
            params.put("token", UserSP.getInstance().getToken(getActivity()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetUtil.getInstance().sendPost(getActivity(), "http://www.server.example:8902/beauty/investAdviser/deleteLivePraise", params, new HttpResponseHandlerImpl() {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);

                try {
                    if (response.getInt("code") == 0) {
                        initData();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * 点赞
     */
    private void like() {
        // Posts the id and token to add a like. On code 0 it refetches, and setUp selects the icon
        // from the server's is_praise value.
        JSONObject params = new JSONObject();
        try {
            params.put("id", id);
            params.put("token", UserSP.getInstance().getToken(getActivity()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetUtil.getInstance().sendPost(getActivity(), "http://www.server.example:8902/beauty/investAdviser/insertLivePraise", params, new HttpResponseHandlerImpl() {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                try {
                    if (response.getInt("code") == 0) {
                        initData();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }


}
