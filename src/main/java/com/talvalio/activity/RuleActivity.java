/*
 * Shows the activity_rule layout under a fixed title and has no logic of its own.
 */
package com.talvalio.activity;

import com.android.longzhiye.lib.activity.titlebar.TitleBarBaseActivity;
import com.talvalio.R;

public class RuleActivity extends TitleBarBaseActivity {

    @Override
    public int setContentContainer() {
        return R.layout.activity_rule;
    }

    @Override
    public boolean initTitleBar() {
        setTitleText("获取经验规则");
        return true;
    }
}
