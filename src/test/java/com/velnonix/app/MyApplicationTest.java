/*
 * Checks that the Application Robolectric creates from the manifest has already run its start-up.
 * That start-up sets the instance, screen width, network type, image loader, crash handler, config
 * parameters, IM login and push alias, with no test code calling it.
 */
package com.velnonix.app;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.alibaba.mobileim.login.YWLoginState;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.velnonix.util.DeviceInfo;
import com.velnonix.util.NetworkType;
import com.zennenor.ImLoginManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.jpush.android.api.JPushInterface;

/** The manifest's Application runs the start-up that nothing else calls. */
@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {
	@Test
	public void applicationInitialisesDeviceNetworkImagesPushAndIm() {
		assertSame(RuntimeEnvironment.getApplication(), MyApplication.getInstance());
		assertTrue(DeviceInfo.screenWidth > 0);
		assertTrue(NetworkType.currentNetworkType != -2);
		assertTrue(ImageLoader.getInstance().isInited());
		assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
		// AppConfig's URLs carry the device values read before it loaded.
		assertTrue(AppConfig.commonParams.contains("app_version=" + DeviceInfo.versionName));
		// IM login must already have succeeded by the time the test body runs.
		assertSame(YWLoginState.success, ImLoginManager.getInstance().getLoginState());
		assertTrue(JPushInterface.getAlias() != null);
	}
}
