/*
 * Adapter that turns a list of ThreadPost items into rows for the thread content screen. Each row
 * shows author, time, body, VIP and rank icons, an avatar, the first attached image and a nested
 * list of replies. Taps on a row open the user page or the image viewer, start a reply in the
 * hosting ThreadContentActivity, or toggle the post's "great" state by a background POST. The
 * ListView calls getView for each visible row, and the shared image loader and HTTP helper are
 * created once in the constructor and reused by every row.
 */
package com.garreza.adapter;

import android.content.Intent;
import android.graphics.Bitmap;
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
import android.widget.ListView;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.image.AbImageCache;
import com.ab.image.AbImageLoader;
import com.ab.task.AbTask;
import com.ab.task.AbTaskItem;
import com.ab.task.AbTaskListener;
import com.ab.util.AbFileUtil;
import com.ab.util.AbSharedUtil;
import com.ab.util.AbStrUtil;
import com.ab.util.AbToastUtil;
import com.garreza.activity.MimePhotoDetailActivity;
import com.garreza.activity.OtherUserActivity;
import com.garreza.activity.ThreadContentActivity;
import com.garreza.model.ThreadPost;
import com.garreza.util.RelativeDateFormat;
import com.garreza.widget.RoundImageView;
import com.garreza.widget.SquareLayout;
import com.talvalio.R;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ThreadPostAdapter extends BaseAdapter {
	/**
	 * Backing data, used as given; getCount treats null as an empty list, but getItem and getView
	 * index it directly.
	 */
	private List<ThreadPost> mList;
	private AbImageLoader mAbImageLoader = null;
	private ThreadContentActivity mContext;
	private AbHttpUtil httpUtil;
	/**
	 * Reassigned on every getView call, so it only ever refers to the reply adapter of the row
	 * built most recently.
	 */
	RePostAdapter repostAdapter;
	ImgListAdapter adapter;

	/**
	 * The image loader's 120x120 limit applies to everything it later displays here: rank icons,
	 * avatars and network post images.
	 */
	public ThreadPostAdapter(ThreadContentActivity context,
			List<ThreadPost> blist) {
		mContext = context;
		mList = blist;
		if (mAbImageLoader == null) {
			mAbImageLoader = AbImageLoader.newInstance(context);
			mAbImageLoader.setMaxWidth(120);
			mAbImageLoader.setMaxHeight(120);

		}
		httpUtil = AbHttpUtil.getInstance(context);
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int Position) {
		return mList.get(Position);
	}

	@Override
	public long getItemId(int Position) {
		return Position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_threadpost, parent, false);

			holder = new ViewHolder();
			
			holder.txt_greatCount = (TextView) convertView
					.findViewById(R.id.txt_greatcount);
			holder.txt_postauthor = (TextView) convertView
					.findViewById(R.id.txt_postauthor);
			holder.txt_posttime = (TextView) convertView
					.findViewById(R.id.txt_posttime);
			holder.txt_postbody = (TextView) convertView
					.findViewById(R.id.txt_postbody);
			holder.icon_vip = (ImageView) convertView
					.findViewById(R.id.icon_vip);
			holder.icon_rank = (ImageView) convertView
					.findViewById(R.id.icon_rank);
			holder.img_postavatar = (RoundImageView) convertView
					.findViewById(R.id.img_postavatar);
			holder.rePostList = (ListView) convertView
					.findViewById(R.id.rePostList);
			holder.txt_pinglun = (TextView) convertView
					.findViewById(R.id.txt_pinglun);
			holder.txt_postid = (TextView) convertView
					.findViewById(R.id.txt_postid);
			holder.ll_fav = (LinearLayout) convertView
					.findViewById(R.id.ll_fav);
			holder.img_isgreat = (ImageView) convertView
					.findViewById(R.id.img_isgreat);
			holder.mGridView = (ImageView) convertView
					.findViewById(R.id.mGridView);
			holder.sl_img = (SquareLayout)convertView.findViewById(R.id.sl_img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Position-specific tags make the findViewWithTag lookups below return this row's icons;
		// each tag is reset to "" right after the lookup, so it serves only that lookup.
		holder.icon_vip.setTag("vip" + position);
		holder.icon_rank.setTag("rank" + position);
		final ImageView tagRankImg = (ImageView) convertView
				.findViewWithTag("rank" + position);
		

		// The Handler is bound to the calling (UI) thread, and the rank icon request is posted one
		// second later; by then a recycled row may already show another position, while the URL is
		// still built from the captured position.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
		    @Override
		    public void run() {
	
		        mAbImageLoader.display(tagRankImg,
						"http://img.example/content/ranklogo/"
								+ mList.get(position).getRank()
								+ ".png");
		    }
		}, 1000);

		System.out.println("http://img.example/content/ranklogo/"
				+ mList.get(position).getRank()
				+ ".png");
		
		tagRankImg.setTag("");
		
		final ImageView tagImg = (ImageView) convertView
				.findViewWithTag("vip" + position);
		
		
		// Only the exact string "1" (case ignored) shows the VIP icon; any other value hides it
		// with GONE so it takes no space.
		if(mList.get(position).getIsVip().equalsIgnoreCase("1")){
			tagImg.setVisibility(View.VISIBLE);
		}else{
			tagImg.setVisibility(View.GONE);
		}
		tagImg.setTag("");
		
		// Each bind creates a fresh reply adapter, then fixes the nested ListView's height so all
		// replies show inside this row instead of scrolling.
		repostAdapter = new RePostAdapter(mContext, mList.get(position)
				.getPostBacks());
		holder.rePostList.setAdapter(repostAdapter);
		setListViewHeightBasedOnChildren(holder.rePostList);

		final ViewHolder holder1 = holder;
		holder.ll_fav.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The choice is made from the list item's isGreat value: "0" sends the "setgreat"
				// request, any other value sends "ungreat"; the current count string is passed so
				// the success handler can show count plus or minus one.
				if(mList.get(position).getIsGreat().equalsIgnoreCase("0")){
					greatPost(mList.get(position).getPostId(), holder1.txt_greatCount,holder1.img_isgreat,mList.get(position).getGreatCount());
				}else{
					unGreatPost(mList.get(position).getPostId(), holder1.txt_greatCount,holder1.img_isgreat,mList.get(position).getGreatCount());
				}
				
			
			}
		});
		holder.txt_pinglun.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The activity's postId must be set before jumpToRePost, since the reply step uses
				// that field to know which post is answered.
				mContext.postId= mList.get(position).getPostId();
				mContext.jumpToRePost(position);
			}
		});

		holder.img_postavatar
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(mContext, OtherUserActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("userId", mList.get(position).getUserId());
						intent.putExtras(bundle);
						mContext.startActivity(intent);
					}
				});

		// Only the first image is drawn in the row; all image paths are still gathered below for
		// the detail viewer.
		if (mList.get(position).getImages().size() > 0) {
			holder.sl_img.setVisibility(View.VISIBLE);
			holder.mGridView.setVisibility(View.VISIBLE);
		
			final String imagePath = mList.get(position).getImages().get(0)
					.getImg();

			// Tagging the view with the path lets the findViewWithTag call below fetch that same
			// ImageView.
			holder.mGridView.setTag(imagePath);
			holder.mGridView.setImageResource(R.drawable.image_empty);

			if (!AbStrUtil.isEmpty(imagePath)) {
				ImageView imageView = (ImageView) convertView
						.findViewWithTag(imagePath);
				Bitmap bitmap = AbImageCache.getInstance().getBitmap(imagePath);

				if (bitmap == null) {
					imageView.setImageResource(R.drawable.image_loading);
					// 从网络获取，多图浏览
					if (imagePath.indexOf("http://") != -1) {

						mAbImageLoader.display(imageView, imagePath);

					} else if (imagePath.indexOf("/") == -1) {
						// 从应用资源中获取
						try {

							int id = Integer.parseInt(imagePath);
							imageView.setImageDrawable(mContext.getResources()
									.getDrawable(id));
						} catch (Exception e) {
							imageView.setImageResource(R.drawable.image_error);
						}
					} else {
						// 从本地获取图片
						Bitmap mBitmap = AbFileUtil.getBitmapFromSD(new File(
								imagePath), 1, 100, 100);
						if (mBitmap != null) {
							imageView.setImageBitmap(mBitmap);
						} else {
							imageView.setImageResource(R.drawable.image_empty);
						}
					}

				} else {
					imageView.setImageBitmap(bitmap);
					imageView.setTag("");
				}
			} else {

				holder.mGridView.setImageResource(R.drawable.image_empty);
			}
			holder.mGridView.setAdjustViewBounds(true);
			final List<String> imgs = new ArrayList<String>();
			for (int i = 0; i < mList.get(position).getImages().size(); i++) {
				String imgurl = mList.get(position).getImages().get(i)
						.getImg();
				imgs.add(imgurl);
			}
			// The array is captured by the click listener, so the viewer gets this row's full
			// image list starting at index 0 with the post body as subject.
			final String[] strings = new String[imgs.size()];
			imgs.toArray(strings);
			
			holder.mGridView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					
					Intent intent = new Intent(mContext,
							MimePhotoDetailActivity.class);
					intent.putExtra("imgs", strings);
					intent.putExtra("ID", 0);
					intent.putExtra("subject", mList.get(position)
							.getBody());
					mContext.startActivity(intent);

				}
			});

		} else {
			holder.sl_img.setVisibility(View.GONE);
			holder.mGridView.setVisibility(View.GONE);
		}


		// Single "m" and "s" accept one- or two-digit minutes and seconds when parsing, so
		// "2015/03/07 09:5:30" parses; on a parse error the date stays null and is still passed to
		// RelativeDateFormat.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:m:s");
		Date date = null;
		try {
			date = formatter.parse(mList.get(position).getDateCreated());
		} catch (ParseException e1) {
			e1.printStackTrace();
		}

		if(mList.get(position).getIsGreat().equalsIgnoreCase("1")){
			holder.img_isgreat.setBackgroundResource(R.drawable.icon_fav_on);
		}else{
			holder.img_isgreat.setBackgroundResource(R.drawable.icon_fav_off);
		}
		mAbImageLoader.display(holder.img_postavatar, mList.get(position).getAvatar());
		holder.txt_posttime.setText(RelativeDateFormat.format(date));
		holder.txt_postbody.setText(mList.get(position).getBody());
		holder.txt_postauthor.setText(mList.get(position).getNickName());
		// The floor number is 1-based: position 0 shows "1".
		holder.txt_postid.setText(String.valueOf(position+1));
		holder.txt_greatCount.setText(mList.get(position).getGreatCount());
		
		return convertView;
	}

	static class ViewHolder {
		TextView txt_greatCount;
		TextView txt_postauthor;
		TextView txt_postbody;
		TextView txt_posttime;
		TextView txt_pinglun;
		TextView txt_postid;
		ImageView icon_vip;
		ImageView icon_rank;
		RoundImageView img_postavatar;
		ListView rePostList;
		LinearLayout ll_fav;
		ImageView mGridView;
		ImageView img_isgreat;
		SquareLayout sl_img;
	}

	/**
	 * Sums each child's height measured with measure(0, 0), which is an unspecified measure spec,
	 * then adds one divider between each pair of rows; for example 3 rows of 50 px with a 2 px
	 * divider give 150 + 2 * 2 = 154 px. Returns without change when the list has no adapter.
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取listview的adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        
        int totalHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) { // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }
 
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight
                + (listView.getDividerHeight() * (listAdapter
                        .getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }
	
	/**
	 * Assumes exactly 4 columns and measures only the first item of each row, so 10 items measure
	 * items 0, 4 and 8 for three rows; no vertical spacing is added. The cast requires the grid's
	 * layout params to be MarginLayoutParams, and margins of 10 are set on all sides.
	 */
	public static void setListViewHeightBasedOnChildren(GridView listView) {
        // 获取listview的adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        
        int totalHeight = 0;
        int cols = 4;
        for (int i = 0; i < listAdapter.getCount(); i += cols) { // 每行取一个子项
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有行的总高度
        }
 
        ViewGroup.LayoutParams params = listView.getLayoutParams();
   
       params.height = totalHeight;

        ((ViewGroup.MarginLayoutParams)params).setMargins(10, 10, 10, 10);
        listView.setLayoutParams(params);
	}
	
	/**
	 * Runs on AbTask: the listener's update builds an "ungreat" request with the stored user id
	 * and the post id. On success the JSON must hold string fields "tip" and "res"; only when
	 * "res" equals "True" (case ignored) are the count text set to greatCount minus one and the
	 * icon switched off, while the tip toast shows in either case.
	 */
	public void unGreatPost(final String postId,final TextView txt_great,final ImageView img_isgreat,final String greatCount) {
		AbTask abTask = AbTask.newInstance();
		AbTaskItem item = new AbTaskItem();
		
		item.setListener(new AbTaskListener() {
			@Override
			public void update() {
				
				AbRequestParams params = new AbRequestParams();
				params.put("action", "ungreat");
				params.put("type", "post");
				params.put("userid",
						AbSharedUtil.getString(mContext, "userid"));
				params.put("threadid", postId);

				String urlString = "http://api.example/BarHandler.ashx";
			
				httpUtil.post(urlString, params,
						new AbStringHttpResponseListener() {

							@Override
							public void onStart() {

							}

							public void onFinish() {

							}

							// 获取数据成功会调用这里
							@Override
							public void onSuccess(int statusCode, String content) {
							
								try {
									Log.e("content", content);
									JSONObject jsonobj = new JSONObject(content);

									
									String tip = (String) jsonobj.get("tip");
									String res = (String) jsonobj.get("res");

									if (res.equalsIgnoreCase("True")) {
										
										// greatCount must be a decimal integer string;
										// Integer.parseInt throws NumberFormatException here,
										// which the JSONException handler does not catch.
										txt_great.setText(String.valueOf(Integer.parseInt(greatCount)-1));
										img_isgreat.setBackgroundResource(R.drawable.icon_fav_off);
									}

									AbToastUtil.showToast(mContext, tip);

								} catch (JSONException e) {
									e.printStackTrace();
								}
							}

							@Override
							public void onFailure(int statusCode,
									String content, Throwable error) {

								// Shows the failure's message text, which depends on the throwable
								// the HTTP helper passes in.
								AbToastUtil
										.showToast(mContext,error.getMessage());

							}
						});
			}
		});

		abTask.execute(item);
	}

	/**
	 * Mirror of unGreatPost with action "setgreat": on a "True" result the count text becomes
	 * greatCount plus one and the icon switches on, for example "4" becomes "5".
	 */
	public void greatPost(final String postId,final TextView txt_great,final ImageView img_isgreat,final String greatCount) {
		AbTask abTask = AbTask.newInstance();
		AbTaskItem item = new AbTaskItem();
		
		item.setListener(new AbTaskListener() {
			@Override
			public void update() {
				
				AbRequestParams params = new AbRequestParams();
				params.put("action", "setgreat");
				params.put("type", "post");
				params.put("userid",
						AbSharedUtil.getString(mContext, "userid"));
				params.put("threadid", postId);

				String urlString = "http://api.example/BarHandler.ashx";
			
				httpUtil.post(urlString, params,
						new AbStringHttpResponseListener() {

							@Override
							public void onStart() {

							}

							public void onFinish() {

							}

							// 获取数据成功会调用这里
							@Override
							public void onSuccess(int statusCode, String content) {
							
								try {
									Log.e("content", content);
									JSONObject jsonobj = new JSONObject(content);

									
									String tip = (String) jsonobj.get("tip");
									String res = (String) jsonobj.get("res");

									if (res.equalsIgnoreCase("True")) {
										
										// As in unGreatPost, the new count comes from the string
										// captured at click time, not from a value returned by the
										// server.
										txt_great.setText(String.valueOf(Integer.parseInt(greatCount)+1));
										img_isgreat.setBackgroundResource(R.drawable.icon_fav_on);
									}

									AbToastUtil.showToast(mContext, tip);

								} catch (JSONException e) {
									e.printStackTrace();
								}
							}

							@Override
							public void onFailure(int statusCode,
									String content, Throwable error) {

								AbToastUtil
										.showToast(mContext,error.getMessage());

							}
						});
			}
		});

		abTask.execute(item);
	}
}
