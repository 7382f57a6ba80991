// Stand-in for Alibaba OpenIM's conversation-list customisation base: each hook answers "use the default".
package com.alibaba.mobileim.aop.custom;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.kit.contact.YWContactHeadLoadHelper;

public class IMConversationListUI {

	protected final Pointcut pointcut;

	public IMConversationListUI(Pointcut pointcut) {
		this.pointcut = pointcut;
	}

	public View getCustomConversationListTitle(Fragment fragment, Context context, LayoutInflater inflater) {
		return null;
	}

	public void setCustomTitleProgressBar(Fragment fragment, View progress, boolean show) {
	}

	public boolean needHideTitleView(Fragment fragment) {
		return false;
	}

	public boolean needHideNullNetWarn(Fragment fragment) {
		return false;
	}

	/**
	 * The stub conversation list never calls this hook, nor the title progress, network warning,
	 * tribe head, top colour, search or background ones, where OpenIM's list consults them.
	 */
	public boolean getPullToRefreshEnabled() {
		return true;
	}

	public int getTribeConversationHead(Fragment fragment, YWConversation conversation) {
		return 0;
	}

	public String getCustomTopConversationColor() {
		return null;
	}

	public boolean enableSearchConversations(Fragment fragment) {
		return false;
	}

	public View getCustomView(Context context, YWConversation conversation, View convertView, ViewGroup viewGroup) {
		return convertView;
	}

	public void onActivityCreated(Bundle savedInstanceState, Fragment fragment) {
	}

	public void onResume(Fragment fragment) {
	}

	public void onDestroy(Fragment fragment) {
	}

	public View getCustomEmptyViewInConversationUI(Context context) {
		return null;
	}

	public int getCustomBackgroundResId() {
		return 0;
	}

	public int getCustomItemViewTypeCount() {
		return 0;
	}

	/** -1: not a custom row type. */
	public int getCustomItemViewType(YWConversation conversation) {
		return -1;
	}

	public View getCustomItemView(Fragment fragment, YWConversation conversation, View convertView,
			int customItemViewType, YWContactHeadLoadHelper loader, ViewGroup viewGroup) {
		return convertView;
	}
}
