/*
 * Callback for reporting that the user's followed circles changed; CircleAllActivity reloads its
 * lists on it.
 */
package com.velnonix.circle;

public interface AttentionCircleChangeInterface {
	//关注的圈子发生变化时回调
	public void attentionCircleChange();
}
