/*
 * Binds coupon offers into list rows showing an image, a title, a struck-through market price, the
 * offer price and a line built from province and hospital name. getView inflates a row only when
 * no recycled view arrives and keeps its child views in a holder set as the view's tag. It then
 * rebinds every field from the offer at that position, so nothing from a previous offer stays on a
 * reused row.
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

import com.velnonix.entity.Preferential;
import com.velnonix.napp.R;
import com.pelsaria.velnonix.utils.ImageLoaderUtil;

import java.util.List;

/**
 * 优惠券更多
 * 
 */
public class CouponMoreAdapter extends BaseAdapter {

	private Context context;
	private List<Preferential> preferentials;

	/**
	 * 优惠券更多适配器
	 * 
	 * @param context
	 * @param preferentials
	 */
	public CouponMoreAdapter(Context context, List<Preferential> preferentials) {
		this.context = context;
		this.preferentials = preferentials;
	}

	@Override
	public int getCount() {
		return preferentials.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		CouponMoreViewHolder holder;

		if (convertView == null) {
			holder = new CouponMoreViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_coupon_more, null);
			holder.image = (ImageView) convertView.findViewById(R.id.couponMore_iv_img);
			holder.title = (TextView) convertView.findViewById(R.id.couponMore_tv_title);			
			holder.marketPrice = (TextView) convertView.findViewById(R.id.couponMore_tv_marketPrice);
			holder.preferPrice = (TextView) convertView.findViewById(R.id.couponMore_tv_preferPrice);
			holder.describe = (TextView) convertView.findViewById(R.id.couponMore_tv_describe);
			convertView.setTag(holder);
		} else {
			holder = (CouponMoreViewHolder) convertView.getTag();
		}

		Preferential preferential = preferentials.get(position);
		// 属性赋值
		ImageLoaderUtil.displayImageCached(preferential.getImgUrl(), holder.image, R.color.default_pic);
		holder.title.setText(preferential.getTitle());
		// Both prices go through the same R.string.RMB format string; only the market price is
		// then wrapped in a span.
		String s = String.format(context.getResources().getString(R.string.RMB),preferential.getMarketPrice());
		SpannableString sp = new SpannableString(s);
		// The span runs from index 0 to the full formatted length, so every character the format
		// produced is struck through, not just the number.
		sp.setSpan(new StrikethroughSpan(), 0, s.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		holder.marketPrice.setText(sp);
		holder.preferPrice.setText(String.format(context.getResources().getString(R.string.RMB),preferential.getPreferPrice()));
		// Province is passed as the first format argument and hospital name as the second.
		holder.describe.setText(String.format(context.getResources().getString(R.string.coupon_more_describe),preferential.getProvince(), preferential.getHospitalName()));
		
		return convertView;
	}

	/**
	 * Holds one row's views, created only when a row is inflated and read back from the tag on
	 * reuse.
	 */
	private class CouponMoreViewHolder {
		private ImageView image;
		private TextView title;
		private TextView marketPrice;
		private TextView preferPrice;
		private TextView describe;
	}

}
