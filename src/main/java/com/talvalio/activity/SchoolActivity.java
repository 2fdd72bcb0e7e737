/*
 * Lists the courses of one category, passed in the launching intent, in a paged grid with
 * pull-to-refresh and load-more. A tapped course goes to its detail screen, the login screen or an
 * order confirmation. Setup runs in onResume rather than onCreate, so each return to the screen
 * rebuilds the views and listeners and reloads page 1. getCourseList shares the page counter and
 * the lists/adapter pair with both refresh callbacks: page 1 replaces the list and adapter, and
 * later pages append to them. Results from the order screen mark courses as studiable in place and
 * redraw the grid.
 */
package com.talvalio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.android.longzhiye.lib.activity.titlebar.TitleBarBaseActivity;
import com.android.longzhiye.lib.net.NetUtil;
import com.android.longzhiye.lib.pulltorefreshview.MyOnRefreshListener;
import com.android.longzhiye.lib.pulltorefreshview.MySwipeRefreshLayout;
import com.android.longzhiye.lib.util.JSONUtil;
import com.android.longzhiye.lib.util.ValidateUtil;
import com.android.longzhiye.lib.view.MyGridView;
import com.android.longzhiye.lib.view.dialog.CustomDialog;
import com.android.longzhiye.lib.view.imageview.MyImageView;
import com.talvalio.R;
import com.talvalio.adapter.SchoolSectionAdapter;
import com.talvalio.entity.CommuityEntity;
import com.talvalio.entity.SchoolSectionEntity;
import com.talvalio.net.HttpResponseHandlerImpl;
import com.talvalio.sharedpreferences.UserSP;
import com.talvalio.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SchoolActivity extends TitleBarBaseActivity {
    private MySwipeRefreshLayout refreshLv;
    private MyImageView scholl_img;
    private MyGridView school_mygv;
    /**
     * Backing list for the grid; it is replaced as a whole when page 1 loads, and the adapter is
     * recreated at that moment to point at the new list.
     */
    private List<SchoolSectionEntity> lists = new ArrayList<>();
    private SchoolSectionAdapter adapter;
    /**
     * Next page to request, starting at 1. After page 1 loads it becomes 2, and later pages raise
     * it only when they return items, so an empty or failed load-more asks for the same page
     * again.
     */
    private int page = 1;
    /**
     * Number of items requested per page, sent as page_size.
     */
    private int page_size = 12;
    /**
     * Read from the intent extra courseCategory; it supplies the title, the header image and the
     * id appended to the list request path.
     */
    private CommuityEntity courseCategory;

    @Override
    public int setContentContainer() {
        return R.layout.activity_school;
    }

    @Override
    public boolean initTitleBar() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views and listeners are set up in onResume, so nothing else happens here.
        super.onCreate(savedInstanceState);
    }

    /**
     * Resetting to 1 makes the response handler replace the list instead of appending to it.
     */
    private void loadfrist() {
        page = 1;
        getCourseList();
    }

    /**
     * Requests whatever page currently holds, which the handler has already moved past the last
     * page loaded.
     */
    private void loadnext() {
        getCourseList();
    }

    private void initView() {
        // The category must be present in the intent, since its name, img and id are all used
        // without checks.
        courseCategory = (CommuityEntity) getIntent().getSerializableExtra("courseCategory");
        setTitleText(courseCategory.name);
        refreshLv = (MySwipeRefreshLayout) findViewById(R.id.refreshLv);
        scholl_img = (MyImageView) findViewById(R.id.scholl_img);
        NetUtil.getInstance().loadImage(courseCategory.img, scholl_img);
        school_mygv = (MyGridView) findViewById(R.id.school_mygv);
        // Because initView runs from onResume, each resume reloads the first page.
        loadfrist();
    }

    private void initListener() {
        // Head refresh restarts from page 1, and foot refresh fetches the next page.
        refreshLv.setMyOnRefreshListener(new MyOnRefreshListener() {
            @Override
            public void onHeadRefresh() {
                loadfrist();
            }

            @Override
            public void onFootRefresh() {
                loadnext();
            }
        });
        school_mygv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    final int position, long id) {
                final CustomDialog customDialog = new CustomDialog(SchoolActivity.this);
                // An is_end of 0 only shows a notice dialog; other values go on to the type
                // switch.
                if (lists.get(position).is_end == 0) {
                    customDialog.setTitle("通知");
                    customDialog.setContextText("亲，宝宝正在努力施工中，敬请期待哦");
                    customDialog.setLeftButton(R.string.konw, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            customDialog.dismiss();
                        }
                    });
                    customDialog.show();
                } else {
                    // Types 1 to 3 need only a login, types 4 and 5 depend on can_study, and any
                    // other type does nothing.
                    switch (lists.get(position).type) {
                        case 1:
                        case 2:
                        case 3:
                            // An empty stored token sends the user to login instead of the detail
                            // screen.
                            if (ValidateUtil.strIsNull(UserSP.getInstance().getToken(SchoolActivity.this))) {
                                startActivity(new Intent(SchoolActivity.this, LoginActivity.class));
                            } else {
                                Intent intent = new Intent(SchoolActivity.this, InfoDetailActivity.class);
                                intent.putExtra("courseId", lists.get(position).id);
                                intent.putExtra("courseImg", lists.get(position).cover_img);
                                startActivity(intent);
                            }
                            break;
                        case 4: //充值会员才可以看
                            // can_study 1 opens the detail directly, without the token check used
                            // for types 1 to 3 and 5.
                            if (lists.get(position).can_study == 1) {
                                Intent intent = new Intent(SchoolActivity.this, InfoDetailActivity.class);
                                intent.putExtra("courseId", lists.get(position).id);
                                intent.putExtra("courseImg", lists.get(position).cover_img);
                                startActivity(intent);
                            } else {
                                customDialog.setTitle("通知");
                                customDialog.setContextText("此课程为VIP专享课程,充值会员即可免费观看,请问是否继续?");
                                customDialog.setLeftButton(R.string.think, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        customDialog.dismiss();
                                    }
                                });
                                // Launches order confirmation with request code 1, and a
                                // successful result marks every loaded course studiable.
                                customDialog.setRightButton(R.string.recharge, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        customDialog.dismiss();
                                        Intent intent = new Intent(SchoolActivity.this, ConfirmOrderActivity.class);
                                        Bundle bundle = new Bundle();
                                        bundle.putInt("category", 4);
                                        bundle.putLong("product_id", lists.get(position).id);
                                        bundle.putDouble("money", lists.get(position).coin);
                                        bundle.putString("name", "充值VIP会员");
                                        // A null end_date is shown as the long-term term text;
                                        // otherwise the date string is passed through.
                                        if (lists.get(position).end_date == null) {
                                            bundle.putString("term", "长期有效");
                                        } else {
                                            bundle.putString("term", lists.get(position).end_date);
                                        }
                                        bundle.putString("remark", "充值后不可取消");
                                        // The tapped index goes along with the order so that a
                                        // result can identify the same row.
                                        bundle.putInt("requestNamePosition", position);
                                        intent.putExtras(bundle);
                                        startActivityForResult(intent, 1);
                                    }
                                });
                                customDialog.show();
                            }
                            break;

                        case 5:
                            // Even with can_study 1 a login token is still required; without
                            // can_study the user is offered a coin payment.
                            if (lists.get(position).can_study == 1) {
                                if (ValidateUtil.strIsNull(UserSP.getInstance().getToken(SchoolActivity.this))) {
                                    startActivity(new Intent(SchoolActivity.this, LoginActivity.class));
                                } else {
                                    Intent intent = new Intent(SchoolActivity.this, InfoDetailActivity.class);
                                    intent.putExtra("courseId", lists.get(position).id);
                                    intent.putExtra("courseImg", lists.get(position).cover_img);
                                    startActivity(intent);
                                }

                            } else {
                                customDialog.setTitle("通知");
                                // The coin value is put into the message as a double, so a price
                                // of 30 reads as 30.0.
                                customDialog.setContextText("观看该课程需要支付" + lists.get(position).coin + "金币,请问是否继续?");
                                customDialog.setLeftButton(R.string.think, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        customDialog.dismiss();
                                    }
                                });
                                customDialog.setRightButton(R.string.lock, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        customDialog.dismiss();
                                        Intent intent = new Intent(SchoolActivity.this, ConfirmOrderActivity.class);
                                        Bundle bundle = new Bundle();
                                        bundle.putInt("category", 4);
                                        bundle.putLong("product_id", lists.get(position).id);
                                        bundle.putDouble("money", lists.get(position).coin);
                                        bundle.putString("name", "支付课程");
                                        bundle.putString("remark", "支付后不可取消");
                                        if (lists.get(position).end_date == null) {
                                            bundle.putString("term", "长期有效");
                                        } else {
                                            bundle.putString("term", lists.get(position).end_date);
                                        }
                                        bundle.putInt("requestNamePosition", position);
                                        // Only this path adds the pay extra, set to 5; the VIP
                                        // path leaves it out.
                                        bundle.putInt("pay", 5);
                                        intent.putExtras(bundle);
                                        // Request code 2 unlocks only the row whose index comes
                                        // back in the result.
                                        startActivityForResult(intent, 2);
                                    }
                                });
                                customDialog.show();
                            }
                            break;
                    }
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK change nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    // Unlocks every loaded course after a VIP purchase; for example, three loaded
                    // courses with can_study 0 all become 1 and the grid redraws.
                    for (int i = 0; i < lists.size(); i++) {
                        lists.get(i).can_study = 1;
                    }
                    adapter.notifyDataSetChanged();
                    break;

                case 2:
                    // Reads the index the order screen returns under requestNamePosition. Android
                    // calls onActivityResult before onResume, and onResume then reloads page 1 and
                    // replaces lists with server data.
                    int position = data.getExtras().getInt("requestNamePosition");
                    lists.get(position).can_study = 1;
                    adapter.notifyDataSetChanged();
                    break;
            }
        }
    }

    private void getCourseList() {
        showProgressDialog();
        JSONObject params = new JSONObject();
        try {
            params.put("page", page);
            params.put("page_size", page_size);
            params.put("token", UserSP.getInstance().getToken(this));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The category id is appended to the request path, so each category is fetched from its
        // own endpoint.
        NetUtil.getInstance().sendPost(SchoolActivity.this, "http://www.app-host.example:8902/beauty/info/courseList/" + courseCategory.id, params, new HttpResponseHandlerImpl() {

            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                // The dialog is dismissed before the reply is checked, so it closes on every
                // successful callback.
                dissmissProgress();
                if (response.optInt("code") == 0) {
                    List<SchoolSectionEntity> data = JSONUtil.jsonToBeanList(response.optJSONArray("data").toString(), SchoolSectionEntity.class);
                    // For example, after a head refresh page is 1, so the list and adapter are
                    // replaced and page becomes 2; the next foot refresh appends page 2 and moves
                    // page to 3.
                    if (page == 1) {
                        lists = data;
                        adapter = new SchoolSectionAdapter(SchoolActivity.this, lists);
                        school_mygv.setAdapter(adapter);
                        // 结束刷新
                        refreshLv.setRefreshing(false);
                        page++;
                    } else {
                        // An empty later page shows a no-data toast and leaves page unchanged.
                        if (data == null || data.size() == 0) {
                            ViewUtil.showToast(R.string.no_data);
                        } else {
                            lists.addAll(data);
                            adapter.notifyDataSetChanged();
                            page++;
                        }
                        // 取消正在上拉加载更多
                        refreshLv.setLoadMore(false);
                    }
                } else {
                    // A non-zero code stops both indicators without touching the list or the page.
                    refreshLv.setRefreshing(false);
                    refreshLv.setLoadMore(false);
                }
            }

            @Override
            public void onFaile(String error) {
                super.onFaile(error);
                dissmissProgress();
                refreshLv.setRefreshing(false);
                refreshLv.setLoadMore(false);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including returns from the detail, login and order screens, so the
        // header image, listeners and first page are all set up again each time.
        initView();
        initListener();
    }
}
