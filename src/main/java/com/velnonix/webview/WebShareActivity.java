/*
 * Takes both the page URL and the title from the Ads object in extra "ads", so extras "url" and
 * "title" are never read. Builds the four share values from the ad's share fields, with the ad's
 * own fields as fallback.
 */
package com.velnonix.webview;

import com.pelsaria.velnonix.utils.StringUtils;
import com.velnonix.entity.Ads;
import com.velnonix.forum.ShareHelper;

/**
 * 广告网页：打开 extra "ads"（Ads）的链接，标题为广告标题；右上角分享广告页
 * （分享标题、内容、链接、图片取 Share_*，没有时用广告自己的标题、内容、链接、图片）。
 */
public class WebShareActivity extends WebActivity {
	private Ads ads;

	private Ads getAds() {
		// Cached after the first read. A missing extra yields an empty Ads, so the URL, title and
		// share getters never run on null.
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
	protected String[] shareContent() {
		Ads a = getAds();
		String title = StringUtils.firstNonEmpty(a.getShare_Title(), a.getTitle());
		return new String[] { title,
				StringUtils.firstNonEmpty(a.getShare_Content(), a.getContent(), title),
				StringUtils.firstNonEmpty(a.getShare_Url(), a.getLinkUrl()),
				StringUtils.firstNonEmpty(a.getShare_ImgUrl(), a.getPicUrl(), ShareHelper.defaultImageKey) };
	}
}
