/*
 * Shows the first two case image urls, at most, and labels each cell by the parity of its
 * position: even positions get "之前" and odd positions get "现在". Items are looked up by position,
 * and the position also serves as the id.
 */
package com.velnonix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnonix.napp.R;
import com.pelsaria.velnonix.utils.ImageLoaderUtil;

import java.util.List;

public class GvCaseAdapter extends BaseAdapter {
    private Context mContext;
    private List<String> imageUrls;
    public GvCaseAdapter(Context mContext, List<String> imageUrls){
        this.mContext=mContext;
        this.imageUrls=imageUrls;
    }
    @Override
    public int getCount() {
        // Caps the cell count at two; for example, 5 urls give 2 cells and 1 url gives 1 cell.
        if (imageUrls.size()<=2){
            return imageUrls.size();
        }
       return 2;

    }

    @Override
    public Object getItem(int i) {
        return imageUrls.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        CaseHolder holder=null;
        if (convertView==null){
            holder=new CaseHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_home_post_gv_layout, null);
            holder.image= (ImageView) convertView.findViewById(R.id.iv_posthome_img);
            holder.stateText= (TextView) convertView.findViewById(R.id.tv_pic_state);
            convertView.setTag(holder);
        }else{
            holder=(CaseHolder)convertView.getTag();
        }
        ImageLoaderUtil.displayImageCached(imageUrls.get(i),holder.image,R.color.default_pic);
        // With two images, position 0 gets the before label and position 1 gets the now label.
        if(i%2==0){
            holder.stateText.setText("之前");
        }else{
            holder.stateText.setText("现在");
        }
        return convertView;
    }
    class CaseHolder{
        ImageView image;
        TextView stateText;
    }
}
