/*
 * Covers the community tab of the main page: the section grid, recommended posts and friends'
 * posts, the full post list with paging, and following a section. community() builds a fresh main
 * page and switches to this tab, so each test starts from the server data at that moment. The
 * logged-out test shows which parts need a login.
 */
package com.talvalio.fragment;

import android.widget.GridView;
import android.widget.ListView;

import com.talvalio.R;
import com.talvalio.activity.CommunityPostListActivity;
import com.talvalio.activity.CommunityTestBase;
import com.talvalio.activity.LoginActivity;
import com.talvalio.activity.MainActivity;
import com.talvalio.activity.SectionDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CommunityFragmentTest extends CommunityTestBase {

    private static MainActivity community() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_main_community).performClick();
        GridView sections = main.findViewById(R.id.community_gv);
        ListView recommended = main.findViewById(R.id.community_lv);
        // 推荐帖的标题也会出现在好友动态里：等版块和推荐帖各自的回答到了
        waitUntil(() -> sections.getAdapter().getCount() > 0 && recommended.getAdapter().getCount() > 0);
        return main;
    }

    @Test
    public void browseSectionsRecommendedAndFriendsPostsThenFollowASection() {
        loginTalvalio(1);
        MainActivity main = community();
        assertEquals(4, ((GridView) main.findViewById(R.id.community_gv)).getAdapter().getCount());
        assertEquals(3, ((ListView) main.findViewById(R.id.community_lv)).getAdapter().getCount());
        ListView friends = main.findViewById(R.id.friend_lv);
        // Friends' posts get a wait of their own; three are expected when logged in.
        waitUntil(() -> friends.getAdapter().getCount() == 3);
        // The returned row is not used; the lookup itself checks that the followed adviser's post
        // is in the list.
        row(friends, "分享我的定投收益"); // 关注的王立诚的帖子

        main.findViewById(R.id.community_post_more).performClick();
        CommunityPostListActivity all = next(main, CommunityPostListActivity.class);
        ListView lv = all.findViewById(R.id.lv);
        // After the first ten posts load, selecting the last row brings the list to its bottom so
        // the pull-up loads more; one more post makes 11.
        waitUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 10);
        lv.setSelection(9);
        settle();
        pullUp(all.findViewById(R.id.refreshLv));
        waitUntil(() -> lv.getAdapter().getCount() == 11);

        GridView sections = main.findViewById(R.id.community_gv);
        sections.performItemClick(sections.getChildAt(0), 0, 0);
        SectionDetailActivity section = next(main, SectionDetailActivity.class);
        waitUntil(() -> shows(section, "股市杂谈版规") && shows(section, "帖子数:3") && shows(section, "粉丝数:1")
                && shows(section, "可转债打新心得"));
        // Following raises the fan count from 1 to 2 and writes one follow row. Tapping again
        // unfollows, bringing the count back to 1 and leaving user 1 with no follow rows.
        section.findViewById(R.id.head_attention).performClick();
        waitUntil(() -> shows(section, "已关注") && shows(section, "粉丝数:2"));
        assertEquals(1, count("section_follows", "user_id", 1, "section_id", 1));
        section.findViewById(R.id.head_attention).performClick();
        waitUntil(() -> shows(section, "粉丝数:1"));
        assertEquals(0, count("section_follows", "user_id", 1));
    }

    @Test
    public void loggedOutNoFriendsPostsAndASectionAsksForLogin() {
        MainActivity main = community();
        // Logged out, the friends list is empty and a section tap starts the login page instead of
        // the section.
        assertEquals(0, ((ListView) main.findViewById(R.id.friend_lv)).getAdapter().getCount());
        GridView sections = main.findViewById(R.id.community_gv);
        sections.performItemClick(sections.getChildAt(0), 0, 0);
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
