/*
 * App shell: a TabHost with one tab per activity in screens, each labelled from gz_main_tabs at
 * the same index.
 */
package com.garreza.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TabHost;

import com.talvalio.R;

/**
 * 主界面：底部四个标签，各放一个界面（首页、资讯、发帖、我的）
 */
@SuppressWarnings("deprecation")
public class MainActivity extends TabActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gz_main);
		String[] labels = getResources().getStringArray(R.array.gz_main_tabs);
		Class<?>[] screens = { IndexActivity.class, NewsListActivity.class, SelectBarActivity.class, MinePageActivity.class };
		TabHost tabHost = getTabHost();
		// The loop runs over screens, so gz_main_tabs needs at least four entries or labels[i]
		// throws.
		for (int i = 0; i < screens.length; i++) {
			tabHost.addTab(tabHost.newTabSpec(labels[i]).setIndicator(labels[i])
					.setContent(new Intent(this, screens[i])));
		}
	}
}
