/*
 * Builds the investment mall home screen from a single paged POST response that carries an ads
 * banner, a recommendations banner and a list of securities. initData handles the first load,
 * header refresh and footer load-more. Only a first load or refresh rebuilds both banners and
 * replaces the list; later pages only append securities. The dialog and refresh indicators are
 * updated through runOnUiThread after a check that the fragment is still attached. Each list row
 * keeps its expanded or collapsed state on its MallSecuriti object. The ScrollView is moved to the
 * top after the first load and on every resume.
 */
package com.talvalio.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.longzhiye.lib.net.NetUtil;
import com.android.longzhiye.lib.pulltorefreshview.MyOnRefreshListener;
import com.android.longzhiye.lib.pulltorefreshview.MySwipeRefreshLayout;
import com.android.longzhiye.lib.util.Constant;
import com.android.longzhiye.lib.view.MyListView;
import com.android.longzhiye.lib.view.imageview.MyImageView;
import com.talvalio.R;
import com.talvalio.activity.AtyH5;
import com.talvalio.activity.AtyMallProductInfoDetails;
import com.talvalio.adapter.SimpleBaseAdapter;
import com.talvalio.entity.MallAdviser;
import com.talvalio.entity.MallHome;
import com.talvalio.entity.MallRecommend;
import com.talvalio.entity.MallSecuriti;
import com.talvalio.net.HttpResponseHandlerImpl;
import com.talvalio.util.GsonHelper;
import com.talvalio.view.BannerLayout;
import com.google.gson.reflect.TypeToken;
import com.thinkive.mobile.account.base.IfassPluginManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 投资商城
 */
public class FmMall extends MyBaseFragment {

    /**
     * Outer scroll container, scrolled to the top after the first load and in onResume.
     */
    private ScrollView sv;
    private MyListView mlv;
    private MySwipeRefreshLayout mRefreshLayout;
    private SimpleBaseAdapter mAdapter;
    /**
     * Backing data for mAdapter, read by its getCount and setUpView.
     */
    private List<MallSecuriti> mSecurities = new ArrayList<>();
    private BannerLayout recommendsBanner;
    private BannerLayout adsBannerView;
    /**
     * Next page to request: reset to 1 on a first load or refresh, and advanced only after a
     * successful response with code 0 and non-null data.
     */
    private int page;

    private void initEvent() {
        mRefreshLayout.setMyOnRefreshListener(new MyOnRefreshListener() {
            @Override
            public void onHeadRefresh() {
                initData(false, true);
            }

            @Override
            public void onFootRefresh() {
                initData(false, false);
            }
        });
    }


    private void initData(final boolean isInit, final boolean isRefresh) {
        // A first load or refresh starts from page 1.
        if (isInit || isRefresh)
            page = 1;
        JSONObject params = new JSONObject();
        try {
            params.put("page", page);
            params.put("page_size", Constant.PAGESIZE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        showLoadDialog();
        NetUtil.getInstance().sendPost(getActivity(), "http://www.app.example:8902/beauty/mall/index", params, new HttpResponseHandlerImpl() {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                // If the fragment is detached, the method returns before doing anything, so the
                // dialog, indicators, list and page are all left untouched.
                if (getActivity() == null)
                    return;
                // Only the dialog and indicator updates are posted to the UI thread; the parsing
                // and list update below run in this callback directly.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoadDialog();
                        if (isRefresh)
                            mRefreshLayout.setRefreshing(false);
                        else
                            mRefreshLayout.setLoadMore(false);
                    }
                });

                try {
                    // Any code other than 0 changes nothing and keeps page. A missing "code" or
                    // "data" throws JSONException, which is caught below.
                    if (response.getInt("code") == 0) {
                        JSONObject data = response.getJSONObject("data");
                        MallHome mallHome = GsonHelper.fromJson(data.toString(), new TypeToken<MallHome>() {
                        });
                        if (mallHome != null) {
                            // Banners are rebuilt only for page 1; footer loads reuse the banners
                            // already shown and only extend the list.
                            if (isInit || isRefresh){
                                setAds(mallHome);
                                setRecommend(mallHome);
                            }
                            List<MallSecuriti> securities = mallHome.getSecurities();
                            if (securities != null) {
                                if (isInit || isRefresh)
                                    mSecurities.clear();
                                mSecurities.addAll(securities);
                            }
                            mAdapter.notifyDataSetChanged();
                            // Only after the first load is the scroll to the top scheduled, 50 ms
                            // later, after the list change has been posted.
                            if (isInit) {
                                sv.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        sv.fullScroll(ScrollView.FOCUS_UP);
                                    }
                                }, 50);
                            }
                            // Incremented only on this path: code 0 and a non-null MallHome.
                            page++;
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFaile(String error) {
                super.onFaile(error);
                // On failure page is kept, so the next footer load requests the same page again.
                if (getActivity() == null) return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoadDialog();
                        if (isRefresh)
                            mRefreshLayout.setRefreshing(false);
                        else
                            mRefreshLayout.setLoadMore(false);
                    }
                });
            }
        });
    }

    /**
     * Fills the recommendations banner with one item_mall_secutities view per recommendation.
     * Nothing is done when the list is null or empty.
     */
    private void setRecommend(MallHome mallHome) {
        final List<MallRecommend> recommends = mallHome.getRecommends();
        if (recommends != null && recommends.size() > 0) {
            List<Integer> layous = new ArrayList<>();
            // The layout list is built with one entry per item, so it always has the same length
            // as recommends.
            for (int i = 0; i < recommends.size(); i++) {
                layous.add(R.layout.item_mall_secutities);
            }
            // setPlayable(false) is applied to this banner only; the ads banner keeps its default.
            recommendsBanner.setPlayable(false);
            recommendsBanner.setMyLayouts(recommends, layous, new BannerLayout.onViewInflaterListener() {
                @Override
                public void onViewInflated(View view, final int position) {
                    MallRecommend mallRecommend = recommends.get(position);
                    TextView tvName = (TextView) view.findViewById(R.id.tvName);
                    TextView tvYearRate = (TextView) view.findViewById(R.id.tvYearRate);
                    TextView tvDealine = (TextView) view.findViewById(R.id.tvDealine);
                    TextView tvStartMoney = (TextView) view.findViewById(R.id.tvStartMoney);
                    TextView tvLiaojie = (TextView) view.findViewById(R.id.tvLiaojie);
                    String name = mallRecommend.getName();
                    String year_rate = mallRecommend.getYear_rate();
                    Integer dealine = mallRecommend.getDealine();
                    Long start_amount = mallRecommend.getStart_amount();
                    // A null field leaves that TextView's existing text unchanged. For example,
                    // dealine 30 shows "期限：30天" and start_amount 1000 shows "1000元起投".
                    if (name != null)
                        tvName.setText(name);
                    if (year_rate != null)
                        tvYearRate.setText(year_rate.toString());
                    if (dealine != null)
                        tvDealine.setText("期限：" + dealine.toString() + "天");
                    if (start_amount != null)
                        tvStartMoney.setText(start_amount.toString() + "元起投");
                    tvLiaojie.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getActivity(), AtyMallProductInfoDetails.class);
                            // position is final and recommends is captured, so each button opens
                            // the product id of its own banner item.
                            intent.putExtra("id", recommends.get(position).getId());
                            startActivity(intent);
                        }
                    });

                }
            });
        }
    }

    /**
     * Fills the ads banner with one item_mall_ads image per ad. Tapping an ad opens the product
     * named by its product_id, not by the ad's own id.
     */
    private void setAds(final MallHome mallHome) {
        final List<MallAdviser> ads = mallHome.getAds();
        if (ads != null && ads.size() > 0) {
            List<Integer> layous = new ArrayList<>();
            for (int i = 0; i < ads.size(); i++) {
                layous.add(R.layout.item_mall_ads);
            }
            adsBannerView.setMyLayouts(ads, layous, new BannerLayout.onViewInflaterListener() {
                @Override
                public void onViewInflated(View view, final int position) {
                    MyImageView miv = (MyImageView) view.findViewById(R.id.ivAds);
                    // The scale type is set before build(), and the image is loaded afterwards.
                    miv.setMyScaleType(ImageView.ScaleType.CENTER_CROP).build();
                    NetUtil.getInstance().loadImage(ads.get(position).getImg(), miv);
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getActivity(), AtyMallProductInfoDetails.class);
                            intent.putExtra("id", ads.get(position).getProduct_id());
                            startActivity(intent);
                        }
                    });

                }
            });
        }

    }


    protected void initViews(View v) {
        sv = (ScrollView) v.findViewById(R.id.sv);
        adsBannerView = (BannerLayout) v.findViewById(R.id.adsBanner);
        recommendsBanner = (BannerLayout) v.findViewById(R.id.recommendsBanner);
        mlv = (MyListView) v.findViewById(R.id.mlv);
        mRefreshLayout = (MySwipeRefreshLayout) v.findViewById(R.id.srl);
        // The anonymous adapter reads mSecurities directly instead of holding its own copy.
        mAdapter = new SimpleBaseAdapter(getActivity()) {
            @Override
            public int getLayoutRes(int itemLayoutid) {
                return R.layout.item_mall_index;
            }

            @Override
            public int[] getSubViewId(int position) {
                // Lists the seven view ids that setUpView looks up through $, $text and $img.
                return new int[]{R.id.mivLogo, R.id.tvName, R.id.tvSummary, R.id.tvLijikaihu,
                        R.id.tvDetails, R.id.llDetailsContainer, R.id.jiantouXia};
            }

            @Override
            protected void setUpView(final int position, View layout) {
                MyImageView mivLogo = (MyImageView) $(R.id.mivLogo);
                final TextView tvName = $text(R.id.tvName);
                TextView tvSummary = $text(R.id.tvSummary);
                final TextView tvLijiKaihu = $text(R.id.tvLijikaihu);
                TextView tvDetails = $text(R.id.tvDetails);
                LinearLayout llDetailContainer = (LinearLayout) $(R.id.llDetailsContainer);
                ImageView imgJiantouXia = $img(R.id.jiantouXia);
                // position indexes mSecurities; getCount returns its size, which keeps the index
                // in range.
                final MallSecuriti mallSecuriti = mSecurities.get(position);
                String securitie_logo = mallSecuriti.getSecuritie_logo();
                mivLogo.setCircular().setMyScaleType(ImageView.ScaleType.CENTER_CROP).build();
                NetUtil.getInstance().loadImage(securitie_logo, mivLogo);

                final String securitie_name = mallSecuriti.getSecuritie_name();
                // Concatenating with "" turns a null field into the text "null" rather than an
                // empty view.
                tvName.setText("" + securitie_name);

                String securitie_summary = mallSecuriti.getSecuritie_summary();
                tvSummary.setText("" + securitie_summary);

                String securitie_detail = mallSecuriti.getSecuritie_detail();
                tvDetails.setText("" + securitie_detail);

                final String open_url = mallSecuriti.getOpen_url();

                // The expanded state shows the details container and hides the down arrow; the
                // collapsed state does the reverse.
                final boolean showDetails = mallSecuriti.isShowDetails();
                if (showDetails) {
                    llDetailContainer.setVisibility(View.VISIBLE);
                    imgJiantouXia.setVisibility(View.GONE);
                } else {
                    llDetailContainer.setVisibility(View.GONE);
                    imgJiantouXia.setVisibility(View.VISIBLE);

                }

                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The flag is stored on the model object and every row is redrawn, so the
                        // state survives view reuse. A refresh replaces the objects, so toggled
                        // states are not carried over.
                        mallSecuriti.setShowDetails(!showDetails);
                        notifyDataSetChanged();
                    }
                });

                // A null, empty or literal "null" open_url gives the button the gray background,
                // and the same test at the click makes it do nothing.
                if (open_url == null || "".equals(open_url) || "null".equals(open_url)) {
                    tvLijiKaihu.setBackground(getResources().getDrawable(R.drawable.shape_bg_graypressed_line_null_round_6));

                } else {
                    tvLijiKaihu.setBackground(getResources().getDrawable(R.drawable.shape_bg_default_line_null_round_6));
                }

                tvLijiKaihu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (open_url == null || "".equals(open_url) || "null".equals(open_url)) {
                        } else {
                            // One exact securities name is routed to IfassPluginManager.call with
                            // a fixed address and an empty parameter map. Every other name opens
                            // AtyH5 with the name as the title and open_url as the page.
                            if ("东莞证券".equals(securitie_name)) {
                                HashMap<String, String> params = new HashMap<String, String>();
                                IfassPluginManager.call(getActivity(), "http://m.dgzq.com.cn/kh/m/open/index.html?recommand_id=YOUR_RECOMMEND_ID&camera=1", params);
                            } else {
                                Intent intent = new Intent(getActivity(), AtyH5.class);
                                intent.putExtra("title", securitie_name);
                                intent.putExtra("url", open_url);
                                startActivity(intent);
                            }

                        }

                    }
                });


            }

            @Override
            public int getCount() {
                return mSecurities.size();
            }
        };
        mlv.setAdapter(mAdapter);
    }

    @Override
    public void init(View rootView) {
        // initViews must precede initEvent, because initEvent attaches the refresh listener to
        // mRefreshLayout, which initViews assigns.
        initViews(rootView);
        initEvent();
        initData(true, false);

    }


    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, not only the first one, so returning from a product or H5 screen
        // also shows the top of the page.
        sv.postDelayed(new Runnable() {
            @Override
            public void run() {
                sv.fullScroll(ScrollView.FOCUS_UP);
            }
        }, 50);

    }


    @Override
    public int getLayout() {

        return R.layout.fm_mall;
    }
}
