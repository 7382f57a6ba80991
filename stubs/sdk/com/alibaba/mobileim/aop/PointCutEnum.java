// Stand-in for Alibaba OpenIM's PointCutEnum: the places of the IM screens an app can customise.
package com.alibaba.mobileim.aop;

public enum PointCutEnum {
	/** The conversation list (an IMConversationListUI). */
	CONVERSATION_FRAGMENT_UI_POINTCUT,
	/** The chatting page's look (an IMChattingPageUI). */
	CHATTING_FRAGMENT_UI_POINTCUT,
	/** The chatting page's operations (an IMChattingPageOperateion). */
	CHATTING_FRAGMENT_OPERATION_POINTCUT
}
