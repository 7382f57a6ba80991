package com.velnonix.webview;

import android.content.Intent;

import com.velnonix.entity.Update;
import com.velnonix.forum.ShareHelper;
import com.umeng.socialize.UMShareAPI;

/**
 * 新版本（或活动）下载页：打开 extra "url"，extra "ads" 是那条 Update；页面里的下载交给系统
 * 浏览器（见 WebActivity）。右上角分享（Share_*，没有时用下载标题、说明、地址、图片）。
 */
public class WebDownShareActivity extends WebActivity {
	private Update update;
	private ShareHelper shareHelper;

	private Update getUpdate() {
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
	protected void initView() {
		super.initView();
		shareHelper = new ShareHelper(this, this);
		setRightTitleText("分享");
		setOnRightViewClick(new OnRightViewClickListener() {
			@Override
			public void OnClick() {
				Update u = getUpdate();
				String title = WebShareActivity.firstNonEmpty(u.getShare_Title(), u.getDownloadTitle());
				String content = WebShareActivity.firstNonEmpty(u.getShare_Content(), u.getDownloadTips(), title);
				String url = WebShareActivity.firstNonEmpty(u.getShare_Url(), u.getDownloadUrl());
				String image = WebShareActivity.firstNonEmpty(u.getShare_ImgUrl(), u.getDownloadImgUrl(),
						ShareHelper.defaultImageKey);
				shareHelper.shareToBoard(title, content, url, image);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}
}
