/*
 * Hosts a WebView page whose URL and title come from overridable getters, so subclasses can read
 * them from other extras. shareContent() decides whether a share button appears. initView sets up
 * the title bar, the WebView settings and its clients. Then initData loads the page, and
 * doAfterReConnectNewWork loads it again once the connection returns. Links and downloads that the
 * WebView should not handle go through openOutside to other apps. The back key steps back through
 * the page history before it leaves the screen, and onDestroy tears the WebView down.
 */
package com.velnonix.webview;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.velnonix.app.BaseActivity;
import com.velnonix.forum.ShareHelper;
import com.velnonix.napp.R;
import com.velnonix.util.DebugLog;
import com.velnonix.util.NetworkType;
import com.velnonix.util.ToastUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;

/**
 * 网页：打开 extra "url"，标题用 extra "title"（没有时用网页自己的标题）。
 * 网页里的 http(s) 链接在本页打开，其他链接（tel:、下载等）交给系统。
 * WebNewActivity、WebShareActivity、WebDownShareActivity 给出 shareContent()，右上角就有分享。
 */
public class WebActivity extends BaseActivity {
	private static final String TAG = WebActivity.class.getName();

	protected WebView webView;
	private ProgressBar progressBar;
	private boolean hasTitle;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_webview;
	}

	/** 要打开的网址 */
	protected String getPageUrl() {
		return getIntent().getStringExtra("url");
	}

	/** 标题栏文字；空时用网页标题 */
	protected String getPageTitle() {
		return getIntent().getStringExtra("title");
	}

	/** 分享的标题、内容、链接、图片；null 时没有分享按钮 */
	protected String[] shareContent() {
		return null;
	}

	@Override
	protected void initView() {
		// shareContent is called here only to decide whether to show the button. It is called
		// again on every tap, so the values are read fresh each time. Subclasses must return
		// title, text, link and image in that order.
		if (shareContent() != null) {
			final ShareHelper shareHelper = new ShareHelper(this, this);
			setRightTitleText("分享");
			setOnRightViewClick(new OnRightViewClickListener() {
				@Override
				public void OnClick() {
					String[] share = shareContent();
					shareHelper.shareToBoard(share[0], share[1], share[2], share[3]);
				}
			});
		}
		String title = getPageTitle();
		// hasTitle is fixed once, here. When it is false, onReceivedTitle fills the title bar with
		// the page's own title as it arrives.
		hasTitle = !TextUtils.isEmpty(title);
		setCenterTitleText(hasTitle ? title : "");
		progressBar = (ProgressBar) findViewById(R.id.web_progress);
		webView = (WebView) findViewById(R.id.web_webview);

		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setBuiltInZoomControls(false);

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning false lets the WebView load http and https links itself. Any other
				// scheme is handed to the system, and the WebView does not load it.
				if (url.startsWith("http://") || url.startsWith("https://")) {
					return false;
				}
				openOutside(url);
				return true;
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				progressBar.setProgress(newProgress);
				// The bar hides once progress reaches 100 and shows again when the next load
				// reports progress.
				progressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				if (!hasTitle && !TextUtils.isEmpty(title)) {
					setCenterTitleText(title);
				}
			}
		});
		webView.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition,
					String mimetype, long contentLength) {
				// 安装包等下载交给浏览器
				openOutside(url);
			}
		});
	}

	@Override
	protected void initData() {
		loadPage();
	}

	@Override
	protected void doAfterReConnectNewWork() {
		loadPage();
	}

	private void loadPage() {
		String url = getPageUrl();
		DebugLog.debug(TAG, "url:" + url);
		// Nothing loads without a URL. With no network, a hint is shown and the page stays blank
		// until doAfterReConnectNewWork calls this again.
		if (TextUtils.isEmpty(url)) {
			return;
		}
		if (NetworkType.currentNetworkType == NetworkType.TYPE_UNKNOWN) {
			ToastUtils.showShortToast(this, R.string.no_network);
			return;
		}
		webView.loadUrl(url);
	}

	private void openOutside(String url) {
		// When no app can handle the link, the failure is only logged and the page stays as it is.
		try {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (ActivityNotFoundException e) {
			DebugLog.warn(TAG, "没有能打开的应用：" + url);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes activity results on to the share API, which needs them to complete a share
		// started from this screen.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 返回键先在网页里后退
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// The WebView is stopped and taken out of its parent before destroy, so it is no longer in
		// the view tree when it is destroyed.
		webView.stopLoading();
		((ViewGroup) webView.getParent()).removeView(webView);
		webView.destroy();
		super.onDestroy();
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
}
