/*
 * Shows a fixed set of four image slots for a post. Slots are filled from imageUrls in order, and
 * the rest show the not-uploaded placeholder. Because getCount ignores the list size, getView
 * decides for each position whether to load an image or show the placeholder.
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

public class ForumBeforePicAdapter extends BaseAdapter{
    private Context mContext;
    private List<String> imageUrls;
    public ForumBeforePicAdapter(Context mContext, List<String> imageUrls){
        this.mContext=mContext;
        this.imageUrls=imageUrls;
    }
    @Override
    public int getCount() {
        // Always four cells; for example, with two urls, positions 0 and 1 load images and
        // positions 2 and 3 show the placeholder.
        return 4;
    }

    @Override
    public Object getItem(int i) {
        return imageUrls.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        BeforePicHolder holder=null;
        if (convertView==null){
            holder=new BeforePicHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_post_pic_gv_layout, null);
            holder.image= (ImageView) convertView.findViewById(R.id.iv_posthome_img);
            convertView.setTag(holder);
        }else{
            holder=(BeforePicHolder)convertView.getTag();
        }
        // Every bind sets a 75dp square size, so recycled views keep the same dimensions.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(AppUtils2.dpToPx(mContext, 75.0F), AppUtils2.dpToPx(mContext, 75.0F));
        holder.image.setLayoutParams(layoutParams);
        // With an empty list, all four slots show the placeholder.
        if (imageUrls.size()==0){
            holder.image.setImageResource(R.drawable.picselectbtn_un_upload);
        }else{
            // Positions past the end of the list show the placeholder rather than reading the
            // list.
            if (i>=imageUrls.size()){
                holder.image.setImageResource(R.drawable.picselectbtn_un_upload);
                if (i==4){
                    holder.image.setVisibility(View.GONE);
                }
            }else{
                ImageLoaderUtil.displayImageCached(imageUrls.get(i),holder.image,R.color.default_pic);
            }
        }
        return convertView;
    }
    class BeforePicHolder{
        ImageView image;
    }
}
