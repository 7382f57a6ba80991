package com.velnonix.forum;

import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;

import com.pelsaria.velnonix.utils.UserInfoPrefs;
import com.velnonix.app.BaseActivity;
import com.velnonix.app.PreferenceUtils;
import com.velnonix.entity.NewMessageTips;
import com.velnonix.event.LogoutEvent;
import com.velnonix.napp.R;
import com.velnonix.netutility.JRequestListener;
import com.velnonix.netutility.ReturnData;
import com.velnonix.request.NewMessageTipsRequest;
import com.velnonix.request.NewPushMessageCountRequest;
import com.velnonix.util.DateUtils2;
import com.velnonix.view.CircleView;

import de.greenrobot.event.EventBus;

/**
 * 主界面：首页、商城、圈子、消息、我的五个标签；登录后定时取未读消息数
 */
public class TabHostFragmentActivity extends BaseActivity implements HomeFragment.Callbacks {
	/** 退出登录时置为 true，回到主界面时切回首页 */
	public static boolean isLogOut = false;
	/** 未读消息数的轮询间隔 */
	private static final long POLL_MILLIS = 60 * 1000;
	private static final int[] TAB_IDS = { R.id.tab_home_page, R.id.tab_juyouhui, R.id.tab_circle,
			R.id.tab_message, R.id.tab_mine };

	private final Fragment[] fragments = new Fragment[TAB_IDS.length];
	private final View[] tabs = new View[TAB_IDS.length];
	private int current = -1;
	private CircleView messageNotice;
	/** 消息列表自上次打开后的新消息数 */
	private int messageCount;
	private UserInfoPrefs userInfo;
	private final Handler handler = new Handler();
	private final Runnable poll = new Runnable() {
		@Override
		public void run() {
			getNewMessageCount();
			handler.postDelayed(this, POLL_MILLIS);
		}
	};

	@Override
	protected int getLayoutId() {
		return R.layout.activity_tab_host;
	}

	@Override
	protected void initView() {
		setTitleVisible(true);
		userInfo = new UserInfoPrefs(this);
		messageNotice = (CircleView) findViewById(R.id.tab_message_notice);
		for (int i = 0; i < TAB_IDS.length; i++) {
			final int position = i;
			tabs[i] = findViewById(TAB_IDS[i]);
			tabs[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showZone(position);
				}
			});
		}
		EventBus.getDefault().register(this);
		showZone(0);
	}

	@Override
	protected void initData() {
		if (!TextUtils.isEmpty(userInfo.getUserId())) {
			startPolling();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (isLogOut) {
			isLogOut = false;
			showZone(0);
		}
	}

	@Override
	protected void onDestroy() {
		stopPolling();
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Override
	public void showZone(int position) {
		if (position == current) {
			return;
		}
		boolean shownBefore = fragments[position] != null;
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		if (current >= 0) {
			transaction.hide(fragments[current]);
			tabs[current].setSelected(false);
		}
		if (fragments[position] == null) {
			fragments[position] = newTab(position);
			transaction.add(R.id.tab_content, fragments[position]);
		} else {
			transaction.show(fragments[position]);
		}
		transaction.commit();
		getSupportFragmentManager().executePendingTransactions();
		tabs[position].setSelected(true);
		current = position;
		// a new message tab loads in its initData; one shown again reloads on "HomeMessage"
		if (position == 3 && shownBefore) {
			EventBus.getDefault().post("HomeMessage");
		}
	}

	private static Fragment newTab(int position) {
		switch (position) {
		case 0:
			return new HomeFragment();
		case 1:
			return new MallNewFragment();
		case 2:
			return new CircleTabFragment();
		case 3:
			return new MessageFragment();
		default:
			return new MineFragment();
		}
	}

	public void onEventMainThread(String event) {
		if (event.length() == 1 && event.charAt(0) >= '0' && event.charAt(0) < '0' + TAB_IDS.length) {
			showZone(event.charAt(0) - '0');
		} else if ("starttime".equals(event)) {
			startPolling();
		} else if ("stoptime".equals(event)) {
			stopPolling();
			messageCount = 0;
			showNotice();
		} else if ("notice_oval".equals(event)) {
			showNotice();
		}
	}

	/** 拒绝强制更新（HomeFragment）：退出应用 */
	public void onEventMainThread(LogoutEvent event) {
		finish();
	}

	private void startPolling() {
		handler.removeCallbacks(poll);
		handler.post(poll);
	}

	private void stopPolling() {
		handler.removeCallbacks(poll);
	}

	/** 新的推送消息数与回复数累加进偏好（消息中心的角标读取），与消息列表的新消息数一起显示在消息标签上 */
	private void getNewMessageCount() {
		final String userId = userInfo.getUserId();
		new NewPushMessageCountRequest(this, userId, userInfo.getLastUpdateTime()).sendRequst(new JRequestListener<NewMessageTips>() {
			@Override
			public void onRequSuccess(ReturnData<NewMessageTips> data) {
				NewMessageTips tips = data.getSingleData();
				userInfo.setPushMsgCount("" + (count(userInfo.getPushMsgCount()) + count(tips.getPushMsgCount())));
				userInfo.setReplyCount("" + (count(userInfo.getReplyCount()) + count(tips.getReplyCount())));
				userInfo.setLastUpdateTime(DateUtils2.now());
				showNotice();
			}

			@Override
			public void onRequFail(boolean isBusyError, Exception e, ReturnData<NewMessageTips> data) {
			}
		});
		String lastOpenTime = (String) PreferenceUtils.getPreference(this, "com.velnonix.infor", "last_open_time", "");
		new NewMessageTipsRequest(this, userId, lastOpenTime).sendRequst(new JRequestListener<NewMessageTips>() {
			@Override
			public void onRequSuccess(ReturnData<NewMessageTips> data) {
				messageCount = data.getSingleData().getMessageCount();
				showNotice();
			}

			@Override
			public void onRequFail(boolean isBusyError, Exception e, ReturnData<NewMessageTips> data) {
			}
		});
	}

	private static int count(String value) {
		return TextUtils.isEmpty(value) ? 0 : Integer.parseInt(value);
	}

	private void showNotice() {
		int count = messageCount + count(userInfo.getPushMsgCount()) + count(userInfo.getReplyCount());
		messageNotice.setNotifiHomeText(count);
		messageNotice.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
	}

	@Override
	protected void doAfterReConnectNewWork() {
		getNewMessageCount();
	}
}
