/*
 * Displays a list of image urls as 85dp square cells, loading each through the cached image
 * loader. Unlike several sibling adapters, getItem returns the url and getItemId returns the
 * position.
 */
package com.velnonix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velnonix.napp.R;
import com.velnonix.util.AppUtils2;
import com.pelsaria.velnonix.utils.ImageLoaderUtil;

import java.util.List;

public class ForumDetailPicAdapter extends BaseAdapter{
    private Context mContext;
    private List<String> imageUrls;
    public ForumDetailPicAdapter(Context mContext, List<String> imageUrls){
        this.mContext=mContext;
        this.imageUrls=imageUrls;
    }
    @Override
    public int getCount() {
        return imageUrls.size();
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
        DetailPicHolder holder=null;
        if (convertView==null){
            holder=new DetailPicHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_forum_detail_pic, null);
            holder.image= (ImageView) convertView.findViewById(R.id.iv_posthome_img);
            convertView.setTag(holder);
        }else{
            holder=(DetailPicHolder)convertView.getTag();
        }
        // The size is set again on every bind, so recycled views stay 85dp square.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(AppUtils2.dpToPx(mContext, 85.0F), AppUtils2.dpToPx(mContext, 85.0F));
        holder.image.setLayoutParams(layoutParams);
        String url = imageUrls.get(i);
        // The tag records which url this view was bound to last; it is set just before the
        // comparison, so the load runs on every bind.
        holder.image.setTag(url);
        if (url.equals((String) holder.image.getTag())) {
            ImageLoaderUtil.displayImageCached(url, holder.image, R.color.default_pic);
        }
        return convertView;
    }
    class DetailPicHolder{
        ImageView image;
    }
}
