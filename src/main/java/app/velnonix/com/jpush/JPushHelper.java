/*
 * Registers the given user id as the push alias; bindUser only forwards to setAlias, which passes
 * it to JPushInterface.
 */
package app.velnonix.com.jpush;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

/**
 * 推送账号绑定：用户 id（未登录时设备号）作为 JPush 别名
 */
public class JPushHelper {
	public static void bindUser(Context context, String userId) {
		setAlias(context, userId);
	}

	public static void setAlias(Context context, String alias) {
		JPushInterface.setAlias(context, alias);
	}
}
