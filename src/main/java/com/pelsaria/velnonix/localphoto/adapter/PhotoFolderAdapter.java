/*
 * Fills one list row per album with a cover image, the album name and its photo count. getView
 * reuses recycled rows through a ViewHolder kept in each row's tag, then asks ImageDisplay to load
 * the cover. ImagePathCache may substitute another path for the album's image id, and the album's
 * absolute path goes to ImageViewAware as the key for transforming the bitmap before it is set.
 */
package com.pelsaria.velnonix.localphoto.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnonix.napp.R;
import com.pelsaria.velnonix.localphoto.bean.AlbumInfo;
import com.pelsaria.velnonix.localphoto.imageaware.ImageViewAware;
import com.pelsaria.velnonix.localphoto.imageloader.ImageDisplay;
import com.pelsaria.velnonix.localphoto.imageloader.ImagePathCache;

import java.util.List;

public class PhotoFolderAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private List<AlbumInfo> list;
    /**
     * Holds the row currently being bound; each getView call overwrites it, so it only has meaning
     * within one call.
     */
    private ViewHolder viewHolder;

    public PhotoFolderAdapter(Context context, List<AlbumInfo> list) {
        mInflater = LayoutInflater.from(context);
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A null convertView means no recycled row is available, so the layout is inflated and its
        // three views are looked up once; recycled rows get the holder back from their tag
        // instead.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_photofolder, null);
            viewHolder.photoView = (ImageView) convertView.findViewById(R.id.imageView);
            viewHolder.infoText = (TextView) convertView.findViewById(R.id.info);
            viewHolder.countText = (TextView) convertView.findViewById(R.id.num);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        AlbumInfo albumInfo = list.get(position);

        // R.color.default_pic shows while loading, for an empty URI and on failure.
        ImageDisplay.display(
                ImagePathCache.getPath(albumInfo.getImage_id(), albumInfo.getPath_file()),
                new ImageViewAware(viewHolder.photoView, albumInfo.getPath_absolute()), R.color.default_pic
        );

        viewHolder.infoText.setText(albumInfo.getName_album());
        // The count is the size of the album's photo list, so a list of 12 gives "(12张)".
        viewHolder.countText.setText("(" + list.get(position).getList().size() + "张)");
        return convertView;
    }

    public class ViewHolder{
        public ImageView photoView;
        public TextView infoText;
        public TextView countText;
    }

}
