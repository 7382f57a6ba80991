/*
 * Shows Order entries as rows with an image, a title, a struck-through market price, a
 * preferential price and a description line built from the province and hospital name. Rows are
 * reused through a holder kept in the view tag. The list given to the constructor is read
 * directly, and there is no method to replace it.
 */
package com.velnonix.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnonix.entity.Order;
import com.velnonix.napp.R;
import com.pelsaria.velnonix.utils.ImageLoaderUtil;

import java.util.List;

public class ServiceReviewAdapter extends BaseAdapter{
	private Context context;
	private List<Order> couponCommentList;
	
	public ServiceReviewAdapter(Context context, List<Order> couponCommentList) {
		this.context = context;
		this.couponCommentList = couponCommentList;
	
	}
	
	@Override
	public int getCount() {
		return couponCommentList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the Order.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ServiceReviewViewHolder holder;
		if (convertView == null) {
			holder = new ServiceReviewViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_service_review, null);
			holder.image = (ImageView) convertView.findViewById(R.id.serviceReview_iv_img);
			holder.title = (TextView) convertView.findViewById(R.id.serviceReview_tv_title);
			holder.marketPrice = (TextView) convertView.findViewById(R.id.serviceReview_tv_marketPrice);
			holder.preferPrice = (TextView) convertView.findViewById(R.id.serviceReview_tv_preferPrice);
			holder.describe = (TextView) convertView.findViewById(R.id.serviceReview_tv_describe);
			convertView.setTag(holder);
		} else {
			holder = (ServiceReviewViewHolder)  convertView.getTag();
		}
		
		Order couponMoreObject = couponCommentList.get(position);
		ImageLoaderUtil.displayImage(couponMoreObject.getImgUrl(), holder.image, R.color.default_pic);
		holder.title.setText(couponMoreObject.getTitle());
		// The RMB string resource is used as a format pattern with the price as its only argument.
		String marketPriceText = String.format(context.getResources().getString(R.string.RMB), couponMoreObject.getMarketPrice());
		SpannableString spanText = new SpannableString(marketPriceText);
		// The strikethrough covers the whole formatted text, from index 0 to its length, so the
		// currency text is crossed out along with the number.
		spanText.setSpan(new StrikethroughSpan(), 0, marketPriceText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		holder.marketPrice.setText(spanText);
		holder.preferPrice.setText(String.format(context.getResources().getString(R.string.RMB), couponMoreObject.getPreferPrice()));
		// coupon_more_describe is filled with two arguments in order: province, then hospital
		// name.
		holder.describe.setText(String.format(context.getResources().getString(R.string.coupon_more_describe),couponMoreObject.getProvince(),couponMoreObject.getHospitalName()));
		
		return convertView;
	}

	private class ServiceReviewViewHolder {
		private ImageView image;
		private TextView title;
		private TextView marketPrice;
		private TextView preferPrice;
		private TextView describe;
	}
	
}
