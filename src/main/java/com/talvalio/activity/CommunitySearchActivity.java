/*
 * Searches community posts as the user types. Each non-empty edit resets paging to page 1 and
 * posts a keyword search, and the response fills a list whose rows open a post detail screen.
 * Pressing the keyboard's search action or Enter saves the typed text to a comma-joined history
 * string in private preferences, which initData splits into an array on start. The text watcher
 * and the response callback share page, keyword and lists, so a response is applied only when page
 * and keyword still match their values at request time.
 */
package com.talvalio.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.longzhiye.lib.activity.titlebar.TitleBarBaseActivity;
import com.android.longzhiye.lib.net.NetUtil;
import com.android.longzhiye.lib.pulltorefreshview.MyOnRefreshListener;
import com.android.longzhiye.lib.pulltorefreshview.MySwipeRefreshLayout;
import com.android.longzhiye.lib.util.JSONUtil;
import com.android.longzhiye.lib.util.MyLog;
import com.android.longzhiye.lib.util.ValidateUtil;
import com.android.longzhiye.lib.view.MyListView;
import com.talvalio.R;
import com.talvalio.adapter.CommuityListAdapter;
import com.talvalio.entity.CommuityListEntity;
import com.talvalio.net.HttpResponseHandlerImpl;
import com.talvalio.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CommunitySearchActivity extends TitleBarBaseActivity implements View.OnClickListener {

    /**
     * Besides logging, TAG is the SharedPreferences file name used for the search history, so
     * renaming the class changes where history is read and written.
     */
    private final String TAG = CommunitySearchActivity.class.getSimpleName();
    /**
     * Key of the comma-separated history string; saveSearchHistory and initData must use the same
     * key.
     */
    private final String SEARCH_HISTORY_CONTENT = "searchHistoryConent";

    private EditText etSearch;
    private LinearLayout llSearchContent;
    private MyListView ptflv;
    private String[] history_arr;
    private MySwipeRefreshLayout rv_teacher;
    private CommuityListAdapter commuityListAdapter;
    /**
     * Rows shown in the list: replaced by a first-page response, appended to by later pages, and
     * read by the item click listener to find the post id.
     */
    private List<CommuityListEntity> lists = new ArrayList<>();
    /**
     * Next page to request; reset to 1 on each text change and advanced only after a response is
     * applied, e.g. page 1 loads and page becomes 2.
     */
    private int page = 1;
    private int page_size = 10;
    /**
     * Trimmed text of the last non-empty edit; getSearch sends it only when ValidateUtil.strIsNull
     * reports it as not empty.
     */
    private String keyword = "3333";


    @Override
    public int setContentContainer() {
        return R.layout.activity_communitysearch;
    }

    @Override
    public boolean initTitleBar() {
        setTitleText("搜索");
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must be found before initListener attaches listeners to them, or those calls would
        // hit null fields.
        initView();
        initListener();
        initData();
    }

    private void initView() {
        etSearch = (EditText) findViewById(R.id.et_search);
        llSearchContent = (LinearLayout) findViewById(R.id.ll_search_content);
        ptflv = (MyListView) findViewById(R.id.ptflv);
        rv_teacher = (MySwipeRefreshLayout) findViewById(R.id.rv_teacher);
    }

    private void initListener() {
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 0) {
                    // Clearing the box only hides the results area; no request is sent and the
                    // list keeps its old rows.
                    llSearchContent.setVisibility(View.GONE);
                } else {
                    keyword = etSearch.getText().toString().trim();
                    // Resetting the page makes the response replace the list rather than append to
                    // it.
                    page = 1;
                    getSearch();
                    llSearchContent.setVisibility(View.VISIBLE);

                }
            }
        });

        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Soft-keyboard actions can arrive with a null event, so the key code is read only
                // after the null check; returning true consumes the action, which only saves
                // history because results already come from the text watcher.
                if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                        event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    MyLog.d(TAG, "回车搜索事件监听");
                    saveSearchHistory(v.getText().toString());
                    return true;
                }

                return false;
            }
        });

        rv_teacher.setMyOnRefreshListener(new MyOnRefreshListener() {
            @Override
            public void onHeadRefresh() {
                rv_teacher.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                    }
                }, 2000);
            }

            @Override
            public void onFootRefresh() {
                // Clears the load-more state two seconds after the footer is pulled.
                rv_teacher.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        rv_teacher.setLoadMore(false);
                    }
                }, 2000);
            }
        });

    }

    private void initData() {
        SharedPreferences sp = getSharedPreferences(TAG, MODE_PRIVATE);
        String history = sp.getString(SEARCH_HISTORY_CONTENT, "");
        // String.split drops trailing empty strings, so a stored "cat,dog," becomes ["cat",
        // "dog"].
        history_arr = history.split(",");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }


    /**
     * Appends text plus a trailing comma to the stored history unless it is already there.
     * Prefixing the stored string with a comma lets the first entry match too: with "cat,dog,"
     * saved, "dog" finds ",dog," and nothing is written, while "do" does not match and the value
     * becomes "cat,dog,do,". commit writes synchronously.
     */
    public void saveSearchHistory(String text){
        SharedPreferences mysp = getSharedPreferences(TAG, MODE_PRIVATE);
        String old_text = mysp.getString(SEARCH_HISTORY_CONTENT, "");

        StringBuilder builder = new StringBuilder(old_text);
        builder.append(text + ",");

        // 不重复保存
        if (!("," + old_text).contains("," + text + ",")) {
            SharedPreferences.Editor myeditor = mysp.edit();
            myeditor.putString(SEARCH_HISTORY_CONTENT, builder.toString());
            myeditor.commit();
        }

    }

    /**
     * Clears every key in this activity's preferences file, not only the history key; history_arr
     * is not re-read afterwards.
     */
    public void cleanHistory(){
        SharedPreferences sp = getSharedPreferences(TAG, MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        editor.commit();
    }

    public void getSearch() {
        JSONObject params = new JSONObject();
        // Snapshots taken so the callback can tell whether a newer search began: if the user types
        // "ab" then "abc", a late response for "ab" fails the keyword check and is ignored.
        final int requestPage = page;
        final String requestKeyword = keyword;
        try {
            params.put("page", page);
            params.put("page_size", page_size);
            if(!ValidateUtil.strIsNull(keyword) ){
                params.put("keyword", keyword);
            }

        } catch (JSONException e) {
            // A JSONException is only printed and the request is still sent with whatever was put.
            e.printStackTrace();
        }
        NetUtil.getInstance().sendPost(this, "http://www.api-server.example:8902/beauty/bbs/search", params, new HttpResponseHandlerImpl() {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);

                int code =  response.optInt("code");
                // A non-zero code or a stale response changes nothing, including the refresh and
                // load-more indicators.
                if(code == 0 && requestPage == page && requestKeyword.equals(keyword)){
                    List<CommuityListEntity> data = (List<CommuityListEntity>) JSONUtil
                            .jsonToBeanList(
                                    response.optJSONArray("data")
                                            .toString(),
                                    CommuityListEntity.class);
                    // A first-page response builds a new adapter and click listener each time; the
                    // listener reads the lists field, so it also sees rows added later.
                    if (page == 1) {
                        lists = data;
                        commuityListAdapter =
                                new CommuityListAdapter(
                                        CommunitySearchActivity.this,
                                        lists,0);
                        ptflv.setAdapter(commuityListAdapter);

                        ptflv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                Intent intent = new Intent(CommunitySearchActivity.this, PostDetailActivity.class);
                                intent.putExtra("post_id",lists.get(position).id);
                                startActivity(intent);
                            }
                        });

                        // The page advances even when the first page comes back empty.
                        ++page;
                        rv_teacher.setRefreshing(false);
                    } else {
                        // An empty later page shows a toast and leaves page unchanged, so the next
                        // load asks for the same page again.
                        if (data == null || data.size() == 0) {
                            ViewUtil.showToast(R.string.no_data);
                        } else {
                            lists.addAll(data);
                            commuityListAdapter.notifyDataSetChanged();
                            ++page;
                        }
                        // The load-more indicator is reset whether or not rows were added.
                        rv_teacher.setLoadMore(false);
                    }



                }
            }

            @Override
            public void onFaile(String error) {
                super.onFaile(error);
            }
        });

    }
}
