/*
 * Backs a single-choice list of payment methods built from RadioPay beans. The selected row is
 * tracked as an index in selectID. Each bind checks only the radio at that index. Tapping a radio
 * stores its position and passes it to the registered OnRadioCheckChangedListener.
 */
package com.velnonix.mall;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.velnonix.entity.RadioPay;
import com.velnonix.napp.R;

import java.util.List;

/**
 * 支付方式单选列表
 */

public class RadioButtonAdapter extends BaseAdapter {

	private Context          context;
	private List<RadioPay>   beans;
	private OnRadioCheckChangedListener mCheckChange;
	/**
	 * Defaults to 0, so the first row shows as checked until another index is set or tapped.
	 */
	private int selectID;


	public RadioButtonAdapter(Context context, List<RadioPay> beans) {
		this.context = context;
		this.beans = beans;

	}

	@Override
	public int getCount() {
		return beans.size();
	}

	@Override
	public Object getItem (int position) {
		return beans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Only stores the index; the radios change when rows are next bound.
	 */
	public void setSelectID(int selectID) {
		this.selectID = selectID;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A row is inflated and its views cached in a ViewHolder tag only when no recycled view is
		// given.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_radiobutton_layout, null);
			holder.icon = (ImageView) convertView.findViewById(R.id.iv_order);
			holder.name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.content = (TextView) convertView.findViewById(R.id.tv_content);
			holder.radio = (RadioButton) convertView.findViewById(R.id.rb_light);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Position 0 gets the Alipay icon and position 1 the WeChat icon; rows past index 1 get no
		// image set here.
		if (position == 0) {
			holder.icon.setImageResource(R.drawable.icon_alipay);
		} else if (position == 1) {
			holder.icon.setImageResource(R.drawable.icon_weixin);
		}

		holder.name.setText(beans.get(position).getName());
		holder.content.setText(beans.get(position).getContent());
		// The checked state is set on every bind because a recycled view keeps its previous radio
		// state.
		if (selectID == position) {
			holder.radio.setChecked(true);
		} else {
			holder.radio.setChecked(false);
		}
		// The position is captured at bind time; a tap stores it in selectID and forwards it to
		// the listener if one is registered.
		holder.radio.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectID = position;
				if (mCheckChange != null) {
					mCheckChange.setSelectID(selectID);
				}
			}
		});
		return convertView;
	}

	class ViewHolder {
		ImageView  icon;
		TextView   name;
		TextView   content;
		RadioButton radio;
	}

	public void setOncheckChanged(OnRadioCheckChangedListener checkChange) {
		mCheckChange = checkChange;
	}

	public interface OnRadioCheckChangedListener {
		public void setSelectID(int selectID);
	}
}
