package com.velnonix.webview;

import android.content.Intent;

import com.velnonix.forum.ShareHelper;
import com.umeng.socialize.UMShareAPI;

/**
 * 帖子与商城里的广告网页：extra "url"、"title"、"imgurl"（广告图）；右上角分享这个网页，
 * 以广告图为分享图片。
 */
public class WebNewActivity extends WebActivity {
	private ShareHelper shareHelper;

	@Override
	protected void initView() {
		super.initView();
		shareHelper = new ShareHelper(this, this);
		setRightTitleText("分享");
		setOnRightViewClick(new OnRightViewClickListener() {
			@Override
			public void OnClick() {
				String title = WebShareActivity.firstNonEmpty(getPageTitle());
				String image = WebShareActivity.firstNonEmpty(getIntent().getStringExtra("imgurl"),
						ShareHelper.defaultImageKey);
				shareHelper.shareToBoard(title, title, getPageUrl(), image);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}
}
