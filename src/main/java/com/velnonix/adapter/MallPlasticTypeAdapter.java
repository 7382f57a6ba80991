/*
 * Shows MallPlasticType category names in the adapter_type_item_layout rows, with the chosen row
 * in a different text colour. setSeclection records the chosen position and refresh swaps in a new
 * list. Both call notifyDataSetChanged, so getView repaints every visible row and recomputes its
 * colour.
 */
package com.velnonix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velnonix.entity.MallPlasticType;
import com.velnonix.napp.R;

import java.util.List;

/***
 * 商城分类列表适配器，选中项高亮显示
 */
public class MallPlasticTypeAdapter extends BaseAdapter {

	private Context context;
	private List<MallPlasticType> data = null;
	/**
	 * Index of the highlighted row; -1 matches no position, so no row is highlighted until
	 * setSeclection runs.
	 */
	private int clickTemp = -1;
	private LayoutInflater inflater;

	public MallPlasticTypeAdapter(Context context, List<MallPlasticType> data) {
		this.context = context;
		this.data = data;
		this.inflater = LayoutInflater.from(context);
	}

	public void setSeclection(int position) {
		clickTemp = position;
		notifyDataSetChanged();
	}

	/**
	 * clickTemp is left as it was, so after a refresh the same index stays highlighted even if a
	 * different category now sits at that index.
	 */
	public void refresh(List<MallPlasticType> data) {
		this.data = data;
		notifyDataSetChanged();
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
			convertView = inflater.inflate(
					R.layout.adapter_type_item_layout, null);
			viewHolder.nameText = (TextView) convertView
					.findViewById(R.id.province_text);
			viewHolder.selectView = convertView.findViewById(R.id.v_select);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Both colours are written on every bind because recycled rows keep the colour of their
		// old position. For example, with clickTemp 2, only the row at position 2 gets
		// color_ff507f and every other row gets color_4e4e4e.
		if (clickTemp == position) {
			viewHolder.nameText.setTextColor(context.getResources().getColor(
					R.color.color_ff507f));
		} else {
			viewHolder.nameText.setTextColor(context.getResources().getColor(
					R.color.color_4e4e4e));
		}

		viewHolder.nameText.setText(data.get(position).getClassName());
		return convertView;
	}

	private class ViewHolder {
		View selectView;
		TextView nameText;
	}

}
