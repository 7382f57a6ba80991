/*
 * Shows label names as text rows and highlights at most one selected position. setSeclection
 * stores that position and redraws; the stored value -1 means no row is highlighted. getView
 * colors the selected row pink and the others grey. It shortens every name except one exact match
 * by removing a fixed substring.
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

public class AllLableAdapter extends BaseAdapter{
	private LayoutInflater inflater;
	private Context context;
	private List<Lable> data = null;
	/**
	 * Position of the highlighted row; -1 matches no row.
	 */
	private int clickTemp = -1;
	
	public AllLableAdapter(Context context, List<Lable> lables) {
		this.context = context;
		this.data = lables;
		inflater = LayoutInflater.from(context);
	}
	
	public void setSeclection(int position){
		clickTemp = position;
		notifyDataSetChanged();//刷新界面
	}
	
	public void refresh(List<Lable> data){
		this.data = data;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Same as data.size(); a null list throws here.
		return data.size()==0?0:data.size();
	}

	@Override
	public Object getItem(int position) {
		return data==null?null:data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		AllLableHolder holder = null;
		if(convertView == null){
			holder = new AllLableHolder();
			convertView = inflater.inflate(R.layout.adapter_type_item_layout, null);
			holder.labelView = (TextView) convertView.findViewById(R.id.province_text);
			convertView.setTag(holder);
		}else{
			holder=(AllLableHolder) convertView.getTag();
		}
		
		// The color is set on both branches so recycled rows drop an old highlight.
		if(clickTemp == position){
			holder.labelView.setTextColor(context.getResources().getColor(R.color.color_ff507f));
		}else{
			holder.labelView.setTextColor(context.getResources().getColor(R.color.color_4e4e4e));
		}
		// The exact name is shown unchanged; any other name has every occurrence of the substring
		// removed by String.replace.
		if(data.get(position).getLableName().equals("微整形")){
			holder.labelView.setText(data.get(position).getLableName());
		}else{
			holder.labelView.setText(data.get(position).getLableName().replace("整形", ""));
		}
		return convertView;
	}
	private class AllLableHolder{
		private TextView labelView;
	}
}
