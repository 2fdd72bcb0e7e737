/*
 * Shows maps of checker entries as item_checker cells. Each cell has an image from "imgurl" and
 * two texts, "classname" and "nickname", and its views are reused through a HolderView stored as
 * the view's tag.
 */
package com.garreza.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.image.AbImageLoader;
import com.talvalio.R;

import java.util.HashMap;
import java.util.List;

public class CheckerAdapter extends BaseAdapter {
	
	private Context context;
	List<HashMap<String, Object>> listData;
	AbImageLoader mAbImageLoader;
	
    public CheckerAdapter(Context context, List<HashMap<String, Object>> listData)
    {
        this.context=context;
        this.listData=listData;
        this.context = context;
		mAbImageLoader = AbImageLoader.newInstance(context);
		// Set once here, this empty image applies to every display call, including the null URL
		// passed below.
		mAbImageLoader.setEmptyImage(R.drawable.image_empty);
    }

    @Override
    public int getCount() {
        return listData.size();
    }

    /**
     * Returns null for every position; the entries are only reachable through listData.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View currentView, ViewGroup parent) {
        HolderView holderView = null;
        if(currentView == null){
            holderView = new HolderView();
            // Inflated without a parent, so the root's layout parameters from item_checker are not
            // applied to the cell.
            currentView= LayoutInflater.from(context).inflate(R.layout.item_checker, null);
            holderView.iv_pic = (ImageView) currentView.findViewById(R.id.iv_adapter_grid_pic);
            holderView.classname = (TextView) currentView.findViewById(R.id.classname);
            holderView.nickname = (TextView) currentView.findViewById(R.id.nickname);
            
            currentView.setTag(holderView);
        }else{
            holderView = (HolderView)currentView.getTag();
        }
        // A missing or empty "imgurl" passes null to the loader that was configured with
        // image_empty; otherwise the value must be a String for the cast.
        if (listData.get(position).get("imgurl") !=null &&!listData.get(position).get("imgurl").equals("")) {
        	mAbImageLoader.display(holderView.iv_pic, (String)listData.get(position).get("imgurl"));
		}else{
			mAbImageLoader.display(holderView.iv_pic, null);
		}
        
        holderView.classname.setText((String)listData.get(position).get("classname"));
        holderView.nickname.setText((String)listData.get(position).get("nickname"));
        
        return currentView;
    }
    
    public class HolderView
    {
        private ImageView iv_pic;
        private TextView classname;
        private TextView nickname;

    }
}
