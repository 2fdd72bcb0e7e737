/*
 * Lists community posts. Each row shows the author, a highlight badge, the title, time, text and
 * section, the comment, like and view counts, and a MyGridView of images fed by a new
 * PostImgAdapter on every bind. The type passed to the constructor decides whether that grid is
 * shown, but only when a row is first inflated. Avatar taps are passed with the row position to an
 * optional OnItemClickListener.
 */
package com.talvalio.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.longzhiye.lib.net.NetUtil;
import com.android.longzhiye.lib.util.DateUtil;
import com.android.longzhiye.lib.util.ValidateUtil;
import com.android.longzhiye.lib.view.MyGridView;
import com.android.longzhiye.lib.view.imageview.MyImageView;
import com.talvalio.R;
import com.talvalio.entity.CommuityListEntity;

import java.util.List;

public class CommuityListAdapter extends BaseAdapter {
    Context context;
    List<CommuityListEntity> lists;
    /**
     * Grid mode: 0 hides the image grid, 1 shows it, and any other value leaves the layout's own
     * setting. The default of 1 is always replaced by the constructor argument.
     */
    public int type = 1;

    public CommuityListAdapter(Context context, List<CommuityListEntity> lists, int type) {
        this.context = context;
        this.lists = lists;
        this.type = type;
    }

    @Override
    public int getCount() {
        return lists == null ? 0 : lists.size();
    }

    @Override
    public Object getItem(int position) {
        return lists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_common_layout, null);
            viewHolder.common_avatar = (MyImageView) convertView.findViewById(R.id.common_avatar);
            viewHolder.common_userName = (TextView) convertView.findViewById(R.id.common_userName);
            viewHolder.common_userGrage = (TextView) convertView.findViewById(R.id.common_userGrage);
            viewHolder.common_perfected = (TextView) convertView.findViewById(R.id.common_perfected);
            viewHolder.common_title = (TextView) convertView.findViewById(R.id.common_title);
            viewHolder.common_time = (TextView) convertView.findViewById(R.id.common_time);
            viewHolder.common_content = (TextView) convertView.findViewById(R.id.common_content);
            viewHolder.common_from = (TextView) convertView.findViewById(R.id.common_from);
            viewHolder.common_commentNum = (TextView) convertView.findViewById(R.id.common_commentNum);
            viewHolder.common_pointNum = (TextView) convertView.findViewById(R.id.common_pointNum);
            viewHolder.common_lockNum = (TextView) convertView.findViewById(R.id.common_lockNum);
            viewHolder.common_mygv = (MyGridView) convertView.findViewById(R.id.common_mygv);
            // Applied only to newly inflated rows. If type changes later, only rows created
            // afterwards follow it, and recycled rows keep the visibility they got at inflation.
            switch (type){
                case 0:
                    viewHolder.common_mygv.setVisibility(View.GONE);
                    break;
                case 1:
                    viewHolder.common_mygv.setVisibility(View.VISIBLE);
                    break;
            }
            // Keeps the nested grid from taking focus, which in a ListView would stop the row
            // itself from receiving item clicks.
            viewHolder.common_mygv.setFocusable(false);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final CommuityListEntity commuityLis = lists.get(position);
        viewHolder.common_avatar.setCircular().build();
        // A null or empty avatar URL shows the default head image instead of leaving a recycled
        // row's old picture.
        if (ValidateUtil.strIsNull(commuityLis.user_avatar)) {
            viewHolder.common_avatar.setImageResource(R.mipmap.ic_default_head);
        } else {
            NetUtil.getInstance().loadImage(commuityLis.user_avatar, viewHolder.common_avatar);
        }
        viewHolder.common_userName.setText(commuityLis.user_name);
        viewHolder.common_userGrage.setText(commuityLis.user_level);
        // Rebuilt on each bind so a recycled row's grid shows this post's images rather than the
        // previous post's.
        PostImgAdapter postImgAdapter = new PostImgAdapter(context, commuityLis.small_imgs, commuityLis.imgs);
        viewHolder.common_mygv.setAdapter(postImgAdapter);
        // Any non-zero highlight value shows the badge; both branches are set because rows are
        // recycled.
        if (commuityLis.highlight == 0) {
            viewHolder.common_perfected.setVisibility(View.GONE);
        } else {
            viewHolder.common_perfected.setVisibility(View.VISIBLE);
        }
        viewHolder.common_title.setText(commuityLis.title);

        viewHolder.common_time.setText(DateUtil.friendlyTime(commuityLis.create_time));
        viewHolder.common_content.setText(commuityLis.content);

        // A null or empty section clears the text; otherwise the name is prefixed with "来自:".
        if (ValidateUtil.strIsNull(commuityLis.section_name)) {
            viewHolder.common_from.setText("");
        } else {
            viewHolder.common_from.setText("来自:" + commuityLis.section_name);
        }
        // Appending "" makes each count a String, so setText does not take it as a resource id
        // through its int overload.
        viewHolder.common_commentNum.setText(commuityLis.comment_num + "");
        viewHolder.common_pointNum.setText(commuityLis.priase_num + "");
        viewHolder.common_lockNum.setText(commuityLis.view_num + "");
        // The position travels on the avatar's tag, and the listener field is read only at tap
        // time, so a listener set after binding still works.
        viewHolder.common_avatar.setTag(position);
        viewHolder.common_avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onItemClickListener != null) {
                    onItemClickListener.avatarClick(v, (int)v.getTag());
                }
            }
        });

        return convertView;
    }

    class ViewHolder {
        private MyImageView common_avatar;
        private TextView common_userName;
        private TextView common_userGrage;
        private TextView common_perfected;
        private TextView common_title;
        private TextView common_time;
        private TextView common_content;
        private TextView common_from;
        private TextView common_commentNum;
        private TextView common_pointNum;
        private TextView common_lockNum;
        private MyGridView common_mygv;
    }

    /**
     * Null until setOnItemClickListener is called; avatar taps before then do nothing.
     */
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void avatarClick(View view, int position);
    }
}
