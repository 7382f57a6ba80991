/*
 * Startup for the whole process. It keeps the instance for getInstance, sets up device info,
 * network state, the crash handler, image loaders, the message store, the district database and
 * push, in that order. It then picks one user id for both the push binding and the IM login.
 */
package com.velnonix.app;

import android.app.Application;
import android.text.TextUtils;

import app.velnonix.com.jpush.JPushHelper;
import cn.jpush.android.api.JPushInterface;

import com.alibaba.mobileim.aop.AdviceBinder;
import com.alibaba.mobileim.aop.PointCutEnum;

import com.pelsaria.velnonix.localphoto.imageloader.ImageLoaderConfig;
import com.pelsaria.velnonix.utils.ImageLoaderUtil;
import com.velnonix.database.DistrictDao;
import com.velnonix.database.MessageStore;
import com.velnonix.util.DeviceInfo;
import com.velnonix.util.NetworkType;
import com.zennenor.ConversationListUICustom;
import com.zennenor.CustomChattingOperation;
import com.zennenor.CustomChattingUI;
import com.zennenor.ImLoginManager;

/**
 * 应用入口：设备信息、网络状态、异常捕捉、图片加载、推送与IM的初始化
 */
public class MyApplication extends Application {
	private static MyApplication instance;

	public static MyApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set before any other setup, so getInstance is non-null from here on.
		instance = this;
		// AppConfig builds its URLs from DeviceInfo when it loads, so this runs first.
		DeviceInfo.initDisplayAndDevice(this);
		NetworkType.getNetworkType2(this);
		CrashHandler.getInstance().init(this);
		ImageLoaderUtil.init(this);
		ImageLoaderConfig.initImageLoader(this);
		MessageStore.init(this);
		new DistrictDao(this).ensureDatabase();
		JPushInterface.init(this);
		// 未登录时使用设备号
		String userId = (String) PreferenceUtils.getPreference(this, "com.velnonix.infor", "UserId", "");
		if (TextUtils.isEmpty(userId)) {
			userId = DeviceInfo.imei;
		}
		JPushHelper.bindUser(this, userId);
		// 会话列表与聊天页的定制
		AdviceBinder.bindAdvice(PointCutEnum.CONVERSATION_FRAGMENT_UI_POINTCUT, ConversationListUICustom.class);
		AdviceBinder.bindAdvice(PointCutEnum.CHATTING_FRAGMENT_UI_POINTCUT, CustomChattingUI.class);
		AdviceBinder.bindAdvice(PointCutEnum.CHATTING_FRAGMENT_OPERATION_POINTCUT, CustomChattingOperation.class);
		// The same userId is given to push and IM, so both identify the user, or the device, the
		// same way.
		ImLoginManager.getInstance().loginMain(this, userId);
	}
}
