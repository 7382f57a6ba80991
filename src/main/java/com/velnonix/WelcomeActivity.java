/*
 * Splash screen that fades in an image and asks a server for a start image to show in its place.
 * After a three-second delay it moves on to the guide screen or the main tab screen. The move is a
 * single SplashNavigator runnable posted on one Handler. onPause removes it and sets
 * navigationPaused, and onResume reposts it with a fresh full delay, so the next screen is not
 * started while this one is paused. initView also drops repeated launcher starts when this
 * activity is not the task root.
 */
package com.velnonix;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;

import com.velnonix.app.BaseActivity;
import com.velnonix.entity.Ads;
import com.velnonix.forum.MallNewFragment;
import com.velnonix.forum.TabHostFragmentActivity;
import com.velnonix.napp.R;
import com.velnonix.netutility.JRequestListener;
import com.velnonix.netutility.ReturnData;
import com.velnonix.request.StartInfoRequest;
import com.velnonix.util.DateUtils2;
import com.velnonix.util.DebugLog;
import com.velnonix.util.DeviceInfo;
import com.velnonix.util.VersionChecker;
import com.pelsaria.velnonix.utils.ImageLoaderUtil;
import com.pelsaria.velnonix.utils.ProtocolPrefs;
import com.umeng.analytics.MobclickAgent;

public class WelcomeActivity extends BaseActivity {
	/**
	 * Preference key for the first-run flag, which GuideActivity sets to false. Here it is read
	 * into isFirst with a default of true.
	 */
	public static final String First = "isFirst";

	private ImageView ivWelcome;
	private boolean isFirst;
	private Context mContext;
	private static final String TAG = WelcomeActivity.class.getName();
	private final Handler handler = new Handler();
	private final Runnable splashNavigator = new SplashNavigator();
	private boolean navigationPaused;

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		JPushInterface.onResume(this);
		if (navigationPaused) {
			navigationPaused = false;
			// The delay restarts at a full 3000 ms after each resume, not at the time that was
			// left when paused.
			handler.postDelayed(splashNavigator, 3000);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		JPushInterface.onPause(this);
		// Removing the pending runnable stops navigation while paused, and the flag tells onResume
		// to post it again.
		handler.removeCallbacks(splashNavigator);
		navigationPaused = true;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_welcome;
	}

	@Override
	protected void initView() {

		mContext = this;

		setTitleVisible(true);
		// Resets the shared static classId on every splash start.
		MallNewFragment.classId = "0";

		// When the task already exists and the launcher sends MAIN/LAUNCHER again, this extra
		// splash instance finishes at once. It returns before any navigation is scheduled, so the
		// existing task is shown as it was.
		if (!isTaskRoot()) {
			Intent mainIntent = getIntent();
			String action = mainIntent.getAction();
			if (mainIntent.hasCategory(Intent.CATEGORY_LAUNCHER)
					&& action.equals(Intent.ACTION_MAIN)) {
				finish();
				return;
			}
		}

		// The check starts here, but SplashNavigator reads isUpdated() three seconds later, so the
		// destination depends on what the checker reports at that moment.
		VersionChecker.getInstance().checkVersion();

		ivWelcome = (ImageView) findViewById(R.id.welcome_iv);
		// Fades the image from transparent to opaque over 1.5 s, half of the 3 s navigation delay.
		AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
		animation.setDuration(1500);
		ivWelcome.setAnimation(animation);
		ivWelcome.startAnimation(animation);

		isFirst = new ProtocolPrefs(this).getPreferences().getBoolean(First,
				true);
		handler.postDelayed(splashNavigator, 3000);
	}

	@Override
	protected void initData() {
		DebugLog.debug(TAG, "startTime:" + DateUtils2.now());
		getStartInfo(DeviceInfo.screenWidth, DeviceInfo.screenHeight);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes Back, so the splash cannot be left before navigation.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 屏蔽返回键
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private class SplashNavigator implements Runnable {
		@Override
		public void run() {
			Intent intent;
			// The guide opens when isUpdated() is true and the tab host opens otherwise. finish()
			// afterwards keeps the splash out of the back stack.
			if (VersionChecker.getInstance().isUpdated()) {
				DebugLog.debug(TAG, "mode:"
						+ VersionChecker.getInstance().getState());
				intent = new Intent(WelcomeActivity.this, GuideActivity.class);
			} else {
				intent = new Intent(WelcomeActivity.this,
						TabHostFragmentActivity.class);
			}
			startActivity(intent);
			finish();
		}
	}

	/**
	 * Sends the DeviceInfo screen size to the server. When the response has at least one item, the
	 * first item's start image replaces the bundled one, with R.drawable.welcome as the default
	 * image. Failures are ignored and the bundled image stays.
	 */
	private void getStartInfo(final int deviceWidth, final int deviceHeight) {
		StartInfoRequest request = new StartInfoRequest(mContext, deviceWidth,
				deviceHeight);
		request.postRequst(new JRequestListener<Ads>() {
			@Override
			public void onRequSuccess(ReturnData<Ads> returnDatas) {
				if (returnDatas != null && returnDatas.getData().size() > 0) {
					ImageLoaderUtil.displayImageNoFade(returnDatas
							.getSingleData().getStartImgUrls(), ivWelcome,
							R.drawable.welcome);
					DebugLog.debug(TAG, "endTime:" + DateUtils2.now());
				}
			}

			@Override
			public void onRequFail(boolean isTimeOut, Exception e,
					ReturnData<Ads> objs) {
			}
		});
	}

	@Override
	protected void doAfterReConnectNewWork() {

	}
}
