/*
 * Replaces the chatting page's title bar with an inflated, colored layout. Its center shows the
 * peer's name, and its left button closes the page and posts the back event on EventBus. The name
 * comes from the conversation's contact first, then from the IM kit's profile lookup, and finally
 * falls back to the raw user id.
 */
package com.zennenor;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.aop.custom.IMChattingPageUI;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWP2PConversationBody;
import com.alibaba.mobileim.kit.common.IMUtility;
import com.velnonix.napp.R;

import de.greenrobot.event.EventBus;

/**
 * 聊天页面视觉模块部分定制,可以在此类中替换title栏。
 *
 */
public  class CustomChattingUI extends IMChattingPageUI{
	

	public CustomChattingUI(Pointcut pointcut) {
		super(pointcut);
	}

	

	@Override
	public boolean needHideTitleView(Fragment fragment,YWConversation conversation) { 
		return false;
	}
	/**
	 * 自定义title
	 * 
	 * @param fragment
	 * @param inflater
	 * @return
	 */
	@Override
	public View getCustomTitleView(final Fragment fragment,Context cxt,LayoutInflater inflater, YWConversation conversation) {
		//返回自定义的View
		View v = inflater
				.inflate(R.layout.zennenor_chatting_title_layout, new RelativeLayout(cxt), false);
		v.setBackgroundColor(Color.parseColor("#f94777"));
		TextView title = (TextView) v.findViewById(R.id.tv_center);
		String userName = "";
		// The cast assumes a P2P conversation. Any other body type throws ClassCastException here.
		YWP2PConversationBody conversationBody = (YWP2PConversationBody) conversation.getConversationBody();
		if (!TextUtils.isEmpty(conversationBody.getContact().getShowName())) {
			userName = conversationBody.getContact().getShowName();
		}else{
			//如果当前conversationBody中getShowName为空，尝试通过IMUtility获取。
			IYWContact profileCallback = IMUtility.getContactProfileInfo(conversationBody.getContact().getUserId(), conversationBody.getContact().getAppKey());
			if (profileCallback  != null&&!TextUtils.isEmpty(profileCallback.getShowName())) {
				userName = profileCallback.getShowName();
			}
		}
		
		// With no name from either source, the title shows the contact's user id.
		title.setText(TextUtils.isEmpty(userName)?conversationBody.getContact().getUserId():userName);
		title.setTextColor(Color.parseColor("#FFFFFF"));
		title.setTextSize(20);
		TextView left = (TextView) v.findViewById(R.id.tv_left);
		left.setTextColor(Color.parseColor("#FFFFFF"));
		left.setTextSize(15);
		// The back drawable sits to the left of the text at its intrinsic size, and vertical
		// centering keeps it aligned in the bar.
		left.setCompoundDrawablesWithIntrinsicBounds(R.drawable.back, 0, 0, 0);
		left.setGravity(Gravity.CENTER_VERTICAL);
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The BackZenneNor string handed to EventBus here is the event matched in
				// OpenImActivity.onEventMainThread.
				fragment.getActivity().finish();
				// Posting after finish still reaches subscribers, because finish only schedules
				// the activity's destruction.
				EventBus.getDefault().post("BackZenneNor");
			}
		});
		TextView rightTv = (TextView)v.findViewById(R.id.tv_right);
		ImageView rightIv = (ImageView)v.findViewById(R.id.iv_right);

		return v;
	}


}
