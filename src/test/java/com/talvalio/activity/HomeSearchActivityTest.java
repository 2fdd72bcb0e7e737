/*
 * Drives the home search screen end to end against the test server's store. `seed` adds eleven
 * rows of each result kind whose searchable field holds WORD plus a number. `search` opens the
 * screen from the home tab and types a word, and `more` and `open` walk a section's "more" screen
 * and then one of its results. The first test checks the preview sizes, the history kept in shared
 * preferences, and the hidden sections for an empty or unmatched word. The second test walks every
 * "more" screen, and the third follows a teacher and a user, then checks refusals from an outdated
 * screen and after logout. `main` is set by `search` and reused later to reopen the search screen,
 * so each test calls `search` first.
 */
package com.talvalio.activity;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.talvalio.R;
import com.talvalio.sharedpreferences.UserSP;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** 全局搜索：一个词找到老师、用户、话题、资讯、课程和商品；“更多”带着同一个词翻页并打开结果；在结果里关注老师和用户。 */
@RunWith(RobolectricTestRunner.class)
public class HomeSearchActivityTest extends AdviserTestBase {

    private static final String WORD = "龙头";
    /**
     * Home activity from the last `search` call; the first test clicks its search button again to
     * check that the history list offers the word.
     */
    private MainActivity main;

    /** Eleven rows of each kind like the first (users: like a teacher's) named WORD1..WORD11, the last the newest. */
    private static void seed() {
        // Each pair is a table name and the field that receives the searchable word.
        String[][] kinds = {{"users", "nickname"}, {"teachers", "tag"}, {"posts", "title"}, {"articles", "title"},
                {"courses", "name"}, {"products", "name"}};
        for (int i = 1; i <= 11; i++) {
            for (String[] k : kinds) {
                // Copying an existing row keeps every other field the result screens read;
                // `deepCopy` makes the inserted row independent of the template row.
                JsonObject row = server.beauty.store.table(k[0]).get(k[0].equals("users") ? 3 : 0).deepCopy();
                row.addProperty(k[1], WORD + i);
                // `create_time` rises with i, so WORD + 11 is the newest row and WORD + 1 the
                // oldest, which the newest-first assertions rely on.
                row.addProperty("create_time", String.format("2018-01-%02d 10:00:00", i));
                server.beauty.store.insert(k[0], row);
            }
        }
    }

    /** Home, then its search button, then the word typed. */
    private HomeSearchActivity search(String word) {
        main = home(1);
        main.findViewById(R.id.btn_search).performClick();
        HomeSearchActivity s = next(main, HomeSearchActivity.class);
        ((EditText) s.findViewById(R.id.et_search)).setText(word);
        // Lets the search started by the text change finish before the caller reads the section
        // lists.
        settle();
        return s;
    }

    private static long id(String table, String field, String value) {
        // Takes the first match; the seeded names differ by their number, so for them the first
        // match is the only one.
        return server.beauty.store.where(table, field, value).get(0).get("id").getAsLong();
    }

    private static int size(View list) {
        // A RecyclerView is counted through its adapter and a GridView or other AdapterView
        // through `getCount`, so one helper covers every section.
        return list instanceof RecyclerView ? ((RecyclerView) list).getAdapter().getItemCount() : ((AdapterView<?>) list).getCount();
    }

    /** Follows a section's "more": its screen got the word, shows a page of 10 newest first and pulls up the rest. */
    private static <T extends Activity> T more(HomeSearchActivity s, int link, Class<T> type) {
        s.findViewById(link).performClick();
        T a = next(s, type);
        assertEquals(WORD, a.getIntent().getStringExtra("searchName"));
        // The course screen lays results out in a grid, and every other screen uses a
        // RecyclerView.
        ViewGroup list = a.findViewById(type == SearchCourseActivity.class ? R.id.gv : R.id.rv);
        // With 11 matching rows, the first page holds 10, headed by WORD + 11 as the newest.
        assertEquals(10, size(list));
        assertTrue(texts(list.getChildAt(0)).contains(WORD + 11));
        pullUp(a.findViewById(R.id.srl));
        settle();
        // After the pull-up, 11 means the one row left off the first page was loaded.
        assertEquals(11, size(list));
        return a;
    }

    /** Scrolls a result list to its end, clicks the word's first (oldest) row and opens what it starts, which shows it. */
    private static void open(Activity from, Class<? extends Activity> type) {
        RecyclerView list = from.findViewById(R.id.rv);
        // Position 10 is the eleventh and oldest row (WORD + 1); scrolling there binds it, so
        // `row` can find it by its text.
        list.scrollToPosition(10);
        settle();
        row(list, WORD + 1).performClick();
        assertTrue(shows(next(from, type), WORD + 1));
    }

    @Test
    public void aWordFindsEachKindAndIsKeptInTheHistoryAnEmptyOrUnknownWordShowsNothing() {
        seed();
        HomeSearchActivity s = search(WORD);
        int[] lists = {R.id.rv_teacher, R.id.rv_user, R.id.rv_topic, R.id.rv_infomation, R.id.gv_course, R.id.rv_store};
        // Preview sizes in the same order as `lists`: teachers and users 5, topics and news 2,
        // courses and products 3, each below the 11 seeded rows.
        int[] few = {5, 5, 2, 2, 3, 3};
        for (int i = 0; i < lists.length; i++) {
            View list = s.findViewById(lists[i]);
            assertEquals(few[i], size(list));
            List<String> shown = texts(list);
            // The newest row is shown and the oldest is not, so each preview is the head of a
            // newest-first list; `shown` is the failure message so the texts are printed when the
            // assertion fails.
            assertTrue(shown.toString(), shown.contains(WORD + 11) && !shown.contains(WORD + 1));
        }
        assertTrue(shows(s, "查看更多老师"));

        EditText word = s.findViewById(R.id.et_search);
        // The keyboard's search action is what stores the word; each history entry is followed by
        // a comma, hence `WORD + ","`.
        word.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(s.getSharedPreferences("HomeSearchActivity", Context.MODE_PRIVATE)
                .getString("searchHistoryConent", "").contains(WORD + ","));
        // Reopens search from the same home screen; picking the history row must refill the box
        // and run the search again.
        main.findViewById(R.id.btn_search).performClick();
        HomeSearchActivity again = next(main, HomeSearchActivity.class);
        RecyclerView history = again.findViewById(R.id.rv_search_history);
        click(row(history, WORD));
        assertEquals(WORD, ((TextView) again.findViewById(R.id.et_search)).getText().toString());
        assertTrue(shows(again, WORD + 11));

        // Goes back to the first search screen `s`, which is still alive; an empty box hides the
        // whole result block.
        word.setText("");
        settle();
        assertEquals(View.GONE, s.findViewById(R.id.ll_search_content).getVisibility());
        // Neither word has a shown result, so every section must stay hidden.
        for (String nothing : new String[]{"没有这个词", "停用"}) {
            word.setText(nothing);
            settle();
            for (int part : new int[]{R.id.ll_teacher, R.id.ll_user, R.id.ll_topic, R.id.ll_infomation, R.id.ll_course, R.id.ll_store}) {
                assertEquals(View.GONE, s.findViewById(part).getVisibility());
            }
        }
    }

    @Test
    public void eachMoreOpensItsScreenWithTheWordPagesFurtherAndOpensAResult() {
        seed();
        HomeSearchActivity s = search(WORD);
        open(more(s, R.id.tv_teacher_more, SearchTeacherActivity.class), TeacherDetailActivity.class);
        open(more(s, R.id.tv_user_more, SearchUserActivity.class), FriendDynamicActivity.class);
        open(more(s, R.id.tv_topic_more, SearchTopicActivity.class), PostDetailActivity.class);
        open(more(s, R.id.tv_infomation_more, SearchInformationActivity.class), SchoolDetailActivity.class);
        open(more(s, R.id.tv_store_more, SearchStoreActivity.class), MallDetailActivity.class);
        // Courses are not opened through `open`: instead, the first cell of the course grid on the
        // search screen (the newest course, WORD + 11) is clicked, and the started screen must
        // receive that course's id.
        more(s, R.id.tv_course_more, SearchCourseActivity.class);
        GridView courses = s.findViewById(R.id.gv_course);
        courses.performItemClick(courses.getChildAt(0), 0, 0);
        InfoDetailActivity course = next(s, InfoDetailActivity.class);
        assertEquals(id("courses", "name", WORD + 11), course.getIntent().getLongExtra("courseId", 0));
    }

    @Test
    public void followATeacherAndAUserFromTheResultsAsTheirPagesShowIt() {
        seed();
        HomeSearchActivity s = search(WORD);
        // Ids are looked up by nickname so that follow rows can be counted by `follow_id`.
        long teacher = id("users", "nickname", WORD + 11), user = id("users", "nickname", WORD + 10);
        SearchTeacherActivity teachers = more(s, R.id.tv_teacher_more, SearchTeacherActivity.class);
        click(row((RecyclerView) teachers.findViewById(R.id.rv), WORD + 11).findViewById(R.id.tv_attention));
        assertEquals("关注成功", toast());
        assertEquals(1, count("follows", "user_id", 1, "follow_id", teacher));
        assertEquals("已关注", ((TextView) teacher(teacher).findViewById(R.id.tv_attention)).getText().toString());

        SearchUserActivity users = more(s, R.id.tv_user_more, SearchUserActivity.class);
        // This second users screen is built before the follow below, so its row still offers
        // "follow"; clicking it later sends a repeat follow, which the server refuses with the
        // parameter error.
        SearchUserActivity stale = more(s, R.id.tv_user_more, SearchUserActivity.class);
        RecyclerView list = users.findViewById(R.id.rv);
        click(row(list, WORD + 10).findViewById(R.id.tv_attention));
        assertEquals("关注成功", toast());
        assertTrue(texts(row(list, WORD + 10)).contains("已关注"));
        assertEquals(1, count("follows", "user_id", 1, "follow_id", user));
        row(list, WORD + 10).performClick();
        FriendDynamicActivity page = next(users, FriendDynamicActivity.class);
        page.findViewById(R.id.user_addOrAttent).performClick();
        assertEquals("1", ((TextView) page.findViewById(R.id.userFansNum)).getText().toString());
        assertEquals("取消关注", ((TextView) page.findViewById(R.id.friend_top_tv)).getText().toString());

        click(row((RecyclerView) stale.findViewById(R.id.rv), WORD + 10).findViewById(R.id.tv_attention));
        assertEquals("参数异常", toast());
        // Logging the token out on the server makes the next follow fail with a re-login toast;
        // both the follow count and the row's followed label stay as they were.
        server.beauty.logout(UserSP.getInstance().getToken(users));
        click(row(list, WORD + 10).findViewById(R.id.tv_attention));
        assertEquals("请重新登录", toast());
        assertEquals(1, count("follows", "user_id", 1, "follow_id", user));
        assertTrue(texts(row(list, WORD + 10)).contains("已关注"));
    }
}
