/*
 * Paged list of teacher viewpoints with pull-down refresh and pull-up loading. loadFirst resets
 * page to 1 and loadNext keeps the current page, and both request through viewPointListByNet. On
 * page 1 the success callback replaces the list and the adapter; on later pages it appends to the
 * existing list and advances page only when items arrived. page, viewpointList and
 * teacherViewpointAdapter are shared between callbacks, so loadNext depends on a first page having
 * loaded. onResume calls loadFirst, which also performs the first load, because onCreate fetches
 * nothing.
 */
package com.talvalio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.android.longzhiye.lib.activity.titlebar.TitleBarBaseActivity;
import com.android.longzhiye.lib.net.NetUtil;
import com.android.longzhiye.lib.pulltorefreshview.MyOnRefreshListener;
import com.android.longzhiye.lib.pulltorefreshview.MySwipeRefreshLayout;
import com.android.longzhiye.lib.util.Constant;
import com.android.longzhiye.lib.util.JSONUtil;
import com.android.longzhiye.lib.view.recyclerview.MyItemDecoration;
import com.android.longzhiye.lib.view.recyclerview.MyOnItemClickListener;
import com.talvalio.R;
import com.talvalio.adapter.TeacherViewpointAdapter;
import com.talvalio.entity.Viewpoint;
import com.talvalio.net.HttpResponseHandlerImpl;
import com.talvalio.util.ViewUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 老师观点
 */
public class TeacherActivity extends TitleBarBaseActivity {
    private final String TAG = TeacherActivity.class.getSimpleName();
    private MySwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView rvTeacher;
    /**
     * Page number to request next. Set to 1 by loadFirst and incremented only inside the success
     * callback.
     */
    private Integer page;
    /**
     * Backing list handed to the adapter. Later pages are added into this same instance, so
     * notifyDataSetChanged picks them up.
     */
    private List<Viewpoint> viewpointList;
    private TeacherViewpointAdapter teacherViewpointAdapter;
    /**
     * Request code for the detail screen; onActivityResult only passes its results to the
     * superclass.
     */
    public static final int REQUEST_CODE_HOME_VIEWPOINT = 0;

    @Override
    public int setContentContainer() {
        return R.layout.view_pulltorefreshview;
    }

    @Override
    public boolean initTitleBar() {
        setTitleText("老师观点");
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        // No request is made here; the first load comes from onResume.
        initListener();
    }

    private void initView() {
        swipeRefreshLayout = (MySwipeRefreshLayout) findViewById(R.id.srl);
        rvTeacher = (RecyclerView) findViewById(R.id.rv);
        rvTeacher.setLayoutManager(new LinearLayoutManager(this));
        rvTeacher.addItemDecoration(new MyItemDecoration(this, R.drawable.line_gray));
    }

    private void initListener() {
        // A header pull restarts from page 1; a footer pull asks for whatever page currently
        // holds.
        swipeRefreshLayout.setMyOnRefreshListener(new MyOnRefreshListener() {
            @Override
            public void onHeadRefresh() {
                loadFirst();
            }

            @Override
            public void onFootRefresh() {
                loadNext();
            }
        });
    }

    private void loadFirst() {
        /**项目列表*/
        page = 1;
        viewPointListByNet();
    }

    private void loadNext() {
        /**项目列表*/
        viewPointListByNet();
    }

    /**
     * 老师观点
     */
    private void viewPointListByNet() {
        /**显示Dialog*/
        showProgressDialog();
        JSONObject params
                = new JSONObject();
        try {
            params.put("page", page);
            params.put("page_size", Constant.PAGESIZE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetUtil.getInstance().sendPost(this, "http://www.server.example:8902/beauty/investAdviser/viewPointList", params, new HttpResponseHandlerImpl() {

            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                try {
                    /**解析json*/
                    if (response.getInt("code") == 0) {
                        List<Viewpoint> viewpointList2 = JSONUtil.jsonToBeanList(response.getJSONArray("data").toString(), Viewpoint.class);
                        // page still holds the value that was sent, because it changes only inside
                        // this callback; 1 means this response replaces everything.
                        if (page == 1) {
                            viewpointList = viewpointList2;
                            // A new adapter and click listener are created on every first-page
                            // load, so each refresh rebinds the RecyclerView.
                            teacherViewpointAdapter = new TeacherViewpointAdapter(TeacherActivity.this, viewpointList);
                            rvTeacher.setAdapter(teacherViewpointAdapter);
                            /**点击监听*/
                            teacherViewpointAdapter.setMyOnItemClickListener(new MyOnItemClickListener() {
                                @Override
                                public void onItemClick(View view, int position) {
                                    Intent intent = new Intent(TeacherActivity.this, TeacherViewpointDetailActivity.class);
                                    Bundle bundle = new Bundle();
                                    // viewpointList is read when the item is tapped, so positions
                                    // in appended pages resolve too; the same position is also
                                    // passed as requestNamePosition.
                                    bundle.putLong("viewpointId", viewpointList.get(position).getId());
                                    bundle.putInt("requestNamePosition", position);
                                    intent.putExtras(bundle);
                                    startActivityForResult(intent, REQUEST_CODE_HOME_VIEWPOINT);
                                }
                            });
                            // Page 1 always advances page to 2, even when it returned no items.
                            page++;
                            swipeRefreshLayout.setRefreshing(false);
                        } else {
                            // An empty later page leaves page unchanged, so the next pull-up asks
                            // for the same page again. Example: after pages 1 and 2 load, page is
                            // 3; an empty page 3 shows the toast and page stays 3.
                            if (viewpointList2 == null || viewpointList2.size() == 0) {
                                ViewUtil.showToast(R.string.no_data);
                            } else {
                                viewpointList.addAll(viewpointList2);
                                teacherViewpointAdapter.notifyDataSetChanged();
                                page++;
                            }
                            // Only the footer indicator is stopped here; the header indicator
                            // belongs to the page-1 branch.
                            swipeRefreshLayout.setLoadMore(false);
                        }
                    } else {
                        // A non-zero code stops both indicators, since the request may have come
                        // from either gesture.
                        swipeRefreshLayout.setRefreshing(false);
                        swipeRefreshLayout.setLoadMore(false);
                    }
                    dissmissProgress();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFaile(String error) {
                super.onFaile(error);
                // Failure stops both indicators for the same reason.
                swipeRefreshLayout.setRefreshing(false);
                swipeRefreshLayout.setLoadMore(false);
                dissmissProgress();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first display and on every return to this screen, reloading from page 1 and
        // replacing the list.
        loadFirst();
    }
}
