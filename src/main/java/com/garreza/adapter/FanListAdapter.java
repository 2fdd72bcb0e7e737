/*
 * Shows a list of users with avatar, nickname, follow counts and a follow toggle button. A button
 * tap flips the row's isMutual flag at once and redraws, then sends an add or remove request
 * through an AbTask and a POST. If the request fails, setMutual puts the flag back. A tap on the
 * avatar opens OtherUserActivity for that user. The UserInfo list is shared with the caller and
 * changed in place.
 */
package com.garreza.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.image.AbImageLoader;
import com.ab.task.AbTask;
import com.ab.task.AbTaskItem;
import com.ab.task.AbTaskListener;
import com.ab.util.AbDialogUtil;
import com.ab.util.AbSharedUtil;
import com.ab.util.AbToastUtil;
import com.garreza.activity.OtherUserActivity;
import com.garreza.model.UserInfo;
import com.talvalio.R;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FanListAdapter extends BaseAdapter {
	private Context mContext;
	private List<UserInfo> mList;
	private AbImageLoader mAbImageLoader = null;
	private AbHttpUtil httpUtil = null;
	UserInfo userInfo;
	public String fanclass;
	/**
	 * class1 is kept in the public fanclass field and not read anywhere else in this adapter.
	 */
	public FanListAdapter(Context context,List<UserInfo> List,String class1) {
		mContext = context;
		mList = List;
		mAbImageLoader = AbImageLoader.newInstance(context);
		httpUtil = AbHttpUtil.getInstance(mContext);
		fanclass=class1;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, but getView and the click handlers still read mList
		// directly.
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
		final ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_fan, parent, false);
			holder = new ViewHolder();
			holder.itemsIcon = (ImageView) convertView.findViewById(R.id.itemsIcon);
			holder.itemsTitle = (TextView) convertView.findViewById(R.id.itemsTitle);
			holder.itemsText = (TextView) convertView.findViewById(R.id.itemsText);
			holder.isFan_btn = (Button) convertView.findViewById(R.id.isFan_btn);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The label comes from isMutual: "1", compared case-insensitively, gives "已关注" and any
		// other value gives "+关注". A null isMutual throws here.
		if(mList.get(position).getIsMutual().equalsIgnoreCase("1")){
			holder.isFan_btn.setText("已关注");
		}else{
			holder.isFan_btn.setText("+关注");
		}
		// The listener is set again on every bind, so a recycled button always acts on the
		// position it currently shows.
		holder.isFan_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The flag and the list are updated before the server answers, so the button
				// changes at once. Example: isMutual "1" calls removefollow and sets "0". If that
				// request fails, setMutual sets it back to "1".
				if(mList.get(position).getIsMutual().equalsIgnoreCase("1")){
					removefollow(mList.get(position).getUserId(),holder.isFan_btn);
					mList.get(position).setIsMutual("0");
					 notifyDataSetChanged();
				}else{
					addfollow(mList.get(position).getUserId(),holder.isFan_btn);
					mList.get(position).setIsMutual("1");
					 notifyDataSetChanged();
				}
			}
		});
		holder.itemsIcon.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View arg0) {
			  // The user id goes into the extras under "userId" for the opened activity.
			  Intent intent=new Intent(mContext,OtherUserActivity.class);  //创建Intent
			  Bundle bundle = new Bundle();  
			  bundle.putString("userId", mList.get(position).getUserId());  
			  intent.putExtras(bundle); 
			  mContext.startActivity(intent);     //启动
			}
		});
		String imageUrl = mList.get(position).getAvatar();
 
		convertView.findViewById(R.id.progressBar);
		 mAbImageLoader.display(holder.itemsIcon, imageUrl);
		holder.itemsTitle.setText(mList.get(position).getNickName());
		// Example: followedCount 12 and followerCount 3 give "关注12   粉丝3".
		holder.itemsText.setText("关注" + mList.get(position).getFollowedCount() + "   "+"粉丝" + mList.get(position).getFollowerCount());
		return convertView;
	}
 
	static class ViewHolder {
		ImageView itemsIcon;
		TextView itemsTitle;
		TextView itemsText;
		Button isFan_btn;
	}
	/**
	 * Shows a progress dialog, then queues a task whose update callback closes it and posts action
	 * "removefollow". The followed id is userid and the acting id is the "userid" value saved in
	 * shared preferences. txt_btn only changes when the server confirms.
	 */
	public void removefollow(final String userid,final TextView txt_btn) {
		AbDialogUtil.showProgressDialog(mContext, 0, "正在更新...");
		AbTask task = AbTask.newInstance();
		AbTaskItem item = new AbTaskItem();		
		item.setListener(new AbTaskListener() {
			@Override
			public void update() {
				AbDialogUtil.removeDialog(mContext);
				AbRequestParams params = new AbRequestParams();
				params.put("action", "removefollow");
				params.put("followedid", userid);
				params.put("userid", AbSharedUtil.getString(mContext, "userid"));
				String urlString ="http://api.example/UserHandler.ashx";
				httpUtil.post(urlString, params, new AbStringHttpResponseListener() {
					@Override
					public void onStart() {	
					}
					// 获取数据成功会调用这里
					@Override
					public void onSuccess(int statusCode, String content) {					
						try {
							JSONObject json = new JSONObject(content);
							// The reply must be JSON with string fields "tip" and "res". A missing
							// key or a non-JSON body raises JSONException, which is only printed,
							// so no toast is shown and the label stays as it is.
							String tip = (String) json.get("tip");
							String res = (String) json.get("res");
							AbToastUtil.showToast(mContext,tip);			
							// Only a "res" of "True", in any letter case, resets the label. Any
							// other value still shows the tip toast.
							if(res.equalsIgnoreCase("True")){
								txt_btn.setText("+关注");
						  	}	
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}		
					@Override
					public void onFailure(int statusCode, String content,Throwable error) {
						AbToastUtil.showToast(mContext, "更新失败");
						// Undoes the early change from the click handler, turning the user back to
						// followed.
						setMutual(userid, "1");
					}
					@Override
					public void onFinish() {
					}
				});
			}
		});
		task.execute(item);
	}
	/**
	 * Works like removefollow with action "addfollow". On confirmation it sets the "已关注" label,
	 * and on failure it resets the flag to "0".
	 */
	public void addfollow(final String userid,final TextView txt_btn) {
		AbDialogUtil.showProgressDialog(mContext, 0, "正在更新...");
		AbTask task = AbTask.newInstance();
		AbTaskItem item = new AbTaskItem();		
		item.setListener(new AbTaskListener() {
			@Override
			public void update() {
				AbDialogUtil.removeDialog(mContext);
				AbRequestParams params = new AbRequestParams();
				params.put("action", "addfollow");
				params.put("followedid", userid);
				params.put("userid", AbSharedUtil.getString(mContext, "userid"));
				String urlString ="http://api.example/UserHandler.ashx";
				httpUtil.post(urlString, params, new AbStringHttpResponseListener() {
					@Override
					public void onStart() {	
					}
					// 获取数据成功会调用这里
					@Override
					public void onSuccess(int statusCode, String content) {					
						try {
							JSONObject json = new JSONObject(content);
							String tip = (String) json.get("tip");
							String res = (String) json.get("res");
							AbToastUtil.showToast(mContext,tip);			
							if(res.equalsIgnoreCase("True")){
								txt_btn.setText("已关注");
						  	}	
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}		
					@Override
					public void onFailure(int statusCode, String content,Throwable error) {
						AbToastUtil.showToast(mContext, "更新失败");
						setMutual(userid, "0");
					}
					@Override
					public void onFinish() {
					}
				});
			}
		});
		task.execute(item);
	}

	/**
	 * Every entry whose id equals userid is updated, so duplicate users all change together. A
	 * null userid matches nothing, but the list is still redrawn.
	 */
	private void setMutual(String userid, String isMutual) {
		for (UserInfo info : mList) {
			if (userid != null && userid.equals(info.getUserId())) {
				info.setIsMutual(isMutual);
			}
		}
		notifyDataSetChanged();
	}

}
