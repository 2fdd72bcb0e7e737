/*
 * Plays a video in a MyVideoView with standard playback controls, using the "ID" extra as its URI.
 * The "name" extra becomes the title in a colored title bar.
 */
package com.garreza.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;

import com.ab.activity.AbActivity;
import com.ab.view.titlebar.AbTitleBar;
import com.garreza.widget.MyVideoView;
import com.talvalio.R;

public class InternetVideoActivity extends AbActivity {

	private AbTitleBar mAbTitleBar = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video);

		mAbTitleBar = this.getTitleBar();
		mAbTitleBar.setLogo(R.drawable.button_selector_back);
		mAbTitleBar.setTitleBarBackgroundColor(Color.parseColor("#EE3A8C"));

		mAbTitleBar.setTitleTextMargin(10, 0, 0, 0);

		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();

		// The "ID" extra holds the video address. Both extras must be present, since the bundle
		// and the URL are used without null checks and Uri.parse is given the value directly.
		String url = bundle.getString("ID");
		String name = bundle.getString("name");
		mAbTitleBar.setTitleText(name);

		Uri uri = Uri.parse(url);
		MyVideoView videoView = (MyVideoView) this
				.findViewById(R.id.video_view);
		// 设置视频控制器
		videoView.setMediaController(new MediaController(this));
		// 设置视频路径
		videoView.setVideoURI(uri);
		// 开始播放视频
		videoView.start();
		videoView.requestFocus();
	}

}
