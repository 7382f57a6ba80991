/*
 * Customizes the chatting page's reply bar and what happens when a chat opens. The reply bar gets
 * no extra items. A click on an item in a P2P chat sends either a fixed text or a location built
 * from the class-wide latitude, longtitude and msgaddr fields. When a chat whose id contains the
 * service name opens, ywMessageToSendWhenOpenChatting sends at most one hidden greeting per stored
 * user id per 24 hours, with the last send time kept in SharedPreferences.
 */
package com.zennenor;

import android.app.Activity;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;

import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.aop.custom.IMChattingPageOperateion;
import com.alibaba.mobileim.aop.model.ReplyBarItem;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWMessageChannel;
import com.velnonix.app.PreferenceUtils;
import com.velnonix.util.DebugLog;

import java.util.ArrayList;
import java.util.List;

public  class CustomChattingOperation extends IMChattingPageOperateion{
	private static int ITEM_ID_1 = 1;
	private static int ITEM_ID_2 = 2;
	private static String msgaddr;
	private static double longtitude;
	private static double latitude;
	public CustomChattingOperation(Pointcut pointcut) {
		super(pointcut);
	}


	@Override
	public List<ReplyBarItem> getReplybarItems(final Fragment fragment,YWConversation conversation) {
		// The list comes back empty for every conversation type, because the P2P branch adds
		// nothing.
		List<ReplyBarItem> itemList = new ArrayList<ReplyBarItem>();
		if (conversation.getConversationType() == YWConversationType.P2P) {
		}
		return itemList;
	}
        


	@Override
	public void onReplyBarItemClick(final Fragment fragment,ReplyBarItem replyBarItem,YWConversation conversation) {
		if(conversation.getConversationType() == YWConversationType.P2P){
			// Only item id 1 sends text. Any other id in a P2P chat falls through to the location
			// message.
			if(replyBarItem.getItemId() == ITEM_ID_1){
				sendTextMessage(conversation);
			}else{
				sendGeoMessage(conversation);
			}
		}
	}
	/**
	 * 给指定的会话发送文本
	 * 
	 * @param conversation
	 *            : 指定的会话
	 */
	public static void sendTextMessage(YWConversation conversation) {
		YWMessage message = YWMessageChannel.createTextMessage("http://img5.example/imagefiles/UserFace/2015/201506/17/2015061717533722427744.jpg@!face");
		conversation.getMessageSender().sendMessage(message, 120, null);
	}

	/**
	 * 给指定的会话发送地理位置(经纬度)
	 * 
	 * @param conversation
	 *            : 指定的会话
	 */
	public static void sendGeoMessage(YWConversation conversation) {
		YWMessage message = YWMessageChannel.createGeoMessage(latitude,longtitude,msgaddr);
		conversation.getMessageSender().sendMessage(message, 120, null);
	}
	
	/**
	 * 打开指定会话后，进行编辑框的相关设置
	 * @param fragment
	 * @param conversation
	 * @return 
	 */
	@Override
	public String messageToSendWhenOpenChatting(Fragment fragment,YWConversation conversation) {
		// Both branches are empty, so no draft text is put in the input box for any conversation.
		if(conversation.getConversationType().getValue() == YWConversationType.P2P.getValue()){
		}else if(conversation.getConversationType().getValue() == YWConversationType.SHOP.getValue()){
		}
        return null;

	}
	
	/**
	 * 打开指定会话后，返回需要自动发送的消息
	 * @param fragment
	 * @param conversation
	 * @return 
	 */
	@Override
	public YWMessage ywMessageToSendWhenOpenChatting (Fragment fragment,YWConversation conversation, boolean isResume){
		if (conversation.getConversationId().contains("东方虹咨询")) {
			DebugLog.debug("InitAliHelper", conversation.getConversationId());
			SharedPreferences mSPInit = fragment.getActivity().getSharedPreferences(
					"com.velnonix.infor", Activity.MODE_PRIVATE);
			// The stored user id defaults to "0", so every user without one shares the single
			// "lastSendTime_0" key.
			String UserId = (String) PreferenceUtils.getPreference(
					fragment.getActivity(), "com.velnonix.infor", "UserId", "0");
			long lastSendTime = mSPInit.getLong("lastSendTime_"
					+ UserId, -1);
			// 通过SP保存消息发送的时间
			if (System.currentTimeMillis() - lastSendTime > 24 * 60 * 60 * 1000) {
				YWMessage message = YWMessageChannel.createTextMessage("你好");

				message.setLocallyHideMessage(true);//设置隐藏

				// The time is stored before the message is returned for sending, and commit writes
				// synchronously, so an immediate second open already sees the new time.
				SharedPreferences.Editor editor = mSPInit.edit();
				editor.putLong("lastSendTime_"
						+ UserId, System.currentTimeMillis());
				editor.commit();
				return message;

			}

		}
     return null;
	}
}
