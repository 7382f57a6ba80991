/*
 * Signs in as ME through MessageScreens.fresh and stores a last-open time of SINCE, then opens the
 * message tab and compares each category's badge with the count of its notices added after SINCE.
 * Badges are read from row views that the adapter builds for a position. Opening a category clears
 * both its badge and the count stored in MessageStore. A count already stored for a category is
 * added to the server's new ones.
 */
package com.velnonix.forum;

import static com.velnonix.message.MessageScreens.ME;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.velnonix.app.PreferenceUtils;
import com.velnonix.database.MessageStore;
import com.velnonix.entity.Message;
import com.velnonix.doctor.Screens;
import com.velnonix.message.MessageScreens;
import com.velnonix.message.MessageVoteActivity;
import com.velnonix.napp.R;
import com.velnonix.util.NetworkType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/** The message tab: the server's categories with their unread counts, merged with the stored ones. */
@RunWith(RobolectricTestRunner.class)
public class MessageFragmentTest {
	/**
	 * The "yyyy-MM-dd HH:mm:ss" form sorts as plain text in time order, which is what the
	 * compareTo in fresh relies on.
	 */
	private static final String SINCE = "2016-08-01 00:00:00";

	@Before
	public void signedIn() {
		MessageScreens.fresh(ME);
		// Stored as the last time the message screen was opened, so only notices after it count as
		// new.
		PreferenceUtils.putPreference(RuntimeEnvironment.getApplication(), "com.velnonix.infor", "last_open_time", SINCE);
	}

	private static TextView badge(ListView list, int position) {
		// A null convertView makes the adapter build a new row from its current data, so the badge
		// read reflects any change made since.
		return (TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.notice1);
	}

	private static long fresh(String typeId) {
		// A strict comparison, so a notice stamped exactly at SINCE is not counted.
		return MessageScreens.notices(typeId).stream().filter(x -> Screens.s(x, "AddTime").compareTo(SINCE) > 0).count();
	}

	@Test
	public void categoriesShowTheirNewCountsAndOpeningOneClearsItsBadge() {
		ListView list = MessageScreens.messageTab();
		int vote = MessageScreens.typeRow(list, "7");
		assertEquals(View.VISIBLE, badge(list, vote).getVisibility());
		assertEquals("" + fresh("7"), badge(list, vote).getText().toString());

		// The click is given a built row view, as a real tap would give, and the vote screen is
		// expected with the category's id and name.
		list.performItemClick(list.getAdapter().getView(vote, null, list), vote, vote);
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MessageVoteActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("7", next.getStringExtra("TypeId"));
		assertEquals("投票", next.getStringExtra("TypeName"));
		assertEquals(View.GONE, badge(list, vote).getVisibility());
		// The stored count for category "7" is reset as well, not only the shown badge.
		assertEquals(0, MessageStore.getMessageById(RuntimeEnvironment.getApplication(), "7").getNewTipsCount());
	}

	@Test
	public void storedCountsAddToTheServersNewOnes() {
		Message liked = new Message();
		liked.setID("3");
		liked.setNewTipsCount(2);
		// Two new notices are stored locally for category "3" before the tab loads.
		MessageStore.saveMessages(RuntimeEnvironment.getApplication(), Collections.singletonList(liked));
		ListView list = MessageScreens.messageTab();
		// The badge shows the server's new count plus the stored 2; for example, 5 new notices
		// show "7".
		assertEquals("" + (fresh("3") + 2), badge(list, MessageScreens.typeRow(list, "3")).getText().toString());
	}

	@Test
	public void offlineTheChatRowsOnlySaySo() {
		ListView list = MessageScreens.messageTab();
		int service = MessageScreens.typeRow(list, "11");
		// Set after the tab has loaded online, so only the tap below runs offline.
		NetworkType.currentNetworkType = -1;
		MessageScreens.tap(list, service);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		// The customer-service row starts nothing and only shows the no-network toast.
		assertEquals(list.getContext().getString(R.string.no_network), ShadowToast.getTextOfLatestToast());
	}
}
