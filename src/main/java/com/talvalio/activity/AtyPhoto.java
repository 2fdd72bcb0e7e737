/*
 * Shows a swipeable set of images: the intent's "urls" list gives one FmPhoto page per URL, and
 * the pager opens on the "index" extra.
 */
package com.talvalio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;

import com.android.longzhiye.lib.activity.BaseActivity;
import com.talvalio.R;
import com.talvalio.fragment.FmPhoto;
import com.talvalio.photoview.YCompatPhotoViewPager;

import java.util.ArrayList;

public class AtyPhoto extends BaseActivity {
    private YCompatPhotoViewPager photoPager;
    private ArrayList<String> urls;
    private int index;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo);
        initIntent();
        photoPager= (YCompatPhotoViewPager) findViewById(R.id.photoPager);
        photoPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                // The page count is the size of the "urls" extra, so the launching screen must
                // supply that list.
                return urls.size();
            }
            @Override
            public Fragment getItem(int arg0) {
                FmPhoto fmPhoto=new FmPhoto();
                fmPhoto.setUrl(urls.get(arg0));
                return fmPhoto;
            }
        });
        // The index defaults to 0 and is applied after the adapter is set, so the pager has pages
        // to move to.
        photoPager.setCurrentItem(index);
    }
    private void initIntent(){
        Intent intent=getIntent();
        urls=intent.getStringArrayListExtra("urls");
        index=intent.getIntExtra("index", 0);
    }
}
