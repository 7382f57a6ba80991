/*
 * Displays orders, one row each with thumbnail, title, quantity, hospital name and prepayment,
 * read from the list given to the constructor. Row views are cached in a RelatedOrderHolder stored
 * on each view's tag.
 */
package com.velnonix.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnonix.entity.Order;
import com.velnonix.napp.R;
import com.pelsaria.velnonix.utils.ImageLoaderUtil;

import java.util.List;

public class RelatedOrderAdapter extends BaseAdapter {

	private Context context;
	private List<Order> orders;
	/**
	 * Shared field reassigned at the start of every getView call, either to a new holder or to the
	 * recycled view's tag, so during binding it refers to the row being filled.
	 */
	private RelatedOrderHolder holder = null;
	private Activity activity;
	public RelatedOrderAdapter(Activity activity,Context context, List<Order> orders) {
		this.context = context;
		this.orders = orders;
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return orders.size();
	}

	@Override
	public Object getItem(int position) {
		return orders.get(position);
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new RelatedOrderHolder();
			convertView = View.inflate(context, R.layout.adapter_order_item_layout,null);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.hospitalName = (TextView) convertView.findViewById(R.id.tv_order_hospital_name);
			holder.orderCountText = (TextView)convertView.findViewById(R.id.tv_order_count);
			holder.payText = (TextView)convertView.findViewById(R.id.tv_order_pay);
			holder.picture = (ImageView)convertView.findViewById(R.id.iv_order_pic);

			convertView.setTag(holder);
		} else {
			holder = (RelatedOrderHolder) convertView.getTag();
		}

		Order order = orders.get(position);
		// A null entry skips binding, leaving a recycled row's views as they were.
		if(orders.get(position) != null) {
			ImageLoaderUtil.displayImageCached(order.getSmallImgUrl(), holder.picture, R.color.default_pic);
			holder.title.setText(order.getTitle());
			// Quantity is shown with an x prefix, so a count of 2 becomes "x2".
			holder.orderCountText.setText("x"+order.getOrderCount());
			holder.hospitalName.setText(context.getString(R.string.hospital_text,order.getHospitalName()));
			// The prepayment is inserted into the price_pre_related string resource and the result
			// parsed as HTML, so markup in that resource styles the text.
			holder.payText.setText(Html.fromHtml(context.getString(R.string.price_pre_related,order.getPrepayment())));
		}
	
		return convertView;
	}

	public class RelatedOrderHolder {
		ImageView picture;
		public TextView title;
		public TextView orderCountText;
		public TextView payText;
		public TextView hospitalName;
	}
}
