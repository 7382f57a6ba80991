// Stand-in for Alibaba OpenIM's chatting-page UI customisation base: each hook answers "use the default".
package com.alibaba.mobileim.aop.custom;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;

import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.conversation.YWConversation;

public class IMChattingPageUI {

	protected final Pointcut pointcut;

	public IMChattingPageUI(Pointcut pointcut) {
		this.pointcut = pointcut;
	}

	public boolean needHideTitleView(Fragment fragment, YWConversation conversation) {
		return false;
	}

	public View getCustomTitleView(Fragment fragment, Context context, LayoutInflater inflater, YWConversation conversation) {
		return null;
	}
}
