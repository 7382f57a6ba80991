/*
 * Shows a grid of followed Circle entries, one image cell each, loaded rounded from the circle's
 * big image url. Callers can swap in a new list through setData, which refreshes the grid at once.
 */
package com.velnonix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.velnonix.entity.Circle;
import com.velnonix.napp.R;
import com.pelsaria.velnonix.utils.ImageLoaderUtil;

import java.util.List;

public class GvCircleAttentAdapter extends BaseAdapter {
    private Context mContext;
    private List<Circle> attentList;
    public GvCircleAttentAdapter(Context mContext, List<Circle> attentList){
        this.mContext=mContext;
        this.attentList=attentList;
    }
    /**
     * Replaces the held list reference rather than copying it, then triggers a rebind of every
     * cell.
     */
    public void setData(List<Circle> attentList){
        this.attentList=attentList;
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
    return attentList.size();
    }

    @Override
    public Object getItem(int i) {
        // Items are looked up by position, and the position also serves as the id.
        return attentList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        CircleAttentHolder holder=null;
        if (convertView==null){
            holder=new CircleAttentHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_circle_attent_gv_layout, null);
            holder.image= (ImageView) convertView.findViewById(R.id.iv_posthome_img);
            convertView.setTag(holder);
        }else{
            holder=(CircleAttentHolder)convertView.getTag();
        }
        // Loads through the rounded cached display call, with default_pic shown until the image is
        // ready.
        ImageLoaderUtil.displayRoundedLargeCached(attentList.get(i).getBigImgUrl(), holder.image, R.color.default_pic);

        return convertView;
    }
    class CircleAttentHolder{
        ImageView image;
    }
}
