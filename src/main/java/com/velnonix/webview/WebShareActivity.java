package com.velnonix.webview;

import android.content.Intent;
import android.text.TextUtils;

import com.velnonix.entity.Ads;
import com.velnonix.forum.ShareHelper;
import com.umeng.socialize.UMShareAPI;

/**
 * 广告网页：打开 extra "ads"（Ads）的链接，标题为广告标题；右上角分享广告页
 * （分享标题、内容、链接、图片取 Share_*，没有时用广告自己的标题、内容、链接、图片）。
 */
public class WebShareActivity extends WebActivity {
	private Ads ads;
	private ShareHelper shareHelper;

	private Ads getAds() {
		if (ads == null) {
			ads = (Ads) getIntent().getSerializableExtra("ads");
			if (ads == null) {
				ads = new Ads();
			}
		}
		return ads;
	}

	@Override
	protected String getPageUrl() {
		return getAds().getLinkUrl();
	}

	@Override
	protected String getPageTitle() {
		return getAds().getTitle();
	}

	@Override
	protected void initView() {
		super.initView();
		shareHelper = new ShareHelper(this, this);
		setRightTitleText("分享");
		setOnRightViewClick(new OnRightViewClickListener() {
			@Override
			public void OnClick() {
				Ads a = getAds();
				String title = firstNonEmpty(a.getShare_Title(), a.getTitle());
				String content = firstNonEmpty(a.getShare_Content(), a.getContent(), title);
				String url = firstNonEmpty(a.getShare_Url(), a.getLinkUrl());
				String image = firstNonEmpty(a.getShare_ImgUrl(), a.getPicUrl(), ShareHelper.defaultImageKey);
				shareHelper.shareToBoard(title, content, url, image);
			}
		});
	}

	static String firstNonEmpty(String... values) {
		for (String v : values) {
			if (!TextUtils.isEmpty(v)) {
				return v;
			}
		}
		return "";
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}
}
