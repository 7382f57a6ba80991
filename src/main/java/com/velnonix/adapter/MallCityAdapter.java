/*
 * Lists provinces by name, coloring the row at the selected position with an accent color and the
 * others in dark grey. setSeclection moves the highlight and refresh swaps the list, and each of
 * them redraws the rows right away.
 */
package com.velnonix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velnonix.entity.Province;
import com.velnonix.napp.R;

import java.util.List;

public class MallCityAdapter extends BaseAdapter {

	private Context context;
	private List<Province> data;
	private LayoutInflater inflater;
	/** 点击的当前位置 */
	private int clickTemp = -1;

	public MallCityAdapter(Context context, List<Province> data) {
		this.context = context;
		this.data = data;
		inflater = LayoutInflater.from(context);
	}

	public void setSeclection(int position) {
		// Redrawing here clears the previous highlight and shows the new one in the same pass.
		clickTemp = position;
		notifyDataSetChanged();

	}

	/**
	 * @Description 更新数据
	 * @param list
	 */
	public void refresh(List<Province> list){
		// Keeps the caller's list reference rather than a copy of its contents.
		this.data = list;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return (data.size() == 0 ? 0 : data.size());
	}

	@Override
	public Object getItem(int position) {
		// Returns the Province itself, unlike the index-returning getItem of the other adapters
		// here.
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		MallCityViewHolder holder = null;
		if (null == convertView) {
			convertView = inflater.inflate(R.layout.adapter_intelligent_item_layout, null);
			holder = new MallCityViewHolder();
			holder.provinceText = (TextView) convertView.findViewById(R.id.province_text);
			holder.selectIndicator = convertView.findViewById(R.id.v_select);
			convertView.setTag(holder);
		} else {
			holder = (MallCityViewHolder) convertView.getTag();
		}

		// Both branches set the color so a recycled row drops any earlier highlight.
		if (clickTemp == position) {
			holder.provinceText.setTextColor(context.getResources().getColor(R.color.color_ff507f));
		} else {
			holder.provinceText.setTextColor(context.getResources().getColor(
					R.color.color_4e4e4e));
		}

		Province province = data.get(position);
		holder.provinceText.setText(province.getProvince());


		return convertView;
	}

	private class MallCityViewHolder {
		TextView provinceText;
		View selectIndicator;
	}
}
