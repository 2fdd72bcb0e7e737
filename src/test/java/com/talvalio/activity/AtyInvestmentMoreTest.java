/*
 * Checks both tabs of the live list screen. A free video live opens its room, an insider summary
 * asks to confirm the coin cost, a text live of an unsigned teacher asks to sign, and an open text
 * live shows its content. A locked live finishes its page. The second test switches tabs while the
 * server's answers are held back, and returns to a tab whose list arrived after it was left.
 */
package com.talvalio.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.talvalio.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AtyInvestmentMoreTest extends AdviserTestBase {

    @Test
    public void browseVideoAndTextLivesOpenAFreeOneAndPaidOnesAskToPay() {
        AtyInvestmentMore more = lives(R.id.tvShipin);
        RecyclerView rv = more.findViewById(R.id.rv);
        row(rv, "收评视频直播").performClick();
        // The free live opens AtyShipinluboDetails directly, with its id 5 as the zhiboId extra.
        Intent free = shadowOf(more).getNextStartedActivity();
        assertEquals(AtyShipinluboDetails.class.getName(), free.getComponent().getClassName());
        assertEquals(5, free.getLongExtra("zhiboId", 0));
        row(rv, "主力动向内参").performClick();
        AtyNeicanSummary summary = next(more, AtyNeicanSummary.class);
        assertTrue(shows(summary, "陈思雨") && shows(summary, "看点：主力动向内参") && shows(summary, "￥50"));
        summary.findViewById(R.id.tvDingyue).performClick();
        // Subscribing only shows the confirmation dialog with the 50-coin cost; nothing is paid
        // here.
        assertTrue(dialog().contains("观看[内参]需要花费50金币，请问是否继续"));

        click(more.findViewById(R.id.tvTuwen));
        rv = more.findViewById(R.id.rv);
        row(rv, "银行理财日评").performClick();
        // User 1 is not signed with 李慧敏, so the live asks for signing at 700.0 coins instead of
        // opening.
        assertTrue(dialog().contains("签约[李慧敏]需要花费700.0金币"));
        row(rv, "早盘实战直播").performClick();
        assertTrue(shows(next(more, InvestmentDetailActivity.class), "早盘低开，关注银行板块"));

        // User 1 may not watch live 3, so the page toasts and finishes itself.
        InvestmentDetailActivity locked = Robolectric.buildActivity(InvestmentDetailActivity.class,
                new Intent().putExtra("livingId", 3L)).setup().get();
        settle();
        assertEquals("没有权限看直播", toast());
        assertTrue(locked.isFinishing());
    }

    @Test
    public void aTabLeftBeforeItsListArrivesShowsTheListOnReturn() {
        loginTalvalio(1);
        // The text tab is tapped before any answer, so the video list arrives while the video tab
        // is not shown. Finding the row is the test's only check.
        AtyInvestmentMore video = tabsBeforeAnswers(AtyInvestmentMore.class, null, R.id.tvTuwen);
        click(video.findViewById(R.id.tvShipin));
        row((RecyclerView) video.findViewById(R.id.rv), "收评视频直播");
        // Here the order is reversed: text, then video, so the text list arrives while the video
        // tab is shown.
        AtyInvestmentMore text = tabsBeforeAnswers(AtyInvestmentMore.class, null, R.id.tvTuwen, R.id.tvShipin);
        click(text.findViewById(R.id.tvTuwen));
        row((RecyclerView) text.findViewById(R.id.rv), "早盘实战直播");
    }
}
