/*
 * Builds the home screen. It is a swipe-to-refresh page that posts one request for the home
 * payload, parses the reply into an Index and fills four sections from it: an auto-advancing cover
 * flow of featured teachers, a paged grid of advisers, a looping pager of investment lectures and
 * a list of viewpoints. On every resume, onResume wires the listeners, restarts the carousel timer
 * if one was built before and reloads the data; onPause stops the timer. Most taps first check
 * login through UserSP and send a logged-out user to LoginActivity. Paid lecture actions open an
 * order screen, and onActivityResult either patches the cached Index in place from the returned
 * position or reloads everything.
 */
package com.talvalio.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.longzhiye.lib.fragment.BaseFragment;
import com.android.longzhiye.lib.net.NetUtil;
import com.android.longzhiye.lib.util.JSONUtil;
import com.android.longzhiye.lib.view.dialog.CustomDialog;
import com.android.longzhiye.lib.view.imageview.MyImageView;
import com.android.longzhiye.lib.view.recyclerview.FullyLinearLayoutManager;
import com.android.longzhiye.lib.view.recyclerview.MyItemDecoration;
import com.android.longzhiye.lib.view.recyclerview.MyOnItemClickListener;
import com.talvalio.R;
import com.talvalio.activity.AdviserActivity;
import com.talvalio.activity.AtyInvestmentMore;
import com.talvalio.activity.AtyNeicanSummary;
import com.talvalio.activity.AtyShipinluboDetails;
import com.talvalio.activity.ConfirmOrderActivity;
import com.talvalio.activity.HomeSearchActivity;
import com.talvalio.activity.InvestmentDetailActivity;
import com.talvalio.activity.LoginActivity;
import com.talvalio.activity.TeacherActivity;
import com.talvalio.activity.TeacherDetailActivity;
import com.talvalio.activity.TeacherViewpointDetailActivity;
import com.talvalio.adapter.MyCoverFlowAdapter;
import com.talvalio.adapter.TeacherViewpointAdapter;
import com.talvalio.entity.Adviser;
import com.talvalio.entity.Index;
import com.talvalio.entity.InvestLecture;
import com.talvalio.net.HttpResponseHandlerImpl;
import com.talvalio.sharedpreferences.UserSP;
import com.talvalio.view.FancyCoverFlow;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Root of the inflated home layout; initView looks up every child widget from it once.
     */
    private View view;

    /**
     * Pull-to-refresh container. Its gesture calls loadIndexData, and every response path turns
     * its spinner off again.
     */
    private SwipeRefreshLayout srl;

    private Button btnSearch;
    /**
     * Featured-teacher cover flow, filled by initAdvTeacher and advanced by the timer through
     * handler.
     */
    private FancyCoverFlow cfv;
    private TextView tvAdviserMore;
    private ViewPager vpAdviser;
    /**
     * Row of indicator dots for vpAdviser, rebuilt on each load so the number of dots matches the
     * adviser pages.
     */
    private LinearLayout viewGroup;
    private TextView tvInvestmentMore;
    private ViewPager vpInvestment;
    /**
     * Row of indicator dots for vpInvestment, rebuilt on each load like viewGroup.
     */
    private LinearLayout viewGroup2;
    private TextView tvTeacherMore;
    private RecyclerView rvTeacher;

    /**
     * Last parsed home payload. It is null until the first successful load; the click listeners
     * and onActivityResult read it and change it in place.
     */
    private Index index;
    private TeacherViewpointAdapter teacherViewpointAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_home, null);
        initView(view);

        return view;
    }

    /**
     * Caches widget references and gives the viewpoint RecyclerView its layout manager and
     * divider. Without a layout manager the list would lay out no items once initViewpoint
     * attaches its adapter.
     */
    private void initView(View v) {
        srl = (SwipeRefreshLayout) v.findViewById(R.id.srl);

        btnSearch = (Button) v.findViewById(R.id.btn_search);
        cfv = (FancyCoverFlow) v.findViewById(R.id.cfv);
        tvAdviserMore = (TextView) v.findViewById(R.id.tv_adviser_more);
        vpAdviser = (ViewPager) v.findViewById(R.id.vp_adviser);
        viewGroup = (LinearLayout) v.findViewById(R.id.viewGroup);
        tvInvestmentMore = (TextView) v.findViewById(R.id.tv_investment_more);
        vpInvestment = (ViewPager) v.findViewById(R.id.vp_investment);
        viewGroup2 = (LinearLayout) v.findViewById(R.id.viewGroup2);
        tvTeacherMore = (TextView) v.findViewById(R.id.tv_teacher_more);
        rvTeacher = (RecyclerView) v.findViewById(R.id.rv_teacher);
        rvTeacher.setLayoutManager(new FullyLinearLayoutManager(getActivity()));
        rvTeacher.addItemDecoration(new MyItemDecoration(getActivity(), R.drawable.line_gray));
    }

    /**
     * Called from every onResume, so it assigns the same listeners again each time. Each setter
     * replaces the previous listener rather than adding a second one.
     */
    private void initListener() {
        srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // A pull reloads the whole payload, which rebuilds every section that has data.
                loadIndexData();
            }
        });
        btnSearch.setOnClickListener(this);
        tvAdviserMore.setOnClickListener(this);
        tvInvestmentMore.setOnClickListener(this);
        tvTeacherMore.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Each of the four entries opens its list screen only for a logged-in user. Otherwise
        // LoginActivity opens, and the entry has to be tapped again after signing in.
        switch(v.getId()) {
        case R.id.tv_teacher_more:
            if(UserSP.getInstance().isLogin(getActivity())){
                startActivity(new Intent(getActivity(), TeacherActivity.class));
            }else{
                startActivity(new Intent(getActivity(), LoginActivity.class));
            }
            break;
        case R.id.btn_search:
            if(UserSP.getInstance().isLogin(getActivity())){
                startActivity(new Intent(getActivity(), HomeSearchActivity.class));
            }else{
                startActivity(new Intent(getActivity(), LoginActivity.class));
            }

            break;
        case R.id.tv_adviser_more:
            if(UserSP.getInstance().isLogin(getActivity())){
                startActivity(new Intent(getActivity(), AdviserActivity.class));
            }else{
                startActivity(new Intent(getActivity(), LoginActivity.class));
            }
            break;
        case R.id.tv_investment_more:
            if(UserSP.getInstance().isLogin(getActivity())){
                startActivity(new Intent(getActivity(), AtyInvestmentMore.class));
            }else{
                startActivity(new Intent(getActivity(), LoginActivity.class));
            }
            break;

        }
    }

    /**
     * Fetches the home payload and rebuilds the page. The token is added only for a logged-in
     * user, so guests make the same call without it. On code 0 the data object is mapped to Index
     * and the four init methods run in order. Any other code, a JSONException or a network failure
     * only hides the progress dialog and the refresh spinner, so the sections keep what they
     * showed before.
     */
    private void loadIndexData() {
        showProgressDialog();
        JSONObject params = new JSONObject();
        if(UserSP.getInstance().isLogin(getActivity())){
            try {
                params.put("token", UserSP.getInstance().getToken(getActivity()));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Posts the params as JSON through NetUtil; the two callbacks below decide what the page
        // shows.
        NetUtil.getInstance().sendPost(getActivity(), "http://api.example:8902/beauty/home/index", params, new HttpResponseHandlerImpl() {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                try {
                    int code = response.getInt("code");
                    if (code == 0) {
                        index = new Index();
                        index = (Index) JSONUtil.jsonToBean(response.getJSONObject("data").toString(), Index.class);

                        // The sections are independent. Each init method returns early on a
                        // missing or empty list, so a section with no new data keeps its previous
                        // content.
                        initAdvTeacher();
                        initAdviser();
                        initInvestment();
                        initViewpoint();

                        dissmissProgress();
                    } else {
                        dissmissProgress();
                    }
                    // Runs for both code 0 and non-zero codes, so a pull-to-refresh never stays
                    // spinning after a reply.
                    srl.setRefreshing(false);
                } catch (JSONException e) {
                    e.printStackTrace();
                    srl.setRefreshing(false);
                    dissmissProgress();
                }
            }

            @Override
            public void onFaile(String error) {
                super.onFaile(error);
                // The failure callback can arrive after the fragment has been detached. With no
                // activity there is no UI thread to post to, so it stops here.
                if (getActivity() == null) return;
                // The widget updates are posted through the activity's UI thread.
                getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        srl.setRefreshing(false);
                        dissmissProgress();
                    }
                });
            }
        });
    }
    /**
     * Message code the timer posts to handler to advance the cover flow by one item.
     */
    private static int MSG_UPDATE = 1;
    /**
     * Item count of the current cover-flow adapter; handler wraps cur_index by it.
     */
    private int count_drawble;
    /**
     * Binds the featured teachers to the cover flow and starts or continues auto-advance. A click
     * maps the position back into the list with modulo, so an adapter count above the list size
     * still resolves. For example, with 4 teachers, position 9 opens teacher 9 % 4 = 1.
     */
    private void initAdvTeacher() {
        if(index.getAdv_teacher() != null && index.getAdv_teacher().size() != 0){
            MyCoverFlowAdapter myCoverFlowAdapter = new MyCoverFlowAdapter(getActivity(), index.getAdv_teacher());
            cfv.setAdapter(myCoverFlowAdapter);
            cfv.setSpacing(0);
            cfv.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Records manual swipes too, so the next timer tick continues from the item
                    // the user stopped on.
                    cur_index = position;
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            cfv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if(!UserSP.getInstance().isLogin(getActivity())){
                        HomeFragment.this.startActivity(new Intent(getActivity(), LoginActivity.class));
                        return;
                    }
                    Intent intent = new Intent(getActivity(), TeacherDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putLong("id",index.getAdv_teacher().get(position%index.getAdv_teacher().size()).getTeach_id());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });
            count_drawble = myCoverFlowAdapter.getCount();
            // A null executor means the carousel has never been built. In that case the timer
            // starts and the selection jumps to item 5. On later loads, such as a refresh, the
            // selection is restored to cur_index instead.
            if (scheduledExecutorService == null) {
                startPlay();
                cfv.setSelection(5);
            } else {
                cfv.setSelection(cur_index);
            }
        }

    }
    /**
     * Runs on the executor's background thread, so it only posts MSG_UPDATE. The selection change
     * itself happens in handler on the thread that owns it.
     */
    private class AutoPlayTask implements Runnable {
        @Override
        public void run() {
            Message msg = handler.obtainMessage(MSG_UPDATE);
            handler.sendMessage(msg);
        }
    }
    /**
     * Null until initAdvTeacher first builds the carousel. After that, a non-null value makes
     * onResume restart the timer and keeps initAdvTeacher from resetting the selection to 5.
     */
    private ScheduledExecutorService scheduledExecutorService;
    /**
     * Creates a new single-thread scheduler on each call. A shut-down executor cannot be reused,
     * so after onPause the timer only resumes through here. The first tick comes after 1 second
     * and the next ones every 3 seconds.
     */
    private void startPlay() {
        scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        scheduledExecutorService.scheduleAtFixedRate(new AutoPlayTask(), 1, 3, TimeUnit.SECONDS);
    }
    /**
     * Cancels further periodic ticks. The field keeps pointing at the stopped executor, and that
     * non-null value is what makes onResume call startPlay again.
     */
    private void stopPlay() {
        scheduledExecutorService.shutdown();
    }
    /**
     * Current cover-flow position, written by the selection listener and by the timer handler.
     */
    private int cur_index = 0;
    /**
     * Created with the no-argument constructor, so it handles messages on the Looper of the thread
     * that constructs the fragment. Each tick wraps cur_index by count_drawble and then adds one.
     * With count_drawble 6 and cur_index 6, 6 % 6 = 0, so the next selection is 1. With cur_index
     * 3 the next selection is 4. The selection therefore cycles from 1 to count_drawble.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_UPDATE) {
                cur_index = cur_index % count_drawble;
                cur_index++;
                cfv.setSelection(cur_index);
            }
        }
    };

    /**
     * One inflated page per group of five advisers. The pager adapter reuses these views rather
     * than creating new ones.
     */
    private List<View> viewAdviser;
    /**
     * One listener shared by all slots on every page; each slot passes its absolute index in
     * adviserList.
     */
    private MyOnItemClickListener adviserOnItemClickListener;
    /**
     * Indicator dots, one per adviser page, in page order.
     */
    private ImageView[] tips;
    /**
     * Splits the advisers into pages of five and shows them in vpAdviser with matching dots. For
     * 12 advisers the outer loop runs i = 0, 5 and 10, which gives three pages. On the last page,
     * slots 0 and 1 hold advisers 10 and 11. Only filled slots are made visible, so the others
     * keep the visibility the layout gives them.
     */
    private void initAdviser() {
        final List<Adviser> adviserList = index.getAdviser();
        if(adviserList == null || adviserList.size() == 0){
            return;
        }
        viewAdviser = new ArrayList<View>();
        // Opens the adviser detail with request code 9, which onActivityResult answers with a full
        // reload.
        adviserOnItemClickListener = new MyOnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if(!UserSP.getInstance().isLogin(getActivity())){
                    HomeFragment.this.startActivity(new Intent(getActivity(), LoginActivity.class));
                    return;
                }
                Intent intent = new Intent(getActivity(), TeacherDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putLong("id",index.getAdviser().get(position).getId());
                intent.putExtras(bundle);
                startActivityForResult(intent, 9);
            }
        };
        LayoutInflater lf = LayoutInflater.from(getActivity());
        // each page shows up to five advisers
        for (int i = 0; i < adviserList.size(); i+=5) {
            // Each page inflates its own copy of the five-slot layout, so slot ids repeat across
            // pages and are always looked up within this page.
            View view = lf.inflate(R.layout.item_home_adviser, null);
            for(int j=0; j<5; j++){
                // temp is the adviser's absolute position. It is declared per iteration, so each
                // slot's click listener captures its own value.
                final int temp = i + j;
                if(adviserList.size() > temp){
                    final Adviser adviser = adviserList.get(temp);
                    // j selects which of the five fixed slot views on the page receives this
                    // adviser. The five cases differ only in their view ids.
                    switch(j){
                    case 0:
                        RelativeLayout rl1 = (RelativeLayout) view.findViewById(R.id.rl1);
                        rl1.setVisibility(View.VISIBLE);
                        rl1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                adviserOnItemClickListener.onItemClick(v, temp);
                            }
                        });
                        MyImageView ivHead1 = (MyImageView) view.findViewById(R.id.iv_head1);
                        ivHead1.setCircular().build();
                        NetUtil.getInstance().loadImage(adviser.getAdviser_avatar(), ivHead1);
                        TextView tvName1 = (TextView) view.findViewById(R.id.tv_name1);
                        TextView tvType1 = (TextView) view.findViewById(R.id.tv_type1);
                        tvName1.setText(adviser.getAdviser_name());
                        setAdviserType(adviser.getType(), tvType1);
                        break;
                    case 1:
                        RelativeLayout rl2 = (RelativeLayout) view.findViewById(R.id.rl2);
                        rl2.setVisibility(View.VISIBLE);
                        rl2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                adviserOnItemClickListener.onItemClick(v, temp);
                            }
                        });
                        MyImageView ivHead2 = (MyImageView) view.findViewById(R.id.iv_head2);
                        ivHead2.setCircular().build();
                        NetUtil.getInstance().loadImage(adviser.getAdviser_avatar(), ivHead2);
                        TextView tvName2 = (TextView) view.findViewById(R.id.tv_name2);
                        TextView tvType2 = (TextView) view.findViewById(R.id.tv_type2);
                        tvName2.setText(adviser.getAdviser_name());
                        setAdviserType(adviser.getType(), tvType2);
                        break;
                    case 2:
                        RelativeLayout rl3 = (RelativeLayout) view.findViewById(R.id.rl3);
                        rl3.setVisibility(View.VISIBLE);
                        rl3.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                adviserOnItemClickListener.onItemClick(v, temp);
                            }
                        });
                        MyImageView ivHead3 = (MyImageView) view.findViewById(R.id.iv_head3);
                        ivHead3.setCircular().build();
                        NetUtil.getInstance().loadImage(adviser.getAdviser_avatar(), ivHead3);
                        TextView tvName3 = (TextView) view.findViewById(R.id.tv_name3);
                        TextView tvType3 = (TextView) view.findViewById(R.id.tv_type3);
                        tvName3.setText(adviser.getAdviser_name());
                        setAdviserType(adviser.getType(), tvType3);
                        break;
                    case 3:
                        RelativeLayout rl4 = (RelativeLayout) view.findViewById(R.id.rl4);
                        rl4.setVisibility(View.VISIBLE);
                        rl4.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                adviserOnItemClickListener.onItemClick(v, temp);
                            }
                        });
                        MyImageView ivHead4 = (MyImageView) view.findViewById(R.id.iv_head4);
                        ivHead4.setCircular().build();
                        NetUtil.getInstance().loadImage(adviser.getAdviser_avatar(), ivHead4);
                        TextView tvName4 = (TextView) view.findViewById(R.id.tv_name4);
                        TextView tvType4 = (TextView) view.findViewById(R.id.tv_type4);
                        tvName4.setText(adviser.getAdviser_name());
                        setAdviserType(adviser.getType(), tvType4);
                        break;
                    case 4:
                        RelativeLayout rl5 = (RelativeLayout) view.findViewById(R.id.rl5);
                        rl5.setVisibility(View.VISIBLE);
                        rl5.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                adviserOnItemClickListener.onItemClick(v, temp);
                            }
                        });
                        MyImageView ivHead5 = (MyImageView) view.findViewById(R.id.iv_head5);
                        ivHead5.setCircular().build();
                        NetUtil.getInstance().loadImage(adviser.getAdviser_avatar(), ivHead5);
                        TextView tvName5 = (TextView) view.findViewById(R.id.tv_name5);
                        TextView tvType5 = (TextView) view.findViewById(R.id.tv_type5);
                        tvName5.setText(adviser.getAdviser_name());
                        setAdviserType(adviser.getType(), tvType5);
                        break;
                    default:
                        break;
                    }
                }
            }

            // The page is stored even when it holds fewer than five advisers.
            viewAdviser.add(view);
        }
        PagerAdapter pagerAdapter = new PagerAdapter() {

            @Override
            public int getCount() {
                // With fewer than three pages the pager is finite and does not loop. From three
                // pages up it reports Integer.MAX_VALUE pages and maps each one back with modulo,
                // which gives distinct views for the current page and both of its neighbours.
                return viewAdviser.size() < 3 ? viewAdviser.size() : Integer.MAX_VALUE;
            }

            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                return arg0 == arg1;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {

            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {

                // Wraps the virtual page number into the list. With 3 pages, page 7 shows view 7 %
                // 3 = 1. The negative branch maps a negative remainder back into range.
                position = position % viewAdviser.size();
                if (position < 0) {
                    position = viewAdviser.size() + position;
                }
                View view = viewAdviser.get(position);
                // The same view object serves many virtual pages, and addView throws if the child
                // already has a parent. The view is therefore detached from its previous container
                // before it is added.
                ViewParent vp = view.getParent();
                if (vp != null) {
                    ViewGroup parent = (ViewGroup) vp;
                    parent.removeView(view);
                }
                container.addView(view);
                return view;
            }
        };
        // Setting a new adapter replaces the pages from any earlier load.
        vpAdviser.setAdapter(pagerAdapter);
        // Old dots are cleared so that a reload does not add a second row.
        viewGroup.removeAllViews();
        tips = new ImageView[viewAdviser.size()];
        for (int i = 0; i < tips.length; i++) {
            ImageView imageView = new ImageView(getActivity());
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(10,10);
            imageView.setLayoutParams(params);
            tips[i] = imageView;
            // The first dot starts highlighted to match setCurrentItem(0) below.
            if (i == 0) {
                tips[i].setBackgroundResource(R.drawable.shape_point_gray2);
            } else {
                tips[i].setBackgroundResource(R.drawable.shape_point_gray);
            }
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    new ViewGroup.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT));
            // These margins set the spacing between dots; the investment row uses the same values
            // except for a smaller bottom margin.
            layoutParams.leftMargin = 5;
            layoutParams.rightMargin = 5;
            layoutParams.bottomMargin = 10;
            viewGroup.addView(imageView, layoutParams);
        }
        // Listeners from an earlier load are removed first. addOnPageChangeListener accumulates,
        // and an old listener would still update the old tips array.
        vpAdviser.clearOnPageChangeListeners();
        vpAdviser.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Converts the virtual page number back to a dot index.
                position = position % viewAdviser.size();
                setImageBackground(tips, position);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        vpAdviser.setCurrentItem(0);
    }
    /**
     * Highlights only the dot at selectItems and resets all the others. Both pagers use it, each
     * with its own array.
     */
    private void setImageBackground(ImageView[] tips, int selectItems) {
        for (int i = 0; i < tips.length; i++) {
            if (i == selectItems) {
                tips[i].setBackgroundResource(R.drawable.shape_point_gray2);
            } else {
                tips[i].setBackgroundResource(R.drawable.shape_point_gray);
            }
        }
    }

    public static void setAdviserType(int type, TextView tv){
        tv.setText(getAdviserType(type));
    }

    /**
     * Maps adviser type codes 1 to 4 to their labels. Any other code gets the fallback label.
     */
    public static String getAdviserType(int type){
        String s ="";
        switch (type) {
            case 1:
                s="股票";
                break;
            case 2:
                s="银行";
                break;
            case 3:
                s="保险";
                break;
            case 4:
                s="新三板";
                break;
            default:
                s="未知类型";
                break;
        }
        return s;
    }

    /**
     * Decides where a tapped lecture card leads; see its onItemClick.
     */
    private MyOnItemClickListener investmentOnItemClickListener;
    /**
     * One card view per lecture entry, padded duplicates included.
     */
    private List<View> viewInvestment;
    /**
     * Indicator dots for the investment pager, one per card view.
     */
    private ImageView[] tips2;
    /**
     * Builds one card per lecture and pads short lists so the looping pager always has at least
     * three views. It also wires a click router that chooses a detail screen or a payment dialog
     * from each lecture's state.
     */
    private void initInvestment() {
        final List<InvestLecture> investLectureList = index.getInvest_lecture();
        if(investLectureList == null || investLectureList.size() == 0){
            return;
        }
        viewInvestment = new ArrayList<View>();
        investmentOnItemClickListener = new MyOnItemClickListener() {
            // The checks run in this order. A logged-out user goes to login (request 3, started on
            // the activity). Types 4 and 1 open their content directly by live_type; type 4 first
            // goes to a summary screen when can_read is 0. Next, an unsigned lecture asks to sign,
            // and a type 3 lecture that cannot be read asks to buy. Everything else opens by
            // live_type. For example, a type 2 lecture with is_sign 1 skips both dialogs and opens
            // InvestmentDetailActivity when live_type is 1.
            @Override
            public void onItemClick(View view, final int position) {
                if(!UserSP.getInstance().isLogin(getActivity())){
                    getActivity().startActivityForResult(new Intent(getActivity(), LoginActivity.class), 3);
                    return;
                }

                // position can point at a padded duplicate. With one lecture padded to three,
                // positions 0, 1 and 2 all return the same object.
                final InvestLecture investLecture = investLectureList.get(position);
                if(investLecture.getType() == 4){
                    if(investLecture.getCan_read() == 0){
                        long id = investLecture.getId();
                        Intent intent = new Intent(getActivity(), AtyNeicanSummary.class);
                        intent.putExtra("id", id);
                        startActivity(intent);
                    }else{
                        // live_type 1 opens InvestmentDetailActivity by livingId. Any other value
                        // opens AtyShipinluboDetails with the id, video URL and title, using
                        // request code 0.
                        if(investLecture.getLive_type() == 1){
                            Intent intent = new Intent(getActivity(), InvestmentDetailActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putLong("livingId", investLecture.getId());
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }else{
                            Intent intent = new Intent(getActivity(), AtyShipinluboDetails.class);
                            Bundle bundle = new Bundle();
                            bundle.putLong("zhiboId", investLecture.getId());
                            bundle.putString("zhibourl", investLecture.getVideoUrl());
                            bundle.putString("zhibotitle", investLecture.getTitle());
                            intent.putExtras(bundle);
                            startActivityForResult(intent, 0);
                        }
                    }
                    // Type 4 never reaches the signing or purchase checks below.
                    return;
                }

                // Type 1 lectures open by live_type without any payment dialog.
                if(investLecture.getType() == 1){
                    if(investLecture.getLive_type() == 1){
                        Intent intent = new Intent(getActivity(), InvestmentDetailActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putLong("livingId", investLecture.getId());
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }else{
                        Intent intent = new Intent(getActivity(), AtyShipinluboDetails.class);
                        Bundle bundle = new Bundle();
                        bundle.putLong("zhiboId", investLecture.getId());
                        bundle.putString("zhibourl", investLecture.getVideoUrl());
                        bundle.putString("zhibotitle", investLecture.getTitle());
                        intent.putExtras(bundle);
                        startActivityForResult(intent, 0);
                    }
                    return;
                }

                // The sign-up is charged at sign_fee and keyed by invest_id rather than the
                // lecture id. A confirmed order returns through request 6, which marks this
                // position as signed so the dialog does not appear on the next tap.
                if(investLecture.getIs_sign() == 0){
                    String titleStr = "签约["+investLecture.getInvest_name()+"]需要花费"
                            + investLecture.getSign_fee() + "金币，签约后可尊享老师定制服务，请问是否继续";
                    final CustomDialog dialog = new CustomDialog(getActivity());
                    dialog.setTitle("提示");
                    dialog.setContextText(titleStr);
                    dialog.setLeftButton(R.string.think_about, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.setRightButton(R.string.happy_to_sign, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getActivity(), ConfirmOrderActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putInt("category", 2);
                            // product_id here is the invest_id, while the purchase dialog below
                            // sends the lecture id.
                            bundle.putLong("product_id", investLecture.getInvest_id());
                            bundle.putDouble("money", investLecture.getSign_fee());
                            bundle.putString("name", "支付["+investLecture.getInvest_name()+"]服务费");
                            // The term ends one calendar year from today. It is formatted as
                            // yyyy/MM/dd and followed by the suffix label.
                            Date date = new Date();
                            Calendar calendar = new GregorianCalendar();
                            calendar.setTime(date);
                            calendar.add(Calendar.YEAR, 1);    //把日期往后增加一年.整数往后推,负数往前移动
                            date=calendar.getTime();
                            SimpleDateFormat sdf = new java.text.SimpleDateFormat("yyyy/MM/dd");
                            bundle.putString("term", sdf.format(date)+"止");
                            bundle.putString("remark", "签约后不可取消");
                            // Passed so that onActivityResult can find the same list entry again.
                            bundle.putInt("requestNamePosition", position);
                            intent.putExtras(bundle);
                            startActivityForResult(intent, 6);
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                    return;
                }

                // Only type 3 lectures that cannot yet be read get the purchase dialog. The price
                // comes from coin, and a successful request 7 marks the entry as readable.
                if(investLecture.getType() == 3 && investLecture.getCan_read() == 0){
                    String titleStr = "观看[月投资报告]需要花费"+investLecture.getCoin().toString()+"金币，请问是否继续";
                    final CustomDialog dialog = new CustomDialog(getActivity());
                    dialog.setTitle("提示");
                    dialog.setContextText(titleStr);
                    dialog.setLeftButton(R.string.think_about, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.setRightButton(R.string.lock, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getActivity(), ConfirmOrderActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putInt("category", 3);
                            bundle.putLong("product_id", investLecture.getId());
                            bundle.putDouble("money", investLecture.getCoin());
                            bundle.putString("name", "支付直播");
                            bundle.putString("term", "长期有效");
                            bundle.putString("remark", "支付后不可取消");
                            bundle.putInt("requestNamePosition", position);
                            intent.putExtras(bundle);
                            startActivityForResult(intent, 7);
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                    return;
                }

                // Fallback for lectures that are signed and readable, routed by live_type in the
                // same way as the type 1 case.
                if(investLecture.getLive_type() == 1){
                    Intent intent = new Intent(getActivity(), InvestmentDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putLong("livingId", investLecture.getId());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }else{
                    Intent intent = new Intent(getActivity(), AtyShipinluboDetails.class);
                    Bundle bundle = new Bundle();
                    bundle.putLong("zhiboId", investLecture.getId());
                    bundle.putString("zhibourl", investLecture.getVideoUrl());
                    bundle.putString("zhibotitle", investLecture.getTitle());
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 0);
                }


            }
        };

        LayoutInflater lf = LayoutInflater.from(getActivity());

        // pad the list to at least three entries for the looping pager
        if(investLectureList.size() == 1){
            // Example: [a] becomes [a, a, a], and in the branch below [a, b] becomes [a, b, a].
            // The same object is appended, so marking position 2 as signed also marks position 0.
            investLectureList.add(investLectureList.get(0));
            investLectureList.add(investLectureList.get(0));
        }else if(investLectureList.size() == 2){
            investLectureList.add(investLectureList.get(0));
        }

        // Builds one card view per entry, padded ones included, so the padding gives the pager
        // distinct views.
        for (int i = 0; i < investLectureList.size(); i++) {
            InvestLecture investLecture = investLectureList.get(i);
            View view = lf.inflate(R.layout.item_home_investment2, null);
            MyImageView ivBg = (MyImageView) view.findViewById(R.id.ivBg);
            TextView tvTeacherType = (TextView) view.findViewById(R.id.tvTeacherType);
            TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
            TextView tvContent = (TextView) view.findViewById(R.id.tvContent);

            MyImageView ivHead = (MyImageView) view.findViewById(R.id.ivHead);
            TextView tvName = (TextView) view.findViewById(R.id.tvName);
            TextView tvPlayType = (TextView) view.findViewById(R.id.tvPlayType);
            TextView tvLikeCount = (TextView) view.findViewById(R.id.tvLikeCount);
            TextView tvPlayCount = (TextView) view.findViewById(R.id.tvPlayCount);
            ImageView tvIsPlayNow = (ImageView) view.findViewById(R.id.tvIsPlayNow);

            String content = investLecture.getContent();
            tvContent.setText(content + "");

            // An is_open of 0 hides the live marker image; any other value shows it.
            int is_open = investLecture.getIs_open();
            if(is_open == 0){
                tvIsPlayNow.setVisibility(View.GONE);
            }else{
                tvIsPlayNow.setVisibility(View.VISIBLE);
            }
            // Category codes 1 to 4 choose the header label. Null or any other code leaves the
            // layout's default text.
            Integer category = investLecture.getCategory();
            if(category != null){
                switch (category){
                case 1:
                    tvTeacherType.setText("股票直播");
                    break;
                case 2:
                    tvTeacherType.setText("银行直播");
                    break;
                case 3:
                    tvTeacherType.setText("保险直播");
                    break;
                case 4:
                    tvTeacherType.setText("新三板直播");
                    break;
                default:
                    break;
                }
            }

            String cover = investLecture.getCover();
            // The cover image loads into the card background through NetUtil.
            NetUtil.getInstance().loadImage(cover, ivBg);
            String title = investLecture.getTitle();
            tvTitle.setText(title + "");
            String invest_name = investLecture.getInvest_name();
            tvName.setText(invest_name + "");
            String avatar = investLecture.getAvatar();
            // The avatar is made circular and center-cropped before its image loads.
            ivHead.setCircular()
                    .setMyScaleType(ImageView.ScaleType.CENTER_CROP)
                    .build();
            NetUtil.getInstance().loadImage(avatar + "", ivHead);
            Integer view_num = investLecture.getView_num();
            tvPlayCount.setText(view_num.toString());
            Integer priase_num = investLecture.getPriase_num();
            tvLikeCount.setText(priase_num.toString());
            // The type sets the badge text, colour and border. The same codes drive the click
            // routing above.
            Integer type = investLecture.getType();
            if(type != null){
                switch (type) {
                case 1:
                    tvPlayType.setText("免费");
                    tvPlayType.setTextColor(getResources().getColor(R.color.mianfei));
                    tvPlayType.setBackgroundResource(R.drawable.shape_bg_white_line_mianfei_round_0);
                    break;
                case 2:
                    tvPlayType.setText("日评");
                    tvPlayType.setTextColor(getResources().getColor(R.color.riping));
                    tvPlayType.setBackgroundResource(R.drawable.shape_bg_white_line_riping_round_0);
                    break;
                case 3:
                    tvPlayType.setText("月报");
                    tvPlayType.setTextColor(getResources().getColor(R.color.yuebao));
                    tvPlayType.setBackgroundResource(R.drawable.shape_bg_white_line_yuebao_round_0);
                    break;
                case 4:
                    tvPlayType.setText("内参");
                    tvPlayType.setTextColor(getResources().getColor(R.color.neican));
                    tvPlayType.setBackgroundResource(R.drawable.shape_bg_white_line_neican_round_0);
                    break;
                default:
                    break;
                }
            }

            // temp captures this card's index in the padded list, which is the position that the
            // click router and onActivityResult use.
            final int temp = i;
            LinearLayout llHomeJiangtang = (LinearLayout) view.findViewById(R.id.llHomeJiangtang);
            llHomeJiangtang.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    investmentOnItemClickListener.onItemClick(v, temp);
                }
            });
            LinearLayout tuwenContainer = (LinearLayout) view.findViewById(R.id.tuwenContainer);
            LinearLayout videoContainer = (LinearLayout) view.findViewById(R.id.videoContainer);
            // A live_type of 1 shows the first container and hides the video one. A value of 2
            // does the reverse and fills in the duration. Other values leave both containers as
            // the layout defines them.
            if(investLecture.getLive_type() == 1){
                videoContainer.setVisibility(View.GONE);
                tuwenContainer.setVisibility(View.VISIBLE);
            }else if(investLecture.getLive_type() == 2){
                videoContainer.setVisibility(View.VISIBLE);
                tuwenContainer.setVisibility(View.GONE);
                TextView tvPlayTime = (TextView) view.findViewById(R.id.tvPlayTime);
                tvPlayTime.setText(investLecture.getVideo_time() + "");
            }

            viewInvestment.add(view);
        }
        PagerAdapter pagerAdapter = new PagerAdapter() {

            @Override
            public int getCount() {
                // Always infinite, which works because of the padding above: with at least three
                // views, the current page and its two neighbours never need the same view at once.
                return Integer.MAX_VALUE;
            }

            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                return arg0 == arg1;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {


            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {

                // Same wrapping as the adviser pager; with 4 cards, page 10 shows card 10 % 4 = 2.
                position = position % viewInvestment.size();
                if (position < 0) {
                    position = viewInvestment.size() + position;
                }
                View view = viewInvestment.get(position);
                ViewParent vp = view.getParent();
                if (vp != null) {
                    ViewGroup parent = (ViewGroup) vp;
                    parent.removeView(view);
                }
                container.addView(view);
                return view;
            }
        };
        // Setting the adapter replaces the cards from any earlier load.
        vpInvestment.setAdapter(pagerAdapter);
        viewGroup2.removeAllViews();
        // One dot per card view, padded duplicates included, so a single lecture shows three dots.
        tips2 = new ImageView[viewInvestment.size()];
        for (int i = 0; i < tips2.length; i++) {
            ImageView imageView = new ImageView(getActivity());
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(10,10);
            imageView.setLayoutParams(params);
            tips2[i] = imageView;
            if (i == 0) {
                tips2[i].setBackgroundResource(R.drawable.shape_point_gray2);
            } else {
                tips2[i].setBackgroundResource(R.drawable.shape_point_gray);
            }
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    new ViewGroup.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT));
            layoutParams.leftMargin = 5;
            layoutParams.rightMargin = 5;
            layoutParams.bottomMargin = 5;
            viewGroup2.addView(imageView, layoutParams);
        }
        // Stale listeners are removed before adding the one that reads tips2.
        vpInvestment.clearOnPageChangeListeners();
        vpInvestment.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                position = position % viewInvestment.size();
                setImageBackground(tips2, position);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        // Starts on the first card, matching the first dot highlighted above.
        vpInvestment.setCurrentItem(0);
    }
    /**
     * Picks the icon for type codes 1 to 4. Any other code leaves the ImageView's current image
     * unchanged.
     */
    public static void setInvestmnetType(int type, ImageView iv){
        switch (type) {
        case 1:
            iv.setImageResource(R.mipmap.ic_investment_type1);
            break;
        case 2:
            iv.setImageResource(R.mipmap.ic_investment_type2);
            break;
        case 3:
            iv.setImageResource(R.mipmap.ic_investment_type3);
            break;
        case 4:
            iv.setImageResource(R.mipmap.ic_investment_type4);
            break;
        default:
            break;
        }
    }
    /**
     * Replaces the list adapter on each load. A tap opens the viewpoint detail through the
     * activity with request code 8, passing the id and the list position.
     */
    private void initViewpoint() {
        if(index.getViewpoint() == null || index.getViewpoint().size() == 0){
            return;
        }
        teacherViewpointAdapter = new TeacherViewpointAdapter(getActivity(), index.getViewpoint());
        rvTeacher.setAdapter(teacherViewpointAdapter);
        teacherViewpointAdapter.setMyOnItemClickListener(new MyOnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if(!UserSP.getInstance().isLogin(getActivity())){
                    HomeFragment.this.startActivity(new Intent(getActivity(), LoginActivity.class));
                    return;
                }
                Intent intent = new Intent(getActivity(), TeacherViewpointDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putLong("viewpointId",index.getViewpoint().get(position).getId());
                bundle.putInt("requestNamePosition", position);
                intent.putExtras(bundle);
                // The request is started on the activity, so its result is delivered to the
                // activity's onActivityResult.
                getActivity().startActivityForResult(intent, 8);

            }
        });
    }

    /**
     * Acts only on RESULT_OK. Codes 6, 7 and 10 update the cached lecture at the returned
     * requestNamePosition without a reload, so the next tap on that card skips its dialog. Codes 3
     * and 9 reload the whole page. For example, after a successful sign-up on card 1 (request 6),
     * is_sign becomes 1 and a later tap routes by type and live_type instead.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == Activity.RESULT_OK){
            switch (requestCode) {
            case 6:
                Bundle extras = data.getExtras();
                int position = extras.getInt("requestNamePosition");
                index.getInvest_lecture().get(position).setIs_sign(1);
                break;
            case 3:
                loadIndexData();
                break;
            case 7:
                Bundle extras2 = data.getExtras();
                int position2 = extras2.getInt("requestNamePosition");
                index.getInvest_lecture().get(position2).setCan_read(1);
                break;
            case 9:
                loadIndexData();
                break;
            case 10:
                Bundle extras10 = data.getExtras();
                int position10 = extras10.getInt("requestNamePosition");
                index.getInvest_lecture().get(position10).setCan_read(1);
                break;
            default:
                break;
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        initListener();
        if (scheduledExecutorService != null) {
            startPlay();
        }
        loadIndexData();
    }

    @Override
    public void onPause() {
        // Stops the ticks while the fragment is paused; onResume creates a new executor
        // afterwards.
        super.onPause();
        if (scheduledExecutorService != null) {
            stopPlay();
        }
    }
}
