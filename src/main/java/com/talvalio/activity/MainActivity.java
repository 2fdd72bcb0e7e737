/*
 * Hosts the five bottom tabs in one container; each fragment is tagged tab0 to tab4 and is added
 * only the first time its tab is shown, and later switches just hide and show the existing
 * fragments. Checking a radio button runs onCheckedChanged, which maps the button id to an index
 * and calls switchTab. The fifth tab needs a login: the check is reverted and LoginActivity opens,
 * and a RESULT_OK return checks that tab again. Results for request codes 3 and 8 are passed on to
 * the home fragment.
 */
package com.talvalio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import com.android.longzhiye.lib.activity.BaseActivity;
import com.talvalio.R;
import com.talvalio.application.MyApplication;
import com.talvalio.fragment.CommunityFragment;
import com.talvalio.fragment.FmMall;
import com.talvalio.fragment.HomeFragment;
import com.talvalio.fragment.MyFragment;
import com.talvalio.fragment.SchoolFragment;
import com.talvalio.sharedpreferences.UserSP;

/**
 * 主界面：底部五个Tab（首页、商城、书房、社区、我的），Fragment在第一次切换到时创建
 */
public class MainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    private static final String TAG_TAB = "tab";
    private static final int[] TAB_IDS = {R.id.rb_main_home, R.id.rb_main_mall, R.id.rb_main_school,
            R.id.rb_main_community, R.id.rb_main_my};
    /** 未登录时点“我的”先登录 */
    private static final int REQUEST_CODE_LOGIN_MY = 11;

    private RadioGroup rgTab;
    /**
     * Index of the tab shown now; it matches the switchTab(0) call in onCreate.
     */
    private int currentTab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_tab);
        rgTab = (RadioGroup) findViewById(R.id.rg_main_tab);
        rgTab.setOnCheckedChangeListener(this);
        switchTab(0);
        ((MyApplication) getApplication()).checkVersion(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        int idx = 0;
        // Linear search over TAB_IDS; checkedId must be one of them.
        while (TAB_IDS[idx] != checkedId) {
            idx++;
        }
        // Rechecking the current tab, including the revert done below, returns here, so no second
        // switch happens.
        if (idx == currentTab) {
            return;
        }
        // Not logged in: undo the check so the old tab stays highlighted, then ask for a login;
        // onActivityResult completes the switch.
        if (idx == 4 && !UserSP.getInstance().isLogin(this)) {
            group.check(TAB_IDS[currentTab]);
            startActivityForResult(new Intent(this, LoginActivity.class), REQUEST_CODE_LOGIN_MY);
        } else {
            switchTab(idx);
        }
    }

    /**
     * 显示第idx个Tab，隐藏其余的
     */
    private void switchTab(int idx) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        for (int i = 0; i < TAB_IDS.length; i++) {
            Fragment fragment = fm.findFragmentByTag(TAG_TAB + i);
            if (i != idx) {
                if (fragment != null) {
                    ft.hide(fragment);
                }
            } else if (fragment == null) {
                ft.add(R.id.fl_main_content, newTab(i), TAG_TAB + i);
            } else {
                ft.show(fragment);
            }
        }
        // commitNow applies every hide, show and add at once, so the fragments and currentTab
        // agree when this returns.
        ft.commitNow();
        currentTab = idx;
    }

    /**
     * Builds the fragment for a tab index; 0 and any index outside 1 to 4 give HomeFragment.
     */
    private Fragment newTab(int idx) {
        switch (idx) {
            case 1:
                return new FmMall();
            case 2:
                return new SchoolFragment();
            case 3:
                return new CommunityFragment();
            case 4:
                return new MyFragment();
            default:
                return new HomeFragment();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_LOGIN_MY) {
            if (resultCode == RESULT_OK) {
                // Checking the button again runs onCheckedChanged, now with a login, which
                // switches to tab 4.
                rgTab.check(R.id.rb_main_my);
            }
        } else if (requestCode == 3 || requestCode == 8) {
            // 首页用getActivity().startActivityForResult打开登录(3)和观点详情(8)，结果交回首页
            Fragment home = getSupportFragmentManager().findFragmentByTag(TAG_TAB + 0);
            if (home != null) {
                home.onActivityResult(requestCode, resultCode, data);
            }
        }
    }
}
