// Stand-in for Umeng share's ShareAction: nothing leaves the app. share() records what would be shared, in
// memory; open() records the share board as open, and a test picks a platform on it with clickBoard().
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ShareAction {

	private static final List<String> shared = new ArrayList<String>();
	private static ShareAction openBoard;

	private final Activity activity;
	private SHARE_MEDIA platform;
	private SHARE_MEDIA[] displayList = SHARE_MEDIA.values();
	private String title;
	private String text;
	private String targetUrl;
	private UMImage media;
	private ShareBoardlistener boardListener;

	public ShareAction(Activity activity) {
		this.activity = activity;
	}

	public ShareAction setPlatform(SHARE_MEDIA platform) {
		this.platform = platform;
		return this;
	}

	public ShareAction setDisplayList(SHARE_MEDIA... platforms) {
		this.displayList = platforms;
		return this;
	}

	public ShareAction withTitle(String title) {
		this.title = title;
		return this;
	}

	public ShareAction withText(String text) {
		this.text = text;
		return this;
	}

	public ShareAction withTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
		return this;
	}

	public ShareAction withMedia(UMImage media) {
		this.media = media;
		return this;
	}

	public ShareAction setShareboardclickCallback(ShareBoardlistener listener) {
		this.boardListener = listener;
		return this;
	}

	/** Shares to the platform set: recorded as "PLATFORM title=… text=… url=… image=…". */
	public void share() {
		record(platform + " title=" + title + " text=" + text + " url=" + targetUrl + " image=" + media);
	}

	/** Shows the share board with the display list; it stays open until a test clicks a platform on it. */
	public void open() {
		synchronized (ShareAction.class) {
			openBoard = this;
		}
	}

	/** For tests: the platforms on the open share board, or null when no board is open. */
	public static synchronized List<SHARE_MEDIA> openBoardPlatforms() {
		return openBoard == null ? null : Arrays.asList(openBoard.displayList);
	}

	/**
	 * For tests: clicks a platform on the open share board, which closes. The board callback gets the
	 * platform; without a callback the board's content is shared to it. False when no board is open or the
	 * platform is not on it.
	 */
	public static boolean clickBoard(SHARE_MEDIA platform) {
		ShareAction board;
		synchronized (ShareAction.class) {
			board = openBoard;
			if (board == null || !Arrays.asList(board.displayList).contains(platform)) {
				return false;
			}
			openBoard = null;
		}
		if (board.boardListener != null) {
			board.boardListener.onclick(new SnsPlatform(), platform);
		} else {
			board.setPlatform(platform).share();
		}
		return true;
	}

	/** For tests: what was shared so far, oldest first. */
	public static synchronized List<String> shared() {
		return new ArrayList<String>(shared);
	}

	/** For tests: forgets what was shared and closes the board. */
	public static synchronized void clearShared() {
		shared.clear();
		openBoard = null;
	}

	private static synchronized void record(String what) {
		shared.add(what);
	}
}
