/*
 * Feeds chat-room messages into a ListView with two row layouts, chosen through getItemViewType
 * from the message's isUser value. A layout is inflated only when no convertView is offered. Its
 * view lookups are cached in a ViewHolder stored as the view's tag. Because getViewTypeCount
 * reports two types, ListView offers only a convertView inflated for the same type, so a reused
 * layout always matches its message. Long-pressing the avatar of a message whose isUser is not "1"
 * posts an event carrying that message.
 */
package com.talvalio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvalio.R;
import com.talvalio.entity.ChatRoomMsgMap;
import com.talvalio.entity.DataIntent;
import com.talvalio.util.EventUtils;
import com.talvalio.util.GlideCircleTransform;
import com.bumptech.glide.Glide;

import java.util.List;

public class MsgAdapter extends BaseAdapter {

    private List<ChatRoomMsgMap> msgs;

    private Context context;

    public MsgAdapter(Context context, List<ChatRoomMsgMap> msgs) {
        this.context = context;
        this.msgs = msgs;
    }


    @Override
    public int getCount() {
        return msgs.size();
    }

    @Override
    public ChatRoomMsgMap getItem(int position) {
        return msgs.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder = null;

        if (convertView == null) {

            viewHolder = new ViewHolder();

            // Type 1 inflates the user layout and type 0 the other layout. The view is then reused
            // only for rows of the same type.
            int type = getItemViewType(position);

            if (type == 1) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_msg_user, null);
            } else {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_msg_other, null);
            }

            viewHolder.tvName = (TextView) convertView.findViewById(R.id.tvName);
            viewHolder.tvContent = (TextView) convertView.findViewById(R.id.tvContent);
            viewHolder.mivHead = (ImageView)convertView.findViewById(R.id.mivHead);
            viewHolder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final ChatRoomMsgMap prmMap = msgs.get(position);
        // Concatenating with "" turns a null field into the text "null" instead of throwing.
        viewHolder.tvContent.setText(""+prmMap.getContent());
        viewHolder.tvName.setText(""+prmMap.getNickname());
        // Glide loads the avatar into the head view as a circle through the circle transform.
        Glide.with(context).load(prmMap.getAvatar()).bitmapTransform(new GlideCircleTransform(context)).into(viewHolder.mivHead);
        viewHolder.tvTime.setText(""+prmMap.getCreateTime());

        // The time view is shown only when the value is not null, not empty and not the literal
        // "null". Otherwise the text set above stays hidden.
        if (prmMap.getCreateTime() != null && !"".equals(prmMap.getCreateTime()) && !"null".equals(prmMap.getCreateTime())){
            viewHolder.tvTime.setVisibility(View.VISIBLE);
        }else {
            viewHolder.tvTime.setVisibility(View.GONE);
        }

        viewHolder.mivHead.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                // The event is posted for any isUser other than "1", null included. Returning
                // false leaves the long click unconsumed.
                if (!"1".equals(prmMap.getIsUser())){
                    DataIntent dataIntent = new DataIntent("longclickuser","",prmMap);
                    EventUtils.post(dataIntent);
                }

                return false;
            }
        });
        int type = getItemViewType(position);
        // Type-1 rows hide the name. In other rows, isUser "2" colours the name with the theme
        // colour and every other value colours it black.
        if (type == 1) {
            viewHolder.tvName.setVisibility(View.GONE);
        } else {
            viewHolder.tvName.setVisibility(View.VISIBLE);
            if ("2".equals(prmMap.getIsUser())){
                viewHolder.tvName.setTextColor(context.getResources().getColor(R.color.default_theme));
            }else {
                viewHolder.tvName.setTextColor(context.getResources().getColor(R.color.black));
            }
        }

        return convertView;
    }

    class ViewHolder {
        TextView tvName;
        TextView tvContent;
        TextView tvTime;
        ImageView mivHead;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Example: isUser "1" gives type 1, while "0", "2", null, "" and "null" give type 0. Any
        // other value, such as "3", also gives type 1.
        ChatRoomMsgMap chatRoomMsgMap = msgs.get(position);
        String isUser = chatRoomMsgMap.getIsUser();
        int typeInt = 0;
        if (isUser != null && !"".equals(isUser) &&
                !"null".equals(isUser) && !"0".equals(isUser) && !"2".equals(isUser)) {
            typeInt = 1;
        }
        return typeInt;
    }

}
