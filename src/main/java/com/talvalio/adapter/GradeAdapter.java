/*
 * Lists user levels with their name, experience range and discount text. Each level's badge is red
 * once the user's experience, given to the constructor as empirical, reaches that range's lower
 * bound, and grey otherwise. Rows are recycled through a ViewHolder kept in the row tag, and only
 * the last row shows the view4 view.
 */
package com.talvalio.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talvalio.R;
import com.talvalio.entity.Grade;

import java.util.List;

public class GradeAdapter extends BaseAdapter {
    Context context;
    List<Grade.Level> lists;
    /**
     * The user's experience, compared against the lower bound of each level's interval.
     */
    private long empirical;

    public GradeAdapter(Context context, List<Grade.Level> lists, long empirical) {
        this.context = context;
        this.lists = lists;
        this.empirical = empirical;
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
            convertView = View.inflate(context, R.layout.item_grade, null);
            viewHolder.level = (TextView) convertView.findViewById(R.id.level);
            viewHolder.grade_experience = (TextView) convertView.findViewById(R.id.grade_experience);
            viewHolder.grade_favorable = (TextView) convertView.findViewById(R.id.grade_favorable);
            viewHolder.mView = (TextView) convertView.findViewById(R.id.view4);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        Grade.Level grade = lists.get(position);
        viewHolder.level.setText(grade.level_name);
        viewHolder.grade_experience.setText(grade.level_interval);
        viewHolder.grade_favorable.setText(grade.discount_degree);
        // Levels whose lower bound exceeds the user's experience are shown grey
        String[] strings = grade.level_interval.split("-");
        // level_interval must be non-null and start with a plain integer before "-", or the split
        // or Integer.valueOf throws. For "100-499" the bound is 100, so empirical 50 gives grey
        // and empirical 100 or more gives red.
        if (Integer.valueOf(strings[0]).intValue() > empirical) {
            viewHolder.level.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.wdlr_tq_log_gray));
        } else {
            viewHolder.level.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.wdlr_tq_log_red));
        }
        // Only the final row shows view4; with five levels that is position 4. Both branches are
        // set because recycled rows may have shown it before.
        if (lists.size() - 1 == position) {
            viewHolder.mView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.mView.setVisibility(View.GONE);
        }
        return convertView;
    }

    class ViewHolder {
        private TextView level;
        private TextView grade_experience;
        private TextView grade_favorable;
        private TextView mView;
    }
}
