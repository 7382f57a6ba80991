/*
 * Shows city names from a Citys list, with one text label per reused cell inflated from the
 * hot-city layout. Views are kept in a holder on the tag, and each call sets the label again.
 */
package com.velnonix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velnonix.entity.Citys;
import com.velnonix.napp.R;

import java.util.List;

public class HotCityAdapter extends BaseAdapter {
	private Context mContext;
	private List<Citys> mList;
	/**
	 * Starts at -1, meaning no position. setSeclection overwrites it with whatever value it is
	 * given, without any range check.
	 */
	private int clickTemp = -1;

	public HotCityAdapter(Context mContext, List<Citys> mList) {
		this.mContext = mContext;
		this.mList = mList;
	}

	/**
	 * Only stores the position. It does not call notifyDataSetChanged, so cells on screen are not
	 * redrawn by this call.
	 */
	public void setSeclection(int position) {
		clickTemp = position;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, and getItemId always returns 0.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CityHolder cityHolder = null;

		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.city_hot_item_layout, null);
			cityHolder = new CityHolder();
			cityHolder.cityLabel = (TextView) convertView
					.findViewById(R.id.tv_lable);
			convertView.setTag(cityHolder);
		} else {
			cityHolder = (CityHolder) convertView.getTag();
		}
		Citys citys = mList.get(position);
		// The label text comes from getCity.
		cityHolder.cityLabel.setText(citys.getCity());

		return convertView;
	}

	class CityHolder {
		TextView cityLabel;
	}
}
