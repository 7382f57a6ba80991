/*
 * Shows a fixed grid of four slots for picked photos at 75dp square. Slots below dataList's size
 * show a photo with a remove icon, and the others show the picker placeholder without one.
 * Removing a photo deletes that index from dataList, and from SelectPhotoActivity.hasList only
 * when that list is not empty, then rebinds every cell.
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

public class GridImageAdapterNew extends BaseAdapter {
    private Context mContext;
    private List<PhotoInfo> dataList;
    private int width;

    public GridImageAdapterNew(Context mContext, List<PhotoInfo> dataList) {
        this.mContext = mContext;
        this.dataList = dataList;
        this.width = (DisplayUtil.getScreenSize(mContext).x - DisplayUtil.dipToPx(this.mContext, 20.0f)) / 3;
    }

    @Override
    public int getCount() {
        // Always four slots; for example, with one photo, slot 0 shows it and slots 1 to 3 show
        // the placeholder.
        return 4;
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
        GridImageNewHolder holder;
        if (convertView == null) {
            holder = new GridImageNewHolder();
            convertView = View.inflate(mContext, R.layout.item_grid_img_new, null);
            holder.image = (ImageView) convertView.findViewById(R.id.row_gridview_imageview);
            holder.frame = (FrameLayout) convertView.findViewById(R.id.frameLayout);
            holder.cancelIcon = (ImageView) convertView.findViewById(R.id.iv_lable_cancel);
            convertView.setTag(holder);
        } else {
            holder = (GridImageNewHolder) convertView.getTag();
        }
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                AppUtils2.dpToPx(mContext, 75.0F),
                AppUtils2.dpToPx(mContext, 75.0F));
        // Sets the 75dp square on every bind so recycled cells keep that size.
        holder.image.setLayoutParams(layoutParams);

        // Rebound on every bind so the captured position is the cell's current one.
        holder.cancelIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dataList.remove(position);
                // When hasList is empty, only dataList changes.
                if (SelectPhotoActivity.hasList.size()!=0){
                    SelectPhotoActivity.hasList.remove(position);
                }
                GridImageAdapterNew.this.notifyDataSetChanged();
            }
        });
        // Using >= means every empty slot, not just the first, gets the placeholder and loses the
        // remove icon.
        if (position >= dataList.size()) {
            holder.image.setImageResource(R.drawable.picselectbtn);
            holder.cancelIcon.setVisibility(View.GONE);
            if (position == 4) {
                holder.image.setVisibility(View.GONE);
            }

        } else {
            // Loads from the file path, with the absolute path given to the ImageViewAware
            // wrapper.
            ImageLoaderUtil.displayImageAware(dataList.get(position).getPath_file(),
                    new ImageViewAware(holder.image, dataList.get(position).getPath_absolute()), R.color.default_pic);
            holder.cancelIcon.setVisibility(View.VISIBLE);
        }
        return convertView;
    }


    private class GridImageNewHolder {
        public ImageView image;
        FrameLayout frame;
        ImageView cancelIcon;
    }
}
