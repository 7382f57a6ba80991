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
 * Right-hand list of a two-level label picker: the sub-labels of the main label chosen on the
 * left, one row per label name (the circle counterpart of MallTypeAdapter).
 */
public class CircleTypeAdapter extends BaseAdapter {

	private Context mContext;
	private List<CircleLable> data;

	public CircleTypeAdapter(Context mContext, List<CircleLable> data) {
		this.mContext = mContext;
		this.data = data;
	}

	/**
	 * Keeps the given list itself and redraws at once.
	 */
	public void refresh(List<CircleLable> data) {
		this.data = data;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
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
		viewHolder.nameText.setText(data.get(position).getLableName());
		return convertView;
	}

	private class ViewHolder {
		TextView nameText;
	}

}
