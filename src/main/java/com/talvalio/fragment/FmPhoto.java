/*
 * Shows a single image loaded with Glide from a url given by setUrl. Tapping the photo finishes
 * the host activity.
 */
package com.talvalio.fragment;

import android.view.View;

import com.talvalio.R;
import com.talvalio.photoview.PhotoView;
import com.talvalio.photoview.PhotoViewAttacher;
import com.bumptech.glide.Glide;

public class FmPhoto extends MyBaseFragment {

    private PhotoView imgPhoto;
    private String url;

    @Override
    public void init(View rootView) {
        imgPhoto = (PhotoView) rootView.findViewById(R.id.imgPhoto);
        // Loads the image with fitCenter, showing the default image both while loading and if the
        // load fails.
        Glide.with(getActivity())
                .load(url)
                .fitCenter()
                .placeholder(R.mipmap.ic_default_image)
                .error(R.mipmap.ic_default_image)
                .into(imgPhoto);
        imgPhoto.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                getActivity().finish();
            }

        });
    }
    @Override
    public int getLayout() {
        return R.layout.fm_photo;
    }

    /**
     * Must be called before init, because init reads url only once.
     */
    public void setUrl(String url) {
        this.url = url;
    }


}
