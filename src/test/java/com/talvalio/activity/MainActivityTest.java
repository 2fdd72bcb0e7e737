package com.talvalio.activity;

import android.support.v4.app.Fragment;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.talvalio.R;
import com.talvalio.fragment.FmMall;
import com.talvalio.fragment.HomeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startShowsFiveTabsAndSwitchesThem() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RadioGroup tabs = activity.findViewById(R.id.rg_main_tab);
        String[] names = {"首页", "商城", "书房", "社区", "我的"};
        assertEquals(names.length, tabs.getChildCount());
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], ((RadioButton) tabs.getChildAt(i)).getText().toString());
        }
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("tab0") instanceof HomeFragment);

        activity.findViewById(R.id.rb_main_mall).performClick();
        Fragment mall = activity.getSupportFragmentManager().findFragmentByTag("tab1");
        assertTrue(mall instanceof FmMall && mall.isVisible());
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("tab0").isHidden());

        // 未登录时“我的”先去登录
        activity.findViewById(R.id.rb_main_my).performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(((RadioButton) activity.findViewById(R.id.rb_main_mall)).isChecked());
    }
}
