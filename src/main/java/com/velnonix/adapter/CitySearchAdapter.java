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

/**
 * Result list of the city search box: one row per matching city, showing its name. The list has
 * no header, so a row's position is the index into the caller's filtered list.
 */
public class CitySearchAdapter extends BaseAdapter {

	private Context mContext;
	private List<Citys> mList;

	public CitySearchAdapter(Context mContext, List<Citys> mList) {
		this.mContext = mContext;
		this.mList = mList;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CitySearchHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.city_select_search_item_layout, null);
			holder = new CitySearchHolder();
			holder.nameText = (TextView) convertView.findViewById(R.id.name);
			convertView.setTag(holder);
		} else {
			holder = (CitySearchHolder) convertView.getTag();
		}
		holder.nameText.setText(mList.get(position).getCity());
		return convertView;
	}

	class CitySearchHolder {
		TextView nameText;
	}
}
