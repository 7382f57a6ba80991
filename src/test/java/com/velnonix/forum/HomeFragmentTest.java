/*
 * Drives the tab host under Robolectric against a backend that is reset before each test, and
 * checks the home tab's content, navigation and update offer against the records read back through
 * Wait.dump. home() builds the host in touch mode and blocks until the favourite-offer list has
 * rows. The helpers coupons, ads, tapBanner, tap and pullUp then reach into its views, and
 * assertOpens maps an ad record to the screen its type should start. The update tests set
 * AppConfig.buildDate just below the newest version through olderBuild, and the @After method puts
 * back the value captured when the class loaded. The downloaded archive's path is fixed by apk(),
 * and offlineThenATapLoads is written generically over any activity type that has a loading
 * layout.
 */
package com.velnonix.forum;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityThread;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.velnonix.Wait;
import app.velnonix.com.FaceLiftingSimulateActivity;

import com.velnonix.adapter.HomeCouponAdapter;
import com.velnonix.app.AppConfig;
import com.velnonix.doctor.DoctorHospitalListActivity;
import com.velnonix.entity.Ads;
import com.velnonix.entity.MallItemObject;
import com.velnonix.entity.Update;
import com.velnonix.mall.MallFixtures;
import com.velnonix.napp.R;
import com.velnonix.pulltorefreshview.PullToRefreshListView;
import com.velnonix.search.SearchActivity;
import com.velnonix.util.NetworkType;
import com.velnonix.view.LoadingNetworkLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import backend.BackendServer;

/** The home tab: banner, ad tiles, mall ad, recommended posts, favourite offers and its entries. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
	/**
	 * Captured once when the class loads, before any test writes AppConfig.buildDate. olderBuild
	 * overwrites that static, and left changed it would make every later home screen in the run
	 * believe it is an older build.
	 */
	private static final String BUILD = AppConfig.buildDate;

	@Before
	public void seed() {
		// The same call that brings the network back in offlineThenATapLoads runs first. The reset
		// then gives each test the same server records, so the counts taken from Wait.dump match
		// what the app loads.
		Wait.backend();
		BackendServer.reset();
	}

	@After
	public void sameBuild() {
		AppConfig.buildDate = BUILD;
	}

	/** The tab host as the app opens it, with the home tab's favourite offers loaded. */
	public static FragmentActivity home() {
		((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation().setInTouchMode(true); // a user's fingers on the screen
		// setup() takes the activity through create, start, resume and visible. The home tab
		// therefore starts its requests here, and the wait below lets them land. If Wait.until
		// reports false, the assertTrue fails the test rather than letting it continue with an
		// empty list.
		FragmentActivity host = Robolectric.buildActivity(TabHostFragmentActivity.class).setup().get();
		assertTrue(Wait.until(() -> coupons(host).getCount() > 0));
		return host;
	}

	static HomeCouponAdapter coupons(FragmentActivity host) {
		// The pull-to-refresh view wraps a ListView that has header or footer views, so its
		// adapter is a HeaderViewListAdapter. Unwrapping it gives the HomeCouponAdapter, whose
		// count excludes those extra rows.
		ListView list = ((PullToRefreshListView) host.findViewById(R.id.prl_listview)).getRefreshableView();
		return (HomeCouponAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	/** The banner's ads as the stand-in holds them, in the order it shows them. */
	public static List<JsonObject> bannerAds() {
		return ads("app_banner");
	}

	/** The ads shown at one place, in their order. */
	private static List<JsonObject> ads(String place) {
		// Keeps the records for one place that are not hidden, then orders them by Sort as a
		// number. The "0" prefix lets a missing Sort (text gives "") parse as 0, and turns "12"
		// into "012", which is 12. Sorting an ordered stream is stable, so ads with equal Sort
		// keep their dump order.
		return Wait.dump("ads").stream().filter(a -> text(a, "AdEName").equals(place) && !text(a, "Hidden").equals("1"))
				.sorted(Comparator.comparingLong(a -> Long.parseLong("0" + text(a, "Sort")))).collect(Collectors.toList());
	}

	/** Taps the banner page of the given ad and returns the screen it starts. */
	public static Intent tapBanner(FragmentActivity host, int index, JsonObject ad) {
		// The banner pager is looked up inside the home_vp container, because other tabs in the
		// host can carry views with the same ids.
		ViewPager pager = (ViewPager) host.findViewById(R.id.home_vp).findViewById(R.id.viewPager);
		// Passing false jumps straight to the page without animating. The page's image is then
		// found by the ad's PicUrl used as its view tag, once that page has been laid out.
		pager.setCurrentItem(index, false);
		assertTrue(Wait.until(() -> pager.findViewWithTag(ad.get("PicUrl").getAsString()) != null));
		return tap(host, pager.findViewWithTag(ad.get("PicUrl").getAsString()));
	}

	static Intent tap(FragmentActivity host, View view) {
		// MallFixtures.tap delivers the touch. getNextStartedActivity then pops the intent the
		// host started, or gives null when nothing was started.
		MallFixtures.tap(view);
		return shadowOf(host).getNextStartedActivity();
	}

	/** Drags the list up past its end, as a user asks for the next page. */
	static void pullUp(PullToRefreshListView view) {
		ListView list = view.getRefreshableView();
		// Selects the second-to-last row, then scrolls by four list heights so the list is surely
		// at its end. Each step is followed by 100 ms of main-looper time so the scroll settles.
		list.setSelection(list.getCount() - 2);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		list.scrollListBy(list.getHeight() * 4);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		long t = SystemClock.uptimeMillis();
		// A down at y=200 followed 50 ms later by an up at y=10 is a 190 px upward drag past the
		// end, which the pull-to-refresh view takes as a request for the next page.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 200, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
	}

	@Test
	public void homeShowsBannerTilesMallAdRecommendedPostsAndPagedFavouriteOffers() {
		FragmentActivity host = home();
		// The regex "1?" matches an empty State or "1", so products without a state count as on
		// sale.
		long onSale = Wait.dump("products").stream().filter(p -> text(p, "State").matches("1?")).count();
		// The first page holds at most ten offers. With 14 on sale it shows 10, and with 6 on sale
		// it shows 6.
		assertEquals(Math.min(10, onSale), coupons(host).getCount());
		ViewPager pager = (ViewPager) host.findViewById(R.id.home_vp).findViewById(R.id.viewPager);
		// One banner page per visible app_banner ad, counted the same way bannerAds orders them.
		assertTrue(Wait.until(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == bannerAds().size()));
		assertEquals(View.VISIBLE, host.findViewById(R.id.iv_ad4).getVisibility());
		assertEquals(View.VISIBLE, host.findViewById(R.id.iv_home_ad_mall).getVisibility());
		// Only recommended posts that have an image URL are expected as rows in the recommended
		// block.
		long recommended = Wait.dump("posts").stream().filter(p -> text(p, "IsRecommend").equals("1") && !text(p, "ImgUrl").isEmpty()).count();
		ViewGroup posts = (ViewGroup) host.findViewById(R.id.ll_home_post_recommend);
		assertTrue(Wait.until(() -> posts.getChildCount() == recommended));
		assertNull(ShadowDialog.getLatestDialog()); // this build is the newest: no update offered

		pullUp((PullToRefreshListView) host.findViewById(R.id.prl_listview));
		// The second page raises the total to at most twenty. With 14 on sale the list ends at 14,
		// and with 30 it ends at 20.
		assertTrue(Wait.until(() -> coupons(host).getCount() == Math.min(20, onSale)));
		// The adapter's private rows are read by reflection. Equal distinct and total counts show
		// the second page added no offer that the first page already held.
		List<MallItemObject> rows = ReflectionHelpers.getField(coupons(host), "datas");
		assertEquals(rows.size(), rows.stream().map(MallItemObject::getID).distinct().count());
	}

	@Test
	public void eachAdOpensTheScreenItsTypeNames() {
		FragmentActivity host = home();
		List<JsonObject> banner = bannerAds();
		for (int i = 0; i < banner.size(); i++) {
			// false: a banner's product ad is expected to pass its AdId as the product ID.
			assertOpens(banner.get(i), tapBanner(host, i, banner.get(i)), false);
		}
		List<JsonObject> hot = ads("app_hot");
		int[] tiles = { R.id.iv_ad1, R.id.iv_ad2, R.id.iv_ad3, R.id.iv_ad4 };
		// The four tiles show the first four app_hot ads in Sort order, so fewer than four such
		// records makes hot.get throw. Tiles and the mall ad take their product ID from the link
		// instead.
		for (int i = 0; i < tiles.length; i++) {
			assertOpens(hot.get(i), tap(host, host.findViewById(tiles[i])), true);
		}
		assertOpens(ads("app_index_mall").get(0), tap(host, host.findViewById(R.id.iv_home_ad_mall)), true);
	}

	@Test
	public void homeEntriesOpenTheMallAndCircleTabsFaceSimulationDoctorsHospitalsAndSearch() {
		FragmentActivity host = home();
		// These two entries start no screen; they switch the host's own tab, which is checked
		// through the tab button's selected state.
		tap(host, host.findViewById(R.id.fragment_home_mall));
		assertTrue(host.findViewById(R.id.tab_juyouhui).isSelected());
		tap(host, host.findViewById(R.id.load_more));
		assertTrue(host.findViewById(R.id.tab_circle).isSelected());
		assertEquals(FaceLiftingSimulateActivity.class.getName(), open(tap(host, host.findViewById(R.id.fragment_home_surgeon))));
		Intent doctors = tap(host, host.findViewById(R.id.fragment_home_doctor));
		// -1 is the default, so a missing extra fails against both 0 for doctors and 1 for
		// hospitals.
		assertEquals(0, doctors.getIntExtra("type", -1));
		assertEquals(DoctorHospitalListActivity.class.getName(), open(doctors));
		Intent hospitals = tap(host, host.findViewById(R.id.fragment_home_hospital));
		assertEquals(1, hospitals.getIntExtra("type", -1));
		assertEquals(DoctorHospitalListActivity.class.getName(), open(hospitals));
		assertEquals(SearchActivity.class.getName(), open(tap(host, host.findViewById(R.id.rl_search))));
	}

	/** The stand-in's newest version, offered to a build older than it. */
	private static JsonObject olderBuild() {
		// Picks the version with the largest app_innerVersion and sets the build one below it. For
		// example, newest 120 gives buildDate "119", so the app sees itself as outdated and offers
		// 120. get() throws if there are no version records.
		JsonObject newest = Wait.dump("versions").stream().max(Comparator.comparingLong(v -> v.get("app_innerVersion").getAsLong())).get();
		AppConfig.buildDate = String.valueOf(newest.get("app_innerVersion").getAsLong() - 1);
		return newest;
	}

	private static TextView inDialog(int id) {
		// The update dialog appears after an asynchronous check, so this waits for a showing
		// dialog before searching its window for the view.
		assertTrue(Wait.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
		return (TextView) ShadowDialog.getLatestDialog().getWindow().findViewById(id);
	}

	@Test
	public void newerVersionIsOfferedAndItsPackageDownloadsToAFileThatIsInstalled() throws IOException {
		JsonObject newest = olderBuild();
		// The device reads the downloaded archive as this app, signed as the installed one.
		Signature[] signed = { new Signature("0a0b0c") };
		// The package manager reports one signature for both the installed app and the archive at
		// apk(), so the app's signature comparison after download passes and it goes on to
		// install.
		ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		pm.getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).signatures = signed;
		PackageInfo archive = new PackageInfo();
		archive.packageName = RuntimeEnvironment.getApplication().getPackageName();
		archive.signatures = signed;
		pm.setPackageArchiveInfo(apk().getAbsolutePath(), archive);

		FragmentActivity host = home();
		assertEquals(newest.get("app_version").getAsString(), inDialog(R.id.tv_version_code).getText().toString());
		assertEquals(newest.get("DownloadTitle").getAsString(), inDialog(R.id.download_title).getText().toString());
		// Confirming starts the download, which runs off the main thread; the install intent is
		// therefore polled for rather than read at once.
		inDialog(R.id.tv_update_confirm).performClick();
		assertTrue(Wait.until(() -> shadowOf(host).peekNextStartedActivity() != null));
		Intent install = shadowOf(host).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(Uri.fromFile(apk()), install.getData());
		// The file on disk must equal, byte for byte, what the server serves at DownloadUrl.
		try (InputStream served = new URL(newest.get("DownloadUrl").getAsString()).openStream()) {
			assertArrayEquals(served.readAllBytes(), Files.readAllBytes(apk().toPath()));
		}
		// One confirmation raises the version's AcceptCount to "1".
		assertEquals("1", Wait.dump("versions").stream().filter(v -> v.get("ID").equals(newest.get("ID"))).findFirst().get().get("AcceptCount").getAsString());
	}

	@Test
	public void aPackageNotSignedAsThisAppIsDeletedNotInstalled() throws InterruptedException {
		// No archive info is registered for apk() here, so the downloaded file does not pass the
		// app's signature check.
		olderBuild();
		FragmentActivity host = home();
		inDialog(R.id.tv_update_confirm).performClick();
		// Polls up to 500 times 20 ms, about ten seconds, on the test thread.
		for (int i = 0; i < 500 && !apk().exists(); i++) { // the download lands; the paused main thread has not checked it yet
			Thread.sleep(20);
		}
		assertTrue(apk().exists());
		// Once the file has appeared, it must be removed again, and no install screen may be
		// started.
		assertTrue(Wait.until(() -> !apk().exists()));
		assertNull(shadowOf(host).getNextStartedActivity());
	}

	@Test
	public void refusingTheUpdateClosesTheOfferAndCountsTheRefusal() {
		JsonObject newest = olderBuild();
		FragmentActivity host = home();
		inDialog(R.id.tv_update_cancel).performClick();
		// Cancelling dismisses the dialog; the refusal then reaches the server asynchronously, so
		// RefuseCount is polled.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertTrue(Wait.until(() -> Wait.dump("versions").stream().anyMatch(v -> v.get("ID").equals(newest.get("ID")) && v.get("RefuseCount").getAsString().equals("1"))));
		assertFalse(apk().exists());
		assertNull(shadowOf(host).getNextStartedActivity());
	}

	@Test
	public void refusingAForcedUpdateClosesTheApp() {
		FragmentActivity host = home();
		HomeFragment home = (HomeFragment) host.getSupportFragmentManager().getFragments().get(0);
		// Calls the fragment directly with the first version record mapped to Update by Gson, and
		// passes true so the dialog is shown in its forced form.
		home.showCheckUpdateDialog(new Gson().fromJson(Wait.dump("versions").get(0), Update.class), true); // as a forced version's offer shows it
		// In the forced form the cancel button reads as closing the app, and pressing it finishes
		// the host activity.
		assertEquals(host.getString(R.string.str_update_close_app), inDialog(R.id.tv_update_cancel).getText().toString());
		inDialog(R.id.tv_update_cancel).performClick();
		assertTrue(host.isFinishing());
	}

	private static File apk() {
		// The one path the download is expected to write to. It is used both to register the
		// archive's package info and for every existence and content check.
		return new File(Environment.getExternalStorageDirectory(), "velnonix/apk_updage/com.velnonix.napp.apk");
	}

	/** Opens the screen an intent names, as the system does, and gives its class name. */
	static String open(Intent intent) {
		try {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(type, intent).setup().get().getClass().getName();
		} catch (ClassNotFoundException e) {
			// A class named in the intent that cannot be found is turned into a test failure
			// rather than a checked exception.
			throw new AssertionError(e);
		}
	}

	@Test
	public void withoutANetworkHomeWaitsForATapToLoad() {
		offlineThenATapLoads(() -> Robolectric.buildActivity(TabHostFragmentActivity.class).setup().get(), host -> coupons(host).getCount() > 0);
	}

	/** With no network the screen shows the network error; once the network is back, a tap on it loads. */
	static <A extends Activity> void offlineThenATapLoads(Supplier<A> open, Predicate<A> loaded) {
		// Clearing the active network info makes the device report no connection. getNetworkType2
		// is then called so the app reads the offline state before the screen is opened, and this
		// order is needed for the first load to fail.
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		NetworkType.getNetworkType2(RuntimeEnvironment.getApplication());
		A screen = open.get();
		LoadingNetworkLayout loading = (LoadingNetworkLayout) screen.findViewById(R.id.ll_loading_layout);
		// The first load found no network, so the layout shows its error state and waits for a
		// tap.
		assertEquals(LoadingNetworkLayout.NETWORK_ERROR, loading.getState());
		Wait.backend(); // the network is back
		loading.performClick();
		assertTrue(Wait.until(() -> loaded.test(screen)));
		// After a successful load, the layout is hidden again.
		assertEquals(LoadingNetworkLayout.HIDE_LAYOUT, loading.getState());
	}

	/** Post (sign-up, contest entry or other post), product, offers, contest, else the ad's web page. */
	private static void assertOpens(JsonObject ad, Intent opened, boolean productFromLink) {
		// AdType picks the screen: "1" is a post, where PostType "7" and "8" pick their own detail
		// screens and any other value the forum detail; "2" is a product; "3" is the offers list;
		// "5" is a contest; any other value opens the web share screen with the ad itself.
		String type = text(ad, "AdType"), postType = text(ad, "PostType");
		String screen;
		if (type.equals("1")) {
			screen = postType.equals("7") ? "circle.SignUpDetailActivity" : postType.equals("8") ? "circle.AskPlasticPostDetailActivity" : "forum.ForumDetailActivity";
			assertEquals(text(ad, "AdId"), opened.getStringExtra("TableInfoId"));
			assertEquals(postType, opened.getStringExtra("PostType"));
		} else if (type.equals("2")) {
			screen = "mall.CouponDetailActivity";
			String link = text(ad, "LinkUrl");
			// For a link, the ID is the text after "ProductId=", whose 10 characters are skipped.
			// For example, "...?ProductId=42" gives "42".
			assertEquals(productFromLink ? link.substring(link.indexOf("ProductId=") + 10) : text(ad, "AdId"), opened.getStringExtra("ID"));
		} else if (type.equals("3")) {
			screen = "mall.CouponActivity";
		} else if (type.equals("5")) {
			screen = "circle.AskPlasticDetailActivity";
			assertEquals(text(ad, "AdId"), opened.getStringExtra("adId"));
		} else {
			screen = "webview.WebShareActivity";
			assertEquals(text(ad, "Title"), ((Ads) opened.getSerializableExtra("ads")).getTitle());
		}
		// The ad's title is the failure message, so a mismatch names which ad opened the wrong
		// screen.
		assertEquals(text(ad, "Title"), "com.velnonix." + screen, opened.getComponent().getClassName());
	}

	private static String text(JsonObject o, String key) {
		// A missing key reads as an empty string, so filters and Sort parsing treat an absent
		// field like an empty one.
		return o.has(key) ? o.get(key).getAsString() : "";
	}
}
