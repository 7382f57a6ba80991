/*
 * Lists label search results, one TextView per row showing the CircleLable name, with the TextView
 * cached in a SearchLableHolder on the row's tag.
 */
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
 * 搜索界面,查看更多,标签Adapter
 *
 */
public class SearchLableMoreAdapter extends BaseAdapter {
	private Context context;
	private List<CircleLable> datas;
	
	public SearchLableMoreAdapter(Context context,List<CircleLable> datas){
		this.context=context;
		this.datas=datas;
	}
	
	/**
	 * Swaps the list without redrawing; use refresh when the view must update at once.
	 */
	public void setData(List<CircleLable> datas) {
		this.datas = datas;
	}
	
	public void refresh(List<CircleLable> datas){
		this.datas=datas;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position rather than the label; ids are always 0.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	private class SearchLableHolder {
		
		public TextView lableTitle;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SearchLableHolder holder;
		if(convertView == null) {
			holder = new SearchLableHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_search_lable_item, null);
			holder.lableTitle = (TextView) convertView.findViewById(R.id.search_lable_title);
			convertView.setTag(holder);
		} else {
			holder = (SearchLableHolder) convertView.getTag();
		}
		
		CircleLable lable = datas.get(position);
		// A null entry leaves the row's text untouched, so a recycled row keeps its earlier label.
		if(lable != null) {
			holder.lableTitle.setText(lable.getLableName());
		}
		
		return convertView;
	}

	
	
}
