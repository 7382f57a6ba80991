/*
 * Renders a list of labels, each row showing the label name, with a highlight color and a visible
 * tick icon when that row is marked chosen. Chosen marks live in a boolean array parallel to the
 * label list. refresh rebuilds that array by matching each label's ID against the ID strings
 * gathered through hasSelect, and setChiceState toggles single rows afterwards. hasSelect must be
 * called before refresh for its IDs to be marked, and clear empties the gathered IDs.
 */
package com.velnonix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnonix.entity.CircleLable;
import com.velnonix.napp.R;

import java.util.ArrayList;
import java.util.List;

public class LableQueryAdapter extends BaseAdapter {
	
	private List<CircleLable> data = null;
	private Context mContext;
	private LayoutInflater inflater;
	/**
	 * One flag per label, indexed by list position; its length follows the list given to the
	 * constructor or to the latest refresh.
	 */
	private boolean[] isChice ;
	
	public LableQueryAdapter(Context context, List<CircleLable> data){
		this.mContext = context;
		this.data = data;
		inflater = LayoutInflater.from(mContext);
		isChice = new boolean[this.data.size()];
	}
	
	/**
	 * Label IDs kept as strings; hasSelect appends without dropping repeats, and a repeated ID
	 * only matches the same label again.
	 */
	ArrayList<String> pos = new ArrayList<String>();
	public void refresh(List<CircleLable> list){
		this.data = list;
		this.notifyDataSetChanged();
		
		// The array is rebuilt to the new list's length, so earlier toggles made through
		// setChiceState are discarded.
		isChice = new boolean[this.data.size()];
		for(int i=0;i<this.data.size();i++){
			isChice[i] = false;
		}
		
		// A label is chosen when any stored string equals its ID converted to text; for example
		// pos ["12"] marks the label whose ID is 12.
		for(int i=0;i<this.data.size();i++){
			for(int j=0;j<pos.size();j++){
				if(pos.get(j).equals(data.get(i).getLableId() + "")){
					isChice[i] = true;
				}
			}
		}
		
	}

	public void hasSelect(ArrayList<String> pos){
		this.pos.addAll(pos);
	}
	
	public void clear() {
		pos.clear();
	}
	
	/**
	 * The position must fall within the array built by the constructor or the last refresh.
	 */
	public boolean getChiceState(int position){
		return isChice[position];
	}
	
	public void setChiceState(int position){
		isChice[position] = !isChice[position];
		this.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return (data.size() == 0 ? 0 : data.size());
	}

	@Override
	public Object getItem(int position) {
		return (data == null ? null : data.get(position));
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LableQueryViewHolder holder = null;
		if (convertView == null) {
			holder = new LableQueryViewHolder();
			convertView = inflater.inflate(R.layout.lable_query_item_layout, null);
			holder.title = (TextView) convertView.findViewById(R.id.search_title);
			holder.selectIcon = (ImageView)convertView.findViewById(R.id.iv_select);
			convertView.setTag(holder);
		} else {
			holder = (LableQueryViewHolder) convertView.getTag();
		}
			
		// Text color and tick visibility are set in both branches so a recycled row does not keep
		// the previous row's look.
		if(isChice[position]){
				holder.title.setTextColor(mContext.getResources().getColor(R.color.text_pinky));
				holder.selectIcon.setVisibility(View.VISIBLE);
			}	else {
				holder.title.setTextColor(mContext.getResources().getColor(R.color.color_666666));
				holder.selectIcon.setVisibility(View.GONE);
			}
		holder.title.setText(data.get(position).getLableName());
		return convertView;
	}

	private class LableQueryViewHolder {
		TextView title;
		ImageView selectIcon;
	}
}
