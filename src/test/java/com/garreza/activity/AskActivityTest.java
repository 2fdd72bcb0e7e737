/*
 * Exercises the 私人定制 tiles through the PrivateTestBase helpers. The first test logs in user 1,
 * posts a question from the first tile, and checks three things: the toast, the stored row, and
 * the question list showing it next to the two questions already there. The second test dials an
 * adviser from the quick-call list, loads ShareActivity offline and recovers with retry, lists the
 * salons, and opens people nearby from the home tab.
 */
package com.garreza.activity;

import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.talvalio.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 私人定制's other tiles: a free question and the question list, quick call, salons; people nearby from home. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class AskActivityTest extends PrivateTestBase {

    /**
     * getChildAt only covers laid-out children, so the tile must be on screen. The position is
     * passed both as position and as id.
     */
    private static void tile(MyShareActivity share, int position) {
        GridView tiles = share.findViewById(R.id.gd_share1);
        tiles.performItemClick(tiles.getChildAt(position), position, position);
    }

    @Test
    public void askFreeQuestionAndSeeItListed() {
        loginGarreza(1);
        MyShareActivity share = myShare();
        tile(share, 0);
        AskActivity ask = next(share, AskActivity.class);
        ((EditText) ask.findViewById(R.id.gz_subject)).setText("定投选什么基金");
        ((EditText) ask.findViewById(R.id.gz_body)).setText("每月一千元\n想投指数基金");
        view(ask, "发 表").performClick();
        awaitToast("提问成功");
        // The stored Body is expected to hold the line break in the encoded form shown in the
        // expected value.
        assertEquals(1, count("threads", "barid", 0, "userid", 1, "Subject", "定投选什么基金", "Body", "每月一千元L)R(L^C想投指数基金"));

        FreeQuestionActivity questions = start(FreeQuestionActivity.class, new Intent());
        awaitShows(questions, "定投选什么基金");
        assertTrue(shows(questions, "工资一万怎么理财") && shows(questions, "保险和理财怎么分配"));
        ListView list = questions.findViewById(R.id.topListView);
        // Three rows: the new question plus the two already on the server.
        assertEquals(3, list.getAdapter().getCount());
    }

    @Test
    public void quickCallSalonsAndNearbyShowServerData() {
        loginGarreza(1);
        MyShareActivity share = myShare();
        tile(share, 2);
        QuickTelActivity tel = next(share, QuickTelActivity.class);
        awaitShows(tel, "赵老师");
        ListView advisers = tel.findViewById(R.id.mListView);
        // item climbs from the matching text to its row. The position passed is 0 whatever row
        // that is.
        advisers.performItemClick(item(advisers, "王老师"), 0, 0);
        Intent dial = shadowOf(tel).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dial intent must carry the number of the adviser that was tapped.
        assertEquals("tel:13900000006", dial.getDataString());

        ShareActivity[] offline = new ShareActivity[1];
        // Inside offline the load fails, so the page shows the retry text instead of advisers.
        offline(() -> {
            offline[0] = start(ShareActivity.class, new Intent());
            awaitShows(offline[0], "请求出错，请重试");
        });
        // Retrying once the network is back reloads the page, and the advisers appear.
        retry(offline[0]);
        awaitShows(offline[0], "赵老师");
        GridView shareTiles = offline[0].findViewById(R.id.gd_share1);
        // Tile 2 of ShareActivity's grid must open QuickTelActivity, just as it does on
        // MyShareActivity.
        shareTiles.performItemClick(shareTiles.getChildAt(2), 2, 2);
        next(offline[0], QuickTelActivity.class);

        share.findViewById(R.id.imgview_salong).performClick();
        SaLongActivity salons = next(share, SaLongActivity.class);
        awaitShows(salons, "女性理财沙龙：家庭资产配置");
        assertTrue(shows(salons, "保险配置下午茶") && shows(salons, "2016-04-02"));

        IndexActivity index = tab(IndexActivity.class, 0);
        index.findViewById(R.id.ll_nearby).performClick();
        NearByActivity nearby = next(index, NearByActivity.class);
        awaitShows(nearby, "理财达人");
        assertTrue(shows(nearby, "小散户") && shows(nearby, "王老师"));
        // Nearby must leave out these two names while showing the other three.
        assertFalse(shows(nearby, "价值投资者") || shows(nearby, "股海小白"));
    }
}
