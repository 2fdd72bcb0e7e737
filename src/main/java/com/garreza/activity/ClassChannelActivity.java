/*
 * Shows one category's sub-channels as sliding tabs, one FragmentChannel per child. onCreate reads
 * classid and classtitle from the launching intent's extras, sets the title to classtitle and
 * styles the tab view. It then opens a loading dialog whose onLoad callback runs refreshTask,
 * which posts getclasslist, finds the category whose id matches classid and adds a tab for each of
 * its children.
 */
package com.garreza.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;

import com.ab.activity.AbActivity;
import com.ab.fragment.AbDialogFragment;
import com.ab.fragment.AbLoadDialogFragment;
import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.task.AbTask;
import com.ab.task.AbTaskItem;
import com.ab.task.AbTaskListener;
import com.ab.util.AbDialogUtil;
import com.ab.util.AbJsonUtil;
import com.ab.util.AbToastUtil;
import com.ab.view.sliding.AbSlidingTabView;
import com.ab.view.titlebar.AbTitleBar;
import com.garreza.fragment.FragmentChannel;
import com.garreza.model.Children;
import com.garreza.model.ClassInfo;
import com.talvalio.R;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 子栏目列表
 */
public class ClassChannelActivity extends AbActivity {

	private AbHttpUtil httpUtil;
	//滑动标签显示类
	private AbSlidingTabView mAbSlidingTabView = null;

	private List<ClassInfo> classlist1;
	
	//对话框
	private AbLoadDialogFragment mDialogFragment = null;
	private String classid;
	private String classtitle;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//设置布局
		setAbContentView(R.layout.activity_class_channel);
		httpUtil = AbHttpUtil.getInstance(this);
		
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// Both extras are expected from the caller; ClassActivity sets them from the tapped grid
		// cell.
		classid = bundle.getString("classid");
		classtitle = bundle.getString("classtitle");

		
		//设置标题布局
		AbTitleBar mAbTitleBar = this.getTitleBar();
		mAbTitleBar.setTitleText(classtitle);
		mAbTitleBar.setLogo(R.drawable.button_selector_back);
		mAbTitleBar.setTitleBarBackgroundColor(Color.parseColor("#EE3A8C"));
		mAbTitleBar.setTitleTextMargin(10, 0, 0, 0);
		mAbTitleBar.setTitleBarGravity(Gravity.CENTER_HORIZONTAL,Gravity.CENTER);
		initTitleRightLayout();

		mAbSlidingTabView = (AbSlidingTabView) findViewById(R.id.mAbSlidingTabView);  
		// Keeps up to five pages on each side of the visible one alive in the ViewPager, so nearby
		// tabs' fragments are not destroyed and rebuilt while swiping.
		mAbSlidingTabView.getViewPager().setOffscreenPageLimit(5);
		mAbSlidingTabView.setTabTextColor(Color.GRAY);
		mAbSlidingTabView.setTabSelectColor(Color.parseColor("#EE3A8C"));
		mAbSlidingTabView.setTabBackgroundResource(R.drawable.tab_bg);
		mAbSlidingTabView.setTabLayoutBackgroundResource(R.drawable.slide_top);
		mAbSlidingTabView.setTabPadding(80, 28, 80, 28);
		
		mDialogFragment = AbDialogUtil.showLoadDialog(ClassChannelActivity.this, R.drawable.ic_load,"查询中,请等一小会");
		mDialogFragment.setAbDialogOnLoadListener(new AbDialogFragment.AbDialogOnLoadListener() {

			@Override
			public void onLoad() {
				refreshTask();

			}
		});
	}

	/**
	 * 动态加载TabView
	 */
	public void refreshTask() {

		AbTask mAbTask = AbTask.newInstance();
		//实例化TaskItem
		AbTaskItem item = new AbTaskItem();
		//在线程中执行的动作
		item.setListener(new AbTaskListener() {

			@Override
			public void update() {

				//加载栏目列表
				AbRequestParams params = new AbRequestParams();
				// The whole category tree is requested, and filtering down to classid happens here
				// after decoding.
				params.put("action","getclasslist");
				String urlString = "http://api.content.example/ContentHandler.ashx";
				httpUtil.post(urlString, params, new AbStringHttpResponseListener() {

					@Override
					public void onStart() {
					}

					@Override
					public void onFinish() {
					}

					// 获取数据成功会调用这里
					@Override
					public void onSuccess(int statusCode, String content) {
						try {
							JSONObject jso = new JSONObject(content);
							String tip = (String) jso.get("tip");
							String res = (String) jso.get("res");
							if(res.equalsIgnoreCase("True")){
								classlist1 = (List<ClassInfo>) AbJsonUtil.fromJson(jso.getString("classlist"), new TypeToken<ArrayList<ClassInfo>>(){});
								
								// The null check sits in the loop condition, so a missing
								// classlist adds no tabs. The loop does not stop at the first
								// match, so if several categories share the id, tabs from each are
								// added in list order.
								for(int i=0; classlist1 != null && i<classlist1.size(); i++){
									if(classid.equalsIgnoreCase(classlist1.get(i).getId())){
										for(int j=0;j<classlist1.get(i).getChildren().size();j++){
											// Each tab title gets two spaces of padding on each
											// side, and its fragment is built from the child's id.
											mAbSlidingTabView.addItemView("  "+((Children) classlist1.get(i).getChildren().get(j)).getTitle()+"  ", new FragmentChannel(((Children) classlist1.get(i).getChildren().get(j)).getId()));
										}
									}
								}
								
							}
							// Also reached when res is not True or no category matched, which
							// leaves the tab view without tabs.
							mDialogFragment.loadFinish();
						} catch (JSONException e) {
							e.printStackTrace();
							// Unlike the failure path, a JSON error here ends the dialog without
							// showing a toast.
							mDialogFragment.loadFinish();
						}
					}

					//失败，调用
					@Override
					public void onFailure(int statusCode, String content,
							Throwable error) {
						mDialogFragment.loadFinish();
						AbToastUtil.showToast(ClassChannelActivity.this,error.getMessage());
						
					}

				});


			}

		});

		mAbTask.execute(item);

	}


	/**
	 * 初始化右边的ItemView
	 */
	private void initTitleRightLayout(){
		
	}

	@Override
	protected void onStart() {
		super.onStart();
	}
	
}
