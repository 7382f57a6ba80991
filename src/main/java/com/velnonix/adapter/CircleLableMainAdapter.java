/*
 * Lists main label names and highlights one selected row. setSeclection stores the chosen position
 * and redraws, after which getView paints that row's text in the highlight color and every other
 * row in the normal color. refresh replaces the backing list and redraws.
 */
package com.velnonix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velnonix.entity.Lable;
import com.velnonix.napp.R;

import java.util.List;

/**
 * @describe 标签页面对应的圈子主标签Adapter
 */
public class CircleLableMainAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<Lable> data = null;
	private Context context;
	/**
	 * Position of the highlighted row; -1 matches no row, so nothing is highlighted until
	 * setSeclection is called.
	 */
	private int clickTemp = -1;
	public CircleLableMainAdapter(Context ctx, List<Lable> lables) {
		context = ctx;
		data = lables;
		inflater = LayoutInflater.from(ctx);
	}
	
	public void setSeclection(int position) {
		clickTemp = position;
		notifyDataSetChanged();
	}
	
	public void refresh(List<Lable> lables){
		data = lables;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Both branches return the size; an empty list yields 0.
		return data.size() == 0 ? 0 : data.size();
	}

	@Override
	public Object getItem(int i) {
		// Returns the Lable at the index, or null only when the list field is null.
		return (data == null ? null : data.get(i));
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		CircleLableMainViewHolder holder = null;
		if (convertView == null) {
			holder = new CircleLableMainViewHolder();
			convertView = inflater.inflate(
					R.layout.adapter_type_item_layout, null);
			holder.name = (TextView)convertView.findViewById(R.id.province_text);
			holder.selectIndicator = convertView.findViewById(R.id.v_select);
			convertView.setTag(holder);
		} else {
			holder = (CircleLableMainViewHolder) convertView.getTag();
		}
		// Both branches set a color because recycled rows may still carry the highlight from an
		// earlier position.
		if(clickTemp == position){
			holder.name.setTextColor(context.getResources().
					getColor(R.color.color_ff507f));
		}else{
			holder.name.setTextColor(context.getResources().
					getColor(R.color.color_4e4e4e));
		}
		holder.name.setText(data.get(position).getLableName());
		return convertView;
	}

	private class CircleLableMainViewHolder {
		TextView name;
		View selectIndicator;
	}
}
