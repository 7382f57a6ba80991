/*
 * Shows at most the first six labels of a list, drawing the label at the selected position in a
 * highlight color and every other one in grey.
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

public class LablesAdapter extends BaseAdapter {

	private Context mContext;
	private List<CircleLable> mList;
	/** 点击的当前位置 */
	private int clickTemp = -1;


	public LablesAdapter(Context context, List<CircleLable> mList) {
		this.mContext = context;
		this.mList = mList;
	}

	/**
	 * Only stores the position; nothing is redrawn until the caller triggers notifyDataSetChanged,
	 * and the starting value of -1 matches no row.
	 */
	public void setSeclection(int position) {
		clickTemp = position;
	}

	@Override
	public int getCount() {
		// Caps the row count at six: a list of ten labels yields six rows, and a list of four
		// yields four.
		return ((mList.size()<=6) ? mList.size() : 6);
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports the same id, 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LablesViewHolder holder = null;
		if (null == convertView) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.circle_lables_item_layout, null);
			holder = new LablesViewHolder();
			holder.label = (TextView)convertView.findViewById(R.id.tv_lable);
			convertView.setTag(holder);
		} else {
			holder = (LablesViewHolder)convertView.getTag();
		}


		CircleLable circle = mList.get(position);
		DebugLog.debug("========", mList.toString());

		// Both branches set the color so a recycled view does not keep a previous row's highlight.
		if (clickTemp == position) {
			holder.label.setTextColor(mContext.getResources().getColor(R.color.text_pinky));
			DebugLog.debug("========", mList.toString());
		} else {
			holder.label.setTextColor(mContext.getResources().getColor(R.color.color_666666));
		}

		
		holder.label.setText(circle.getLableName());
		return convertView;
	}

	class LablesViewHolder {
		TextView label;
	}
}
