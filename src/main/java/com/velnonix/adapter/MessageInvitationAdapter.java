/*
 * Shows Forum entries as adapter_m_invitation_layout rows telling the user they were invited to
 * answer a post. getView reuses recycled rows through a ViewHolder in the tag and fills avatar,
 * nickname, relative time and post title from the Forum at that position. The info line is one
 * fixed string written on every bind.
 */
package com.velnonix.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnonix.entity.Forum;
import com.velnonix.napp.R;
import com.pelsaria.velnonix.utils.ImageLoaderUtil;
import com.pelsaria.velnonix.utils.TimeFormatter;

import java.util.List;

/**
 * 消息邀请适配器
 * 
 */
public class MessageInvitationAdapter extends BaseAdapter {

	private Context mmContext;
	private List<Forum> messages;

	public MessageInvitationAdapter(Context context, List<Forum> messages) {
		this.mmContext = context;
		this.messages = messages;
	}

	@Override
	public int getCount() {
		// Equals the list size, 0 when the list is empty.
		return messages.size() > 0 ? messages.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		// Inflation and the five lookups run only for a new row; a recycled row returns its cached
		// holder.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View
					.inflate(mmContext, R.layout.adapter_m_invitation_layout, null);

			holder.title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.content = (TextView) convertView
					.findViewById(R.id.tv_content);
			holder.info = (TextView) convertView.findViewById(R.id.tv_info);
			holder.head = (ImageView) convertView
					.findViewById(R.id.tv_img_head);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Each field below is set on every bind, which clears what a recycled row showed for its
		// earlier message.
		Forum message = messages.get(position);

		ImageLoaderUtil.displayImageCached(message.getUserFace(), holder.head,
				R.color.default_pic);
		holder.title.setText(message.getNickName());
		// The add time string is turned into the displayed text by
		// TimeFormatter.formatRelativeFromString.
		holder.time.setText(TimeFormatter.formatRelativeFromString(message.getAddTime()));
		holder.content.setText(message.getTitle());
		// This layout is shared with the adoption list; only this fixed info text differs between
		// the two.
		holder.info.setText("邀请您回答");
		return convertView;
	}

	class ViewHolder {
		TextView title;
		TextView time;
		TextView content;
		TextView info;
		ImageView head;
	}

}
