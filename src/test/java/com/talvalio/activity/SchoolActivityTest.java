/*
 * Tests the course grid of a school category. tap clears earlier dialogs, taps a card, and returns
 * either the dialog it showed or the intent it started, so callers cast the result to what that
 * card should do. In the first test, with user 1, card 0 opens a free course, and collecting it
 * stores a collection and a study row. The VIP, paid and unfinished cards show dialogs, and the
 * VIP and paid dialogs lead to ConfirmOrderActivity. In the second test, user 2 is refused a
 * locked course; after a course_access row is inserted, the grid unlocks item 1 but not item 2.
 */
package com.talvalio.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.talvalio.R;
import com.talvalio.entity.CommuityEntity;
import com.talvalio.entity.SchoolSectionEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.AppTestBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 书房的课程：分类的课程表，免费课程学习、收藏、分享；VIP和付费课程先付费。 */
@RunWith(RobolectricTestRunner.class)
public class SchoolActivityTest extends AppTestBase {

    /** Taps a course card: the dialog it shows, or else the screen it starts. */
    private static Object tap(SchoolActivity school, int position) {
        // Without this reset, a dialog from an earlier tap would still count as the latest one and
        // be returned again.
        ShadowDialog.reset();
        ((GridView) school.findViewById(R.id.school_mygv)).performItemClick(null, position, 0);
        Dialog d = ShadowDialog.getLatestDialog();
        // A null dialog means the card started a screen, and its intent is taken from the
        // activity's queue.
        return d != null ? d : shadowOf(school).getNextStartedActivity();
    }

    private static String text(Dialog d) {
        // Reads the dialog's content TextView, so this only works on dialogs built with that
        // layout.
        return ((TextView) d.findViewById(R.id.tv_dialog_content)).getText().toString();
    }

    @Test
    public void studiesAFreeCourseAndIsAskedToPayForVipAndPaidOnes() {
        loginTalvalio(1);
        MainActivity main = SchoolDetailActivityTest.schoolTab();
        ((GridView) main.findViewById(R.id.scholl_type_gv)).performItemClick(null, 0, 0);
        // SchoolActivity is built from the intent that main started when its first category was
        // tapped.
        SchoolActivity school = Robolectric.buildActivity(SchoolActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        GridView grid = school.findViewById(R.id.school_mygv);
        waitUntil(() -> grid.getAdapter() != null);
        assertEquals(12, grid.getAdapter().getCount());
        assertTrue(shows(school, "新手入门") && shows(school, "K线入门"));

        Intent open = (Intent) tap(school, 0);
        InfoDetailActivity course = Robolectric.buildActivity(InfoDetailActivity.class, open).setup().get();
        waitUntil(() -> shows(course, "K线入门"));
        assertTrue(shadowOf((android.webkit.WebView) course.findViewById(R.id.webView)).getLastLoadedUrl().endsWith("/getH5Detail/2/1/0"));
        tap(course.findViewById(R.id.common_collect), "收藏成功");
        assertEquals(1, SchoolDetailActivityTest.collections(1, "course"));
        // Opening the free course also leaves one course_studies row for course 1.
        assertEquals(1, server.beauty.store.where("course_studies", "course_id", 1).size());
        showsInMyCollections(1, "K线入门");
        course.findViewById(R.id.common_share).performClick();
        // Toasts are cleared before the share item is picked, so the failure toast checked next
        // comes from that pick.
        ShadowToast.reset();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        waitForToast("分享失败");

        Dialog vip = (Dialog) tap(school, 1);
        assertTrue(text(vip).contains("VIP专享课程"));
        vip.findViewById(R.id.btn_right).performClick();
        Intent order = shadowOf(school).getNextStartedActivity();
        assertEquals(ConfirmOrderActivity.class.getName(), order.getComponent().getClassName());
        // For the VIP course, the order intent carries category 4 and product_id 2.
        assertEquals(4, order.getIntExtra("category", 0));
        assertEquals(2, order.getLongExtra("product_id", 0));
        Dialog paid = (Dialog) tap(school, 2);
        assertTrue(text(paid).contains("需要支付30.0金币"));
        paid.findViewById(R.id.btn_right).performClick();
        // For the paid course, the order intent carries a pay extra of 5.
        assertEquals(5, shadowOf(school).getNextStartedActivity().getIntExtra("pay", 0));
        assertTrue(text((Dialog) tap(school, 3)).contains("施工中"));
    }

    @Test
    public void aLockedCourseOpensOnlyOncePaid() {
        loginTalvalio(2);
        Intent direct = new Intent(RuntimeEnvironment.getApplication(), InfoDetailActivity.class).putExtra("courseId", 3L);
        InfoDetailActivity course = Robolectric.buildActivity(InfoDetailActivity.class, direct).setup().get();
        // User 2 opening course 3 directly is refused with a toast.
        waitForToast("产品尚未购买");
        course.findViewById(R.id.common_share).performClick();
        course.findViewById(R.id.common_collect).performClick();
        answered();
        // The title stays empty even after the share and collect taps, so the locked course never
        // filled the screen.
        assertEquals("", ((TextView) course.findViewById(R.id.common_title)).getText().toString());

        // 付费（支付属于支付一项）之后服务器记下的课程权限：一门VIP课程开通所有VIP课程
        JsonObject access = new JsonObject();
        access.addProperty("user_id", 2);
        access.addProperty("course_id", 15);
        server.beauty.store.insert("course_access", access);
        CommuityEntity category = new CommuityEntity();
        category.id = 1;
        category.name = "新手入门";
        Intent list = new Intent(RuntimeEnvironment.getApplication(), SchoolActivity.class).putExtra("courseCategory", category);
        SchoolActivity school = Robolectric.buildActivity(SchoolActivity.class, list).setup().get();
        GridView grid = school.findViewById(R.id.school_mygv);
        waitUntil(() -> grid.getAdapter() != null);
        // can_study follows the inserted access: item 1 is 1 and item 2 is 0.
        assertEquals(1, ((SchoolSectionEntity) grid.getAdapter().getItem(1)).can_study);
        assertEquals(0, ((SchoolSectionEntity) grid.getAdapter().getItem(2)).can_study);
        Intent open = (Intent) tap(school, 1);
        InfoDetailActivity vip = Robolectric.buildActivity(InfoDetailActivity.class, open).setup().get();
        waitUntil(() -> shows(vip, "VIP量化选股"));
        // Opening unlocked item 1 stores a study row for course 2.
        assertEquals(1, server.beauty.store.where("course_studies", "course_id", 2).size());
    }
}
