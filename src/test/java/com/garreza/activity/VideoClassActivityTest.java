package com.garreza.activity;

import android.content.Intent;
import android.widget.GridView;

import com.talvalio.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Video lessons: the list, a free one plays, a VIP-only one is refused to a user who is not VIP. */
@RunWith(RobolectricTestRunner.class)
public class VideoClassActivityTest extends BarTestBase {

    @Test
    public void freeVideoPlaysVipVideoRefused() {
        VideoClassActivity videos = start(VideoClassActivity.class);
        GridView grid = videos.findViewById(R.id.gd_video);
        await(() -> grid.getCount() == 4);
        awaitShows(videos, "读懂财务报表");
        clickRow(grid, "基金定投实战");
        assertEquals("请先登陆，并且需要开通VIP才能查看", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(videos).getNextStartedActivity());

        loginGarreza(1);
        clickRow(grid, "基金定投实战");
        assertEquals("需要开通VIP才能查看", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(videos).getNextStartedActivity());

        clickRow(grid, "股票入门第一课");
        Intent play = nextIntent(videos, InternetVideoActivity.class);
        assertEquals(server.garreza.store.find("videos", 1).get("video_src").getAsString(), play.getStringExtra("ID"));
        InternetVideoActivity player = start(InternetVideoActivity.class, play);
        assertTrue(shows(player, "股票入门第一课"));
        assertEquals("http://img.app.example/video/1.mp4",
                shadowOf((android.widget.VideoView) player.findViewById(R.id.video_view)).getVideoURIString());
    }
}
