/*
 * Category landing screen: it reads a category id and name from the intent extras, shows the name
 * as the title, and sends two independent POST requests. The category-home response fills three
 * product lists, and an item click opens MallDetailActivity with that product's id. The
 * advertisement response feeds a banner: a ViewPager with a virtual page count over a few reused
 * image views, a row of dots, and an ImageHandler that advances pages every MSG_DELAY ms.
 * Page-change and scroll-state callbacks keep the handler's page number in step with the pager and
 * pause rotation while the user drags. initListener must run before the requests because both use
 * categoryId.
 */
package com.talvalio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.longzhiye.lib.activity.titlebar.TitleBarBaseActivity;
import com.android.longzhiye.lib.net.NetUtil;
import com.android.longzhiye.lib.util.JSONUtil;
import com.android.longzhiye.lib.view.imageview.MyImageView;
import com.android.longzhiye.lib.view.recyclerview.FullyGridLayoutManager;
import com.android.longzhiye.lib.view.recyclerview.FullyLinearLayoutManager;
import com.android.longzhiye.lib.view.recyclerview.MyOnItemClickListener;
import com.talvalio.R;
import com.talvalio.adapter.MallActiveProductAdapter;
import com.talvalio.adapter.MallFlashSaleAdapter;
import com.talvalio.entity.Advertisement;
import com.talvalio.entity.CategoryIndex;
import com.talvalio.net.HttpResponseHandlerImpl;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MallCategoryActivity extends TitleBarBaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener{
	@SuppressWarnings("unused")
	private static final String LOG_TAG = "MallFragment";

	/**
	 * These extra keys are read from this screen's intent and passed on unchanged to the search
	 * and all-products screens.
	 */
	public final static String REQUEST_NAME_CATEGORY_ID = "categoryId";
    public final static String REQUEST_NAME_CATEGORY_NAME = "categoryName";
    
	private LinearLayout llSearch;
	private ViewPager vpAdvertisement;
	private RecyclerView rvNewProduct;
	private RecyclerView rvHotProduct;
	private LinearLayout viewGroup;
	private TextView tvAllProductMore;
	private RecyclerView rvAllProduct;
	
	private String categoryName;
	private Long categoryId;
	private CategoryIndex categoryIndex;
	
	private List<View> viewAdviser;
	/**
	 * One dot per advertisement; its length serves as the ad count in the paging and dot logic.
	 */
	private ImageView[] tips;
	private ImageHandler handler = new ImageHandler(new WeakReference<MallCategoryActivity>(this));
	/**
	 * Banner page views; with two ads this holds four views, otherwise one per ad.
	 */
	private List<MyImageView> mImageViews = new ArrayList<MyImageView>();
	
	private List<Advertisement> advertisementList;
	private MyOnItemClickListener myOnItemClickListener;
	
	@Override
	public int setContentContainer() {
		return R.layout.activity_mall_category;
	}

	@Override
	public boolean initTitleBar() {
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		initView();
		initListener();
		// categoryId is set in initListener, which has already run, so both URLs and parameters
		// can use it.
		categoryHomeByNet();
		advertisementByNet();
	}
	
	private void initView(){
		llSearch = (LinearLayout) findViewById(R.id.ll_search);
		vpAdvertisement = (ViewPager) findViewById(R.id.vp_advertisement);
		viewGroup = (LinearLayout) findViewById(R.id.viewGroup);
		rvHotProduct = (RecyclerView) findViewById(R.id.rv_hot_recommend);
		rvNewProduct = (RecyclerView) findViewById(R.id.rv_new_product);
		tvAllProductMore = (TextView) findViewById(R.id.tv_all_product_more);
		rvAllProduct = (RecyclerView) findViewById(R.id.rv_all_product);
		
		FullyLinearLayoutManager fullyLinearLayoutManager = new FullyLinearLayoutManager(this);
		fullyLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		rvHotProduct.setLayoutManager(fullyLinearLayoutManager);
		rvNewProduct.setLayoutManager(new FullyGridLayoutManager(this, 2));
		rvAllProduct.setLayoutManager(new FullyGridLayoutManager(this, 2));
	}
	
	private void initListener(){
		llSearch.setOnClickListener(this);
		tvAllProductMore.setOnClickListener(this);
		
		// getString returns null and getLong returns 0 when a key is absent.
		categoryName = getIntent().getExtras().getString(REQUEST_NAME_CATEGORY_NAME);
		categoryId = getIntent().getExtras().getLong(REQUEST_NAME_CATEGORY_ID);
		
		setTitleText(categoryName);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		Bundle bundle;
		switch(v.getId()){
			case R.id.ll_search:
				intent = new Intent(this, MallSearchActivity.class);
				bundle = new Bundle();
				bundle.putLong(REQUEST_NAME_CATEGORY_ID, categoryId);
				bundle.putString(REQUEST_NAME_CATEGORY_NAME, categoryName);
				intent.putExtras(bundle);
				startActivity(intent);
				break;
				
			case R.id.tv_all_product_more:
				intent = new Intent(this, MallAllProductActivity.class);
				bundle = new Bundle();
				bundle.putLong(REQUEST_NAME_CATEGORY_ID, categoryId);
				bundle.putString(REQUEST_NAME_CATEGORY_NAME, categoryName);
				intent.putExtras(bundle);
				startActivity(intent);
				break;
		}
	}
	
	private void categoryHomeByNet(){
		showProgressDialog(); 

		StringBuffer sb = new StringBuffer();
		sb.append("http://www.mall-api.example:8902/beauty/mall/categoryHome").append("/").append(categoryId.toString());
		
		NetUtil.getInstance().sendPost(this, sb.toString(), new HttpResponseHandlerImpl(){
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				try {
					int code = response.getInt("code");
					if (code == 0) {
						// Each click listener below indexes the same categoryIndex list that backs
						// its adapter, so position maps straight to a product.
						categoryIndex = (CategoryIndex) JSONUtil.jsonToBean(response.getJSONObject("data").toString(), CategoryIndex.class);

						initHotProduct();
						initNewProduct();
						initAllProduct();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Reached after a non-zero code or a caught JSONException as well, so the dialog
				// always closes once a response arrives.
				dissmissProgress();
			}
			
			public void onFaile(String error) {
				super.onFaile(error);
				dissmissProgress();
			}
		});
	}
	
	private void initHotProduct(){
		MallActiveProductAdapter mallActiveProductAdapter = new MallActiveProductAdapter(this, 2, categoryIndex.getHot_recommend());
		rvHotProduct.setAdapter(mallActiveProductAdapter);
		mallActiveProductAdapter.setMyOnItemClickListener(new MyOnItemClickListener(){
			public void onItemClick(View view, int position) {
				Intent intent = new Intent(MallCategoryActivity.this, MallDetailActivity.class);
				Bundle bundle = new Bundle();
				// position refers to the hot_recommend list given to this adapter.
				bundle.putLong("productId", categoryIndex.getHot_recommend().get(position).getId());
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}
	
	private void initNewProduct(){
		MallFlashSaleAdapter mallFlashSaleAdapter = new MallFlashSaleAdapter(this, categoryIndex.getNew_product());
		rvNewProduct.setAdapter(mallFlashSaleAdapter);
		mallFlashSaleAdapter.setMyOnItemClickListener(new MyOnItemClickListener(){
			@Override
			public void onItemClick(View view, int position) {
				Intent intent = new Intent(MallCategoryActivity.this, MallDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putLong("productId", categoryIndex.getNew_product().get(position).getId());
				intent.putExtras(bundle);
				startActivity(intent);				
			}
		});
	}
	
	private void initAllProduct(){
		MallFlashSaleAdapter mallFlashSaleAdapter = new MallFlashSaleAdapter(this, categoryIndex.getAll_product());
		rvAllProduct.setAdapter(mallFlashSaleAdapter);
		mallFlashSaleAdapter.setMyOnItemClickListener(new MyOnItemClickListener(){
			@Override
			public void onItemClick(View view, int position) {
				Intent intent = new Intent(MallCategoryActivity.this, MallDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putLong("productId", categoryIndex.getAll_product().get(position).getId());
				intent.putExtras(bundle);
				startActivity(intent);				
			}
		});
	}
	
	private void advertisementByNet(){
		StringBuffer sb = new StringBuffer();
		sb.append("http://www.mall-api.example:8902/beauty/system/advertisement").append("/").append("3");
		
		JSONObject params = new JSONObject();
		try {
			// The category id goes in the body, while the path segment stays fixed.
			params.put("mall_catetory", categoryId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		NetUtil.getInstance().sendPost(this, sb.toString(), params, new HttpResponseHandlerImpl(){
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				try {
					int code = response.getInt("code");
					if (code == 0) {
						advertisementList = (List<Advertisement>) JSONUtil.jsonToBeanList(response.getJSONArray("data").toString(), Advertisement.class);

						getLayoutInflater();
						LayoutInflater.from(MallCategoryActivity.this); 
		 
						viewAdviser = new ArrayList<View>();
						// With no ads nothing is built and no page listener is registered, so tips
						// stays unset.
						if (advertisementList.size() != 0) { 
							initData(); 
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	private void initData(){
		tips = new ImageView[advertisementList.size()];
		for (int i = 0; i < tips.length; i++) {
			ImageView imageView = new ImageView(this);
			// Each dot is 10 by 10 pixels, with 5-pixel margins set below.
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(10, 10);
			imageView.setLayoutParams(params);
			tips[i] = imageView;
			// The first dot starts highlighted to match the pager's initial item 0.
			if (i == 0) {
				tips[i].setBackgroundResource(R.drawable.shape_point_gray2);
			} else {
				tips[i].setBackgroundResource(R.drawable.shape_point_gray);
			}

			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT));
			layoutParams.leftMargin = 5;
			layoutParams.rightMargin = 5;
			layoutParams.bottomMargin = 5;
			viewGroup.addView(imageView, layoutParams);
		}

		// With two ads each image gets two views, so neighbouring pages never share one view.
		for (int i = 0; i < (tips.length == 2 ? 4 : tips.length); i++) {
			MyImageView imageView = new MyImageView(this);
			mImageViews.add(imageView);
			NetUtil.getInstance().loadImage(advertisementList.get(i % tips.length).getImg(), imageView);
		}

		vpAdvertisement.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				// One ad gives a single page and no swiping; otherwise the count is effectively
				// endless, and positions are wrapped in instantiateItem.
				return tips.length == 1 ? 1 : Integer.MAX_VALUE;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				if (mImageViews.size() != 0) {
					// Wraps the virtual position onto the real views; with 4 views, position 6
					// uses view 2.
					position %= mImageViews.size();
				}
				if (position < 0) {
					position = mImageViews.size() + position;
				}

				ImageView view = mImageViews.get(position);
				ViewParent vp = view.getParent();
				// A view can have only one parent, and ViewGroup.addView throws if the view is
				// still attached elsewhere.
				if (vp != null) {
					ViewGroup parent = (ViewGroup) vp;
					parent.removeView(view);
				}

				container.addView(view);
				return view;
			}
		});
		vpAdvertisement.setCurrentItem(0);
		// Rotation and the page listener are only set up when there is more than one ad.
		if (tips.length != 1) {
			vpAdvertisement.setOnPageChangeListener(this);
			vpAdvertisement.postDelayed(new Runnable() {
				@Override
				public void run() {
					// The post delay and the message delay add up, so the first automatic advance
					// comes about 6000 ms after setup.
					handler.sendEmptyMessageDelayed(ImageHandler.MSG_UPDATE_IMAGE, ImageHandler.MSG_DELAY);
				}
			}, ImageHandler.MSG_DELAY);
		}
	}
	
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}
	
	@Override
	public void onPageSelected(int position) { 
		// position is the virtual page, so it is reduced modulo the number of ads to pick the
		// dot. For example, page 5 with 2 ads highlights dot 1.
		setImageBackground(position % tips.length);
		// The virtual position is sent so that the handler's next tick continues from the page the
		// user reached.
		handler.sendMessage(Message.obtain(handler, ImageHandler.MSG_PAGE_CHANGED, position, 0));
	}
	 
	/** 
	 * 令点点选中 
	 * @param selectItems 
	 */ 
	private void setImageBackground(int selectItems) {
		for (int i = 0; i < tips.length; i++) {
			if (i == selectItems) {
				tips[i].setBackgroundResource(R.drawable.shape_point_gray2);
			} else {
				tips[i].setBackgroundResource(R.drawable.shape_point_gray);
			}
		}
	}
	
	@Override
	public void onPageScrollStateChanged(int state) {
		// 0 is ViewPager's idle state and 1 is dragging: idle schedules the next advance, and
		// dragging sends KEEP_SILENT, which pauses rotation because the handler clears pending
		// updates first. The settling state, 2, is ignored.
		switch (state) {
		case 0:
			handler.sendEmptyMessageDelayed(ImageHandler.MSG_UPDATE_IMAGE, ImageHandler.MSG_DELAY);
			break;
		case 1:
			handler.sendEmptyMessage(ImageHandler.MSG_KEEP_SILENT);
			break;
		}
	}

	// 轮播图，Handler，当监听滑动时，消息不再发送，当手指离开时获取viewpager当前item并更新
	private static class ImageHandler extends Handler {

		// 请求更新显示的View。
		protected static final int MSG_UPDATE_IMAGE = 1;

		// 请求暂停轮播。
		protected static final int MSG_KEEP_SILENT = 2;

		// 请求恢复轮播。
		protected static final int MSG_BREAK_SILENT = 3;

		// 记录最新的页号，当用户手动滑动时需要记录新页号，否则会回到原先的页面。
		protected static final int MSG_PAGE_CHANGED = 4;

		// 轮播间隔时间
		protected static final long MSG_DELAY = 3000;

		// 使用弱引用避免Handler泄露.这里的泛型参数可以不是Activity，也可以是Fragment等
		private WeakReference<MallCategoryActivity> weakReference;

		/**
		 * Virtual page index mirrored from the pager; it only grows through MSG_UPDATE_IMAGE and
		 * is replaced by MSG_PAGE_CHANGED.
		 */
		private int currentItem = 0;

		protected ImageHandler(WeakReference<MallCategoryActivity> wk) {
			weakReference = wk;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Log.d("msg", "receive message " + msg.what);
			MallCategoryActivity activity = weakReference.get();
			if (activity == null) {
				// Activity已经回收，无需再处理UI了
				return;
			}
			// 检查消息队列并移除未发送的消息，这主要是避免在复杂环境下消息出现重复等问题。
			if (activity.handler.hasMessages(MSG_UPDATE_IMAGE)) {
				activity.handler.removeMessages(MSG_UPDATE_IMAGE);
			}
			switch (msg.what) {
			case MSG_UPDATE_IMAGE:
				// For example, currentItem 5 becomes 6, and with 4 views the pager shows view 2.
				currentItem++;
				activity.vpAdvertisement.setCurrentItem(currentItem);
				// 准备下次播放
				activity.handler.sendEmptyMessageDelayed(MSG_UPDATE_IMAGE, MSG_DELAY);
				break;
			case MSG_KEEP_SILENT:
				// 只要不发送消息就暂停了
				break;
			case MSG_BREAK_SILENT:
				activity.handler.sendEmptyMessageDelayed(MSG_UPDATE_IMAGE, MSG_DELAY);
				break;
			case MSG_PAGE_CHANGED:
				// 记录当前的页号，避免播放的时候页面显示不正确。
				currentItem = msg.arg1;
				break;
			default:
				break;
			}
		}
	}
}
