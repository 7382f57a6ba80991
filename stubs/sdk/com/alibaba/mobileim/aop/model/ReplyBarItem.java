// Stand-in for Alibaba OpenIM's ReplyBarItem (an extra button of the chat reply bar).
package com.alibaba.mobileim.aop.model;

public class ReplyBarItem {

	private int itemId;

	public int getItemId() {
		return itemId;
	}
}
