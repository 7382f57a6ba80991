/*
 * Binds a list of Ads into list rows showing a title, a state icon, a join count and either one
 * picture or a picture grid. getView reuses each row's views through an ActivityHolder stored as
 * the view tag. It picks the picture mode from how many entries the comma-separated picUrl splits
 * into. setData only swaps the list and does not notify, so the caller must call
 * notifyDataSetChanged afterwards.
 */
package com.velnonix.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnonix.circle.AskPlasticDetailActivity;
import com.velnonix.circle.SignUpDetailActivity;
import com.velnonix.entity.Ads;
import com.velnonix.napp.R;
import com.pelsaria.velnonix.utils.ImageLoaderUtil;
import com.pelsaria.velnonix.utils.StringUtils;

import java.util.List;

public class ActivityAdapter extends BaseAdapter{
	private Context mContext;
	private List<Ads> ads;
	
	public ActivityAdapter(Context mContext,List<Ads> ads){
		this.mContext = mContext;
		this.ads = ads;
	}
	
	public void setData(List<Ads> ads){
		this.ads = ads;
	}
	@Override
	public int getCount() {
		return ads.size();
	}

	@Override
	public Object getItem(int position) {
		return ads.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView,ViewGroup parent) {
		// The holder is created and filled once per inflated row; recycled rows get it back from
		// the tag instead of repeating findViewById.
		ActivityHolder holder = null;
		if (convertView == null) {
			holder = new ActivityHolder();
			
			convertView = View.inflate(mContext, R.layout.fragment_activity_item_layout, null);
			holder.titleView =(TextView) convertView.findViewById(R.id.circle_item_title);
			holder.stateView=(ImageView) convertView.findViewById(R.id.circle_item_state);
			holder.joinCountView = (TextView) convertView.findViewById(R.id.circle_item_joincount);
			holder.imageView = (ImageView) convertView.findViewById(R.id.circle_item_img);
			holder.gridView = (GridView) convertView.findViewById(R.id.gv_circle_post);
			convertView.setTag(holder);
		} else {
			holder = (ActivityHolder) convertView.getTag();
		}
		final Ads ad = ads.get(position);
		holder.titleView.setText(ad.getTitle());
		// State is compared as a string, and only "0" to "3" pick an icon; any other value leaves
		// whatever icon the recycled row last showed.
		if(ad.getState().equals("0")){
			holder.stateView.setImageResource(R.drawable.icon_circle_start);
		}else if(ad.getState().equals("1")){
			holder.stateView.setImageResource(R.drawable.icon_circle_loading);
		}else if(ad.getState().equals("2")){
			holder.stateView.setImageResource(R.drawable.icon_circle_pause);
		}else if(ad.getState().equals("3")){
			holder.stateView.setImageResource(R.drawable.icon_circle_end);
		}
		// The join count is formatted into a string resource, so the resource must take one format
		// argument.
		holder.joinCountView.setText(mContext.getResources().getString(R.string.activity_main_join_count, ad.getJoinCount()));
		// Both picture views are hidden first, so a recycled row that showed pictures shows none
		// when this ad's picUrl is empty.
		holder.imageView.setVisibility(View.GONE);
		holder.gridView.setVisibility(View.GONE);
		if(!TextUtils.isEmpty(ad.getPicUrl())){
			List<String> picUrl = StringUtils.splitToList(ad.getPicUrl(), ",");
			// One entry (e.g. "a.jpg") goes to the single ImageView; two or more (e.g.
			// "a.jpg,b.jpg") go to the grid.
			if(picUrl.size() == 1){
				holder.imageView.setVisibility(View.VISIBLE);
				holder.gridView.setVisibility(View.GONE);
				ImageLoaderUtil.displayImageCached(picUrl.get(0), holder.imageView,R.color.default_pic );
			}else{
				holder.gridView.setVisibility(View.VISIBLE);
				holder.imageView.setVisibility(View.GONE);
				// A new grid adapter is built on every bind, because the grid may be recycled from
				// a row with other URLs.
				GvPostPicAdapter gvadapter = new GvPostPicAdapter(mContext,picUrl);
				holder.gridView.setAdapter(gvadapter);
				// The listener captures this row's final ad, and each bind replaces it, so a tap
				// on a recycled row opens the ad shown now.
				holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
							long arg3) {
						// Type "1" opens the ask detail screen with only the ad id; type "2" opens
						// sign-up detail with more keys; other types do nothing.
						if(ad.getType().equals("1")){
							Intent intent = new Intent(mContext,AskPlasticDetailActivity.class);
							intent.putExtra("adId", ad.getID());
							mContext.startActivity(intent);
						}else if(ad.getType().equals("2")){
							Intent intent = new Intent();
							intent.setClass(mContext, SignUpDetailActivity.class);
							intent.putExtra("PostType", ad.getPostType());
							intent.putExtra("TableInfoId", ad.getTableInfoId());
							intent.putExtra("Id", ad.getID());
							// typeJump is sent as an empty string on this path.
							intent.putExtra("typeJump", "");
							mContext.startActivity(intent);
						}
						
					}
				});
				
			}
			
		}
		
		return convertView;
	}
	
	/**
	 * Per-row view cache kept as the row view's tag.
	 */
	class ActivityHolder {
		TextView titleView;//标题
		ImageView stateView;//状态
		TextView joinCountView;//参与人数
		ImageView imageView;
		GridView gridView;
	}
}
