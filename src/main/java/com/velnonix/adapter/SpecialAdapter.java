/*
 * Binds MallItemObject entries to mall item rows. Each row shows a title, short text, preferential
 * and struck-through market prices, comment score, time left, order count, a recommended badge, an
 * image and a hospital name. Each bind attaches an ItemClickListener to the row layout, holding
 * the row position and the list. On tap, the listener checks the user id from UserInfoPrefs. An
 * empty id opens LoginSelectActivity; otherwise CouponDetailActivity opens for that item's ID.
 */
package com.velnonix.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnonix.entity.MallItemObject;
import com.velnonix.mall.CouponDetailActivity;
import com.velnonix.mine.LoginSelectActivity;
import com.velnonix.napp.R;
import com.pelsaria.velnonix.utils.ImageLoaderUtil;
import com.pelsaria.velnonix.utils.UserInfoPrefs;

import java.util.List;

public class SpecialAdapter extends BaseAdapter{
	private List<MallItemObject> datas;
	private Context context;
	/**
	 * Created once from the constructor's context, and getUserId is queried again on every tap.
	 */
	private UserInfoPrefs share;
	public SpecialAdapter(Context context, List<MallItemObject> datas) {  
		this.context = context;
		this.datas = datas;
		share = new UserInfoPrefs(context);
	}
	
	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position rather than the MallItemObject, and getItemId below gives 0 for
		// every row.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		SpecialViewHolder holder;
		if (convertView == null) {
			holder = new SpecialViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_mall_item, null);
			holder.title = (TextView) convertView.findViewById(R.id.mallItem_tv_title);
			holder.honSay = (TextView) convertView.findViewById(R.id.mall_content);
			holder.endTime = (TextView) convertView.findViewById(R.id.item_endTime);
			holder.preferPrice = (TextView) convertView.findViewById(R.id.mallItem_tv_preferPrice);
			holder.marketPrice = (TextView) convertView.findViewById(R.id.mallItem_tv_marketPrice);
			holder.commentScore = (TextView) convertView.findViewById(R.id.tv_score_text);
			holder.reservationCount = (TextView) convertView.findViewById(R.id.tv_reservation);
			holder.image = (ImageView) convertView.findViewById(R.id.mallItem_iv_img);
			holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.mallItem_rl);
			holder.recommendedIcon = (ImageView) convertView.findViewById(R.id.item_recommended);
			holder.hospitalName = (TextView) convertView.findViewById(R.id.mall_hospitalname);
			convertView.setTag(holder);
		} else {
			holder = (SpecialViewHolder)  convertView.getTag();
		} 
		
		MallItemObject mallItemObject = datas.get(position);
		// A null entry skips all binding, and the row is returned as it is.
		if (mallItemObject!=null) {
			holder.title.setText(mallItemObject.getTitle());
			holder.honSay.setText(mallItemObject.getHonSay());
			holder.preferPrice.setText(String.format(context.getResources().getString(R.string.RMB), mallItemObject.getPreferPrice()));
			String marketPriceText = String.format(context.getResources().getString(R.string.RMB), mallItemObject.getMarketPrice());
			SpannableString spanText = new SpannableString(marketPriceText);
			spanText.setSpan(new StrikethroughSpan(), 0, marketPriceText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.marketPrice.setText(spanText);
			holder.commentScore.setText(mallItemObject.getCommentScore());
			
			// A left time that starts with "-" shows the literal expired label, and any other
			// value is shown after a fixed prefix.
			if (mallItemObject.getLeftTime().startsWith("-")) {
				holder.endTime.setText("已过期");
			} else {
				holder.endTime.setText("仅剩"+mallItemObject.getLeftTime());
			}
			
			// The order count is turned into text by string concatenation and followed by a fixed
			// suffix.
			holder.reservationCount.setText(mallItemObject.getOrderCount() + " 人预订");
			
			// Only the exact string "1" shows the badge, and calling equals on the literal means a
			// null flag simply hides it.
			if ("1".equals(mallItemObject.getIsRecommend())) {
				holder.recommendedIcon.setVisibility(View.VISIBLE);	
			} else {
				holder.recommendedIcon.setVisibility(View.GONE);
			}
			
			ImageLoaderUtil.displayImage(mallItemObject.getImgUrl(), holder.image, R.color.default_pic);
			// A fresh listener per bind keeps the captured position in step with the item now
			// shown in the recycled row.
			holder.itemLayout.setOnClickListener(new ItemClickListener(position,datas));
			holder.hospitalName.setText(mallItemObject.getHospitalName());
		}
		
		return convertView;
	}
	
	private class ItemClickListener implements View.OnClickListener{
		private int position;
		private List<MallItemObject> items;
		
		public ItemClickListener(int position, List<MallItemObject> items) {
			this.position = position;
			this.items = items;
		}
		
		@Override
		public void onClick(View v) {
			// Only the row layout's id is acted on; clicks from any other view fall through to the
			// default branch and do nothing.
			switch (v.getId()) {
			case R.id.mallItem_rl:
				// An empty user id means no login, so the login screen opens with the extra last
				// set to 5 instead of the detail screen.
				if(share.getUserId().equals("")){
					Intent intent = new Intent(context, LoginSelectActivity.class);
					intent.putExtra("last", 5);
					context.startActivity(intent);
				}
				else{
					Intent intent = new Intent(context, CouponDetailActivity.class);
					// The item is looked up at click time in the list captured when the listener
					// was built.
					intent.putExtra("ID", items.get(position).getID());
					context.startActivity(intent);
				}
				
				break;

			default:
				break;
			}
		}
		
	}
	
	private class SpecialViewHolder {
		public ImageView image;
		public TextView title;
		public TextView honSay;
		public TextView endTime;
		public TextView preferPrice;
		public TextView marketPrice;
		public TextView commentScore;
		public TextView reservationCount;
		public ImageView recommendedIcon;
		public RelativeLayout itemLayout;
		public LinearLayout extraContainer;
		public RelativeLayout extraRelativeLayout;
		public TextView extraText;
		public TextView extraText2;
		public TextView hospitalName;
		
	}

}
