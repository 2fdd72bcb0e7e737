package com.garreza.activity;

import android.app.Activity;
import android.widget.AdapterView;

import com.google.gson.JsonObject;
import com.talvalio.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StartRunner;
import standin.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The tabs after the home: news, the bars to post in, and my page, each with the server's data. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends BarTestBase {

    /** Starts a tab's activity from its tab intent and waits until it shows the text. */
    private static Activity open(MainActivity main, int tab, String text) throws Exception {
        android.content.Intent intent = StartRunner.tab(main, tab);
        Activity a = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
        await(() -> shows(a, text));
        return a;
    }

    private static int count(Activity a, int list) {
        return ((AdapterView<?>) a.findViewById(list)).getAdapter().getCount();
    }

    @Test
    public void otherTabsShowServerData() throws Exception {
        loginGarreza(1);
        Store s = server.garreza.store;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        List<JsonObject> newest = Store.newestFirst(s.table("news"), "add_time");
        Activity news = open(main, 1, newest.get(0).get("title").getAsString());
        assertTrue(shows(news, newest.get(1).get("title").getAsString()));
        assertEquals(10, count(news, R.id.mListView));

        Activity bars = open(main, 2, s.find("bars", 1).get("Name").getAsString());
        run();
        // the followed-bars grid shows the name too: wait for each list's own answer
        await(() -> count(bars, R.id.allListView) > 0 && count(bars, R.id.gd_forumlist) > 0);
        assertEquals(s.table("bars").size(), count(bars, R.id.allListView));
        assertEquals(s.where("barfavorites", "userid", 1).size(), count(bars, R.id.gd_forumlist));

        JsonObject follow = new JsonObject();
        follow.addProperty("userid", 7);
        follow.addProperty("followedid", 1);
        s.insert("follows", follow);
        Activity mine = open(main, 3, s.where("follows", "followedid", 1).size() + "粉丝");
        assertTrue(shows(mine, s.find("users", 1).get("NickName").getAsString()));
    }
}
