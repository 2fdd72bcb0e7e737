/*
 * Feeds AdvTeacher avatars to a FancyCoverFlow as an endlessly repeating carousel. A
 * near-unbounded item count plus position modulo list size makes positions wrap around the list.
 * Item views are sized at 80 by 150 dp, converted to pixels once in the constructor.
 */
package com.talvalio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.longzhiye.lib.net.NetUtil;
import com.android.longzhiye.lib.util.Util;
import com.android.longzhiye.lib.view.imageview.MyImageView;
import com.talvalio.R;
import com.talvalio.entity.AdvTeacher;
import com.talvalio.view.FancyCoverFlow;
import com.talvalio.view.FancyCoverFlowAdapter;

import java.util.List;

public class MyCoverFlowAdapter extends FancyCoverFlowAdapter {

    private Context context;
    private List<AdvTeacher> advTeachers;
    private int width;
    private int height;

    public MyCoverFlowAdapter(Context context, List<AdvTeacher> advTeachers) {
        this.context = context;
        this.advTeachers = advTeachers;
        height = Util.dipTopx(context,150);
        width = Util.dipTopx(context,80);
    }

    @Override
    public int getCount() {
        // Integer.MAX_VALUE makes scrolling practically endless. Because positions are reduced
        // with % advTeachers.size(), an empty list throws ArithmeticException.
        return Integer.MAX_VALUE;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        // With 3 teachers, position 7 gives id 1, so each repeat of a teacher shares that
        // teacher's id.
        return position % advTeachers.size();
    }

    @Override
    public View getCoverFlowItem(int position, View reuseableView, ViewGroup viewGroup) {
        MyImageView iv;
        // Layout params are set only on a newly inflated view. A reused view keeps them and just
        // receives a new image.
        if (reuseableView == null) {
            reuseableView = LayoutInflater.from(context).inflate(R.layout.item_home_adv_teacher, null);
            reuseableView.setLayoutParams(new FancyCoverFlow.LayoutParams(width, height));
        }

        iv = reuseableView.findViewById(R.id.iv);

        NetUtil.getInstance().loadImage(advTeachers.get(position % advTeachers.size()).getTeach_avatar(), iv);

        return reuseableView;
    }
}
