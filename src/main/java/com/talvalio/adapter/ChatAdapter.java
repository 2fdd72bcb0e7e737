/*
 * Renders a chat conversation in a RecyclerView. Messages whose sender id matches the user id read
 * from UserSP at construction use a right-hand layout, and all others use a left-hand one.
 * getItemViewType picks the layout and onCreateViewHolder inflates it into a MyViewHolder.
 * onBindViewHolder then fills in the avatar, the timestamp and one of three bodies (text, voice
 * length or image) according to the message type. Voice bubble taps go by position to an optional
 * listener, and image taps open AtyPhoto with every image URL in the list.
 */
package com.talvalio.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.longzhiye.lib.net.NetUtil;
import com.android.longzhiye.lib.util.ValidateUtil;
import com.android.longzhiye.lib.view.imageview.MyImageView;
import com.android.longzhiye.lib.view.recyclerview.MyOnItemClickListener;
import com.talvalio.R;
import com.talvalio.activity.AtyPhoto;
import com.talvalio.activity.ChatActivity;
import com.talvalio.entity.Chat;
import com.talvalio.sharedpreferences.UserSP;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.MyViewHolder> {

    private Context context;
    private List<Chat> chatList;
    /**
     * View-type codes returned by getItemViewType; onCreateViewHolder handles only these two
     * values.
     */
    private static final int CHAT_LEFT = 0;
    private static final int CHAT_RIGHT = 1;
    private MyOnItemClickListener myOnItemClickListener;
    /**
     * Read once in the constructor, so a later change to the stored user id does not move messages
     * between sides until a new adapter is built.
     */
    private Long userId;

    public ChatAdapter(Context context, List<Chat> chatList) {
        this.context = context;
        this.chatList = chatList;
        this.userId = UserSP.getInstance().getUserId(context);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyViewHolder myViewHolder = null;
        if(viewType == CHAT_LEFT) {
            // With a null root, LayoutInflater returns the layout's root view without creating
            // layout params from a parent for it.
            myViewHolder = new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_left, null));
        } else if(viewType == CHAT_RIGHT) {
            myViewHolder = new MyViewHolder  (LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_right, null));
        }
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final Chat chat = chatList.get(position);
        // A null or empty avatar URL falls back to the bundled default head image, so a recycled
        // holder never keeps another sender's avatar.
        if(ValidateUtil.strNotNull(chat.getSender_avatar()))
            NetUtil.getInstance().loadImage(chat.getSender_avatar(), holder.ivSenderAvatar);
        else
            holder.ivSenderAvatar.setImageResource(R.mipmap.ic_default_head);
        // create_time must be at least 16 characters in the shape yyyy-MM-dd HH:mm..., or
        // substring throws. It is rebuilt as yyyy年MM月dd日HH:mm, taking characters 0–3, 5–6, 8–9 and
        // 11–15 and dropping the separators and any seconds.
        if(ValidateUtil.strNotNull(chat.getCreate_time())) {
            String temp = chat.getCreate_time();
            holder.tvCreateTime.setText(temp.substring(0,4) + "年" + temp.substring(5,7) + "月" + temp.substring(8, 10) + "日" + temp.substring(11, 16));
        } else {
            holder.tvCreateTime.setText("");
        }
        // Each case sets the visibility of all three bodies because holders are recycled across
        // message types. Without this, a reused holder could still show the body of the message it
        // last displayed.
        switch (chat.getType()) {
            case ChatActivity.CHAT_TYPE_TEXT:
                holder.tvContent.setVisibility(View.VISIBLE);
                holder.rlVoice.setVisibility(View.GONE);
                holder.ivImg.setVisibility(View.GONE);
                if(ValidateUtil.strNotNull(chat.getContent())) {
                    holder.tvContent.setText(chat.getContent());
                } else {
                    holder.tvContent.setText("");
                }
                break;
            case ChatActivity.CHAT_TYPE_VOICE:
                holder.tvContent.setVisibility(View.GONE);
                holder.rlVoice.setVisibility(View.VISIBLE);
                holder.ivImg.setVisibility(View.GONE);
                // A null voice length is shown as "0" rather than left blank.
                if(chat.getVoice_length() != null) {
                    holder.tvLength.setText(chat.getVoice_length().toString());
                } else {
                    holder.tvLength.setText("0");
                }
                // The position is stored as a tag at bind time and read back on click. The
                // listener field is only checked when the bubble is tapped, so a listener set
                // after binding still receives clicks.
                holder.bubble.setTag(position);
                holder.bubble.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(myOnItemClickListener != null) {
                            myOnItemClickListener.onItemClick(v, (int)v.getTag());
                        }
                    }
                });
                break;
            case ChatActivity.CHAT_TYPE_IMAGE:
                holder.tvContent.setVisibility(View.GONE);
                holder.rlVoice.setVisibility(View.GONE);
                holder.ivImg.setVisibility(View.VISIBLE);
                if(ValidateUtil.strNotNull(chat.getFile_url())) {
                    // centerCrop scales the image to fill the view and crops the overflow. When
                    // there is no URL, no load is started.
                    Glide.with(context).load(chat.getFile_url()).centerCrop().into(holder.ivImg);
                }
                // Opens AtyPhoto with every type-3 URL in list order, at the clicked one's 0-based
                // index: for images at list positions 2, 5 and 7, clicking the one at 5 gives 1.
                holder.ivImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ArrayList<String> urls = new ArrayList<>();
                        int index = 0;
                        for(int i = 0; i < chatList.size(); i++) {
                            Chat chat1 = chatList.get(i);
                            if(chat1.getType() == ChatActivity.CHAT_TYPE_IMAGE) {
                                urls.add(chat1.getFile_url());
                            }
                            // The clicked message is matched by id, not by list position. If
                            // nothing matches, index stays 0.
                            if(chat1.getId() == chat.getId()) {
                                index = urls.size() - 1;
                            }
                        }
                        Intent intent = new Intent(context, AtyPhoto.class);
                        intent.putExtra("urls", urls);
                        intent.putExtra("index", index);
                        context.startActivity(intent);
                    }
                });
                break;
        }
    }

    @Override
    public int getItemCount() {
        return chatList.size();
    }

    // Messages sent by the current user are shown on the right
    @Override
    public int getItemViewType(int position) {
        // Both ids are unboxed, so the stored user id and every sender id must be non-null.
        return userId.longValue() == chatList.get(position).getSender_id().longValue() ? CHAT_RIGHT : CHAT_LEFT;
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView tvCreateTime;
        private MyImageView ivSenderAvatar;
        private TextView tvContent;
        private RelativeLayout rlVoice;
        private RelativeLayout bubble;
        private ImageView ivVoice;
        private TextView tvLength;
        private ImageView ivImg;
        public MyViewHolder(View itemView) {
            super(itemView);
            tvCreateTime = (TextView) itemView.findViewById(R.id.tv_create_time);
            ivSenderAvatar = (MyImageView) itemView.findViewById(R.id.iv_sender_avatar);
            tvContent = (TextView) itemView.findViewById(R.id.tv_content);
            rlVoice = (RelativeLayout) itemView.findViewById(R.id.rl_voice);
            bubble = (RelativeLayout) itemView.findViewById(R.id.bubble);
            ivVoice = (ImageView) itemView.findViewById(R.id.iv_voice);
            tvLength = (TextView) itemView.findViewById(R.id.tv_length);
            ivImg = (ImageView) itemView.findViewById(R.id.iv_img);
            // The avatar is made circular once per holder, and every later bind reuses that shape.
            ivSenderAvatar.setCircular().build();
        }
    }

    /**
     * Only voice bubbles report through this listener; image taps start AtyPhoto directly.
     */
    public void setMyOnItemClickListener(MyOnItemClickListener myOnItemClickListener) {
        this.myOnItemClickListener = myOnItemClickListener;
    }
}
