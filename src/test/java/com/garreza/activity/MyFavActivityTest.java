package com.garreza.activity;

import android.widget.ListView;

import com.talvalio.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** My favourite lessons, newest first; nobody logged in gets none. */
@RunWith(RobolectricTestRunner.class)
public class MyFavActivityTest extends BarTestBase {

    @Test
    public void myFavouriteLessons() {
        MyFavActivity none = start(MyFavActivity.class);
        awaitToast("请先登录");
        assertEquals(0, ((ListView) none.findViewById(R.id.mListView)).getCount());

        loginGarreza(1);
        MyFavActivity fav = start(MyFavActivity.class);
        ListView list = fav.findViewById(R.id.mListView);
        await(() -> list.getCount() == 2);
        awaitShows(fav, "认识K线的阴与阳");
        assertEquals(0, list.getPositionForView(view(fav, "看懂市盈率")));
        assertFalse(shows(fav, "两会聚焦居民收入增长"));
    }
}
