/*
 * Shows a list of strings as a grid, one cell per string in list order. refresh swaps the list and
 * notifies, so the grid redraws from the new list. Cells are recycled through a holder kept in
 * each view's tag.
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
 * Grid of hot doctor/hospital search keywords, one cell per keyword (HomeHotSearchAdapter over
 * plain strings).
 */
public class HDHotSearchAdapter extends BaseAdapter {

	private Context context;
	private List<String> data;
	private LayoutInflater inflater;

	public HDHotSearchAdapter(Context context, List<String> data) {
		this.context = context;
		this.data = data;
		// Built once from the constructor's context and reused for every cell.
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Swaps in the caller's list directly and redraws the grid.
	 */
	public void refresh(List<String> data) {
		this.data = data;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list gives zero cells, and getItem then returns null rather than throwing.
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return data == null ? null : data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HotSearchHolder holder;
		if (convertView == null) {
			holder = new HotSearchHolder();
			convertView = inflater.inflate(R.layout.search_gridview_item, null);
			holder.titleText = (TextView) convertView.findViewById(R.id.search_title);
			convertView.setTag(holder);
		} else {
			holder = (HotSearchHolder) convertView.getTag();
		}
		// The text is set on every bind, so a recycled cell shows this position's keyword and
		// never the one it held before.
		holder.titleText.setText(data.get(position));
		return convertView;
	}

	class HotSearchHolder {
		TextView titleText;
	}
}
