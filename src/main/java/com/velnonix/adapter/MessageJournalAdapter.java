/*
 * Shows MinePromptMessage entries as adapter_m_journal_layout rows with a relative time and a line
 * of content cut from the message title. getView reuses recycled rows through a ViewHolder in the
 * tag and fills the time from getAddTime. It fills the content from the second piece returned by
 * StringUtils.splitByQuote on the title.
 */
package com.velnonix.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velnonix.entity.MinePromptMessage;
import com.velnonix.napp.R;
import com.pelsaria.velnonix.utils.StringUtils;
import com.pelsaria.velnonix.utils.TimeFormatter;

import java.util.List;

/**
 * 消息日志适配器
 * 
 */
public class MessageJournalAdapter extends BaseAdapter {

	private Context mmContext;
	private List<MinePromptMessage> messages;

	public MessageJournalAdapter(Context context,List<MinePromptMessage> messages) {
		this.mmContext=context;
		this.messages=messages;
	}

	@Override
	public int getCount() {
		// Matches the list size, 0 when the list is empty.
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
		if (convertView == null) {
			holder = new ViewHolder();
			// Only a new row is inflated and searched; a recycled row hands back its holder.
			convertView = View.inflate(mmContext,
					R.layout.adapter_m_journal_layout, null);

			holder.title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.content = (TextView) convertView
					.findViewById(R.id.tv_content);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Rows are recycled, so the content is cleared before the title is checked. Without that,
		// a message whose title gives fewer than two pieces would keep the last message's text.
		MinePromptMessage message = messages.get(position);

		// The add time string becomes the displayed time text through
		// TimeFormatter.formatRelativeFromString.
		holder.time.setText(TimeFormatter.formatRelativeFromString(message
						.getAddTime()));
		// The title is split with StringUtils.splitByQuote, and only the second piece is shown. An
		// empty title, or one that yields fewer than two pieces, leaves the content text
		// empty.
		holder.content.setText("");
		if(!TextUtils.isEmpty(message.getTitle())){
			String [] content = StringUtils.splitByQuote(message.getTitle());
			// If the split returns three pieces, only content[1] is shown and the first and third
			// are dropped.
			if(content.length>=2){
				holder.content.setText(content[1]);
			}
		}
		return convertView;
	}

	class ViewHolder {
		TextView title;
		TextView time;
		TextView content;
	}

}
