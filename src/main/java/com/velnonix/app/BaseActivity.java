/*
 * Base screen that puts each subclass layout inside a shared frame, routes title-bar clicks to
 * optional listeners, owns at most one loading dialog and listens for connectivity broadcasts.
 * onCreate fixes the order: base layout, subclass content, click wiring, receiver registration,
 * then the init hooks. onDestroy undoes the receiver and the dialog.
 */
package com.velnonix.app;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.mobileim.utility.YWTrackUtil;
import com.pelsaria.velnonix.view.LoadingDialog;
import com.velnonix.napp.R;
import com.velnonix.util.NetworkType;
import com.velnonix.view.CommonTitleView;

/**
 * Activity 基类：标题栏在上，getLayoutId() 的内容在下，随后 initView()、initData()；
 * 网络恢复时调用 doAfterReConnectNewWork()
 */
public abstract class BaseActivity extends FragmentActivity {
	private CommonTitleView titleView;
	private OnRightViewClickListener rightListener;
	private OnLeftViewClickListener leftListener;
	private Dialog progressDialog;

	private final BroadcastReceiver netReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The stored type is read before getNetworkType2 is called. Only a move from
			// TYPE_UNKNOWN to a known type fires the callback, so other network changes are
			// ignored.
			int before = NetworkType.currentNetworkType;
			if (NetworkType.getNetworkType2(context) != NetworkType.TYPE_UNKNOWN
					&& before == NetworkType.TYPE_UNKNOWN) {
				doAfterReConnectNewWork();
			}
		}
	};

	public interface OnRightViewClickListener {
		void OnClick();
	}

	public interface OnLeftViewClickListener {
		void OnClick();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base_activity_main_layout);
		titleView = (CommonTitleView) findViewById(R.id.common_title_view);
		// This must follow setContentView, because the container is looked up in the base layout.
		// The two-argument inflate attaches the content to it.
		getLayoutInflater().inflate(getLayoutId(), (FrameLayout) findViewById(R.id.fl_content_view));
		titleView.setOnTitleButtonClickListener(new CommonTitleView.OnTitleClickListener() {
			@Override
			public void onClick(View v) {
				// A set left listener replaces the default finish(), so that screen must close
				// itself if it should.
				if (v.getId() == R.id.tv_left) {
					if (leftListener != null) {
						leftListener.OnClick();
					} else {
						finish();
					}
				} else if ((v.getId() == R.id.tv_right || v.getId() == R.id.iv_right) && rightListener != null) {
					rightListener.OnClick();
				}
			}
		});
		// This is paired with the unregister in onDestroy; a subclass that skips super.onDestroy
		// keeps the receiver registered.
		registerReceiver(netReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		// initView runs before initData, so views are bound before data fills them.
		initView();
		initData();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(netReceiver);
		dismissProgressDialog();
		super.onDestroy();
	}

	protected abstract int getLayoutId();

	protected abstract void initView();

	protected abstract void initData();

	/** 网络重新连上后调用 */
	protected abstract void doAfterReConnectNewWork();

	/** true 隐藏标题栏（自绘标题的页面） */
	public void setTitleVisible(boolean hide) {
		titleView.setVisibility(hide ? View.GONE : View.VISIBLE);
	}

	public void setCenterTitleText(CharSequence text) {
		titleView.setCenterTitleText(text);
	}

	public void setCenterTitleText(int resId) {
		titleView.setCenterTitleText(resId);
	}

	public void setRightTitleText(CharSequence text) {
		titleView.setRightTitleText(text);
	}

	public void setRightTitleText(int resId) {
		titleView.setRightTitleText(resId);
	}

	public void setRightTitleImg(int resId) {
		titleView.setRightTitleImg(resId);
	}

	/**
	 * colorRes is a colour resource id, resolved here, not a colour value.
	 */
	public void setCenterTitleTextColor(int colorRes) {
		((TextView) titleView.findViewById(R.id.tv_center)).setTextColor(getResources().getColor(colorRes));
	}

	public void setRightTitleTextColor(int colorRes) {
		((TextView) titleView.findViewById(R.id.tv_right)).setTextColor(getResources().getColor(colorRes));
	}

	public void setOnRightViewClick(OnRightViewClickListener listener) {
		rightListener = listener;
	}

	public void setOnLeftViewClick(OnLeftViewClickListener listener) {
		leftListener = listener;
	}

	public void showProgressDialog() {
		showProgressDialog(getString(R.string.loading));
	}

	public void showProgressDialog(int resId) {
		showProgressDialog(getString(resId));
	}

	/**
	 * Any shown dialog is closed first, so only the latest one is held and shown.
	 */
	public void showProgressDialog(String message) {
		dismissProgressDialog();
		progressDialog = LoadingDialog.show(this, message);
	}

	public void dismissProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		// The field is cleared even when the dialog was not showing, so repeated calls are
		// harmless.
		progressDialog = null;
	}

	/** 客服会话的来源页标题与地址 */
	public void setYWTrackTitleAndUrl(String title, String url) {
		YWTrackUtil.updateExtraInfo(title, url, null);
	}
}
