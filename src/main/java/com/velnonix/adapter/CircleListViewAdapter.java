/*
 * Binds a list of forum posts to list rows, filling each row from one Forum entry: author name,
 * avatar, poster-type badge, label strip, counts, HTML body and images. The tab type set through
 * setCirleTabType picks the layout. Type 2 hides the title and bottom bars and shows the first
 * featured comment; any other value uses the normal layout. Taps on a label open a detail screen
 * chosen by the label's type, taps on the avatar open the poster's personal space, and the follow
 * button sends an add or cancel request. On success the request flips the shared Forum entry's
 * attention flag and redraws the whole adapter, so getView is where row state is rebuilt.
 */
package com.velnonix.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
 * Rows are bound from the forums list passed in, and the adapter keeps that same list, so added or
 * removed entries show only after notifyDataSetChanged is called.
 */
public class CircleListViewAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Holds the row currently being bound and is reassigned on every getView call, so listeners
	 * must capture their own copy instead of reading this field later.
	 */
	private CircleItemViewHolder holder = null;
	private List<Forum> forums;
	/**
	 * Tab mode. It defaults to 0, and only the value 2 switches rows into the featured-comment
	 * layout.
	 */
	private int type;

	public CircleListViewAdapter(Context context, List<Forum> forums) {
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
		// Every row reports id 0, so the id passed to item-click listeners carries no row
		// information.
		return 0;
	}
	
	/**
	 * Only stores the mode. Rows already drawn keep their old layout until the list is redrawn, so
	 * call this before binding or follow it with notifyDataSetChanged.
	 */
	public void setCirleTabType(int type){
		this.type = type;
	}
	
	/**
	 * Overwritten with a new label adapter each time a row with labels is bound, so it only refers
	 * to the most recently bound row's labels.
	 */
	private LablesTagAdapter horizontalAdapter;
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A recycled row already carries its holder as the view tag, so the view lookups below run
		// only when a new row is inflated.
		if (convertView == null) {
			holder = new CircleItemViewHolder();
			convertView = View.inflate(mContext, R.layout.adapter_circle_item,
					null);
			holder.content = (TextView) convertView
					.findViewById(R.id.content);
			holder.userName = (TextView) convertView
					.findViewById(R.id.username);
			holder.avatarImage = (ImageView) convertView
					.findViewById(R.id.iv_img);
			holder.goodAvatarImage = (ImageView) convertView
					.findViewById(R.id.iv_good_img);
			holder.contentImage = (ImageView) convertView
					.findViewById(R.id.iv_content_img);
			holder.goodTypeImage = (ImageView) convertView.findViewById(R.id.iv_good_type);
			holder.seenCount = (TextView) convertView
					.findViewById(R.id.forumDetail_tv_seen);
			holder.replyCount = (TextView) convertView
					.findViewById(R.id.forumDetail_tv_replyCount);
			holder.goodCount = (TextView) convertView.findViewById(R.id.forumDetail_tv_goodCount);
			holder.labelListView = (HorizontalListView) convertView.findViewById(R.id.horizon_listview);
			holder.goodLabelListView = (HorizontalListView) convertView.findViewById(R.id.hl_good);
			holder.labelLayout = (LinearLayout) convertView.findViewById(R.id.ll_lable_tag);
			holder.goodLabelLayout =  (LinearLayout) convertView.findViewById(R.id.ll_lable_tag_good);
			holder.goodCommentLayout = (LinearLayout) convertView.findViewById(R.id.ll_good_comment);
			holder.bottomLayout = (LinearLayout) convertView.findViewById(R.id.ll_bottom);
			holder.postGridView = (GridView) convertView.findViewById(R.id.gv_home_post);
			// The picture grid is made non-clickable, unpressed and disabled so that it does not
			// respond to presses itself.
			holder.postGridView.setClickable(false);
			holder.postGridView.setPressed(false);
			holder.postGridView.setEnabled(false); //禁止孩子获得焦点
			holder.posterTypeImage = (ImageView) convertView.findViewById(R.id.iv_poster_type);
			holder.followButton = (TextView) convertView.findViewById(R.id.follow);
			holder.eliteImage = (ImageView) convertView.findViewById(R.id.iv_elite);
			holder.goodUserName = (TextView) convertView.findViewById(R.id.tv_good_username);
			holder.goodContent = (TextView) convertView.findViewById(R.id.tv_good_content);
			holder.circleTitleLayout = (RelativeLayout) convertView.findViewById(R.id.rl_circle_title);
			
			// Stored as the tag so the else branch can recover the same holder when the list hands
			// this view back for reuse.
			convertView.setTag(holder);
		} else {
			holder = (CircleItemViewHolder) convertView.getTag();
		}
		// Each of these visibilities is set in both branches because a recycled view may last have
		// been bound in the other mode.
		if(type==2){
			holder.circleTitleLayout.setVisibility(View.GONE);
			holder.bottomLayout.setVisibility(View.GONE);
			holder.goodCommentLayout.setVisibility(View.VISIBLE);
		}else{
			holder.circleTitleLayout.setVisibility(View.VISIBLE);
			holder.bottomLayout.setVisibility(View.VISIBLE);
			holder.goodCommentLayout.setVisibility(View.GONE);
		}
		final Forum forum = forums.get(position);
		// With no labels both label strips are hidden. Otherwise a new tag adapter is built from
		// this post's labels and attached to the strip that matches the mode.
		if(forum.getLables().size() >0){
			horizontalAdapter = new LablesTagAdapter(mContext,forum.getLables());
			if(type==2){
				holder.labelLayout.setVisibility(View.GONE);
				holder.goodLabelLayout.setVisibility(View.VISIBLE);
				 holder.goodLabelListView.setAdapter(horizontalAdapter);
				 // This listener and the one on the normal strip branch the same way; only the
				 // strip they are attached to differs by mode.
				 holder.goodLabelListView.setOnItemClickListener(new OnItemClickListener() {
				 public void onItemClick(AdapterView<?> parent, View view,
				 int position, long id) {
				 // A currentNetworkType of TYPE_UNKNOWN is treated as offline: a toast is shown and nothing
				 // is opened.
				 if(NetworkType.currentNetworkType==NetworkType.TYPE_UNKNOWN){
				 ToastUtils.showShortToast(mContext,
						 mContext.getString(R.string.no_network));
				 }else{
				 // Here position is the tapped label's index in the strip, shadowing the row
				 // position, so it indexes the post's label list.
				 CircleLable lable =
						 forum.getLables().get(position);
				 // Label types 1 to 6 each open a different screen with the label id under a
				 // type-specific extra key. Types 3, 5 and 6 also pass the label name as
				 // className, and any other type does nothing.
				 switch(lable.getLableType()){
					//医院贴主
					case 1:
						 Intent hospitalDetailIntent = new Intent(mContext,HospitalDetailActivity.class);
				         hospitalDetailIntent.putExtra("hospitalId", lable.getLableId());
				         // FLAG_ACTIVITY_NEW_TASK lets the start succeed when mContext is not an
				         // Activity, which Android otherwise rejects.
				         hospitalDetailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		 				mContext.startActivity(hospitalDetailIntent);
						break;
					//医生贴主
					case 2:
						 Intent doctorDetailIntent = new Intent(mContext,DoctorDetailActivity.class);
				         doctorDetailIntent.putExtra("doctorId", lable.getLableId());
				         doctorDetailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		 				mContext.startActivity(doctorDetailIntent);  
						break;
					//圈子贴主
					case 3:
						Intent circleIntent = new Intent(mContext,CircleDetailNewActivity.class);
						circleIntent.putExtra("circleId", lable.getLableId());
						circleIntent.putExtra("className", lable.getLableName());
		 				circleIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		 				mContext.startActivity(circleIntent);
						break;
					//问答贴主
					case 4:
						Intent askPlasticIntent = new Intent(mContext,AskPlasticDetailActivity.class);
						askPlasticIntent.putExtra("adId", lable.getLableId());
		 				askPlasticIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		 				mContext.startActivity(askPlasticIntent);
						break;
					//达人贴主
					case 5:
						Intent superIntent = new Intent(mContext,SuperCircleAcrivity.class);
						superIntent.putExtra("LableId", lable.getLableId());
						superIntent.putExtra("className", lable.getLableName());
						superIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		 				mContext.startActivity(superIntent);
					break;
					//求方案贴主
					case 6:
						Intent seekingSchemeIntent = new Intent(mContext,SeekingSchemeActivity.class);
 					seekingSchemeIntent.putExtra("LableId", lable.getLableId());
 					seekingSchemeIntent.putExtra("className", lable.getLableName());
 					seekingSchemeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
 					mContext.startActivity(seekingSchemeIntent);
						break;
					default:
						break;
				 }
				 }
				 }
				 });
			}else{
			holder.labelLayout.setVisibility(View.VISIBLE);
			holder.goodLabelLayout.setVisibility(View.GONE);
			holder.labelListView.setAdapter(horizontalAdapter);
			holder.labelListView.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					if(NetworkType.currentNetworkType==NetworkType.TYPE_UNKNOWN){
						ToastUtils.showShortToast(mContext,
								mContext.getString(R.string.no_network));
					}else{
						CircleLable lable = forum.getLables().get(position);
						// Same mapping as the featured-mode strip: for example, a label of type 4
						// with id 37 opens the ask detail screen with extra adId set to 37.
						switch(lable.getLableType()){
							//医院贴主
							case 1:
								 Intent hospitalDetailIntent = new Intent(mContext,HospitalDetailActivity.class);
						         hospitalDetailIntent.putExtra("hospitalId", lable.getLableId());
						         hospitalDetailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				 				mContext.startActivity(hospitalDetailIntent);
								break;
							//医生贴主
							case 2:
								 Intent doctorDetailIntent = new Intent(mContext,DoctorDetailActivity.class);
						         doctorDetailIntent.putExtra("doctorId", lable.getLableId());
						         doctorDetailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				 				mContext.startActivity(doctorDetailIntent);  
								break;
							//圈子贴主
							case 3:
								Intent circleIntent = new Intent(mContext,CircleDetailNewActivity.class);
								circleIntent.putExtra("circleId", lable.getLableId());
								circleIntent.putExtra("className", lable.getLableName());
				 				circleIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				 				mContext.startActivity(circleIntent);
								break;
							//问答贴主
							case 4:
								Intent askPlasticIntent = new Intent(mContext,AskPlasticDetailActivity.class);
								askPlasticIntent.putExtra("adId", lable.getLableId());
				 				askPlasticIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				 				mContext.startActivity(askPlasticIntent);
								break;
							//达人贴主
							case 5:
								Intent superIntent = new Intent(mContext,SuperCircleAcrivity.class);
								superIntent.putExtra("LableId", lable.getLableId());
								superIntent.putExtra("className", lable.getLableName());
								superIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				 				mContext.startActivity(superIntent);
							break;
							//求方案贴主
							case 6:
								Intent seekingSchemeIntent = new Intent(mContext,SeekingSchemeActivity.class);
		 					seekingSchemeIntent.putExtra("LableId", lable.getLableId());
		 					seekingSchemeIntent.putExtra("className", lable.getLableName());
		 					seekingSchemeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		 					mContext.startActivity(seekingSchemeIntent);
								break;
							default:
								break;
						}
					}
				}
			});
			}
			horizontalAdapter.notifyDataSetChanged();
		}else{
			holder.labelLayout.setVisibility(View.GONE);
			holder.goodLabelLayout.setVisibility(View.GONE);
		}
		//贴主类型
		if(forum.getUserType().equals("0")){
			// The poster-type code is compared as a string. Codes "1", "2", "5", "7" and "9" each
			// show their own badge, while "0" and any other code hide it.
			holder.posterTypeImage.setVisibility(View.GONE);
		}else if(forum.getUserType().equals("1")){
			holder.posterTypeImage.setVisibility(View.VISIBLE);
			holder.posterTypeImage.setImageResource(R.drawable.type_hospital);
		}else if(forum.getUserType().equals("2")){
			holder.posterTypeImage.setVisibility(View.VISIBLE);
			holder.posterTypeImage.setImageResource(R.drawable.type_doctor);
		}else if(forum.getUserType().equals("5")){
			holder.posterTypeImage.setVisibility(View.VISIBLE);
			holder.posterTypeImage.setImageResource(R.drawable.type_super);
		}else if(forum.getUserType().equals("7")){
			holder.posterTypeImage.setVisibility(View.VISIBLE);
			holder.posterTypeImage.setImageResource(R.drawable.type_circle_host);
		}else if(forum.getUserType().equals("9")){
			holder.posterTypeImage.setVisibility(View.VISIBLE);
			holder.posterTypeImage.setImageResource(R.drawable.type_official);
		}else{
			holder.posterTypeImage.setVisibility(View.GONE);
		}
		//关注
		if (forum.getIsAttention() == 1) {
			// Followed posters get the followed text and one color, others the follow prompt and
			// another. The success callbacks change only the text and rely on the redraw to set
			// the color.
			holder.followButton.setTextColor(mContext.getResources().getColor(R.color.color_a4a4a4));
			holder.followButton.setText("已关注");
		} else {
			holder.followButton.setTextColor(mContext.getResources().getColor(R.color.color_ff507f));
			holder.followButton.setText("+ 关注");
		}
		// Final copy of the current holder for the click listener, because the holder field will
		// point at another row by the time the button is tapped.
		final CircleItemViewHolder rowHolder = holder;
		holder.followButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// An empty stored UserId means no one is signed in. In that case the login screen
				// opens with extra last set to 5 and no request is sent.
				String userId = (String) PreferenceUtils.getPreference(mContext,
						"com.velnonix.infor", "UserId", "");
				if (TextUtils.isEmpty(userId)) {
					Intent login = new Intent(mContext,
							LoginSelectActivity.class);
					login.putExtra("last", 5);
					mContext.startActivity(login);
				} else {
					// The action follows the post's current flag: a followed poster is unfollowed,
					// otherwise followed, with focusId set to the poster's user id.
					if (forum.getIsAttention() == 1) {
						getCancleAttention(userId, forum.getUserId(), forum, rowHolder);
					} else {
						getAddAttention(userId, forum.getUserId(), forum, rowHolder);
					}
				}
			}
		});
		//帖子是否推荐
		if(forum.getIsRecommend()!=null&&forum.getIsRecommend().equals("1")){
			// Unlike the other fields, isRecommend is null-checked, so a missing value hides the
			// elite badge instead of failing.
			holder.eliteImage.setVisibility(View.VISIBLE);
			holder.eliteImage.setBackgroundResource(R.drawable.topic_essence_new);
		}else{
			holder.eliteImage.setVisibility(View.GONE);
		}
		
		holder.userName.setText(forum.getUserNickName());
		// The detail content is parsed as HTML, so its markup tags are rendered as styled text.
		holder.content.setText(Html.fromHtml(forum.getDetailContent()));
		
		ImageLoaderUtil.displayImageCached(forum.getUserFace(), holder.avatarImage,
 				R.color.default_pic);
		//图标模式显示点赞信息
		if(type == 2&&forum.getQFA()!=null&&forum.getQFA().size()>0){
			// Only the first QFA entry is shown in featured mode. Its user type maps to badges the
			// same way the poster's does.
			ForumQFA qfa = forum.getQFA().get(0);
			ImageLoaderUtil.displayImageCached(qfa.getUserFace(), holder.goodAvatarImage,
	 				R.color.default_pic);
			holder.goodUserName.setText(qfa.getNickName());
			holder.goodContent.setText(qfa.getCommentContent());
			//点赞的用户类型
			if(qfa.getUserType().equals("0")){
				holder.goodTypeImage.setVisibility(View.GONE);
			}else if(qfa.getUserType().equals("1")){
				holder.goodTypeImage.setVisibility(View.VISIBLE);
				holder.goodTypeImage.setImageResource(R.drawable.type_hospital);
			}else if(qfa.getUserType().equals("2")){
				holder.goodTypeImage.setVisibility(View.VISIBLE);
				holder.goodTypeImage.setImageResource(R.drawable.type_doctor);
			}else if(qfa.getUserType().equals("5")){
				holder.goodTypeImage.setVisibility(View.VISIBLE);
				holder.goodTypeImage.setImageResource(R.drawable.type_super);
			}else if(qfa.getUserType().equals("7")){
				holder.goodTypeImage.setVisibility(View.VISIBLE);
				holder.goodTypeImage.setImageResource(R.drawable.type_circle_host);
			}else if(qfa.getUserType().equals("9")){
				holder.goodTypeImage.setVisibility(View.VISIBLE);
				holder.goodTypeImage.setImageResource(R.drawable.type_official);
			}else{
				holder.goodTypeImage.setVisibility(View.GONE);
			}
			
		}

		// Runs after the mode block above has made the featured-comment area visible. It hides
		// that area again in mode 2 when the post's QFA list is null or empty.
		if(type == 2&&(forum.getQFA()==null||forum.getQFA().size()==0)){
			holder.goodCommentLayout.setVisibility(View.GONE);
		}
		// 头像监听事件
		holder.avatarImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Offline taps only show a toast. Otherwise the viewer's stored id, possibly
				// empty, goes as viewUserId and the poster's id as userId.
				if(NetworkType.currentNetworkType==NetworkType.TYPE_UNKNOWN){
					ToastUtils.showShortToast(mContext,
							mContext.getString(R.string.no_network));
				}else{
				String userId = (String) PreferenceUtils.getPreference(mContext,
						"com.velnonix.infor", "UserId", "");
				Intent mineSpace = new Intent(mContext,
						PersonalSpaceActivity.class);
				mineSpace.putExtra("viewUserId", userId);
				mineSpace.putExtra("userId", forum.getUserId());
				mContext.startActivity(mineSpace);
				}
			}
		});

		// Empty count strings display as 0: a reply count of "" shows "0", while "12" shows
		// unchanged.
		holder.replyCount.setText((forum.getReplyCount().equals(""))?"0":forum.getReplyCount());
		holder.goodCount.setText((forum.getGoodCount().equals(""))?"0":forum.getGoodCount());
		holder.seenCount.setText((forum.getClickCount().equals(""))?"0":forum.getClickCount());

		// An empty image URL string hides both the grid and the single image. Otherwise the string
		// is split into a URL list with "," as the separator.
		if (!forum.getImgUrl().equals("")) {
			
			List<String> urls = StringUtils.splitToList(forums.get(position)
					.getImgUrl(), ",");
			
			// Posters of type "9", "7" or "2" get only the first URL in the single content image,
			// so "a.jpg,b.jpg" shows just a.jpg. All other posters get the grid with every URL.
			if(forum.getUserType().equals("9")||forum.getUserType().equals("7")||forum.getUserType().equals("2")){
				holder.postGridView.setVisibility(View.GONE);
				holder.contentImage.setVisibility(View.VISIBLE);
				if(urls.size()>0){
					ImageLoaderUtil.displayImageNoFade(urls.get(0), holder.contentImage,
							R.color.default_pic);
				}
			}else{
			holder.postGridView.setVisibility(View.VISIBLE);
			holder.contentImage.setVisibility(View.GONE);
			// A new grid adapter is created on every bind, so a recycled row never keeps the
			// previous post's pictures.
			GvPostPicAdapter adapter = new GvPostPicAdapter(mContext, urls);
			holder.postGridView.setAdapter(adapter);
			}
		} else {
			holder.postGridView.setVisibility(View.GONE);
			holder.contentImage.setVisibility(View.GONE);
		}
		

		return convertView;
	}

	/**
	 * Caches the row's child views so a recycled row is rebound without repeated findViewById
	 * lookups.
	 */
	class CircleItemViewHolder {


		public TextView content;
		public TextView userName;
		public ImageView avatarImage;
		public ImageView goodAvatarImage,goodTypeImage;
		public TextView seenCount;
		public TextView replyCount,goodCount;
		public ImageView contentImage;
		public ProgressBar progressBar;
		public HorizontalListView labelListView,goodLabelListView;
		public LinearLayout labelLayout, goodLabelLayout,bottomLayout,goodCommentLayout;
		public GridView postGridView;
		public ImageView posterTypeImage,eliteImage;
		public TextView followButton;
		public TextView goodUserName,goodContent;
		public RelativeLayout circleTitleLayout;
	}

	/**
	 * Sends a follow request from userId to focusId. Nothing changes locally until the server
	 * answers.
	 */
	private void getAddAttention(String userId, String focusId,
			final Forum forum, final CircleItemViewHolder viewHolder) {
		new AddAttentionUserRequest(mContext, userId, focusId).sendRequst(new JRequestListener<String>() {
			
			@Override
			public void onRequSuccess(ReturnData<String> returnData) {
				// Only error code 0 counts as success. The server message is toasted, the post's
				// flag is set to 1, and the whole list is redrawn so the button color also
				// updates. A success callback with any other code changes nothing and shows
				// nothing.
				if(returnData.getErrCode()==0){
					ToastUtils.showShortToast(mContext, returnData.getMsg());
					viewHolder.followButton.setText("已关注");
					forum.setIsAttention(1);
					CircleListViewAdapter.this.notifyDataSetChanged();
				}
				
			}
			
			@Override
			public void onRequFail(boolean hasNet, Exception e, ReturnData<String> returnData) {
				// The failure callback may carry no response, so the message is toasted only when
				// returnData is present. The follow state stays as it was.
				if (returnData != null) {
					ToastUtils.showShortToast(mContext, returnData.getMsg());
				}
				
			}

		});
	}

	/**
	 * Mirror of getAddAttention for unfollowing. On error code 0 the flag goes back to 0 and the
	 * list is redrawn.
	 */
	private void getCancleAttention(String userId, String focusId,
			final Forum forum, final CircleItemViewHolder viewHolder) {
		new CancelUserAttentionRequest(mContext, userId, focusId).sendRequst(new JRequestListener<String>() {

			@Override
			public void onRequSuccess(ReturnData<String> returnData) {
				if(returnData.getErrCode()==0){
					ToastUtils.showShortToast(mContext, returnData.getMsg());
					viewHolder.followButton.setText("+ 关注");
					forum.setIsAttention(0);
					CircleListViewAdapter.this.notifyDataSetChanged();
				}
				
			}

			@Override
			public void onRequFail(boolean hasNet, Exception e, ReturnData<String> returnData) {
				// Same null guard as the follow request. A failed unfollow leaves the button and
				// the flag untouched.
				if (returnData != null) {
					ToastUtils.showShortToast(mContext, returnData.getMsg());
				}
				
			}

		});
	}
}
