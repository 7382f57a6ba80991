/*
 * Shows coupon rows from a list of Preferential objects. Each row has a cached thumbnail, a title,
 * a hospital name, a city, the preferential price and the market price. Both prices go through the
 * R.string.RMB format resource. The market price is wrapped in full-width parentheses and struck
 * through. Rows are recycled through a holder kept in the view's tag.
 */
package com.velnonix.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnonix.entity.Preferential;
import com.velnonix.napp.R;
import com.pelsaria.velnonix.utils.ImageLoaderUtil;

import java.util.List;

public class CirleCouponAdapter extends BaseAdapter {

	private Context context;
	private List<Preferential> preferentials;

	public CirleCouponAdapter(Context context, List<Preferential> preferentials) {
		this.context = context;
		this.preferentials = preferentials;
	}

	@Override
	public int getCount() {
		return preferentials.size();
	}

	@Override
	public Object getItem(int position) {
		// Unlike getItemId, this returns the real element, so callers can read the clicked coupon.
		return preferentials.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CirleCouponViewHolder holder;
		if (convertView == null) {
			holder = new CirleCouponViewHolder();
			convertView = View.inflate(context, R.layout.circle_coupon_item_layout, null);
			holder.couponImage = (ImageView) convertView.findViewById(R.id.circle_juyouhui_image);
			holder.titleText = (TextView) convertView.findViewById(R.id.circle_juyouhui_title);
			holder.hospitalText = (TextView) convertView.findViewById(R.id.circle_juyouhui_hospital_name);
			holder.marketPriceText = (TextView) convertView.findViewById(R.id.circle_juyouhui_market_price);
			holder.preferPriceText = (TextView) convertView.findViewById(R.id.circle_juyouhui_prefer_price);
			holder.cityText = (TextView) convertView.findViewById(R.id.circle_juyouhui_city);
			convertView.setTag(holder);
		} else {
			holder = (CirleCouponViewHolder) convertView.getTag();
		}
		holder.titleText.setText(preferentials.get(position).getTitle());
		holder.hospitalText.setText(preferentials.get(position).getHospitalName());
		// The price is passed as the format argument of the RMB string resource, so the currency
		// layout comes from resources, not code.
		holder.preferPriceText.setText(context.getResources().getString(R.string.RMB, preferentials.get(position).getPreferPrice()));
		holder.cityText.setText(preferentials.get(position).getCity());
		// Loads the small image URL through the cached loader, with R.color.default_pic as the
		// default image.
		ImageLoaderUtil.displayImageCached(preferentials.get(position).getSmallImgUrl(), holder.couponImage, R.color.default_pic);
		// Full-width parentheses, one character each, surround the formatted market price.
		String marketPrice = "（" + context.getResources().getString(R.string.RMB, preferentials.get(position).getMarketPrice()) + "）";
		// 设置中划线
		SpannableString spannableString = new SpannableString(marketPrice);
		StrikethroughSpan strikethroughSpan = new StrikethroughSpan();
		// The range from 1 to length-1 strikes through only the price and leaves the two
		// parentheses plain. For example, a 5-character formatted price gives a 7-character
		// string, and the span covers indices 1 to 6 with 6 excluded.
		spannableString.setSpan(strikethroughSpan, 1, marketPrice.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		holder.marketPriceText.setText(spannableString);
		return convertView;
	}

	class CirleCouponViewHolder {
		public ImageView couponImage;
		public TextView titleText;
		public TextView hospitalText;
		public TextView marketPriceText;
		public TextView preferPriceText;
		public TextView cityText;
	}
}
