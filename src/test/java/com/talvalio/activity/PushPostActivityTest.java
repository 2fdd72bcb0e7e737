/*
 * Tests publishing a post. The first test starts from a section screen, sets a title, text and two
 * picked images, then checks the stored post, the RESULT_OK handed back, and the section list
 * reloading with the new post first. The second test uses a bare PushPostActivity to walk the
 * validation order: title, then section, then at least ten characters. It then posts to a section
 * chosen from the popup list.
 */
package com.talvalio.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.talvalio.R;
import com.talvalio.entity.CommuityEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushPostActivityTest extends CommunityTestBase {

    @Test
    public void publishFromASectionWithTwoPickedImages() throws IOException {
        loginTalvalio(1);
        // The section passed in has id 2, and the stored post's section_id must match it.
        CommuityEntity entity = new CommuityEntity();
        entity.id = 2;
        entity.name = "理财交流";
        SectionDetailActivity section = Robolectric.buildActivity(SectionDetailActivity.class,
                new Intent().putExtra("CommunitySection", entity)).setup().get();
        waitUntil(() -> shows(section, "分享我的定投收益"));
        section.findViewById(R.id.section_pushpost).performClick();
        // Peeking leaves the intent queued so next() can still take it. The same request is handed
        // back to the section later with the result.
        Intent request = shadowOf(section).peekNextStartedActivity();
        PushPostActivity push = next(section, PushPostActivity.class);
        assertTrue(shows(push, "理财交流"));
        ((EditText) push.findViewById(R.id.pushpost_title_edt)).setText("我的第一帖");
        ((EditText) push.findViewById(R.id.pushpost_edt)).setText("晒图");
        GridView pictures = push.findViewById(R.id.pushpost_gv);
        // Tapping cell 0 starts picking, and pick answers with two images. The grid then counts 3
        // cells, one more than the images.
        pictures.performItemClick(pictures.getChildAt(0), 0, 0);
        pick(push, 2);
        assertEquals(3, pictures.getAdapter().getCount());
        push.findViewById(R.id.titlebar_btn_right_first).performClick();
        waitUntil(push::isFinishing);
        assertEquals("发贴成功", toast());
        assertEquals(Activity.RESULT_OK, shadowOf(push).getResultCode());
        JsonObject post = server.beauty.store.where("posts", "title", "我的第一帖").get(0);
        assertEquals(2, post.get("section_id").getAsInt());
        assertEquals(2, post.getAsJsonArray("imgs").size());
        // The second stored image URL must carry the upload path and the picked file's name.
        assertTrue(post.getAsJsonArray("imgs").get(1).getAsString().contains("/beautyFile/upload/2_picked"));

        // Returning RESULT_OK with the original request makes the section reload: 4 rows, the new
        // post first.
        shadowOf(section).receiveResult(request, Activity.RESULT_OK, null);
        ListView posts = section.findViewById(R.id.sectionDetail_lv);
        waitUntil(() -> posts.getChildCount() == 4 && texts(posts.getChildAt(0)).contains("我的第一帖"));
    }

    @Test
    public void refusedWithoutTitleSectionOrTenCharactersThenPostedToAPickedSection() {
        loginTalvalio(1);
        // The activity is built without a section extra, so the section check is reached.
        PushPostActivity push = Robolectric.buildActivity(PushPostActivity.class).setup().get();
        View send = push.findViewById(R.id.titlebar_btn_right_first);
        EditText content = push.findViewById(R.id.pushpost_edt);
        // Each send click shows exactly one validation toast, in this order: title, section,
        // length.
        send.performClick();
        assertEquals("标题不能为空", toast());
        ((EditText) push.findViewById(R.id.pushpost_title_edt)).setText("提问");
        send.performClick();
        assertEquals("请选择板块", toast());

        push.findViewById(R.id.pushpost_img).performClick();
        ListView picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.pushpost_lv);
        // The section list in the popup fills in asynchronously, so the test waits for its 4
        // entries. Position 2 is later stored as section_id 3.
        waitUntil(() -> picker.getAdapter() != null && picker.getAdapter().getCount() == 4);
        picker.performItemClick(null, 2, 0);
        assertTrue(shows(push, "保险问答"));
        content.setText("太短了");
        send.performClick();
        assertEquals("您输入的内容字数不足10个字", toast());
        settle();
        // The posts table still has 11 rows, so the refused short text stored nothing.
        assertEquals(11, server.beauty.store.table("posts").size());

        // Exactly ten characters is accepted, so the length limit includes ten.
        content.setText("请问重疾险怎么搭配好"); // 正好10个字
        send.performClick();
        waitUntil(push::isFinishing);
        assertEquals(1, count("posts", "title", "提问", "section_id", 3, "user_id", 1));
    }
}
