/*
 * Checks community post search. Typing a word filters posts as the user types, the search action
 * saves the word to a comma-separated history in shared preferences, tapping a result opens that
 * post's detail, and a word that matches nothing empties the list.
 */
package com.talvalio.activity;

import android.content.Context;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.talvalio.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CommunitySearchActivityTest extends CommunityTestBase {

    @Test
    public void searchByAWordKeepsHistoryAndFindsNothingForAnUnknownWord() {
        loginTalvalio(1);
        CommunitySearchActivity a = Robolectric.buildActivity(CommunitySearchActivity.class).setup().get();
        EditText search = a.findViewById(R.id.et_search);
        ListView results = a.findViewById(R.id.ptflv);
        search.setText("定投");
        // Results arrive asynchronously, so the test polls until the adapter exists and both
        // matching posts are laid out.
        waitUntil(() -> results.getAdapter() != null && results.getChildCount() == 2);
        row(results, "分享我的定投收益");
        row(results, "ETF定投第三年");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(a.getSharedPreferences("CommunitySearchActivity", Context.MODE_PRIVATE)
                .getString("searchHistoryConent", "").contains("定投,"));

        results.performItemClick(row(results, "ETF定投第三年"), 1, 0);
        // The started detail screen must carry the tapped post's id, 8.
        assertEquals(8, next(a, PostDetailActivity.class).getIntent().getLongExtra("post_id", 0));

        search.setText("黄金");
        // For a word with no match the adapter becomes empty and the earlier result disappears
        // from the screen.
        waitUntil(() -> results.getAdapter().getCount() == 0);
        assertTrue(!shows(a, "ETF定投第三年"));
    }
}
