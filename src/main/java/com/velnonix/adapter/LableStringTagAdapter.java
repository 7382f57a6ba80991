/*
 * Shows each string of the given list as the text of one tag item, reusing recycled views through
 * a holder kept in the view's tag.
 */
package com.velnonix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velnonix.napp.R;

import java.util.List;

public class LableStringTagAdapter extends BaseAdapter {

	private Context mContext;
	private List<String> circles;
	/** 点击的当前位置 */
	private int clickTemp = -1;
	private boolean flag = false;

	public LableStringTagAdapter(Context context, List<String> list) {
		mContext = context;
		this.circles = list;
	}

	/**
	 * Reads the caller's list live, so after the caller changes it a notifyDataSetChanged call is
	 * enough to redraw.
	 */
	public int getCount() {
		return circles.size();
	}

	/**
	 * Returns the index itself, not the string, so callers read the text from their own list.
	 */
	public Object getItem(int i) {
		return i;
	}

	public long getItemId(int i) {
		return i;
	}

	public View getView(int i, View convertView, ViewGroup viewgroup) {
		LableStringTagViewHolder holder = null;
		if (convertView == null) {
			holder = new LableStringTagViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.lables_tag_item_layout, null);
			holder.label = (TextView) convertView.findViewById(R.id.tv_lable);
			convertView.setTag(holder);
		} else {
			holder = (LableStringTagViewHolder) convertView.getTag();
		}

		String circle = circles.get(i);
		holder.label.setText(circle);
		return convertView;
	}

	private static class LableStringTagViewHolder {
		private TextView label;
	}
}
