/*
 * Exercises the news side through a local server. The first test covers the news tab's carousel
 * and paged list, opening a carousel article and a list article. The second covers favouriting an
 * article and its comment screen, where comments are posted, refused and deleted. Each step checks
 * both the screen and the rows the server's store holds afterwards.
 */
package com.garreza.activity;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.talvalio.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StartRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Read the news: the news tab's carousel and list, load more, an article, its favourite and its comments. */
@RunWith(RobolectricTestRunner.class)
public class NewsListActivityTest extends BarTestBase {

    @Test
    public void newsTabListsLoadsMoreAndOpensArticles() {
        // The list is started as tab 1 of a set-up MainActivity, as the app reaches it.
        NewsListActivity news = start(NewsListActivity.class, StartRunner.tab(Robolectric.buildActivity(MainActivity.class).setup().get(), 1));
        ListView list = news.findViewById(R.id.mListView);
        await(() -> list.getCount() == 10);
        awaitShows(news, "三月基金发行回暖");
        ViewPager carousel = (ViewPager) ((ViewGroup) news.findViewById(R.id.mAbSlidingPlayView)).getChildAt(0);
        assertEquals(3, carousel.getAdapter().getCount());

        // A false pull appends page two (10 to 12). A true pull reloads page one only (back to
        // 10). Paging then continues from page one.
        scrollAndPull(list, news.findViewById(R.id.mPullRefreshView), false);
        await(() -> list.getCount() == 12);
        scrollAndPull(list, news.findViewById(R.id.mPullRefreshView), true);
        await(() -> list.getCount() == 10);
        scrollAndPull(list, news.findViewById(R.id.mPullRefreshView), false);
        await(() -> list.getCount() == 12);

        carousel.setCurrentItem(1);
        View page = view(carousel, "两会聚焦居民收入增长");
        while (page.getParent() != carousel) page = (View) page.getParent();
        page.performClick();
        Intent top = nextIntent(news, NewsDetailActivity.class);
        assertEquals("2", top.getStringExtra("articleId"));
        // A carousel item without a link opens the article by id, with an empty linkurl.
        assertEquals("", top.getStringExtra("linkurl"));

        clickRow(list, "春季消费数据亮眼");
        NewsDetailActivity detail = next(news, NewsDetailActivity.class);
        awaitShows(detail, "财经快讯");
        assertTrue(shows(detail, "春季消费数据亮眼"));
        // Opening the article raises its click counter in the store, which should then read 181.
        assertEquals(181, server.garreza.store.find("news", 12).get("click").getAsInt());
    }

    @Test
    public void articleFavouriteAndComments() {
        loginGarreza(1);
        NewsDetailActivity detail = start(NewsDetailActivity.class, "articleId", "1");
        awaitShows(detail, "央行宣布降准0.5个百分点");
        detail.findViewById(R.id.btn_fav).performClick();
        awaitToast("收藏成功");
        // The favourite is stored with type news, so it is not mixed up with lesson favourites of
        // the same id.
        assertEquals(1, count("favorites", "userid", 1, "articleid", 1, "type", "news"));
        detail.findViewById(R.id.btn_fav).performClick();
        awaitToast("取消收藏成功");
        assertEquals(0, count("favorites", "articleid", 1, "type", "news"));

        view(detail, "评 论").performClick();
        NewsCommentActivity comments = next(detail, NewsCommentActivity.class);
        ListView list = ((PullToRefreshListView) comments.findViewById(R.id.postNewsList)).getRefreshableView();
        awaitShows(comments, "房贷会便宜点吗");
        assertTrue(shows(comments, "价值投资者"));
        comments.findViewById(R.id.et_comment).performClick();
        View send = comments.findViewById(R.id.txt_submit);
        ((EditText) comments.findViewById(R.id.et_comment)).setText("  ");
        send.performClick();
        awaitToast("评论内容不能为空");
        assertEquals(2, count("comments", "articleid", 1));
        ((EditText) comments.findViewById(R.id.et_comment)).setText("降准利好银行股");
        send.performClick();
        awaitToast("评论成功");
        assertEquals(1, count("comments", "articleid", 1, "userid", 1, "content", "降准利好银行股"));
        // The new comment shows at once, and a refresh must not duplicate it.
        await(() -> list.getCount() == 3);
        pull(comments.findViewById(R.id.postNewsList), true);
        await(() -> list.getCount() == 3);

        // The flagged row click asks to delete. Another user's comment is refused, and only the
        // user's own is removed.
        clickRow(list, "利好股市", true);
        awaitToast("只能删除自己的评论");
        clickRow(list, "降准利好银行股", true);
        awaitToast("删除成功");
        assertEquals(0, count("comments", "content", "降准利好银行股"));
        // The row leaves the list at once, before any refresh, and a refresh keeps the count at
        // two.
        assertEquals(2, list.getCount());
        pull(comments.findViewById(R.id.postNewsList), true);
        await(() -> list.getCount() == 2);
    }
}
