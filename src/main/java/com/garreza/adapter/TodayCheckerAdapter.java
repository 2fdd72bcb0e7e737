/*
 * Binds UserInfo entries to rows of R.layout.item_todaysee with an avatar, nickname, section name
 * and description. Child views are found through AbViewHolder.get using ids from the caller's to
 * array. Avatars load through an AbImageLoader after every ".com" in the URL becomes ".cn".
 */
package com.garreza.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ab.image.AbImageLoader;
import com.ab.util.AbViewHolder;
import com.garreza.model.UserInfo;
import com.garreza.widget.RoundImageView;
import com.talvalio.R;

import java.util.List;

public class TodayCheckerAdapter extends BaseAdapter {

    /** The Constant TAG. */
    private static String TAG = "ImageListAdapter";
    /** 下载图片. */
    private AbImageLoader mAbImageLoader = null;

    /**
     * 上下文.
     */
    private Context mContext;
    /**
     * 数据.
     */
    private List<UserInfo> mData;
    /**
     * Resource.
     */
    private int mResource;

    /**
     * Ids in order: icon, title, section text, description; getView reads mTo[0] to mTo[3], so at
     * least four entries are required.
     */
    private int[] mTo;
    /**
     * Inflater.
     */
    private LayoutInflater mInflater;

    

    /**
     * 构造.
     * 
     * @param context
     *            the context
     * @param data
     *            the data
     * @param to
     *            the to
     */
    public TodayCheckerAdapter(Context context, List<UserInfo> data, int[] to) {
        this.mContext = context;
        this.mData = data;
        this.mTo = to;
        mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        //初始化图片下载器
        mAbImageLoader = AbImageLoader.newInstance(mContext);
    }

    @Override
    public int getCount() {
        // data must be non-null, since its size is read unchecked.
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View view = convertView;
        if (view == null) {
            // Only a null convertView is inflated; a recycled row has every field overwritten
            // below.
            view = mInflater.inflate(R.layout.item_todaysee, parent, false);
        }
        //从item.xml中查出组建
        RoundImageView itemsCherkerIcon= (RoundImageView) AbViewHolder.get(view, mTo[0]);
        TextView itemsCherkerTitle = (TextView) AbViewHolder.get(view, mTo[1]);
        TextView itemsCherkerText = (TextView) AbViewHolder.get(view, mTo[2]);
        TextView itemsCherkerDetail = (TextView) AbViewHolder.get(view, mTo[3]);

        //写数据
        itemsCherkerTitle.setText(mData.get(position).getNickName());
        itemsCherkerText.setText(mData.get(position).getSectionName());
        itemsCherkerDetail.setText(mData.get(position).getDescription());
        view.findViewById(R.id.progressBar);
        // 设置一个图片地址, 填充 ImageView
        String imagePath = mData.get(position).getAvatar();
        // The avatar URL must be non-null because replace is called on it directly.
        mAbImageLoader.display(itemsCherkerIcon, imagePath.replace(".com", ".cn"));

        
        return view;
    }

}
