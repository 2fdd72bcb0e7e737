/*
 * Runs a keyword search screen: each change to the search box sends the text to a search endpoint,
 * and the reply fills six result sections (teachers, users, topics, news items, courses, store
 * products). Each section is rebuilt by its own init method after the reply is parsed into the
 * shared homeSearch field. Every click handler reads that field when the click happens, so
 * positions always index the latest reply. Past keywords are kept in a private SharedPreferences
 * file as one comma-joined string. The "more" links pass the last searched keyword to a
 * per-category search screen. Paid courses go through an order screen whose result updates the
 * course grid.
 */
package com.talvalio.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.longzhiye.lib.activity.titlebar.TitleBarBaseActivity;
import com.android.longzhiye.lib.net.NetUtil;
import com.android.longzhiye.lib.util.JSONUtil;
import com.android.longzhiye.lib.util.MyLog;
import com.android.longzhiye.lib.util.ValidateUtil;
import com.android.longzhiye.lib.view.dialog.CustomDialog;
import com.android.longzhiye.lib.view.recyclerview.FullyGridLayoutManager;
import com.android.longzhiye.lib.view.recyclerview.FullyLinearLayoutManager;
import com.android.longzhiye.lib.view.recyclerview.MyOnItemClickListener;
import com.talvalio.R;
import com.talvalio.adapter.SchoolSectionAdapter;
import com.talvalio.adapter.SearchHistoryAdapter;
import com.talvalio.adapter.SearchInformationAdapter;
import com.talvalio.adapter.SearchStoreAdapter;
import com.talvalio.adapter.SearchTeacherAdapter;
import com.talvalio.adapter.SearchTopicAdapter;
import com.talvalio.entity.HomeSearch;
import com.talvalio.net.HttpResponseHandlerImpl;
import com.talvalio.sharedpreferences.UserSP;
import com.talvalio.util.ViewUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述：搜索
 */

public class HomeSearchActivity extends TitleBarBaseActivity implements View.OnClickListener {
    /**
     * Doubles as the SharedPreferences file name for the search history, so the history is private
     * to this screen's class name.
     */
    private final String TAG = HomeSearchActivity.class.getSimpleName();
    private EditText etSearch;
    private ImageView ivClear;
//搜索历史
    private final String SEARCH_HISTORY_CONTENT = "searchHistoryConent";

    /**
     * Container of the saved-keyword list; the list's adapter and the click handler both index
     * historyArr.
     */
    private LinearLayout llSearchHistory;
    private RecyclerView rvSearchHistory;
    private SearchHistoryAdapter searchHistoryAdapter;
    //搜索内容
    private LinearLayout llSearchContent;
    //老师
    private LinearLayout llTeacher;
    /**
     * Grid of matched teachers; initView gives it five columns, which matches the five-item
     * threshold that shows tvTeacherMore.
     */
    private RecyclerView rvTeacher;
    private TextView tvTeacherMore;
    //用户
    private LinearLayout llUser;
    /**
     * Users reuse the teacher adapter and the same five-column grid, but a tap opens a user
     * activity screen instead of a teacher detail screen.
     */
    private RecyclerView rvUser;
    private TextView tvUserMore;
    //话题
    private LinearLayout llTopic;
    /**
     * Topic and news lists are single-column; their "more" links appear once two or more items
     * come back.
     */
    private RecyclerView rvTopic;
    private TextView tvTopicMore;
    //资讯
    private LinearLayout llInformation;
    private RecyclerView rvInformation;
    private TextView tvInformationMore;
    //课程
    private LinearLayout llCourse;
    /**
     * Courses use a GridView with an AdapterView click listener rather than a RecyclerView, so its
     * click handling and refresh differ from the other sections.
     */
    private GridView gvCourse;
    private TextView tvCourseMore;
    //商品
    private LinearLayout llStore;
    /**
     * Store products sit in a three-column grid; three or more results show tvStoreMore.
     */
    private RecyclerView rvStore;
    private TextView tvStoreMore;


    /**
     * Entries read back from the stored comma-joined string; replaced on load and on clear, and
     * shared by reference with searchHistoryAdapter.
     */
    private String historyArr[];
    /**
     * Text of the most recent request, set in loadSearchDataByNet and forwarded by every "more"
     * link; it stays null until the first keystroke triggers a search.
     */
    private String keyword;
    /**
     * Parsed reply of the latest successful search; it is null until the first reply with code 0,
     * and each later one replaces it whole.
     */
    private HomeSearch homeSearch;
    //课程
    SchoolSectionAdapter schoolSectionAdapter;

    /**
     * Layout resource this screen hands to the title-bar base activity.
     */
    @Override
    public int setContentContainer() {
        return R.layout.activity_home_search;
    }

    @Override
    public boolean initTitleBar() {
        setTitleText("搜索");
        return true;
    }

    /**
     * The three steps must run in this order: initListener and initData use view fields that
     * initView fills in.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initListener();
        initData();
    }


    private void initView() {
        etSearch = (EditText) findViewById(R.id.et_search);
        ivClear = (ImageView) findViewById(R.id.iv_clear);
        llSearchHistory = (LinearLayout) findViewById(R.id.ll_search_history);
        rvSearchHistory = (RecyclerView) findViewById(R.id.rv_search_history);

        llSearchContent = (LinearLayout) findViewById(R.id.ll_search_content);
        llTeacher = (LinearLayout) findViewById(R.id.ll_teacher);
        rvTeacher = (RecyclerView) findViewById(R.id.rv_teacher);
        tvTeacherMore = (TextView) findViewById(R.id.tv_teacher_more);
        llUser = (LinearLayout) findViewById(R.id.ll_user);
        rvUser = (RecyclerView) findViewById(R.id.rv_user);
        tvUserMore = (TextView) findViewById(R.id.tv_user_more);
        llTopic = (LinearLayout) findViewById(R.id.ll_topic);
        rvTopic = (RecyclerView) findViewById(R.id.rv_topic);
        tvTopicMore = (TextView) findViewById(R.id.tv_topic_more);
        llInformation = (LinearLayout) findViewById(R.id.ll_infomation);
        rvInformation = (RecyclerView) findViewById(R.id.rv_infomation);
        tvInformationMore = (TextView) findViewById(R.id.tv_infomation_more);
        llCourse = (LinearLayout) findViewById(R.id.ll_course);
        gvCourse = (GridView) findViewById(R.id.gv_course);
        tvCourseMore = (TextView) findViewById(R.id.tv_course_more);
        llStore = (LinearLayout) findViewById(R.id.ll_store);
        rvStore = (RecyclerView) findViewById(R.id.rv_store);
        tvStoreMore = (TextView) findViewById(R.id.tv_store_more);

        //布局管理
        rvSearchHistory.setLayoutManager(new LinearLayoutManager(this));

        // Teacher and user grids use five columns, store uses three; these counts match the
        // thresholds that reveal each section's "more" link.
        rvTeacher.setLayoutManager(new FullyGridLayoutManager(this, 5));
        rvUser.setLayoutManager(new FullyGridLayoutManager(this, 5));
        rvTopic.setLayoutManager(new LinearLayoutManager(this));
        rvInformation.setLayoutManager(new LinearLayoutManager(this));
        rvStore.setLayoutManager(new FullyGridLayoutManager(this, 3));
    }

    /**
     * All six "more" links and the clear icon share this activity's onClick, which tells them
     * apart by view id.
     */
    private void initListener() {
        tvTeacherMore.setOnClickListener(this);
        tvUserMore.setOnClickListener(this);
        tvTopicMore.setOnClickListener(this);
        tvInformationMore.setOnClickListener(this);
        tvCourseMore.setOnClickListener(this);
        tvStoreMore.setOnClickListener(this);

        ivClear.setOnClickListener(this);
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Runs after every edit, so each keystroke (or a setText from a history tap) starts a
            // new request. Clearing the box only hides the results; no request is made for empty
            // text.
            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 0) {
                    llSearchContent.setVisibility(View.GONE);
                } else {
                    llSearchContent.setVisibility(View.VISIBLE);
                    loadSearchDataByNet();
                }
            }
        });
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            // Accepts either the keyboard's search action or a hardware Enter key; event is null
            // for soft-keyboard actions, hence the null check. Returning true consumes the action.
            // It only records history, because the request already ran from the text watcher.
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                //判断是搜索单击事件
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    MyLog.d(TAG, "回车搜索事件监听");
                    saveSearchHistory(v.getText().toString());
                    return true;
                }
                return false;
            }
        });
    }


    /**
     * Loads saved keywords once at creation. Java's split drops trailing empty strings, so a
     * stored "yoga,pilates," yields ["yoga", "pilates"]. An empty store yields a single empty
     * string, not an empty array.
     */
    private void initData() {
        //加载历史
        SharedPreferences mysp = getSharedPreferences(TAG, MODE_PRIVATE);
        String old_text = mysp.getString(SEARCH_HISTORY_CONTENT, "");
        historyArr = old_text.split(",");
        // Replaces the LinearLayoutManager set in initView; this later manager is the one the list
        // keeps.
        rvSearchHistory.setLayoutManager(new FullyLinearLayoutManager(this));
        searchHistoryAdapter = new SearchHistoryAdapter(this, historyArr);
        rvSearchHistory.setAdapter(searchHistoryAdapter);
        searchHistoryAdapter.setMyOnItemClickListener(new MyOnItemClickListener() {
            // Putting a history entry into the box fires the text watcher, which shows the results
            // and runs the search for that entry.
            @Override
            public void onItemClick(View parent, int position) {
                etSearch.setText(historyArr[position]);
            }

        });
    }


    @Override
    public void onClick(View v) {
        // Each "more" case starts a category search screen with the current keyword under the
        // extra "searchName"; only the target activity class differs.
        switch (v.getId()) {
            case R.id.iv_clear:
                // editor.clear() in cleanHistory empties every key in this screen's preference
                // file, not only the history entry.
                cleanHistory();
                // Gives the adapter the same one-empty-string array that initData gets from an
                // empty store, so the list refreshes to its empty state in the same shape as at
                // startup.
                historyArr = "".split(",");
                searchHistoryAdapter.setSearchHistory(historyArr);
                searchHistoryAdapter.notifyDataSetChanged();
                ViewUtil.showToast("清空成功");
                break;
            case R.id.tv_teacher_more:
                Intent intent1 = new Intent(this, SearchTeacherActivity.class);
                Bundle bundle1 = new Bundle();
                bundle1.putString("searchName", keyword);
                intent1.putExtras(bundle1);
                startActivity(intent1);
                break;
            case R.id.tv_user_more:
                Intent intent2 = new Intent(this, SearchUserActivity.class);
                Bundle bundle2 = new Bundle();
                bundle2.putString("searchName", keyword);
                intent2.putExtras(bundle2);
                startActivity(intent2);
                break;
            case R.id.tv_topic_more:
                Intent intent3 = new Intent(this, SearchTopicActivity.class);
                Bundle bundle3 = new Bundle();
                bundle3.putString("searchName", keyword);
                intent3.putExtras(bundle3);
                startActivity(intent3);
                break;
            case R.id.tv_infomation_more:
                Intent intent4 = new Intent(this, SearchInformationActivity.class);
                Bundle bundle4 = new Bundle();
                bundle4.putString("searchName", keyword);
                intent4.putExtras(bundle4);
                startActivity(intent4);
                break;
            case R.id.tv_course_more:
                Intent intent5 = new Intent(this, SearchCourseActivity.class);
                Bundle bundle5 = new Bundle();
                bundle5.putString("searchName", keyword);
                intent5.putExtras(bundle5);
                startActivity(intent5);
                break;
            case R.id.tv_store_more:
                Intent intent6 = new Intent(this, SearchStoreActivity.class);
                Bundle bundle6 = new Bundle();
                bundle6.putString("searchName", keyword);
                intent6.putExtras(bundle6);
                startActivity(intent6);
                break;

        }
    }

    /**
     * 搜索历史保存
     *
     * @param text
     */
    public void saveSearchHistory(String text) {
        SharedPreferences mysp = getSharedPreferences(TAG, MODE_PRIVATE);
        String old_text = mysp.getString(SEARCH_HISTORY_CONTENT, "");
        StringBuilder builder = new StringBuilder(old_text);
        //追加搜索历史
        builder.append(text + ",");
        //判断搜索内容是否已存在
        if (!old_text.contains(text + ",")) {
            SharedPreferences.Editor myeditor = mysp.edit();
            myeditor.putString(SEARCH_HISTORY_CONTENT, builder.toString());
            myeditor.commit();
        }

    }

    // 清空搜索历史
    public void cleanHistory() {
        SharedPreferences sp = getSharedPreferences(TAG,
                MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        editor.commit();
    }


    /**
     * 加载搜索数据
     */
    private void loadSearchDataByNet() {
        JSONObject params = new JSONObject();
        try {
            params.put("keyword", etSearch.getText().toString());
            keyword = etSearch.getText().toString();
            params.put("token", UserSP.getInstance().getToken(this));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetUtil.getInstance().sendPost(this, "http://www.api-host.example:8902/beauty/home/search", params, new HttpResponseHandlerImpl() {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                try {
                    // Only code 0 replaces homeSearch and rebuilds the sections; any other code
                    // leaves the previous results showing.
                    if (response.getInt("code") == 0) {
                        homeSearch = JSONUtil.jsonToBean(response.getJSONObject("data").toString(), HomeSearch.class);
                        // Each section method checks its own list for null or empty and hides its
                        // section, so one missing category does not affect the others.
                        initTeacher();
                        initUser();
                        initTopic();
                        initInfomation();
                        initCourse();
                        initStore();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFaile(String error) {
                super.onFaile(error);
                // On failure only the progress indicator is dismissed; results from the previous
                // successful search stay visible.
                dissmissProgress();
            }
        });
    }

    /**
     * 老师
     */
    private void initTeacher() {
        if (homeSearch.getTeacher() == null || homeSearch.getTeacher().size() == 0) {
            llTeacher.setVisibility(View.GONE);
        } else {
            if (homeSearch.getTeacher().size() >= 5) {
                tvTeacherMore.setVisibility(View.VISIBLE);
            } else {
                tvTeacherMore.setVisibility(View.GONE);
            }
            llTeacher.setVisibility(View.VISIBLE);
            SearchTeacherAdapter searchTeacherAdapter = new SearchTeacherAdapter(this, homeSearch.getTeacher());
            rvTeacher.setAdapter(searchTeacherAdapter);
            searchTeacherAdapter.setMyOnItemClickListener(new MyOnItemClickListener() {
                @Override
                public void onItemClick(View parent, int position) {
                    Intent intent = new Intent(HomeSearchActivity.this, TeacherDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putLong("id", homeSearch.getTeacher().get(position).getId());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }

            });
        }
    }

    /**
     * 用户
     */
    private void initUser() {
        if (homeSearch.getUser() == null || homeSearch.getUser().size() == 0) {
            llUser.setVisibility(View.GONE);
        } else {
            if (homeSearch.getUser().size() >= 5) {
                tvUserMore.setVisibility(View.VISIBLE);
            } else {
                tvUserMore.setVisibility(View.GONE);
            }
            llUser.setVisibility(View.VISIBLE);
            SearchTeacherAdapter searchTeacherAdapter = new SearchTeacherAdapter(this, homeSearch.getUser());
            rvUser.setAdapter(searchTeacherAdapter);
            searchTeacherAdapter.setMyOnItemClickListener(new MyOnItemClickListener() {
                @Override
                public void onItemClick(View parent, int position) {
                    Intent intent = new Intent(HomeSearchActivity.this, FriendDynamicActivity.class);
                    intent.putExtra("userId", homeSearch.getUser().get(position).getId());
                    intent.putExtra("userName", homeSearch.getUser().get(position).getName());
                    startActivity(intent);
                }

            });
        }
    }

    /**
     * 话题
     */
    private void initTopic() {
        if (homeSearch.getTopic() == null || homeSearch.getTopic().size() == 0) {
            llTopic.setVisibility(View.GONE);
        } else {
            if (homeSearch.getTopic().size() >= 2) {
                tvTopicMore.setVisibility(View.VISIBLE);
            } else {
                tvTopicMore.setVisibility(View.GONE);
            }
            llTopic.setVisibility(View.VISIBLE);
            SearchTopicAdapter searchTopicAdapter = new SearchTopicAdapter(homeSearch.getTopic());
            rvTopic.setAdapter(searchTopicAdapter);
            searchTopicAdapter.setMyOnItemClickListener(new MyOnItemClickListener() {
                @Override
                public void onItemClick(View parent, int position) {
                    Intent intent = new Intent(HomeSearchActivity.this, PostDetailActivity.class);
                    intent.putExtra("post_id", homeSearch.getTopic().get(position).getId());
                    startActivity(intent);
                }

            });
        }
    }

    /**
     * 资讯
     */
    private void initInfomation() {
        if (homeSearch.getInfomation() == null || homeSearch.getInfomation().size() == 0) {
            llInformation.setVisibility(View.GONE);
        } else {
            if (homeSearch.getInfomation().size() >= 2) {
                tvInformationMore.setVisibility(View.VISIBLE);
            } else {
                tvInformationMore.setVisibility(View.GONE);
            }
            llInformation.setVisibility(View.VISIBLE);
            SearchInformationAdapter searchInformationAdapter = new SearchInformationAdapter(homeSearch.getInfomation());
            rvInformation.setAdapter(searchInformationAdapter);
            searchInformationAdapter.setMyOnItemClickListener(new MyOnItemClickListener() {
                @Override
                public void onItemClick(View parent, int position) {
                    Intent intent = new Intent(HomeSearchActivity.this, SchoolDetailActivity.class);
                    intent.putExtra("infoId", homeSearch.getInfomation().get(position).getId());
                    intent.putExtra("infoImg", homeSearch.getInfomation().get(position).getImg());
                    startActivity(intent);
                }

            });
        }
    }

    /**
     * 课程
     */
    private void initCourse() {
        if (homeSearch.getCourse() == null || homeSearch.getCourse().size() == 0) {
            llCourse.setVisibility(View.GONE);
        } else {
            if (homeSearch.getCourse().size() >= 3) {
                tvCourseMore.setVisibility(View.VISIBLE);
            } else {
                tvCourseMore.setVisibility(View.GONE);
            }
            llCourse.setVisibility(View.VISIBLE);
            schoolSectionAdapter = new SchoolSectionAdapter(this, homeSearch.getCourse());
            gvCourse.setAdapter(schoolSectionAdapter);
            gvCourse.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                    final CustomDialog customDialog = new CustomDialog(HomeSearchActivity.this);
                    // is_end equal to 0 blocks every course type and only shows a one-button
                    // notice; the type switch is reached only for other values.
                    if (homeSearch.getCourse().get(position).is_end == 0) {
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

                        // Routes by course type. Type 4 needs can_study, else it offers a VIP
                        // recharge. Types 1 to 3 need only a login. Type 5 needs can_study and a
                        // login, else it offers a coin payment. Any other type does nothing on
                        // tap.
                        switch (homeSearch.getCourse().get(position).type) {
                            case 4:
                                if (homeSearch.getCourse().get(position).can_study == 1) {
                                    Intent intent = new Intent(HomeSearchActivity.this, InfoDetailActivity.class);
                                    intent.putExtra("courseId", homeSearch.getCourse().get(position).id);
                                    intent.putExtra("courseImg", homeSearch.getCourse().get(position).cover_img);
                                    startActivity(intent);
                                } else {
                                    customDialog.setTitle("通知");
                                    customDialog.setContextText("此课程为VIP转成课程,充值会员即可免费观看,请问是否继续?");
                                    customDialog.setLeftButton(R.string.think, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            customDialog.dismiss();
                                        }
                                    });
                                    // The recharge order uses request code 1; onActivityResult
                                    // treats success as unlocking every listed course.
                                    customDialog.setRightButton(R.string.recharge, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            customDialog.dismiss();
                                            Intent intent = new Intent(HomeSearchActivity.this, ConfirmOrderActivity.class);
                                            Bundle bundle = new Bundle();
                                            bundle.putInt("category", 4);
                                            bundle.putLong("product_id", homeSearch.getCourse().get(position).id);
                                            bundle.putDouble("money", homeSearch.getCourse().get(position).coin);
                                            bundle.putString("name", "充值VIP会员");
                                            // A course with no end_date is sent to the order
                                            // screen with a fixed "long-term" term text; otherwise
                                            // its end_date string is passed through.
                                            if (homeSearch.getCourse().get(position).end_date == null) {
                                                bundle.putString("term", "长期有效");
                                            } else {
                                                bundle.putString("term", homeSearch.getCourse().get(position).end_date);
                                            }
                                            bundle.putString("remark", "充值后不可取消");
                                            // The tapped position is handed to the order screen
                                            // under "requestNamePosition" so a successful result
                                            // can say which course to unlock.
                                            bundle.putInt("requestNamePosition", position);
                                            intent.putExtras(bundle);
                                            startActivityForResult(intent, 1);
                                        }
                                    });
                                    customDialog.show();

                                }
                                break;
                            case 3:
                            case 2:
                            case 1:
                                // ValidateUtil.strIsNull on the stored token decides login state:
                                // no token sends the user to the login screen instead of the
                                // course.
                                if (ValidateUtil.strIsNull(UserSP.getInstance().getToken(HomeSearchActivity.this))) {
                                    startActivity(new Intent(HomeSearchActivity.this, LoginActivity.class));
                                } else {
                                    Intent intent = new Intent(HomeSearchActivity.this, InfoDetailActivity.class);
                                    intent.putExtra("courseId", homeSearch.getCourse().get(position).id);
                                    intent.putExtra("courseImg", homeSearch.getCourse().get(position).cover_img);
                                    startActivity(intent);
                                }
                                break;

                            case 5:
                                if (homeSearch.getCourse().get(position).can_study == 1) {
                                    if (ValidateUtil.strIsNull(UserSP.getInstance().getToken(HomeSearchActivity.this))) {
                                        startActivity(new Intent(HomeSearchActivity.this, LoginActivity.class));
                                    } else {
                                        Intent intent = new Intent(HomeSearchActivity.this, InfoDetailActivity.class);
                                        intent.putExtra("courseId", homeSearch.getCourse().get(position).id);
                                        intent.putExtra("courseImg", homeSearch.getCourse().get(position).cover_img);
                                        startActivity(intent);
                                    }
                                } else {
                                    customDialog.setTitle("通知");
                                    // The prompt shows the course's coin field as the price, and
                                    // the same value goes to the order screen as "money".
                                    customDialog.setContextText("观看该课程需要支付" + homeSearch.getCourse().get(position).coin + "金币,请问是否继续?");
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
                                            Intent intent = new Intent(HomeSearchActivity.this, ConfirmOrderActivity.class);
                                            Bundle bundle = new Bundle();
                                            bundle.putInt("category", 4);
                                            bundle.putLong("product_id", homeSearch.getCourse().get(position).id);
                                            bundle.putDouble("money", homeSearch.getCourse().get(position).coin);
                                            bundle.putString("name", "支付课程");
                                            bundle.putString("remark", "支付后不可取消");
                                            if (homeSearch.getCourse().get(position).end_date == null) {
                                                bundle.putString("term", "长期有效");
                                            } else {
                                                bundle.putString("term", homeSearch.getCourse().get(position).end_date);
                                            }
                                            bundle.putInt("requestNamePosition", position);
                                            intent.putExtras(bundle);
                                            // Request code 2 unlocks only the course at the
                                            // position read back from the result extras.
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
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    // Marks every course in homeSearch, so with four courses all four become
                    // can_study 1 after one recharge.
                    for (int i = 0; i < homeSearch.getCourse().size(); i++) {
                        homeSearch.getCourse().get(i).can_study = 1;
                    }
                    schoolSectionAdapter.notifyDataSetChanged();
                    break;
                case 2:
                    // The position indexes the current homeSearch course list, which a reply
                    // arriving while the order screen was open could have replaced.
                    int position = data.getExtras().getInt("requestNamePosition");
                    homeSearch.getCourse().get(position).can_study = 1;
                    schoolSectionAdapter.notifyDataSetChanged();
                    break;
            }
        }
    }

    /**
     * 商品
     */
    private void initStore() {
        if (homeSearch.getStore() == null || homeSearch.getStore().size() == 0) {
            llStore.setVisibility(View.GONE);
        } else {
            if (homeSearch.getStore().size() >= 3) {
                tvStoreMore.setVisibility(View.VISIBLE);
            } else {
                tvStoreMore.setVisibility(View.GONE);
            }
            llStore.setVisibility(View.VISIBLE);
            SearchStoreAdapter searchStoreAdapter = new SearchStoreAdapter(this, homeSearch.getStore());
            rvStore.setAdapter(searchStoreAdapter);
            searchStoreAdapter.setMyOnItemClickListener(new MyOnItemClickListener() {
                @Override
                public void onItemClick(View parent, int position) {
                    Intent intent = new Intent(HomeSearchActivity.this, MallDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putLong("productId", homeSearch.getStore().get(position).getId());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }

            });
        }
    }
}
