/*
 * Shows one image for each url in an array inside a grid cell and loads each one through the
 * cached image loader. When the array holds between one and nine urls, every cell is set to a 90dp
 * square.
 */
package com.velnonix.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velnonix.napp.R;
import com.velnonix.util.AppUtils2;
import com.pelsaria.velnonix.utils.ImageLoaderUtil;

public class ForumDetailGridViewAdapter extends BaseAdapter {
    private String[] imageUrl;
    private Context context;
    private int gridviewWidth;
    public ForumDetailGridViewAdapter(Context context, String[] imageUrl, int gridviewWidth) {
        this.context = context;
        this.imageUrl = imageUrl;
        this.gridviewWidth = gridviewWidth;
    }
    @Override
    public int getCount() {
        // The cell count is the array length, and position indexes straight into the array.
        return imageUrl.length;
    }
    @Override
    public Object getItem(int position) {
        return null;
    }
    @Override
    public long getItemId(int position) {
        return 0;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GridViewHolder holder;
        if (convertView == null) {
            holder = new GridViewHolder();
            convertView = View.inflate(context, R.layout.adapter_image, null);
            holder.image = (ImageView) convertView.findViewById(R.id.adapter_iv);
            convertView.setTag(holder);
        } else {
            holder = (GridViewHolder) convertView.getTag();
        }
        // Counts from 1 to 9 all get the same 90dp square; for any other count the layout params
        // are left as the inflated layout sets them.
        switch (getCount()) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
                int w = gridviewWidth / 3;
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                         AppUtils2.dpToPx(context, 90.0F),
                        AppUtils2.dpToPx(context, 90.0F));
                holder.image.setLayoutParams(layoutParams);
                break;
        }
        // 加载单张图
        ImageLoaderUtil.displayImageCached(imageUrl[position], holder.image, R.color.default_pic);
        return convertView;
    }
    private class GridViewHolder {
        public ImageView image;
    }
}
