/*
 * Loads one image with AbImageLoader from a URL passed in the fragment arguments and shows it in
 * the fragment_kline layout.
 */
package com.garreza.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ab.fragment.AbFragment;
import com.ab.image.AbImageLoader;
import com.talvalio.R;

/**
 * 描述：显示指定地址的K线图片.
 */
@SuppressLint({ "NewApi", "ValidFragment" })
public class FragmentDayLine extends AbFragment{
	 
	private static final String TAG = "FragmentDayLine";
    public String url;
    
    AbImageLoader mAbImageLoader;
       
    public FragmentDayLine() {
	}

    // The URL is stored in the arguments so it survives re-creation through the no-argument
    // constructor.
    public FragmentDayLine(String url) {
    	this.url = url;
    	Bundle args = new Bundle();
    	args.putString("url", url);
    	setArguments(args);
	}
    
    
    @Override
  	public View onCreateView(LayoutInflater inflater, ViewGroup container,
  			Bundle savedInstanceState) {
  		// Read from the arguments, because the field is null after the system re-creates the
  		// fragment.
  		url = getArguments().getString("url");
  		View view = inflater.inflate(R.layout.fragment_kline, container, false);
		ImageView kline = (ImageView) view.findViewById(R.id.kline);
		Log.e(TAG, "开始1");
		mAbImageLoader = new AbImageLoader(getActivity());
		mAbImageLoader.display(kline, url);
		Log.e(TAG, "开始2");
  		return view;
  	}
  	
    
}
