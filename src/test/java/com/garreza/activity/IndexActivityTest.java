/*
 * Tests the home tab, IndexActivity, against the store. It checks that the index ad, the top-level
 * classes, every bar and the six newest news items appear, and that a pull-down brings in newly
 * added news. It also checks that a smaller set of bars and classes still renders. Tapping the ad
 * starts NewsDetailActivity and tapping a bar starts HomeBar, each with the expected extra. The
 * update dialog appears only when the store holds a version other than the build's. home starts
 * MainActivity first because the tab intent is taken from it.
 */
package com.garreza.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talvalio.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;


import standin.StartRunner;
import standin.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home tab: the server's ads, classes, bars and news, pull to refresh, opening an ad or a bar, the update check. */
@RunWith(RobolectricTestRunner.class)
public class IndexActivityTest extends BarTestBase {

    /** The app's first tab, started from MainActivity's tab intent, once it shows the server's bars. */
    static IndexActivity home() {
        // StartRunner.tab(main, 0) supplies the intent for the first tab.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class, StartRunner.tab(main, 0)).setup().get();
        // Bar 8's name is the sign that the bar list has loaded, and run then lets the remaining
        // work finish.
        await(() -> shows(index, text(server.garreza.store.find("bars", 8), "Name")));
        run();
        return index;
    }

    /**
     * Returns the field as a string. get returns null for a missing field, so a missing field
     * throws here.
     */
    private static String text(JsonObject row, String field) {
        return row.get(field).getAsString();
    }

    @Test
    public void homeShowsServerFeedAndRefreshesByPull() {
        IndexActivity index = home();
        Store s = server.garreza.store;
        assertTrue(shows(index, text(s.where("ads", "place", "index").get(0), "title")));
        for (JsonObject c : s.where("classes", "parentid", 0)) assertTrue(shows(index, text(c, "title")));
        for (JsonObject b : s.table("bars")) assertTrue(shows(index, text(b, "Name")));
        // Only the six newest news items by add_time are required on screen.
        for (JsonObject n : Store.newestFirst(s.table("news"), "add_time").subList(0, 6)) {
            assertTrue(shows(index, text(n, "title")));
        }

        s.insert("news", new JsonParser().parse("{\"title\": \"社保基金加大配置\", \"img_url\": \"http://img.app.example/news/13.jpg\","
                + " \"author\": \"财经快讯\", \"add_time\": \"2016-03-16 08:00\", \"click\": 0, \"link_url\": \"\", \"top\": \"0\","
                + " \"Content1\": \"{}\"}").getAsJsonObject());
        // The inserted news must not show until the pull-down on mRefreshView fetches again.
        assertFalse(shows(index, "社保基金加大配置"));
        pull(index.findViewById(R.id.mRefreshView), true);
        await(() -> shows(index, "社保基金加大配置"));
    }

    @Test
    public void homeWithFewerBarsAndClasses() {
        Store s = server.garreza.store;
        // Keeps bars with id 5 or lower and drops class 6, so the removed 房产吧 must not appear.
        s.delete("bars", b -> b.get("id").getAsInt() > 5);
        s.delete("classes", c -> c.get("id").getAsInt() == 6);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class, StartRunner.tab(main, 0)).setup().get();
        await(() -> shows(index, "黄金吧"));
        run();
        for (JsonObject b : s.table("bars")) assertTrue(shows(index, text(b, "Name")));
        for (JsonObject c : s.where("classes", "parentid", 0)) assertTrue(shows(index, text(c, "title")));
        assertFalse(shows(index, "房产吧"));
    }

    @Test
    public void adAndBarOpenTheirScreens() {
        IndexActivity index = home();
        JsonObject ad = server.garreza.store.where("ads", "place", "index").get(0);
        ((View) find(index.getWindow().getDecorView(), text(ad, "title")).getParent()).performClick();
        // The clickable item is the parent of the ad's title view. The started intent must target
        // NewsDetailActivity with the ad's newsid as articleId.
        Intent news = shadowOf(index).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), news.getComponent().getClassName());
        assertEquals(text(ad, "newsid"), news.getStringExtra("articleId"));

        JsonObject bar = server.garreza.store.find("bars", 2);
        TextView name = find(index.getWindow().getDecorView(), text(bar, "Name"));
        // The bar name sits two levels below the GridView. getPositionForView gives its adapter
        // position, which is used as both the child index and the clicked position.
        GridView grid = (GridView) name.getParent().getParent();
        int position = grid.getPositionForView(name);
        grid.performItemClick(grid.getChildAt(position), position, 0);
        Intent home = shadowOf(index).getNextStartedActivity();
        assertEquals(HomeBar.class.getName(), home.getComponent().getClassName());
        assertEquals("2", home.getStringExtra("barId"));
    }

    @Test
    public void updateDialogOnlyForAnotherVersion() {
        // The seeded version row matches VERSION_NAME, so the first home must show no dialog.
        assertEquals(com.talvalio.BuildConfig.VERSION_NAME, text(server.garreza.store.find("versions", 1), "AndroidVersion"));
        home();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // A second version row with a different AndroidVersion must make the next home show the
        // 版本升级 dialog.
        server.garreza.store.insert("versions", new JsonParser().parse(
                "{\"AndroidVersion\": \"3.1.0\", \"AndroidUrl\": \"http://api.app.example/download/garreza.apk\"}").getAsJsonObject());
        home();
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("版本升级", shadowOf(dialog).getTitle().toString());
    }
}
