/*
 * Builds course rows for a list widget from SchoolSectionEntity items, each showing a cover image,
 * a name, a type icon, an optional badge, a studied label and a prepare label. getView reuses
 * recycled rows through a ViewHolder kept in the view tag, and inflates item_school_section only
 * when none is passed. Numeric entity fields drive the row's look. type picks the icon and the
 * badge, can_study matters only for type 4, is_study controls the studied label and is_end
 * controls the prepare label.
 */
package com.talvalio.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.longzhiye.lib.net.NetUtil;
import com.android.longzhiye.lib.view.imageview.MyImageView;
import com.talvalio.R;
import com.talvalio.entity.SchoolSectionEntity;

import java.util.List;

public class SchoolSectionAdapter extends BaseAdapter {

    Context context;
    List<SchoolSectionEntity> lists;

    public SchoolSectionAdapter(Context context,List<SchoolSectionEntity> lists){
        this.context = context;
        this.lists = lists;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so getItem and getView are not reached for it.
        return null == lists ? 0:lists.size();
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
        ViewHolder holder;
        // New rows are inflated and their child views looked up once, then the holder is stored in
        // the tag for reuse.
        if (convertView == null){
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_school_section, null);
            holder.school_bg = (MyImageView) convertView.findViewById(R.id.school_bg);
            // The cover is stretched to fill its view with FIT_XY. This runs once per inflated
            // row, since the holder keeps the configured view for all later binds.
            holder.school_bg.setMyScaleType(ImageView.ScaleType.FIT_XY).build();
            holder.scholl_type = (ImageView) convertView.findViewById(R.id.scholl_type);
            holder.school_play_img = (ImageView) convertView.findViewById(R.id.school_play_img);
            holder.school_prepare_tv = (TextView) convertView.findViewById(R.id.school_prepare_tv);
            holder.school_title = (TextView) convertView.findViewById(R.id.school_title);
            holder.school_learned = (TextView) convertView.findViewById(R.id.school_learned);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        SchoolSectionEntity schoolSection = lists.get(position);

        NetUtil.getInstance().loadImage(schoolSection.cover_img,  holder.school_bg);
        // Concatenating an empty string means a null name shows as the text null rather than
        // failing.
        holder.school_title.setText(schoolSection.name+"");

        // The badge is hidden first, so a recycled row that showed it for an earlier type 4 entry
        // does not keep it. Only type 4 with can_study other than 1 turns it back on.
        holder.school_play_img.setVisibility(View.GONE);
        // Types 1 to 3 pick a level icon, and types 4 and 5 also decide the badge. Example: type 4
        // with can_study 0 shows the VIP badge and the VIP icon, while type 4 with can_study 1
        // shows only the icon.
        switch (schoolSection.type){
            case 1:
                holder.scholl_type.setImageResource(R.mipmap.ic_course_newcomer);
                break;
            case 2:
                holder.scholl_type.setImageResource(R.mipmap.ic_course_advance);
                break;
            case 3:
                holder.scholl_type.setImageResource(R.mipmap.ic_course_expert);
                break;
            case 4:
                if(schoolSection.can_study==1){
                    holder.school_play_img.setVisibility(View.GONE);
                }else{
                    holder.school_play_img.setVisibility(View.VISIBLE);
                    holder.school_play_img.setImageResource(R.mipmap.ic_school_vip);
                }
                holder.scholl_type.setImageResource(R.mipmap.ic_course_vip);
                break;
            case 5:
                holder.school_play_img.setVisibility(View.GONE);
                holder.scholl_type.setImageResource(R.mipmap.ic_course_pay);
                break;
        }

        // Any is_study value other than 1 uses INVISIBLE, which keeps the label's space so the row
        // layout does not shift.
        if(schoolSection.is_study==1){
            holder.school_learned.setVisibility(View.VISIBLE);
        }else{
            holder.school_learned.setVisibility(View.INVISIBLE);
        }

        // An is_end of 0 shows the prepare text. Any other value removes it with GONE, which frees
        // its space.
        if(schoolSection.is_end==0){
            holder.school_prepare_tv.setVisibility(View.VISIBLE);
        }else{
            holder.school_prepare_tv.setVisibility(View.GONE);
        }

        return convertView;
    }

    class ViewHolder{
        private MyImageView school_bg;
        private ImageView scholl_type;
        private ImageView school_play_img;
        private TextView school_prepare_tv;
        private TextView school_title;
        private TextView school_learned;
    }
}
