package com.velnonix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.velnonix.forum.TabHostFragmentActivity;
import com.velnonix.napp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

/**
 * Starts the app as a user would: the backend stand-in, then the launcher WelcomeActivity through the
 * real MyApplication, on to the guide (first run) and the main tab host with each of its tabs. Each
 * screen reached is written as a PNG to target/screens/. Run: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	@Test
	public void start() throws IOException {
		Wait.backend();
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClass(RuntimeEnvironment.getApplication(), WelcomeActivity.class);
		Activity welcome = launch(launcher);
		Wait.until(() -> false, 1000);
		shot(welcome, "1-welcome");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Activity next = open(welcome);
		shot(next, "2-" + next.getClass().getSimpleName());
		if (!(next instanceof TabHostFragmentActivity)) {
			next = enterFromGuide(next);
		}
		int[] tabs = { R.id.tab_home_page, R.id.tab_juyouhui, R.id.tab_circle, R.id.tab_message, R.id.tab_mine };
		for (int i = 0; i < tabs.length; i++) {
			next.findViewById(tabs[i]).performClick();
			Wait.until(() -> false, 3000);
			shot(next, "3-tab" + i);
		}
	}

	/** Swipes the guide to its last page and taps the enter button there. */
	static Activity enterFromGuide(Activity guide) {
		((ViewPager) guide.findViewById(R.id.guide_viewpage)).setCurrentItem(3, false);
		shadowOf(Looper.getMainLooper()).idle();
		ViewPager pager = (ViewPager) guide.findViewById(R.id.guide_viewpage);
		for (int i = 0; i < pager.getChildCount(); i++) {
			View enter = pager.getChildAt(i).findViewById(R.id.guide_btn_enter);
			if (enter.getVisibility() == View.VISIBLE) {
				enter.performClick();
			}
		}
		return open(guide);
	}

	/** Starts the launcher activity as the root of a new task, as the system does. */
	static Activity launch(Intent launcher) {
		ActivityController<WelcomeActivity> controller = Robolectric.buildActivity(WelcomeActivity.class, launcher);
		shadowOf(controller.get()).setIsTaskRoot(true);
		return controller.setup().get();
	}

	/** Builds the activity that the given one started, as the system would. */
	static Activity open(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		try {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(type, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	static void shot(Activity activity, String name) throws IOException {
		View decor = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
