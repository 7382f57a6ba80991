/*
 * Shows a local protocol page in a WebView. When the user taps confirm, it records acceptance in
 * ProtocolPrefs, opens the posting screen chosen by the index extra and closes itself. Callers use
 * startAcceptProtocol, which packs the index, circle id and post tag into the launching intent,
 * and initView reads them back before the button can be used.
 */
package com.velnonix.circle;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;

import com.velnonix.app.BaseActivity;
import com.velnonix.napp.R;
import com.pelsaria.velnonix.utils.ProtocolPrefs;
import com.umeng.analytics.MobclickAgent;

public class ProtocolActivity extends BaseActivity implements
		View.OnClickListener {
	private WebView webView;
	private Button confirm;
	private int index = 0;
	private Context mContext;
	private ProtocolPrefs config;
	private String circleId="";
	private String circlepost="";

	/**
	 * The extras use the keys "index", "circleId" and "circlepost", and initView reads them back
	 * under the same names.
	 */
	public static void startAcceptProtocol(Activity activity,int index,String circleId,String circlepost) {
		Intent intent = new Intent(activity, ProtocolActivity.class);
		intent.putExtra("index", index);
		intent.putExtra("circleId", circleId);
		intent.putExtra("circlepost", circlepost);
		activity.startActivity(intent);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_protocol;
	}

	@Override
	protected void initView() {
		setTitleVisible(true);
		mContext = this;
		config = new ProtocolPrefs(this);
		// A missing index defaults to 0, which matches no case in onClick, so confirming then only
		// records acceptance and finishes.
		index = getIntent().getIntExtra("index", 0);
		circleId=getIntent().getStringExtra("circleId");
		circlepost=getIntent().getStringExtra("circlepost");
		webView = (WebView) findViewById(R.id.protocol_webview);
		WebSettings settings = webView.getSettings();
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		settings.setDefaultTextEncodingName("UTF-8");
		webView.requestFocus();
		confirm = (Button) findViewById(R.id.protocol_confirm);
		confirm.setOnClickListener(this);
		webView.loadUrl("file:///android_asset/protocol/protocol.html");
	}

	@Override
	protected void initData() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.protocol_confirm:
			// 按钮功能:同意
			switch (index) {

			// Index 1 opens ConsultActivity, 2 opens ShareActivitys and 3 opens ShuoActivity; each
			// gets the circle id under the lowercase key "circleid", not the "circleId" key this
			// screen was launched with.
			case 1:
				Intent intent = new Intent(mContext,
						ConsultActivity.class);
				intent.putExtra("circleid", circleId);
				startActivity(intent);
				break;
			case 2:
				Intent intent2 = new Intent(mContext,
						ShareActivitys.class);
				intent2.putExtra("circleid", circleId);
				startActivity(intent2);
				break;
			case 3:
				Intent intent3 = new Intent(mContext,
						ShuoActivity.class);
				intent3.putExtra("circleid", circleId);
				startActivity(intent3);
				break;
			}
			// Acceptance is saved whether or not a target screen was started, so later taps in
			// ReleaseActivity skip this screen.
			config.setAccepted(true);
			finish();
			break;
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void doAfterReConnectNewWork() {

	}
}
