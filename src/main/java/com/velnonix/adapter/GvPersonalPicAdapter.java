package com.velnonix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.velnonix.napp.R;
import com.pelsaria.velnonix.utils.ImageLoaderUtil;

import java.util.List;

/**
 * Picture grid of a post in the personal space. The caller gives it three columns and one row's
 * height, so like GvPersonalPic2Adapter (two columns, two cells) it shows at most three cells.
 */
public class GvPersonalPicAdapter extends BaseAdapter {

	private Context mContext;
	private List<String> imageUrls;

	public GvPersonalPicAdapter(Context context, List<String> imageUrls) {
		this.mContext = context;
		this.imageUrls = imageUrls;
	}

	@Override
	public int getCount() {
		// Five urls give 3 cells, two urls give 2.
		if (imageUrls == null) {
			return 0;
		}
		return imageUrls.size() <= 3 ? imageUrls.size() : 3;
	}

	@Override
	public Object getItem(int position) {
		return imageUrls.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PicHolder holder = null;
		if (convertView == null) {
			holder = new PicHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.adapter_post_pic_gv_layout, null);
			holder.image = (ImageView) convertView
					.findViewById(R.id.iv_posthome_img);
			convertView.setTag(holder);
		} else {
			holder = (PicHolder) convertView.getTag();
		}
		// The image is loaded on every bind, so a recycled cell never keeps the previous url.
		ImageLoaderUtil.displayImageCached(imageUrls.get(position),
				holder.image, R.color.default_pic);
		return convertView;
	}

	class PicHolder {
		ImageView image;
	}
}
