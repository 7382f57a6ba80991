/*
 * Fills a grid with up to three images from a list of URLs, and gives each image a caption based
 * on whether its position is even or odd. getView inflates a cell only when it is not handed a
 * recycled one, and keeps the cell's views in a holder stored as the view's tag. Every call sets
 * both the image and the caption again, so a reused cell shows the current position's content.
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

public class GvHomeAdapter extends BaseAdapter {

	private Context mContext;
	private List<String> imageUrls;

	public GvHomeAdapter(Context context, List<String> imageUrls) {
		this.mContext = context;
		this.imageUrls = imageUrls;
	}

	@Override
	public int getCount() {
		// Caps the grid at three cells. A list of five URLs shows only indexes 0 to 2, and a list
		// of two shows both.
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
		HomeGridHolder homeGridHolder = null;
		if (convertView == null) {
			homeGridHolder = new HomeGridHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.adapter_home_post_gv_layout, null);
			homeGridHolder.image = (ImageView) convertView
					.findViewById(R.id.iv_posthome_img);
			homeGridHolder.stateText = (TextView) convertView
					.findViewById(R.id.tv_pic_state);
			convertView.setTag(homeGridHolder);
		} else {
			homeGridHolder = (HomeGridHolder) convertView.getTag();
		}
		// Loads the image through the cached loader, using the default colour resource as the
		// placeholder.
		ImageLoaderUtil.displayImageCached(imageUrls.get(position),
				homeGridHolder.image, R.color.default_pic);

		// Even positions get 之前 ("before") and odd positions get 现在 ("now"), so cells 0, 1 and 2
		// read before, now, before.
		if (position % 2 == 0) {
			homeGridHolder.stateText.setText("之前");
		} else {
			homeGridHolder.stateText.setText("现在");
		}
		return convertView;
	}

	class HomeGridHolder {
		ImageView image;
		TextView stateText;
	}
}
