/*
 * Walks the adviser list as user 1, starting from the home screen. It covers the default order,
 * the sort dialog, following and unfollowing from a row, the fan count after a re-sort and the 我的
 * → my teachers list. The second test follows twice, once from the list and once from a detail
 * page opened earlier, then logs the token out on the server to check the re-login prompt.
 */
package com.talvalio.activity;

import android.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.talvalio.R;
import com.talvalio.sharedpreferences.UserSP;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdviserActivityTest extends AdviserTestBase {

    /**
     * Reads tv_name of the RecyclerView's first child, which is the top row that is laid out.
     */
    private static String first(RecyclerView rv) {
        return ((TextView) rv.getChildAt(0).findViewById(R.id.tv_name)).getText().toString();
    }

    @Test
    public void browseSortFollowUnfollowAndSeeMyTeachers() {
        MainActivity main = home(1);
        main.findViewById(R.id.tv_adviser_more).performClick();
        AdviserActivity a = next(main, AdviserActivity.class);
        RecyclerView rv = a.findViewById(R.id.rv);
        // Seven advisers are seeded.
        assertEquals(7, rv.getAdapter().getItemCount());
        assertEquals("王立诚", first(rv));
        a.findViewById(R.id.titlebar_btn_right_first).performClick();
        AlertDialog sort = ShadowAlertDialog.getLatestAlertDialog();
        // Item 2 of the sort dialog reorders the list so that 周稳进 comes first.
        shadowOf(sort).clickOnItem(2);
        settle();
        assertEquals("周稳进", first(rv));

        click(row(rv, "李慧敏").findViewById(R.id.tv_attention));
        assertEquals("关注成功", toast());
        assertTrue(texts(row(rv, "李慧敏")).contains("已关注"));
        // User 1 already follows 王立诚 in the seed, so this tap unfollows. The counts show 王立诚 is 11
        // and 李慧敏 is 12.
        click(row(rv, "王立诚").findViewById(R.id.tv_attention));
        assertEquals("取消关注成功", toast());
        assertEquals(1, count("follows", "user_id", 1, "follow_id", 12));
        assertEquals(0, count("follows", "user_id", 1, "follow_id", 11));
        // Sorting again reloads the rows, so 李慧敏's fan count reflects the new follow.
        a.findViewById(R.id.titlebar_btn_right_first).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        settle();
        assertEquals("1", ((TextView) row(rv, "李慧敏").findViewById(R.id.tv_fans)).getText().toString());

        main.findViewById(R.id.rb_main_my).performClick();
        settle();
        main.findViewById(R.id.rl_my_teacher).performClick();
        MyTeacherActivity mine = next(main, MyTeacherActivity.class);
        assertTrue(shows(mine, "李慧敏") && shows(mine, "已关注"));
        assertFalse(shows(mine, "王立诚"));
    }

    @Test
    public void followTwiceIsRefusedAndALapsedLoginAsksToLogIn() {
        MainActivity main = home(1);
        // This detail page opens before the follow from the list, so its button still offers to
        // follow, and tapping it sends a second follow. The server refuses it with 参数异常 and stores
        // no second row.
        TeacherDetailActivity stale = teacher(12);
        main.findViewById(R.id.tv_adviser_more).performClick();
        AdviserActivity a = next(main, AdviserActivity.class);
        click(row((RecyclerView) a.findViewById(R.id.rv), "李慧敏").findViewById(R.id.tv_attention));
        click(stale.findViewById(R.id.tv_attention));
        assertEquals("参数异常", toast());
        assertEquals(1, count("follows", "user_id", 1, "follow_id", 12));

        // Once the server logs out the stored token, the next request gets 请重新登录 and the app
        // starts LoginActivity from the application context.
        server.beauty.logout(UserSP.getInstance().getToken(main));
        click(stale.findViewById(R.id.tv_attention));
        assertEquals("请重新登录", toast());
        assertEquals(LoginActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }
}
