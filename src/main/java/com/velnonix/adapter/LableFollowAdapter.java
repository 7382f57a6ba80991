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
 * Grid of labels (followed or hot), one cell per label name, in list order.
 */
public class LableFollowAdapter extends BaseAdapter {

	private Context mContext;
	private List<CircleLable> lables;

	public LableFollowAdapter(Context context, List<CircleLable> lables) {
		this.mContext = context;
		this.lables = lables;
	}

	/**
	 * Keeps the given list itself (the caller may swap in a new list object) and redraws at once.
	 */
	public void refresh(List<CircleLable> lables) {
		this.lables = lables;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return lables == null ? 0 : lables.size();
	}

	@Override
	public Object getItem(int position) {
		return lables.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LableHolder holder = null;
		if (convertView == null) {
			holder = new LableHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.lable_gridview_item_layout, null);
			holder.label = (TextView) convertView.findViewById(R.id.tv_lable);
			convertView.setTag(holder);
		} else {
			holder = (LableHolder) convertView.getTag();
		}
		holder.label.setText(lables.get(position).getLableName());
		return convertView;
	}

	class LableHolder {
		TextView label;
	}
}
