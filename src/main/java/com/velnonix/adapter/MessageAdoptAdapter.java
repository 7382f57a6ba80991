/*
 * Shows Forum entries as adapter_m_invitation_layout rows telling the user that someone adopted
 * their answer in a post. getView reuses recycled rows through a ViewHolder in the tag, then fills
 * avatar, nickname, relative time and post title from the Forum at that position. The info line is
 * fixed text, the same for every row.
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
 * 消息采纳适配器
 * 
 */
public class MessageAdoptAdapter extends BaseAdapter {
	
	private Context mmContext;
	private List<Forum> messages;
	
	public MessageAdoptAdapter(Context context,List<Forum> messages) {
		this.mmContext=context;
		this.messages=messages;
	}
	
	@Override
	public int getCount() {
		// Equals the list size, giving 0 for an empty list and so no rows.
		return messages.size()>0?messages.size():0;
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
		// The layout is inflated and its five views looked up only when no recycled row is given;
		// a recycled row returns its holder from getTag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mmContext,R.layout.adapter_m_invitation_layout, null);
			
			holder.title=(TextView) convertView.findViewById(R.id.tv_title);
			holder.time=(TextView) convertView.findViewById(R.id.tv_time);
			holder.content=(TextView) convertView.findViewById(R.id.tv_content);
			holder.info=(TextView) convertView.findViewById(R.id.tv_info);
			holder.head=(ImageView) convertView.findViewById(R.id.tv_img_head);
			
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		// Every field is rewritten on each bind, so a recycled row never shows the previous
		// message's data.
		Forum message=messages.get(position);
		
		ImageLoaderUtil.displayImageCached(message.getUserFace(), holder.head, R.color.default_pic);
		
		holder.title.setText(message.getNickName());
		// getAddTime is passed as a string to TimeFormatter.formatRelativeFromString, which
		// produces the displayed time text.
		holder.time.setText(TimeFormatter.formatRelativeFromString(message.getAddTime()));
		holder.content.setText(message.getTitle());
		// Fixed text is written on every bind, though the row layout is shared with the invitation
		// list, which writes its own line here.
		holder.info.setText("采纳了您在这篇帖子中的答案");
		return convertView;
	}
	
	class ViewHolder{
		TextView title;
		TextView time;
		TextView content;
		TextView info;
		ImageView head;
	}

}
