/*
 * Lists coupon search results, each row showing title, description, order count, discounted price,
 * struck-through market price, thumbnail and hospital. Tapping a row opens the login screen when
 * no user id is stored, otherwise the coupon detail screen for that row's ID. Row views are cached
 * in a CouponHolder on the view's tag. Each bind attaches a fresh CouponClickListener holding the
 * row position and the list current at that moment.
 */
package com.velnonix.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnonix.app.PreferenceUtils;
import com.velnonix.entity.SearchObject;
import com.velnonix.mall.CouponDetailActivity;
import com.velnonix.mine.LoginSelectActivity;
import com.velnonix.napp.R;
import com.pelsaria.velnonix.utils.ImageLoaderUtil;

import java.util.List;

/**
 * 商城界面,查看更多,优惠券Adapter
 *
 */
public class SearchCouponMoreAdapter extends BaseAdapter {
	private Context context;
	private List<SearchObject> datas;
	
	public SearchCouponMoreAdapter(Context context,List<SearchObject> datas){
		this.context=context;
		this.datas=datas;
	}
	
	/**
	 * Replaces the list without notifying the view, unlike refresh; callers must trigger the
	 * redraw themselves.
	 */
	public void setData(List<SearchObject> datas) {
		this.datas = datas;
	}
	
	public void refresh(List<SearchObject> datas){
		this.datas=datas;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the SearchObject; ids are always 0.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	private class CouponHolder {
		public TextView title;
		public TextView honSay;
		public TextView preferPrice;
		public TextView marketPrice;
		public TextView reservation;
		public ImageView image;
		public ImageView recommendedIcon;
		public TextView hospitalName;
		public RelativeLayout itemLayout;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CouponHolder holder;
		if(convertView == null) {
			holder = new CouponHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.mall_item_adapter, null);
			holder.title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.honSay=(TextView)convertView.findViewById(R.id.tv_content);
			holder.preferPrice = (TextView) convertView.findViewById(R.id.tv_preferPrice);
			holder.marketPrice = (TextView) convertView.findViewById(R.id.tv_marketPrice);
			holder.reservation = (TextView) convertView.findViewById(R.id.tv_reservation);
			holder.image = (ImageView) convertView.findViewById(R.id.iv_img);
			holder.recommendedIcon = (ImageView) convertView.findViewById(R.id.iv_recommended);
			holder.hospitalName = (TextView) convertView.findViewById(R.id.tv_hospitalname);
			holder.itemLayout = (RelativeLayout)convertView.findViewById(R.id.rl_mallItem);
			convertView.setTag(holder);
		} else {
			holder = (CouponHolder) convertView.getTag();
		}
		
		SearchObject coupon = datas.get(position);
		if(coupon != null) {
			holder.title.setText(coupon.getTitle());
			holder.honSay.setText(coupon.getHonSay());
			// The order count is placed into the mall_order_count resource and the result parsed
			// as HTML.
			holder.reservation.setText(Html.fromHtml(context.getString(R.string.mall_order_count, coupon.getOrderCount())));
			holder.preferPrice.setText(String.format(context.getResources().getString(R.string.RMB), coupon.getPreferPrice()));
			// The market price uses the same RMB format string as the preferred price, then a
			// strikethrough span covers the whole text, from index 0 to its length.
			String price = String.format(context.getResources().getString(R.string.RMB), coupon.getMarketPrice());
			SpannableString ss = new SpannableString(price);
			ss.setSpan(new StrikethroughSpan(), 0, price.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.marketPrice.setText(ss);
			ImageLoaderUtil.displayImageCached(coupon.getSmallImgUrl(), holder.image, R.color.default_pic);
			// The listener captures the list reference now, so after a setData with no redraw,
			// listeners already attached still read the old list.
			holder.itemLayout.setOnClickListener(new CouponClickListener(position, datas));
			holder.hospitalName.setText(coupon.getHospitalName());
		}
		
		return convertView;
	}

	private class CouponClickListener implements View.OnClickListener{
		private int position;
		/**
		 * The list captured at bind time; position indexes into it when the row is clicked.
		 */
		private List<SearchObject>items;
		public CouponClickListener(int position,List<SearchObject>items){
			this.position=position;
			this.items=items;
		}
		
		@Override
		public void onClick(View v) {
			// Only rl_mallItem is handled; this listener is attached to that layout alone, and any
			// other id falls through to default.
			switch (v.getId()) {
			case R.id.rl_mallItem:
				// An empty UserId, the default passed here, counts as logged out, and the login
				// screen then receives last=5.
				String userId=(String)PreferenceUtils.getPreference(context, "com.velnonix.infor", "UserId", "");
				if(TextUtils.isEmpty(userId)){
					Intent intent=new Intent(context,LoginSelectActivity.class);
					intent.putExtra("last",5);
					context.startActivity(intent);
				}else{
					Intent intent=new Intent(context,CouponDetailActivity.class);
					intent.putExtra("ID", items.get(position).getID());
					context.startActivity(intent);
				}
				break;	
			default:
				break;		
			}
		}
		
	}
	
	
}
