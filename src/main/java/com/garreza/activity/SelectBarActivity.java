/*
 * Shows a list of all forum bars and a grid of the user's favourite bars, and opens
 * PostNewActivity for the favourite tapped in the grid. onCreate binds each view to an adapter
 * over a list the activity owns. It then shows a loading dialog whose load callback runs
 * refreshTask. refreshTask sends two POST requests to the same handler, and each successful reply
 * clears its list, refills it from the parsed JSON and notifies its adapter. Only the all-bars
 * request's callbacks close the dialog, so the favourites grid may fill before or after the dialog
 * disappears.
 */
package com.garreza.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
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
import com.ab.util.AbDialogUtil;
import com.ab.util.AbJsonUtil;
import com.ab.util.AbSharedUtil;
import com.ab.view.titlebar.AbTitleBar;
import com.garreza.adapter.BarViewAdapter;
import com.garreza.adapter.SelectBarListAdapter;
import com.garreza.model.BarList;
import com.garreza.model.FBar;
import com.talvalio.R;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectBarActivity extends AbActivity {	     
	/**
	 * Scratch list for the parsed all-bars array; its elements are copied into mList and the list
	 * is then cleared.
	 */
	private List<BarList> barList = null;
	/**
	 * list backs the favourites grid, and mBarList is the scratch list for the parsed favourites
	 * array, handled the same way.
	 */
	private List<FBar> list,mBarList = null;
    private SelectBarListAdapter myListViewAdapter = null;
    private BarViewAdapter barAdapter = null;
	private ListView mListView = null;
	private AbLoadDialogFragment mDialogFragment = null;
    private AbHttpUtil httpUtil=null;
    private GridView gd_forumlist;
	private List<BarList> mList;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAbContentView(R.layout.fragment_allforum);

        //标题栏
        AbTitleBar mAbTitleBar = this.getTitleBar();  
        mAbTitleBar.setTitleText("选择发帖社区"); 
    	mAbTitleBar.setTitleBarBackgroundColor(Color.parseColor("#e54b7f"));
      	mAbTitleBar.setTitleTextMargin(10, 18, 0, 18);
      	mAbTitleBar.setTitleBarGravity(Gravity.CENTER_HORIZONTAL, Gravity.CENTER);
      	gd_forumlist = (GridView)findViewById(R.id.gd_forumlist);

		mListView = (ListView)this.findViewById(R.id.allListView);
		// The adapters keep these list instances, so later refreshes must change them in place
		// with clear and addAll rather than assign new lists.
		mList = new ArrayList<BarList>();
		list = new ArrayList<FBar>();
	    myListViewAdapter = new SelectBarListAdapter(this,mList);
	    barAdapter = new BarViewAdapter(this,list);
	    gd_forumlist.setAdapter(barAdapter);
		mListView.setAdapter(myListViewAdapter);    
		
		
	    httpUtil = AbHttpUtil.getInstance(this);
	    gd_forumlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	    	
	    	@Override
	    	public void onItemClick(AdapterView<?> adapterView, View view,
	    			int i, long arg3) {

	    	// Position i indexes list, the favourites shown in the grid, so the id passed on is
	    	// that bar's section id.
	    	String barId = list.get(i).getSectionId();
	    	Intent intent = new Intent(SelectBarActivity.this,PostNewActivity.class);
			Bundle bundle = new Bundle();
  			bundle.putString("barId", barId);
  			// pubsort is set to true on every post started from this screen.
  			bundle.putBoolean("pubsort", true);
  			intent.putExtras(bundle);
  		    startActivity(intent);
				
	    	}
	     });  

		// The load callback set next is what starts the network requests; nothing else in onCreate
		// calls refreshTask.
		mDialogFragment = AbDialogUtil.showLoadDialog(this, R.drawable.ic_load, "查询中,请等一小会");
		mDialogFragment.setAbDialogOnLoadListener(new AbDialogFragment.AbDialogOnLoadListener() {
			@Override
			public void onLoad() {
				  refreshTask();
			}
		});
		
    }	
     /**
      * Fires two independent asynchronous requests without waiting for either; replies may arrive
      * in any order, and each one touches only its own list and adapter.
      */
     public void refreshTask() {
 		final String urlString = "http://api.forum.example/BarHandler.ashx";
 		//全部论坛
 		AbRequestParams params = new AbRequestParams(); 
		params.put("action","getbarlist");		
		httpUtil.post(urlString, params,
				new AbStringHttpResponseListener() {
			    @Override
				public void onSuccess(int statusCode, String content) {
			    	 Log.e("allforum", content);
			    	 // Because the list is cleared before parsing, a reply with res other than
			    	 // True, or one that fails to parse, leaves the list empty.
			    	 mList.clear();
				 	 try {
				 		 	JSONObject result = new JSONObject(content);
				 		 	
				            // Both tip and res must be present; a missing key throws
				            // JSONException, which jumps to the catch, where loadFinish is also called.
				            String tip = (String) result.get("tip");
				            String res = (String) result.get("res");
				           
			            // The comparison ignores case, so "true" and "TRUE" also count as success.
			            if (res.equalsIgnoreCase("True")) {
			            	barList = (List<BarList>) AbJsonUtil.fromJson(result.getString("Barlist"),
					                new TypeToken<ArrayList<BarList>>() {
					                });
			            	
				            Log.e("allforum",String.valueOf(barList == null ? 0 : barList.size()));
				
							 if(barList != null && barList.size()>0){
							      mList.addAll(barList);
							      myListViewAdapter.notifyDataSetChanged();
							      // addAll has already copied the element references into mList,
							      // so clearing the scratch list does not empty the adapter's
							      // data.
							      barList.clear();
							}
			            }
			            
			            mDialogFragment.loadFinish();
						
				        } catch (JSONException e) {
							e.printStackTrace();
							mDialogFragment.loadFinish();
						}
				}

				@Override
				public void onStart() {

				}

				@Override
				public void onFinish() {
				}

				@Override
				public void onFailure(int statusCode, String content,
						Throwable error) {				
					// Closing the dialog on failure as well keeps it from staying on screen when
					// the request fails.
					mDialogFragment.loadFinish();
			
				}
		});
		
 		//收藏论坛
 		AbRequestParams mParams = new AbRequestParams(); 
 		mParams.put("action","getfavoritesbarlist");		
 		// The user id is read from shared preferences under the key userid.
 		mParams.put("userid",AbSharedUtil.getString(this, "userid")); 
		httpUtil.post(urlString, mParams,
				new AbStringHttpResponseListener() {

					@Override
					public void onStart() {

					}

					@Override
					public void onFinish() {
					}

					@Override
					public void onSuccess(int statusCode, String content) {
						 Log.e("allforum", content);	
						 // Same clear-then-refill pattern as the all-bars request, applied to the
						 // grid's list.
						 list.clear();
						 try {		
						 	
							 	JSONObject result = new JSONObject(content);
						 		 	
					            String tip = (String) result.get("tip");
					            String res = (String) result.get("res");
					           
				            if (res.equalsIgnoreCase("True")) {
				            	mBarList = (List<FBar>) AbJsonUtil.fromJson(result.getString("FBars"),
						                new TypeToken<ArrayList<FBar>>() {
						                });
				              Log.e("mBarList ",String.valueOf(mBarList == null ? 0 : mBarList.size()));
								 if(mBarList != null && mBarList.size()>0){
								      list.addAll(mBarList);
								      barAdapter.notifyDataSetChanged();
								      mBarList.clear();
								 }
								 
				            }
				            

				        } catch (JSONException e) {
							// Unlike the first request, a parse error here leaves the dialog
							// untouched.
							e.printStackTrace();
						}						
						
					}

					// On failure the grid keeps whatever it showed before, since list is cleared
					// only in onSuccess.
					@Override
					public void onFailure(int statusCode, String content,
							Throwable error) {				
			
					}
			});
    	}
    	
    }
