/*
 * Tests the first-run voucher offer on the home tab. When the manifest's UMENG_CHANNEL equals
 * AppConfig.appId, setting up TabHostFragmentActivity starts VoucherDialogActivity. The dialog
 * exchanges a code with the backend for the signed-in user, and the offer is not made again.
 * seed() resets the backend's records before each test, and voucher() reads the stored voucher
 * 80001 back from them.
 */
package com.velnonix.voucher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.pelsaria.velnonix.utils.UserInfoPrefs;
import com.velnonix.Wait;
import com.velnonix.app.AppConfig;
import com.velnonix.forum.TabHostFragmentActivity;
import com.velnonix.mine.LoginSelectActivity;
import com.velnonix.napp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** The first-run voucher offer on the home tab and its code exchange. */
@RunWith(RobolectricTestRunner.class)
public class VoucherDialogActivityTest {
	@Before
	public void seed() {
		Wait.backend();
		BackendServer.reset();
	}

	/** Builds the app as the given channel's package (the manifest's UMENG_CHANNEL). */
	private static void channel(String name) {
		// Robolectric's mutable package info is what the app later reads, so metaData written here
		// acts as manifest meta-data. It is null when the manifest declares none.
		ApplicationInfo app = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).applicationInfo;
		if (app.metaData == null) {
			app.metaData = new Bundle();
		}
		app.metaData.putString("UMENG_CHANNEL", name);
	}

	private static Intent homeStarts() {
		// setup() takes the activity through create, start and resume, so any activity it starts
		// on the way is returned here; null means no offer was made.
		Activity host = Robolectric.buildActivity(TabHostFragmentActivity.class).setup().get();
		return shadowOf(host).getNextStartedActivity();
	}

	private static VoucherDialogActivity exchange(Intent offer, String code) {
		VoucherDialogActivity dialog = Robolectric.buildActivity(VoucherDialogActivity.class, offer).setup().get();
		((EditText) dialog.findViewById(R.id.et_voucher_code)).setText(code);
		dialog.findViewById(R.id.tv_exchange).performClick();
		return dialog;
	}

	private static JsonObject voucher() {
		// get() throws if the backend holds no voucher with Id 80001.
		return Wait.dump("vouchers").stream().filter(v -> v.get("Id").getAsString().equals("80001")).findFirst().get();
	}

	@Test
	public void thePartnerChannelIsOfferedTheVoucherOnceAndItsCodeIsExchangedForTheUser() {
		// The signed-in user is the UserId in these preferences; without it the exchange asks for
		// a login, as the last test shows.
		new UserInfoPrefs(RuntimeEnvironment.getApplication()).getPreferences().edit().putString("UserId", "1").commit();
		channel(AppConfig.appId);
		Intent offer = homeStarts();
		assertEquals(VoucherDialogActivity.class.getName(), offer.getComponent().getClassName());
		VoucherDialogActivity dialog = exchange(offer, voucher().get("VoucherCode").getAsString());
		// The dialog finishes only once the backend's reply has come back, so the test polls for
		// it.
		assertTrue(Wait.until(dialog::isFinishing));
		assertEquals("1", voucher().get("UserId").getAsString());
		assertTrue(ShadowToast.getTextOfLatestToast().contains(voucher().get("Name").getAsString()));
		assertNull(homeStarts());
	}

	@Test
	public void otherChannelsAreNotOffered() {
		channel("other");
		assertNull(homeStarts());
	}

	@Test
	public void exchangeAsksForACodeThenALoginAndShowsTheServersRefusal() {
		Intent offer = new Intent(RuntimeEnvironment.getApplication(), VoucherDialogActivity.class);
		// A code of one space counts as blank and is refused with the 请输入兑换码 toast before any
		// login check.
		VoucherDialogActivity dialog = exchange(offer, " ");
		assertEquals("请输入兑换码", ShadowToast.getTextOfLatestToast());
		((EditText) dialog.findViewById(R.id.et_voucher_code)).setText(voucher().get("VoucherCode").getAsString());
		dialog.findViewById(R.id.tv_exchange).performClick();
		Intent login = shadowOf(dialog).getNextStartedActivity();
		assertEquals(LoginSelectActivity.class.getName(), login.getComponent().getClassName());
		assertEquals(5, login.getIntExtra("last", 0));

		new UserInfoPrefs(RuntimeEnvironment.getApplication()).getPreferences().edit().putString("UserId", "1").commit();
		// A new dialog, now with a user, sends a code that matches no voucher. The backend answers
		// 兑换码不存在, the dialog stays open and voucher 80001 keeps its empty UserId.
		dialog = exchange(offer, "NO-SUCH-CODE");
		assertTrue(Wait.until(() -> "兑换码不存在".equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(dialog.isFinishing());
		assertEquals("", voucher().get("UserId").getAsString());
	}
}
