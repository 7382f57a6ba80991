/*
 * Binds Forum posts to rows of fragment_circle_item_layout, reusing child views through a
 * CircleItemHolder tag. Each bind fills the avatar, nickname, relative reply time, HTML content,
 * recommend and verify markers, counters, a post-type icon and a GvHomeAdapter picture grid. A tap
 * on any picture opens ForumDetailActivity for the post, and a tap on the avatar opens
 * PersonalSpaceActivity unless there is no network.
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
import android.widget.TextView;

import com.velnonix.app.PreferenceUtils;
import com.velnonix.entity.Columns;
import com.velnonix.entity.Forum;
import com.velnonix.forum.ForumDetailActivity;
import com.velnonix.mine.PersonalSpaceActivity;
import com.velnonix.napp.R;
import com.velnonix.util.ToastUtils;
import com.velnonix.util.NetworkType;
import com.pelsaria.velnonix.utils.StringUtils;
import com.pelsaria.velnonix.utils.TimeFormatter;
import com.pelsaria.velnonix.utils.ImageLoaderUtil;

import java.util.List;

public class CircleNewAdapter extends BaseAdapter {

	private Context mContext;
	private List<Forum> forums;

	public CircleNewAdapter(Context mContext, List<Forum> forums) {
		super();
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

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CircleItemHolder circleItemHolder = null;
		// The layout is inflated and its children are looked up only when no recycled row is
		// passed in. Otherwise the holder comes back from the tag.
		if (convertView == null) {
			circleItemHolder = new CircleItemHolder();
			convertView = View.inflate(mContext, R.layout.fragment_circle_item_layout, null);
			circleItemHolder.userFaceImage = (ImageView) convertView.findViewById(R.id.circle_item_userface);
			circleItemHolder.verifyText = (TextView) convertView.findViewById(R.id.circle_item_vify);
			circleItemHolder.contentText = (TextView) convertView.findViewById(R.id.circle_item_contant);
			circleItemHolder.timeText = (TextView) convertView.findViewById(R.id.circle_item_time);
			circleItemHolder.nickNameText = (TextView) convertView.findViewById(R.id.circle_item_nick_name);
			circleItemHolder.postGridView = (GridView) convertView.findViewById(R.id.gv_circle_post);
			circleItemHolder.eliteImage = (ImageView) convertView.findViewById(R.id.forumDetail_iv_elite);
			circleItemHolder.typeImage = (ImageView) convertView.findViewById(R.id.forumDetail_iv_type);
			circleItemHolder.seenCountText = (TextView) convertView.findViewById(R.id.forumDetail_tv_seen);
			circleItemHolder.replyCountText = (TextView) convertView.findViewById(R.id.forumDetail_tv_replyCount);
			circleItemHolder.goodCountText = (TextView) convertView.findViewById(R.id.forumDetail_tv_goodCount);
			
			convertView.setTag(circleItemHolder);
		} else {
			circleItemHolder = (CircleItemHolder) convertView.getTag();
		}
		final Forum forum = forums.get(position);
		ImageLoaderUtil.displayImageCached(forum.getUserFace(), circleItemHolder.userFaceImage, R.color.default_pic);
		circleItemHolder.nickNameText.setText(forum.getUserNickName());
		// The reply time is formatted as relative text and placed into the sometime_update string.
		// A time that does not parse is shown as given.
		circleItemHolder.timeText.setText(mContext.getString(R.string.sometime_update, TimeFormatter.formatRelativeFromString(forum.getLastReplyTime())));
		circleItemHolder.contentText.setText(Html.fromHtml(forum.getDetailContent()));
		// An IsRecommend of "1" shows the topic_essence marker. A null value or any other value
		// hides it.
		if(forum.getIsRecommend()!=null&&forum.getIsRecommend().equals("1")){
			circleItemHolder.eliteImage.setVisibility(View.VISIBLE);
			//精华     
			circleItemHolder.eliteImage.setBackgroundResource(R.drawable.topic_essence);
			
		}else{
			circleItemHolder.eliteImage.setVisibility(View.GONE);
		}
		// getPostType must not be null and must hold an integer. It is parsed below with
		// Integer.valueOf, which throws NumberFormatException for other text. A post type of "4"
		// shows verifyText.
		if(forum.getPostType().equals("4")){
			circleItemHolder.verifyText.setVisibility(View.VISIBLE);
		}else{
			circleItemHolder.verifyText.setVisibility(View.GONE);
		}
		// An empty count shows as 0. The count getters must not return null.
		circleItemHolder.replyCountText.setText(forum.getReplyCount().equals("")?"0":forum.getReplyCount());
		circleItemHolder.goodCountText.setText(forum.getGoodCount().equals("")?"0":forum.getGoodCount());
		circleItemHolder.seenCountText.setText(forum.getClickCount().equals("")?"0":forum.getClickCount());
		//String类型的数字转化为int类型
		int type = Integer.valueOf(forum.getPostType());
		// 图标 
		circleItemHolder.typeImage.setImageResource(Columns.PostTypeImageResource(type));
		
		// A new GvHomeAdapter built from the comma-separated URLs replaces the recycled row's
		// adapter on every bind.
		List<String>	imgUrlList	= StringUtils.splitToList(forum.getImgUrl(), ",");
		final GvHomeAdapter adapter = new GvHomeAdapter(mContext, imgUrlList);
		circleItemHolder.postGridView.setAdapter(adapter);
		// A tap on any picture opens the whole post, and the tapped index plays no part. PostType,
		// TableInfoId and PostId come from the captured forum, and typeJump is sent empty.
		circleItemHolder.postGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				intent.setClass(mContext, ForumDetailActivity.class);
				intent.putExtra("PostType", forum.getPostType());
				intent.putExtra("TableInfoId", forum.getTableInfoId());
				intent.putExtra("PostId", forum.getID());
				intent.putExtra("typeJump","");
				mContext.startActivity(intent);
			}
		});
		circleItemHolder.userFaceImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// TYPE_UNKNOWN means there is no network. The avatar tap is dropped after a toast.
				if (NetworkType.currentNetworkType == NetworkType.TYPE_UNKNOWN) {
					ToastUtils.showShortToast(mContext, mContext.getString(R.string.no_network));
					return;
				}
				// viewUserId carries the logged-in user's id, which may be empty, and userId
				// carries the post author's id.
				String userId = (String) PreferenceUtils.getPreference(mContext, "com.velnonix.infor", "UserId", "");
				Intent intent = new Intent(mContext, PersonalSpaceActivity.class);
				intent.putExtra("viewUserId", userId);
				intent.putExtra("userId", forum.getUserId());
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}

	/**
	 * Caches one row's child views so a rebind skips findViewById.
	 */
	class CircleItemHolder {
		ImageView userFaceImage;
		TextView verifyText;
		TextView contentText;
		TextView timeText;
		TextView nickNameText;
		GridView postGridView;
		TextView replyCountText,goodCountText,seenCountText;
		ImageView eliteImage,typeImage;
		
	}

}
