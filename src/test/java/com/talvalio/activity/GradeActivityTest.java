/*
 * Opens the member level screen from the My tab and checks user 1's experience figures: 120 points
 * out of 500, 380 still to go, shown as a 120/500 progress bar. It then opens the rules page from
 * the title bar.
 */
package com.talvalio.activity;

import android.widget.ProgressBar;

import com.talvalio.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GradeActivityTest extends AccountTestBase {

    @Test
    public void myLevelAndTheRulesPage() {
        GradeActivity grade = open(myTab(1), R.id.rl_my_level, GradeActivity.class);
        waitUntil(() -> shows(grade, "铜牌会员"));
        assertTrue(shows(grade, "经验值:  120"));
        // 380 is the 500 needed for the next level minus the current 120.
        assertTrue(shows(grade, "距离升级还有:  380"));
        assertTrue(shows(grade, "120/500"));
        ProgressBar bar = grade.findViewById(R.id.progressBar);
        // The bar's max and progress are set only after the level data loads, so the test polls
        // for them.
        waitUntil(() -> bar.getMax() == 500 && bar.getProgress() == 120);
        assertTrue(shows(grade, "100-499"));
        assertTrue(shows(grade, "金牌会员"));

        // The first right title-bar button leads to the experience rules page.
        RuleActivity rule = open(grade, R.id.titlebar_btn_right_first, RuleActivity.class);
        assertTrue(shows(rule, "获取经验规则"));
        assertTrue(shows(rule, "每日签到可获得经验值"));
    }
}
