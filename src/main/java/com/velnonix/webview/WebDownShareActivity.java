/*
 * Opens the download page from extra "url", with the title bar taken from the download title of
 * the Update in extra "ads". Shares the page using the Update's share fields, falling back to its
 * download fields.
 */
package com.velnonix.webview;

import com.pelsaria.velnonix.utils.StringUtils;
import com.velnonix.entity.Update;
import com.velnonix.forum.ShareHelper;

/**
 * 新版本（或活动）下载页：打开 extra "url"，extra "ads" 是那条 Update；页面里的下载交给系统
 * 浏览器（见 WebActivity）。右上角分享（Share_*，没有时用下载标题、说明、地址、图片）。
 */
public class WebDownShareActivity extends WebActivity {
	private Update update;

	private Update getUpdate() {
		// Reads the extra once and caches it. A missing extra gives an empty Update, so the
		// getters below never run on null.
		if (update == null) {
			update = (Update) getIntent().getSerializableExtra("ads");
			if (update == null) {
				update = new Update();
			}
		}
		return update;
	}

	@Override
	protected String getPageTitle() {
		return getUpdate().getDownloadTitle();
	}

	@Override
	protected String[] shareContent() {
		Update u = getUpdate();
		String title = StringUtils.firstNonEmpty(u.getShare_Title(), u.getDownloadTitle());
		// The last fallbacks are the chosen title, for the share text, and the default share image
		// key, for the image.
		return new String[] { title,
				StringUtils.firstNonEmpty(u.getShare_Content(), u.getDownloadTips(), title),
				StringUtils.firstNonEmpty(u.getShare_Url(), u.getDownloadUrl()),
				StringUtils.firstNonEmpty(u.getShare_ImgUrl(), u.getDownloadImgUrl(), ShareHelper.defaultImageKey) };
	}
}
