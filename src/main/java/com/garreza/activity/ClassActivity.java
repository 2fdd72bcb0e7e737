/*
 * Shows a grid of content categories above a list of articles, and fills both from one server
 * reply. onCreate builds two adapters over the shared lists classData and listData. It then opens
 * a loading dialog whose onLoad callback calls refreshTask. refreshTask posts action getclassindex
 * with the current pageindex and replaces both lists, while loadMoreTask advances pageindex and
 * appends the next page of articles. Tapping a grid cell opens ClassChannelActivity with the
 * category id and name, and tapping an article opens ClassDetailActivity with its id; each reply
 * path ends the dialog through loadFinish.
 */
package com.garreza.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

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
import com.ab.view.titlebar.AbTitleBar;
import com.garreza.adapter.ClassImageListAdapter;
import com.garreza.adapter.ClassIndexAdapter;
import com.garreza.model.ArticleInfo;
import com.garreza.model.ClassInfo;
import com.talvalio.R;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文章列表.
 */
public class ClassActivity extends AbActivity {

	private AbHttpUtil httpUtil;

	/**
	 * Grid rows, one map per category with keys classid, imgurl and classname. The grid click
	 * handler reads classid and classname back by position, so these keys must match the ones
	 * written in refreshTask.
	 */
	private List<HashMap<String, Object>> classData;

	private GridView gd_classType;

	private ClassIndexAdapter adapter_classType;

	private ClassImageListAdapter myListViewAdapter = null;
	/**
	 * Article rows. The adapter binds itemsIcon, itemsTitle, itemsText, isfree and isexp to views,
	 * while itemsId is read only by the list click handler.
	 */
	private List<Map<String, Object>> listData = null;
	private ListView mListView = null;
	
	private List<ArticleInfo> articleList1;
	private List<ClassInfo> classlist1;

	//对话框
	private AbLoadDialogFragment mDialogFragment = null;

	/**
	 * Page number sent to the server, starting at 1. loadMoreTask increments it before posting, so
	 * its first call requests page 2; refreshTask sends whatever value it holds at the time.
	 */
	private int pageindex = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//设置布局
		setAbContentView(R.layout.activity_classindex);

		//设置标题布局
		AbTitleBar mAbTitleBar = this.getTitleBar();
		mAbTitleBar.setTitleText("投资学堂");
		mAbTitleBar.setLogo(R.drawable.button_selector_back);
		mAbTitleBar.setTitleBarBackgroundColor(Color.parseColor("#EE3A8C"));
		mAbTitleBar.setTitleTextMargin(10, 0, 0, 0);
		mAbTitleBar.setTitleBarGravity(Gravity.CENTER_HORIZONTAL,Gravity.CENTER);
		
		httpUtil = AbHttpUtil.getInstance(this);

		classData = new ArrayList<HashMap<String, Object>>();

		gd_classType = (GridView)findViewById(R.id.gd_classType);
		gd_classType.setSelector(new ColorDrawable(Color.TRANSPARENT));
		// The adapter is given classData itself, so later clear and add calls on that list appear
		// after notifyDataSetChanged.
		adapter_classType = new ClassIndexAdapter(ClassActivity.this,classData);
		gd_classType.setAdapter(adapter_classType);
		adapter_classType.notifyDataSetChanged();
		
		//文章列表
		mListView = (ListView)findViewById(R.id.mClassIndexList);
		listData = new ArrayList<Map<String, Object>>();

		// The two arrays pair up by index: key itemsIcon fills view itemsIcon, isfree fills
		// items_free and isexp fills items_jc.
		myListViewAdapter = new ClassImageListAdapter(this, listData,R.layout.item_list,  
				new String[] {"itemsIcon","itemsTitle", "itemsText","isfree","isexp"}, 
				new int[] {R.id.itemsIcon,R.id.itemsTitle, R.id.itemsText,R.id.items_free,R.id.items_jc});  
		//设置适配器  
		mListView.setAdapter(myListViewAdapter);  
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {  
			@Override  
			public void onItemClick(AdapterView<?> parent, View view, int position,  
					long id) {  
				Intent intent = new Intent(ClassActivity.this, ClassDetailActivity.class);
				Bundle bundle = new Bundle();
				// position indexes listData directly, so each row map must carry itemsId, which is
				// stored as the article id when the reply is parsed.
				String str = (String) listData.get(position).get("itemsId");
				bundle.putString("articleId",str);
				intent.putExtras(bundle);  
				startActivity(intent);
			}  

		}); 
		
		gd_classType.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(ClassActivity.this, ClassChannelActivity.class);
				Bundle bundle = new Bundle();
				// classid and classtitle are the extra keys that ClassChannelActivity reads in its
				// onCreate.
				bundle.putString("classid",(String) classData.get(position).get("classid"));
				bundle.putString("classtitle",(String) classData.get(position).get("classname"));
				intent.putExtras(bundle);  
				startActivity(intent);
			}
		});
		// Data is loaded only through this dialog's onLoad callback; onCreate does not call
		// refreshTask itself.
		mDialogFragment = AbDialogUtil.showLoadDialog(ClassActivity.this, R.drawable.ic_load,"查询中,请等一小会");
		mDialogFragment.setAbDialogOnLoadListener(new AbDialogFragment.AbDialogOnLoadListener() {

			@Override
			public void onLoad() {
				refreshTask();

			}
		});
	}

	/**
	 * Posts getclassindex for the current page and rebuilds both lists from the reply. The reply
	 * needs a res value equal to True, ignoring case, before any list changes. It also needs
	 * classlist and articlelist as JSON array strings, which are decoded through Gson type tokens
	 * into ClassInfo and ArticleInfo lists.
	 */
	public void refreshTask() {

		AbTask mAbTask = AbTask.newInstance();
		//实例化TaskItem
		AbTaskItem item = new AbTaskItem();
		//在线程中执行的动作
		item.setListener(new AbTaskListener() {

			@Override
			public void update() {

				//关闭进度框
				AbDialogUtil.removeDialog(ClassActivity.this);

				//加载栏目和文章列表
				AbRequestParams params = new AbRequestParams();
				params.put("action","getclassindex");
				params.put("pageindex", String.valueOf(pageindex));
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

								// classData is emptied before the null and size check, so a reply
								// with an empty classlist leaves the grid's backing list empty.
								classData.clear();
								if(classlist1!=null&&classlist1.size()>0){
									for(int i=0;i<classlist1.size();i++){
										HashMap<String,Object> salesMap = new HashMap<String,Object>();
										salesMap.put("classid",classlist1.get(i).getId());
										salesMap.put("imgurl",classlist1.get(i).getImg());
										salesMap.put("classname",classlist1.get(i).getTitle());
										classData.add(salesMap);
									}
									adapter_classType.notifyDataSetChanged();
									// Only the copied maps are kept, so the decoded list is
									// cleared once copied.
									classlist1.clear();
								}
								
								articleList1 = (List<ArticleInfo>) AbJsonUtil.fromJson(jso.getString("articlelist"), new TypeToken<ArrayList<ArticleInfo>>(){});
								listData.clear();
								if(articleList1!=null&&articleList1.size()>0){
									for(int i=0;i<articleList1.size();i++){
										HashMap<String,Object> salesMap = new HashMap<String,Object>();
										// String.replace swaps every ".com" in the image address
										// for ".cn", not only the first one.
										salesMap.put("itemsIcon",articleList1.get(i).getImg_url().replace(".com", ".cn"));
										salesMap.put("itemsTitle",articleList1.get(i).getTitle());
										// The comment count is what fills the itemsText view.
										salesMap.put("itemsText",articleList1.get(i).getComment_count());
										salesMap.put("itemsId",articleList1.get(i).getId());
										salesMap.put("itemsClick",articleList1.get(i).getClick());
										salesMap.put("isexp",articleList1.get(i).getIsExp());
										salesMap.put("isfree",articleList1.get(i).getIsFree());
										salesMap.put("itemsClick",articleList1.get(i).getClick());
										listData.add(salesMap);
									}
									myListViewAdapter.notifyDataSetChanged();
									articleList1.clear();
								}
								
							}
							// This also runs when res is not True, so the dialog finishes whenever
							// the body parses as JSON.
							mDialogFragment.loadFinish();
						} catch (JSONException e) {
							e.printStackTrace();
							// A JSON error, including a missing res, tip, classlist or articlelist
							// key, ends the dialog and shows a parse-failure toast instead of
							// leaving the dialog open.
							mDialogFragment.loadFinish();
							AbToastUtil.showToast(ClassActivity.this, "解析数据失败");
						}
					}

					//失败，调用
					@Override
					public void onFailure(int statusCode, String content,
							Throwable error) {
						// On a network or HTTP failure the dialog is finished and the throwable's
						// message is shown as a toast.
						mDialogFragment.loadFinish();
						AbToastUtil.showToast(ClassActivity.this,error.getMessage());
					}

				});


			}

		});

		// The item's update callback sends the request, and the reply arrives later through the
		// response listener.
		mAbTask.execute(item);

	}

	
	/**
	 * Requests the next page of articles and appends it to listData without clearing it, so rows
	 * from earlier pages stay in place and the category grid is left alone. pageindex is raised
	 * before the request, whether or not the request later succeeds.
	 */
	public void loadMoreTask(){
		pageindex += 1;
		AbTask mAbTask = AbTask.newInstance();
		//实例化TaskItem
		AbTaskItem item = new AbTaskItem();
		//在线程中执行的动作
		item.setListener(new AbTaskListener() {

			@Override
			public void update() {

				//关闭进度框
				AbDialogUtil.removeDialog(ClassActivity.this);

				//加载下一页文章
				AbRequestParams params = new AbRequestParams();
				params.put("action","getclassindex");
				params.put("pageindex", String.valueOf(pageindex));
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
								articleList1 = (List<ArticleInfo>) AbJsonUtil.fromJson(jso.getString("articlelist"), new TypeToken<ArrayList<ArticleInfo>>(){});
								// An empty or missing articlelist is treated as the end of the
								// list: a toast is shown and listData is left as it was.
								if(articleList1!=null&&articleList1.size()>0){
									for(int i=0;i<articleList1.size();i++){
										HashMap<String,Object> salesMap = new HashMap<String,Object>();
										salesMap.put("itemsIcon",articleList1.get(i).getImg_url().replace(".com", ".cn"));
										salesMap.put("itemsTitle",articleList1.get(i).getTitle());
										salesMap.put("itemsText",articleList1.get(i).getComment_count());
										salesMap.put("itemsId",articleList1.get(i).getId());
										salesMap.put("itemsClick",articleList1.get(i).getClick());
										salesMap.put("isexp",articleList1.get(i).getIsExp());
										salesMap.put("isfree",articleList1.get(i).getIsFree());
										listData.add(salesMap);
									}
									myListViewAdapter.notifyDataSetChanged();
									articleList1.clear();
								}else{
									AbToastUtil.showToast(ClassActivity.this,"没有更多文章");
								}
							}
							mDialogFragment.loadFinish();
						} catch (JSONException e) {
							e.printStackTrace();
							mDialogFragment.loadFinish();
							AbToastUtil.showToast(ClassActivity.this, "解析数据失败");
						}
					}

					//失败，调用
					@Override
					public void onFailure(int statusCode, String content,
							Throwable error) {
						
						mDialogFragment.loadFinish();
						AbToastUtil.showToast(ClassActivity.this,error.getMessage());
					}

				});


			}

		});

		mAbTask.execute(item);
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void finish() {
		super.finish();
	}
}
