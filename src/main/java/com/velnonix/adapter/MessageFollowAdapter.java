/*
 * Shows User entries as adapter_m_follow_layout rows reporting that the user followed the current
 * one. getView reuses recycled views through a ViewHolder kept in the tag, and fills avatar,
 * nickname, a fixed line and a relative time from the User at that position. refresh swaps the
 * list and calls notifyDataSetChanged so visible rows are rebound from the new data. getItem
 * returns the User itself and getItemId the position.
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

import com.velnonix.entity.User;
import com.velnonix.napp.R;
import com.pelsaria.velnonix.utils.ImageLoaderUtil;
import com.pelsaria.velnonix.utils.TimeFormatter;

import java.util.List;

/**
 * 消息管理的适配器
 */
public class MessageFollowAdapter extends BaseAdapter {

	private Context mContext;
	private List<User> messages = null;
	public MessageFollowAdapter(Context mContext, List<User> messages) {
		this.mContext = mContext;
		this.messages = messages;
	}

	/**
	 * Replaces the reference instead of copying elements; notifyDataSetChanged makes the list view
	 * ask for getCount and getView again.
	 */
	public void refresh(List<User> messages) {
		this.messages = messages;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return messages.size() == 0 ? 0 : messages.size();
	}

	@Override
	public Object getItem(int position) {
		return messages == null ? null : messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Only a new row is inflated and searched for its four views; a recycled one hands back
		// its holder through getTag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.adapter_m_follow_layout, null);
			viewHolder.avatar = (ImageView) convertView
					.findViewById(R.id.iv_img);
			viewHolder.nickName = (TextView) convertView
					.findViewById(R.id.tv_typeName);
			viewHolder.time = (TextView) convertView
					.findViewById(R.id.tv_time);
			viewHolder.pushTitle = (TextView) convertView
					.findViewById(R.id.tv_pushTitle);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The User at this position supplies every value written below, so a recycled row is fully
		// rewritten.
		User message = messages.get(position);
		
		// The avatar URL goes through ImageLoaderUtil.displayImageCached with default_pic passed
		// as the fallback colour resource.
		ImageLoaderUtil.displayImageCached(message.getUserFace(),viewHolder.avatar, R.color.default_pic);
		viewHolder.nickName.setText(message.getNickName());
		// The text is the same fixed line for every row, whatever the User holds.
		viewHolder.pushTitle.setText("关注了您");
		// The time is shown only when an add time is present; otherwise it is cleared.
		if (!TextUtils.isEmpty(message.getAddTime())) {
			viewHolder.time.setText(TimeFormatter.formatRelativeFromString(message.getAddTime()));
		} else {
			viewHolder.time.setText("");
		}
		return convertView;
	}


	private class ViewHolder {
		ImageView avatar;
		TextView nickName;
		TextView time;
		TextView pushTitle;
	}
}
