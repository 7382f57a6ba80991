/*
 * Binds Forum posts to the rows of a personal space list: HTML content, reply, like and view
 * counts, a recommended badge, an optional horizontal strip of labels, and either a single image
 * or a picture grid. getView fills a PersonalSpaceViewHolder kept on the row's tag, builds a fresh
 * LablesTagAdapter on each bind, and wires label taps to a screen chosen by label type. The grid's
 * column count and height depend on the tab type set through setCirleTabType, so that call must
 * come before rows are bound to take effect.
 */
package com.velnonix.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velnonix.circle.AskPlasticDetailActivity;
import com.velnonix.circle.CircleDetailNewActivity;
import com.velnonix.circle.SeekingSchemeActivity;
import com.velnonix.circle.SuperCircleAcrivity;
import com.velnonix.doctor.DoctorDetailActivity;
import com.velnonix.doctor.HospitalDetailActivity;
import com.velnonix.entity.CircleLable;
import com.velnonix.entity.Forum;
import com.velnonix.napp.R;
import com.velnonix.util.DensityUtil;
import com.velnonix.util.NetworkType;
import com.velnonix.util.ToastUtils;
import com.velnonix.view.HorizontalListView;
import com.pelsaria.velnonix.utils.ImageLoaderUtil;
import com.pelsaria.velnonix.utils.StringUtils;

import java.util.List;

public class PersonalSpaceAdapter extends BaseAdapter {

	private List<Forum> forums;
	private Context mContext;
	/**
	 * Holds the holder of the row bound most recently; getView reassigns it on every call.
	 */
	private PersonalSpaceViewHolder holder = null;
	private LablesTagAdapter horizontalAdapter;
	/**
	 * Tab type from setCirleTabType; 1 selects the two-column grid, and any other value, including
	 * the default 0, selects the three-column one.
	 */
	private int type;

	public PersonalSpaceAdapter(Context context, List<Forum> forums) {
		this.mContext = context;
		this.forums = forums;
	}

	@Override
	public int getCount() {
		return forums.size();
	}

	@Override
	public Object getItem(int position) {
		return forums.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Only stores the value; rows already on screen keep their layout until they are bound again,
	 * for example after notifyDataSetChanged.
	 */
	public void setCirleTabType(int type) {
		this.type = type;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			holder = new PersonalSpaceViewHolder();
			convertView = View.inflate(mContext,
					R.layout.adapter_personal_item_layout, null);
			holder.contentView = (TextView) convertView
					.findViewById(R.id.content);
			holder.contentImg = (ImageView) convertView
					.findViewById(R.id.iv_content_img);
			holder.seenCountView = (TextView) convertView
					.findViewById(R.id.forumDetail_tv_seen);
			holder.replyCountView = (TextView) convertView
					.findViewById(R.id.forumDetail_tv_replyCount);
			holder.goodCountView = (TextView) convertView
					.findViewById(R.id.forumDetail_tv_goodCount);
			// 标签
			holder.lablesList = (HorizontalListView) convertView
					.findViewById(R.id.horizon_listview);
			holder.lablesLayout = (LinearLayout) convertView
					.findViewById(R.id.ll_lable_tag);
			holder.bottomLayout = (LinearLayout) convertView
					.findViewById(R.id.ll_bottom);

			holder.picGrid = (GridView) convertView
					.findViewById(R.id.gv_home_post);
			// The picture grid is made non-clickable, unpressed and disabled so it does not react
			// to touches itself.
			holder.picGrid.setClickable(false);
			holder.picGrid.setPressed(false);
			holder.picGrid.setEnabled(false);
			holder.eliteImg = (ImageView) convertView
					.findViewById(R.id.iv_elite);
			convertView.setTag(holder);

		} else {
			holder = (PersonalSpaceViewHolder) convertView.getTag();
		}

		final Forum forum = forums.get(position);

		// Posts with labels get a new tag adapter and listener on every bind, since the reused row
		// may have shown another post's labels before.
		if (forum.getLables().size() > 0) {
			holder.lablesLayout.setVisibility(View.VISIBLE);
			horizontalAdapter = new LablesTagAdapter(mContext,
					forum.getLables());
			holder.lablesList.setAdapter(horizontalAdapter);
			// The position parameter of this listener shadows the row position and is the index of
			// the tapped label within this post's labels.
			holder.lablesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int position, long arg3) {
					// TYPE_UNKNOWN: no network connection
					if (NetworkType.currentNetworkType == NetworkType.TYPE_UNKNOWN) {
						ToastUtils.showShortToast(mContext, mContext
								.getString(R.string.no_network));
					} else {
						// The label is read from the post captured by this bind, so it matches the
						// strip the tap came from.
						CircleLable circleLable = forum.getLables()
								.get(position);
						// Label types 1 to 6 each open a different detail screen with the label
						// id, plus the name for 3, 5 and 6, as extras; other types do nothing.
						// FLAG_ACTIVITY_NEW_TASK lets the start work when mContext is not an
						// Activity.
						switch (circleLable.getLableType()) {
						case 1:// 医院标签
							Intent intent = new Intent(mContext,
									HospitalDetailActivity.class);
							intent.putExtra("hospitalId",
									circleLable.getLableId());
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							mContext.startActivity(intent);
							break;
						case 2:// 医生标签
							Intent intent2 = new Intent(mContext,
									DoctorDetailActivity.class);
							intent2.putExtra("doctorId",
									circleLable.getLableId());
							intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							mContext.startActivity(intent2);
							break;
						case 3:// 小圈
							Intent intent3 = new Intent(mContext,
									CircleDetailNewActivity.class);
							intent3.putExtra("circleId",
									circleLable.getLableId());
							intent3.putExtra("className",
									circleLable.getLableName());
							intent3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							mContext.startActivity(intent3);
							break;
						case 4:
							Intent intent4 = new Intent(mContext,
									AskPlasticDetailActivity.class);
							intent4.putExtra("adId", circleLable.getLableId());
							intent4.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							mContext.startActivity(intent4);
							break;
						case 5:// 超话
							Intent intent5 = new Intent(mContext,
									SuperCircleAcrivity.class);
							intent5.putExtra("LableId",
									circleLable.getLableId());
							intent5.putExtra("className",
									circleLable.getLableName());
							intent5.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							mContext.startActivity(intent5);
							break;
						case 6:
							Intent intent6 = new Intent(mContext,
									SeekingSchemeActivity.class);
							intent6.putExtra("LableId",
									circleLable.getLableId());
							intent6.putExtra("className",
									circleLable.getLableName());
							intent6.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							mContext.startActivity(intent6);
							break;

						}
					}
				}

			});

			horizontalAdapter.notifyDataSetChanged();
		} else {
			holder.lablesLayout.setVisibility(View.GONE);
		}

		// The recommended badge shows only when isRecommend equals "1"; null or any other value
		// hides it, which also clears it on a reused row.
		if (forum.getIsRecommend() != null && forum.getIsRecommend().equals("1")) {
			holder.eliteImg.setVisibility(View.VISIBLE);
			holder.eliteImg.setBackgroundResource(R.drawable.topic_essence_new);
		}else{
			holder.eliteImg.setVisibility(View.GONE);
		}

		holder.contentView.setText(Html.fromHtml(forum.getDetailContent()));
		// Empty counts display as "0"; any other string is shown unchanged.
		holder.replyCountView
				.setText(forum.getReplyCount().equals("") ? "0" : forum
						.getReplyCount());
		holder.goodCountView
				.setText(forum.getGoodCount().equals("") ? "0" : forum
						.getGoodCount());
		holder.seenCountView.setText(forum.getClickCount().equals("") ? "0"
				: forum.getClickCount());

		// imgUrl is a comma-separated list of addresses; an empty string hides both image views.
		if (!forum.getImgUrl().equals("")) {
			List<String> images = StringUtils.splitToList(
					forums.get(position).getImgUrl(), ",");
			
			// User types 9, 7 and 2 show only the first image in a single ImageView; if splitting
			// yields no entries, the image view is shown but nothing is loaded into it.
			if (forum.getUserType().equals("9") || forum.getUserType().equals("7") || forum.getUserType().equals("2")) {
				holder.picGrid.setVisibility(View.GONE);
				holder.contentImg.setVisibility(View.VISIBLE);
				if(images.size()>0){
					ImageLoaderUtil.displayImageNoFade(images.get(0),
							holder.contentImg, R.color.default_pic);
				}
			} else {
				holder.picGrid.setVisibility(View.VISIBLE);
				holder.contentImg.setVisibility(View.GONE);
				// Tab type 1 gives a 160dp tall two-column grid, for example two images side by
				// side; otherwise the grid is 105dp tall with three columns. Layout params are set
				// on every bind because a reused row may carry the other size.
				if (type == 1) {
					int height = DensityUtil.dipToPx(mContext, 160.0F);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT, height);
					holder.picGrid.setLayoutParams(params);
					holder.picGrid.setNumColumns(2);
					GvPersonalPic2Adapter gvPersonalPicAdapter = new GvPersonalPic2Adapter(
							mContext, images);
					holder.picGrid.setAdapter(gvPersonalPicAdapter);
					gvPersonalPicAdapter.notifyDataSetChanged();
				} else {
					int height = DensityUtil.dipToPx(mContext, 105.0F);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT, height);
					holder.picGrid.setLayoutParams(params);
					holder.picGrid.setNumColumns(3);
					GvPersonalPicAdapter gvPersonalPicAdapter = new GvPersonalPicAdapter(
							mContext, images);
					holder.picGrid.setAdapter(gvPersonalPicAdapter);
					gvPersonalPicAdapter.notifyDataSetChanged();
				}
			}

		} else {
			holder.contentImg.setVisibility(View.GONE);
			holder.picGrid.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * Row view cache stored as the row's tag by getView.
	 */
	class PersonalSpaceViewHolder {
		public TextView contentView;
		public ImageView contentImg;
		public TextView replyCountView;
		public TextView goodCountView;
		public TextView seenCountView;
		public ProgressBar progressBar;
		public HorizontalListView lablesList;
		public LinearLayout lablesLayout;
		public LinearLayout bottomLayout;
		public GridView picGrid;
		public ImageView eliteImg;
	}
}
