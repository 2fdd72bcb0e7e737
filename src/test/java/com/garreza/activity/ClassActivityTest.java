/*
 * Walks through the investment school. The school lists 10 lessons and its classes. A VIP-only
 * lesson opens with an empty title and a share button that does nothing. A class channel shows
 * padded tab titles, a list and a banner. Pulling to refresh after each new top article grows the
 * list, while the banner stays at 3 pages. Finally, a free lesson opens, counts the click and is
 * added to favourites, and the channel still shows its data after being recreated.
 */
package com.garreza.activity;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.talvalio.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The investment school: classes and lessons, a class's tabs, a lesson with its favourite, VIP-only lessons closed. */
@RunWith(RobolectricTestRunner.class)
public class ClassActivityTest extends BarTestBase {

    @Test
    public void schoolClassesLessonsAndFavourite() {
        loginGarreza(1);
        ClassActivity school = start(ClassActivity.class);
        ListView lessons = school.findViewById(R.id.mClassIndexList);
        await(() -> lessons.getCount() == 10);
        awaitShows(school, "家庭理财");

        clickRow(lessons, "均线的用法");
        ClassDetailActivity closed = next(school, ClassDetailActivity.class);
        settle();
        // The closed lesson shows no title, yet article 2's click count in the store is expected
        // to be 210.
        assertEquals("", ((TextView) closed.findViewById(R.id.contentTitle)).getText().toString());
        assertEquals(210, server.garreza.store.find("articles", 2).get("click").getAsInt());
        closed.findViewById(R.id.btn_share).performClick();
        // Sharing a closed lesson starts no screen.
        assertNull(shadowOf(closed).getNextStartedActivity());

        clickRow((GridView) school.findViewById(R.id.gd_classType), "股票学堂");
        Intent open = nextIntent(school, ClassChannelActivity.class);
        assertEquals("1", open.getStringExtra("classid"));
        // Kept as a controller so that the end of the test can recreate the channel screen.
        ActivityController<ClassChannelActivity> channelScreen = Robolectric.buildActivity(ClassChannelActivity.class, open).setup();
        settle();
        ClassChannelActivity channel = channelScreen.get();
        // Tab titles are shown padded with two spaces on each side.
        awaitShows(channel, "  K线入门  ");
        assertTrue(shows(channel, "  选股技巧  "));
        awaitShows(channel, "成交量里的秘密");
        View v = view(channel, "成交量里的秘密");
        while (!(v instanceof ListView)) v = (View) v.getParent();
        ListView list = (ListView) v;
        // The list's grandparent is the tab page that holds both the pull-to-refresh view and the
        // banner.
        View tab = (View) list.getParent().getParent();
        ViewPager carousel = (ViewPager) ((ViewGroup) tab.findViewById(R.id.mAbSlidingPlayView)).getChildAt(0);
        assertEquals(3, list.getCount());
        // At first the list has 3 rows and the banner 2 pages.
        assertEquals(2, carousel.getAdapter().getCount());

        String[] tops = {"K线组合形态", "缺口理论"}; // a 3rd, then a 4th top article: the banner keeps 3 pages
        for (int i = 0; i < tops.length; i++) {
            // Adds a top article to class 7 and pulls to refresh. The list grows to 4, then 5
            // rows, while the banner stays at 3 pages.
            server.garreza.store.insert("articles", new JsonParser().parse("{\"classid\": 7, \"title\": \"" + tops[i] + "\", \"img_url\":"
                    + " \"http://img.app.example/article/" + (12 + i) + ".jpg\", \"author\": \"王老师\", \"add_time\": \"2016-03-" + (14 - i)
                    + " 10:00\", \"click\": 0, \"link_url\": \"\", \"IsFree\": \"0\", \"IsExp\": \"0\", \"top\": \"1\", \"Content1\": \"{}\"}").getAsJsonObject());
            pull(tab.findViewById(R.id.mPullRefreshView), true);
            int shown = 4 + i;
            await(() -> list.getCount() == shown);
            settle();
            assertEquals(3, carousel.getAdapter().getCount());
        }

        clickRow(list, "均线的用法");
        // A VIP-only lesson is refused with a toast and opens nothing.
        assertEquals("需要开通VIP才能查看", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(channel).getNextStartedActivity());

        clickRow(list, "成交量里的秘密");
        ClassDetailActivity detail = next(channel, ClassDetailActivity.class);
        awaitShows(detail, "王老师");
        assertEquals("成交量里的秘密", ((TextView) detail.findViewById(R.id.contentTitle)).getText().toString());
        // Opening lesson 3 is expected to leave its click count in the store at 151.
        assertEquals(151, server.garreza.store.find("articles", 3).get("click").getAsInt());
        detail.findViewById(R.id.btn_fav).performClick();
        await(() -> ShadowToast.showedToast("收藏成功"));
        // The favourite is stored for user 1 and article 3 with type class.
        assertEquals(1, count("favorites", "userid", 1, "articleid", 3, "type", "class"));

        // 旋转屏幕重建后照常显示
        awaitShows(channelScreen.recreate().get(), "缺口理论");
    }
}
