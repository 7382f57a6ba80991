/*
 * Shows the name of each label in the given list as the text of one tag item, reusing recycled
 * views through a holder stored in each view's tag.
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

public class LablesTagAdapter extends BaseAdapter {

	private Context mContext;
	private List<CircleLable> circles;
	/** 点击的当前位置 */
	private int clickTemp = -1;
	private boolean flag = false;

	public LablesTagAdapter(Context context, List<CircleLable> list) {
		mContext = context;
		this.circles = list;
	}

	public int getCount() {
		return circles.size();
	}

	/**
	 * Returns the index, so callers take the label from their own list.
	 */
	public Object getItem(int i) {
		return i;
	}

	public long getItemId(int i) {
		return i;
	}

	public View getView(int i, View convertView, ViewGroup viewgroup) {
		LablesTagViewHolder holder = null;
		if (convertView == null) {
			holder = new LablesTagViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.lables_tag_item_layout, null);
			holder.label = (TextView) convertView.findViewById(R.id.tv_lable);
			convertView.setTag(holder);
		} else {
			holder = (LablesTagViewHolder) convertView.getTag();
		}

		// The list is read at bind time, so after the caller changes it a notifyDataSetChanged
		// call is enough.
		CircleLable circle = circles.get(i);
		holder.label.setText(circle.getLableName());
		return convertView;
	}

	private static class LablesTagViewHolder {
		private TextView label;
	}

}
