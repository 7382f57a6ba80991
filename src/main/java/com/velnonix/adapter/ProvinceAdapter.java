/*
 * Shows a list of strings, one TextView per row. When built as the parent list, the row last
 * passed to setSeclection is painted bg_white and every other row mine_bg; refresh swaps the list
 * and redraws.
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

/**
 * 地区
 */
public class ProvinceAdapter extends BaseAdapter {

	private Context context;
	private List<String> circles = null;
	private LayoutInflater inflater;
	private int clickTemp = -1;
	private boolean isParent = false;

	public ProvinceAdapter(Context context, List<String> circles,
			boolean isParent) {

		this.context = context;
		this.circles = circles;
		this.isParent = isParent;
		inflater = LayoutInflater.from(context);
	}

	public void setSeclection(int position) {
		clickTemp = position;
		notifyDataSetChanged();
	}

	public void refresh(List<String> list) {
		circles = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {

		return circles.size() == 0 ? 0 : circles.size();
	}

	@Override
	public Object getItem(int position) {

		return circles == null ? null : circles.get(position);
	}

	@Override
	public long getItemId(int position) {

		// The row position doubles as the id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ProvinceHolder holder;

		if (convertView == null) {
			holder = new ProvinceHolder();

			convertView = inflater.inflate(
					R.layout.adapter_province_item, null);

			holder.provinceText = (TextView) convertView
					.findViewById(R.id.province_text);
			convertView.setTag(holder);
		} else {
			holder = (ProvinceHolder) convertView.getTag();
		}

		// Both branches set a colour because rows are recycled, and a reused view would otherwise
		// keep an old highlight; with isParent false the background is not touched here.
		if (isParent) {
			if (clickTemp == position) {
				holder.provinceText.setBackgroundColor(context.getResources()
						.getColor(R.color.bg_white));

			} else {
				holder.provinceText.setBackgroundColor(context.getResources()
						.getColor(R.color.mine_bg));
			}
		}
		holder.provinceText.setText(circles.get(position));

		return convertView;
	}

	private class ProvinceHolder {

		TextView provinceText;
	}
}
