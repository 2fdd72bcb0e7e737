/*
 * Shows a tab screen with an auto-rotating banner carousel and its dot indicators, a horizontal
 * strip of info categories, a grid of course categories and a recommended list, all filled from
 * three POST requests. Each success callback copies its results into a list that an adapter
 * already holds and then notifies that adapter. The banner response builds the carousel pages and
 * dots and starts a timed loop in a Handler. The pager listener and that Handler steer the loop
 * with messages. Most item taps go to login first when no token is stored, and to a detail screen
 * otherwise.
 */
package com.talvalio.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.longzhiye.lib.fragment.titlebar.TitleBarBaseFragment;
import com.android.longzhiye.lib.net.NetUtil;
import com.android.longzhiye.lib.util.JSONUtil;
import com.android.longzhiye.lib.util.ValidateUtil;
import com.android.longzhiye.lib.view.MyGridView;
import com.android.longzhiye.lib.view.MyListView;
import com.android.longzhiye.lib.view.imageview.MyImageView;
import com.android.longzhiye.lib.view.recyclerview.MyOnItemClickListener;
import com.talvalio.R;
import com.talvalio.activity.LoginActivity;
import com.talvalio.activity.SchoolActivity;
import com.talvalio.activity.SchoolDetailActivity;
import com.talvalio.activity.SchoolInfoActivity;
import com.talvalio.activity.SchoolSearchActivity;
import com.talvalio.adapter.CommuityTypeAdapter;
import com.talvalio.adapter.InfoAdapter;
import com.talvalio.adapter.SchoolRecommedAdapter;
import com.talvalio.entity.Advertisement;
import com.talvalio.entity.CommuityEntity;
import com.talvalio.entity.CommuityListEntity;
import com.talvalio.entity.InfoEntity;
import com.talvalio.entity.School;
import com.talvalio.net.HttpResponseHandlerImpl;
import com.talvalio.sharedpreferences.UserSP;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own page-change listener, so a swipe updates the dots and reports the new
 * page to the rotation handler.
 */
public class SchoolFragment extends TitleBarBaseFragment implements ViewPager.OnPageChangeListener{
    private static final String LOG_TAG = "SchoolFragment";
    private SwipeRefreshLayout frag_srl;
    private RecyclerView toprcv;
    private ViewPager scholl_viewpager;
    private LinearLayout viewGroup;
    private MyGridView scholl_type_gv;
    private InfoAdapter infoAdapter;
    private List<InfoEntity> infoList = new ArrayList();
    /**
     * Gets only a weak reference to the fragment, so delayed rotation messages do not keep a
     * destroyed fragment alive.
     */
    private ImageHandler handler = new ImageHandler(new WeakReference<SchoolFragment>(this));
    private List<MyImageView> mImageViews;
    private int[] imgIdArray;
    private List<Advertisement> adverlist = new ArrayList<>();
    private CommuityTypeAdapter schollAdapter = null;
    private List<CommuityEntity> schollLists = new ArrayList<>();
    private SchoolRecommedAdapter schoolRecommedAdapter = null;
    private List<CommuityListEntity> recommedLists = new ArrayList<>();
    /**
     * Assigned only here, so every request asks for the first page of ten items.
     */
    private int page = 1;
    private int page_size = 10;
    private MyListView school_recommed_lv;
    private String keyword = "";
    /**
     * Holds one dot per banner. Its index matches the banner index, not the virtual pager
     * position.
     */
    private ImageView[] tips;
    public SchoolFragment() {
        super();
        mImageViews = new ArrayList<>();
        imgIdArray = new int[]{R.drawable.ic_home_home, R.drawable.ic_home_community, R.drawable.ic_home_mall};
    }
    @Override
    public int setContentContainer() {
        return R.layout.fragment_school;
    }
    @Override
    public boolean initTitleBar() {
        setTitleText("书房");
        setRightButton(R.mipmap.ic_community_search, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), SchoolSearchActivity.class);
                startActivity(intent);
            }
        });
        return true;
    }
    /**
     * initView must run before initListener, because initListener sets a listener on infoAdapter,
     * which initView creates.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        initView(v);
        initListener();
        return v;
    }
    private void initView(View v) {
        frag_srl = (SwipeRefreshLayout) v.findViewById(R.id.frag_srl);
        // A pull-to-refresh reloads the categories and the recommended list, but not the banners.
        frag_srl.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        getInfoType();
                        getRecommendList();
                    }
                });
        v.findViewById(R.id.titlebar_btn_left).setVisibility(View.GONE);
        advertisement();
        toprcv = (RecyclerView) v.findViewById(R.id.toprcv);
        scholl_viewpager = (ViewPager) v.findViewById(R.id.scholl_viewpager);
        viewGroup = (LinearLayout) v.findViewById(R.id.viewGroup);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        toprcv.setLayoutManager(manager);
        scholl_type_gv = (MyGridView) v.findViewById(R.id.scholl_type_gv);
        school_recommed_lv = (MyListView) v.findViewById(R.id.school_recommed_lv);
        getInfoType();
        // The adapters keep these list objects. The callbacks therefore clear and refill them in
        // place instead of replacing them, so the adapters see the new rows.
        infoAdapter = new InfoAdapter(getActivity(), infoList);
        toprcv.setAdapter(infoAdapter);
        schollAdapter = new CommuityTypeAdapter(getActivity(), schollLists);
        scholl_type_gv.setAdapter(schollAdapter);
        getRecommendList();
        schoolRecommedAdapter = new SchoolRecommedAdapter(getActivity(), recommedLists);
        school_recommed_lv.setAdapter(schoolRecommedAdapter);
        scholl_type_gv.setFocusable(false);
        school_recommed_lv.setFocusable(false);
    }
    private void initData(){
        // Builds one dot per banner, with the first one white to match page 0. With no banners, no
        // dots and no pages are created.
        tips = new ImageView[adverlist.size()];
        for (int i = 0; i < tips.length; i++) {
            ImageView imageView = new ImageView(getActivity());
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(10, 10);//这里控制的是View的大小，10为该类提供自己的view高宽作为自己的呈现宽度
            imageView.setLayoutParams(params);
            tips[i] = imageView;
            if (i == 0) {
                tips[i].setBackgroundResource(R.drawable.shape_point_white);
            } else {
                tips[i].setBackgroundResource(R.drawable.shape_point_gray);
            }
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            layoutParams.leftMargin = 5;
            layoutParams.rightMargin = 5;
            layoutParams.bottomMargin= 5;
            viewGroup.addView(imageView, layoutParams);
        }
        // Each ad gets its own image view. The id and image URL are copied into locals so that
        // each click listener keeps the values of its own ad.
        for (int i = 0; i < adverlist.size(); i++) {
            MyImageView myImageView = new MyImageView(getActivity());
            mImageViews.add(myImageView);
            NetUtil.getInstance().loadImage(adverlist.get(i).getImg(), myImageView);
            long infoId = adverlist.get(i).getRefId();
            String infoImg = adverlist.get(i).getImg();
            myImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A token that strIsNull rejects sends the user to login. A valid token opens
                    // the detail screen with the ad's referenced id and image.
                    String ip = UserSP.getInstance().getToken(getActivity());
                    if (ValidateUtil.strIsNull(ip)) {
                        startActivity(new Intent(getActivity(), LoginActivity.class));
                    } else {
                        Intent intent = new Intent(getActivity(), SchoolDetailActivity.class);
                        intent.putExtra("infoId", infoId);
                        intent.putExtra("infoImg", infoImg);
                        startActivity(intent);
                    }
                }
            });
        }
        // The adapter fakes an endless carousel by reusing the same few views across many virtual
        // positions.
        scholl_viewpager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // Reports 100 pages per banner, so 3 banners give 300 positions to cycle through.
                // With 0 banners it reports 0 pages.
                return mImageViews.size() * 100;
            }
            @Override
            public boolean isViewFromObject(View view, Object o) {
                return view == o;
            }
            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
            }
            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Maps a virtual position to a real view. With 3 banners, positions 1, 4 and 7 all
                // give view 1.
                int pos = position % mImageViews.size();
                if (pos < 0) {
                    pos = mImageViews.size() + pos;
                }
                ImageView view = mImageViews.get(pos);
                // One view serves several positions, and a view can have only one parent. It is
                // detached from where it currently sits before being added again.
                ViewParent vp = view.getParent();
                if (vp != null)
                {
                    ViewGroup parent = (ViewGroup) vp;
                    parent.removeView(view);

                }
                container.addView(view);
                return view;
            }
        });
        scholl_viewpager.setOnPageChangeListener(this);
        scholl_viewpager.setCurrentItem(0);
        // The first advance comes after two 3000 ms delays, one from postDelayed and one from the
        // message, so about 6 seconds after the banners load.
        scholl_viewpager.postDelayed(new Runnable() {
            @Override
            public void run() {
                handler.sendEmptyMessageDelayed(ImageHandler.MSG_UPDATE_IMAGE, ImageHandler.MSG_DELAY);
            }
        }, ImageHandler.MSG_DELAY);
    }
    @Override
    public void onPageScrolled(int i, float v, int i1) {
    }
    @Override
    public void onPageSelected(int i) {
        // Turns the virtual position into a dot index. For example, page 7 with 3 banners lights
        // dot 1.
        setImageBackground(i % mImageViews.size());
        // Passes the new position in arg1 so the handler continues from the page the user reached
        // rather than from its own count.
        handler.sendMessage(Message.obtain(handler, ImageHandler.MSG_PAGE_CHANGED, i, 0));
    }
    @Override
    public void onPageScrollStateChanged(int i) {
        // State 0 is ViewPager's idle state, and it schedules the next advance. State 1 is
        // dragging, and it sends a message that cancels the pending advance, so the carousel does
        // not jump while the user's finger is down.
        switch (i){
            case 0:
                handler.sendEmptyMessageDelayed(ImageHandler.MSG_UPDATE_IMAGE, ImageHandler.MSG_DELAY);
                break;
            case 1:
                handler.sendEmptyMessage(ImageHandler.MSG_KEEP_SILENT);
                break;
            default:
                break;
        }
    }
    /**
     * Runs the timed banner loop. It is static and holds the fragment weakly, so it keeps no
     * hidden reference to the fragment.
     */
    private static class ImageHandler extends Handler {
        protected static final int MSG_UPDATE_IMAGE = 1;
        protected static final int MSG_KEEP_SILENT = 2;
        protected static final int MSG_BREAK_SILENT = 3;
        protected static final int MSG_PAGE_CHANGED = 4;
        /**
         * The wait, in milliseconds, between automatic page advances.
         */
        protected static final long MSG_DELAY = 3000;
        /**
         * The virtual pager position of the last advance or the last reported page.
         */
        private int currentItem = 0;
        private WeakReference<SchoolFragment> weakReference;
        protected ImageHandler(WeakReference<SchoolFragment> wk) {
            weakReference = wk;
        }
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Log.d("msg", "receive message " + msg.what);
            // Drops the message once the fragment has been collected.
            SchoolFragment activity = weakReference.get();
            if (activity == null) {
                return;
            }
            // Any incoming message first cancels the queued advance, so at most one advance is
            // ever pending and only the cases below queue a new one.
            if (activity.handler.hasMessages(MSG_UPDATE_IMAGE)) {
                activity.handler.removeMessages(MSG_UPDATE_IMAGE);
            }
            switch (msg.what) {
                // Moves one virtual page forward and queues the next advance. The page change this
                // triggers sends MSG_PAGE_CHANGED, which then cancels that queued advance. The
                // loop goes on once the scroll settles to idle and onPageScrollStateChanged queues
                // a new advance.
                case MSG_UPDATE_IMAGE:
                    currentItem++;
                    activity.scholl_viewpager.setCurrentItem(currentItem);
                    activity.handler.sendEmptyMessageDelayed(MSG_UPDATE_IMAGE, MSG_DELAY);
                    break;
                case MSG_KEEP_SILENT:
                    break;
                case MSG_BREAK_SILENT:
                    activity.handler.sendEmptyMessageDelayed(MSG_UPDATE_IMAGE, MSG_DELAY);
                    break;
                // Syncs the count with the page actually shown, for example after a manual swipe
                // to 12.
                case MSG_PAGE_CHANGED:
                    currentItem = msg.arg1;
                    break;
                default:
                    break;
            }
        }
    }
    /**
     * 设置选中的tip的背景
     */
    private void setImageBackground(int selectItems) {
        // Lights only the dot whose index equals selectItems and greys the others. The caller has
        // to pass an index already reduced modulo the banner count.
        for (int i = 0; i < tips.length; i++) {
            if (i == selectItems) {
                tips[i].setBackgroundResource(R.drawable.shape_point_white);
            } else {
                tips[i].setBackgroundResource(R.drawable.shape_point_gray);
            }
        }
    }
    private void initListener() {
        scholl_type_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                String ip = UserSP.getInstance().getToken(getActivity());
                if (ValidateUtil.strIsNull(ip)) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    Intent intent1 = new Intent(getActivity(), SchoolActivity.class);
                    // The grid row is passed through the Intent as a Serializable. The cast fails
                    // at runtime if the entity type does not implement Serializable.
                    intent1.putExtra("courseCategory", (Serializable) schollLists.get(i));
                    startActivity(intent1);
                }
            }
        });
        school_recommed_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                String ip = UserSP.getInstance().getToken(getActivity());
                if (ValidateUtil.strIsNull(ip)) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    Intent intent1 = new Intent(getActivity(), SchoolDetailActivity.class);
                    intent1.putExtra("infoId", recommedLists.get(i).id);
                    intent1.putExtra("infoImg", recommedLists.get(i).img);
                    startActivity(intent1);
                }
            }
        });
        // Category strip taps skip the token check and pass only the tapped position.
        infoAdapter.setMyOnItemClickListener(new MyOnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                Intent intent1 = new Intent(getActivity(), SchoolInfoActivity.class);
                intent1.putExtra("position", position);
                startActivity(intent1);
            }
        });
    }
    private void getInfoType() {
        showProgressDialog();
        NetUtil.getInstance().sendPost(getActivity(), "http://service.example:8902/beauty/info/infoType",
                new HttpResponseHandlerImpl() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        super.onSuccess(jsonObject);
                        dissmissProgress();
                        frag_srl.setRefreshing(false);
                        // A numeric code of 0 marks success. Any other code leaves the current
                        // rows and the refresh spinner untouched.
                        int code = jsonObject.optInt("code");
                        if (code == 0) {
                            // The "data" object maps to one School. Its info_category list feeds
                            // the horizontal strip and its course_category list feeds the grid.
                            School entity = (School) JSONUtil.jsonToBean(jsonObject.optJSONObject("data").toString(), School.class);
                            if (entity != null) {
                                infoList.clear();
                                infoList.addAll(entity.info_category);
                                infoAdapter.notifyDataSetChanged();
                                schollLists.clear();
                                schollLists.addAll(entity.course_category);
                                schollAdapter.notifyDataSetChanged();
                                // The spinner is stopped as soon as any response or failure arrives.
                                frag_srl.setRefreshing(false);
                            }
                        }
                    }
                    @Override
                    public void onFaile(String strMsg) {
                        super.onFaile(strMsg);
                        dissmissProgress();
                        frag_srl.setRefreshing(false);
                    }
                });
    }
    private void getRecommendList() {
        showProgressDialog();
        JSONObject jsobj = new JSONObject();
        try {
            // Sends the fixed paging values. Each success replaces the whole list, so a refresh or
            // a resume always shows page one again.
            jsobj.put("page", page);
            jsobj.put("page_size", page_size);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetUtil.getInstance().sendPost(getActivity(), "http://service.example:8902/beauty/info/recommendList", jsobj,
                new HttpResponseHandlerImpl() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        super.onSuccess(jsonObject);
                        dissmissProgress();
                        frag_srl.setRefreshing(false);
                        int code = jsonObject.optInt("code");
                        if (code == 0) {
                            List<CommuityListEntity> recommedLists1;
                            // A null parse result keeps the previous rows.
                            recommedLists1 = (List<CommuityListEntity>) JSONUtil.jsonToBeanList(jsonObject.optJSONArray("data").toString(), CommuityListEntity.class);
                            if (recommedLists1 != null) {
                                recommedLists.clear();
                                recommedLists.addAll(recommedLists1);
                                schoolRecommedAdapter.notifyDataSetChanged();
                                frag_srl.setRefreshing(false);
                            }
                        }
                    }
                    @Override
                    public void onFaile(String strMsg) {
                        super.onFaile(strMsg);
                        dissmissProgress();
                        frag_srl.setRefreshing(false);
                    }
                });
    }
    private void advertisement() {
        showProgressDialog();
        JSONObject jsobj = new JSONObject();
        try {
            jsobj.put("mall_catetory", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetUtil.getInstance().sendPost(getActivity(), "http://service.example:8902/beauty/system/advertisement/1", jsobj,
                new HttpResponseHandlerImpl() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        super.onSuccess(response);
                        // Reads the code as a string. optString turns a numeric 0 into "0", so
                        // either a number or a string matches.
                        if (response.optString("code").equals("0")) {
                            List<Advertisement> lists = (List<Advertisement>) JSONUtil.jsonToBeanList(response.optJSONArray("data").toString(), Advertisement.class);
                            if (lists != null) {
                                // Replaces the banner list reference before initData reads it to
                                // build the pages and dots.
                                adverlist = lists;
                                initData();
                                frag_srl.setRefreshing(false);
                            }
                        }
                    }
                    @Override
                    public void onFaile(String strMsg) {
                        super.onFaile(strMsg);
                    }
                });
    }
    @Override
    public void onResume() {
        super.onResume();
        getRecommendList();
    }
}
