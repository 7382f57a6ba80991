/*
 * Shows every label of a list and lets several be chosen at once; each row's text color reflects a
 * per-position flag. setChiceState flips one flag and redraws. The flags are sized once in the
 * constructor, so the list must keep that length while this adapter is in use.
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
import com.velnonix.util.DebugLog;

import java.util.List;

public class LablesAdapter2 extends BaseAdapter {

	private Context mContext;
	private List<CircleLable> mList;
	private List<CircleLable> mChiceList;
	private boolean[] isChice ;
	private List<Integer> chicePosition;


	public LablesAdapter2(Context context, List<CircleLable> mList) {
		this.mContext = context;
		this.mList = mList;
		
		// New boolean arrays already start as false, so the loop that follows writes the same
		// value.
		isChice = new boolean[this.mList.size()];
		for(int i=0;i<mList.size();i++){
			isChice[i] = false;
		}
		
		
		
	}

	/**
	 * The position must be below the list length the constructor saw.
	 */
	public boolean getChiceState(int position){
		return isChice[position];
	}
	
	/**
	 * A chosen row becomes unchosen and the reverse, then every visible row is rebound to show it.
	 */
	public void setChiceState(int position){
		isChice[position] = !isChice[position];
		this.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LablesAdapter2ViewHolder holder = null;
		if (null == convertView) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.circle_lables_item_layout, null);
			holder = new LablesAdapter2ViewHolder();
			holder.label = (TextView)convertView.findViewById(R.id.tv_lable);
			convertView.setTag(holder);
		} else {
			holder = (LablesAdapter2ViewHolder)convertView.getTag();
		}


		CircleLable circle = mList.get(position);
		DebugLog.debug("========", mList.toString());


			// Both branches set the color so a recycled view does not carry over another row's
			// state.
			if(isChice[position]){
				holder.label.setTextColor(mContext.getResources().getColor(R.color.text_pinky));
			} else {
				holder.label.setTextColor(mContext.getResources().getColor(R.color.color_666666));
			}

		holder.label.setText(circle.getLableName());
		return convertView;
	}

	class LablesAdapter2ViewHolder {
		TextView label;
	}
}
