/*
 * Shows a coupon's service page in a WebView and offers two actions: opening a customer-service
 * page, or moving on to booking. onCreate builds the prefs helper and then runs initView before
 * initData, because initData uses the title view and WebView that initView binds. The Order and ID
 * read from the launching Intent are kept in fields and passed on unchanged to CouponOrderActivity
 * when reservation is tapped.
 */
package com.velnonix.mall;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velnonix.app.AppConfig;
import com.velnonix.entity.Order;
import com.velnonix.napp.R;
import com.velnonix.webview.WebActivity;
import com.pelsaria.velnonix.utils.UserInfoPrefs;
import com.umeng.analytics.MobclickAgent;

public class CouponServiceDetailActivity extends Activity implements View.OnClickListener {
	private Intent intent;
	private String id;
	private Order couponDetail;
	private UserInfoPrefs share;
	private TextView commonTitle;
	private ImageView back;
	private LinearLayout linearLoad;
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coupon_servicedetail);
		share=new UserInfoPrefs(CouponServiceDetailActivity.this);
		initView();
		initData();
	}
	private void initData(){
		commonTitle.setText(getResources().getString(R.string.servicedetails));
		id=getIntent().getStringExtra("ID");
		couponDetail=(Order) getIntent().getSerializableExtra("CouponDetail");
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				// The loading overlay that initView made visible is hidden only when the page
				// reports 100 percent progress, not on partial loads.
				if (newProgress == 100) {
					linearLoad.setVisibility(View.INVISIBLE);
				}
			}
		});
		// Loads the URL carried by the Order that arrived as the "CouponDetail" extra.
		webView.loadUrl(couponDetail.getServiceUrl());
	}
	
	private void initView() {
		back = (ImageView) findViewById(R.id.common_back);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		linearLoad=(LinearLayout) findViewById(R.id.linear_load);
		linearLoad.setVisibility(View.VISIBLE);
		commonTitle=(TextView) findViewById(R.id.common_title);
		webView=(WebView) findViewById(R.id.couponServiceDetail_webView);
		findViewById(R.id.couponService_btn_consultation).setOnClickListener(this);
		findViewById(R.id.couponService_btn_reservation).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.couponService_btn_consultation:
			intent=new Intent(CouponServiceDetailActivity.this, WebActivity.class);
			// An empty user id sends the plain service URL; otherwise nickname and id are
			// appended, e.g. nickname Ann and id 42 give &username=Ann(42)&ucust_id=42.
			if(share.getUserId().equals("")){
				intent.putExtra("url", AppConfig.customerServiceUrl);
			}else{
				intent.putExtra("url", AppConfig.customerServiceUrl+"&username="+Uri.encode(share.getValue("NickName")+"("+share.getUserId()+")")+"&ucust_id="+Uri.encode(share.getUserId()));
			}
			intent.putExtra("title",getResources().getString(R.string.tab_consult));
			startActivity(intent);
			break;
		case R.id.couponService_btn_reservation:
			intent=new Intent(CouponServiceDetailActivity.this, CouponOrderActivity.class);
			// Passes on the same Order and ID this screen received, so the booking screen works on
			// the coupon shown here.
			intent.putExtra("CouponDetail",couponDetail);
			intent.putExtra("ID", id);
			startActivity(intent);
			break;
		case R.id.common_back:
			finish();
			break;

		default:
			break;
		}
		
	}
	@Override
	public void onResume() {
		super.onResume();
		// Reports session resume and pause to Umeng analytics; the calls here and in onPause are
		// kept as a matched pair.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
