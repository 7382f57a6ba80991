/*
 * Binds Case posts to list rows. Each row shows the author's face, nickname and badge, a follow
 * button, topic labels, reply, like and view counts, the HTML description, and pictures.
 * viewUserId, set through setAppUser, is the viewer: if it is empty, the follow button opens the
 * login selection screen. Otherwise a follow or unfollow request is sent, and on success the
 * Case's attention flag is updated and the list is refreshed so rows rebind from the data. Taps on
 * the face and on labels open detail screens only while the network type is known, and show a
 * toast otherwise.
 */
package com.velnonix.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velnonix.circle.AskPlasticDetailActivity;
import com.velnonix.circle.CircleDetailNewActivity;
import com.velnonix.circle.SeekingSchemeActivity;
import com.velnonix.circle.SuperCircleAcrivity;
import com.velnonix.doctor.DoctorDetailActivity;
import com.velnonix.doctor.HospitalDetailActivity;
import com.velnonix.entity.Case;
import com.velnonix.entity.CircleLable;
import com.velnonix.mine.LoginSelectActivity;
import com.velnonix.mine.PersonalSpaceActivity;
import com.velnonix.napp.R;
import com.velnonix.netutility.JRequestListener;
import com.velnonix.netutility.ReturnData;
import com.velnonix.request.AddAttentionUserRequest;
import com.velnonix.request.CancelUserAttentionRequest;
import com.velnonix.util.NetworkType;
import com.velnonix.util.ToastUtils;
import com.velnonix.view.HorizontalListView;
import com.pelsaria.velnonix.utils.ImageLoaderUtil;
import com.pelsaria.velnonix.utils.StringUtils;

import java.util.List;

/**
 * 描述：整形经验帖子布局的adapter,case--->cases
 * 
 */
public class CompleteCaseAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Kept as the caller's list reference, so rows reflect whatever that list holds when they are
	 * bound.
	 */
	List<Case> lsCases;
	/**
	 * The viewer's user id. An empty or null value is treated as not logged in by the follow
	 * button.
	 */
	private String viewUserId;
	/**
	 * Overwritten on every bind and read only within the same bind.
	 */
	private List<String> imgUrl;

	public void setAppUser(String viewUserId) {
		this.viewUserId = viewUserId;
	}

	public CompleteCaseAdapter(Context context, List<Case> cases) {
		this.mContext = context;
		this.lsCases = cases;
	}

	@Override
	public int getCount() {
		return lsCases.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the Case element.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		CompleteCaseViewHolder holder;
		if (convertView == null) {
			holder = new CompleteCaseViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.activity_doctor_case_item_layout, null);
			holder.nickNameText = (TextView) convertView
					.findViewById(R.id.circle_item_nick_name);
			holder.descriptionText = (TextView) convertView
					.findViewById(R.id.tv_case_description);
			holder.userFaceImage = (ImageView) convertView
					.findViewById(R.id.iv_case_userface);
			holder.posterTypeImage = (ImageView) convertView
					.findViewById(R.id.iv_poster_type);
			holder.contentImage = (ImageView) convertView
					.findViewById(R.id.iv_content_img);

			holder.seenCountText = (TextView) convertView
					.findViewById(R.id.forumDetail_tv_seen);
			holder.replyCountText = (TextView) convertView
					.findViewById(R.id.forumDetail_tv_replyCount);
			holder.goodCountText = (TextView) convertView
					.findViewById(R.id.forumDetail_tv_goodCount);
			holder.followButton = (TextView) convertView
					.findViewById(R.id.follow);
			holder.picGrid = (GridView) convertView
					.findViewById(R.id.gv_home_post);
			// All three flags are turned off so the picture grid does not react to presses itself.
			holder.picGrid.setClickable(false);
			holder.picGrid.setPressed(false);
			holder.picGrid.setEnabled(false);

			holder.labelList = (HorizontalListView) convertView
					.findViewById(R.id.horizon_listview);
			holder.labelContainer = (LinearLayout) convertView
					.findViewById(R.id.ll_lable_tag);

			convertView.setTag(holder);
		} else {
			holder = (CompleteCaseViewHolder) convertView.getTag();
		}

		final Case caseItem = lsCases.get(position);

		// The listener is set again on every bind because a recycled row must refer to the Case it
		// now shows, not the earlier one.
		holder.userFaceImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A network type of TYPE_UNKNOWN means no connection. The user gets a toast and no screen is
				// opened.
				if (NetworkType.currentNetworkType == NetworkType.TYPE_UNKNOWN) {
					ToastUtils.showShortToast(mContext,
							mContext.getString(R.string.no_network));
				} else {
					Intent intent = new Intent(mContext,
							PersonalSpaceActivity.class);
					intent.putExtra("viewUserId", viewUserId);
					intent.putExtra("userId", caseItem.getUserId());
					mContext.startActivity(intent);
				}
			}
		});

		// 设置关注状态
		if (caseItem.getIsAttention() == 1) {
			holder.followButton.setText("已关注");
			holder.followButton.setTextColor(mContext.getResources().getColor(
					R.color.color_a4a4a4));
		} else {
			holder.followButton.setText("+关注");
			holder.followButton.setTextColor(mContext.getResources().getColor(
					R.color.color_ff507f));
		}

		// 判断是否有标签
		if (caseItem.getLables().size() > 0) {
			holder.labelContainer.setVisibility(View.VISIBLE);
			// A fresh adapter is built for each bind, and the shared field ends up holding only
			// the adapter of the row bound last.
			horizontalAdapter = new LablesTagAdapter(mContext,
					caseItem.getLables());
			holder.labelList.setAdapter(horizontalAdapter);

			holder.labelList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					if (NetworkType.currentNetworkType == NetworkType.TYPE_UNKNOWN) {
						ToastUtils.showShortToast(mContext,
								mContext.getString(R.string.no_network));
					} else {
						// This position is the index of the tapped label inside the horizontal
						// list, and it shadows the row position.
						CircleLable circleLabel = caseItem.getLables().get(
								position);
						// Label types 1 to 6 each open a different screen, and any other value
						// does nothing. Each intent carries FLAG_ACTIVITY_NEW_TASK.
						switch (circleLabel.getLableType()) {
						case 1:
							// 医院
							Intent hosIntent = new Intent(mContext,
									HospitalDetailActivity.class);
							hosIntent.putExtra("hospitalId",
									circleLabel.getLableId());
							hosIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							mContext.startActivity(hosIntent);
							break;

						case 2:
							// 医生
							Intent doctorIntent = new Intent(mContext,
									DoctorDetailActivity.class);
							doctorIntent.putExtra("doctorId",
									circleLabel.getLableId());
							doctorIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							mContext.startActivity(doctorIntent);
							break;
						case 3:
							// 普通圈子
							Intent circleInten = new Intent(mContext,
									CircleDetailNewActivity.class);
							// The ordinary circle screen takes the id under "circleId", while
							// types 5 and 6 below use "LableId".
							circleInten.putExtra("circleId",
									circleLabel.getLableId());
							circleInten.putExtra("className",
									circleLabel.getLableName());
							circleInten.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							mContext.startActivity(circleInten);
							break;
						case 4:
							// 广告
							Intent askPlasticIntent = new Intent(mContext,
									AskPlasticDetailActivity.class);
							askPlasticIntent.putExtra("adId",
									circleLabel.getLableId());
							askPlasticIntent
									.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							mContext.startActivity(askPlasticIntent);

							break;
						case 5:
							// 超级圈子
							Intent superCircleIntent = new Intent(mContext,
									SuperCircleAcrivity.class);
							superCircleIntent.putExtra("LableId",
									circleLabel.getLableId());
							superCircleIntent.putExtra("className",
									circleLabel.getLableName());
							superCircleIntent
									.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							mContext.startActivity(superCircleIntent);
							break;
						case 6:
							// 求美

							Intent seekBeautyIntent = new Intent(mContext,
									SeekingSchemeActivity.class);
							seekBeautyIntent.putExtra("LableId",
									circleLabel.getLableId());
							seekBeautyIntent.putExtra("className",
									circleLabel.getLableName());
							seekBeautyIntent
									.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							mContext.startActivity(seekBeautyIntent);
							break;
						}
					}
				}
			});
			// Called right after setAdapter, so the new label adapter draws its current data.
			horizontalAdapter.notifyDataSetChanged();
		} else {
			holder.labelContainer.setVisibility(View.GONE);
		}

		holder.nickNameText.setText(caseItem.getUserNickName());
		// All spaces are removed before comparing, so for example " 1 " becomes "1" and shows the
		// hospital badge. Types other than 1, 2, 5, 7 and 9 hide the badge.
		String type = lsCases.get(position).getUserType().replace(" ", "")
				.trim();
		if (type.equals("0")) {
			/**普通用户*/
			holder.posterTypeImage.setVisibility(View.GONE);
		} else if (type.equals("1")) {
			/**医院*/
			holder.posterTypeImage.setVisibility(View.VISIBLE);
			holder.posterTypeImage.setImageResource(R.drawable.type_hospital);
		} else if (type.equals("2")) {
			/**医生*/
			holder.posterTypeImage.setVisibility(View.VISIBLE);
			holder.posterTypeImage.setImageResource(R.drawable.type_doctor);
		} else if (type.equals("5")) {
			/**超级圈主*/
			holder.posterTypeImage.setVisibility(View.VISIBLE);
			holder.posterTypeImage.setImageResource(R.drawable.type_super);
		} else if (type.equals("7")) {
			/**普通圈主*/
			holder.posterTypeImage.setVisibility(View.VISIBLE);
			holder.posterTypeImage.setImageResource(R.drawable.type_circle_host);     
		} else if (type.equals("9")) {
			/**官方用户*/
			holder.posterTypeImage.setVisibility(View.VISIBLE);
			holder.posterTypeImage.setImageResource(R.drawable.type_official);
		} else {
			holder.posterTypeImage.setVisibility(View.GONE);
		}

		// An empty count string is shown as "0". The getter must not return null, since equals is
		// called on its result.
		holder.replyCountText
				.setText(caseItem.getReplyCount().equals("") ? "0" : caseItem
						.getReplyCount());
		holder.goodCountText
				.setText(caseItem.getGoodCount().equals("") ? "0" : caseItem
						.getGoodCount());
		holder.seenCountText
				.setText(caseItem.getClickCount().equals("") ? "0" : caseItem
						.getClickCount());

		// Kept as a final copy so the click listener can pass this row's holder to the request
		// callbacks.
		final CompleteCaseViewHolder viewHolder = holder;

		// 关注与取消关注用户
		holder.followButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no viewer id, the login selection screen opens with extra "last" set to 5,
				// and no request is sent.
				if (TextUtils.isEmpty(viewUserId)) {
					Intent selectIntent = new Intent(mContext,
							LoginSelectActivity.class);
					selectIntent.putExtra("last", 5);
					mContext.startActivity(selectIntent);
				} else {
					// The current attention flag decides the direction: followed (1) sends a
					// cancel, and anything else sends an add.
					if (caseItem.getIsAttention() == 1) {
						getCancleAttention(viewUserId, caseItem.getUserId(),
								viewHolder, caseItem);
					} else {
						getAddAttention(viewUserId, caseItem.getUserId(),
								viewHolder, caseItem);
					}
				}
			}
		});

		if (!TextUtils.isEmpty(caseItem.getUserFace())) {
			// The face field may hold several comma-separated URLs, and only the first is shown.
			imgUrl = StringUtils.splitToList(caseItem.getUserFace(), ",");
			ImageLoaderUtil.displayImageCached(imgUrl.get(0),
					holder.userFaceImage, R.color.default_pic);
		} else {
			// Passing null still goes through the loader, so a recycled row shows the default
			// color instead of the previous user's face.
			ImageLoaderUtil.displayImageCached(null, holder.userFaceImage, R.color.default_pic);
		}

		holder.descriptionText.setText(Html.fromHtml(caseItem
				.getDetailContent()));

		// An empty picture field hides both the grid and the single image.
		if (!caseItem.getImgUrl().equals("")) {
			List<String> picList = StringUtils.splitToList(
					caseItem.getImgUrl(), ",");
			// This check uses getUserType() as returned, without the space removal applied to type
			// above.
			if (caseItem.getUserType().equals("9")
					|| caseItem.getUserType().equals("7")
					|| caseItem.getUserType().equals("2")) {
				// 官方、圈主、医生账号，只显示第一张图片
				holder.picGrid.setVisibility(View.GONE);
				holder.contentImage.setVisibility(View.VISIBLE);
				// Guards against a split that yields no URLs, which would otherwise make get(0)
				// fail.
				if (picList.size() > 0) {
					ImageLoaderUtil.displayImageNoFade(picList.get(0),
							holder.contentImage, R.color.default_pic);
				}
			} else {
				holder.picGrid.setVisibility(View.VISIBLE);
				holder.contentImage.setVisibility(View.GONE);
				// 其它账号，显示图片
				GvPostPicAdapter gvPostPicAdapter = new GvPostPicAdapter(
						mContext, picList);
				holder.picGrid.setAdapter(gvPostPicAdapter);
			}

		} else {
			holder.picGrid.setVisibility(View.GONE);
			holder.contentImage.setVisibility(View.GONE);
		}

		return convertView;
	}

	class CompleteCaseViewHolder {
		ImageView userFaceImage;
		ImageView spareImage;
		ImageView posterTypeImage;
		ImageView contentImage;
		TextView nickNameText;
		TextView descriptionText;
		TextView followButton;
		public HorizontalListView labelList;
		public LinearLayout labelContainer;
		public TextView replyCountText;
		public TextView goodCountText;
		public TextView seenCountText;
		private GridView picGrid;
	}

	/**
	 * Shared by all rows and replaced on each bind that has labels.
	 */
	private LablesTagAdapter horizontalAdapter;

	/**
	 * 关注用户
	 */
	private void getAddAttention(final String viewId, String userId,
			final CompleteCaseViewHolder holder, final Case caseData) {
		AddAttentionUserRequest addAttentionUserRequest = new AddAttentionUserRequest(
				mContext, viewId, userId);
		addAttentionUserRequest.sendRequst(new JRequestListener<String>() {
			@Override
			public void onRequSuccess(ReturnData<String> returnData) {
				if (returnData.getErrCode() == 0) {
					ToastUtils.showShortToast(mContext, returnData.getMsg());
					holder.followButton.setText("已关注");
					holder.followButton.setTextColor(mContext.getResources()
							.getColor(R.color.color_a4a4a4));
					caseData.setIsAttention(1);
					notifyDataSetChanged();
				}
			}

			@Override
			public void onRequFail(boolean isTokenInvalid, Exception excpt,
					ReturnData<String> returnData) {
				if (returnData != null) {
					ToastUtils.showShortToast(mContext, returnData.getMsg());
				}
			}
		});
	}

	/**
	 * 取消关注 用户
	 */
	private void getCancleAttention(final String viewId, String userId,
			final CompleteCaseViewHolder holder, final Case caseData) {
		CancelUserAttentionRequest cancleRequest = new CancelUserAttentionRequest(
				mContext, viewId, userId);
		cancleRequest.sendRequst(new JRequestListener<String>() {
			@Override
			public void onRequSuccess(ReturnData<String> returnData) {
				if (returnData.getErrCode() == 0) {
					ToastUtils.showShortToast(mContext, returnData.getMsg());
					holder.followButton.setText("+关注");
					holder.followButton.setTextColor(mContext.getResources()
							.getColor(R.color.color_ff507f));
					caseData.setIsAttention(0);
					notifyDataSetChanged();
				}
			}

			@Override
			public void onRequFail(boolean isTokenInvalid, Exception excpt,
					ReturnData<String> returnData) {
				if (returnData != null) {
					ToastUtils.showShortToast(mContext, returnData.getMsg());
				}
			}
		});
	}
}
