/*
 * Shows one stock index's latest quote above a four-page pager of chart images, one
 * FragmentDayLine each. The radio group and the ViewPager are kept in step both ways: checking a
 * button moves the pager to the matching page, and swiping to a page checks the matching button.
 * Page indexes 0 to 3 follow the order in which the chart fragments are added to list. refreshTask
 * fetches the quote as text, splits it on "=" and ",", fills five labels and reveals the content
 * after one second. A short or failed reply shows the retry view.
 */
package com.garreza.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ab.adapter.AbFragmentPagerAdapter;
import com.ab.fragment.AbFragment;
import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.talvalio.R;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;

/**
 * 上证指数
 *
 */
@SuppressLint("NewApi")
public class FragmentSh extends AbFragment implements RadioGroup.OnCheckedChangeListener{

	/**
	 * Used only to tag the quote log line in refreshTask.
	 */
	private static final String TAG = "ShFragment";
	TextView zs;
	TextView zf;
	TextView cje;
	TextView bfzf;
	TextView jyl;
	RadioGroup radioGroup;
	ViewPager vp_hqt;
	private AbHttpUtil httpUtil;
	RadioButton rb_fenshi;
	RadioButton rb_rik;
	RadioButton rb_zhouk;
	/**
	 * The order of this list sets the page index that both the radio and page listeners rely on.
	 */
	ArrayList<Fragment> list =null;
	FragmentDayLine shmin;
	FragmentDayLine shdaily;
	FragmentDayLine shweekly;
	private	Activity mActivity = null;
	FragmentDayLine shmonthly;
	RadioButton rb_yuek =null;
	
	@Override
	public View onCreateContentView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {

		mActivity =getActivity();
		View view = inflater.inflate(R.layout.fragment_sh, null);
		zs = (TextView) view.findViewById(R.id.zs);
		zf = (TextView) view.findViewById(R.id.zf);
		cje = (TextView) view.findViewById(R.id.cje);
		bfzf = (TextView) view.findViewById(R.id.bfzf);
		jyl = (TextView) view.findViewById(R.id.jyl);
		vp_hqt = (ViewPager) view.findViewById(R.id.vp_shhqt);
		radioGroup = (RadioGroup) view.findViewById(R.id.radioGroup_jieyue);
		rb_fenshi = (RadioButton) view.findViewById(R.id.rb_shfenshi);
		rb_rik = (RadioButton) view.findViewById(R.id.rb_shrik);
		rb_zhouk = (RadioButton) view.findViewById(R.id.rb_shzhouk);
		rb_yuek = (RadioButton) view.findViewById(R.id.rb_shyuek);

		list = new ArrayList<Fragment>();
		//创建四个不同的fragment
		shmin  =new FragmentDayLine("http://image.sinajs.cn/newchart/min/n/sh000001.gif");
		shdaily =new FragmentDayLine("http://image.sinajs.cn/newchart/daily/n/sh000001.gif");
		shweekly =new FragmentDayLine("http://image.sinajs.cn/newchart/weekly/n/sh000001.gif");
		shmonthly =new FragmentDayLine("http://image.sinajs.cn/newchart/monthly/n/sh000001.gif");
		//添加项列表
		list.add(shmin);
		list.add(shdaily);
		list.add(shweekly);
		list.add(shmonthly);
		// The listener is attached before setChecked. If the button was not already checked,
		// onCheckedChanged runs at once and calls setCurrentItem(0) before the pager has an
		// adapter.
		radioGroup.setOnCheckedChangeListener(this);
		rb_fenshi.setChecked(true);
		//设置加载事件
		setAbFragmentOnLoadListener(new AbFragmentOnLoadListener() {
			@Override
			public void onLoad() {
				//执行网络异步请求，获得数据绑定ui
				refreshTask();
			}
			
		});
		//创建网络请求
		httpUtil = AbHttpUtil.getInstance(mActivity);
		
		// Checking a button here fires onCheckedChanged, which sets the same page again. The pager
		// is already on that page, and an already-checked button fires nothing, so the two
		// listeners do not loop.
		vp_hqt.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int arg0) {
				switch (arg0) {
				case 0:
					rb_fenshi.setChecked(true);
					break;
				case 1:
					rb_rik.setChecked(true);
					break;
				case 2:
					rb_zhouk.setChecked(true);
					break;
				case 3:
					rb_yuek.setChecked(true);
					break;
				// Pages past index 3 do not exist in list, so no button changes.
				default:
					break;
				}
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {

				
			}
		});
		// The four chart fragments are handed to the activity's fragment manager through this
		// adapter.
		AbFragmentPagerAdapter fadapter = new AbFragmentPagerAdapter(getFragmentManager(), list);
		vp_hqt.setAdapter(fadapter);
		fadapter.notifyDataSetChanged();
		return view;
	}


	//点击radioButton使下面的viewpager更改
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Ids are compared one by one because each button's id comes from the layout; an id
			// matching no button leaves the pager where it is.
			if (checkedId == rb_fenshi.getId()) {
				vp_hqt.setCurrentItem(0);
			} else if (checkedId == rb_rik.getId()) {
				vp_hqt.setCurrentItem(1);
			} else if (checkedId == rb_zhouk.getId()) {
				vp_hqt.setCurrentItem(2);
			} else if (checkedId == rb_yuek.getId()) {
				vp_hqt.setCurrentItem(3);
			} 
	}
	
	@Override
	public void setResource() {
		setLoadDrawable(R.drawable.ic_load);
		setLoadMessage("正在查询,请稍候");
		setRefreshDrawable(R.drawable.ic_refresh);
		setRefreshMessage("请求出错，请重试");
	}

	//执行网络请求：
	public  void refreshTask(){
		AbRequestParams params = new AbRequestParams();
		params.put("list", "s_sh000001");
		String urlString = "http://hq.sinajs.cn/";
		httpUtil.get(urlString, params, new AbStringHttpResponseListener() {

			@Override
			public void onSuccess(int statusCode, String content) {
				//获得网络数据，对数据进行绑定
				String[] parts = content == null ? new String[0] : content.split("=");
				String[] fields = parts.length > 1 ? parts[1].split(",") : new String[0];
				// Fewer than six fields means indexes 1 to 5 are not all present, so the retry
				// view is shown instead of the labels.
				if (fields.length < 6) {
					showRefreshView();
					return;
				}
				// Field 0, which still carries the opening quote, is skipped. Fields 1 to 5 fill
				// the five labels.
				String subcontent = parts[1];
				String strzt_name = subcontent.split(",")[1];
				String strzd = subcontent.split(",")[2];
				String strzdf = subcontent.split(",")[3];
				String strcje = subcontent.split(",")[4];
				String strjyl = subcontent.split(",")[5];
				zs.setText(strzt_name);
				zf.setText("涨幅:"+strzd);
				bfzf.setText(strzdf+"%");
				NumberFormat formatter =new DecimalFormat("######");
				// The value is divided by 100 and formatted with no fraction digits, using
				// DecimalFormat's default half-even rounding. For example, 1234567 gives 12345.67,
				// which prints as "12346". A non-numeric field makes parseDouble throw
				// NumberFormatException, and this method does not catch it.
				cje.setText("成交量 :"+formatter.format(Double.parseDouble(strcje)/100)+"(万手)");
				// The last field still ends with the closing quote and semicolon, so only the text
				// before the first quote is kept. For example, 25000000"; becomes 25000000, then
				// 2500 after dividing by 10000.
				jyl.setText("交易额:"+formatter.format(Double.parseDouble(strjyl.split("\"")[0])/10000)+"(亿元)");
				Log.e(TAG,strzt_name+strzd+strzdf);
				//模拟延时加载效果
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						// Runs one second after the labels are filled, on the looper of the thread
						// that ran onSuccess.
						showContentView();
					}
				}, 1000);
			}

			@Override
			public void onStart() {

			}

			@Override
			public void onFinish() {

			}

			@Override
			public void onFailure(int statusCode, String content,
					Throwable error) {

				
				// Any failed request swaps in the retry view, which uses the message set in
				// setResource.
				showRefreshView();
			}

		});
	}
}
