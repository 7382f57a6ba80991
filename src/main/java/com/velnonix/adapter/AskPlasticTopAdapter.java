/*
 * Binds forum posts into rows with a thumbnail, a nickname, a vote count and content text. setData
 * swaps the list and redraws. The thumbnail is the first entry of the comma-split image URLs, or
 * the placeholder when there are none.
 */
package com.velnonix.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnonix.entity.Forum;
import com.velnonix.napp.R;
import com.pelsaria.velnonix.utils.ImageLoaderUtil;
import com.pelsaria.velnonix.utils.StringUtils;

import java.util.List;

public class AskPlasticTopAdapter extends BaseAdapter {
	private Context mContext;
	private List<Forum> forums;
	
	public AskPlasticTopAdapter(Context mContext,List<Forum> forums){
		this.mContext = mContext;
		this.forums = forums;
	}
	public void setData(List<Forum> forums){
		this.forums = forums;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return forums.size();
	}

	@Override
	public Object getItem(int arg0) {
		// Returns the position, not the forum.
		return arg0;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AskPlasticTopHolder holder = null;
		if (convertView == null) {
			holder = new AskPlasticTopHolder();
			
			convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_askplastic_item_layout,null);
			holder.imageView =(ImageView) convertView.findViewById(R.id.searchitem_iv_img);
			holder.usernameView = (TextView) convertView.findViewById(R.id.username);
			holder.postFromView = (TextView) convertView.findViewById(R.id.post_from);
			holder.contentView = (TextView) convertView.findViewById(R.id.content);
			convertView.setTag(holder);
		} else {
			holder = (AskPlasticTopHolder) convertView.getTag();
		}
		Forum forum = forums.get(position);
		// A null forum skips every setter, so the row keeps what the recycled view last held.
		if(forum != null){
			holder.usernameView.setText(forum.getUserNickName());
			holder.postFromView.setText(mContext.getResources().getString(R.string.activity_join_count, forum.getPVoteCount()));
			holder.contentView.setText(forum.getDetailContent());
			if(!TextUtils.isEmpty(forum.getImgUrl())){
				// Only the first split entry is shown, e.g. "a.jpg,b.jpg" shows "a.jpg".
				List<String> picUrl = StringUtils.splitToList(forum.getImgUrl(), ",");
				ImageLoaderUtil.displayImageCached(picUrl.get(0), holder.imageView, R.color.default_pic);
			} else {
				// The loader is still called, with a null URL and the placeholder color, so the
				// image view is rebound on this path too.
				ImageLoaderUtil.displayImageCached(null, holder.imageView, R.color.default_pic);
			}
		}
		return convertView;
	}
	
	private class AskPlasticTopHolder{
		public ImageView imageView;
		public TextView usernameView;
		public TextView postFromView;
		public TextView contentView;
		
	}

}
