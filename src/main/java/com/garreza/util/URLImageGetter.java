/*
 * Supplies images to Html.fromHtml asynchronously. Each source gets an empty LevelListDrawable,
 * returned at once, and Glide fills it when the bitmap arrives. The TextView's text is then set to
 * itself so that it lays out again and picks up the new bounds.
 */
package com.garreza.util;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.text.Html;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

/**
 * Html.fromHtml的网络图片：先返回空的占位图，下载完成后放入图片并刷新TextView
 */
public class URLImageGetter implements Html.ImageGetter {

	private final TextView textView;

	public URLImageGetter(TextView textView) {
		this.textView = textView;
	}

	@Override
	public Drawable getDrawable(String source) {
		// Stays at level 0 with nothing added for that level, so it draws nothing until level 1 is
		// set.
		final LevelListDrawable drawable = new LevelListDrawable();
		Glide.with(textView.getContext()).load(source).asBitmap().into(new SimpleTarget<Bitmap>() {
			@Override
			public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
				drawable.addLevel(1, 1, new BitmapDrawable(textView.getResources(), bitmap));
				drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
				drawable.setLevel(1);
				// Setting the same text again forces a re-layout; without it the span keeps the
				// empty bounds it was first measured with.
				textView.setText(textView.getText());
			}
		});
		return drawable;
	}
}
