/*
 * Shows a list of thread posts as cards and lets the user like or unlike each post through HTTP
 * calls. getView binds one post to a recycled card view. It also attaches click handlers that open
 * the post, the author's page or a like request. The inner ImageGridAdapter fills each card's
 * image grid from the post's comma-separated image list. When a like request succeeds, the
 * matching post in mList is updated, so later rebinding and clicks use the new state and count.
 */
package com.garreza.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.image.AbImageLoader;
import com.ab.task.AbTask;
import com.ab.task.AbTaskItem;
import com.ab.task.AbTaskListener;
import com.ab.util.AbSharedUtil;
import com.ab.util.AbToastUtil;
import com.garreza.activity.CheckerDetailActivity;
import com.garreza.activity.OtherUserActivity;
import com.garreza.activity.ThreadContentActivity;
import com.garreza.util.RelativeDateFormat;
import com.garreza.widget.RoundImageView;
import com.garreza.widget.SlidingDrawerGridView;
import com.talvalio.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adapter over a caller-supplied list of posts; one shared image loader and HTTP helper serve
 * every row and every like request.
 */
public class ThreadGridAdapter extends BaseAdapter{
	private Context mContext;
	/**
	 * Shared with the caller and mutated in place by setGreat, so like state survives view
	 * recycling.
	 */
	private List<com.garreza.model.Thread> mList;
	/**
	 * Configured once in the constructor to 80x80 with a loading placeholder, then used for
	 * avatars, rank icons and grid images.
	 */
	private AbImageLoader mAbImageLoader = null;
	ImageGridAdapter adapter;
	private AbHttpUtil httpUtil;
	/**
	 * Caches the card's child views so a recycled card skips findViewById.
	 */
	static class ViewHolder{
	    TextView txt_author,txt_body,txt_detail,txt_time,greatcount,text_02,txt_ischeck;
	    ImageView icon_great,icon_vip,icon_rank,bodyline;
	    RoundImageView img_mine;
	    LinearLayout ll_great;
	    LinearLayout ll_mGridView;
	    SlidingDrawerGridView mGridView;
	    /**
	     * Post currently bound to this card, compared by reference in the delayed rank-icon task.
	     */
	    com.garreza.model.Thread rankThread;
	
	}
	
	
	public ThreadGridAdapter(Context context,List<com.garreza.model.Thread> list){
		this.mContext = context;
		this.mList = list;
		this.mAbImageLoader = AbImageLoader.newInstance(context);
		mAbImageLoader.setMaxHeight(80);
		mAbImageLoader.setMaxWidth(80);
		mAbImageLoader.setLoadingImage(R.drawable.image_loading);
		httpUtil = AbHttpUtil.getInstance(mContext);
	}
	
	@Override
	public int getCount() {
		// A null list is reported as empty instead of failing.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

  

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
	ViewHolder viewHolder=null;
		
	
	// A null convertView means a new card is inflated and its holder built. Otherwise the holder
	// stored in the view's tag is reused.
	if(convertView == null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_card, parent,false);
            viewHolder=new ViewHolder();
            viewHolder.txt_ischeck  = (TextView)convertView.findViewById(R.id.txt_ischeck);
            viewHolder.icon_vip    = (ImageView)convertView.findViewById(R.id.icon_vip);
            viewHolder.icon_rank    = (ImageView)convertView.findViewById(R.id.icon_rank);
            viewHolder.icon_great = (ImageView)convertView.findViewById(R.id.icon_great);
            viewHolder.txt_author = (TextView)convertView.findViewById(R.id.txt_author);
            viewHolder.txt_time      = (TextView)convertView.findViewById(R.id.txt_time);
            viewHolder.txt_body    = (TextView)convertView.findViewById(R.id.txt_body);
            viewHolder.txt_detail    = (TextView)convertView.findViewById(R.id.txt_detail);
            viewHolder.greatcount  = (TextView)convertView.findViewById(R.id.text_01);
            viewHolder.ll_great      = (LinearLayout)convertView.findViewById(R.id.ll_great);
            viewHolder.text_02      = (TextView)convertView.findViewById(R.id.text_02);
            viewHolder.bodyline    = (ImageView)convertView.findViewById(R.id.bodyline);
            viewHolder.mGridView      =(SlidingDrawerGridView)convertView.findViewById(R.id.mGridView);
    	    // Grid spacing, two columns and padding are set only once, when the card is first
    	    // created.
    	    viewHolder.mGridView.setHorizontalSpacing(5);
    	    viewHolder.mGridView.setVerticalSpacing(5);
    		viewHolder.mGridView.setNumColumns(2);
    		viewHolder.mGridView.setPadding(5, 10, 10,5);
            viewHolder.img_mine        = (RoundImageView)convertView.findViewById(R.id.img_mine);
            viewHolder.ll_mGridView = (LinearLayout) convertView.findViewById(R.id.ll_mGridView);
            convertView.setTag(viewHolder);
            
        }else{
             viewHolder=(ViewHolder)convertView.getTag();
           
        }
	final com.garreza.model.Thread mThread = mList.get(position);
	
	String  imgs=mThread.getTopImage();
	
	// Each of these views gets a position-based tag. findViewWithTag then looks it up below, and
	// the tag is reset to an empty string afterwards.
	viewHolder.mGridView.setTag(position);
	viewHolder.icon_vip.setTag("vip"+position);
	viewHolder.icon_rank.setTag("rank"+position);
	
	// Returns the rank icon just tagged in this card, because the lookup searches only this card's
	// view tree.
	final ImageView tagRankImg = (ImageView)convertView.findViewWithTag("rank"+position);
	viewHolder.rankThread = mThread;
	final ViewHolder rankHolder = viewHolder;
	// After 1000 ms the rank icon is loaded again, but only if the holder still points to this
	// same post object. If the card was recycled for another post in the meantime, rankThread
	// differs and nothing is drawn.
	Handler handler = new Handler();
	handler.postDelayed(new Runnable(){
		@Override
		public void run() {
			if(rankHolder.rankThread == mThread){
				mAbImageLoader.display(tagRankImg,"http://img.beauty.example/content/ranklogo/"+mThread.getRank()+".png");
			}
		}
	}, 1000);
	
	
	// Clearing the tag leaves no position tag on the recycled view for a later bind.
	tagRankImg.setTag("");
	ImageView tagImg = (ImageView)convertView.findViewWithTag("vip"+position);
	// The VIP badge is shown only when isVip is "1", compared ignoring case. Any other value hides
	// it.
	if(mThread.getIsVip().equalsIgnoreCase("1")){
		tagImg.setVisibility(ViewGroup.VISIBLE);
	}else{
		tagImg.setVisibility(ViewGroup.GONE);
	}
	tagImg.setTag("");
	 // The check label shows only for checkStatus "1". The same value also routes the avatar click
	 // to the checker page.
	 if(mThread.getCheckStatus().equalsIgnoreCase("1")){
		   viewHolder.txt_ischeck.setVisibility(ViewGroup.VISIBLE);
	    }else{
		   viewHolder.txt_ischeck.setVisibility(ViewGroup.GONE);
	    }
	// The integer tag set above finds the grid view, which is the same view as holder.mGridView.
	GridView tagGridView = (GridView)convertView.findViewWithTag(position);
	// A post with no image string, or an empty one, hides both the grid and the separator line.
	if((imgs==null)||(imgs.equalsIgnoreCase(""))){
		tagGridView.setVisibility(ViewGroup.GONE);
		viewHolder.bodyline.setVisibility(ViewGroup.GONE);
	}else{
		tagGridView.setVisibility(ViewGroup.VISIBLE);
		viewHolder.bodyline.setVisibility(ViewGroup.VISIBLE);
		// For example, "a.jpg,b.jpg" becomes two cells. A new ImageGridAdapter is set on every
		// bind.
		String[] img=imgs.split(",");
		tagGridView.setAdapter(new ImageGridAdapter(mContext,img));
		
		
	}
	tagGridView.setTag("");
   // The like icon reflects isGreat as stored in the list, which setGreat may have changed after
   // an earlier request.
   if(mList.get(position).getIsGreat().equalsIgnoreCase("1")){
	   viewHolder.icon_great.setBackgroundResource(R.drawable.icon_fav_on);
	   
   }else{
	   viewHolder.icon_great.setBackgroundResource(R.drawable.icon_fav_off);
   }
   final ViewHolder holder=viewHolder;
   holder.ll_great.setOnClickListener(new View.OnClickListener() {

	    @Override
	    public void onClick(View arg0) {
	    	// State is read from the list at click time, not at bind time. So a post liked since
	    	// binding ("1") sends an unlike on the next click, and only "0" sends a like.
	    	if(mList.get(position).getIsGreat().equalsIgnoreCase("0")){
	    		greatThread(mList.get(position).getThreadId(), holder.greatcount, holder.icon_great, mList.get(position).getGreatCount());
	    	}else{
	    		
	    		unGreatPost(mList.get(position).getThreadId(), holder.greatcount, holder.icon_great, mList.get(position).getGreatCount());
	    	}
	    	
	    }
    });
    
    // The inner grid is disabled so it does not take touches. Taps then fall through to
    // ll_mGridView, which opens the post.
    holder.mGridView.setClickable(false);
    holder.mGridView.setPressed(false);
    holder.mGridView.setEnabled(false);
    
    
    // Tapping the grid area opens ThreadContentActivity with the post id under the key "threadId".
    // The title text below does the same.
    holder.ll_mGridView.setClickable(true);
    holder.ll_mGridView.setOnClickListener(new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			
			String threadid = mList.get(position).getThreadId();
			Intent intent = new Intent(mContext,ThreadContentActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("threadId",threadid);
			intent.putExtras(bundle);
		    mContext.startActivity(intent);
			
		}
	});
    
    holder.txt_body.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
		
			String threadid = mList.get(position).getThreadId();
			Intent intent = new Intent(mContext,ThreadContentActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("threadId",threadid);
			intent.putExtras(bundle);
			mContext.startActivity(intent);	
		}
	});
    
    
	
    holder.img_mine.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			  // Checked posts open CheckerDetailActivity with the user id under "uid". Others open
			  // OtherUserActivity with the id under "userId".
			  if(mList.get(position).getCheckStatus().equalsIgnoreCase("1")){
				    Intent intent = new Intent(mContext,CheckerDetailActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("uid",mList.get(position).getUserId());
					intent.putExtras(bundle);
					mContext.startActivity(intent);
		    	  }else{
				    Intent intent = new Intent(mContext,OtherUserActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("userId",mList.get(position).getUserId());
					intent.putExtras(bundle);
					mContext.startActivity(intent);
			}
		}
	});
	holder.txt_author.setText(mThread.getNickName());
	
	// 时间显示
	SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:m:s");
	// If parsing fails, the exception is printed and postDate stays null. That null is then passed
	// to RelativeDateFormat as is.
	Date postDate = null;
	try {
		postDate = format.parse(mThread.getDateCreated());
	} catch (ParseException e) {
		e.printStackTrace();
	}
	// The like and reply counts are strings from the model and are shown unchanged.
	holder.greatcount.setText(mThread.getGreatCount());
	holder.text_02.setText(mThread.getPostCount());
    holder.txt_time.setText(RelativeDateFormat.format(postDate));
   
    // A body longer than 60 characters is cut after the marker replacement. For example, a
    // 100-character body shows its first 40 characters plus "...". A body of 60 characters or
    // fewer is shown whole.
    if(mThread.getBody().length()>60){
		String detail = mThread.getBody().replace("L)R(L^C", "  ");
		holder.txt_detail.setText(detail.substring(0,Math.min(40, detail.length()))+"...");
	}else{
		holder.txt_detail.setText(mThread.getBody().replace("L)R(L^C", "  "));
	}
	
	
	holder.txt_body.setText(mThread.getSubject().replace("L)R(L^C", "  "));
	// The avatar and rank icon start loading at once. The rank icon is requested again by the
	// delayed task above.
	mAbImageLoader.display(holder.img_mine,mThread.getAvatar());
	mAbImageLoader.display(holder.icon_rank,"http://img.beauty.example/content/ranklogo/"+mThread.getRank()+".png");
   
	return convertView;
	}
   

   //----------------------------------------------------------
    class ImageGridAdapter extends BaseAdapter {
		private Context mContext;
		String[] imgs;
		/**
		 * Holds the split URL array without copying it. The array length is the cell count.
		 */
		public ImageGridAdapter(Context context,String[] imgs) {
			mContext = context;	
			this.imgs=imgs;
		}
		@Override
		public int getCount() {
			return imgs.length;
		}
		@Override
		public Object getItem(int position) {
		
			return imgs[position];
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HolderView holder;
			// Same view-holder reuse as the outer adapter, keyed by the view tag.
			if(convertView == null){
	            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_threadimg, parent,false);
	            holder = new HolderView();
	            holder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_icon);
	            convertView.setTag(holder);
	        }else{
	            holder = (HolderView) convertView.getTag();
	        }
			// 修正图片地址中的域名和协议写法
			String imgurl=imgs[position];
			imgurl=imgurl.replace(".com", ".cn");
			imgurl=imgurl.replace("http:img", "http://img");
			mAbImageLoader.display(holder.iv_pic,imgurl);
			return convertView;
		}
		public class HolderView {
			private ImageView iv_pic;
		}
	}
    /** 点赞或取消成功后记入列表中的帖子，重新绑定和再次点击都用新的状态和赞数 */
    private void setGreat(String threadId, String isGreat, String greatCount) {
    	// Every post whose id equals threadId is updated, not only the first match.
    	for (com.garreza.model.Thread t : mList) {
    		if (t.getThreadId().equals(threadId)) {
    			t.setIsGreat(isGreat);
    			t.setGreatCount(greatCount);
    		}
    	}
    }

    /**
     * Sends an unlike for the post and, when the server answers res "True", lowers the shown count
     * by one and switches the icon off. greatCount is the count as of the click, so "12" becomes
     * "11", and that shown text is written back through setGreat.
     */
    public void unGreatPost(final String postId,final TextView txt_great,final ImageView img_isgreat,final String greatCount) {
		// The request is built inside the task item's update callback and started by execute.
		AbTask mAbTask = AbTask.newInstance();
		AbTaskItem item = new AbTaskItem();
		item.setListener(new AbTaskListener() {
			@Override
			public void update() {
				AbRequestParams params = new AbRequestParams();
				params.put("action", "ungreat");
				params.put("type", "thread");
				params.put("userid",
						AbSharedUtil.getString(mContext, "userid"));
				params.put("threadid", postId);
                String urlString = "http://api.beauty.example/BarHandler.ashx";
				
				// The user id comes from shared preferences under the key "userid" and is sent
				// with each like request.
				httpUtil.post(urlString, params, new AbStringHttpResponseListener() {
					@Override
					public void onSuccess(int statusCode, String content) {
						try {
	                    	Log.e("content", content);
	                        JSONObject jsonObject = new JSONObject(content);
	                		String tip = (String) jsonObject.get("tip");
	                		String res = (String) jsonObject.get("res");
	                		// Only a "True" result, compared ignoring case, changes the view and
	                		// the list. The server's tip is shown as a toast in every case that
	                		// parses.
	                		if(res.equalsIgnoreCase("True")){
	                			txt_great.setText(String.valueOf(Integer.parseInt(greatCount)-1));
	                            img_isgreat.setBackgroundResource(R.drawable.icon_fav_off);
	                            setGreat(postId, "0", txt_great.getText().toString());
	                		}
	                		AbToastUtil.showToast(mContext, tip);
	                    } catch (JSONException e) {
	                        e.printStackTrace();
	                    }
						
					}
					@Override
					public void onStart() {}
					@Override
					public void onFinish() {}

					@Override
					public void onFailure(int statusCode, String content,Throwable error) {
						// An HTTP failure shows the error's message and leaves the view and the
						// list unchanged.
						AbToastUtil.showToast(mContext, error.getMessage());
					}
				});

			}
		});
		mAbTask.execute(item);

	}

	/**
	 * Sends "setgreat" or "unsetgreat" for the given thread id depending on isgreat. It only shows
	 * the server tip and changes no view or list state.
	 */
	public void greatContent(final boolean isgreat, final String mString) {
		AbTask mAbTask = AbTask.newInstance();
		AbTaskItem item = new AbTaskItem();
		item.setListener(new AbTaskListener() {
			@Override
			public void update() {
				AbRequestParams params = new AbRequestParams();
				if (isgreat) {
					params.put("action", "setgreat");
				} else {
					params.put("action", "unsetgreat");
				}
				params.put("type", "thread");
				params.put("userid",
						AbSharedUtil.getString(mContext, "userid"));
				params.put("threadid", mString);
                String urlString = "http://api.beauty.example/BarHandler.ashx";
				httpUtil
						.post(urlString,
								params,
								new AbStringHttpResponseListener() {
									@Override
									public void onSuccess(int statusCode,
											String content) {
										try {
					                        JSONObject jsonObject = new JSONObject(content);
					                		String tip = (String) jsonObject.get("tip");
					                		String res = (String) jsonObject.get("res");
					                		AbToastUtil.showToast(mContext, tip);
					                    } catch (JSONException e) {
					                        e.printStackTrace();
					                    }
									}

									@Override
									public void onStart() {
									}

									@Override
									public void onFinish() {
									}

									@Override
									public void onFailure(int statusCode,
											String content, Throwable error) {
										AbToastUtil.showToast(mContext,
												error.getMessage());

									}
								});
			}
		});
		mAbTask.execute(item);

	}
	
	
	/**
	 * 按子项高度设置 GridView 的高度（每 4 项计一行）
	 * @param listView
	 */
	 public static void setListViewHeightBasedOnChildren(GridView listView) {  
	        // Without an adapter there is nothing to measure, and the layout is left as it is.
	        ListAdapter listAdapter = listView.getAdapter();   
	        if (listAdapter == null) {  
	            // pre-condition  
	            return;  
	        }  
	        int totalHeight = 0;  
	        int col=4;
	        // One item is measured per group of four, at indices 0, 4, 8 and so on. With 9 items,
	        // items 0, 4 and 8 are measured, and three heights are summed.
	        for (int i = 0; i < listAdapter.getCount(); i=i+col) {  
	            View listItem = listAdapter.getView(i, null, listView);  
	            listItem.measure(0, 0);  
	            totalHeight += listItem.getMeasuredHeight();  
	        }  
	  
	        ViewGroup.LayoutParams params = listView.getLayoutParams();  
	        // The summed height replaces the layout height. The params must be MarginLayoutParams,
	        // or the cast fails.
	        params.height = totalHeight ;
	        ((ViewGroup.MarginLayoutParams)params).setMargins(10, 10, 10, 10);
	        listView.setLayoutParams(params);  
	    }  	

 /**
  * Mirror of unGreatPost. It sends "setgreat" and on success raises the count by one and switches
  * the icon on.
  */
 public void greatThread(final String postId,final TextView txt_great,final ImageView img_great,final String greatCount) {
	   final TextView txt_great_temp  = txt_great;
	   final ImageView img_great_temp = img_great;
		AbTask mAbTask = AbTask.newInstance();
		AbTaskItem item = new AbTaskItem();
		item.setListener(new AbTaskListener() {
			@Override
			public void update() {
				AbRequestParams params = new AbRequestParams();
				params.put("action", "setgreat");
				params.put("type", "thread");
				params.put("userid",
						AbSharedUtil.getString(mContext, "userid"));
				params.put("threadid", postId);
                String urlString = "http://api.beauty.example/BarHandler.ashx";
				
				httpUtil
						.post(urlString,
								params,
								new AbStringHttpResponseListener() {
									@Override
									public void onSuccess(int statusCode,
											String content) {
										try {
					                    	Log.e("content", content);
					                        JSONObject jsonObject = new JSONObject(content);
					                		String tip = (String) jsonObject.get("tip");
					                		String res = (String) jsonObject.get("res");
					                		if(res.equalsIgnoreCase("True")){
					                			// For example, a count of "12" at click time becomes
					                			// "13". greatCount must be an integer string for
					                			// this step to succeed.
					                			txt_great_temp.setText(String.valueOf(Integer.parseInt(greatCount)+1));
					                            img_great_temp.setBackgroundResource(R.drawable.icon_fav_on);
					                            setGreat(postId, "1", txt_great_temp.getText().toString());
					                		}
					                		AbToastUtil.showToast(mContext, tip);
					                    } catch (JSONException e) {
					                        e.printStackTrace();
					                    }
										
									}

									@Override
									public void onStart() {
									}

									@Override
									public void onFinish() {
									}

									@Override
									public void onFailure(int statusCode,
											String content, Throwable error) {
										AbToastUtil.showToast(mContext,
												error.getMessage());

									}
								});
			}
		});
		mAbTask.execute(item);

	}
}
