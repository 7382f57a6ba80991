/*
 * Opens WebActivity and its subclasses WebShareActivity, WebNewActivity and WebDownShareActivity
 * with the intents their callers build. Each test checks the URL the WebView was told to load and
 * the title bar text; for the share pages it also checks what the share records when WeChat is
 * picked on the board. start() clears earlier shares before each test. The last test turns the
 * network off and checks that nothing loads, that a toast explains why, and that the page's
 * WebViewClient passes a tel: URL to the system.
 */
package com.velnonix.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.velnonix.Wait;
import com.velnonix.app.AppConfig;
import com.velnonix.entity.Update;
import com.velnonix.forum.HomeFragmentTest;
import com.velnonix.napp.R;
import com.velnonix.util.NetworkType;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The in-app web pages: the URL each caller gives reaches the WebView, under its title, with its share. */
@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {
	@Before
	public void start() {
		Wait.backend();
		ShareAction.clearShared();
	}

	private static WebActivity open(Class<? extends WebActivity> screen, Intent intent) {
		// setClass retargets the caller's intent at the screen under test, so the intent a banner
		// tap produced still opens this exact subclass.
		return Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
	}

	private static String loaded(WebActivity page) {
		// The shadow gives the last URL passed to loadUrl, or null when nothing was loaded.
		return shadowOf((WebView) page.findViewById(R.id.web_webview)).getLastLoadedUrl();
	}

	private static String title(WebActivity page) {
		return ((TextView) page.findViewById(R.id.tv_center)).getText().toString();
	}

	/** Taps share in the title bar and picks WeChat on the board; gives what was shared. */
	private static String share(WebActivity page) {
		page.findViewById(R.id.tv_right).performClick();
		assertTrue(ShareAction.clickBoard(SHARE_MEDIA.WEIXIN));
		List<String> shared = ShareAction.shared();
		return shared.get(shared.size() - 1);
	}

	@Test
	public void webActivityLoadsTheUrlItIsGivenUnderTheGivenTitle() {
		// as the settings screen opens the about page
		String about = RuntimeEnvironment.getApplication().getString(R.string.setting_about);
		WebActivity page = open(WebActivity.class, new Intent().putExtra("url", AppConfig.introductionUrl).putExtra("title", about));
		assertEquals(AppConfig.introductionUrl, loaded(page));
		assertEquals(about, title(page));
		// The plain page shows no share button in its title bar.
		assertFalse(page.findViewById(R.id.tv_right).getVisibility() == View.VISIBLE);
	}

	@Test
	public void webShareActivityOpensTheTappedAdsPageAndSharesIt() {
		backend.BackendServer.reset();
		FragmentActivity home = HomeFragmentTest.home();
		List<JsonObject> banner = HomeFragmentTest.bannerAds();
		int web = 0;
		// String.valueOf of a JsonElement gives its JSON text, so the string 4 reads as "\"4\""
		// with its quotes. The loop stops at the first banner ad of AdType 4 and throws
		// IndexOutOfBoundsException if there is none.
		while (!String.valueOf(banner.get(web).get("AdType")).equals("\"4\"")) {
			web++;
		}
		JsonObject ad = banner.get(web);
		WebActivity page = open(WebShareActivity.class, HomeFragmentTest.tapBanner(home, web, ad));
		// The page loads the ad's LinkUrl with ?app_os=android appended, and that same URL is what
		// gets shared.
		assertEquals(ad.get("LinkUrl").getAsString() + "?app_os=android", loaded(page));
		assertEquals(ad.get("Title").getAsString(), title(page));
		String shared = share(page);
		assertTrue(shared, shared.contains("title=" + ad.get("Share_Title").getAsString() + " text=" + ad.get("Share_Content").getAsString()
				+ " url=" + loaded(page) + " image=" + ad.get("PicUrl").getAsString()));
	}

	@Test
	public void webNewActivityLoadsThePostsAdPageAndSharesItWithTheAdsPicture() {
		// as a post's ad opens its page
		String url = "http://api.sampleclinic.example/page/jht_tx.html?AdId=1&UserId=1" + AppConfig.commonParams;
		String picture = "http://api.sampleclinic.example/img/postad_720x200.png";
		WebActivity page = open(WebNewActivity.class, new Intent().putExtra("url", url).putExtra("title", "活动说明").putExtra("imgurl", picture));
		assertEquals(url, loaded(page));
		assertEquals("活动说明", title(page));
		// With no separate text given, the title is shared as both title and text, with the imgurl
		// extra as the image.
		assertTrue(share(page).endsWith("title=活动说明 text=活动说明 url=" + url + " image=" + picture));
	}

	@Test
	public void webDownShareActivityLoadsTheOfferedVersionsPageUnderItsDownloadTitle() {
		// as the home tab's update offer opens a version that is a web page
		Update update = new Gson().fromJson(Wait.dump("versions").get(0), Update.class);
		// The URL is built as the update offer builds it: the version's download URL, then
		// "&UserId=", then the common parameters.
		String url = update.getDownloadUrl() + "&UserId=" + AppConfig.commonParams;
		WebActivity page = open(WebDownShareActivity.class, new Intent().putExtra("url", url).putExtra("ads", update));
		assertEquals(url, loaded(page));
		assertEquals(update.getDownloadTitle(), title(page));
		// The shared url is the version's plain DownloadUrl, not the loaded URL with its added
		// parameters.
		assertTrue(share(page).contains("title=" + update.getDownloadTitle() + " text=" + update.getDownloadTitle() + " url=" + update.getDownloadUrl()));
	}

	@Test
	public void withoutANetworkNothingLoadsAndOtherSchemesGoToTheSystem() {
		// With no active network info, the connectivity manager reports that there is no network.
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		NetworkType.getNetworkType2(RuntimeEnvironment.getApplication());
		WebActivity page = open(WebActivity.class, new Intent().putExtra("url", AppConfig.introductionUrl).putExtra("title", "关于"));
		assertNull(loaded(page));
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.no_network), ShadowToast.getTextOfLatestToast());
		WebView view = (WebView) page.findViewById(R.id.web_webview);
		// The client claims a tel: URL (true) and starts an activity with that data; an http URL
		// is left to the WebView (false).
		assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "tel:10086"));
		assertEquals("tel:10086", shadowOf(page).getNextStartedActivity().getDataString());
		assertFalse(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, AppConfig.introductionUrl));
	}
}
