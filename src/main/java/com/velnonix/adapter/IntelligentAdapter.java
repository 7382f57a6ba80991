/*
 * Backs a list of fixed titles where at most one row is highlighted: the caller passes the chosen
 * index to setSeclection, which stores it and redraws, and getView colours each row's text by
 * comparing its position with that index.
 */
package com.velnonix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velnonix.napp.R;

/**
 * Single-column choice list of the sort/filter pop-ups ("不限/认证", "智能推荐/销量最高/价格最低"), with
 * the chosen row shown in the highlight colour, like MallCityAdapter.
 */
public class IntelligentAdapter extends BaseAdapter {

	private Context context;
	private String[] titles;
	private LayoutInflater inflater;
	/** 点击的当前位置; -1 highlights no row */
	private int clickTemp = -1;

	public IntelligentAdapter(Context context, String[] titles) {
		this.context = context;
		this.titles = titles;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Redraws at once so the new highlight shows.
	 */
	public void setSeclection(int position) {
		// Any int is accepted; an index outside 0 to count minus 1, such as -1, matches no
		// position, so every row is drawn in the normal colour.
		clickTemp = position;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return titles == null ? 0 : titles.length;
	}

	@Override
	public Object getItem(int position) {
		return titles[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		IntelligentViewHolder holder = null;
		if (null == convertView) {
			convertView = inflater.inflate(R.layout.adapter_intelligent_item_layout, null);
			holder = new IntelligentViewHolder();
			holder.titleText = (TextView) convertView.findViewById(R.id.province_text);
			holder.selectIndicator = convertView.findViewById(R.id.v_select);
			convertView.setTag(holder);
		} else {
			holder = (IntelligentViewHolder) convertView.getTag();
		}
		// Both branches set the colour because a recycled row may still carry the highlight from
		// an earlier position; with clickTemp 2, row 0 reusing row 2's view goes back to the
		// normal colour.
		if (clickTemp == position) {
			holder.titleText.setTextColor(context.getResources().getColor(R.color.color_ff507f));
		} else {
			holder.titleText.setTextColor(context.getResources().getColor(R.color.color_4e4e4e));
		}
		holder.titleText.setText(titles[position]);
		return convertView;
	}

	private class IntelligentViewHolder {
		TextView titleText;
		View selectIndicator;
	}
}
