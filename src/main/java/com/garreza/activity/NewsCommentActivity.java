/*
 * Shows the comments for one article, identified by the "articleId" intent extra, and lets the
 * user page through them, post new ones and delete them. Each server call follows one pattern: a
 * task item's update() builds form parameters and posts them through the shared HTTP helper, and a
 * string listener parses a JSON reply carrying "tip" and "res" fields. refreshTask replaces the
 * contents of commList and resets pageNo to 1, while loadMoreTask raises pageNo and appends. The
 * adapter is bound to commList, so changes to that list are followed by notifyDataSetChanged. The
 * first load starts when the loading dialog fires its onLoad callback, and posting a comment
 * always ends with a full reload.
 */
package com.garreza.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.activity.AbActivity;
import com.ab.fragment.AbDialogFragment;
import com.ab.fragment.AbLoadDialogFragment;
import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.task.AbTask;
import com.ab.task.AbTaskItem;
import com.ab.task.AbTaskListener;
import com.ab.util.AbDialogUtil;
import com.ab.util.AbJsonUtil;
import com.ab.util.AbSharedUtil;
import com.ab.util.AbToastUtil;
import com.ab.view.titlebar.AbTitleBar;
import com.garreza.adapter.CommentAdapter;
import com.garreza.model.Comment;
import com.garreza.widget.KeyboardListenEdittext;
import com.garreza.widget.SlideCutListView;
import com.talvalio.R;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as click handler for the comment box and submit label, and as remove listener for a
 * slide-to-delete list.
 */
public class NewsCommentActivity extends AbActivity implements View.OnClickListener,
        SlideCutListView.RemoveListener {
    private AbHttpUtil httpUtil;
    private PullToRefreshListView postNewsList;
    KeyboardListenEdittext et_comment;
    TextView txt_submit;

    /**
     * 加载进度条
     */
    private AbLoadDialogFragment mDialogFragment = null;

    /**
     * Page most recently appended: 1 after a full reload, raised before each load-more request and
     * lowered again when that request brings no items or fails.
     */
    int pageNo = 1;
    /**
     * Keeps loadMoreTask from starting a second request while one is running, since both pull-up
     * and reaching the last item call it; cleared in the listener's onFinish or when building the
     * request throws.
     */
    boolean loadingMore = false;
    private AbTitleBar mAbTitleBar = null;
    String articleId;
    /**
     * List the adapter was built on; it is only ever changed in place, never reassigned, so the
     * adapter keeps showing this same object.
     */
    List<Comment> commList;
    /**
     * Holds the page just parsed; it is emptied once its items have been copied into commList.
     */
    List<Comment> commentList;
    CommentAdapter commentAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAbContentView(R.layout.activity_newscomment);
        httpUtil = AbHttpUtil.getInstance(this);
        postNewsList = (PullToRefreshListView) findViewById(R.id.postNewsList);
        Intent intent = getIntent();
        // getExtras() is used without a null check, so the activity must be started with an extras
        // bundle that carries articleId.
        articleId = intent.getExtras().getString("articleId");

        mAbTitleBar = getTitleBar();
        mAbTitleBar.setTitleText("评论详情");
        mAbTitleBar.setLogo(R.drawable.button_selector_back);
        mAbTitleBar.setTitleBarBackgroundColor(Color.parseColor("#EE3A8C"));
        mAbTitleBar.setTitleTextMargin(10, 0, 0, 0);
        mAbTitleBar.setLogoOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        et_comment = (KeyboardListenEdittext) findViewById(R.id.et_comment);
        et_comment.setOnClickListener(this);
        txt_submit = (TextView) findViewById(R.id.txt_submit);
        txt_submit.setVisibility(View.GONE);
        txt_submit.setOnClickListener(this);

        commList = new ArrayList<Comment>();
        // The adapter starts on an empty list and is filled by the first refreshTask.
        postNewsList.getRefreshableView().setAdapter(commentAdapter = new CommentAdapter(this, commList));
        // The dialog's onLoad callback starts the first reload, and refreshTask's update() removes
        // this dialog before posting.
        mDialogFragment = AbDialogUtil.showLoadDialog(this, R.drawable.ic_load, "查询中,请等一小会");
        mDialogFragment.setAbDialogOnLoadListener(new AbDialogFragment.AbDialogOnLoadListener() {
            @Override
            public void onLoad() {
                refreshTask();
            }
        });
        postNewsList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Do work to refresh the list here.
                refreshTask();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Do work to load more items at the end of list here
                loadMoreTask();
            }
        });
        postNewsList.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

            @Override
            public void onLastItemVisible() {
                loadMoreTask();
            }
        });
        // BOTH enables pull-down and pull-up, so both callbacks registered above can fire.
        postNewsList.setMode(PullToRefreshBase.Mode.BOTH);

        postNewsList.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions include the pull-to-refresh header views, so subtracting their
                // count maps to commList; with one header, a long press at position 3 deletes
                // commList.get(2).
                delComment(commList.get(position - postNewsList.getRefreshableView().getHeaderViewsCount()).getId());
                // Returning false reports the long press as not consumed.
                return false;
            }
        });
    }

    /**
     * Asks the server to delete a comment on behalf of the user id kept in shared preferences; on
     * a "True" result the matching entry is removed from commList. The server's tip is shown as a
     * toast whatever the result.
     */
    public void delComment(final String commentid) {
        //创建异步任务
        final AbTask task = AbTask.newInstance();
        final AbTaskItem item = new AbTaskItem();
        item.setListener(new AbTaskListener() {

            @Override
            public void update() {

                AbRequestParams params = new AbRequestParams();
                params.put("action", "uncomment");
                params.put("commentid", commentid);
                params.put("userid", AbSharedUtil.getString(NewsCommentActivity.this,"userid"));
                params.put("articleid", articleId);
                String url = "http://api.example/ContentHandler.ashx";
                httpUtil.post(url, params, new AbStringHttpResponseListener() {

                    @Override
                    public void onSuccess(int statusCode, String content) {
                        try {
                            JSONObject res = new JSONObject(content);
                            String tip = (String) res.get("tip");
                            String res_str = (String) res.get("res");
                            AbToastUtil.showToast(NewsCommentActivity.this, tip);
                            // equalsIgnoreCase accepts "true", "True" or "TRUE" from the server.
                            if (res_str.equalsIgnoreCase("True")) {
                                for (int i = 0; i < commList.size(); i++) {
                                    if (commentid.equals(commList.get(i).getId())) {
                                        commList.remove(i);
                                        commentAdapter.notifyDataSetChanged();
                                        // Stopping after the first match means only one entry with
                                        // that id is removed, and the loop never runs on after its
                                        // indexes shift.
                                        break;
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onFinish() {
                        // Ends any refresh animation still running on the list.
                        postNewsList.onRefreshComplete();
                    }

                    @Override
                    public void onFailure(int statusCode, String content, Throwable error) {
                    }
                });
            }
        });
        task.execute(item);
    }


    /**
     * Appends the next page of comments; returns at once while an earlier load-more is still
     * running.
     */
    public void loadMoreTask() {
        if (loadingMore) {
            return;
        }
        loadingMore = true;

        final AbTask mAbTask = new AbTask();
        final AbTaskItem item = new AbTaskItem();
        item.setListener(new AbTaskListener() {

            @Override
            public void update() {
                try {
                    // pageNo is raised before the request, so right after a reload (pageNo 1) the
                    // first load-more asks for page 2.
                    pageNo++;
                    Thread.sleep(100);

                    final AbRequestParams postParams = new AbRequestParams();
                    postParams.put("action", "getcommentlist");
                    postParams.put("articleid", articleId);
                    postParams.put("pageindex", String.valueOf(pageNo));
                    String url = "http://api.example/ContentHandler.ashx";
                    httpUtil.post(url, postParams, new AbStringHttpResponseListener() {

                        @Override
                        public void onSuccess(int statusCode, String content) {
                            try {
                                JSONObject res = new JSONObject(content);
                                String tip = (String) res.get("tip");
                                String res_str = (String) res.get("res");
                                if (res_str.equalsIgnoreCase("True")) {
                                    Log.e("postdetail", res.getString("commentlist"));
                                    // Gson needs the TypeToken subclass to keep the generic
                                    // element type, so the items come back as Comment objects.
                                    commentList = (List<Comment>) AbJsonUtil.fromJson(res.getString("commentlist"),
                                            new TypeToken<ArrayList<Comment>>() {
                                            });
                                    if (commentList != null && commentList.size() > 0) {
                                        commList.addAll(commentList);
                                        commentAdapter.notifyDataSetChanged();
                                        // Clearing here leaves commList untouched because addAll
                                        // has already copied the element references into it.
                                        commentList.clear();
                                    } else {
                                        AbToastUtil.showToast(NewsCommentActivity.this, "已经到最后");
                                        // An empty page means the end was reached; stepping back
                                        // lets the next pull ask for the same page again. With
                                        // pageNo at 3 and no items returned, it drops to 2 and the
                                        // next pull requests 3 once more.
                                        pageNo--;
                                    }
                                } else {
                                    AbToastUtil.showToast(NewsCommentActivity.this, "获取数据失败");
                                    // A non-"True" reply also gives the page number back so it is
                                    // not skipped.
                                    pageNo--;
                                }
                                postNewsList.onRefreshComplete();
                            } catch (JSONException e) {
                                e.printStackTrace();
                                pageNo--;
                            }
                        }

                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onFinish() {
                            // Clearing the guard here lets the next pull-up or last-item event
                            // start a new page.
                            loadingMore = false;
                            postNewsList.onRefreshComplete();
                        }

                        @Override
                        public void onFailure(int statusCode, String content, Throwable error) {
                            // A failed request gives its page number back, the same as an empty
                            // page.
                            pageNo--;
                        }
                    });


                } catch (Exception e) {
                    // Covers a failure before or while posting; onFinish may then never run, so
                    // the guard is cleared here as well.
                    pageNo--;
                    loadingMore = false;
                }
            }
        });
        mAbTask.execute(item);
    }


    /**
     * Posts the typed text as a new comment for the stored user id and this article, then reloads
     * the whole list.
     */
    public void addComment(final String content) {
        //创建异步任务
        final AbTask task = AbTask.newInstance();
        final AbTaskItem item = new AbTaskItem();
        item.setListener(new AbTaskListener() {

            @Override
            public void update() {

                AbRequestParams params = new AbRequestParams();
                params.put("action", "comment");
                params.put("content", content);
                params.put("userid", AbSharedUtil.getString(NewsCommentActivity.this,"userid"));
                params.put("articleid", articleId);
                String url = "http://api.example/ContentHandler.ashx";
                httpUtil.post(url, params, new AbStringHttpResponseListener() {

                    @Override
                    public void onSuccess(int statusCode, String content) {
                        try {
                            JSONObject res = new JSONObject(content);
                            String tip = (String) res.get("tip");
                            String res_str = (String) res.get("res");
                            // Only the server's tip is shown; the list is not changed here.
                            AbToastUtil.showToast(NewsCommentActivity.this, tip);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onFinish() {
                        // onFinish follows success and failure alike, so the reload always runs
                        // and also sets pageNo back to 1.
                        refreshTask();
                    }

                    @Override
                    public void onFailure(int statusCode, String content, Throwable error) {
                        // A failed request gets a fixed message in place of a server tip.
                        AbToastUtil.showToast(NewsCommentActivity.this, "评论失败");
                    }
                });
            }
        });
        task.execute(item);
    }

    @Override
    public void onClick(View v) {
        // Tapping the input box reveals the submit label that onCreate hides.
        if (v.getId() == R.id.et_comment) {
            txt_submit.setVisibility(View.VISIBLE);
        } else if (v.getId() == R.id.txt_submit) {
            // The box's text is sent as it stands, with no check for empty input.
            addComment(et_comment.getText().toString());
        }
    }

    /**
     * Reloads the comment list from the server; the request carries no pageindex, unlike
     * loadMoreTask.
     */
    public void refreshTask() {
        //创建异步任务
        final AbTask mAbTask = AbTask.newInstance();
        final AbTaskItem item = new AbTaskItem();
        item.setListener(new AbTaskListener() {

            @Override
            public void update() {

                // Closes the loading dialog shown in onCreate before the request is sent.
                AbDialogUtil.removeDialog(NewsCommentActivity.this);

                final AbRequestParams postParams = new AbRequestParams();
                postParams.put("action", "getcommentlist");
                postParams.put("articleid", articleId);
                String url = "http://api.example/ContentHandler.ashx";
                httpUtil.post(url, postParams, new AbStringHttpResponseListener() {

                    @Override
                    public void onSuccess(int statusCode, String content) {
                        try {
                            JSONObject res = new JSONObject(content);
                            String tip = (String) res.get("tip");
                            String res_str = (String) res.get("res");
                            if (res_str.equalsIgnoreCase("True")) {
                                // commList is cleared only after a "True" reply, so a failed
                                // reload keeps the previous comments on screen.
                                commList.clear();
                                commentList = (List<Comment>) AbJsonUtil.fromJson(res.getString("commentlist"),
                                        new TypeToken<ArrayList<Comment>>() {
                                        });
                                if (commentList != null && commentList.size() > 0) {
                                    commList.addAll(commentList);
                                    commentAdapter.notifyDataSetChanged();
                                    commentList.clear();
                                }
                            } else {
                                AbToastUtil.showToast(NewsCommentActivity.this, "获取数据失败");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onFinish() {
                        // The reset sits in onFinish, so pageNo returns to 1 whether the reload
                        // succeeded or not, and the next load-more requests page 2.
                        pageNo = 1;
                        postNewsList.onRefreshComplete();
                    }

                    @Override
                    public void onFailure(int statusCode, String content, Throwable error) {
                    }
                });
            }
        });
        mAbTask.execute(item);
    }

    /**
     * Called by the slide-to-delete list with the swipe direction and row position; both
     * directions show a toast with the position and ask the server to delete that row's comment.
     */
    @Override
    public void removeItem(SlideCutListView.RemoveDirection direction, int position) {
        // The adapter is told to drop the row before the comment id is read from commList at the
        // same position.
        commentAdapter.removeItem(position);
        switch (direction) {
            case RIGHT:
                Toast.makeText(this, "向右删除  " + position, Toast.LENGTH_SHORT).show();
                delComment(commList.get(position).getId());
                break;
            case LEFT:
                Toast.makeText(this, "向左删除  " + position, Toast.LENGTH_SHORT).show();
                delComment(commList.get(position).getId());
                break;
        }
    }
}
