/*
 * Binds a list of Forum posts to rows of adapter_circle_item2, and a tab type chooses between two
 * row layouts. getView reuses each row through a ListItemHolder kept as the view's tag. It then
 * fills the author, content, counters, label strip, poster badge and pictures from the Forum at
 * that position. When type is 2, the circle title and bottom bar are hidden and the first ForumQFA
 * comment is shown in their place. Taps on labels and the avatar start activities, and a tap on
 * the follow text sends a request whose success callback updates the Forum and calls
 * notifyDataSetChanged so the rows rebind.
 */
package com.velnonix.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnonix.app.PreferenceUtils;
import com.velnonix.request.CancelUserAttentionRequest;
import com.velnonix.request.AddAttentionUserRequest;
import com.velnonix.circle.AskPlasticDetailActivity;
import com.velnonix.circle.CircleDetailNewActivity;
import com.velnonix.circle.SeekingSchemeActivity;
import com.velnonix.circle.SuperCircleAcrivity;
import com.velnonix.doctor.DoctorDetailActivity;
import com.velnonix.doctor.HospitalDetailActivity;
import com.velnonix.entity.CircleLable;
import com.velnonix.entity.Forum;
import com.velnonix.entity.ForumQFA;
import com.velnonix.mine.LoginSelectActivity;
import com.velnonix.mine.PersonalSpaceActivity;
import com.velnonix.napp.R;
import com.velnonix.netutility.JRequestListener;
import com.velnonix.netutility.ReturnData;
import com.velnonix.util.ToastUtils;
import com.velnonix.util.NetworkType;
import com.velnonix.view.HorizontalListView;
import com.pelsaria.velnonix.utils.StringUtils;
import com.pelsaria.velnonix.utils.ImageLoaderUtil;

import java.util.List;

/**
 * Keeps the caller's list itself rather than a copy, so edits to that list appear once
 * notifyDataSetChanged is called.
 */
public class CircleListViewAdapter2 extends BaseAdapter {

	private Context mContext;
	private List<Forum> forums;
	/**
	 * Holds the holder of the row most recently bound; every getView call overwrites it before any
	 * use.
	 */
	private ListItemHolder	holder	= null;
	/**
	 * A new LablesTagAdapter is built each time a row with labels is bound, and only the latest
	 * one stays in this field.
	 */
	private LablesTagAdapter horizontalAdapter;
	/**
	 * Set through setCirleTabType. The value 2 selects the comment layout, and any other value,
	 * including the default 0, selects the normal one.
	 */
	private int type;

	public CircleListViewAdapter2(Context mContext, List<Forum> forums) {
		this.mContext = mContext;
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

	/**
	 * Every row reports id 0, so rows cannot be told apart by id.
	 */
	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Only rows bound after this call use the new type; rows already on screen keep their layout
	 * until they are rebound.
	 */
	public void setCirleTabType(int type) {
		this.type = type;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A null convertView means there is no recycled row. The layout is inflated, each child is
		// looked up once and the children are kept in a holder tag, so later rebinds skip
		// findViewById.
		if (convertView == null) {
			holder = new ListItemHolder();

			convertView = View.inflate(mContext, R.layout.adapter_circle_item2, null);
			holder.contentText = (TextView) convertView.findViewById(R.id.content);
			holder.usernameText = (TextView) convertView.findViewById(R.id.username);
			holder.avatarImage = (ImageView) convertView.findViewById(R.id.iv_img);
			holder.goodImage = (ImageView) convertView.findViewById(R.id.iv_good_img);
			holder.contentImage = (ImageView) convertView.findViewById(R.id.iv_content_img);
			holder.goodTypeImage = (ImageView) convertView.findViewById(R.id.iv_good_type);
			holder.seenText = (TextView) convertView.findViewById(R.id.forumDetail_tv_seen);
			holder.replyCountText = (TextView) convertView.findViewById(R.id.forumDetail_tv_replyCount);
			holder.goodCountText = (TextView) convertView.findViewById(R.id.forumDetail_tv_goodCount);
			holder.lablesListView = (HorizontalListView) convertView.findViewById(R.id.horizon_listview);
			holder.goodLablesListView = (HorizontalListView) convertView.findViewById(R.id.hl_good);
			holder.lableTagLayout = (LinearLayout) convertView.findViewById(R.id.ll_lable_tag);
			holder.goodLableTagLayout = (LinearLayout) convertView.findViewById(R.id.ll_lable_tag_good);
			holder.goodCommentLayout = (LinearLayout) convertView.findViewById(R.id.ll_good_comment);
			holder.bottomLayout = (LinearLayout) convertView.findViewById(R.id.ll_bottom);
			holder.postGridView = (GridView) convertView.findViewById(R.id.gv_home_post);
			// The picture grid is set to be not clickable, not pressed and not enabled.
			holder.postGridView.setClickable(false);
			holder.postGridView.setPressed(false);
			holder.postGridView.setEnabled(false);
			holder.posterTypeImage = (ImageView) convertView.findViewById(R.id.iv_poster_type);
			holder.followText = (TextView) convertView.findViewById(R.id.follow);
			holder.eliteImage = (ImageView) convertView.findViewById(R.id.iv_elite);
			holder.goodUsernameText = (TextView) convertView.findViewById(R.id.tv_good_username);
			holder.goodContentText = (TextView) convertView.findViewById(R.id.tv_good_content);
			holder.circleTitleLayout = (RelativeLayout) convertView.findViewById(R.id.rl_circle_title);
			convertView.setTag(holder);

		} else {
			holder = (ListItemHolder) convertView.getTag();
		}
		// Visibility is set on every bind in both branches, because a recycled row may still carry
		// the other layout's settings.
		if (type == 2) {
			holder.circleTitleLayout.setVisibility(View.GONE);
			holder.bottomLayout.setVisibility(View.GONE);
			holder.goodCommentLayout.setVisibility(View.VISIBLE);
		} else {
			holder.circleTitleLayout.setVisibility(View.VISIBLE);
			holder.bottomLayout.setVisibility(View.VISIBLE);
			holder.goodCommentLayout.setVisibility(View.GONE);
		}
		final Forum forum = forums.get(position);
		// getLables() must not be null. The new adapter goes into the strip for the current tab
		// type, and the other strip is hidden.
		if (forum.getLables().size() > 0) {
			horizontalAdapter = new LablesTagAdapter(mContext, forum.getLables());
			if (type == 2) {
				holder.lableTagLayout.setVisibility(View.GONE);
				holder.goodLableTagLayout.setVisibility(View.VISIBLE);
				holder.goodLablesListView.setAdapter(horizontalAdapter);

				holder.goodLablesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// TYPE_UNKNOWN means there is no network. The tap is dropped after a toast.
						if (NetworkType.currentNetworkType == NetworkType.TYPE_UNKNOWN) {
							ToastUtils.showShortToast(mContext, mContext.getString(R.string.no_network));
							return;
						}
						// Here position is the index of the tapped label, not the row. The label
						// is read at tap time from the forum captured for this row.
						CircleLable cl = forum.getLables().get(position);

						// The label type picks the screen: 1 HospitalDetailActivity with
						// hospitalId, 2 DoctorDetailActivity with doctorId, 3
						// CircleDetailNewActivity with circleId, 4 AskPlasticDetailActivity with
						// adId, 5 SuperCircleAcrivity and 6 SeekingSchemeActivity with LableId.
						// Types 3, 5 and 6 also pass the label name as className. Any other type
						// does nothing.
						switch (cl.getLableType()) {
						case 1:
							Intent intent = new Intent(mContext, HospitalDetailActivity.class);
							intent.putExtra("hospitalId", cl.getLableId());
							// FLAG_ACTIVITY_NEW_TASK lets startActivity work when mContext is not
							// an Activity context.
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							mContext.startActivity(intent);
							break;
						case 2:
							Intent intent2 = new Intent(mContext, DoctorDetailActivity.class);
							intent2.putExtra("doctorId", cl.getLableId());
							intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							mContext.startActivity(intent2);
							break;
						case 3:
							Intent intent3 = new Intent(mContext, CircleDetailNewActivity.class);
							intent3.putExtra("circleId", cl.getLableId());
							intent3.putExtra("className", cl.getLableName());
							intent3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							mContext.startActivity(intent3);
							break;
						case 4:
							Intent intent4 = new Intent(mContext, AskPlasticDetailActivity.class);
							intent4.putExtra("adId", cl.getLableId());
							intent4.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							mContext.startActivity(intent4);
							break;
						case 5:
							Intent intent5 = new Intent(mContext, SuperCircleAcrivity.class);
							intent5.putExtra("LableId", cl.getLableId());
							intent5.putExtra("className", cl.getLableName());
							intent5.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							mContext.startActivity(intent5);
							break;
						case 6:
							Intent intent6 = new Intent(mContext, SeekingSchemeActivity.class);
							intent6.putExtra("LableId", cl.getLableId());
							intent6.putExtra("className", cl.getLableName());
							intent6.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							mContext.startActivity(intent6);
							break;
						default:
							break;
						}
					}
				});
			} else {
				holder.lableTagLayout.setVisibility(View.VISIBLE);
				holder.goodLableTagLayout.setVisibility(View.GONE);
				holder.lablesListView.setAdapter(horizontalAdapter);
				// Uses the same dispatch as the type 2 strip, so both listeners must be changed
				// together when label types change.
				holder.lablesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						if (NetworkType.currentNetworkType == NetworkType.TYPE_UNKNOWN) {
							ToastUtils.showShortToast(mContext, mContext.getString(R.string.no_network));
							return;
						}
						CircleLable cl = forum.getLables().get(position);

						switch (cl.getLableType()) {
						case 1:
							Intent intent = new Intent(mContext, HospitalDetailActivity.class);
							intent.putExtra("hospitalId", cl.getLableId());
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							mContext.startActivity(intent);
							break;
						case 2:
							Intent intent2 = new Intent(mContext, DoctorDetailActivity.class);
							intent2.putExtra("doctorId", cl.getLableId());
							intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							mContext.startActivity(intent2);
							break;
						case 3:
							Intent intent3 = new Intent(mContext, CircleDetailNewActivity.class);
							intent3.putExtra("circleId", cl.getLableId());
							intent3.putExtra("className", cl.getLableName());
							intent3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							mContext.startActivity(intent3);
							break;
						case 4:
							Intent intent4 = new Intent(mContext, AskPlasticDetailActivity.class);
							intent4.putExtra("adId", cl.getLableId());
							intent4.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							mContext.startActivity(intent4);
							break;
						case 5:
							Intent intent5 = new Intent(mContext, SuperCircleAcrivity.class);
							intent5.putExtra("LableId", cl.getLableId());
							intent5.putExtra("className", cl.getLableName());
							intent5.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							mContext.startActivity(intent5);
							break;
						case 6:
							Intent intent6 = new Intent(mContext, SeekingSchemeActivity.class);
							intent6.putExtra("LableId", cl.getLableId());
							intent6.putExtra("className", cl.getLableName());
							intent6.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							mContext.startActivity(intent6);
							break;
						default:
							break;
						}
					}
				});
			}
			
			horizontalAdapter.notifyDataSetChanged();
		} else {
			// With no labels both strips are hidden, so a recycled row does not show the labels of
			// an earlier post.
			holder.lableTagLayout.setVisibility(View.GONE);
			holder.goodLableTagLayout.setVisibility(View.GONE);
		}
		// getUserType() must not be null. "0" hides the badge; "1", "2", "5", "7" and "9" show a
		// badge. Other codes hide the badge.
		if (forum.getUserType().equals("0")) {
			holder.posterTypeImage.setVisibility(View.GONE);
		} else if (forum.getUserType().equals("1")) {
			holder.posterTypeImage.setVisibility(View.VISIBLE);
			holder.posterTypeImage.setImageResource(R.drawable.type_hospital);
		} else if (forum.getUserType().equals("2")) {
			holder.posterTypeImage.setVisibility(View.VISIBLE);
			holder.posterTypeImage.setImageResource(R.drawable.type_doctor);
		} else if (forum.getUserType().equals("5")) {
			holder.posterTypeImage.setVisibility(View.VISIBLE);
			holder.posterTypeImage.setImageResource(R.drawable.type_super);
		} else if (forum.getUserType().equals("7")) {
			holder.posterTypeImage.setVisibility(View.VISIBLE);
			holder.posterTypeImage.setImageResource(R.drawable.type_circle_host);
		} else if (forum.getUserType().equals("9")) {
			holder.posterTypeImage.setVisibility(View.VISIBLE);
			holder.posterTypeImage.setImageResource(R.drawable.type_official);
		} else {
			holder.posterTypeImage.setVisibility(View.GONE);
		}
		
		// An IsAttention of 1 shows the followed label in color_a4a4a4. Any other value shows the
		// follow prompt in color_ff507f.
		if (forum.getIsAttention() == 1) {
			holder.followText.setTextColor(mContext.getResources().getColor(R.color.color_a4a4a4));
			holder.followText.setText("已关注");
		} else {
			holder.followText.setTextColor(mContext.getResources().getColor(R.color.color_ff507f));
			holder.followText.setText("+ 关注");
		}
		holder.followText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// An empty stored UserId means no one is logged in. The tap then opens
				// LoginSelectActivity with last set to 5 and sends no request.
				String userId = (String) PreferenceUtils.getPreference(mContext, "com.velnonix.infor", "UserId", "");
				if (TextUtils.isEmpty(userId)) {
					Intent intentlogin = new Intent(mContext, LoginSelectActivity.class);
					intentlogin.putExtra("last", 5);
					mContext.startActivity(intentlogin);
				} else {
					// The forum's follow state at the moment of the tap decides whether the
					// request cancels or adds the follow.
					if (forum.getIsAttention() == 1) {
						//取消关注
						getCancleAttention(userId,forum.getUserId(),forum,holder);
					} else {
						//添加关注
						getAddAttention(userId,forum.getUserId(),forum,holder);
					}
				}
			}
		});
		
		//是否推荐，1表示推荐   
		if(forum.getIsRecommend()!=null&&forum.getIsRecommend().equals("1")){
			holder.eliteImage.setVisibility(View.VISIBLE);
			//精华     
			holder.eliteImage.setBackgroundResource(R.drawable.topic_essence_new);
			
		}else{
			holder.eliteImage.setVisibility(View.GONE);
		}
		holder.usernameText.setText(forum.getUserNickName());
		// getDetailContent is parsed as HTML, so markup in the post shows as styled text.
		holder.contentText.setText(Html.fromHtml(forum.getDetailContent()));
		ImageLoaderUtil.displayImageCached(forum.getUserFace(), holder.avatarImage, R.color.default_pic);
		
		// Only the first ForumQFA entry is shown. A null or empty list hides the comment block
		// that was made visible at the top of getView.
		if (type == 2) {
			if (forum.getQFA() != null && forum.getQFA().size() > 0 ) {
				ForumQFA forumQFA = forum.getQFA().get(0);
				ImageLoaderUtil.displayImageCached(forumQFA.getUserFace(), holder.goodImage, R.color.default_pic);
				holder.goodUsernameText.setText(forumQFA.getNickName());
				holder.goodContentText.setText(forumQFA.getCommentContent());
				// Uses the same badge mapping as the poster's badge, so this comment's
				// getUserType() must not be null either.
				if (forumQFA.getUserType().equals("0")) {
					holder.goodTypeImage.setVisibility(View.GONE);
				} else if (forumQFA.getUserType().equals("1")) {
					holder.goodTypeImage.setVisibility(View.VISIBLE);
					holder.goodTypeImage.setImageResource(R.drawable.type_hospital);
				} else if (forumQFA.getUserType().equals("2")) {
					holder.goodTypeImage.setVisibility(View.VISIBLE);
					holder.goodTypeImage.setImageResource(R.drawable.type_doctor);
				} else if (forumQFA.getUserType().equals("5")) {
					holder.goodTypeImage.setVisibility(View.VISIBLE);
					holder.goodTypeImage.setImageResource(R.drawable.type_super);
				} else if (forumQFA.getUserType().equals("7")) {
					holder.goodTypeImage.setVisibility(View.VISIBLE);
					holder.goodTypeImage.setImageResource(R.drawable.type_circle_host);
				} else if (forumQFA.getUserType().equals("9")) {
					holder.goodTypeImage.setVisibility(View.VISIBLE);
					holder.goodTypeImage.setImageResource(R.drawable.type_official);
				} else {
					holder.goodTypeImage.setVisibility(View.GONE);
				}
			} else {
				holder.goodCommentLayout.setVisibility(View.GONE);
			}
			
		}
		
		holder.avatarImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no network the avatar tap shows a toast and opens nothing.
				if (NetworkType.currentNetworkType == NetworkType.TYPE_UNKNOWN) {
					ToastUtils.showShortToast(mContext, mContext.getString(R.string.no_network));
					return;
				}
				// viewUserId carries the logged-in user's id, which may be empty, and userId
				// carries the post author's id.
				String userId = (String) PreferenceUtils.getPreference(mContext, "com.velnonix.infor", "UserId", "");
				Intent intent1 = new Intent(mContext, PersonalSpaceActivity.class);
				intent1.putExtra("viewUserId", userId);
				intent1.putExtra("userId", forum.getUserId());
				mContext.startActivity(intent1);
			}
		});
		// An empty count is shown as 0. These getters must not return null, because equals is
		// called on their result.
		holder.replyCountText.setText(forum.getReplyCount().equals("") ? "0" : forum.getReplyCount());
		holder.goodCountText.setText(forum.getGoodCount().equals("") ? "0" : forum.getGoodCount());
		holder.seenText.setText(forum.getClickCount().equals("") ? "0" : forum.getClickCount());
		// getImgUrl() holds the picture URLs separated by commas. An empty string hides both the
		// grid and the single image.
		if (!forum.getImgUrl().equals("")) {

			List<String>	imgUrlList	= StringUtils.splitToList(forums.get(position).getImgUrl(), ",");
			// Posters of type 9, 7 or 2 get only the first URL, shown as one image. All other
			// posters get every URL in a GvPostPicAdapter grid. For example, a type 2 post with
			// three URLs shows only its first picture.
			if (forum.getUserType().equals("9") || forum.getUserType().equals("7") || forum.getUserType().equals("2")) {
				holder.postGridView.setVisibility(View.GONE);
				holder.contentImage.setVisibility(View.VISIBLE);
				// Guards against a split that yields no URLs, which would make get(0) throw.
				if (imgUrlList.size() > 0) {
					ImageLoaderUtil.displayImageNoFade(imgUrlList.get(0), holder.contentImage, R.color.default_pic);
				}
			} else {
				holder.postGridView.setVisibility(View.VISIBLE);
				holder.contentImage.setVisibility(View.GONE);
				GvPostPicAdapter adapter = new GvPostPicAdapter(mContext, imgUrlList);
				holder.postGridView.setAdapter(adapter);
			}
		} else {
			holder.postGridView.setVisibility(View.GONE);
			holder.contentImage.setVisibility(View.GONE);
		}
		

		return convertView;
	}
	/**
	 * 
	 * (关注). 
	 */

	private void getAddAttention(String userId,String toUserId,final Forum forum,final ListItemHolder itemHolder) {


		// Only errCode 0 counts as success. On success it shows the server message, sets the
		// followed label, sets IsAttention to 1 and calls notifyDataSetChanged, so getView redraws
		// the colour from the new state. Any other code changes nothing.
		new AddAttentionUserRequest(mContext, userId,toUserId).sendRequst(new JRequestListener<String>() {
			@Override
			public void onRequSuccess(ReturnData<String> sr) {
				if (sr.getErrCode() == 0) {
					ToastUtils.showShortToast(mContext,sr.getMsg());
					itemHolder.followText.setText("已关注");
					forum.setIsAttention(1);
					notifyDataSetChanged();
				}
			}

			@Override
			public void onRequFail(boolean relogin, Exception e, ReturnData<String> sr) {
				// sr can be null on failure; in that case no message is shown.
				if (sr != null) {
					ToastUtils.showShortToast(mContext,sr.getMsg());
				}
			}
		});

	}
	/**
	 * 
	 * (取消关注). 
	 */

	private void getCancleAttention(String userId,String toUserId,final Forum forum,final ListItemHolder itemHolder) {


		// Mirrors getAddAttention. On errCode 0 it restores the follow prompt, sets IsAttention to
		// 0 and triggers a rebind.
		new CancelUserAttentionRequest(mContext, userId,toUserId).sendRequst(new JRequestListener<String>() {

			@Override
			public void onRequSuccess(ReturnData<String> sr) {
				if (sr.getErrCode() == 0) {
					ToastUtils.showShortToast(mContext,sr.getMsg());
					itemHolder.followText.setText("+ 关注");
					forum.setIsAttention(0);
					notifyDataSetChanged();
				}
			}

			@Override
			public void onRequFail(boolean relogin, Exception e, ReturnData<String> sr) {
				if (sr != null) {
					ToastUtils.showShortToast(mContext,sr.getMsg());
				}
			}
		});

	}

	/**
	 * Caches the child views of one inflated row, so a rebind does not look them up again.
	 */
	class ListItemHolder {
		public TextView usernameText, contentText, goodUsernameText, goodContentText, replyCountText, goodCountText, seenText,
				followText;
		public ImageView avatarImage, goodImage, contentImage, eliteImage, posterTypeImage, goodTypeImage;
		public HorizontalListView lablesListView,goodLablesListView;
		public ProgressBar progressBar;
		public LinearLayout lableTagLayout,goodLableTagLayout, goodCommentLayout, bottomLayout;
		public RelativeLayout circleTitleLayout;
		public GridView postGridView;
	}
	

}
