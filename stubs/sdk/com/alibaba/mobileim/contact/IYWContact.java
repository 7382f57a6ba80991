// Stand-in for Alibaba OpenIM's IYWContact (a contact profile the app supplies).
package com.alibaba.mobileim.contact;

public interface IYWContact {

	String getAppKey();

	String getAvatarPath();

	String getShowName();

	String getUserId();
}
