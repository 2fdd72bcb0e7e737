/*
 * Binds a list of forum threads to rows of R.layout.item_topthread. Each row shows an author
 * avatar, rank and VIP icons, a shortened body, the relative post time, the section name, the
 * subject, a checker label and an optional grid of thread images. getView reuses row views through
 * ViewHolder and fills them from the Thread at the given position. It also wires clicks: the body
 * opens the thread, and the avatar opens a user page chosen by who the author is. Each bind builds
 * a new TopImageAdapter from the comma-separated top-image field, and that inner adapter shares
 * the outer image loader and its 80 by 80 caps.
 */
package com.garreza.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.ab.image.AbImageLoader;
import com.ab.util.AbSharedUtil;
import com.garreza.activity.CheckerDetailActivity;
import com.garreza.activity.MimePhotoDetailActivity;
import com.garreza.activity.OtherUserActivity;
import com.garreza.activity.ThreadContentActivity;
import com.garreza.util.RelativeDateFormat;
import com.garreza.widget.RoundImageView;
import com.talvalio.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ThreadTopAdapter extends BaseAdapter {
    /**
     * 上下文
     */
    private Context mContext;
    /**
     * 数据
     */
    private List<com.garreza.model.Thread> mList;
    /**
     * 下载图片
     */
    private AbImageLoader mAbImageLoader = null;

    /**
     * Scratch state overwritten on every getView call: the raw top-image string of the row being
     * bound and its split pieces; it only holds meaning during that call.
     */
    String imgs;
    String[] imgList;

    /**
     * Holds the image adapter built by the most recent bind; each grid keeps its own adapter
     * through setAdapter, so this field is just the last one created.
     */
    TopImageAdapter adapter;

    /**
     * 构造
     * @param context
     * @param list
     */
    public ThreadTopAdapter(Context context, List<com.garreza.model.Thread> list) {
        this.mContext = context;
        this.mList = list;
        // One loader per adapter instance; its 80 pixel caps apply to the rank icon, the avatar
        // and every grid thumbnail, since TopImageAdapter uses this same loader.
        mAbImageLoader = AbImageLoader.newInstance(context);
        mAbImageLoader.setMaxWidth(80);
        mAbImageLoader.setMaxHeight(80);

    }



    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows.
        return mList==null?0:mList.size();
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
            // A null convertView means there is no row to recycle, so the layout is inflated and
            // its child views are looked up once and kept in the tag; recycled rows get them back
            // from the tag.
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_topthread, parent, false);

            holder = new ViewHolder();


            holder.txt_ischeck = (TextView) convertView
                    .findViewById(R.id.txt_ischeck);
            holder.img_topavatar = (RoundImageView) convertView
                    .findViewById(R.id.img_topavatar);
            holder.txt_topauthor = (TextView) convertView
                    .findViewById(R.id.txt_topauthor);
            holder.txt_topBody = (TextView) convertView
                    .findViewById(R.id.txt_topBody);
            holder.txt_toptime = (TextView) convertView
                    .findViewById(R.id.txt_toptime);
            holder.txt_topName = (TextView) convertView
                    .findViewById(R.id.txt_topName);
            holder.txt_topPostCount = (TextView) convertView
                    .findViewById(R.id.txt_topPostCount);


            holder.gd_threadImg = (GridView)convertView
                    .findViewById(R.id.gd_threadImg);
            holder.txt_topSubject = (TextView) convertView
                    .findViewById(R.id.txt_topSubject);

            holder.icon_vip = (ImageView)convertView.findViewById(R.id.icon_vip);
            holder.icon_rank = (ImageView)convertView.findViewById(R.id.icon_rank);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        com.garreza.model.Thread mThread = mList.get(position);

        //加载vip，等级图标

        holder.icon_vip.setTag("vip"+position);
        // The rank and VIP icons are tagged with a key holding the position and then found again
        // by that tag, which returns the same icons; both tags are reset to an empty string
        // afterwards so a recycled row carries no key from an earlier position.
        holder.icon_rank.setTag("rank"+position);

        ImageView tagRankImg = (ImageView)convertView.findViewWithTag("rank"+position);

        // The logo URL is built from the thread's rank plus ".png", e.g. rank 3 loads
        // ".../ranklogo/3.png".
        mAbImageLoader.display(tagRankImg, "http://img.beauty.example/content/ranklogo/"+mThread.getRank()+".png");

        tagRankImg.setTag("");

        ImageView tagImg = (ImageView)convertView.findViewWithTag("vip"+position);
        // Only the value "1", compared case-insensitively, shows the VIP icon; GONE also removes
        // its space from the layout.
        if(mThread.getIsVip().equalsIgnoreCase("1"))
        {

            tagImg.setVisibility(View.VISIBLE);

        }
        else
        {
            tagImg.setVisibility(View.GONE);

        }
        tagImg.setTag("");



        // The grid is shown only for a non-null, non-empty field; e.g. "a.jpg,b.jpg" splits into
        // two cells.
        if(mList.get(position).getTopImage()!=null&&!mList.get(position).getTopImage().equalsIgnoreCase("")){




            holder.gd_threadImg.setVisibility(View.VISIBLE);
            imgs = mList.get(position).getTopImage();
            imgList = imgs.split(",");


            adapter =new TopImageAdapter(mContext,imgList);


            holder.gd_threadImg.setAdapter(adapter);
            adapter.notifyDataSetChanged();

        }
        else{
            // An empty or missing image field hides the grid.
            holder.gd_threadImg.setVisibility(View.GONE);

            imgs = mList.get(position).getTopImage();
            // A null field becomes an empty array, so split is never called on null.
            imgList = imgs==null?new String[0]:imgs.split(",");


            adapter =new TopImageAdapter(mContext,imgList);

            adapter.notifyDataSetChanged();
        }



        // The listener captures the final position and reads mList on click, so it opens whatever
        // thread sits at that index at click time.
        holder.txt_topBody.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(mContext, ThreadContentActivity.class);
                Bundle bundle=new Bundle();
                bundle.putString("threadId",mList.get(position).getThreadId());
                bundle.putString("sectionId", mList.get(position).getSectionId());
                intent.putExtras(bundle);
                mContext.startActivity(intent);




            }
        });

        holder.img_topavatar.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {

                // The author id is compared with the id saved under "userid" in shared
                // preferences. A tap on one's own avatar does nothing, a checker (status "1")
                // opens CheckerDetailActivity with the id under "uid", and anyone else opens
                // OtherUserActivity with it under "userId".
                if(mList.get(position).getUserId().equals(AbSharedUtil.getString(mContext, "userid"))){

                }
                else if(mList.get(position).getCheckStatus().equalsIgnoreCase("1")){

                    Intent intent = new Intent(mContext, CheckerDetailActivity.class);
                    Bundle bundle=new Bundle();
                    bundle.putString("uid",mList.get(position).getUserId());

                    intent.putExtras(bundle);
                    mContext.startActivity(intent);

                }
                else{

                    Intent intent = new Intent(mContext, OtherUserActivity.class);
                    Bundle bundle=new Bundle();
                    bundle.putString("userId",mList.get(position).getUserId());

                    intent.putExtras(bundle);
                    mContext.startActivity(intent);

                }



            }
        });

        // Single-letter minute and second fields parse with or without a leading zero; a string
        // that does not match is only printed, and date stays null when it is passed to
        // RelativeDateFormat.format.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:m:s");
        Date date = null;
        try {
            date = sdf.parse(mList.get(position).getDateCreated());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Every ".com" in the avatar URL is rewritten to ".cn" before loading, as the grid does
        // for image URLs.
        mAbImageLoader.display(holder.img_topavatar, mList.get(position).getAvatar().replace(".com", ".cn"));

        holder.txt_topauthor.setText(mList.get(position).getNickName());

        holder.txt_topPostCount.setText(mList.get(position).getPostCount());


        holder.txt_toptime.setText(RelativeDateFormat.format(date));

        // The marker string is replaced before the body is cut to 60 characters, so the cut never
        // splits a marker.
        String body = mList.get(position).getBody().replace("L)R(L^C","  ");
        // Bodies over 60 characters are cut to 60 plus "...", e.g. a 75-character body shows 63
        // characters.
        if(body.length()>60)
        {
            holder.txt_topBody.setText(body.substring(0, 60)+"...");
        }
        else
        {
            holder.txt_topBody.setText(body);
        }


        // The section name is prefixed with "来自:" ("from:").
        holder.txt_topName.setText("来自:"+mList.get(position).getName());

        holder.txt_topSubject.setText(mList.get(position).getSubject());

        // Same rule as the VIP icon: only "1" shows the checker label.
        if(mThread.getCheckStatus().equalsIgnoreCase("1"))
        {
            holder.txt_ischeck.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.txt_ischeck.setVisibility(View.GONE);
        }



        return convertView;
    }

    /**
     * Sets the grid height to the sum of one measured item per row of four. The loop visits
     * indices 0, 4, 8 and so on, so 9 images measure items 0, 4 and 8 and add up three heights.
     * Each item is built with a null convertView and measured unconstrained. The layout params
     * must be MarginLayoutParams or the cast throws. With no adapter the grid is left as it is.
     */
    public static void setListViewHeightBasedOnChildren(GridView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter != null) {
            int totalHeight = 0;
            int line = 4;

            for (int i = 0; i < listAdapter.getCount(); i+=line) { // listAdapter.getCount()返回数据项的数目

                View listItem = listAdapter.getView(i, null, listView);
                listItem.measure(0, 0); // 计算子项View 的宽高


                totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
            }

            ViewGroup.LayoutParams params = listView.getLayoutParams();
            params.height = totalHeight;
            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) params;
            mlp.setMargins(10, 10, 10, 10);

            listView.setLayoutParams(params);
        }

        else{

            return;
        }
    }

    static class ViewHolder {
        RoundImageView img_topavatar;
        TextView txt_topauthor;
        TextView txt_topBody;
        TextView txt_toptime;
        TextView txt_topName;
        TextView txt_topPostCount;
        GridView gd_threadImg;
        TextView txt_topSubject;
        TextView txt_ischeck;
        ImageView icon_vip;
        ImageView icon_rank;


    }


    /**
     * Non-static inner adapter with one cell per image URL; it loads through the outer class's
     * loader, and its own mContext shadows the outer one.
     */
    class TopImageAdapter extends BaseAdapter{
        String [] imgs;

        private Context mContext;

        public TopImageAdapter(Context context,String[] imgs){
            this.mContext = context;
            this.imgs = imgs;


        }

        @Override
        public int getCount() {
            // imgs must not be null; the outer adapter passes an empty array when there are no
            // images.
            return imgs.length;
        }

        @Override
        public Object getItem(int position) {
            return imgs[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup arg2) {

            HolderView holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_topimage, arg2,false);
                holder = new HolderView();
                holder.iv_topimage = (ImageView)convertView.findViewById(R.id.iv_topimage);
                convertView.setTag(holder);
            }
            else {
                holder = (HolderView)convertView.getTag();
            }

            String imagePath = imgs[position];
            // Same tag round trip as the rank icon: the tag is set to the URL, the view is found
            // by it, and the tag is then cleared.
            holder.iv_topimage.setTag(imagePath);
            ImageView imageView = (ImageView) convertView.findViewWithTag(imagePath);
            Log.e("top adapter",imgs[position].replace(".com", ".cn"));

            mAbImageLoader.display(imageView, imgs[position].replace(".com", ".cn"));

            // A tap on any thumbnail passes the whole URL array under "imgs", not just the tapped
            // image.
            imageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    Intent intent = new Intent(mContext, MimePhotoDetailActivity.class);
                    intent.putExtra("imgs", imgs);

                    mContext.startActivity(intent);

                }
            });

            imageView.setTag("");
            return convertView;
        }

        public class HolderView{

            private ImageView iv_topimage;

        }
    }

}
