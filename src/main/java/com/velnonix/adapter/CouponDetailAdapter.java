/*
 * Binds coupon comments into list rows. Each row shows the commenter's avatar, nickname, text,
 * relative time and star rating, plus a horizontal strip of up to nine comment images. getView
 * reuses row views through a holder kept as the view's tag, then rebinds every field from the
 * comment at that position. Tapping the avatar opens the commenter's personal space unless the
 * network type is unknown. Tapping an image opens the picture viewer at the tapped index. The
 * image URLs come from one comma-separated string that is trimmed, split and cut to a display
 * count.
 */
package com.velnonix.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.velnonix.app.PreferenceUtils;
import com.velnonix.entity.CouponComment;
import com.velnonix.forum.PictureShowActivity;
import com.velnonix.mine.PersonalSpaceActivity;
import com.velnonix.napp.R;
import com.velnonix.util.DebugLog;
import com.velnonix.util.NetworkType;
import com.velnonix.util.ToastUtils;
import com.velnonix.view.CircleImageView;
import com.velnonix.view.HorizontalListView;
import com.pelsaria.velnonix.utils.DisplayUtil;
import com.pelsaria.velnonix.utils.ImageLoaderUtil;
import com.pelsaria.velnonix.utils.TimeFormatter;
import com.pelsaria.velnonix.utils.UserInfoPrefs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 优惠券评论详情列表
 */
@SuppressLint("NewApi") 
public class CouponDetailAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Indexed by image count minus one, it gives how many images to show: 5 images read index 4
	 * and show 4, and 7 images read index 6 and show 6; nine or more images bypass the table and
	 * show 9.
	 */
	private int[] picLength = new int[] { 1, 2, 3, 4, 4, 6, 6, 6, 9 }; // 图片数量对应的显示数量
	private int screenWidth;// 屏幕宽度
	private int gridviewWidth;// Gridview宽度
	private List<CouponComment> comments;
	/**
	 * Replaced on every getView call, so it refers only to the image adapter of the row bound most
	 * recently.
	 */
	private MallCommentImgAdapter horizontalAdapter;
    UserInfoPrefs sharePre;
	
	/**
	 * 优惠券评论详情列表适配器
	 * 
	 * @param context
	 * @param comments
	 */
	public CouponDetailAdapter(Context context, List<CouponComment> comments) {
		this.context = context;
		this.comments = comments;
		screenWidth = DisplayUtil.getScreenSize(context).x;
		// Screen width less 60dp in pixels; on a 1080px screen at 3x density this is 1080 - 180 =
		// 900.
		gridviewWidth = screenWidth - DisplayUtil.dipToPx(context, 60.0F);
	}

	@Override
	public int getCount() {
		return comments.size();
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
		
		CouponDetailViewHolder holder;
		
		if (convertView == null) {	
			holder = new CouponDetailViewHolder();
			convertView = View.inflate(context, R.layout.adapter_coupondetail_comment, null);
			holder.headImage = (CircleImageView) convertView.findViewById(R.id.couponDetail_circleImg_head);
			holder.nickname = (TextView) convertView.findViewById(R.id.couponDetail_tv_nickname);			
			holder.content = (TextView) convertView.findViewById(R.id.couponDetail_tv_content);
			holder.time = (TextView) convertView.findViewById(R.id.couponDetail_tv_time);
			holder.rating = (RatingBar) convertView.findViewById(R.id.rb_comment_item);
			holder.imageGrid = (LinearLayout) convertView.findViewById(R.id.couponDetail_ll_grid);
			holder.imageList  = (HorizontalListView )convertView.findViewById(R.id.horizon_listview);
			// The holder travels as the view's tag, so a recycled convertView skips the
			// findViewById lookups.
			convertView.setTag(holder);
		} else {
			holder = (CouponDetailViewHolder) convertView.getTag();
		}
		
		final CouponComment comment = comments.get(position);
		
		// 属性赋值
		ImageLoaderUtil.displayImageCached(comment.getUserFace(), holder.headImage, R.color.default_pic);
		holder.nickname.setText(comment.getUserNickName());
		holder.content.setText(comment.getCommentContent());
		holder.time.setText(TimeFormatter.formatRelativeFromString(comment.getUpdateTime()));
		holder.rating.setRating(comment.getCommentStart());			
		
		holder.headImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A network type of TYPE_UNKNOWN counts as offline: only a toast is shown and no screen
				// opens.
				if (NetworkType.currentNetworkType == NetworkType.TYPE_UNKNOWN) {
					ToastUtils.showShortToast(context, context.getString(R.string.no_network));
				} else {
					// viewUserId carries the signed-in user's id from preferences, or an empty
					// string when none is stored; userId carries the commenter's id, so the target
					// screen gets both the viewer and the viewed user.
					String userId = (String) PreferenceUtils.getPreference(context, "com.velnonix.infor", "UserId", "");
					Intent intent = new Intent(context,PersonalSpaceActivity.class);
					intent.putExtra("viewUserId", userId);
					intent.putExtra("userId",comment.getUserId());
					context.startActivity(intent);
				}
			}
		});

		// Each row gets a fresh image adapter that starts empty and is attached before the URLs
		// are known; setData and notifyDataSetChanged below fill it.
		String[] imgUrls = new String[]{};
		horizontalAdapter = new MallCommentImgAdapter(context, imgUrls);
		
        holder.imageList.setAdapter(horizontalAdapter);
		int imgLength = 0;// 图片数量
		// 优惠券评论图片列表
		if (!TextUtils.isEmpty(comment.getImgUrls().trim())) {
			// Java's split drops trailing empty pieces, so "a,b," yields two URLs.
			String[] splitUrls = comment.getImgUrls().trim().split(",");
			imgLength = splitUrls.length;
			// Trace: 8 URLs read picLength[7] = 6 and keep the first 6; 12 URLs take the else
			// branch and keep the first 9.
			if (imgLength < 9) {
				imgUrls = Arrays.copyOfRange(splitUrls, 0,picLength[imgLength - 1]);
			} else {
				imgUrls = Arrays.copyOfRange(splitUrls, 0, 9);
			}
			DebugLog.debug("==========", "imgeurl长度:" + imgUrls.length);
		
			horizontalAdapter.setData(imgUrls);
			holder.imageGrid.setVisibility(View.VISIBLE);
			horizontalAdapter.notifyDataSetChanged();
		} else {
			// Returning here leaves the image strip hidden and installs no item click listener
			// during this binding.
			holder.imageGrid.setVisibility(View.GONE);
			return convertView;
		}
		
		if(imgLength>0){
			final String[] imgeurl = imgUrls;
			holder.imageList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,int position, long id) {		
					// The displayed URLs are copied into an ArrayList for the intent extra;
					// position is the tapped index within the strip.
					ArrayList<String> imageUrls = new ArrayList<String>();
					for (int i = 0; i < imgeurl.length; i++) {
						imageUrls.add(imgeurl[i]);
					}
					// 跳转到图片查看界面，并设置点击图片的位置
					Intent intent = new Intent(context,PictureShowActivity.class);
					intent.putExtra("currentIndex", position);
					intent.putStringArrayListExtra("imageUrls", imageUrls);
					context.startActivity(intent);
				}
			});
		}
		return convertView;
	}
    
	/**
	 * Caches a row's child views; one instance is created per inflated row and reused whenever
	 * that row is recycled.
	 */
	private class CouponDetailViewHolder {
		CircleImageView headImage;
		TextView nickname;
		TextView content;
		TextView time;
		RatingBar rating;
		HorizontalListView imageList;
		LinearLayout imageGrid;
	}
}
