/*
 * Renders posts as item_mypost rows with author, time, body, avatar, VIP and rank icons, plus a
 * nested ListView of replies fed by a fresh RePostAdapter and stretched to full height by
 * setListViewHeightBasedOnChildren. The rank icon is loaded directly and again after one second;
 * the delayed load is guarded by a position kept in a keyed tag, so a recycled row skips a stale
 * load. removePost sends a delete request through the shared AbHttpUtil and shows the server's tip
 * in a toast.
 */
package com.garreza.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.image.AbImageLoader;
import com.ab.util.AbSharedUtil;
import com.ab.util.AbToastUtil;
import com.garreza.activity.OtherUserActivity;
import com.garreza.model.ThreadPost;
import com.garreza.widget.RoundImageView;
import com.talvalio.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PostAdapter extends BaseAdapter
{

	private Context mContext;
	private List<ThreadPost> mList;
	private AbHttpUtil httpUtil = null;

	private AbImageLoader mAbImageLoader = null;

	public PostAdapter(Context context, List<ThreadPost> lsPorsts)
	{
		mContext = context;
		mList = lsPorsts;
		httpUtil = AbHttpUtil.getInstance(mContext);
		mAbImageLoader = AbImageLoader.newInstance(context);
	}

	@Override
	public int getCount()
	{
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position)
	{
		return mList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null)
		{
			convertView = LayoutInflater.from(mContext).inflate( R.layout.item_mypost, parent,
					false);
			holder = new ViewHolder();
			holder.icon_vip = (ImageView) convertView.findViewById(R.id.icon_vip);
			holder.icon_rank = (ImageView) convertView
					.findViewById(R.id.icon_rank);
			holder.txt_postauthor = (TextView) convertView
					.findViewById(R.id.txt_postauthor);
			holder.txt_posttime = (TextView) convertView
					.findViewById(R.id.txt_posttime);
			holder.txt_postbody = (TextView) convertView
					.findViewById(R.id.txt_postbody);
			holder.txt_greatCount = (TextView) convertView
					.findViewById(R.id.text_01);
			holder.img_postavatar = (RoundImageView) convertView
					.findViewById(R.id.img_postavatar);
			holder.rePostList = (ListView) convertView
					.findViewById(R.id.rePostList);
			holder.txt_pinglun = (TextView) convertView
					.findViewById(R.id.txt_pinglun);
			holder.mGridView = (ImageView) convertView
					.findViewById(R.id.mGridView);
			holder.txt_postid = (TextView) convertView
					.findViewById(R.id.txt_postid);

			convertView.setTag(holder);
		} else
		{
			holder = (ViewHolder) convertView.getTag();
		}

		// A new RePostAdapter is made on every bind; the shared repostAdapter field holds only the
		// most recently bound row's adapter.
		repostAdapter = new RePostAdapter(mContext,
				mList.get(position).getPostBacks());
		holder.rePostList.setAdapter(repostAdapter);
		// Must come after setAdapter, since the height helper returns early when the list has no
		// adapter.
		setListViewHeightBasedOnChildren(holder.rePostList);

		// These position tags let findViewWithTag reach the icons below; the plain tag is separate
		// from the keyed tag under R.id.icon_rank, so clearing it later keeps the stored position.
		holder.icon_vip.setTag("vip" + position);
		holder.icon_rank.setTag("rank" + position);
		final ImageView tagRankImg = (ImageView) convertView.findViewWithTag("rank" + position);
		// If the row is rebound within the second, the keyed tag is overwritten, e.g. 3 becomes
		// 12, so the runnable for position 3 sees a mismatch and returns without loading.
		tagRankImg.setTag(R.id.icon_rank, position);

		/* ========延迟1秒再加载图片！======= */
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (!Integer.valueOf(position).equals(tagRankImg.getTag(R.id.icon_rank)))
				{
					return;
				}
				mAbImageLoader.display(tagRankImg,
						"http://img.forum.example/content/ranklogo/"+ mList.get(position).getRank() + ".png");
			}
		}, 1000);/* ===================================== */
		
		System.out.println("http://img.forum.example/content/ranklogo/"
		+ mList.get(position).getRank() + ".png");
      /* ====清空标签===*/
		tagRankImg.setTag("");
		// The plain tags are reset to "" after lookup so a reused view no longer matches an older
		// position's tag; the VIP icon shows only when isVip equals "1" in any case.
		ImageView tagImg = (ImageView) convertView.findViewWithTag("vip" + position);
		if (mList.get(position).getIsVip().equalsIgnoreCase("1"))
		{
			tagImg.setVisibility(View.VISIBLE);
		} else
		{
			tagImg.setVisibility(View.GONE);
		}
		/* ====清空标签===*/
		tagImg.setTag("");
		holder.img_postavatar.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View arg0) {
				Intent intent = new Intent(mContext, OtherUserActivity.class);
				Bundle bundle1 = new Bundle();
				bundle1.putString("userId", mList.get(position).getUserId());
				intent.putExtras(bundle1);
				mContext.startActivity(intent);
			}
		});

		// Only this listener stays on the avatar, since setOnClickListener replaces the one set
		// above; a tap opens OtherUserActivity with the post's userId under "userId".
		holder.img_postavatar.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mContext, OtherUserActivity.class);
				Bundle bundle1 = new Bundle();
				bundle1.putString("userId", mList.get(position).getUserId());
				intent.putExtras(bundle1);
				mContext.startActivity(intent);
			}
		});

		// A ParseException is only printed; the row still shows the raw date string.
		SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:m:s");
		try
		{
			df.parse(mList.get(position).getDateCreated());
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// The logo URL is built from the post's rank, e.g. rank 5 ends in ranklogo/5.png.
		mAbImageLoader.display(holder.icon_rank,	"http://img.forum.example/content/ranklogo/"+ mList.get(position).getRank() + ".png");
		mAbImageLoader.display(holder.img_postavatar, mList.get(position).getAvatar());
		holder.txt_posttime.setText(mList.get(position).getDateCreated());
		holder.txt_postbody.setText(mList.get(position).getBody());
		holder.txt_postauthor.setText(mList.get(position).getNickName());

		return convertView;
	}
	
	
    ImageGridAdapter adapter;
    RePostAdapter repostAdapter ;
	/**
	 * Caches the row's child views on the row's tag so recycled rows skip findViewById.
	 */
	static class ViewHolder
	{
		ImageView icon_rank;
		ImageView icon_vip;
		TextView txt_postauthor;
		TextView txt_posttime;
		TextView txt_postbody;
		TextView txt_greatCount;
		RoundImageView img_postavatar;
		ListView rePostList;
		TextView txt_pinglun;
		ImageView mGridView;
		TextView txt_postid;
	}
	

	
	//删除发帖
	public void removePost(String postId) {
		// The userid is read from shared preferences under the key "userid".
		AbRequestParams params = new AbRequestParams();
		params.put("action", "deletepost");
		params.put("userid", AbSharedUtil.getString(mContext, "userid"));
		params.put("postid", postId);
		String urlString = "http://api.forum.example/BarHandler.ashx";
		httpUtil.post(urlString, params,new AbStringHttpResponseListener()
		{
					@Override
					public void onStart() {
					}

					@Override
					public void onSuccess(int statusCode, String content) {
						try
						{
							// The reply must be a JSON object whose "tip" and "res" are strings,
							// otherwise the cast throws ClassCastException, which is not caught;
							// only tip reaches the user.
							JSONObject result = new JSONObject(content);
							String message = (String) result.get("tip");
							String res = (String) result.get("res");
							AbToastUtil.showToast(mContext, message);
						} catch (JSONException e)
						{
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, String content, Throwable error) {
					}

					@Override
					public void onFinish() {

					}
				});
	}


	// listview高度自适应问题
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null)
		{
			// pre-condition
			return;
		}

		int totalHeight = 0;
		for (int i = 0, len = listAdapter.getCount(); i < len; i++)
		{ // listAdapter.getCount()返回数据项的数目
			// Each child is built fresh with a null convertView and measured with measure(0, 0),
			// an unspecified spec, so it reports its natural height.
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Dividers sit only between items, hence count - 1: three 40 px items with a 2 px divider
		// give 120 + 2 * 2 = 124; with no items the result is minus one divider height.
		params.height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		listView.setLayoutParams(params);
	}


	// gridview高度自适应问题
	public static void setListViewHeightBasedOnChildren(GridView listView) {
		// 获取GridView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null)
		{
			// pre-condition
			return;
		}

		int totalHeight = 0;
		// Only the first child of each four-column row is measured, and its height counts for the
		// whole row: 10 images visit i = 0, 4, 8, giving three rows.
		int col = 4;
		for (int i = 0, len = listAdapter.getCount(); i < len; i += col)
		{ // 每行取一个子项计算高度
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有行的总高度
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight;
		// The cast needs the GridView's params to be MarginLayoutParams, otherwise it throws
		// ClassCastException; the 10 px margins go on that same params object.
		ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) params;
		p.setMargins(10, 10, 10, 10);
		listView.setLayoutParams(params);
	}


	/**
	 * Non-static inner adapter that shows an array of image URLs in item_video cells with the
	 * outer adapter's loader; imgs must be non-null.
	 */
	class ImageGridAdapter extends BaseAdapter
	{
		String[] imgs;
		private Context mContext;

		public ImageGridAdapter(Context context, String[] imgs)
		{
			this.mContext = context;
			this.imgs = imgs;
		}

		@Override
		public int getCount()
		{
			return imgs.length;
		}

		@Override
		public Object getItem(int position)
		{
			return imgs[position];
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@SuppressWarnings("deprecation")
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			HolderView holder = null;
			if (convertView == null)
			{
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_video, parent, false);
				holder = new HolderView();
				holder.iv_pic = (ImageView) convertView
						.findViewById(R.id.iv_icon);
				convertView.setTag(holder);
			} else
			{
				holder = (HolderView) convertView.getTag();
			}

			mAbImageLoader.display(holder.iv_pic,imgs[position].replace(".com", ".cn"));
			return convertView;
		}

		public class HolderView
		{
			private ImageView iv_pic;
		}

	}


}
