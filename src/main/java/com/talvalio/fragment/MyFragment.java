package com.talvalio.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.longzhiye.lib.fragment.titlebar.TitleBarBaseFragment;
import com.android.longzhiye.lib.net.NetUtil;
import com.android.longzhiye.lib.util.JSONUtil;
import com.android.longzhiye.lib.util.ValidateUtil;
import com.talvalio.R;
import com.talvalio.activity.ChatActivity;
import com.talvalio.activity.GradeActivity;
import com.talvalio.activity.InvitationCodeActivity;
import com.talvalio.activity.MyBeautyPushActivity;
import com.talvalio.activity.MyBeautyTicketActivity;
import com.talvalio.activity.MyCollectActivity;
import com.talvalio.activity.MyFriendActivity;
import com.talvalio.activity.MyMsgActivity;
import com.talvalio.activity.MyOrderActivity;
import com.talvalio.activity.MyPostActivity;
import com.talvalio.activity.MyTeacherActivity;
import com.talvalio.activity.RechargeActivity;
import com.talvalio.activity.SettingActivity;
import com.talvalio.application.MyApplication;
import com.talvalio.dao.BeautyPushDao;
import com.talvalio.dao.MyPostDao;
import com.talvalio.entity.UserDetail;
import com.talvalio.net.HttpResponseHandlerImpl;
import com.talvalio.sharedpreferences.UserSP;
import com.talvalio.util.GlideCircleTransform;
import com.talvalio.util.ViewUtil;
import com.bumptech.glide.Glide;

import de.greenrobot.dao.query.Query;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFragment extends TitleBarBaseFragment implements View.OnClickListener {

    private SwipeRefreshLayout srl;
    private ImageView ivAvatar;
    private TextView tvName;
    private TextView tvLevel;
    private TextView tvSign;
    private RelativeLayout rlSignDay;
    private TextView tvSignDay;
    private LinearLayout llCoin;
    private TextView tvCoin;
    private LinearLayout llBeautyTicket;
    private TextView tvBeautyTicket;
    private LinearLayout llAttentionNum;
    private TextView tvAttentionNum;
    private LinearLayout llFansNum;
    private TextView tvFansNum;
    private TextView tvRecharge;
    private RelativeLayout rlMyOrder;
    private RelativeLayout rlMyTeacher;
    private RelativeLayout rlMyFriend;
    private RelativeLayout rlMyMsg;
    private TextView tvMessageNum;
    private RelativeLayout rlMyPush;
    private TextView tvSystemMessageNum;
    private RelativeLayout rlMyPost;
    private TextView tvMyPostNum;
    private TextView tvMyInviteCode;

    private RelativeLayout rlMyInviteCode;
    private RelativeLayout rlMyCollect;
    private RelativeLayout rlMyLevel;
    private RelativeLayout rlMySetting;

    private UserDetail userDetail;
    private BroadcastReceiver mBroadcastReceiver;

    @Override
    public int setContentContainer() {
        return R.layout.fragment_my;
    }

    @Override
    public boolean initTitleBar() {
        setTitleText("侃财匠");
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        initView(v);
        initListener();
        return v;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        userDetailByNet();
        initBR();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(mBroadcastReceiver);
    }

    private void initView(View v) {
        srl = (SwipeRefreshLayout) v.findViewById(R.id.srl);
        ivAvatar = (ImageView) v.findViewById(R.id.iv_avatar);
        tvName = (TextView) v.findViewById(R.id.tv_name);
        tvLevel = (TextView) v.findViewById(R.id.tv_level);
        tvSign = (TextView) v.findViewById(R.id.tv_sign);
        rlSignDay = (RelativeLayout) v.findViewById(R.id.rl_sign_day);
        tvSignDay = (TextView) v.findViewById(R.id.tv_sign_day);
        llCoin = (LinearLayout) v.findViewById(R.id.ll_coin);
        tvCoin = (TextView) v.findViewById(R.id.tv_coin);
        llBeautyTicket = (LinearLayout) v.findViewById(R.id.ll_beauty_ticket);
        tvBeautyTicket = (TextView) v.findViewById(R.id.tv_beauty_ticket);
        llAttentionNum = (LinearLayout) v.findViewById(R.id.ll_attention_num);
        tvAttentionNum = (TextView) v.findViewById(R.id.tv_attention_num);
        llFansNum = (LinearLayout) v.findViewById(R.id.ll_fans_num);
        tvFansNum = (TextView) v.findViewById(R.id.tv_fans_num);
        tvRecharge = (TextView) v.findViewById(R.id.tv_recharge);
        rlMyOrder = (RelativeLayout) v.findViewById(R.id.rl_my_order);
        rlMyTeacher = (RelativeLayout) v.findViewById(R.id.rl_my_teacher);
        rlMyFriend = (RelativeLayout) v.findViewById(R.id.rl_my_friend);
        rlMyMsg = (RelativeLayout) v.findViewById(R.id.rl_my_msg);
        tvMessageNum = (TextView) v.findViewById(R.id.tv_message_num);
        rlMyPush = (RelativeLayout) v.findViewById(R.id.rl_my_push);
        tvSystemMessageNum = (TextView) v.findViewById(R.id.tv_system_message_num);
        rlMyPost = (RelativeLayout) v.findViewById(R.id.rl_my_post);
        tvMyPostNum = (TextView) v.findViewById(R.id.tv_my_post_num);
        rlMyInviteCode = (RelativeLayout) v.findViewById(R.id.rl_my_invite_code);
        tvMyInviteCode = (TextView) v.findViewById(R.id.tv_my_invite_code);
        rlMyCollect = (RelativeLayout) v.findViewById(R.id.rl_my_collect);
        rlMyLevel = (RelativeLayout) v.findViewById(R.id.rl_my_level);
        rlMySetting = (RelativeLayout) v.findViewById(R.id.rl_my_setting);

        v.findViewById(R.id.titlebar_btn_left).setVisibility(View.GONE);
    }

    private void initListener() {
        srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                userDetailByNet();
            }
        });
        tvSign.setOnClickListener(this);
        llCoin.setOnClickListener(this);
        llBeautyTicket.setOnClickListener(this);
        llAttentionNum.setOnClickListener(this);
        llFansNum.setOnClickListener(this);
        tvRecharge.setOnClickListener(this);
        rlMyOrder.setOnClickListener(this);
        rlMyTeacher.setOnClickListener(this);
        rlMyFriend.setOnClickListener(this);
        rlMyMsg.setOnClickListener(this);
        rlMyPush.setOnClickListener(this);
        rlMyPost.setOnClickListener(this);
        rlMyInviteCode.setOnClickListener(this);
        rlMyCollect.setOnClickListener(this);
        rlMyLevel.setOnClickListener(this);
        rlMySetting.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_sign:
                signInByNet();
                break;
            case R.id.ll_beauty_ticket:
                startActivity(new Intent(getActivity(), MyBeautyTicketActivity.class));
                break;
            case R.id.tv_recharge:
                startActivity(new Intent(getActivity(), RechargeActivity.class));
                break;
            case R.id.rl_my_order:
                startActivity(new Intent(getActivity(), MyOrderActivity.class));
                break;
            case R.id.rl_my_teacher:
                startActivity(new Intent(getActivity(), MyTeacherActivity.class));
                break;
            case R.id.rl_my_friend:
                startActivity(new Intent(getActivity(), MyFriendActivity.class));
                break;
            case R.id.rl_my_msg:
                startActivity(new Intent(getActivity(), MyMsgActivity.class));
                break;
            case R.id.rl_my_push:
                startActivity(new Intent(getActivity(), MyBeautyPushActivity.class));
                break;
            case R.id.rl_my_post:
                startActivity(new Intent(getActivity(), MyPostActivity.class));
                break;
            case R.id.rl_my_invite_code:
                startActivity(new Intent(getActivity(), InvitationCodeActivity.class));
                break;
            case R.id.rl_my_collect:
                startActivity(new Intent(getActivity(), MyCollectActivity.class));
                break;
            case R.id.rl_my_level:
                startActivity(new Intent(getActivity(), GradeActivity.class));
                break;
            case R.id.rl_my_setting:
                startActivity(new Intent(getActivity(), SettingActivity.class));
                break;
        }
    }

    public class ChatBroadcastReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && userDetail != null)
                userDetailByNet();
        }
    }

    private void initBR(){
        // onStart runs each time the fragment comes back; register only once
        if (mBroadcastReceiver != null) return;
        mBroadcastReceiver = new ChatBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ChatActivity.NEW_MSG_BROADCAST_ACTION);
        getActivity().registerReceiver(mBroadcastReceiver, intentFilter);
    }

    private void userDetailByNet(){
        showProgressDialog();
        StringBuffer url = new StringBuffer();
        url.append("http://api.example:8902/beauty/user/userDetail").append("/")
                .append(UserSP.getInstance().getToken(getActivity()));
        NetUtil.getInstance().sendPost(getActivity(), url.toString(), new HttpResponseHandlerImpl(){
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                if (getActivity() == null) return;
                try {
                    if (response.getInt("code") == 0){
                        userDetail = (UserDetail) JSONUtil.jsonToBean(response.getJSONObject("data").toString(),
                                UserDetail.class);
                        setData();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dissmissProgress();
                        srl.setRefreshing(false);
                    }
                });
            }

            @Override
            public void onFaile(String error) {
                super.onFaile(error);
                if (getActivity() == null) return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dissmissProgress();
                        srl.setRefreshing(false);
                    }
                });
            }
        });
    }

    private void setData(){
        if (ValidateUtil.strNotNull(userDetail.getAvatart())){
            Glide.with(getActivity())
                    .load(userDetail.getAvatart())
                    .bitmapTransform(new GlideCircleTransform(getActivity()))
                    .into(ivAvatar);
            UserSP.getInstance().setAvatarUrl(getActivity(), userDetail.getAvatart());
        }else {
            ivAvatar.setImageResource(R.mipmap.ic_default_head);
        }

        if (ValidateUtil.strNotNull(userDetail.getName())){
            tvName.setText(userDetail.getName());
        }

        if (ValidateUtil.strNotNull(userDetail.getLevel())){
            tvLevel.setText(userDetail.getLevel());
        }

        if (userDetail.getIs_sign() != null){
            if (userDetail.getIs_sign() == 0){
                tvSign.setVisibility(View.VISIBLE);
                rlSignDay.setVisibility(View.GONE);
            }else if (userDetail.getIs_sign() == 1){
                tvSign.setVisibility(View.GONE);
                rlSignDay.setVisibility(View.VISIBLE);
                tvSignDay.setText("已签到" + userDetail.getSign_day().toString() + "天");
            }
        }

        if (userDetail.getCoin() != null){
            tvCoin.setText(userDetail.getCoin().toString());
            UserSP.getInstance().setBalance(getActivity(), userDetail.getCoin());
        }else {
            tvCoin.setText("0");
        }

        if (userDetail.getBeauty_ticket() != null){
            tvBeautyTicket.setText(userDetail.getBeauty_ticket().toString());
        }else {
            tvBeautyTicket.setText("0");
        }

        if (userDetail.getAttention_num() != null){
            tvAttentionNum.setText(userDetail.getAttention_num().toString());
        }else {
            tvAttentionNum.setText("0");
        }

        if (userDetail.getFans_num() != null){
            tvFansNum.setText(userDetail.getFans_num().toString());
        }else {
            tvFansNum.setText("0");
        }

        if (ValidateUtil.strNotNull(userDetail.getInvite_code())){
            tvMyInviteCode.setText("我的邀请码");
        }else {
            tvMyInviteCode.setText("申请邀请码");
        }

        if (userDetail.getMessage_num() != null && userDetail.getMessage_num() != 0){
            tvMessageNum.setVisibility(View.VISIBLE);
            tvMessageNum.setText(userDetail.getMessage_num().toString());
        }else {
            tvMessageNum.setVisibility(View.INVISIBLE);
        }

        Query query = ((MyApplication)getActivity().getApplicationContext())
                .getDaoSession()
                .getBeautyPushDao()
                .queryBuilder()
                .where(BeautyPushDao.Properties.Is_read.eq(0))
                .build();
        if (query.list() != null && query.list().size() != 0){
            tvSystemMessageNum.setVisibility(View.VISIBLE);
            tvSystemMessageNum.setText("" + query.list().size());
        }else {
            tvSystemMessageNum.setVisibility(View.GONE);
        }

        query = ((MyApplication)getActivity().getApplicationContext())
                .getDaoSession()
                .getMyPostDao()
                .queryBuilder()
                .where(MyPostDao.Properties.Is_read.eq(0))
                .build();
        if (query.list() != null && query.list().size() != 0){
            tvMyPostNum.setVisibility(View.VISIBLE);
            tvMyPostNum.setText("" + query.list().size());
        }else {
            tvMyPostNum.setVisibility(View.GONE);
        }
    }

    private void signInByNet(){
        showProgressDialog();
        StringBuffer url = new StringBuffer();
        url.append("http://api.example:8902/beauty/user/signIn").append("/")
                .append(UserSP.getInstance().getToken(getActivity()));
        NetUtil.getInstance().sendPost(getActivity(), url.toString(), new HttpResponseHandlerImpl(){
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                try {
                    if (response.getInt("code") == 0){
                        ViewUtil.showToast("签到成功");
                        userDetail.setIs_sign(1);
                        userDetail.setSign_day(userDetail.getSign_day() + 1L);
                        tvSign.setVisibility(View.GONE);
                        rlSignDay.setVisibility(View.VISIBLE);
                        tvSignDay.setText("已签到" + userDetail.getSign_day().toString() + "天");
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
}
