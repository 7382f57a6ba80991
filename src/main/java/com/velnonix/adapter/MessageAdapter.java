package com.velnonix.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.velnonix.entity.Message;
import com.velnonix.napp.R;
import com.velnonix.view.CircleView;
import com.pelsaria.velnonix.utils.ImageLoaderUtil;
import com.pelsaria.velnonix.utils.TimeFormatter;

import java.util.List;

/***
 * 消息管理的适配器
 * 
 */
public class MessageAdapter extends BaseAdapter {

	private Context mContext;
	private List<Message> messages = null;
	/**
	 * Shared by every bind; it holds only the badge text of the row being drawn.
	 */
	String strText = "";

	public MessageAdapter(Context mContext, List<Message> messages) {
		this.mContext = mContext;
		this.messages = messages;
	}

	public void refresh(List<Message> messages) {
		this.messages = messages;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// 这里是返回集合的大小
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
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.fragment_message_item_layout, null);
			viewHolder.image = (ImageView) convertView
					.findViewById(R.id.iv_img);
			viewHolder.typeName = (TextView) convertView
					.findViewById(R.id.tv_typeName);
			viewHolder.time = (TextView) convertView.findViewById(R.id.tv_time);
			viewHolder.badge = (CircleView) convertView.findViewById(R.id.notice1);
			viewHolder.pushTitle = (TextView) convertView.findViewById(R.id.tv_pushTitle);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		Message message = messages.get(position);
		// The entry with ID "100" uses a bundled icon instead of loading a URL. getID must not
		// return null here.
		if (message.getID().equals("100")) {
			viewHolder.image.setImageResource(R.drawable.icon_private_letter);
		} else {
			ImageLoaderUtil.displayImageCached(message.getImgUrl(),
					viewHolder.image, R.color.default_pic);
		}
		viewHolder.typeName.setText(message.getTypeName());
		viewHolder.pushTitle.setText(message.getLastPushTitle());
		// Any non-zero count shows the badge. Counts above 99 are capped: 150 shows "99", and 7
		// shows "7".
		if (message.getNewTipsCount() != 0) {
			viewHolder.badge.setVisibility(View.VISIBLE);
			if (message.getNewTipsCount() > 99) {
				strText = "99";
			} else {
				strText = message.getNewTipsCount() + "";
			}
			viewHolder.badge.setText(strText);
		} else {
			viewHolder.badge.setVisibility(View.GONE);
		}
		// The time is formatted only when a push time is present.
		if (!TextUtils.isEmpty(message.getLastPushTime())) {
			viewHolder.time.setText(TimeFormatter.formatRelativeFromString(message
					.getLastPushTime()));
		}
		return convertView;
	}

	/**
	 * Clears the unread badge of one entry without redrawing the whole list. For a row on screen,
	 * the child index is the position minus the first visible position, e.g. 12 − 10 = child 2.
	 */
	public void updataView(int position, ListView mList) {

		int firstVisiblePosition = mList.getFirstVisiblePosition();
		int lastVisiblePosition = mList.getLastVisiblePosition();
		if (position >= firstVisiblePosition
				&& position <= lastVisiblePosition) {
			int newPositon = position - firstVisiblePosition;
			View view = mList.getChildAt(newPositon);
			ViewHolder holder = (ViewHolder) view.getTag();
			Message message = messages.get(position);
			// The entry is replaced by a copy with count 0 instead of being changed in place. Only
			// these five fields are carried over.
			Message newMessage = new Message();
			newMessage.setID(message.getID());
			newMessage.setImgUrl(message.getImgUrl());
			newMessage.setLastPushTime(message.getLastPushTime());
			newMessage.setLastPushTitle(message.getLastPushTitle());
			newMessage.setTypeName(message.getTypeName());
			newMessage.setNewTipsCount(0);

			// Hiding the badge here updates the visible row now. Replacing the list entry means
			// later binds also show no badge.
			holder.badge.setVisibility(View.GONE);
			messages.set(position, newMessage);
		} else {
			Message message = messages.get(position);
			messages.set(position, message);
		}

	}

	private class ViewHolder {
		ImageView image;
		TextView typeName;
		TextView time;
		CircleView badge;
		TextView pushTitle;
	}
}
