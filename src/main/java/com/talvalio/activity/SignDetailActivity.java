/*
 * Order-list screen that only sets its title and returns 0 as its content layout id.
 */
package com.talvalio.activity;

import com.android.longzhiye.lib.activity.titlebar.TitleBarBaseActivity;

/**
 * 我的订单
 */
public class SignDetailActivity extends TitleBarBaseActivity {
    @Override
    public int setContentContainer() {
        return 0;
    }

    @Override
    public boolean initTitleBar() {
        setTitleText("我的订单");
        return true;
    }
}
