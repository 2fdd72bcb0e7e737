package com.talvalio.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.GridView;

import com.google.gson.JsonParser;
import com.talvalio.R;
import com.talvalio.fragment.FmPhoto;
import com.talvalio.photoview.YCompatPhotoViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import standin.AppTestBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 全屏看图：点第几张就从第几张看起。 */
@RunWith(RobolectricTestRunner.class)
public class AtyPhotoTest extends AppTestBase {

    /** Opens AtyPhoto with the intent a tap started and checks it shows the tapped one of the urls. */
    private static void showsAt(Intent tapped, int index, String... urls) {
        // The tap must pass the full-size imgs, in order, not the small_imgs.
        assertEquals(Arrays.asList(urls), tapped.getStringArrayListExtra("urls"));
        AtyPhoto photo = Robolectric.buildActivity(AtyPhoto.class, tapped).setup().get();
        YCompatPhotoViewPager pager = photo.findViewById(R.id.photoPager);
        // There is one pager page per url.
        assertEquals(urls.length, pager.getAdapter().getCount());
        // The pager starts at the tapped index rather than at 0.
        assertEquals(index, pager.getCurrentItem());
        // FragmentPagerAdapter tags each page fragment as android:switcher:<pager id>:<position>.
        // So this checks that the page at the tapped index exists and is an FmPhoto.
        assertTrue(photo.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.photoPager + ":" + index) instanceof FmPhoto);
    }

    @Test
    public void aPostsPhotosOpenAtTheTappedOne() {
        loginTalvalio(1);
        String img = "http://f.example:8902/beautyFile/post/p";
        server.beauty.store.insert("posts", new JsonParser().parse("{\"section_id\": 1, \"user_id\": 2, \"title\": \"三张图\", \"content\": \"看图\","
                + " \"imgs\": [\"" + img + "1.png\", \"" + img + "2.png\", \"" + img + "3.png\"], \"small_imgs\": [\"" + img + "1s.png\", \""
                + img + "2s.png\", \"" + img + "3s.png\"], \"highlight\": 0, \"recommended\": 0, \"view_num\": 0, \"create_time\": \"2017-06-13 08:00:00\"}").getAsJsonObject());
        // The store assigns the id on insert, so the post is looked up again by its title.
        long id = server.beauty.store.where("posts", "title", "三张图").get(0).get("id").getAsLong();
        PostDetailActivity post = Robolectric.buildActivity(PostDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PostDetailActivity.class).putExtra("post_id", id)).setup().get();
        GridView grid = post.findViewById(R.id.post_gv);
        // The adapter is set only once the post's answer has arrived.
        waitUntil(() -> grid.getAdapter() != null);
        // getView(1, null, grid) builds a new view for position 1, and its click must carry index
        // 1 to AtyPhoto.
        grid.getAdapter().getView(1, null, grid).performClick();
        showsAt(shadowOf(post).getNextStartedActivity(), 1, img + "1.png", img + "2.png", img + "3.png");
    }

    @Test
    public void chatPhotosOpenAtTheTappedOne() {
        loginTalvalio(1);
        // Only second is inserted. The test expects first to be the conversation's other image
        // message, so the urls list is [first, second].
        String first = "http://www.server.example:8902/beautyFile/chat/4.jpg", second = "http://www.server.example:8902/beautyFile/chat/7.jpg";
        server.beauty.store.insert("messages", new JsonParser().parse("{\"sender_id\": 14, \"receiver_id\": 1, \"type\": 3, \"content\": \"\","
                + " \"file_url\": \"" + second + "\", \"voice_length\": 0, \"read\": 0, \"create_time\": \"2017-06-11 10:02:00\"}").getAsJsonObject());
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class).putExtra(ChatActivity.REQUEST_NAME_ID, 14L)
                .putExtra(ChatActivity.REQUEST_NAME_TYPE, ChatActivity.TYPE_SESSION.intValue()).putExtra(ChatActivity.REQUEST_NAME_TITLE, "顾问");
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, open).setup().get();
        RecyclerView list = chat.findViewById(R.id.rv);
        // Three messages are expected once the insert is included.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        // Position 1 is scrolled into view so that findViewByPosition returns its view.
        list.scrollToPosition(1);
        waitUntil(() -> list.getLayoutManager().findViewByPosition(1) != null);
        list.getLayoutManager().findViewByPosition(1).findViewById(R.id.iv_img).performClick();
        // The message at list position 1 holds first, so the photo index is 0. The index counts
        // images, not messages.
        showsAt(shadowOf(chat).getNextStartedActivity(), 0, first, second);
    }
}
