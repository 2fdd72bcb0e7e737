/*
 * Lists the comments under a post. Each row shows the author, a floor number, a like count and a
 * nested MyListView of replies backed by a fresh inner MyAdapter. getView records the row being
 * bound in the postion field before building that inner adapter, which copies it so each reply
 * line can name the comment's author. Delete, like and reply taps are reported through
 * MyOnItemClickLitener with the row position read from the tapped view's tag. The delete control
 * appears only on comments whose user_id equals the id stored in UserSP.
 */
package com.talvalio.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.longzhiye.lib.net.NetUtil;
import com.android.longzhiye.lib.util.DateUtil;
import com.android.longzhiye.lib.util.ValidateUtil;
import com.android.longzhiye.lib.view.MyListView;
import com.android.longzhiye.lib.view.imageview.MyImageView;
import com.talvalio.R;
import com.talvalio.entity.CommuityListEntity;
import com.talvalio.sharedpreferences.UserSP;

import java.util.List;

public class CommentListAdapter extends BaseAdapter {
    Context context;
    List<CommuityListEntity> commentLists;
    /**
     * Position of the row most recently passed to getView. MyAdapter reads it when it is created.
     */
    private int postion;

    public CommentListAdapter(Context context, List<CommuityListEntity> commentLists) {
        this.context = context;
        this.commentLists = commentLists;
    }

    @Override
    public int getCount() {
        // A null comment list is treated as empty.
        return commentLists == null ? 0 : commentLists.size();
    }

    @Override
    public Object getItem(int position) {
        return commentLists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // This must be set before MyAdapter is created below, because that adapter copies the
        // field when it is constructed. Within one getView call, both therefore refer to the same
        // row.
        postion = position;
        // Views are looked up only when a row is first inflated; recycled rows get their holder
        // back from the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_postlist, null);
            viewHolder.commentUserAvatar = (MyImageView) convertView.findViewById(R.id.commentUserAvatar);
            viewHolder.commentUserName = (TextView) convertView.findViewById(R.id.commentUserName);
            viewHolder.commentUserLevel = (TextView) convertView.findViewById(R.id.commentUserLevel);
            viewHolder.commentContent = (TextView) convertView.findViewById(R.id.commentContent);
            viewHolder.commentPotionNum = (TextView) convertView.findViewById(R.id.commentPotionNum);
            viewHolder.commentTime = (TextView) convertView.findViewById(R.id.commentTime);
            viewHolder.priase_rl = (RelativeLayout) convertView.findViewById(R.id.priase_rl);
            viewHolder.commentDelete = (TextView) convertView.findViewById(R.id.commentDelete);
            viewHolder.commentRely = (TextView) convertView.findViewById(R.id.commentRely);
            viewHolder.commnentPriaseNum = (TextView) convertView.findViewById(R.id.commnentPriaseNum);
            viewHolder.reply_lv = (MyListView) convertView.findViewById(R.id.reply_lv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final CommuityListEntity commentLis = commentLists.get(position);
        // Visibility is set in both branches because a recycled row may carry the delete state of
        // the comment it showed before.
        if(UserSP.getInstance().getUserId(context) == commentLis.user_id) {
            viewHolder.commentDelete.setVisibility(View.VISIBLE);
        } else {
            viewHolder.commentDelete.setVisibility(View.GONE);
        }
        viewHolder.commentUserAvatar.setCircular().build();
        // A null or empty avatar URL shows the default head image instead of leaving a recycled
        // row's old picture.
        if(ValidateUtil.strIsNull(commentLis.user_avatar)) {
            viewHolder.commentUserAvatar.setImageResource(R.mipmap.ic_default_head);
        } else {
            NetUtil.getInstance().loadImage(commentLis.user_avatar, viewHolder.commentUserAvatar);
        }
        viewHolder.commentUserName.setText(commentLis.user_name);
        viewHolder.commentUserLevel.setText(commentLis.user_level);
        viewHolder.commentContent.setText(commentLis.content);
        viewHolder.commentTime.setText(DateUtil.friendlyTime(commentLis.create_date));
        // Floors are numbered from 1. Because + is evaluated left to right, position 3 gives 3 + 1
        // = 4 first, then "4楼".
        viewHolder.commentPotionNum.setText(position + 1 + "楼");
        // Appending "" turns the count into a String, so setText is not handed a number that its
        // int overload would read as a resource id.
        viewHolder.commnentPriaseNum.setText(commentLis.priase_num + "");
        // The position travels on the view's tag, so the click handler reports the row this view
        // was last bound to.
        viewHolder.commentDelete.setTag(position);
        viewHolder.commentDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (myOnItemClickLitener != null) {
                    myOnItemClickLitener.onDetel((int) v.getTag());
                }
            }
        });
        // A view holds a single click listener, so this empty one is replaced when commentRely
        // gets its listener further down.
        viewHolder.commentRely.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        viewHolder.priase_rl.setTag(position);
        viewHolder.priase_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (myOnItemClickLitener!=null){
                    myOnItemClickLitener.onPriase((int)v.getTag());
                }
            }
        });
        viewHolder.commentRely.setTag(position);
        viewHolder.commentRely.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(myOnItemClickLitener != null) {
                    myOnItemClickLitener.onReply((int)v.getTag());
                }
            }
        });
        // A new inner adapter is built on every bind, so a recycled row never keeps another
        // comment's replies.
        MyAdapter myAdapter = new MyAdapter(context, commentLis.reply, commentLists);
        viewHolder.reply_lv.setAdapter(myAdapter);
        return convertView;
    }

    class ViewHolder {
        private MyImageView commentUserAvatar;
        private TextView commentUserName;
        private TextView commentUserLevel;
        private TextView commentContent;
        private TextView commentPotionNum;
        private TextView commentTime;
        private TextView commentDelete;
        private TextView commentRely;
        private TextView commnentPriaseNum;
        private RelativeLayout priase_rl;
        private MyListView reply_lv;
    }


    class MyAdapter extends BaseAdapter {
        Context context;
        List<CommuityListEntity.Reply> replys;
        List<CommuityListEntity> lists;
        private final int ownerPosition = postion;

        public MyAdapter(Context context, List<CommuityListEntity.Reply> replys, List<CommuityListEntity> lists) {
            this.context = context;
            this.replys = replys;
            this.lists = lists;
        }

        @Override
        public int getCount() {
            return replys.size() == 0 ? 0 : replys.size();
        }

        @Override
        public Object getItem(int position) {
            return replys.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ItemViewHolder itemViewHolder;
            if (convertView == null) {
                itemViewHolder = new ItemViewHolder();
                // Each reply row is a single TextView that holds the whole formatted line.
                convertView = View.inflate(context, R.layout.item_reply_list, null);
                itemViewHolder.item_reply = (TextView) convertView.findViewById(R.id.item_reply);
                convertView.setTag(itemViewHolder);
            } else {
                itemViewHolder = (ItemViewHolder) convertView.getTag();
            }
            // Each line reads from_name, then "回复", then the owner's name, a colon and the quoted
            // content. For example, from_name "A", owner "B" and content "hi" give A回复B:"hi".
            CommuityListEntity.Reply reply = replys.get(position);
            // The name after "回复" comes from lists at the outer adapter's postion field as it
            // stood when this adapter was created, not from the reply itself.
            itemViewHolder.item_reply.setText(reply.from_name + "回复" + lists.get(ownerPosition).user_name + ":\"" + reply.content + "\"");
            return convertView;
        }
    }

    class ItemViewHolder {
        TextView item_reply;
    }

    public void setMyOnItemClickLitener(MyOnItemClickLitener myOnItemClickLitener) {
        this.myOnItemClickLitener = myOnItemClickLitener;
    }

    /**
     * Null until setMyOnItemClickLitener is called; each click handler checks it at tap time, so
     * taps before then do nothing.
     */
    private MyOnItemClickLitener myOnItemClickLitener;

    /**
     * Callbacks receive the outer comment row's position, read from the tapped view's tag.
     */
    public interface MyOnItemClickLitener {
        void onItemClick(int position);

        void onDetel(int positon);

        void onReply(int position);

        void onPriase(int priase);
    }
}
