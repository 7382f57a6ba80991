package com.velnonix.message;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.mobileim.conversation.YWConversationService;
import com.google.gson.JsonObject;
import com.velnonix.Wait;
import com.velnonix.database.DatabaseHelper;
import com.velnonix.doctor.Screens;
import com.velnonix.entity.Message;
import com.velnonix.forum.MessageFragment;
import com.velnonix.forum.TabHostFragmentActivity;
import com.velnonix.napp.R;
import com.velnonix.pulltorefreshview.PullToRefreshListView;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import backend.BackendServer;

/** Test helper for the message screens: the stand-in from its seed, a signed-in user, started screens, list rows. */
public final class MessageScreens {
	/** The user the message seed records (ids 160001…) are addressed to. */
	public static final String ME = "160001";

	private MessageScreens() {
	}

	/** Backend from its seed, the given user signed in (or nobody for ""), a new message database. */
	public static void fresh(String userId) {
		Wait.backend();
		BackendServer.reset();
		ReflectionHelpers.setStaticField(DatabaseHelper.class, "instance", null);
		YWConversationService.reset();
		Screens.login(userId);
	}

	/** The tab host with its message tab shown and loaded; returns the tab's list. */
	public static ListView messageTab() {
		FragmentActivity host = Robolectric.buildActivity(TabHostFragmentActivity.class).setup().get();
		host.findViewById(R.id.tab_message).performClick();
		MessageFragment tab = null;
		for (Fragment f : host.getSupportFragmentManager().getFragments())
			if (f instanceof MessageFragment) tab = (MessageFragment) f;
		ListView list = (ListView) tab.getView().findViewById(R.id.prl_listview);
		if (!Wait.until(() -> list.getCount() > 0)) throw new AssertionError("message tab did not load");
		return list;
	}

	/** The message tab's row of a message type. */
	public static int typeRow(ListView tab, String typeId) {
		for (int i = 0; i < tab.getCount(); i++)
			if (typeId.equals(((Message) tab.getAdapter().getItem(i)).getID())) return i;
		throw new AssertionError("no message type " + typeId);
	}

	/** Opens a message type from the message tab, as a person taps its row. */
	public static <T extends Activity> T openType(String typeId) {
		ListView tab = messageTab();
		int row = typeRow(tab, typeId);
		tab.performItemClick(tab.getAdapter().getView(row, null, tab), row, row);
		return Screens.open((Activity) tab.getContext());
	}

	/** The row (counted from 0, the header aside) that shows the text, or -1. */
	public static int rowWith(ListView list, String text) {
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++)
			if (shows(list.getAdapter().getView(i, null, list), text)) return i - list.getHeaderViewsCount();
		return -1;
	}

	private static boolean shows(View v, String text) {
		if (v instanceof TextView) return ((TextView) v).getText().toString().contains(text);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
		return false;
	}

	public static ListView list(View root) {
		return ((PullToRefreshListView) root.findViewById(R.id.prl_listview)).getRefreshableView();
	}

	/** Taps the row (counted from 0, its header aside) as a person does. */
	public static void tap(ListView list, int row) {
		int position = row + list.getHeaderViewsCount();
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/** The notices of one type that the user sees (own and broadcast). */
	public static List<JsonObject> notices(String typeId) {
		return Screens.dump("notices", x -> Screens.s(x, "TypeId").equals(typeId) && (Screens.s(x, "UserId").equals(ME) || Screens.s(x, "UserId").isEmpty()));
	}
}
