/*
 * Checks the video lesson grid. A VIP-only lesson is refused with a toast whose wording depends on
 * whether the user is logged in, and a free lesson starts the player with the lesson's video_src.
 * Paging is checked too: pulling up after a failed pull appends the second page, and pulling down
 * brings back only the first page.
 */
package com.garreza.activity;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.google.gson.JsonObject;
import com.talvalio.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Video lessons: the list and its pages, a free one plays, a VIP-only one is refused to a user who is not VIP. */
@RunWith(RobolectricTestRunner.class)
public class VideoClassActivityTest extends BarTestBase {

    @Test
    public void freeVideoPlaysVipVideoRefused() {
        VideoClassActivity videos = start(VideoClassActivity.class);
        GridView grid = videos.findViewById(R.id.gd_video);
        // With the seeded store, the first page holds 4 lessons.
        await(() -> grid.getCount() == 4);
        awaitShows(videos, "读懂财务报表");
        clickRow(grid, "基金定投实战");
        // Without a login, the refusal asks for both a login and VIP, and no screen starts.
        assertEquals("请先登陆，并且需要开通VIP才能查看", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(videos).getNextStartedActivity());

        // User 1 is logged in but is not VIP, so only the VIP part of the message remains.
        loginGarreza(1);
        clickRow(grid, "基金定投实战");
        assertEquals("需要开通VIP才能查看", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(videos).getNextStartedActivity());

        clickRow(grid, "股票入门第一课");
        Intent play = nextIntent(videos, InternetVideoActivity.class);
        // The ID extra carries the lesson's video_src from the store, not its row id.
        assertEquals(server.garreza.store.find("videos", 1).get("video_src").getAsString(), play.getStringExtra("ID"));
        InternetVideoActivity player = start(InternetVideoActivity.class, play);
        assertTrue(shows(player, "股票入门第一课"));
        // The player turns that ID into the URI set on video_view.
        assertEquals("http://img.app.example/video/1.mp4",
                shadowOf((android.widget.VideoView) player.findViewById(R.id.video_view)).getVideoURIString());
    }

    @Test
    public void pullUpAddsTheNextPageAndPullDownShowsTheFirstAgain() {
        // Eight copies of lesson 3 with distinct titles bring the total from 4 to 12, which is one
        // full page of 10 plus 2 on page 2.
        for (int i = 0; i < 8; i++) {
            JsonObject row = server.garreza.store.find("videos", 3).deepCopy();
            row.addProperty("title", "家庭资产配置" + i);
            server.garreza.store.insert("videos", row);
        }
        VideoClassActivity videos = start(VideoClassActivity.class);
        GridView grid = videos.findViewById(R.id.gd_video);
        View pull = videos.findViewById(R.id.mPullRefreshView);
        await(() -> grid.getCount() == 10);
        // 上拉失败后再上拉：加载第2页
        failedPull(grid, pull, false);
        scrollAndPull(grid, pull, false);
        await(() -> grid.getCount() > 10);
        // 12 = 10 + 2, so the failed pull added nothing and the retry loaded page 2 without
        // skipping it.
        assertEquals(12, grid.getCount());
        // Pulling down reloads page 1 and replaces the list rather than appending to it, so the
        // count drops back to 10.
        scrollAndPull(grid, pull, true);
        await(() -> grid.getCount() == 10);
    }
}
