/*
 * Lists MallTypeObject class names in adapter_province_item rows, drawing the chosen row in a
 * different colour. setSeclection stores the chosen index and calls notifyDataSetChanged. refresh
 * swaps the list and clears the choice, and refresh2 swaps the list and picks a position in one
 * step.
 */
package com.velnonix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velnonix.entity.MallTypeObject;
import com.velnonix.napp.R;

import java.util.List;

/***
 * 商城分类列表适配器，选中项高亮显示
 */
public class MallTypeAdapter extends BaseAdapter {

	private Context mContext;
	private List<MallTypeObject> data = null;
	/**
	 * Highlighted index; -1 lies outside every position, so no row is coloured as chosen.
	 */
	private int clickTemp = -1;

	public MallTypeAdapter(Context mContext, List<MallTypeObject> data) {
		this.mContext = mContext;
		this.data = data;
	}

	public void setSeclection(int position) {
		clickTemp = position;
		notifyDataSetChanged();
	}

	public void refresh(List<MallTypeObject> data) {
		this.data = data;
		// The choice is reset to -1 so a stale index does not highlight some other category in the
		// new list.
		clickTemp = -1;
		notifyDataSetChanged();
	}
	
	/**
	 * Relies on setSeclection to call notifyDataSetChanged, so the new list and the new choice are
	 * drawn in one refresh. For example, refresh2(list, 0) shows list with its first row
	 * highlighted.
	 */
	public void refresh2(List<MallTypeObject> data,int position) {
		this.data = data;
		setSeclection(position);
	}

	@Override
	public int getCount() {
		return data.size() == 0 ? 0 : data.size();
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
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.adapter_province_item, null);
			viewHolder.nameText = (TextView) convertView
					.findViewById(R.id.province_text);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Each bind sets one of two colours, because a recycled row may still have the highlight
		// colour from a different position.
		if (clickTemp == position) {
			viewHolder.nameText.setTextColor(mContext.getResources().getColor(
					R.color.color_ff507f));
		} else {
			viewHolder.nameText.setTextColor(mContext.getResources().getColor(
					R.color.color_4e4e4e));
		}

		viewHolder.nameText.setText(data.get(position).getClassName());
		return convertView;
	}

	private class ViewHolder {
		TextView nameText;
	}

}
