/*
 * Builds a mall listing from MallObject rows whose type string picks the layout: type "3" rows
 * show one offer with prices, time left and an image, and every other type is a section header. A
 * type "1" header shows the city title set through setCitis and can open the special listing for
 * the class ID. Other headers show a fixed heading plus an optional banner from setMallAds. Clicks
 * on offers and on the "more" area go through MallItemClickListener, which checks the stored user
 * ID before opening offer details.
 */
package com.velnonix.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnonix.entity.MallItemObject;
import com.velnonix.entity.MallObject;
import com.velnonix.entity.WantengAds;
import com.velnonix.mall.CouponDetailActivity;
import com.velnonix.mall.MallSpecialActivity;
import com.velnonix.mine.LoginSelectActivity;
import com.velnonix.napp.R;
import com.velnonix.util.DebugLog;
import com.velnonix.webview.WebNewActivity;
import com.pelsaria.velnonix.utils.UserInfoPrefs;
import com.pelsaria.velnonix.utils.ImageLoaderUtil;

import java.util.List;

public class MallAdapter extends BaseAdapter {
	
	private Context context;
	private String citis;
	private List<MallObject> datas;
	/**
	 * Read at click time to choose between the login screen and the offer detail screen.
	 */
	private UserInfoPrefs share ;
	private String classId;
	/**
	 * Null until setMallAds is called; setting it does not redraw, so the banner appears only on
	 * the next bind.
	 */
	private WantengAds wantengAds;
	
	public MallAdapter(Context context,List<MallObject> datas,String citis,String classId){
		this.context = context;
		this.datas = datas;
		share = new UserInfoPrefs(context);
		setCitis(citis);
		setClassId(classId);
	}

	public void setMallAds(WantengAds wantengAds){
		this.wantengAds = wantengAds;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new holder and view are inflated on every call and convertView is replaced, so a
		// recycled view built with the other of the two layouts is never reused; holder fields for
		// the layout not inflated stay null.
		final MallViewHolder holder = new MallViewHolder();
		// Any type other than "3", including null, gets the header layout; calling equals on the
		// literal means a null type does not throw.
		if (!"3".equals(datas.get(position).getType())) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.adapter_coupon, null);
			holder.clazzName = (TextView) convertView
					.findViewById(R.id.coupon_tv_clazzName);
			holder.couponItemLayout = (LinearLayout) convertView.findViewById(R.id.coupon_ll_item);
			holder.couponMoreLayout = (RelativeLayout) convertView.findViewById(R.id.coupon_rl_more);
			holder.couponMoreText = (TextView) convertView.findViewById(R.id.tv_more);
			holder.adsLayout = (LinearLayout) convertView.findViewById(R.id.ll_ads);
			holder.adsImage = (ImageView) convertView.findViewById(R.id.iv_wantengads);
		} else {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.adapter_mall_item, null);
			holder.itemTitle = (TextView) convertView
					.findViewById(R.id.mallItem_tv_title);
			holder.itemContent = (TextView) convertView
					.findViewById(R.id.mall_content);
			holder.endTime = (TextView) convertView
					.findViewById(R.id.item_endTime);
			holder.preferPrice = (TextView) convertView
					.findViewById(R.id.mallItem_tv_preferPrice);
			holder.marketPrice = (TextView) convertView
					.findViewById(R.id.mallItem_tv_marketPrice);
			holder.scoreText = (TextView) convertView
					.findViewById(R.id.tv_score_text);
			holder.reservationText = (TextView) convertView
					.findViewById(R.id.tv_reservation);
			holder.itemImage = (ImageView) convertView
					.findViewById(R.id.mallItem_iv_img);
			holder.itemLayout = (RelativeLayout) convertView
					.findViewById(R.id.mallItem_rl);
			holder.recommendedIcon = (ImageView) convertView
					.findViewById(R.id.item_recommended);
			
			holder.hospitalName = (TextView) convertView
					.findViewById(R.id.mall_hospitalname);
		}

		if (!"3".equals(datas.get(position).getType())) {
			// Only type "1" headers wire up the more area, and the listener checks the type again
			// on click.
			if ("1".equals(datas.get(position).getType())) {
				holder.clazzName.setText(getCitis());
				holder.couponMoreLayout.setOnClickListener(new MallItemClickListener(position, datas));
			} else {
				// Other header types hide the more text and show the banner only when one has been
				// set.
				holder.clazzName.setText("热门推荐");
				holder.couponMoreText.setVisibility(View.GONE);
				if (wantengAds!=null) {
					holder.adsLayout.setVisibility(View.VISIBLE);
					ImageLoaderUtil.displayImageCached(wantengAds.getImgUrl(), holder.adsImage, R.color.default_pic);
					holder.adsLayout.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// The banner opens the web page screen with the ad's link URL and a
							// fixed title.
							Intent intent = new Intent(context,WebNewActivity.class);
							intent.putExtra("url", wantengAds.getLinkUrl());
							intent.putExtra("title", "示例品牌专场");
							context.startActivity(intent);
						}
					});
				} else {
					holder.adsLayout.setVisibility(View.GONE);
				}
			}
		} else {
			MallItemObject itemObject = datas.get(position).getItem();
			// A type "3" row without an item keeps the layout's default content and gets no click
			// listener.
			if (itemObject != null) {
				holder.itemTitle.setText(itemObject.getTitle());
				holder.itemContent.setText(itemObject.getHonSay());
				holder.preferPrice.setText(String.format(context.getResources().getString(R.string.RMB), itemObject.getPreferPrice()));
				holder.scoreText.setText(itemObject.getCommentScore());
				// getCouponType must be non-null here since equals is called on it.
				if (itemObject.getCouponType().equals("6")) {//优惠类型为6时隐藏时间布局
					holder.endTime.setVisibility(View.GONE);
				} else {
					holder.endTime.setVisibility(View.VISIBLE);
					// A left-time string beginning with a minus sign is shown as expired; any
					// other value is shown after a fixed prefix.
					if (itemObject.getLeftTime().startsWith("-")) {
						holder.endTime.setText("已过期");
					} else {
						holder.endTime.setText("仅剩"+itemObject.getLeftTime());
					}
				}
				holder.reservationText.setText(itemObject.getOrderCount()
						+ " 人预订");
				// The market price uses the same currency string resource as the offer price and
				// is struck through from its first to its last character.
				String num=String.format(context.getResources().getString(R.string.RMB), itemObject.getMarketPrice());
				SpannableString spannableString=new SpannableString(num);
				StrikethroughSpan delete=new StrikethroughSpan();//加入删除线
				spannableString.setSpan(delete, 0, num.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				holder.marketPrice.setText(spannableString);
				//判断是否需要显示推荐标签
				if("1".equals(itemObject.getIsRecommend())){//为1时才显示标签
					holder.recommendedIcon.setVisibility(View.VISIBLE);
				}else{
					holder.recommendedIcon.setVisibility(View.GONE);
				}
				
				ImageLoaderUtil.displayImageCached(itemObject.getImgUrl(), holder.itemImage, R.color.default_pic);
				// Only the offer layout gets this listener, matching the mallItem_rl case in
				// onClick.
				holder.itemLayout.setOnClickListener(new MallItemClickListener(position, datas));
				holder.hospitalName.setText(itemObject.getHospitalName());
			}
		}

		return convertView;
	}

	public void setClassId(String classId){
		this.classId = classId;
	}
	
	
	public String getCitis() {
		return citis;
	}

	public void setCitis(String citis) {
		// The name "聚优惠" is kept as it is, and any other name gets the suffix "专场", so "X" becomes
		// "X专场"; the argument must not be null.
		if (citis.equals("聚优惠")) {
			this.citis = citis;
		} else {
			this.citis = citis + "专场";
		}
		DebugLog.debug("MallAdapter>>>>city:", citis);
	}

	private class MallViewHolder {
		public TextView clazzName,couponMoreText;
		public TextView itemTitle, preferPrice, marketPrice;
		public TextView itemContent;
		public TextView scoreText, reservationText;
		public TextView endTime;
		public ImageView itemImage, recommendedIcon;
		public RelativeLayout couponMoreLayout, itemLayout;
		public TextView hospitalName;
		public LinearLayout couponItemLayout;
		public LinearLayout adsLayout;
		public ImageView adsImage;
	}
	
	/**
	 * Captures a row position and the row list; onClick picks its branch by the clicked view's ID,
	 * so one class serves both the offer area and the more area.
	 */
	private class MallItemClickListener  implements OnClickListener {

		private int position ;
		private List<MallObject> items;
		public MallItemClickListener(int position,List<MallObject> items){
			this.position = position;
			this.items = items;
		}
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.mallItem_rl:
				// An empty stored user ID sends the user to the login chooser with extra "last"
				// set to 5; otherwise this row's offer ID opens the detail screen.
				if (share.getUserId().equals("")) {
					Intent intent = new Intent(context,LoginSelectActivity.class);
					intent.putExtra("last", 5);
					context.startActivity(intent);
				} else {
					Intent intent = new Intent(context,CouponDetailActivity.class);
					intent.putExtra("ID", items.get(position).getItem().getID());
					context.startActivity(intent);
				}
				break;


			case R.id.coupon_rl_more:
				if ("1".equals(items.get(position).getType())) {
					// The special listing opens only when a row follows this header and that row
					// carries an item; a type "1" header that is the last row does nothing.
					if (items.size() > position+1 && items.get(position + 1).getItem()!=null) {
						Intent intent=new Intent(context,MallSpecialActivity.class);
					    // classId and the city title are read when the click happens, so later
					    // calls to setClassId or setCitis change what is sent.
					    intent.putExtra("classId", classId);
					    intent.putExtra("city", citis);
					    context.startActivity(intent);
					}		
				}
				break;
			}
		}
		
	}

}
