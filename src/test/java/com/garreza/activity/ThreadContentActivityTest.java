/*
 * Reads threads through a local server: bar list, thread page, its replies, pictures and paging
 * popup. It then likes and favourites a thread, shares it and opens the author's page. The helper
 * post reads replies from the adapter, and loaded returns the HTML last given to a WebView by
 * loadDataWithBaseURL. The second test shows that a thread without replies has no pages and that a
 * logged-out user cannot like it. Checks go against both the views and the server's stored rows.
 */
package com.garreza.activity;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.garreza.model.ThreadPost;
import com.talvalio.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Read a thread: body, pictures, replies page by page, like, favourite, share, the author's page. */
@RunWith(RobolectricTestRunner.class)
public class ThreadContentActivityTest extends BarTestBase {

    private static ThreadPost post(ListView posts, int i) {
        return (ThreadPost) posts.getAdapter().getItem(i);
    }

    private static String loaded(ThreadContentActivity t, int webView) {
        // The body and the picture list are WebViews, so their content is read from the HTML last
        // loaded into them.
        return shadowOf((WebView) t.findViewById(webView)).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void readLikeFavouriteAndShareThread() {
        loginGarreza(1);
        HomeBar bar = start(HomeBar.class, "barId", "1");
        awaitShows(bar, "本周市场回顾");
        view(bar, "本周市场回顾").performClick();
        ThreadContentActivity t = next(bar, ThreadContentActivity.class);
        ListView posts = t.findViewById(R.id.postContentList);
        // Page one shows ten replies, while the header count covers all twelve.
        await(() -> posts.getAdapter().getCount() == 10);
        awaitShows(t, "评论:12");
        // A line break in the stored body is sent to the WebView as <br>.
        assertTrue(loaded(t, R.id.txt_body).contains("控制好仓位<br>耐心等待机会"));
        assertTrue(loaded(t, R.id.imgList).contains("http://img.app.example/thread/3b.jpg"));
        assertTrue(server.garreza.store.find("threads", 3).get("HitTimes").getAsInt() > 300);
        assertEquals("仓位已经降到三成", post(posts, 0).getBody());
        assertEquals("仓位控制得好", post(posts, 0).getPostBacks().get(0).getBody());

        // Tapping a reply's picture grid opens the viewer on its two pictures, starting at the
        // first.
        posts.getAdapter().getView(0, null, posts).findViewById(R.id.mGridView).performClick();
        MimePhotoDetailActivity photo = next(t, MimePhotoDetailActivity.class);
        assertEquals(2, ((ViewPager) photo.findViewById(R.id.gz_pager)).getAdapter().getCount());
        assertTrue(shows(photo, "1/2"));

        // 分页：跳到第2页
        t.findViewById(R.id.ll_tab_fenye).performClick();
        // The page picker is a popup, so it is found as the application's latest popup window.
        ListView pages = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.lvGroup);
        assertEquals(2, pages.getAdapter().getCount());
        pages.performItemClick(null, 1, 1);
        // Choosing page two swaps the list for that page's single reply instead of appending it.
        await(() -> posts.getAdapter().getCount() == 1 && "说得对".equals(post(posts, 0).getBody()));

        t.findViewById(R.id.ll_tab_great).performClick();
        awaitToast("点赞成功");
        // The like count on screen goes from nothing to 1. A second tap removes the stored like
        // again.
        assertEquals("1", ((TextView) t.findViewById(R.id.txt_fav)).getText().toString());
        assertEquals(1, count("greats", "userid", 1, "type", "thread", "targetid", 3));
        t.findViewById(R.id.ll_tab_great).performClick();
        awaitToast("已取消点赞");
        assertEquals(0, count("greats", "targetid", 3));

        t.findViewById(R.id.btn_isfollow).performClick();
        awaitToast("收藏成功");
        assertEquals(1, count("threadfavorites", "userid", 1, "threadid", 3));
        HomeFav fav = start(HomeFav.class);
        ((RadioGroup) fav.findViewById(R.id.radioGroup_jieyue)).getChildAt(2).performClick();
        awaitShows(fav, "本周市场回顾");

        t.findViewById(R.id.ll_tab_share).performClick();
        // Share starts a chooser. The SEND intent with the thread's title as text is wrapped
        // inside it.
        Intent send = shadowOf(t).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("本周市场回顾"));

        // 作者是认证理财师：打开其理财师页
        t.findViewById(R.id.img_avatar).performClick();
        // Tapping the avatar of an adviser author opens the adviser page for uid 6 and not a plain
        // user page.
        assertEquals("6", nextIntent(t, CheckerDetailActivity.class).getStringExtra("uid"));
    }

    @Test
    public void loggedOutCannotLikeAndThreadWithoutRepliesHasNoPages() {
        ThreadContentActivity t = start(ThreadContentActivity.class, "threadId", "2", "sectionId", "1");
        // Thread 2 has no replies, so the paging button only shows a toast.
        awaitShows(t, "评论:0");
        t.findViewById(R.id.ll_tab_fenye).performClick();
        assertEquals("帖子还没有评论", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        t.findViewById(R.id.ll_tab_great).performClick();
        assertEquals("请先登录", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        t.findViewById(R.id.btn_isfollow).performClick();
        // Waits for any pending request before checking that neither a like nor a favourite was
        // stored for thread 2.
        settle();
        assertEquals(0, count("greats", "targetid", 2) + count("threadfavorites", "threadid", 2));
    }
}
