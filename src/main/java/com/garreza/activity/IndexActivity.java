/*
 * Builds an Android home screen from a single index request and checks the installed version
 * against a second request. onCreate wires the pull-to-refresh view, a rotating ad strip, two
 * sliding pages of bar grids, up to three sliding pages of class grids and three sliding article
 * lists. Each view reads from a list field that refreshTask empties and refills in place before it
 * notifies the adapter. refreshTask runs from the load dialog's onLoad listener, from a header
 * pull and 500 ms after every onResume. toUpdate asks for the newest version string and download
 * link, offers a download when the string differs, and installs the downloaded file only after its
 * package name and signatures match this app.
 */
package com.garreza.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.activity.AbActivity;
import com.ab.fragment.AbAlertDialogFragment;
import com.ab.fragment.AbDialogFragment;
import com.ab.fragment.AbLoadDialogFragment;
import com.ab.http.AbFileHttpResponseListener;
import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.image.AbImageLoader;
import com.ab.task.AbTask;
import com.ab.task.AbTaskItem;
import com.ab.task.AbTaskListener;
import com.ab.util.AbDialogUtil;
import com.ab.util.AbJsonUtil;
import com.ab.util.AbSharedUtil;
import com.ab.util.AbToastUtil;
import com.ab.view.progress.AbHorizontalProgressBar;
import com.ab.view.pullview.AbPullToRefreshView;
import com.ab.view.sliding.AbSlidingPlayView;
import com.ab.view.titlebar.AbTitleBar;
import com.garreza.adapter.ClassInfoAdapter;
import com.garreza.adapter.IndexClassInfoAdapter;
import com.garreza.adapter.IndexListAdapter;
import com.garreza.model.Ad;
import com.garreza.model.ArticleInfo;
import com.garreza.model.Bar;
import com.garreza.model.ClassInfo;
import com.garreza.widget.RoundImageView;
import com.talvalio.R;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that acts as both header and footer listener for its own pull-to-refresh view. Almost
 * all of its state is view references plus the mutable lists those views' adapters read from.
 */
@SuppressLint("NewApi")
public class IndexActivity extends AbActivity implements
		AbPullToRefreshView.OnHeaderRefreshListener, AbPullToRefreshView.OnFooterLoadListener {

	// 状态栏图片列表试图 幻灯片
	private AbSlidingPlayView playview_xt = null;
	/**
	 * Three grids that form the class pages of playview_xt; each gets its own adapter over
	 * classData, classData1 and classData2 in that order.
	 */
	private GridView gridView_xuetang;
	private GridView gridView_xuetang1;
	private GridView gridView_xuetang2;
	private GridView gridView_shequ1;
	private GridView gridView_shequ2;
	/**
	 * Adapters for the two bar grids on playview_bar, over barData1 and barData2 in that order.
	 */
	private ClassInfoAdapter bar_adapter2;
	private ClassInfoAdapter bar_adapter1;
	/**
	 * Class-grid adapters, one per page, each reading from one of the classData lists.
	 */
	private IndexClassInfoAdapter class_adapter;
	private IndexClassInfoAdapter class_adapter1;
	private IndexClassInfoAdapter class_adapter2;

	// 异步http客户端
	private AbHttpUtil httpUtil;
	/**
	 * Loading dialog shown in onCreate; its onLoad listener starts the first refreshTask, and
	 * loadFinish is called on it after a refresh and in onResume.
	 */
	private AbLoadDialogFragment mDialogFragment = null;

	// 加载图片工具类
	private AbImageLoader mAbImageLoader;

	/**
	 * Article list parsed from the index response; its contents are split across listData1 to
	 * listData3 and then cleared.
	 */
	private List<ArticleInfo> articleList1;
	private List<ArticleInfo> articleList;
	private RoundImageView myLogo;

	private AbAlertDialogFragment alertDialog = null;
	/**
	 * Ads parsed by the last successful refresh; topad's click listener indexes into it by page
	 * position, so its order must match the order the pages were added.
	 */
	private List<Ad> adlist;
	private AbSlidingPlayView topad;

	/**
	 * Cached "isLogin" flag from shared preferences; it is read again in onResume so the avatar
	 * and the logo click target follow login changes made on other screens.
	 */
	private boolean isLogin;
	/**
	 * Records whether gridView_xuetang2 has been added to playview_xt. It is never reset, so the
	 * third class page is attached at most once per activity.
	 */
	private boolean xtPage3 = false;
	private AbSlidingPlayView spview_sq;
	/**
	 * barList1 holds the parsed bars only until they are copied into barData1/barData2; it is
	 * cleared afterwards.
	 */
	private List<Bar> barList1;
	private List<Bar> barList;
	private List<ClassInfo> classlist1;
	private TextView txt_lookallxt;
	private TextView txt_lookbar;
	private AbSlidingPlayView playview_bar;
	private List<ClassInfo> classlist;

	private ListView mIndexList1;
	private ListView mIndexList2;
	private ListView mIndexList3;

	/**
	 * Row data for the three article lists; keys match the from-array given to each
	 * IndexListAdapter, plus "itemsId" (read on click) and "itemsClick".
	 */
	private List<Map<String, Object>> listData1;
	private List<Map<String, Object>> listData2;
	private IndexListAdapter myListViewAdapter1;
	private IndexListAdapter myListViewAdapter2;
	//定义PullToRefreshView
	private AbPullToRefreshView mAbPullToRefreshView = null;

	/**
	 * Backing data and adapter for the third article page; like the other two, it is filled only
	 * when the response carries more than six articles.
	 */
	private List<Map<String, Object>> listData3 = null;
	private IndexListAdapter myListViewAdapter3 = null;
	/**
	 * Row maps with keys "classid", "imgurl" and "classname" for the three class pages. The grids'
	 * click handlers index into the same list instances, so a clicked position maps straight to
	 * its row.
	 */
	private List<HashMap<String, Object>> classData;
	private List<HashMap<String, Object>> classData1;
	private List<HashMap<String, Object>> classData2; 
	/**
	 * Row maps with keys "barid", "imgurl" and "classname" for the two bar pages, four entries
	 * each at most.
	 */
	private List<HashMap<String, Object>> barData1;
	private List<HashMap<String, Object>> barData2;
	/**
	 * Download progress widgets. They are created in the download's onStart, so onProgress relies
	 * on onStart having run first.
	 */
	private AbHorizontalProgressBar mAbProgressBar;
	/**
	 * Progress scale. onProgress converts bytes into a value out of max, so the bar and the text
	 * both count from 0 to 100.
	 */
	private int max=100;
	private int progress=0;
	private TextView numberText,maxText;
	/**
	 * Download progress dialog; onFinish dismisses it and sets it back to null.
	 */
	private DialogFragment mAlertDialog=null;
	/**
	 * Builds the whole screen with empty data lists, then registers every click handler. No
	 * content is filled in here; it arrives later through refreshTask.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.activity_index);
		// Starts the version check as a background task; its request and any upgrade dialog come
		// back through callbacks.
		toUpdate();
		Context ct = this;
		// A missing "isLogin" key reads as false, which makes the logo open the login screen.
		isLogin = AbSharedUtil.getBoolean(ct, "isLogin", false);
		//获取PullToRefreshView
		mAbPullToRefreshView = (AbPullToRefreshView)this.findViewById(R.id.mRefreshView);
		//设置监听器
		mAbPullToRefreshView.setOnHeaderRefreshListener(this);
		// Footer loading only finishes at once in loadMoreTask, while a header pull runs a full
		// refreshTask.
		mAbPullToRefreshView.setOnFooterLoadListener(this);
	   //设置进度条的样式
		mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
		mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
		// 初始化异步加载图片管理类
		mAbImageLoader = AbImageLoader.newInstance(IndexActivity.this);
		
		// 首页加载变种的dialog
		mDialogFragment = AbDialogUtil.showLoadDialog(IndexActivity.this,R.drawable.ic_load, "查询中,请等一小会");
		mDialogFragment.setAbDialogOnLoadListener(new AbDialogFragment.AbDialogOnLoadListener() {
			@Override
			public void onLoad() {
                 
                 //刷新任务
			   refreshTask();
			}
		});
		
		// Both toUpdate and refreshTask send their requests through this instance, so the 5000 ms
		// timeout applies to each request.
		httpUtil = AbHttpUtil.getInstance(this);
		// 设置超时时间
		httpUtil.setTimeout(5000);
       
		// The data lists are created here, before the adapters that take them. refreshTask later
		// clears and refills the same instances and never swaps them, so the adapters keep
		// pointing at live data.
		this.classlist = new ArrayList<ClassInfo>();
		LinearLayout ll_myshare = (LinearLayout) this.findViewById(R.id.ll_myshare);
		RelativeLayout ll_stock = (RelativeLayout) this.findViewById(R.id.ll_stock);
		RelativeLayout ll_nearby = (RelativeLayout) this.findViewById(R.id.ll_nearby);
		classData = new ArrayList<HashMap<String,Object>>();
		classData1 = new ArrayList<HashMap<String,Object>>();
		classData2 = new ArrayList<HashMap<String,Object>>();
		barData1 = new ArrayList<HashMap<String,Object>>();
		barData2 = new ArrayList<HashMap<String,Object>>();
		// Bar slider with two pages, each an inflated item_bar_view holding one four-item grid.
		playview_bar =(AbSlidingPlayView) this.findViewById(R.id.playview_bar);
		
		Resources res=getResources();
		// The same decoded bitmap is passed as both page-line images for this slider and again for
		// playview_xt.
		Bitmap bmp=BitmapFactory.decodeResource(res, R.drawable.play_corner);
		playview_bar.setPageLineImage(bmp, bmp);
		View gridview_bar1 =mInflater.inflate(R.layout.item_bar_view, null);
		View gridview_bar2 =mInflater.inflate(R.layout.item_bar_view, null);
		this.gridView_shequ1 = (GridView) gridview_bar1.findViewById(R.id.gd_shequ);
		// A ColorDrawable of color 0 is fully transparent, so tapping a cell shows no selector
		// highlight.
		this.gridView_shequ1.setSelector(new ColorDrawable(0));
		this.bar_adapter1 = new ClassInfoAdapter(this,barData1);		
		this.gridView_shequ1.setAdapter(this.bar_adapter1);
		this.gridView_shequ2 = (GridView) gridview_bar2.findViewById(R.id.gd_shequ);
		this.gridView_shequ2.setSelector(new ColorDrawable(0));
		this.bar_adapter2 = new ClassInfoAdapter(this,barData2);
		this.gridView_shequ2.setAdapter(this.bar_adapter2);
		playview_bar.addView(gridview_bar1);
		playview_bar.addView(gridview_bar2);
		
		// Class slider. Three grid pages are prepared here, but only the first two are added now;
		// refreshTask adds the third once it has data.
		this.playview_xt = (AbSlidingPlayView) this.findViewById(R.id.playview_xt); 
		playview_xt.setPageLineImage(bmp, bmp);
		View gridview_xt1 =mInflater.inflate(R.layout.item_class_view, null);
		View gridview_xt2 =mInflater.inflate(R.layout.item_class_view, null);
		View gridview_xt3 =mInflater.inflate(R.layout.item_class_view, null);
		this.gridView_xuetang = (GridView) gridview_xt1.findViewById(R.id.gd_shequ);
		this.gridView_xuetang.setSelector(new ColorDrawable(0));
		this.class_adapter = new IndexClassInfoAdapter(this,classData);
		this.gridView_xuetang.setAdapter(class_adapter);
		// Each class adapter is notified while its list is still empty, so the grid starts with no
		// items until refreshTask fills it.
		class_adapter.notifyDataSetChanged();
		this.gridView_xuetang1 = (GridView) gridview_xt2.findViewById(R.id.gd_shequ);
		this.gridView_xuetang1.setSelector(new ColorDrawable(0));
		this.class_adapter1 = new IndexClassInfoAdapter(this,classData1);
		this.gridView_xuetang1.setAdapter(class_adapter1);
		class_adapter1.notifyDataSetChanged();
		this.gridView_xuetang2 = (GridView) gridview_xt3.findViewById(R.id.gd_shequ);
		this.gridView_xuetang2.setSelector(new ColorDrawable(0));
		this.class_adapter2 = new IndexClassInfoAdapter(this,classData2);
		this.gridView_xuetang2.setAdapter(class_adapter2);
		class_adapter2.notifyDataSetChanged();
		
		// Clears any children this slider already has, so it holds exactly the first two class
		// grids in page order.
		playview_xt.removeAllViews();
		playview_xt.addView(gridView_xuetang);
		playview_xt.addView(gridView_xuetang1);
		
		txt_lookallxt=(TextView)this.findViewById(R.id.txt_lookallxt);
		txt_lookbar=(TextView)this.findViewById(R.id.txt_lookbar);
		/** 获取主布局资源控件 */
		AbTitleBar mAbTitleBar = this.getTitleBar();
		// titleBar添加标题视图
		mAbTitleBar.setTitleText("丽人理财");
		
		/** TitleBar右面自定义图片按钮 */
		View logoView = mInflater.inflate(R.layout.logo_view, null);
		//变形图片ImageView

		myLogo = (RoundImageView) logoView.findViewById(R.id.img_logo);
		
		// The default icon is used while the avatar is loading or when no image can be shown.
		mAbImageLoader.setEmptyImage(R.drawable.icon_default);
		// A logged-in user sees the avatar URL saved under "Avatar"; otherwise the value stored
		// under an empty key is displayed. onResume repeats this choice.
		if (isLogin) {
			mAbImageLoader.display(myLogo, AbSharedUtil.getString(ct, "Avatar"));
		} else {
			mAbImageLoader.display(myLogo, AbSharedUtil.getString(ct, ""));
		}
		mAbTitleBar.addRightView(logoView);

		// Fixed title bar color, with the title given a 10-pixel left margin and centered.
		mAbTitleBar.setTitleBarBackgroundColor(Color.parseColor("#e54b7f"));
		mAbTitleBar.setTitleTextMargin(10, 0, 0, 0);
		mAbTitleBar.setTitleBarGravity(Gravity.CENTER_HORIZONTAL, Gravity.CENTER);
		// 所有滚动图片播放组件
		topad = (AbSlidingPlayView) this.findViewById(R.id.topad);
		// Ad slider with its page dots on the right. It starts playing before any ad pages exist;
		// refreshTask adds them later.
		topad.setNavHorizontalGravity(Gravity.RIGHT);// 靠右显示
		
         // 开始滚动图片播放
		topad.startPlay();
		
		// The logo opens settings when logged in and the login screen otherwise. It uses the
		// isLogin value cached at the time of the click.
		myLogo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = null;
				// isLogin is refreshed in onResume, so this choice follows logins and logouts made
				// elsewhere after the user returns.
				if (isLogin) {// 登录
					intent = new Intent(IndexActivity.this, MineSettinActivity.class);
					startActivity(intent);
				} else {// 没登录
					intent = new Intent(IndexActivity.this, LoginActivity.class);
					startActivity(intent);
				}
			}
		});
		
		//课堂的查看更多
		txt_lookallxt.setOnClickListener(new View.OnClickListener() {
			
			// Opens the full class listing; no extras are passed.
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(IndexActivity.this, ClassActivity.class);
				startActivity(intent);
			}
		});
		//爆料吧 查askbar看更多
				txt_lookbar.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(IndexActivity.this, HomeForum.class);
						startActivity(intent);
					}
				});
		//我的分享事件
		ll_myshare.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//我的分享
				Intent intent = new Intent(IndexActivity.this, MyShareActivity.class);
				startActivity(intent);
			}
		});
		//股票
		ll_stock.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(IndexActivity.this, HomeStock.class);
				startActivity(intent);
			}
		});
		//附近的朋友
		ll_nearby.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(IndexActivity.this, NearByActivity.class);
						startActivity(intent);
					}
				});
		//课堂，绑定itemOnclick事件(正)
		this.gridView_xuetang.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			// Passes the tapped class's id and name to the class channel screen. position indexes
			// classData, the list this grid's adapter reads.
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				//传递classid到2级页面
				Intent intent=new Intent(IndexActivity.this,ClassChannelActivity.class);
				Bundle bundle = new Bundle();
				// The map values are cast to String. The ids come from ClassInfo.getId in
				// refreshTask, so this depends on that getter returning a String.
				bundle.putString("classid", (String) classData.get(position).get("classid"));
				bundle.putString("classtitle", (String) classData.get(position).get("classname"));
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		
		//二排 左右两侧
		//绑定itemOnclick事件(正)
		this.gridView_xuetang2.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			// Same handler as the first page, but reading from classData2, which holds classes
			// from index 6 onward.
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				//传递classid到2级页面
				Intent intent=new Intent(IndexActivity.this,ClassChannelActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("classid", (String) classData2.get(position).get("classid"));
				bundle.putString("classtitle", (String) classData2.get(position).get("classname"));
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		//绑定itemOnclick事件(左侧)
		this.gridView_xuetang1.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				//传递classid到2级页面
				Intent intent=new Intent(IndexActivity.this,ClassChannelActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("classid", (String) classData1.get(position).get("classid"));
				bundle.putString("classtitle", (String) classData1.get(position).get("classname"));
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		
		//第一排 左侧
		this.gridView_shequ1.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				//传递barId到2级页面
				String id_bar=(String) barData1.get(position).get("barid");
				Intent intent=new Intent(IndexActivity.this,HomeBar.class);
				Bundle bundle = new Bundle();
				bundle.putString("barId", id_bar);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		//第一排 右侧
		this.gridView_shequ2.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				//传递barId到2级页面
				String id_bar=(String) barData2.get(position).get("barid");
				Intent intent1=new Intent(IndexActivity.this,HomeBar.class);
				Bundle bundle1 = new Bundle();
				bundle1.putString("barId", id_bar);
				intent1.putExtras(bundle1);
				startActivity(intent1);
			}
		});
		
		//汕区滚动组件绑定事件
		spview_sq = (AbSlidingPlayView) this.findViewById(R.id.downlist);
		// Article slider. Each page is a ListView pulled out of a freshly inflated
		// bplay_view_item, and each list has its own data list and adapter.
		View sqlist =mInflater.inflate(R.layout.bplay_view_item, null);
		this.mIndexList1 = (ListView)sqlist.findViewById(R.id.mListView);
		listData1 = new ArrayList<Map<String, Object>>();
		
		// Columns bound per row: icon URL, title, text and count, in that order. refreshTask fills
		// both "itemsText" and "itemsCount" with the comment count.
		this.myListViewAdapter1=new IndexListAdapter( this,listData1,
				R.layout.item_indexlist, new String[]{"itemsIcon","itemsTitle","itemsText","itemsCount"}, 
				 new int[]{R.id.itemsIcon,R.id.itemsTitle,R.id.itemsText,R.id.itemsCount});
		mIndexList1.setAdapter(this.myListViewAdapter1);
		
		// Opens article detail with the row's "itemsId"; the two lists below do the same against
		// their own data.
		this.mIndexList1.setOnItemClickListener(new AdapterView.OnItemClickListener(){
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				    //传递ID到2级页面
				   Intent intent=new Intent(IndexActivity.this,NewsDetailActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("articleId",(String) listData1.get(position).get("itemsId"));
					intent.putExtras(bundle);
					startActivity(intent);
				}
			});
		
		// Inflates and extracts the ListView in one expression. Only the list itself is kept,
		// which is the view later added to the slider.
		this.mIndexList2=(ListView) mInflater.inflate(R.layout.bplay_view_item, null).findViewById(R.id.mListView);
		listData2 = new ArrayList<Map<String, Object>>();
		
		this.myListViewAdapter2=new IndexListAdapter( this,listData2,
				R.layout.item_indexlist, new String[]{"itemsIcon","itemsTitle","itemsText","itemsCount"}, 
				 new int[]{R.id.itemsIcon,R.id.itemsTitle,R.id.itemsText,R.id.itemsCount});
		mIndexList2.setAdapter(this.myListViewAdapter2);
		
		this.mIndexList2.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			    //传递ID到2级页面
			   Intent intent=new Intent(IndexActivity.this,NewsDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("articleId",(String) listData2.get(position).get("itemsId"));
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		
		// The third list is filled only when the index response has more than six articles.
		View iframelist=mInflater.inflate(R.layout.bplay_view_item, null);
		this.mIndexList3 = (ListView)iframelist.findViewById(R.id.mListView);
		this.listData3 = new ArrayList<Map<String, Object>>();
		this.myListViewAdapter3=new IndexListAdapter( this,listData3,
				R.layout.item_indexlist, new String[]{"itemsIcon","itemsTitle","itemsText","itemsCount"}, 
				 new int[]{R.id.itemsIcon,R.id.itemsTitle,R.id.itemsText,R.id.itemsCount});
		mIndexList3.setAdapter(this.myListViewAdapter3);
		
		mIndexList3.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			    //传递ID到2级页面
			   Intent intent=new Intent(IndexActivity.this,NewsDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("articleId",(String) listData3.get(position).get("itemsId"));
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		
		// Adds the three article lists as the slider's pages, in the same order the articles are
		// split: first three, next three, up to three more.
		spview_sq.setNavHorizontalGravity(Gravity.CENTER);
		spview_sq.addView(this.mIndexList1);
		spview_sq.addView(this.mIndexList2);
		spview_sq.addView(this.mIndexList3);
		
		// An ad opens article detail with its id only when its adtype is null or empty. Ads with
		// any other adtype do nothing on click.
		this.topad.setOnItemClickListener(new AbSlidingPlayView.AbOnItemClickListener() {
			@Override
			public void onClick(int position) {
				// position is the page index, which matches adlist because refreshTask adds one
				// page per ad in list order.
				if (adlist.get(position).getAdtype() == null || adlist.get(position).getAdtype().length() <= 0) {
					//传递文章ID到2级页面
					Intent intent = new Intent(IndexActivity.this,NewsDetailActivity.class);
					Bundle bundle = new Bundle();
					// Logs the ad id at error level on every qualifying click before it is passed
					// on.
					Log.e(" adlist.get(position).getId()", adlist.get(position).getId());
					bundle.putString("articleId", adlist.get(position).getId());
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		});
		// 切换监听器
		this.topad.setOnPageChangeListener(new AbSlidingPlayView.AbOnChangeListener() {
			// The page-change callback is registered with an empty body, so switching pages
			// triggers nothing.
			@Override
			public void onChange(int position) {
				
			}
		});
	}
	 /**
     * 安装Apk
     * @param file
     */
    protected void installApk(File file){
    	// Hands the file to the package installer only after the signature check passes. Otherwise
    	// it shows a toast and returns without starting anything.
    	if (!isSignedLikeCurrentApp(file)) {
    		AbToastUtil.showToast(IndexActivity.this, "安装包校验失败");
    		return;
    	}
    	Intent intent = new Intent();  
		//执行动作  
		intent.setAction(Intent.ACTION_VIEW);  
		//执行的数据类型  
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		startActivity(intent);
    }

    /**
     * 检查安装包的包名和签名是否与当前应用一致
     */
    private boolean isSignedLikeCurrentApp(File file) {
    	// Returns true only when the archive parses, reports the same package name as this app,
    	// and has a signature array equal to the installed app's. A null file, an unreadable
    	// archive, missing signatures, a different name or an installed app with no signatures all
    	// give false.
    	if (file == null) {
    		return false;
    	}
    	PackageManager manager = getPackageManager();
    	// GET_SIGNATURES asks the platform to read the archive's signing certificates along with
    	// its package name.
    	PackageInfo archiveInfo = manager.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
    	if (archiveInfo == null || archiveInfo.signatures == null
    			|| !getPackageName().equals(archiveInfo.packageName)) {
    		return false;
    	}
    	// Arrays.equals compares the two arrays element by element, in order, using
    	// Signature.equals. A different count or order of signers gives false.
    	try {
    		PackageInfo currentInfo = manager.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
    		Signature[] current = currentInfo.signatures;
    		return current != null && current.length > 0 && Arrays.equals(current, archiveInfo.signatures);
    	} catch (PackageManager.NameNotFoundException e) {
    		// Not finding our own package returns false, so the installer is never launched in
    		// that case.
    		e.printStackTrace();
    		return false;
    	}
    }
	/**
	 * Checks for a newer build. It posts "getandroidverinfo", reads "AndroidVersion" and
	 * "AndroidUrl" from the JSON reply, and a second later compares the version with the installed
	 * versionName. When they differ it offers a dialog that downloads the URL and, on success,
	 * passes the file to installApk.
	 */
	public void toUpdate() {
		AbTask mAbTask = AbTask.newInstance();
		AbTaskItem item = new AbTaskItem();
		item.setListener(new AbTaskListener() {
			@SuppressLint("NewApi")
			@Override
			public void update() {
				//移除对话框
				AbDialogUtil.removeDialog(IndexActivity.this);
				// Form parameters of the version request; only the action name is sent.
				AbRequestParams params = new AbRequestParams();
				params.put("action", "getandroidverinfo");
				String urlString = "http://api.app.example/Verhandler.ashx";
				httpUtil.post(urlString, params,
						new AbStringHttpResponseListener() {
							// 获取数据成功会调用这里
							@Override
							public void onSuccess(int statusCode, String content) {
								JSONObject result;
								try {
									// A missing key or a reply that is not JSON throws
									// JSONException, which is caught below and only printed, so no
									// dialog appears. A non-string value fails at the cast
									// instead.
									result = new JSONObject(content);

									final String version = (String) result.get("AndroidVersion");
									final String url = (String) result.get("AndroidUrl");
									// The comparison and dialog run 1000 ms after the reply
									// arrives.
									Handler handler = new Handler();
					                handler.postDelayed(new Runnable(){
					                	
									          @Override
									          public void run() {
									        	  PackageManager manager = IndexActivity.this.getPackageManager();  
										            PackageInfo  packInfo=null;  
										            try {  
										                //获取当前应用的包信息
										                packInfo = manager.getPackageInfo(getPackageName(),0);  
										                // The check is a case-insensitive string comparison,
										                // so any difference prompts the user, whichever side
										                // is newer. For example, "1.2" on the server against
										                // "1.3" installed still shows the upgrade dialog.
										                if (!version.equalsIgnoreCase(packInfo.versionName)) {  
										                    AlertDialog.Builder builer = new AlertDialog.Builder(IndexActivity.this) ;  
										                    builer.setTitle("版本升级");  
										                    builer.setMessage("检测到最新版本，请及时更新!");  
										                    builer.setPositiveButton("确定", new DialogInterface.OnClickListener() {  
										                        @Override  
										                        public void onClick(DialogInterface dialog, int which) {  
										                        	// Downloads the link from the reply to a file; the
										                        	// listener's callbacks drive the progress dialog
										                        	// below.
										                        	httpUtil.get(url, new AbFileHttpResponseListener(url) {
										                                
										                                @Override    
										                                public void onSuccess(int statusCode, File file) {   
										                                    // The downloaded file goes through the package-name
										                                    // and signature check in installApk before any
										                                    // install screen opens.
										                                    installApk(file);    
										                                }    
										                                
        																//开始执行前
										                                @Override    
										                                public void onStart() {
										                                	
										                                	//加载进度条
										                                	View v = LayoutInflater.from(IndexActivity.this).inflate(R.layout.progress_bar_horizontal, null,false);
										                            		
										                            		
										                					// The bar and its text start at progress out of max,
										                					// which is 0/100.
										                					mAbProgressBar=(AbHorizontalProgressBar)v.findViewById(R.id.horizontalProgressBar);

																			numberText = (TextView)v.findViewById(R.id.numberText);
																			maxText = (TextView)v.findViewById(R.id.maxText);
																			maxText.setText(progress+"/"+String.valueOf(max));


																			mAbProgressBar.setMax(max);
										                            	  	//max为100,通常情况下，我们下载一个文件的大小用百分比比较适合！
																			mAbProgressBar.setProgress(progress);
										                            	  	//设置Progress为0
																			mAlertDialog = AbDialogUtil.showAlertDialog("正在下载", v);
										                                    
										                                 }
										                              
										                                
										                                @Override    
										                                public void onFailure(int statusCode, String content,Throwable error) {  
										                                    AbToastUtil.showToast(IndexActivity.this,error.getMessage());
										                                }   
										                                // Scales the bytes received to 0..max. The long cast
										                                // keeps the product from overflowing int: with
										                                // 50,000,000 of 100,000,000 bytes, 50,000,000*100 is
										                                // 5,000,000,000, past the int range, and the long
										                                // result divided by the total gives 50.
										                                @Override    
										                                public void onProgress(int bytesWritten, int totalSize) {
																			// An unknown or zero total shows 0 instead of
																			// dividing by zero.
																			int percent = totalSize > 0 ? (int) ((long) bytesWritten * max / totalSize) : 0;
																			maxText.setText(percent +"/" +max);
																			mAbProgressBar.setProgress(percent);
										                                }

        																//完成后调用，失败，成功
										                                @Override    
										                                public void onFinish() { 
                                                                            // The dialog is dismissed once the download ends,
                                                                            // whether it succeeded or failed. The field is then
                                                                            // nulled, so a second call does nothing.
                                                                            if(mAlertDialog != null){
                                                                            	mAlertDialog.dismiss();
                                                                            	mAlertDialog = null;
                                                                            }
										                                } 
										                            });
										                        }  
										                    }) ;  
										                    // Cancel only closes the dialog; the check runs
										                    // again on the next onCreate.
										                    builer.setNegativeButton("取消", new DialogInterface.OnClickListener() {  
										                        @Override  
										                        public void onClick(DialogInterface dialog, int which) {  
										                        }  
										                    }) ;  
										                    // Only shown when the versions differ; matching
										                    // versions leave the screen untouched.
										                    AlertDialog dialog = builer.create() ;  
										                    dialog.show() ;  
										                }  
										            } catch (PackageManager.NameNotFoundException e) {  
										                e.printStackTrace();  
										            }
									          }
									        },1000);

								} catch (JSONException e) {
									e.printStackTrace();
								}
							}

							@Override
							public void onStart() {
							}

							// 完成后调用，失败，成功
							@Override
							public void onFinish() {
							}

							// 失败，调用
							@Override
							public void onFailure(int statusCode, String content, Throwable error) {
								// A failed version request only shows the error message as a
								// toast.
								AbToastUtil.showToast(IndexActivity.this,error.getMessage());
							}
						});
			}
		});
		mAbTask.execute(item);
	}

	/**
	 * Loads the home content. It posts "getindex", then rebuilds the ad pages, the three class
	 * pages, the two bar pages and the three article lists from one JSON reply. Each target list
	 * is cleared and refilled in place, then its adapter is notified. The loading dialog and the
	 * header refresh are closed on success, on failure and in onFinish.
	 */
	public  void refreshTask(){
		AbTask task = AbTask.newInstance();
		AbTaskItem item = new AbTaskItem();
		item.setListener(new AbTaskListener() {
			
			@Override
			public void update() {
				
				// The index request sends only the action name; the reply does not depend on login
				// state.
				AbRequestParams params = new AbRequestParams();
				params.put("action", "getindex");
				String urlString = "http://api.app.example/IndexHandler.ashx";

				httpUtil.post(urlString, params,new AbStringHttpResponseListener() {
							@Override
							public void onSuccess(int statusCode, String content) {
								try {

									// Every section below is rebuilt only when "res" equals "True"
									// in any letter case. With any other value the screen keeps
									// its current data, and only onFinish closes the loaders.
									JSONObject result = new JSONObject(content);

									String s = (String) result.get("tip");
									String res = (String) result.get("res");

									if (res.equalsIgnoreCase("True")) {
										// Gson parses "adlist" into Ad objects. A null result
										// becomes an empty list, so the loop adds no pages and the
										// click listener never sees a null list.
										adlist = (List<Ad>) AbJsonUtil.fromJson(
												result.getString("adlist"),
												new TypeToken<ArrayList<Ad>>() {
												});
										if (adlist == null) adlist = new ArrayList<Ad>();
										Log.e("adlist.size", adlist.size() + "");
										// The old ad pages are removed first, so repeated
										// refreshes do not add duplicate pages.
										topad.removeAllViews();
										for (int i = 0; i < adlist.size(); i++) {
											View mPlayView0 = mInflater.inflate(R.layout.play_view_item, null);
											ImageView mPlayImage0 = (ImageView) mPlayView0.findViewById(R.id.mPlayImage);
											TextView mPlayText0 = (TextView) mPlayView0.findViewById(R.id.mPlayText);
											mPlayText0.setText(adlist.get(i).getTitle());
											// Each ad image URL has every ".com" replaced with
											// ".cn" before loading; titles are shown unchanged.
											mAbImageLoader.display(mPlayImage0, adlist.get(i).getImg_url().replace(".com", ".cn"));
											topad.addView(mPlayView0);
										}
										// The class lists are cleared below even when parsing
										// gives null or no items, which leaves all three class
										// grids empty.
										classlist1 = (List<ClassInfo>) AbJsonUtil.fromJson(
												result.getString("classlist"),
												new TypeToken<ArrayList<ClassInfo>>() {
												});
										if (classlist1 != null && classlist1.size() > 0) Log.e(" test classlist1 ", classlist1.get(0).getImg());
										classData.clear();
										classData1.clear();
										classData2.clear();
										if (classlist1 != null&& classlist1.size() > 0) {
											
											// Classes are split by index into pages of three: 0-2,
											// 3-5, and every class from 6 on to the third page.
											// For 8 classes that gives 3, 3 and 2 items.
											for (int i = 0; i < 3 && i < classlist1.size(); i++) {
												HashMap<String, Object> salesMap2 = new HashMap<String, Object>();
												salesMap2.put("classid", classlist1.get(i).getId());
												salesMap2.put("imgurl", classlist1.get(i).getImg());
												salesMap2.put("classname", classlist1.get(i).getTitle());
												classData.add(salesMap2);
											}
											for (int i = 3; i < 6 && i < classlist1.size(); i++) {
												HashMap<String, Object> salesMap1 = new HashMap<String, Object>();
												salesMap1.put("classid", classlist1.get(i).getId());
												salesMap1.put("imgurl", classlist1.get(i).getImg());
												salesMap1.put("classname", classlist1.get(i).getTitle());
												classData1.add(salesMap1);
											}
											//这个要处理才行希望能先获取classlist的大小 尽量处理成3的整数倍
											for (int i = 6; i < classlist1.size(); i++) {
												HashMap<String, Object> salesMap0 = new HashMap<String, Object>();
												salesMap0.put("classid", classlist1.get(i).getId());
												salesMap0.put("imgurl", classlist1.get(i).getImg());
												salesMap0.put("classname", classlist1.get(i).getTitle());
												classData2.add(salesMap0);
											}

											class_adapter.notifyDataSetChanged();
											class_adapter1.notifyDataSetChanged();
											class_adapter2.notifyDataSetChanged();
											// The third class page is added only the first time it
											// has data. It stays attached afterwards even if later
											// replies have six or fewer classes.
											if (!classData2.isEmpty() && !xtPage3) {
												playview_xt.addView(gridView_xuetang2);
												xtPage3 = true;
											}
											// Clearing the parsed list does not touch the maps,
											// which hold their own references to the values.
											classlist1.clear();
										}
										// The bar grids are emptied before parsing, so a missing
										// or empty "barslist" leaves both pages blank.
										barData1.clear();
										barData2.clear();
										barList1 = (List<Bar>) AbJsonUtil.fromJson(result.getString("barslist"),new TypeToken<ArrayList<Bar>>() {
										});

										// Bars 0-3 go to the first page and 4-7 to the second; any
										// bar from index 8 on is not shown.
										if (barList1 != null && barList1.size() > 0) {
											for (int i = 0; i < 4 && i < barList1.size(); i++) {
												HashMap<String, Object> salesMap2 = new HashMap<String, Object>();
												salesMap2.put("barid", barList1.get(i).getBarId());
												salesMap2.put("imgurl",barList1.get(i).getLogo().replace("http:img", "http://img").replace(".png", "_index.png"));
												salesMap2.put("classname",barList1.get(i).getBarName());
												barData1.add(salesMap2);
											}
											for (int i = 4; i < 8 && i < barList1.size(); i++) {
												HashMap<String, Object> salesMap2 = new HashMap<String, Object>();
												salesMap2.put("barid", barList1.get(i).getBarId());
												salesMap2.put("imgurl", barList1.get(i).getLogo().replace("http:img", "http://img").replace(".png", "_index.png"));
												salesMap2.put("classname", barList1.get(i).getBarName());
												barData2.add(salesMap2);
											}
											// Both bar adapters are notified only inside this
											// branch; on an empty reply they are not refreshed
											// after their lists are cleared.
											bar_adapter1.notifyDataSetChanged();
											bar_adapter2.notifyDataSetChanged();
											barList1.clear();
										}
										articleList1 = (List<ArticleInfo>) AbJsonUtil.fromJson(
												result.getString("articlelist"),
												new TypeToken<ArrayList<ArticleInfo>>() {
												});
										// All three article lists are cleared up front, so lists
										// that get no articles in this reply end up empty.
										listData1.clear();
										listData2.clear();
										listData3.clear();
										// Splits articles by count. Up to 3 fill only the first
										// list; 4 to 6 put the first three in list one and the
										// rest in list two; more than 6 put 0-2, 3-5 and 6-8 in
										// the three lists. With 10 articles that gives 3, 3 and 3,
										// and the tenth is not shown.
										if ((articleList1 != null)
												&& (articleList1.size() > 0)) {
											if (articleList1.size() <= 3) {
												 for (int i = 0; i < articleList1.size(); i++) {
														HashMap<String, Object> map1 = new HashMap<String, Object>();
														map1.put("itemsIcon", articleList1.get(i).getImg_url().replace(".com", ".cn"));
														map1.put("itemsTitle", articleList1.get(i).getTitle());
														map1.put("itemsText",articleList1.get(i).getComment_count());
														map1.put("itemsId", articleList1.get(i).getId());
														map1.put("itemsClick", articleList1.get(i).getClick());
														map1.put("itemsCount", articleList1.get(i).getComment_count());
														listData1.add(map1);
												    }
												 myListViewAdapter1.notifyDataSetChanged();
											     }else if(articleList1.size() <= 6 && articleList1.size() > 3) {
											      // Fixed indices 0-2 are safe here because this
											      // branch needs more than three articles.
											      for (int i = 0; i <= 2; i++) {
														HashMap<String, Object> map1 = new HashMap<String, Object>();
														map1.put("itemsIcon", articleList1.get(i).getImg_url().replace(".com", ".cn"));
														map1.put("itemsTitle", articleList1.get(i).getTitle());
														map1.put("itemsText",articleList1.get(i).getComment_count());
														map1.put("itemsId", articleList1.get(i).getId());
														map1.put("itemsClick", articleList1.get(i).getClick());
														map1.put("itemsCount", articleList1.get(i).getComment_count());
														listData1.add(map1);
												}
											      myListViewAdapter1.notifyDataSetChanged();
											       // Runs to the end of the list, so the second list
											       // holds one to three articles.
											       for (int i = 3; i < articleList1.size(); i++) {
														HashMap<String, Object> map2 = new HashMap<String, Object>();
														map2.put("itemsIcon", articleList1.get(i).getImg_url().replace(".com", ".cn"));
														map2.put("itemsTitle", articleList1.get(i).getTitle());
														map2.put("itemsText",articleList1.get(i).getComment_count());
														map2.put("itemsId", articleList1.get(i).getId());
														// The map is added before its last two keys are set.
														// The list holds the same object, so the row still
														// ends up with all six keys.
														listData2.add(map2);
														map2.put("itemsClick", articleList1.get(i).getClick());
														map2.put("itemsCount", articleList1.get(i).getComment_count());
												    }
											        myListViewAdapter2.notifyDataSetChanged();
											      }else if(articleList1.size() >6) {
											      
                                                   // The fixed ranges 0-2 and 3-5 are safe because this
                                                   // branch needs at least seven articles.
                                                   for(int i=0; i<=2;i++){
                                                    	HashMap<String, Object> map1 = new HashMap<String, Object>();
                                                    	map1.put("itemsIcon",articleList1.get(i).getImg_url().replace(".com", ".cn"));
                                                    	map1.put("itemsTitle", articleList1.get(i).getTitle());
                                                    	map1.put("itemsText",articleList1.get(i).getComment_count());
														map1.put("itemsId", articleList1.get(i).getId());
														map1.put("itemsClick", articleList1.get(i).getClick());
																	map1.put("itemsCount", articleList1.get(i).getComment_count());
                                                    	listData1.add(map1);
													 }
                                                    myListViewAdapter1.notifyDataSetChanged();
                                                    
                                                    for(int i=3; i<=5;i++){
													 	HashMap<String, Object> map2 = new HashMap<String, Object>();
													 	map2.put("itemsIcon",articleList1.get(i).getImg_url().replace(".com", ".cn"));
													 	map2.put("itemsTitle", articleList1.get(i).getTitle());
													 	map2.put("itemsText",articleList1.get(i).getComment_count());
														map2.put("itemsId", articleList1.get(i).getId());
														map2.put("itemsClick", articleList1.get(i).getClick());
														map2.put("itemsCount", articleList1.get(i).getComment_count());
													 	listData2.add(map2);
													 }
                                                    myListViewAdapter2.notifyDataSetChanged();
													 // Both bounds apply, so the third list takes up to
													 // three articles and stops early when fewer are
													 // left.
													 for(int i=6; i<=8 && i<articleList1.size();i++){
														 	HashMap<String, Object> map3 = new HashMap<String, Object>();
														 	map3.put("itemsIcon",articleList1.get(i).getImg_url().replace(".com", ".cn"));
														 	map3.put("itemsTitle", articleList1.get(i).getTitle());
														 	map3.put("itemsText",articleList1.get(i).getComment_count());
															map3.put("itemsId", articleList1.get(i).getId());
															map3.put("itemsClick", articleList1.get(i).getClick());
															map3.put("itemsCount", articleList1.get(i).getComment_count());
														 	listData3.add(map3);
														}
													 myListViewAdapter3.notifyDataSetChanged();
											     }
												 // Only the parsed list is cleared; the row maps
												 // built above stay in listData1 to listData3.
												 articleList1.clear();
											  }

										// 查找解析UI
										mDialogFragment.loadFinish();
										//停止刷新
										mAbPullToRefreshView.onHeaderRefreshFinish();

									}

								} catch (JSONException e) {
									// A parse failure shows an alert. The loaders still close
									// through onFinish, but the old content stays on screen.
									e.printStackTrace();
									alertDialog = AbDialogUtil
											.showAlertDialog(IndexActivity.this,
													"解析数据失败");
								}
							}

							// The start callback does nothing; the loading dialog shown in
							// onCreate covers the first load.
							@Override
							public void onStart() {
							}

							// 完成后调用，失败，成功
							@Override
							public void onFinish() {
								// Closes the loaders on every outcome, including replies whose
								// "res" is not true, where onSuccess skips its own close calls.
								mDialogFragment.loadFinish();
								mAbPullToRefreshView.onHeaderRefreshFinish();
							}

							// 失败，调用
							@Override
							public void onFailure(int statusCode, String content, Throwable error) {
								// Closes the loaders and shows the error message; the screen keeps
								// whatever it last displayed.
								mDialogFragment.loadFinish();
								//停止刷新
								mAbPullToRefreshView.onHeaderRefreshFinish();
								AbToastUtil.showToast(IndexActivity.this,error.getMessage());
							}
						});
			}
		});
		//执行
		task.execute(item);
	}


	/**
	 * Runs each time the screen comes back. It re-reads the login flag and avatar, closes the load
	 * dialog, queues a refresh 500 ms later and restarts the ad slider that onPause stopped.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		//状态查询
		isLogin = AbSharedUtil.getBoolean(IndexActivity.this, "isLogin", false);
		// Same avatar choice as onCreate, so a login or logout on another screen shows up here.
		if (isLogin) {
			mAbImageLoader.display(myLogo,
					AbSharedUtil.getString(IndexActivity.this, "Avatar"));
		} else {
			mAbImageLoader.display(myLogo,
					AbSharedUtil.getString(IndexActivity.this, ""));
		}
		mDialogFragment.loadFinish();
		// Every resume queues a refresh, so returning to this screen always reloads the content.
		// At first launch onResume follows onCreate, so this refresh comes on top of any refresh
		// the dialog's onLoad listener starts.
		Handler handler = new Handler();
        handler.postDelayed(new Runnable(){
        	
			          @Override
			          public void run() {
			        	
			        	  refreshTask();
			        	
			        	  
			          }
			        },500);
		// Restarts the ad autoplay that onPause and finish stop.
		this.topad.startPlay();
	}

	/**
	 * 描述：加载更多
	 * @param view
	 */
	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		// Footer pulls load nothing more; loadMoreTask only ends the footer's loading state.
		loadMoreTask();
	}

	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		// A header pull reloads everything through refreshTask, which ends the header refresh when
		// the request completes.
		refreshTask();
	}
	
	
	//完成加载更多
	public void loadMoreTask(){
        //底部加载完成
		this.mAbPullToRefreshView.onFooterLoadFinish();
	}
	

	/**
	 * Stops the ad autoplay while the screen is hidden; onResume starts it again.
	 */
	@Override
	public void onPause() {
		this.topad.stopPlay();
		super.onPause();
	}

	@Override
	public void finish() {
		// Also stops the autoplay when the activity is finished directly, before the superclass
		// handles the finish.
		this.topad.stopPlay();
		super.finish();
	}

}
