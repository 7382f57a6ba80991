/*
 * Shows a list of label names, one TextView per row, taken from the CircleLable list passed in.
 * getView reuses a recycled row through the holder kept in its tag and sets only the label text.
 */
package com.velnonix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velnonix.entity.CircleLable;
import com.velnonix.napp.R;

import java.util.List;

/**
 * 详情标签列表
 * 
 */
public class DetailLablesTagAdapter extends BaseAdapter {
	private boolean flag = false;
	private List<CircleLable> circles;
	private Context mContext;
	private int clickTemp = -1;

	public DetailLablesTagAdapter(Context context, List<CircleLable> circles) {
		this.mContext = context;
		this.circles = circles;

	}

	@Override
	public int getCount() {
		return circles.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		// The id is the row position, so ids stay unique within the list but change when items
		// before a row are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DetailLableViewHolder holder;
		if (convertView == null) {
			holder = new DetailLableViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.detail_tag_item_layout, null);
			holder.label = (TextView) convertView.findViewById(R.id.tv_lable);
			convertView.setTag(holder);
		} else {
			holder = (DetailLableViewHolder) convertView.getTag();
		}

		CircleLable temp = circles.get(position);
		holder.label.setText(temp.getLableName());
		return convertView;
	}

	private static class DetailLableViewHolder {
		private TextView label;
	}

}
