package com.velnonix.circle;

import static com.velnonix.circle.Publishing.next;
import static com.velnonix.circle.Publishing.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;

import com.velnonix.Wait;
import com.velnonix.forum.TabHostFragmentActivity;
import com.velnonix.napp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/** Starting a post from the circle tab, through the protocol the first time; from my circle list. */
@RunWith(RobolectricTestRunner.class)
public class ReleaseActivityTest {

	@Test
	public void postKindIsChosenAndTheProtocolAcceptedOnlyTheFirstTime() throws Exception {
		Publishing.prepare(Publishing.WRITER, "0");
		FragmentActivity host = Robolectric.buildActivity(TabHostFragmentActivity.class).setup().get();
		host.findViewById(R.id.tab_circle).performClick();
		host.findViewById(R.id.tv_post).performClick();
		ReleaseActivity menu = start(ReleaseActivity.class, next(host, ReleaseActivity.class));
		assertEquals(View.GONE, menu.findViewById(R.id.release_case).getVisibility());

		// Nothing here marks the protocol accepted, unlike Publishing.fromMenu, so the question
		// entry goes through ProtocolActivity first.
		menu.findViewById(R.id.release_question).performClick();
		ProtocolActivity protocol = start(ProtocolActivity.class, next(menu, ProtocolActivity.class));
		WebView page = protocol.findViewById(R.id.protocol_webview);
		assertEquals("file:///android_asset/protocol/protocol.html", shadowOf(page).getLastLoadedUrl());
		// The shadow WebView only records the loaded URL and renders nothing, so the asset is
		// opened directly to check its text.
		try (InputStream in = protocol.getAssets().open("protocol/protocol.html")) {
			assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("发帖协议"));
		}
		// Confirming both starts the question screen and finishes the protocol screen.
		protocol.findViewById(R.id.protocol_confirm).performClick();
		next(protocol, ConsultActivity.class);
		assertTrue(protocol.isFinishing());

		// accepted once: every kind now opens its screen directly
		menu.findViewById(R.id.release_custom).performClick();
		// Each next call consumes one started intent, so these two checks show that neither entry
		// went through ProtocolActivity again.
		next(menu, ShuoActivity.class);
		menu.findViewById(R.id.release_share).performClick();
		next(menu, ShareActivitys.class);
	}

	@Test
	public void doctorSeesOnlyTheCaseEntry() throws Exception {
		Publishing.prepare("2", "2");
		ReleaseActivity menu = start(ReleaseActivity.class, new Intent().putExtra("circleId", "1"));
		assertEquals(View.VISIBLE, menu.findViewById(R.id.release_case).getVisibility());
		assertEquals(View.GONE, menu.findViewById(R.id.release_ll_commonUser).getVisibility());
		menu.findViewById(R.id.release_case).performClick();
		// A missing "index" extra would read as the default 0 and fail, so the case entry must
		// pass 1.
		assertEquals(1, next(menu, ProtocolActivity.class).getIntExtra("index", 0));
	}

	@Test
	public void shareStartsFromOneOfMyCircles() throws Exception {
		Publishing.prepare(Publishing.WRITER, "0");
		ShareListActivity shares = start(ShareListActivity.class, new Intent());
		shares.findViewById(R.id.share_list_bt_new).performClick();
		PostStepOneActivity step = start(PostStepOneActivity.class, next(shares, PostStepOneActivity.class));
		GridView circles = step.findViewById(R.id.gv_post_circle);
		// The writer follows one circle in the seed, so the grid is awaited at exactly one cell.
		assertTrue(Wait.until(() -> circles.getAdapter().getCount() == 1));
		Publishing.tapItem(circles, 0);
		Publishing.publish(step);
		// The tapped circle's id travels under the lower-case key "circleid" here, not the menu's
		// "circleId".
		assertEquals("1", next(step, ShareActivitys.class).getStringExtra("circleid"));
	}
}
