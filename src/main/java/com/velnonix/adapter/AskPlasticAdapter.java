/*
 * Binds forum posts into rows with two layouts inside one inflated view. The type field picks
 * which layout is shown: 2 shows a compact layout with an image, a nickname, a vote count and
 * plain content. Any other value shows the full layout with an avatar, a nickname, HTML content, a
 * vote count and a picture grid. Tapping a grid cell opens the post detail screen. setType does
 * not redraw, so callers must call notifyDataSetChanged to apply a change.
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
import android.widget.TextView;

import com.velnonix.circle.AskPlasticPostDetailActivity;
import com.velnonix.entity.Forum;
import com.velnonix.napp.R;
import com.velnonix.view.CircleImageView;
import com.pelsaria.velnonix.utils.ImageLoaderUtil;
import com.pelsaria.velnonix.utils.StringUtils;

import java.util.List;

public class AskPlasticAdapter extends BaseAdapter{
	private Context mContext;
	private List<Forum> forums;
	/**
	 * 2 selects the compact layout; any other value selects the full one.
	 */
	private int type;//2:使用第二种布局，其他:使用第一种布局
	
	public AskPlasticAdapter(Context mContext,List<Forum> forums ,int type){
		this.mContext = mContext ;
		this.forums = forums;
		this.type = type;
	}
	public void setType(int type){
		this.type = type;
	}

	@Override
	public int getCount() {
		return forums.size();
	}

	@Override
	public Object getItem(int arg0) {
		return forums.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		// Every row reports id 0.
		return 0;
	}
	

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AskPlasticHolder holder = null;
		if (convertView == null) {
			holder = new AskPlasticHolder();
			
			convertView = View.inflate(mContext, R.layout.askplastic_detail_item_layout,null);
			
			holder.userFaceView =(CircleImageView) convertView.findViewById(R.id.circle_item_userface);
			holder.joinCountView =(TextView) convertView.findViewById(R.id.tv_joincount);//点赞数/参与数
			holder.contentView = (TextView) convertView.findViewById(R.id.circle_item_contant);
			holder.nickNameView =(TextView) convertView.findViewById(R.id.circle_item_nick_name);
			holder.gridView = (GridView) convertView.findViewById(R.id.gv_circle_post);
			holder.searchImageView = (ImageView) convertView.findViewById(R.id.searchitem_iv_img);
			holder.usernameView = (TextView) convertView.findViewById(R.id.username);
			holder.postFromView = (TextView)convertView.findViewById(R.id.post_from);
			holder.detailView = (TextView) convertView.findViewById(R.id.content);
			
			holder.firstLayout = (LinearLayout) convertView.findViewById(R.id.ll_layout1);
			holder.secondLayout = (LinearLayout) convertView.findViewById(R.id.rl_layout2);
			convertView.setTag(holder);
		} else {
			holder = (AskPlasticHolder) convertView.getTag();
		}
		final Forum forum = forums.get(position);
		// Both layouts exist in every row, so each bind sets both visibilities; a recycled row may
		// have shown the other mode.
		if(type==2){
			holder.firstLayout.setVisibility(View.GONE);
			holder.secondLayout.setVisibility(View.VISIBLE);
			holder.usernameView.setText(forum.getUserNickName());
			holder.postFromView.setText(mContext.getResources().getString(R.string.activity_join_count, forum.getPVoteCount()));
			// The compact layout shows content as plain text, while the full layout renders it
			// through Html.fromHtml.
			holder.detailView.setText(forum.getDetailContent());
			ImageLoaderUtil.displayImageCached(forum.getUserFace(), holder.searchImageView,R.color.default_pic);
		}else{
			holder.secondLayout.setVisibility(View.GONE);
			holder.firstLayout.setVisibility(View.VISIBLE);
			
			ImageLoaderUtil.displayImageCached(forum.getUserFace(), holder.userFaceView,R.color.default_pic);
			holder.nickNameView.setText(forum.getUserNickName());
			/**
			 * 内容处理
			 * */
			holder.contentView.setText(Html.fromHtml(forum.getDetailContent()));
			holder.joinCountView.setText(mContext.getResources().getString(R.string.activity_join_count, forum.getPVoteCount()));
			// The image list is split without an empty check and fed to a fresh grid adapter on
			// each bind.
			List<String> picUrl = StringUtils.splitToList(forum.getImgUrl(), ",");
			GvPostPicAdapter gvadapter = new GvPostPicAdapter(mContext,picUrl);
			holder.gridView.setAdapter(gvadapter);
			// The tapped cell index is ignored; any cell opens the same post, using the captured
			// final forum.
			holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
					Intent intent = new Intent();
					intent.setClass(mContext, AskPlasticPostDetailActivity.class);
					intent.putExtra("PostType", forum.getPostType());
					intent.putExtra("TableInfoId", forum.getTableInfoId());
					intent.putExtra("typeJump", "");
					mContext.startActivity(intent);
					
				}
			});
		}
		
		return convertView;
	}
	
	class AskPlasticHolder {
		CircleImageView userFaceView;//用户头像
		TextView nickNameView; //用户昵称
		TextView contentView;//内容
		TextView joinCountView;//参与人数
		GridView gridView;
		ImageView searchImageView;
		TextView usernameView;//搜索结果的用户昵称
		TextView postFromView;//搜索结果的发布帖子和粉丝数量
		TextView detailView;//搜索结果的详情
		
		LinearLayout firstLayout,secondLayout;
	}
}
