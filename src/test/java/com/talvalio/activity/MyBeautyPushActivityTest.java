/*
 * Checks the Beauty push inbox end to end: a push broadcast is stored in the local database,
 * counted on the Me tab badge, listed newest first, marked read once opened, and removed by
 * selection. The second test opens the detail screen directly with message id 2. It checks the
 * login prompt, the delete with its result, and that the server's delete row belongs to one user
 * only. Controllers are cycled through restart so screens reload after another screen returns.
 */
package com.talvalio.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.talvalio.R;
import com.talvalio.application.MyApplication;
import com.talvalio.dao.BeautyPushDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 丽人推送：推送到达后存下、在“我的”计数、列出、打开、选择删除；详情页（直接打开）显示并删除一条。 */
@RunWith(RobolectricTestRunner.class)
public class MyBeautyPushActivityTest extends MeTestBase {

    /**
     * The extra is JSON with type "push", the article id as message_id and the create time; the
     * message body is the title followed by a fixed suffix.
     */
    private static void pushed(long articleId, String time, String title) {
        push("{\"type\":\"push\",\"message_id\":" + articleId + ",\"create_time\":\"" + time + "\"}", title, title + "，详见资讯");
    }

    private static MyBeautyPushDetailActivity detail() {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), MyBeautyPushDetailActivity.class)
                .putExtra(MyBeautyPushDetailActivity.REQUEST_NAME_MESSAGE_ID, 2L);
        // setup plus settle lets the detail's server answer arrive before the test reads the
        // screen.
        MyBeautyPushDetailActivity d = Robolectric.buildActivity(MyBeautyPushDetailActivity.class, open).setup().get();
        settle();
        return d;
    }

    @Test
    public void pushesAreStoredCountedOnMeListedOpenedThenSelectedAndDeleted() {
        loginTalvalio(1);
        pushed(9, "2017-06-04 08:00:00", "银行理财新规要点");
        pushed(2, "2017-06-11 08:00:00", "央行降准，股市怎么走");
        pushed(1, "2017-06-12 08:00:00", "新课推荐：读懂K线的第一课");
        BeautyPushDao dao = ((MyApplication) RuntimeEnvironment.getApplication()).getDaoSession().getBeautyPushDao();
        // Each broadcast becomes one row in the app's local push table, so three pushes give three
        // rows.
        assertEquals(3, dao.count());
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = home.get();
        click(main.findViewById(R.id.rb_main_my));
        TextView badge = main.findViewById(R.id.tv_system_message_num);
        assertEquals("3", text(badge));

        main.findViewById(R.id.rl_my_push).performClick();
        ActivityController<MyBeautyPushActivity> c = Robolectric.buildActivity(MyBeautyPushActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        settle();
        MyBeautyPushActivity pushes = c.get();
        RecyclerView rv = pushes.findViewById(R.id.rv);
        // Rows are ordered by create time, newest first: 06-12, then 06-11, then 06-04.
        assertEquals(Arrays.asList("新课推荐：读懂K线的第一课", "央行降准，股市怎么走", "银行理财新规要点"), column(rv, R.id.tv_title));
        // The row reformats "2017-06-11 08:00:00" into a date of year, month and day only.
        assertEquals("2017年06月11日", text(row(rv, "央行降准，股市怎么走").findViewById(R.id.tv_create_time)));
        row(rv, "央行降准，股市怎么走").performClick();
        SchoolDetailActivity article = next(pushes, SchoolDetailActivity.class);
        waitUntil(() -> shows(article, "央行降准对股市的影响"));
        // Restarting the list makes it reread which pushes were opened: the opened row hides its
        // unread marker and an unopened row keeps it.
        c.pause().stop().restart().start().resume();
        settle();
        assertEquals(View.INVISIBLE, row(rv, "央行降准，股市怎么走").findViewById(R.id.iv_select).getVisibility());
        assertEquals(View.VISIBLE, row(rv, "银行理财新规要点").findViewById(R.id.iv_select).getVisibility());

        // The second title button switches to selection, so the next row tap selects the row
        // instead of opening it.
        pushes.findViewById(R.id.titlebar_btn_right_second).performClick();
        row(rv, "银行理财新规要点").performClick();
        click(pushes.findViewById(R.id.tv_delete));
        assertEquals(Arrays.asList("新课推荐：读懂K线的第一课", "央行降准，股市怎么走"), column(rv, R.id.tv_title));
        assertEquals(2, dao.count());
        home.pause().stop().restart().start().resume();
        settle();
        // Restarting home recounts: three pushes, less one deleted and one opened, leave one
        // unread.
        assertEquals("1", text(badge));
    }

    @Test
    public void theDetailStartedDirectlyShowsAPushAndDeletesItForThisUserOnly() {
        detail();
        // Without a login the detail only shows this toast and starts LoginActivity.
        assertEquals("请重新登录", toast());
        assertEquals(LoginActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        loginTalvalio(1);
        MyBeautyPushDetailActivity d = detail();
        assertTrue(texts(d).containsAll(Arrays.asList("央行降准，股市怎么走", "2017-06-11 08:00:00", "降准释放流动性，一文看懂对股市的影响")));
        click(d.findViewById(R.id.titlebar_btn_right_first));
        assertEquals("删除成功", toast());
        assertTrue(d.isFinishing());
        // Finishing with RESULT_OK tells the calling screen that the push was deleted.
        assertEquals(Activity.RESULT_OK, shadowOf(d).getResultCode());
        assertEquals(1, count("push_deletes", "user_id", 1, "message_id", 2));

        MyBeautyPushDetailActivity gone = detail();
        // Once user 1 has deleted message 2, the server refuses it to that user, and the delete
        // button then leaves the screen open.
        assertEquals("参数异常", toast());
        assertFalse(shows(gone, "央行降准"));
        click(gone.findViewById(R.id.titlebar_btn_right_first));
        assertFalse(gone.isFinishing());
        loginTalvalio(2);
        assertTrue(shows(detail(), "央行降准，股市怎么走"));
        // User 2 still sees the push, and the refused second delete added no row, so the table
        // keeps one.
        assertEquals(1, server.beauty.store.table("push_deletes").size());
    }
}
