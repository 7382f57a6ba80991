/*
 * Backs a photo-picker grid in which each selected PhotoInfo shows with a remove icon, followed by
 * one add-photo tile while the limit is not reached. The limit is 3 when from is "comment" and 9
 * otherwise. Removing a photo deletes the same index from dataList and from
 * SelectPhotoActivity.hasList, so the two lists must stay in the same order. After a removal,
 * notifyDataSetChanged rebinds every cell with fresh positions.
 */
package com.velnonix.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.velnonix.napp.R;
import com.velnonix.util.AppUtils2;
import com.pelsaria.velnonix.localphoto.SelectPhotoActivity;
import com.pelsaria.velnonix.localphoto.bean.PhotoInfo;
import com.pelsaria.velnonix.localphoto.imageaware.ImageViewAware;
import com.pelsaria.velnonix.utils.DisplayUtil;
import com.pelsaria.velnonix.utils.ImageLoaderUtil;

import java.util.List;

public class GridImageAdapter extends BaseAdapter {
    private Context mContext;
    private List<PhotoInfo> dataList;
    private int width;
    /**
     * Defaults to an empty string, which gives the limit of 9.
     */
    String from="";

    public GridImageAdapter(Context mContext, List<PhotoInfo> dataList) {
        this.mContext = mContext;
        this.dataList = dataList;
        // A third of the screen width minus 20dp.
        this.width = (DisplayUtil.getScreenSize(mContext).x - DisplayUtil.dipToPx(this.mContext, 20.0f)) / 3;

    }

    public GridImageAdapter(Context mContext, List<PhotoInfo> dataList, String from) {
        this.mContext = mContext;
        this.dataList = dataList;
        this.from = from;
        this.width = (DisplayUtil.getScreenSize(mContext).x - DisplayUtil.dipToPx(this.mContext, 20.0f)) / 3;

    }

    @Override
    public int getCount() {
       // For example, with the limit of 9: 4 photos give 5 cells (4 photos plus the add tile), and
       // 9 or more give 9 cells with no add tile; with "comment" and 3 photos the count is 3.
       int lastSize=0;
        if (this.from.equals("comment")){
             lastSize=3;
        }else{
            lastSize=9;
        }
        int i = lastSize;
        if (dataList.size() >= i){
            return i;
        }
        return this.dataList.size() + 1;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        GridImageHolder holder;
        if (convertView == null) {
            holder = new GridImageHolder();
            convertView = View.inflate(mContext, R.layout.item_grid_img, null);
            holder.image = (ImageView) convertView.findViewById(R.id.row_gridview_imageview);
            holder.cancelIcon = (ImageView) convertView.findViewById(R.id.iv_lable_cancel);

            convertView.setTag(holder);
        } else {
            holder = (GridImageHolder) convertView.getTag();
        }
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                AppUtils2.dpToPx(mContext, 100.0F),
                AppUtils2.dpToPx(mContext, 100.0F));
        holder.image.setLayoutParams(layoutParams);
        // Set on every bind so the captured position matches the current cell; the handler expects
        // hasList to have an entry at that same index.
        holder.cancelIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dataList.remove(position);
                SelectPhotoActivity.hasList.remove(position);
                GridImageAdapter.this.notifyDataSetChanged();
            }
        });
        // The cell just past the last photo is the add tile, which has no remove icon.
        if (position == dataList.size()) {
            holder.image.setImageResource(R.drawable.add_pic_200);
            holder.cancelIcon.setVisibility(View.GONE);
            if (this.from.equals("comment")){
                if (position==3){
                    holder.image.setVisibility(View.GONE);
                }
            }else{
                if (position == 9) {
                    holder.image.setVisibility(View.GONE);
                }
            }

        } else {
            // Loads from the file path; the ImageViewAware wrapper also gets the absolute path.
            ImageLoaderUtil.displayImageAware(dataList.get(position).getPath_file(),
                    new ImageViewAware(holder.image, dataList.get(position).getPath_absolute()), R.color.default_pic);
            // Shows the remove icon again, because a recycled view may have hidden it while it was
            // the add tile.
            holder.cancelIcon.setVisibility(View.VISIBLE);
        }
        return convertView;
    }


    private class GridImageHolder {
        public ImageView image;
        ImageView cancelIcon;
    }
}
