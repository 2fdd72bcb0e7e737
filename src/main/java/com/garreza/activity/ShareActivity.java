/*
 * Hosts a share screen with a right-side sliding menu. onCreate places FragmentShare in the main
 * content frame, builds the menu, and adds a ConversationListFragment to fragment_container
 * through the support fragment manager, reusing the existing one after recreation. Swiping is
 * turned off, so the menu opens and closes only through the title-bar button installed in onResume
 * or through the back key.
 */
package com.garreza.activity;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import com.ab.activity.AbActivity;
import com.ab.view.slidingmenu.SlidingMenu;
import com.ab.view.titlebar.AbTitleBar;
import com.garreza.fragment.ConversationListFragment;
import com.garreza.fragment.FragmentShare;
import com.talvalio.R;

public class ShareActivity extends AbActivity {
	
    @SuppressLint("NewApi")
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAbContentView(R.layout.activity_share);       
        
     //标题栏
     mAbTitleBar = this.getTitleBar(); 
	 mAbTitleBar.setTitleText("私人分享");
	 
	 mAbTitleBar.setLogo(R.drawable.button_selector_back); 
	mAbTitleBar.setTitleBarBackgroundColor(Color.parseColor("#EE3A8C"));

    mAbTitleBar.setTitleTextMargin(10, 0, 0, 0);
    mAbTitleBar.setTitleBarGravity(Gravity.CENTER_HORIZONTAL, Gravity.CENTER);          

    
		// Uses the platform fragment manager, while the conversation list below uses the support
		// manager.
		getFragmentManager()
				.beginTransaction()
				.replace(R.id.content_frame, new FragmentShare())
				.commit();

		menu = new SlidingMenu(this);

		menu.setMode(SlidingMenu.RIGHT);
		// 设置触摸屏幕的模式
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		menu.setShadowWidthRes(R.dimen.shadow_width);
		menu.setShadowDrawable(R.drawable.shadow_right);
		// 设置滑动菜单视图的宽度
		menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		// With sliding disabled, touch gestures do not open the menu.
		menu.setSlidingEnabled(false);
		menu.setFadeDegree(0.25f);
		// 设置要使用的视图
		menu.attachToActivity(this,SlidingMenu.SLIDING_CONTENT);
		menu.setMenu(R.layout.gz_menu);
	
		// After recreation the manager has already restored the fragment, so it is looked up here
		// instead of adding a second copy.
		if (savedInstanceState != null) {
			conversationListFragment = (ConversationListFragment) getSupportFragmentManager()
					.findFragmentById(R.id.fragment_container);
		}
		if (conversationListFragment == null) {
			conversationListFragment = new ConversationListFragment();
			getSupportFragmentManager()
					.beginTransaction()
					.add(R.id.fragment_container, conversationListFragment)
					.show(conversationListFragment).commit();
		}
		

    }
    private SlidingMenu menu;
	private AbTitleBar mAbTitleBar = null;
	private ConversationListFragment conversationListFragment;
	
	@Override
	public void onBackPressed() {
		// Back closes an open menu first and leaves the activity only when the menu is hidden.
		if (menu.isMenuShowing()) {
			menu.showContent();
		} else {
			super.onBackPressed();
		}
	}
	
	private void initTitleRightLayout() {
		// onResume calls this each time the activity resumes, so clearing first keeps repeated
		// resumes from stacking several buttons.
		mAbTitleBar.clearRightView();
		View rightViewMenu = mInflater.inflate(R.layout.notice_view, null);
		mAbTitleBar.addRightView(rightViewMenu);
		ImageView menuBtn = (ImageView) rightViewMenu.findViewById(R.id.img_notice);
		menuBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (menu.isMenuShowing()) {
					menu.showContent();
				} else {
					menu.showMenu();
				}
			}
		});
	}
	@Override
	protected void onResume() {
		super.onResume();
		initTitleRightLayout();
	}

}
