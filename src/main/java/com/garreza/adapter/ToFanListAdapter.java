/*
 * Shows users as rows of R.layout.item_fan with an avatar, a nickname and a line of follow and
 * follower counts. getView recycles rows through ViewHolder and makes the avatar open
 * OtherUserActivity for that user. addfollow and removefollow post a follow change for the
 * signed-in user to a web handler. Both show a progress dialog, run an AbTask whose update step
 * sends the request, and report the server's tip message as a toast.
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

public class ToFanListAdapter extends BaseAdapter {

    /**
     * 上下文.
     */
    private Context mContext;
    /**
     * 数据.
     */
    private List<UserInfo> mList;
    /**
     * 下载图片.
     */
    private AbImageLoader mAbImageLoader = null;
    /**
     * http实例
     */
    private AbHttpUtil httpUtil;

    public String fanclass;

    /**
     * Holds the item of the most recent getView call; the avatar click handler reads mList at its
     * captured position instead.
     */
    UserInfo userInfo;

    /**
     * 构造
     * @param context the context
     * @param list the list
     */
    public ToFanListAdapter(Context context, List<UserInfo> list, String fanclass) {
        this.mContext = context;
        this.mList = list;
        mAbImageLoader = AbImageLoader.newInstance(context);
        httpUtil = AbHttpUtil.getInstance(mContext);
        this.fanclass = fanclass;
    }

    @Override
    public int getCount() {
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

        ViewHolder holder = null;
        // 更新数据刷新视图
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_fan, parent, false);

            holder = new ViewHolder();

            holder.itemsIcon = (ImageView) convertView
                    .findViewById(R.id.itemsIcon);
            holder.itemsTitle = (TextView) convertView
                    .findViewById(R.id.itemsTitle);
            holder.itemsText = (TextView) convertView
                    .findViewById(R.id.itemsText);

            holder.isFan_btn = (Button) convertView.findViewById(R.id.isFan_btn);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The follow button in the layout is always hidden in this list.
        holder.isFan_btn.setVisibility(View.GONE);


        userInfo = mList.get(position);

        holder.itemsIcon.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(mContext,OtherUserActivity.class);

                Bundle bundle = new Bundle();

                // The user id is read from mList when the avatar is tapped, not when the row was
                // bound.
                bundle.putString("userId", mList.get(position).getUserId());

                intent.putExtras(bundle);
                mContext.startActivity(intent);
            }
        });



        // The avatar URL is loaded as given, with no ".com" to ".cn" rewrite.
        String imagePath = userInfo.getAvatar();
        convertView.findViewById(R.id.progressBar);
        mAbImageLoader.display(holder.itemsIcon, imagePath);
        holder.itemsTitle.setText(userInfo.getNickName());
        // Joins both counts, e.g. 3 followed and 12 followers give "关注3   粉丝12".
        holder.itemsText.setText("关注"+userInfo.getFollowedCount()+"   粉丝"+userInfo.getFollowerCount());
        return convertView;
    }



    /**
     * Asks the server to stop following userid for the user whose id is saved under "userid" in
     * shared preferences. The progress dialog is removed at the start of update, before the post
     * is sent, so it is not shown while the request runs.
     */
    public void removefollow(final String userid){

        AbDialogUtil.showProgressDialog(mContext, 0, "正在更新...");
        AbTask task = AbTask.newInstance();
        AbTaskItem item = new AbTaskItem();
        item.setListener(new AbTaskListener() {
            /**
             * 获取网络数据
             */
            @Override
            public void update() {
                AbDialogUtil.removeDialog(mContext);

                AbRequestParams params = new AbRequestParams();
                params.put("action","removefollow");
                params.put("followedid",userid);
                params.put("userid", AbSharedUtil.getString(mContext, "userid"));

                String urlString = "http://api.beauty.example/UserHandler.ashx";
                httpUtil.post(urlString, params, new AbStringHttpResponseListener() {
                    @Override
                    public void onStart() {
                    }
                    @Override
                    public void onFinish() {
                    }
                    @Override
                    public void onSuccess(int statusCode, String content) {
                        try {
                            // The response must be a JSON object with "tip" and "res" read as
                            // strings; bad JSON or a missing field is only printed, and no toast
                            // appears.
                            JSONObject result = new JSONObject(content);

                            String tip = (String)result.get("tip");
                            String res = (String)result.get("res");
                            // The tip is shown whatever res holds.
                            AbToastUtil.showToast(mContext, tip);
                            if(res.equalsIgnoreCase("True"))
                            {
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                    // A failed request shows nothing to the user.
                    @Override
                    public void onFailure(int statusCode, String content,
                                          Throwable error) {
                    }
                });

            }
        });
        task.execute(item);
    }

    /**
     * Same flow as removefollow but sends action "addfollow"; both post to the same handler with
     * followedid set to the target and userid to the saved id.
     */
    public void addfollow(final String userid){

        AbDialogUtil.showProgressDialog(mContext, 0, "正在更新...");
        AbTask task = AbTask.newInstance();
        AbTaskItem item = new AbTaskItem();
        item.setListener(new AbTaskListener() {
            /**
             * 获取网络数据
             */
            @Override
            public void update() {
                AbDialogUtil.removeDialog(mContext);

                AbRequestParams params = new AbRequestParams();

                params.put("action","addfollow");
                params.put("followedid",userid);
                params.put("userid", AbSharedUtil.getString(mContext, "userid"));

                String urlString = "http://api.beauty.example/UserHandler.ashx";
                httpUtil.post(urlString, params, new AbStringHttpResponseListener() {
                    @Override
                    public void onStart() {
                    }
                    @Override
                    public void onFinish() {
                    }
                    @Override
                    public void onSuccess(int statusCode, String content) {
                        try {

                            JSONObject result = new JSONObject(content);
                            String tip = (String)result.get("tip");
                            String res = (String)result.get("res");
                            // As in removefollow, the tip is shown regardless of res.
                            AbToastUtil.showToast(mContext, tip);
                            if(res.equalsIgnoreCase("True"))
                            {
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                    @Override
                    public void onFailure(int statusCode, String content,
                                          Throwable error) {
                    }
                });

            }
        });
        task.execute(item);
    }



    /**
     * Keeps a row's four child views in its tag so recycled rows skip the lookups.
     */
    static class ViewHolder {
        ImageView itemsIcon;
        TextView itemsTitle;
        TextView itemsText;
        Button isFan_btn;
    }

}
