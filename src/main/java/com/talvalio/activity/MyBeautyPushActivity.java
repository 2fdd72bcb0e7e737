/*
 * Lists saved push messages from the local database with pull-to-refresh paging and an edit mode
 * for deleting several at once. Each load goes through loadFirst or loadNext into beautyPushByNet,
 * which queries one page ordered newest first. Page 1 replaces the list, the adapter and the
 * selection map, and later pages append to them. The adapter, beautyPushList and selectMap all use
 * the same positions, so selectMap needs one entry per list index before any click reads it. The
 * title bar button toggles edit mode, and a RESULT_OK from the detail screen reloads page 1.
 */
package com.talvalio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.longzhiye.lib.activity.titlebar.TitleBarBaseActivity;
import com.android.longzhiye.lib.pulltorefreshview.MyOnRefreshListener;
import com.android.longzhiye.lib.pulltorefreshview.MySwipeRefreshLayout;
import com.android.longzhiye.lib.util.Constant;
import com.android.longzhiye.lib.view.recyclerview.MyItemDecoration;
import com.android.longzhiye.lib.view.recyclerview.MyOnItemClickListener;
import com.talvalio.R;
import com.talvalio.adapter.MyBeautyPushAdapter;
import com.talvalio.application.MyApplication;
import com.talvalio.dao.BeautyPushDao;
import com.talvalio.entity.BeautyPush;
import com.talvalio.util.ViewUtil;

import de.greenrobot.dao.query.Query;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyBeautyPushActivity extends TitleBarBaseActivity implements View.OnClickListener
{
	private MySwipeRefreshLayout srl;
	private RecyclerView rv;
	private MyBeautyPushAdapter myBeautyPushAdapter;
	private List<BeautyPush> beautyPushList;
	/**
	 * Next page to query, counting from 1. loadFirst sets it to 1, and it advances after page 1
	 * and after each non-empty later page.
	 */
	private Integer page;
	private RelativeLayout rlSelect;
	private TextView tvAllSelect;
	private TextView tvDelete;
	/**
	 * Whether edit mode is on. Each new adapter receives it, so a reload keeps the current mode.
	 */
	private boolean isSelect = false;
	/**
	 * Selection flag for each list position, keyed 0 to n-1 to match beautyPushList. The
	 * select-all and delete loops rely on those keys being contiguous.
	 */
	private Map<Integer, Boolean> selectMap = new HashMap<>();
	
	@Override
	public int setContentContainer()
	{
		return R.layout.view_pulltorefreshview2;
	}

	@Override
	public boolean initTitleBar()
	{
		setTitleText("推送");
		setRightButtonSecond(R.string.edit, this);
		return true;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		initView();
		initListener();
	}
	
	@Override
	protected void onStart()
	{
		super.onStart();
		// Runs on every start, not only on creation, so the first page is reloaded and all
		// selections are cleared each time the screen comes back into view.
		loadFirst();
	}
	
	private void initView()
	{
		srl = (MySwipeRefreshLayout) findViewById(R.id.srl);
		rv = (RecyclerView) findViewById(R.id.rv);
		rlSelect = (RelativeLayout) findViewById(R.id.rl_select);
		tvAllSelect = (TextView) findViewById(R.id.tv_all_select);
		tvDelete = (TextView) findViewById(R.id.tv_delete);
		
		rv.setLayoutManager(new LinearLayoutManager(this));
		rv.addItemDecoration(new MyItemDecoration(this, R.drawable.line_gray));
	}
	
	private void initListener()
	{
		tvAllSelect.setOnClickListener(this);
		tvDelete.setOnClickListener(this);
		
		srl.setMyOnRefreshListener(new MyOnRefreshListener()
		{
			@Override
			public void onHeadRefresh()
			{
				loadFirst();
			}
			
			@Override
			public void onFootRefresh()
			{
				loadNext();
			}
		});
	}
	
	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
		case R.id.tv_all_select:
			// Marks every current position as selected. The adapter reads the same map, so the
			// redraw shows the checks.
			for(int i = 0; i < selectMap.size(); i++)
			{
				selectMap.put(i, true);
			}
			myBeautyPushAdapter.notifyDataSetChanged();
			break;
		case R.id.tv_delete:
			// Deletes each selected row by its id straight from the DAO. Positions map to
			// beautyPushList, so this loop must finish before the reload below replaces the list.
			for(int i = 0; i < selectMap.size(); i++)
			{
				if(selectMap.get(i))
				{
					((MyApplication)getApplicationContext()).getDaoSession().getBeautyPushDao().deleteByKey(beautyPushList.get(i).getId());
				}
			}
			// Reloading page 1 rebuilds the list and resets every selection to false, which drops
			// any pages loaded beyond the first.
			loadFirst();
			break;
		case R.id.titlebar_btn_right_second:
			// Toggles edit mode. The bottom select bar and the title button label follow the flag,
			// and the adapter is told so items redraw in the matching mode.
			if(isSelect){
				rlSelect.setVisibility(View.GONE);
				((TextView)findViewById(R.id.titlebar_btn_right_second)).setText(R.string.edit);
				isSelect = false;
				myBeautyPushAdapter.setIsSelect(isSelect);
				myBeautyPushAdapter.notifyDataSetChanged();
			} else {
				rlSelect.setVisibility(View.VISIBLE);
				((TextView)findViewById(R.id.titlebar_btn_right_second)).setText(R.string.cancel);
				isSelect = true;
				myBeautyPushAdapter.setIsSelect(isSelect);
				myBeautyPushAdapter.notifyDataSetChanged();
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * 获取第一页
	 */
	private void loadFirst()
	{
		page = 1;
		beautyPushByNet();
	}
	
	/**
	 * 获取下一页
	 */
	private void loadNext()
	{
		beautyPushByNet();
	}
	
	/**
	 * 从本地数据库分页查询推送
	 */
	private void beautyPushByNet()
	{
		// The offset is (page - 1) times the page size. With a page size of 10, page 3 skips 20
		// rows and returns up to the next 10, newest create_time first.
		Query<BeautyPush> query = ((MyApplication)getApplicationContext()).getDaoSession().getBeautyPushDao().queryBuilder()
			.offset((page - 1) * Constant.PAGESIZE).limit(Constant.PAGESIZE).orderDesc(BeautyPushDao.Properties.Create_time).build();
		List<BeautyPush> beautyPushList = query.list();
		if(page == 1)
		{
			// A fresh first page gets a fresh map with one false entry per row, so positions left
			// over from a longer list do not linger.
			selectMap.clear();
			for(int i = 0; i < beautyPushList.size(); i++)
			{
				selectMap.put(i, false);
			}
			this.beautyPushList = beautyPushList;
			myBeautyPushAdapter = new MyBeautyPushAdapter(beautyPushList, isSelect, selectMap);
			rv.setAdapter(myBeautyPushAdapter);
			myBeautyPushAdapter.setMyOnItemClickListener(new MyOnItemClickListener()
			{
				@Override
				public void onItemClick(View view, int position)
				{
					// In edit mode a tap flips that row's selection. Otherwise the tap opens the
					// detail screen, or does nothing when the row's message_id is 0.
					if(myBeautyPushAdapter.isSelect())
					{
						if(selectMap.get(position))
						{
							selectMap.put(position, false);
						}
						else
						{
							selectMap.put(position, true);
						}
					}
					else
					{
						if(MyBeautyPushActivity.this.beautyPushList.get(position).getMessage_id() == 0)
						{
							return;
						}
						Intent intent = new Intent(MyBeautyPushActivity.this, SchoolDetailActivity.class);
						intent.putExtra("infoId", MyBeautyPushActivity.this.beautyPushList.get(position).getMessage_id());
						// Uses request code 0. onActivityResult reloads when the detail screen
						// returns RESULT_OK.
						startActivityForResult(intent, 0);
					}
					myBeautyPushAdapter.notifyDataSetChanged();
				}
			});
			page++;
			srl.setRefreshing(false);
		} else {
			if(beautyPushList == null || beautyPushList.size() == 0)
			{
				ViewUtil.showToast(R.string.no_data);
			}
			else
			{
				this.beautyPushList.addAll(beautyPushList);
				// Extends the map from its current size up to the new list size. With 10 rows
				// already loaded and 10 appended, keys 10 to 19 are added as false.
				for(int i = selectMap.size(); i < this.beautyPushList.size(); i++)
				{
					selectMap.put(i, false);
				}
				myBeautyPushAdapter.notifyDataSetChanged();
				page++;
			}
			// Both branches end the load-more indicator, including the empty case, where page
			// stays unchanged.
			srl.setLoadMore(false);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == RESULT_OK)
		{
			loadFirst();
		}
	}
}
