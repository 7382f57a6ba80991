package com.velnonix.forum;

import android.app.Activity;
import android.content.Context;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.io.File;

/**
 * 友盟分享：打开分享面板（微信、微信朋友圈、新浪微博、QQ、QQ空间），或直接分享到一个平台。
 * 平台编号：1 新浪微博，2 微信，3 QQ，4 QQ空间，5 微信朋友圈。
 * 图片可以是网址、本地文件路径，或 defaultImageKey（用应用图标）。
 */
public class ShareHelper {
	/** 没有分享图片时传这个值，分享应用图标 */
	public static final String defaultImageKey = "share_default_image";

	private static final SHARE_MEDIA[] BOARD_PLATFORMS = { SHARE_MEDIA.WEIXIN,
			SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE };

	private final Activity activity;
	private final Context context;

	public ShareHelper(Activity activity, Context context) {
		this.activity = activity;
		this.context = context;
	}

	/** 分享面板，选中的平台分享标题、内容、链接和图片 */
	public void shareToBoard(String title, String content, String url, String image) {
		shareToBoardWithText(title, content, url, image, "");
	}

	/** 同 shareToBoard，新浪微博改发 weiboText（微博的链接要写在文字里） */
	public void shareToBoardWithText(final String title, final String content, final String url,
			final String image, final String weiboText) {
		new ShareAction(activity).setDisplayList(BOARD_PLATFORMS)
				.setShareboardclickCallback(new ShareBoardlistener() {
					@Override
					public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA platform) {
						shareTo(platform, title, content, url, image, weiboText);
					}
				}).open();
	}

	public void share(String title, String content, String url, String image) {
		shareToBoard(title, content, url, image);
	}

	public void sharePlatform(String title, String content, String url, String image, int platform) {
		sharePlatformAt(title, content, url, image, "", platform);
	}

	/** 直接分享到一个平台（编号见类说明），新浪微博发 weiboText */
	public void sharePlatformAt(String title, String content, String url, String image,
			String weiboText, int platform) {
		SHARE_MEDIA media = toPlatform(platform);
		if (media != null) {
			shareTo(media, title, content, url, image, weiboText);
		}
	}

	private void shareTo(SHARE_MEDIA platform, String title, String content, String url,
			String image, String weiboText) {
		ShareAction action = new ShareAction(activity).setPlatform(platform).withMedia(toImage(image));
		if (platform == SHARE_MEDIA.SINA) {
			// 微博只有文字和图片：没有专用文字时发 内容 + 链接
			action.withText(isEmpty(weiboText) ? content + " " + url : weiboText);
		} else {
			action.withTitle(title).withText(isEmpty(content) ? title : content).withTargetUrl(url);
		}
		action.share();
	}

	private static SHARE_MEDIA toPlatform(int platform) {
		switch (platform) {
		case 1:
			return SHARE_MEDIA.SINA;
		case 2:
			return SHARE_MEDIA.WEIXIN;
		case 3:
			return SHARE_MEDIA.QQ;
		case 4:
			return SHARE_MEDIA.QZONE;
		case 5:
			return SHARE_MEDIA.WEIXIN_CIRCLE;
		default:
			return null;
		}
	}

	private UMImage toImage(String image) {
		if (isEmpty(image) || defaultImageKey.equals(image)) {
			return new UMImage(context, context.getApplicationInfo().icon);
		}
		if (image.startsWith("http://") || image.startsWith("https://")) {
			return new UMImage(context, image);
		}
		return new UMImage(context, new File(image.startsWith("file://") ? image.substring(7) : image));
	}

	private static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}
}
