/*
 * Shows at most two images from a URL list in a grid, using the personal-share cell layout. The
 * first image is captioned "before" and the second "now". Cells are inflated once and their views
 * kept in a holder set as the tag. Each getView call rebinds the image and the caption.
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

public class GvPersonalPic2Adapter extends BaseAdapter {

	private Context mContext;
	private List<String> imageUrls;

	public GvPersonalPic2Adapter(Context context, List<String> imageUrls) {
		this.mContext = context;
		this.imageUrls = imageUrls;
	}

	@Override
	public int getCount() {
		// With three URLs this returns 2, so index 2 is never bound. An empty list gives 0.
		return imageUrls.size() <= 2 ? imageUrls.size() : 2;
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
		PersonalPicHolder homeGridHolder = null;
		if (convertView == null) {
			homeGridHolder = new PersonalPicHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.adapter_personal_share_post_gv_layout, null);
			homeGridHolder.image = (ImageView) convertView
					.findViewById(R.id.iv_posthome_img);
			homeGridHolder.stateText = (TextView) convertView
					.findViewById(R.id.tv_pic_state);
			convertView.setTag(homeGridHolder);
		} else {
			homeGridHolder = (PersonalPicHolder) convertView.getTag();
		}
		ImageLoaderUtil.displayImageCached(imageUrls.get(position),
				homeGridHolder.image, R.color.default_pic);

		// Because the count is at most two, position 0 always gets 之前 ("before") and position 1
		// always gets 现在 ("now").
		if (position % 2 == 0) {
			homeGridHolder.stateText.setText("之前");
		} else {
			homeGridHolder.stateText.setText("现在");
		}
		return convertView;
	}

	class PersonalPicHolder {
		ImageView image;
		TextView stateText;
	}
}
