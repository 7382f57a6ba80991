/*
 * Shows a list of MallItemObject entries as rows of the mall_item_adapter layout, and opens a
 * coupon detail screen or a login screen when a row is tapped. getView inflates a row only when no
 * recycled view is offered. It keeps the looked-up child views in a ViewHolder stored as the
 * view's tag, then rewrites every field from the item at that position. Each bound row gets a new
 * ItemClickListener that holds the row's position and the list the adapter shows. At tap time that
 * listener checks the user id from the UserInfoPrefs built in the constructor.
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

/***
 * 优品页面的适配器
 */
public class MallNewAdapter extends BaseAdapter{

	private Context context;
	private List<MallItemObject> datas;
	/**
	 * Built once from the constructor's context; getUserId is called inside onClick, so the login
	 * check runs when the row is tapped, not when it is bound.
	 */
	private UserInfoPrefs share;

	public MallNewAdapter(Context context , List<MallItemObject> datas){
		this.context =context;
		// The list is kept by reference, so getCount, getView and the click listeners all read
		// whatever the caller's list holds at the moment they run.
		this.datas = datas;
		share = new UserInfoPrefs(context);
	}
	@Override
	public int getCount() {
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
		// A null convertView means there is no recycled row, so the layout is inflated and each
		// child view looked up once. Otherwise the holder saved in the tag is reused and the
		// findViewById calls are skipped.
		if(convertView==null){
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.mall_item_adapter, null);
			viewHolder.title=(TextView) convertView.findViewById(R.id.tv_title);
			viewHolder.content=(TextView) convertView.findViewById(R.id.tv_content);
			viewHolder.preferPrice=(TextView) convertView.findViewById(R.id.tv_preferPrice);
			viewHolder.marketPrice=(TextView) convertView.findViewById(R.id.tv_marketPrice);
			viewHolder.reservation=(TextView) convertView.findViewById(R.id.tv_reservation);
			viewHolder.image = (ImageView) convertView.findViewById(R.id.iv_img);
			viewHolder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.rl_mallItem);
			viewHolder.recommendedIcon=(ImageView) convertView.findViewById(R.id.iv_recommended);
			viewHolder.hospitalName=(TextView)convertView.findViewById(R.id.tv_hospitalname);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		MallItemObject data = datas.get(position);
		// For a null item no field is written, so a recycled row keeps the text, image and
		// listener of the item it showed before.
		if(data!=null){
			viewHolder.title.setText(data.getTitle());
			viewHolder.content.setText(data.getHonSay());
			// Both prices pass through the same RMB format resource: the preferred price is shown
			// plainly and the market price below is struck through.
			viewHolder.preferPrice.setText(String.format(context.getResources().getString(R.string.RMB), data.getPreferPrice()));
			viewHolder.hospitalName.setText(data.getHospitalName());
			// The order count is put into the mall_order_count resource, and Html.fromHtml turns
			// any markup in the result into styled text.
			viewHolder.reservation.setText(Html.fromHtml(context.getString(R.string.mall_order_count, data.getOrderCount())));
			String priceLine = String.format(context.getResources().getString(R.string.RMB),data.getMarketPrice());
			SpannableString spannableString = new SpannableString(priceLine);
			StrikethroughSpan strikethroughSpan = new StrikethroughSpan();
			// The span runs from 0 to the full length of the formatted string; EXCLUSIVE_EXCLUSIVE
			// keeps text inserted at either end outside the strike.
			spannableString.setSpan(strikethroughSpan, 0, priceLine.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			viewHolder.marketPrice.setText(spannableString);

			// Visibility is set in both branches because a recycled row may still show the icon
			// from an earlier item. Only the exact string "1" shows it, so a null or any other
			// value hides it.
			if ("1".equals(data.getIsRecommend())) {
				viewHolder.recommendedIcon.setVisibility(View.VISIBLE);
			} else {
				viewHolder.recommendedIcon.setVisibility(View.GONE);
			}
			ImageLoaderUtil.displayImageCached(data.getImgUrl(), viewHolder.image, R.color.default_pic);
			// A new listener is attached on each bind so its captured position matches the item
			// now in this row, not the one the recycled view held first.
			viewHolder.itemLayout.setOnClickListener(new ItemClickListener(position,datas));
		}
		return convertView;
	}
	
	/**
	 * Tap handler for one row, holding the position and list given when the row was bound.
	 */
	private class ItemClickListener implements View.OnClickListener {

		private int position;
		private List<MallItemObject> datas;
		public ItemClickListener(int position,List<MallItemObject> datas){
			this.position = position;
			this.datas = datas;
		}
		
		@Override
		public void onClick(View v) {
			// The listener is attached only to the rl_mallItem view, so that case is the one that
			// runs here.
			switch (v.getId()) {
			case R.id.rl_mallItem:
				// An empty user id sends the tap to LoginSelectActivity with 5 under the "last"
				// extra. Any other id opens CouponDetailActivity with the ID of the item at the
				// stored position.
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
			}
		}
	}
	
	/**
	 * Holds a row's child views so rebinding a recycled row needs no new lookups.
	 */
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
