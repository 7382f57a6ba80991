/*
 * Builds rows for a horizontal list of MallPlasticType entries, each with an icon and a class
 * name. An entry whose id is "0" is drawn with the built-in "all" icon and the label "全部" in place
 * of its own name and image. setData replaces the backing list and triggers a redraw. Rows are
 * recycled through a holder kept in the view's tag.
 */
package com.velnonix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnonix.entity.MallPlasticType;
import com.velnonix.napp.R;
import com.pelsaria.velnonix.utils.ImageLoaderUtil;

import java.util.List;

public class CirleItemAdapter extends BaseAdapter {

	private Context mContext;
	private List<MallPlasticType> circles;

	public CirleItemAdapter(Context mContext, List<MallPlasticType> circles) {
		this.mContext = mContext;
		this.circles = circles;
	}
	
	/**
	 * Swaps in the new list reference and calls notifyDataSetChanged so the list rebinds from it.
	 */
	public void setData(List<MallPlasticType> circles) {
		this.circles = circles;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return circles.size();
	}

	@Override
	public Object getItem(int i) {
		// Returns the index rather than the element, and getItemId below does the same.
		return i;
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		CirleItemViewHolder holder;
		if (convertView == null) {
			holder = new CirleItemViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.fragment_home_circle_horizontal_layout, null);
			holder.iconImage = (ImageView) convertView.findViewById(R.id.iv_circle_img);
			holder.nameText = (TextView) convertView.findViewById(R.id.tv_circle_name);
			convertView.setTag(holder);
		} else {
			holder = (CirleItemViewHolder) convertView.getTag();
		}

		MallPlasticType circle = circles.get(position);
		holder.nameText.setText(circle.getClassName());
		// The id "0" marks the synthetic "all" entry. The call to equals needs a non-null id.
		if (circle.getPlasticClassId().equals("0")) {
			holder.iconImage.setImageResource(R.drawable.icon_plastic_all);
			// Overwrites the class name set just above, so the "all" entry always reads "全部".
			holder.nameText.setText("全部");
		} else {
			String image_url = circle.getImgUrl();
			// The same "all" drawable is passed as the loader's default image for ordinary
			// entries.
			ImageLoaderUtil.displayImageCached(image_url, holder.iconImage, R.drawable.icon_plastic_all);
		}

		return convertView;
	}

	private static class CirleItemViewHolder {
		private ImageView iconImage;
		private TextView nameText;
	}

}
