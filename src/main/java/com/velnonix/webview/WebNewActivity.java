/*
 * Adds sharing to the plain web page. The title doubles as the share text, the link is the page
 * URL, and the image is extra "imgurl" with the default share image key as fallback.
 */
package com.velnonix.webview;

import com.pelsaria.velnonix.utils.StringUtils;
import com.velnonix.forum.ShareHelper;

/**
 * 帖子与商城里的广告网页：extra "url"、"title"、"imgurl"（广告图）；右上角分享这个网页，
 * 以广告图为分享图片。
 */
public class WebNewActivity extends WebActivity {
	@Override
	protected String[] shareContent() {
		String title = StringUtils.firstNonEmpty(getPageTitle());
		String image = StringUtils.firstNonEmpty(getIntent().getStringExtra("imgurl"), ShareHelper.defaultImageKey);
		return new String[] { title, title, getPageUrl(), image };
	}
}
