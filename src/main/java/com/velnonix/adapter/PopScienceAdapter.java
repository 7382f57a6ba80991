/*
 * Binds Forum entries to popular-science rows showing an image, a title formatted through a string
 * resource, and an optional strip of label tags. getView reuses rows through PopScienceViewHolder,
 * builds a new LablesTagAdapter on each bind, and routes label taps to a detail screen chosen by
 * label type, showing a toast instead when there is no network. setData swaps the backing list,
 * and rows reflect the new list only once the caller triggers a refresh.
 */
package com.velnonix.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.velnonix.util.NetworkType;
import com.velnonix.util.ToastUtils;
import com.velnonix.view.HorizontalListView;
import com.pelsaria.velnonix.utils.ImageLoaderUtil;

import java.util.List;

public class PopScienceAdapter extends BaseAdapter {
	private Context mContext;
	private List<Forum> sciences;
	private LablesTagAdapter horizontalAdapter;

	public PopScienceAdapter(Context context, List<Forum> sciences) {
		this.mContext = context;
		this.sciences = sciences;
	}

	/**
	 * Replaces the list reference without notifying observers, so the caller must call
	 * notifyDataSetChanged afterwards for the list to query getCount and getView again.
	 */
	public void setData(List<Forum> sciences) {
		this.sciences = sciences;
	}

	@Override
	public int getCount() {
		return sciences.size();
	}

	@Override
	public Object getItem(int position) {
		return sciences.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are list positions, so an item's id changes when items before it are inserted or
		// removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PopScienceViewHolder holder = null;
		if (convertView == null) {
			holder = new PopScienceViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.adapter_science_item_layout, null);
			holder.scienceImg = (ImageView) convertView
					.findViewById(R.id.iv_science_img);
			holder.contentView = (TextView) convertView
					.findViewById(R.id.tv_science_content);
			holder.lablesList = (HorizontalListView) convertView
					.findViewById(R.id.horizon_listview);
			holder.lablesLayout = (LinearLayout) convertView
					.findViewById(R.id.ll_lable_tag);
			convertView.setTag(holder);

		} else {
			holder = (PopScienceViewHolder) convertView.getTag();
		}
		final Forum forum = sciences.get(position);
		// The whole imgUrl string is passed as one image address, with no splitting on commas.
		ImageLoaderUtil.displayImageCached(forum.getImgUrl(),
				holder.scienceImg, R.color.default_pic);

		// The title is inserted into the home_science resource and the result is parsed as HTML,
		// so markup in the resource styles the title.
		holder.contentView
				.setText(Html.fromHtml(mContext.getString(R.string.home_science,
						forum.getTitle())));

		// A post without labels hides the strip; one with labels gets a fresh adapter and listener
		// on each bind, so a recycled row never keeps another post's tags.
		if (forum.getLables().size() > 0) {
			holder.lablesLayout.setVisibility(View.VISIBLE);
			horizontalAdapter = new LablesTagAdapter(mContext, forum.getLables());
			holder.lablesList.setAdapter(horizontalAdapter);
			holder.lablesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int position, long arg3) {
					// TYPE_UNKNOWN: no network connection
					if (NetworkType.currentNetworkType == NetworkType.TYPE_UNKNOWN) {
						// The static network state is checked at tap time; when it is
						// TYPE_UNKNOWN, only a short toast appears and no screen is started.
						ToastUtils.showShortToast(mContext,
								mContext.getString(R.string.no_network));
					} else {
						// Here position is the index of the tapped label, shadowing the row
						// position, and the label comes from the post captured by this bind.
						CircleLable circleLable = forum.getLables().get(
								position);
						// Types 1 to 6 each start their own detail screen with the label id, plus
						// the name for 3, 5 and 6; any other type is ignored. Each intent adds
						// FLAG_ACTIVITY_NEW_TASK so the start is allowed from a context that is
						// not an Activity.
						switch (circleLable.getLableType()) {
						case 1:// 医院标签
							Intent intent = new Intent(
									mContext,
									HospitalDetailActivity.class);
							intent.putExtra("hospitalId",
									circleLable.getLableId());
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							mContext.startActivity(intent);
							break;
						case 2:// 医生标签
							Intent intent2 = new Intent(
									mContext,
									DoctorDetailActivity.class);
							intent2.putExtra("doctorId",
									circleLable.getLableId());
							intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							mContext.startActivity(intent2);
							break;
						case 3:// 小圈
							Intent intent3 = new Intent(
									mContext,
									CircleDetailNewActivity.class);
							intent3.putExtra("circleId",
									circleLable.getLableId());
							intent3.putExtra("className",
									circleLable.getLableName());
							intent3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							mContext.startActivity(intent3);
							break;
						case 4:
							Intent intent4 = new Intent(
									mContext,
									AskPlasticDetailActivity.class);
							intent4.putExtra("adId", circleLable.getLableId());
							intent4.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							mContext.startActivity(intent4);
							break;
						case 5:// 超话
							Intent intent5 = new Intent(
									mContext,
									SuperCircleAcrivity.class);
							intent5.putExtra("LableId",
									circleLable.getLableId());
							intent5.putExtra("className",
									circleLable.getLableName());
							intent5.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							mContext.startActivity(intent5);
							break;
						case 6:
							Intent intent6 = new Intent(
									mContext,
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

		return convertView;
	}

	/**
	 * Row view cache stored as the row's tag by getView.
	 */
	class PopScienceViewHolder {
		ImageView scienceImg;
		TextView contentView;
		HorizontalListView lablesList;
		LinearLayout lablesLayout;
	}
}
