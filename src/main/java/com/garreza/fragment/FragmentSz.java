/*
 * Shows quote figures for one index and a pager of four chart fragments, each FragmentDayLine
 * built with a fixed image URL. The RadioGroup and the ViewPager drive each other: checking a
 * button moves the pager to its page, and selecting a page checks the matching button. Page order
 * and button order must therefore agree. refreshTask, registered as the base fragment's load
 * callback, fetches one quote line, splits it into fields and fills five TextViews. It then shows
 * the content view, or the retry view if the request fails or the data is short.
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

@SuppressLint("NewApi")
public class FragmentSz extends AbFragment implements RadioGroup.OnCheckedChangeListener {
	private ViewPager vp_hqt;
	/**
	 * Pages in the order minute, daily, weekly, monthly; indexes 0 to 3 must match the cases in
	 * onPageSelected and onCheckedChanged.
	 */
	private ArrayList<Fragment> list = null;// 装时间段的集合
	private RadioGroup radioGroup;
	private FragmentDayLine daily;// 日k
	private FragmentDayLine min;// 分时
	private FragmentDayLine weekly;// 周k
	private FragmentDayLine monthly;// 月k
	private AbFragmentPagerAdapter zxzc = null;
	private Activity mActivity = null;
	private TextView zs;
	private TextView zf;
	private TextView cje;
	private TextView bfzf;
	private TextView jyl;
	private RadioButton rb_fenshi;
	private RadioButton rb_rik;
	private RadioButton rb_zhouk;
	private RadioButton rb_yuek = null;

	private static final String TAG = "SzFragment";

	private AbHttpUtil httpUtil;

	@Override
	public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mActivity = getActivity();
		View view = inflater.inflate(R.layout.fragment_sz, null);// 注意这一步所引用的布局文件
		zs = ((TextView) view.findViewById(R.id.zs));
		zf = ((TextView) view.findViewById(R.id.zf));
		cje = ((TextView) view.findViewById(R.id.cje));
		bfzf = ((TextView) view.findViewById(R.id.bfzf));

		jyl = ((TextView) view.findViewById(R.id.jyl));

		vp_hqt = (ViewPager) view.findViewById(R.id.vp_hqt);
		radioGroup = (RadioGroup) view.findViewById(R.id.radioGroup_jieyue);
		rb_fenshi = (RadioButton) view.findViewById(R.id.rb_fenshi);
		rb_rik = (RadioButton) view.findViewById(R.id.rb_rik);
		rb_zhouk = (RadioButton) view.findViewById(R.id.rb_zhouk);
		rb_yuek = (RadioButton) view.findViewById(R.id.rb_yuek);
		list = new ArrayList<Fragment>();
		// network k line
		min = new FragmentDayLine("http://image.sinajs.cn/newchart/min/n/sz399001.gif");
		daily = new FragmentDayLine("http://image.sinajs.cn/newchart/daily/n/sz399001.gif");
		weekly = new FragmentDayLine("http://image.sinajs.cn/newchart/weekly/n/sz399001.gif");
		monthly = new FragmentDayLine("http://image.sinajs.cn/newchart/monthly/n/sz399001.gif");
		list.add(min);
		list.add(daily);
		list.add(weekly);
		list.add(monthly);

		radioGroup.setOnCheckedChangeListener(this);
		// The listener is registered first, so checking this button goes through onCheckedChanged
		// and requests page 0.
		rb_fenshi.setChecked(true);
		
		setAbFragmentOnLoadListener(new AbFragmentOnLoadListener() {
			@Override
			public void onLoad() {
				refreshTask();
			}
		});

		httpUtil = AbHttpUtil.getInstance(mActivity);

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

		// Hosts the four chart fragments through getFragmentManager() rather than a child fragment
		// manager, using the list built above.
		zxzc = new AbFragmentPagerAdapter(getFragmentManager(), list);
		vp_hqt.setAdapter(zxzc);
		zxzc.notifyDataSetChanged();

		return view;
	}

	/**
	 * Maps the checked button id to its page index; an id that matches none of the four buttons
	 * leaves the page unchanged.
	 */
	@Override
	public void onCheckedChanged(RadioGroup arg0, int checkedId) {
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

	public void refreshTask() {// 获得当前数据
		AbRequestParams params = new AbRequestParams();
		// The "list" parameter names the single quote the response line describes.
		params.put("list", "s_sz399001");
		String urlString = "http://hq.sinajs.cn/";
		httpUtil.get(urlString, params, new AbStringHttpResponseListener() {
			@Override
			public void onSuccess(int statusCode, String content) {
				// The text after the first "=" is split on commas. A response without "=" or with
				// fewer than six fields (an empty quote) shows the retry view.
				String[] parts = content == null ? new String[0] : content.split("=");
				String[] results = parts.length > 1 ? parts[1].split(",") : new String[0];
				if (results.length < 6) {
					showRefreshView();
					return;
				}
				// Field 0 is not used; fields 1 to 5 feed the five TextViews below.
				String result1 = results[1];// 当前股市指数
				String result2 = results[2];// 当日股市涨跌
				String result3 = results[3];// 大盘涨跌百分比
				String result4 = results[4];// 成交量(手)
				String result5 = results[5];// 交易额
				Log.e(TAG, result1 + result2 + result3);
				zs.setText(result1);
				zf.setText("涨幅:" + result2);
				bfzf.setText(result3 + "%");
				NumberFormat formatter = new DecimalFormat("######");// 除去小数点后几位
				// DecimalFormat("######") keeps no fraction digits and rounds half-even. For
				// example, 123456789 / 10000 = 12345.6789 is shown as 12346. A non-numeric field
				// makes parseDouble throw NumberFormatException.
				String cjl = formatter.format(Double.parseDouble(result4) / 10000);
				cje.setText("成交量 :" + cjl + "(万手)");
				// The last field still carries the closing quote and what follows it, so only the
				// text before the first double quote is parsed. For example, 98765432"; yields
				// 98765432, which becomes 9876.5432 and is shown as 9877.
				String rt = formatter.format(Double.parseDouble(result5.split("\"")[0]) / 10000);
				jyl.setText("交易额:" + rt + "(亿元)");
				Log.e(TAG, result1 + result2 + result3);
				zxzc.notifyDataSetChanged();
				// The content view is shown one second after the text is filled. On failure the
				// retry view shows instead.
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					public void run() {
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
			public void onFailure(int statusCode, String content, Throwable error) {
				showRefreshView();
			}
		});
	}

}
