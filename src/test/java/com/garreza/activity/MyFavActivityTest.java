/*
 * Covers the two favourite screens: a user's favourite lessons, and the HomeFav tabs with paging.
 * The second test drives HomeFav through an Activity controller so it can recreate the screen. The
 * login set by the helper decides which user's rows in the store are listed.
 */
package com.garreza.activity;

import android.widget.ListView;

import com.ab.view.pullview.AbListViewHeader;
import com.ab.view.pullview.AbPullToRefreshView;
import com.google.gson.JsonParser;
import com.talvalio.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** My favourite lessons, newest first; nobody logged in gets none; 我的收藏 (HomeFav) after failed loads and a rotation. */
@RunWith(RobolectricTestRunner.class)
public class MyFavActivityTest extends BarTestBase {

    @Test
    public void myFavouriteLessons() {
        MyFavActivity none = start(MyFavActivity.class);
        // With nobody logged in, no request lists anything: a login toast and an empty list.
        awaitToast("请先登录");
        assertEquals(0, ((ListView) none.findViewById(R.id.mListView)).getCount());

        loginGarreza(1);
        MyFavActivity fav = start(MyFavActivity.class);
        ListView list = fav.findViewById(R.id.mListView);
        await(() -> list.getCount() == 2);
        awaitShows(fav, "认识K线的阴与阳");
        // Position 0 proves the newest favourite comes first. The news item checked next is not a
        // lesson, so it stays out.
        assertEquals(0, list.getPositionForView(view(fav, "看懂市盈率")));
        assertFalse(shows(fav, "两会聚焦居民收入增长"));
    }

    /**
     * 我的收藏 (HomeFav): a failed next page is asked again, a failed pull offers a retry, and a rotation keeps
     * the lists.
     */
    @Test
    public void homeFavouritesAfterFailedLoadsAndRotation() {
        loginGarreza(1);
        // Nine more favourites for user 1 beside the seeded ones make eleven. The first page shows
        // ten and the second page adds one.
        for (int id : new int[] {2, 3, 5, 6, 7, 8, 9, 10, 11}) {
            server.garreza.store.insert("favorites", new JsonParser().parse(
                    "{\"userid\": 1, \"articleid\": " + id + ", \"type\": \"class\"}").getAsJsonObject());
        }
        ActivityController<HomeFav> controller = Robolectric.buildActivity(HomeFav.class).setup();
        HomeFav fav = controller.get();
        ListView list = fav.findViewById(R.id.mListView);
        AbPullToRefreshView pull = fav.findViewById(R.id.mPullRefreshView);
        await(() -> list.getCount() == 10);
        // After a failed load-more, the next pull must ask for page two again, so the count
        // reaches 11 and not more.
        failedPull(list, pull, false);
        scrollAndPull(list, pull, false);
        await(() -> list.getCount() == 11);
        assertTrue(shows(fav, "认识K线的阴与阳"));

        failedPull(list, pull, true);
        // A failed refresh must reset the header to its normal state, so the list can be pulled
        // again.
        assertEquals(AbListViewHeader.STATE_NORMAL, pull.getHeaderView().getState());
        retry(fav);
        await(() -> list.isShown() && list.getCount() == 10);

        // Recreating the activity stands in for a rotation, and the new instance must still show a
        // favourite.
        controller.recreate();
        awaitShows(controller.get(), "三步学会记账");
    }
}
