package com.velnonix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnonix.entity.AskPlasticClass;
import com.velnonix.napp.R;

import java.util.List;

/**
 * Options of the vote dialog: one cell per class name, each toggled on or off; a check mark shows
 * the chosen ones (same choice rules as AskPlasticStepAdapter).
 */
public class VoteAdapter extends BaseAdapter {
	/**
	 * Parallel to mList and always the same length. Entry i holds the choice for option i.
	 */
	private boolean[] isChice;

	private List<AskPlasticClass> mList;
	private Context mContext;

	public VoteAdapter(Context mContext, List<AskPlasticClass> mList) {
		this.mContext = mContext;
		this.mList = mList;
		isChice = new boolean[mList == null ? 0 : mList.size()];
	}

	/**
	 * position must be in the range 0 to mList.size() - 1.
	 */
	public boolean getChiceState(int position) {
		return isChice[position];
	}

	/**
	 * Toggles the option: a first call chooses it, a second call clears it.
	 */
	public void setChiceState(int position) {
		isChice[position] = !isChice[position];
		notifyDataSetChanged();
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
		VoteHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.vote_item_layout, null);
			holder = new VoteHolder();
			holder.classNameView = (TextView) convertView.findViewById(R.id.tv_class_name);
			holder.checkImageView = (ImageView) convertView.findViewById(R.id.iv_circle_check);
			convertView.setTag(holder);
		} else {
			holder = (VoteHolder) convertView.getTag();
		}
		holder.checkImageView.setVisibility(isChice[position] ? View.VISIBLE : View.GONE);
		holder.classNameView.setText(mList.get(position).getClassName());
		return convertView;
	}

	class VoteHolder {
		TextView classNameView;
		ImageView checkImageView;
	}
}
