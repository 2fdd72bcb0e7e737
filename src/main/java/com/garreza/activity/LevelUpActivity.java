/*
 * Shows the user's level progress from values saved in shared preferences: a rank image, nickname,
 * experience bar and points left to the next level. Below these is a fixed three-tier discount
 * list with the current tier's icon switched on. An info button in the title bar opens
 * AboutLevelActivity. Apart from the rank image, nothing is fetched, so the screen reflects
 * whatever was saved before it opened.
 */
package com.garreza.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ab.activity.AbActivity;
import com.ab.image.AbImageLoader;
import com.ab.util.AbSharedUtil;
import com.ab.view.titlebar.AbTitleBar;
import com.garreza.adapter.TimeLineAdapter;
import com.garreza.model.TimeLine;
import com.talvalio.R;

import java.util.ArrayList;
import java.util.List;

public class LevelUpActivity extends AbActivity {

	private List<TimeLine> list;
	private ListView listView;
	private TimeLineAdapter adapter;
	private ImageView img_notice;
	private TextView txt_jysm, txt_username, txt_userpoint, txt_dq;
	private AbImageLoader mAbImageLoader = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.activity_levelup);

		// 图片缓存实例化
		mAbImageLoader = AbImageLoader.newInstance(this);

		AbTitleBar mAbTitleBar = this.getTitleBar();
		mAbTitleBar.setTitleText(com.ab.R.string.app_name);
		mAbTitleBar.setLogo(R.drawable.button_selector_back);
		mAbTitleBar.setTitleBarBackgroundColor(Color.parseColor("#EE3A8C"));

		mAbTitleBar.setTitleTextMargin(10, 0, 0, 0);

		mAbTitleBar.setTitleBarGravity(Gravity.CENTER_HORIZONTAL, Gravity.CENTER);

		ImageView img_rank = (ImageView) findViewById(R.id.img_rank);
		txt_username = (TextView) findViewById(R.id.txt_username);
		txt_userpoint = (TextView) findViewById(R.id.txt_userpoint);
		txt_jysm = (TextView) findViewById(R.id.txt_jysm);
		txt_dq = (TextView) findViewById(R.id.txt_dq);

		// The stored "Rank" integer becomes the image file name; for example, rank 2 loads
		// "2.png".
		mAbImageLoader.display(img_rank, "http://img.example/content/ranklogo/"
				+ AbSharedUtil.getInt(this, "Rank") + ".png");

		ProgressBar pb_google_styled = (ProgressBar) findViewById(R.id.pb_google_styled);
		// "NextExp" and "ExperiencePoints" are stored as strings and must parse as decimal
		// integers, or Integer.parseInt throws NumberFormatException. For example, "500" and "320"
		// give a bar with max 500 and progress 320.
		pb_google_styled.setMax(Integer.parseInt(AbSharedUtil.getString(this,
				"NextExp")));
		 pb_google_styled
		 .setProgress(Integer.parseInt(AbSharedUtil
		 .getString(this, "ExperiencePoints")));

		// Continuing the example, 500 minus 320 shows 180 points left.
		txt_jysm.setText("离升级还有"
				+ (Integer.parseInt(AbSharedUtil.getString(this,
								"NextExp")) - Integer.parseInt(AbSharedUtil.getString(this, "ExperiencePoints"))) + "经验");

		 txt_username.setText(AbSharedUtil.getString(this, "NickName"));
		 txt_userpoint.setText("经验值:"
		 + AbSharedUtil.getString(this, "ExperiencePoints"));

		 // Joins the raw stored strings, so the example shows "320/500".
		 txt_dq.setText(AbSharedUtil.getString(this,
		 "ExperiencePoints")
		 + "/" + AbSharedUtil.getString(this, "NextExp"));

		list = new ArrayList<TimeLine>();

		list.add(new TimeLine(R.drawable.icon_time_off, "消费享95折优惠", "淑妃"));

		list.add(new TimeLine(R.drawable.icon_time_off, "消费享9折优惠", "夫人"));

		list.add(new TimeLine(R.drawable.icon_time_off, "消费享85折优惠", "王后"));

		// The loop bound is fixed at 3, the number of entries added above. Names match ignoring
		// case, and each entry equal to the stored "RankName" gets the on icon; with no match, all
		// icons stay off.
		for (int i = 0; i < 3; i++) {
			if (list.get(i).getRankName()
					.equalsIgnoreCase(AbSharedUtil.getString(getApplicationContext(), "RankName"))) {
				list.get(i).setImageview(R.drawable.icon_time_on);
			}
		}

		listView = (ListView) findViewById(R.id.mListView);
		adapter = new TimeLineAdapter(this, list);
		listView.setAdapter(adapter);

		// The notice view is inflated without a parent, then attached to the right side of the
		// title bar.
		View notice_view = mInflater.inflate(R.layout.notice_view, null);
		img_notice = (ImageView) notice_view.findViewById(R.id.img_notice);
		img_notice.setBackgroundResource(R.drawable.icon_about);
		mAbTitleBar.addRightView(notice_view);

		img_notice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(LevelUpActivity.this,
						AboutLevelActivity.class);
				startActivity(intent);
			}
		});
	}
}
