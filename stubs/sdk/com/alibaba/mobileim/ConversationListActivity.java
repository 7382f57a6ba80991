// Stand-in for Alibaba OpenIM's conversation list screen (what YWIMKit.getConversationActivityIntent() opens):
// an account's conversations with their last message and unread count, customised by the IMConversationListUI
// bound with AdviceBinder (title bar, empty view, row views); a row opens its chatting page.
package com.alibaba.mobileim;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.mobileim.aop.AdviceBinder;
import com.alibaba.mobileim.aop.PointCutEnum;
import com.alibaba.mobileim.aop.custom.IMConversationListUI;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWConversationService;
import com.alibaba.mobileim.conversation.YWMessage;

import java.util.List;

public class ConversationListActivity extends FragmentActivity {
	private static final int CONTAINER = 0x7e000001;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FrameLayout container = new FrameLayout(this);
		container.setId(CONTAINER);
		setContentView(container);
		if (savedInstanceState == null) {
			ListFragment list = new ListFragment();
			Bundle args = new Bundle();
			args.putString(YWIMKit.EXTRA_ACCOUNT, getIntent().getStringExtra(YWIMKit.EXTRA_ACCOUNT));
			list.setArguments(args);
			getSupportFragmentManager().beginTransaction().add(CONTAINER, list).commit();
		}
	}

	/** The list of conversations. */
	public static class ListFragment extends Fragment {
		private IMConversationListUI ui;
		private YWConversationService service;
		private BaseAdapter adapter;

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			ui = AdviceBinder.advice(PointCutEnum.CONVERSATION_FRAGMENT_UI_POINTCUT, IMConversationListUI.class);
			service = YWConversationService.of(getArguments().getString(YWIMKit.EXTRA_ACCOUNT));
			LinearLayout root = new LinearLayout(getActivity());
			root.setOrientation(LinearLayout.VERTICAL);
			if (!ui.needHideTitleView(this)) {
				View title = ui.getCustomConversationListTitle(this, getActivity(), inflater);
				if (title != null) {
					root.addView(title);
				}
			}
			final ListView list = new ListView(getActivity());
			adapter = new Adapter();
			list.setAdapter(adapter);
			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					YWConversation conversation = (YWConversation) adapter.getItem(position);
					getFragmentManager().beginTransaction().replace(CONTAINER, new ChattingFragment(conversation)).addToBackStack(null).commit();
				}
			});
			root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
			View empty = ui.getCustomEmptyViewInConversationUI(getActivity());
			if (empty != null) {
				root.addView(empty);
				list.setEmptyView(empty);
			}
			return root;
		}

		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
			ui.onActivityCreated(savedInstanceState, this);
		}

		@Override
		public void onResume() {
			super.onResume();
			ui.onResume(this);
			adapter.notifyDataSetChanged();
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
			ui.onDestroy(this);
		}

		private class Adapter extends BaseAdapter {
			private List<YWConversation> conversations() {
				return service.getConversationList();
			}

			@Override
			public int getCount() {
				return conversations().size();
			}

			@Override
			public Object getItem(int position) {
				return conversations().get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public int getViewTypeCount() {
				return ui.getCustomItemViewTypeCount() + 1;
			}

			/** The app's custom types first, then the default row. */
			@Override
			public int getItemViewType(int position) {
				int type = ui.getCustomItemViewType(conversations().get(position));
				return type >= 0 ? type : ui.getCustomItemViewTypeCount();
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				YWConversation conversation = conversations().get(position);
				int type = ui.getCustomItemViewType(conversation);
				View row = type >= 0 ? ui.getCustomItemView(ListFragment.this, conversation, convertView, type, null, parent)
						: ui.getCustomView(getActivity(), conversation, convertView, parent);
				// null, or the view handed in, means "the default row"
				if (row == null || row == convertView) {
					// The default row is one TextView of conversation id, last message and unread
					// count, where OpenIM's own rows show the contact's avatar and name.
					row = convertView instanceof TextView ? convertView : new TextView(getActivity());
					List<YWMessage> messages = conversation.getMessages();
					String last = messages.isEmpty() ? "" : messages.get(messages.size() - 1).getContent();
					int unread = conversation.getUnreadCount();
					((TextView) row).setText(conversation.getConversationId() + "  " + last + (unread > 0 ? "  (" + unread + ")" : ""));
				}
				return row;
			}
		}
	}
}
