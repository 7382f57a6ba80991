/*
 * Exercises the settings screen reached from the Mine tab. The invite-code flow spans two
 * activities. Settings starts the code screen for a result, the test builds that screen from the
 * Intent, and its result code is handed back to settings, after which the backend user record must
 * carry the inviter. Other tests cover sharing an invite through ShareAction's recorded shares,
 * emptying the image cache directory, the update-check toast and the about page. Logout is also
 * tested: success clears the stored user id and marks the backend record, while a refusal keeps
 * the user.
 */
package com.velnonix.mine;

import static com.velnonix.mine.MineScreens.ME;
import static com.velnonix.mine.MineScreens.open;
import static com.velnonix.Wait.record;
import static com.velnonix.mine.MineScreens.text;
import static com.velnonix.mine.MineScreens.toast;
import static com.velnonix.mine.MineScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.pelsaria.velnonix.utils.UserInfoPrefs;
import com.umeng.socialize.ShareAction;
import com.velnonix.Wait;
import com.velnonix.app.AppConfig;
import com.velnonix.forum.TabHostFragmentActivity;
import com.velnonix.napp.R;
import com.velnonix.util.StorageUtil;
import com.velnonix.webview.WebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;

/** Settings from the Mine tab — invite code, inviting friends, image cache, update check, about, log out. */
@RunWith(RobolectricTestRunner.class)
public class MineSettingActivityTest extends MineUser {
	@Test
	public void inviteCodeIsTakenAndFriendsAreInvitedBySharing() {
		MineSettingActivity settings = MineScreens.fromMineTab(R.id.tv_mine_setting);
		settings.findViewById(R.id.setting_input_code).performClick();
		// The code screen is started for a result, so its result must be passed back to settings
		// by the test below.
		IntentForResult enter = shadowOf(settings).getNextStartedActivityForResult();
		MineSettingSendCodeActivity code = Robolectric.buildActivity(MineSettingSendCodeActivity.class, enter.intent).setup().get();
		type(code, R.id.codeEdit, "150003");
		code.findViewById(R.id.tv_right).performClick();
		// The code screen finishes only once the code has been accepted.
		assertTrue(Wait.until(code::isFinishing));
		// The two activities were built separately, so the result is handed to settings
		// explicitly; only then does the code entry row hide.
		shadowOf(settings).receiveResult(enter.intent, shadowOf(code).getResultCode(), null);
		assertEquals(View.GONE, settings.findViewById(R.id.setting_input_code).getVisibility());
		assertEquals("150003", record("users", "UserId", ME).get("InviterId").getAsString());

		// clearShared empties the recorded shares so that index 0 is the share made here.
		ShareAction.clearShared();
		settings.findViewById(R.id.setting_invite).performClick();
		MineShareActivity share = open(settings);
		assertEquals(ME, text(share, R.id.invite_code));
		share.findViewById(R.id.wechat_share).performClick();
		// The share text doubles as the failure message, so a mismatch prints what was actually
		// shared.
		assertTrue(ShareAction.shared().get(0), ShareAction.shared().get(0).startsWith("WEIXIN title=我在用"));
		assertTrue(ShareAction.shared().get(0), ShareAction.shared().get(0).contains("邀请码：" + ME + "，"));
	}

	@Test
	public void imageCacheIsClearedUpdateCheckedAndAboutOpened() throws Exception {
		File cache = new File(StorageUtil.ROOT_PATH + "/velnonix/imgcache");
		cache.mkdirs();
		for (File earlier : cache.listFiles()) { // what other screens cached before
			earlier.delete();
		}
		// 2048 bytes of zeros in an otherwise emptied directory give a size that the label shows
		// in KB, and give clearing a file to delete.
		try (FileOutputStream out = new FileOutputStream(new File(cache, "face.png"))) {
			out.write(new byte[2048]);
		}
		MineSettingActivity settings = MineScreens.fromMineTab(R.id.tv_mine_setting);
		assertTrue(text(settings, R.id.cache_text).endsWith("KB"));
		settings.findViewById(R.id.setting_cache).performClick();
		// Clearing takes effect within the click: the file is gone and the label reads 0B right
		// after it.
		assertFalse(new File(cache, "face.png").exists());
		assertEquals("0B", text(settings, R.id.cache_text));

		settings.findViewById(R.id.setting_version).performClick();
		assertTrue(Wait.until(() -> "未检测到新版本".equals(toast())));

		settings.findViewById(R.id.setting_about).performClick();
		// peek leaves the Intent queued, so open() can still take it next.
		Intent about = shadowOf(settings).peekNextStartedActivity();
		assertEquals(AppConfig.introductionUrl, about.getStringExtra("url"));
		WebActivity page = open(settings);
		// The web page's title shows the setting_about string.
		assertEquals(settings.getString(R.string.setting_about), text(page, R.id.tv_center));
	}

	@Test
	public void logoutForgetsTheUserAndTheMineTabAsksToLogIn() {
		// The host controller is kept so the tab can be paused and resumed after logout.
		ActivityController<TabHostFragmentActivity> host = MineScreens.mineTab();
		host.get().findViewById(R.id.tv_mine_setting).performClick();
		MineSettingActivity settings = open(host.get());
		settings.findViewById(R.id.setting_btn_logout).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(Wait.until(settings::isFinishing));
		assertEquals("", new UserInfoPrefs(RuntimeEnvironment.getApplication()).getUserId());
		// The backend also records the logout on the user.
		assertTrue(record("users", "UserId", ME).has("LastLogoutTime"));
		// After a pause and resume cycle, the tab's nickname field must show the login string
		// instead of the user.
		host.pause().resume();
		assertEquals(settings.getString(R.string.login), text(host.get(), R.id.tv_mine_nickname));
	}

	// ---- rules and error paths ----

	@Test
	public void inviteCodeMustBeGivenAndNotOnesOwn() {
		MineSettingActivity settings = MineScreens.fromMineTab(R.id.tv_mine_setting);
		settings.findViewById(R.id.setting_input_code).performClick();
		IntentForResult enter = shadowOf(settings).getNextStartedActivityForResult();
		MineSettingSendCodeActivity code = Robolectric.buildActivity(MineSettingSendCodeActivity.class, enter.intent).setup().get();
		// A code of only spaces counts as no code.
		type(code, R.id.codeEdit, "  ");
		code.findViewById(R.id.tv_right).performClick();
		assertEquals("请输入邀请码", toast());
		type(code, R.id.codeEdit, ME);
		code.findViewById(R.id.tv_right).performClick();
		// The user's own id is refused: the screen stays open and the backend record keeps
		// IsInvited at "0".
		assertTrue(Wait.until(() -> "不能填写自己的邀请码".equals(toast())));
		assertFalse(code.isFinishing());
		assertEquals("0", record("users", "UserId", ME).get("IsInvited").getAsString());

		// once invited, the share screen offers no code entry
		new UserInfoPrefs(RuntimeEnvironment.getApplication()).getPreferences().edit().putString("IsInvited", "1").commit();
		// IsInvited is written straight into preferences, so the share screen reads the invited
		// state from there without any backend change.
		settings.findViewById(R.id.setting_invite).performClick();
		MineShareActivity share = open(settings);
		assertFalse(share.findViewById(R.id.et_invite_code).isShown());
		assertTrue(share.findViewById(R.id.wechat_share).isShown());
	}

	@Test
	public void refusedLogoutKeepsTheUser() {
		// The backend has no user with this id, so logout is refused with a toast and the stored
		// id stays.
		MineScreens.logIn("159999", "无此人");
		MineSettingActivity settings = MineScreens.fromMineTab(R.id.tv_mine_setting);
		settings.findViewById(R.id.setting_btn_logout).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(Wait.until(() -> "用户不存在".equals(toast())));
		assertFalse(settings.isFinishing());
		assertEquals("159999", new UserInfoPrefs(RuntimeEnvironment.getApplication()).getUserId());
	}
}
