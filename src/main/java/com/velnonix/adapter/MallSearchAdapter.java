/*
 * Displays search results as MallItemObject rows in the same mall_item_adapter layout the plain
 * mall list uses, with the thumbnail taken from getSmallImgUrl. getView reuses recycled views
 * through a ViewHolder kept in the tag and rewrites each field from the item at that position.
 * Every bind attaches a new ItemClickListener carrying that position and the shared list. On a tap
 * the listener checks the user id from the UserInfoPrefs made in the constructor and opens either
 * the login selection screen or the coupon detail screen.
 */
package com.velnonix.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnonix.entity.MallItemObject;
import com.velnonix.mall.CouponDetailActivity;
import com.velnonix.mine.LoginSelectActivity;
import com.velnonix.napp.R;
import com.pelsaria.velnonix.utils.ImageLoaderUtil;
import com.pelsaria.velnonix.utils.UserInfoPrefs;

import java.util.List;

public class MallSearchAdapter extends BaseAdapter {

	private Context context;
	private List<MallItemObject> datas;
	/**
	 * Created once per adapter; the listeners call getUserId only when a row is tapped, so the
	 * check uses the id held at that moment.
	 */
	private UserInfoPrefs share;

	public MallSearchAdapter(Context context, List<MallItemObject> datas) {
		this.context = context;
		// Stored by reference, so changes the caller makes to this list show up in getCount,
		// getView and in the items the listeners open.
		this.datas = datas;
		share = new UserInfoPrefs(context);
	}

	@Override
	public int getCount() {
		// 返回的是集合的大小
		return datas.size();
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
		ViewHolder viewHolder;
		// Inflation and the nine findViewById lookups happen only for a new row. A recycled row
		// hands back its holder through getTag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.mall_item_adapter, null);
			viewHolder.title = (TextView) convertView
					.findViewById(R.id.tv_title);
			viewHolder.content = (TextView) convertView
					.findViewById(R.id.tv_content);
			viewHolder.preferPrice = (TextView) convertView
					.findViewById(R.id.tv_preferPrice);
			viewHolder.marketPrice = (TextView) convertView
					.findViewById(R.id.tv_marketPrice);
			viewHolder.reservation = (TextView) convertView
					.findViewById(R.id.tv_reservation);
			viewHolder.image = (ImageView) convertView
					.findViewById(R.id.iv_img);
			viewHolder.itemLayout = (RelativeLayout) convertView
					.findViewById(R.id.rl_mallItem);
			viewHolder.recommendedIcon = (ImageView) convertView
					.findViewById(R.id.iv_recommended);
			viewHolder.hospitalName = (TextView) convertView
					.findViewById(R.id.tv_hospitalname);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		MallItemObject data = datas.get(position);
		// A null entry skips all binding, so a recycled row keeps the content and click target of
		// its previous item.
		if (data != null) {
			viewHolder.title.setText(data.getTitle());
			viewHolder.content.setText(data.getHonSay());
			// The preferred price and the market price share the RMB format resource, so both
			// appear in the same currency form.
			viewHolder.preferPrice.setText(String.format(
					context.getResources().getString(R.string.RMB),
					data.getPreferPrice()));
			viewHolder.hospitalName.setText(data.getHospitalName());
			// 已经消费
			viewHolder.reservation.setText(Html.fromHtml(context.getString(
					R.string.mall_order_count, data.getOrderCount())));
			String priceLine = String.format(context.getResources().getString(
					R.string.RMB), data.getMarketPrice());
			SpannableString spannableString = new SpannableString(priceLine);
			StrikethroughSpan strikethroughSpan = new StrikethroughSpan();
			// The span covers index 0 to the full length; EXCLUSIVE_EXCLUSIVE keeps any text added
			// at the edges unstruck.
			spannableString.setSpan(strikethroughSpan, 0, priceLine.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); // 贯穿线价格
			viewHolder.marketPrice.setText(spannableString);
			// Both branches set visibility so a recycled row never carries an earlier item's icon.
			// A null or any value other than "1" hides it.
			if ("1".equals(data.getIsRecommend())) {
				// 是否推荐
				viewHolder.recommendedIcon.setVisibility(View.VISIBLE);
			} else {
				viewHolder.recommendedIcon.setVisibility(View.GONE);
			}
			// This list loads the small image URL, while the plain mall list binds the full image
			// URL into the same view.
			ImageLoaderUtil.displayImageCached(data.getSmallImgUrl(),
					viewHolder.image, R.color.default_pic);
			// 监听点击事件

			viewHolder.itemLayout.setOnClickListener(new ItemClickListener(position,datas));
		}
		return convertView;
	}
	/**
	 * A new instance is bound with each getView call, so a recycled row's tap always refers to the
	 * position it was last bound to.
	 */
	private class ItemClickListener implements View.OnClickListener {
		
		 private int position;
		 private List<MallItemObject> datas;
		 public ItemClickListener(int position,List<MallItemObject> datas){
		 this.position=position;
		 this.datas = datas;
		 }
		 
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.rl_mallItem:
				// An empty user id leads to LoginSelectActivity with 5 put under "last". Otherwise
				// CouponDetailActivity opens with the ID of the item at the stored position.
				if(share.getUserId().equals("")){
					Intent intent1= new Intent(context,LoginSelectActivity.class);
					intent1.putExtra("last", 5);
					context.startActivity(intent1);
				}else{
				Intent intent= new Intent(context,CouponDetailActivity.class);
				intent.putExtra("ID", datas.get(position).getID());
				context.startActivity(intent);
				}
				break;
			// Taps from any other view id do nothing.
			default:
				break;
			}
		  }
	}

	private class ViewHolder {
		public RelativeLayout itemLayout;
		public TextView title;
		public TextView preferPrice;
		public TextView marketPrice;
		public TextView content;
		public TextView reservation;
		public ImageView image;
		public ImageView recommendedIcon;
		public TextView hospitalName;
	}
}
