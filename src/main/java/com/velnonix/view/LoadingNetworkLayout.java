/*
 * Placeholder panel that shows a progress message while data loads, a retry prompt after a network
 * error, or an empty-state picture when there is no data. setLoadingType switches between these by
 * toggling child visibility and records the mode in mState, which getState, isLoading and
 * isLoadError read. Any hide through setVisibility(GONE) also sets mState to HIDE_LAYOUT. Taps on
 * the panel or its picture reach the listener only while clickEnable is true; the error state
 * turns it on, and the loading and no-data states turn it off.
 */
package com.velnonix.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnonix.napp.R;

/**
 * 加载中默认布局
 *    
 */

public class LoadingNetworkLayout extends LinearLayout implements View.OnClickListener {

	/** 网络错误状态码 */
	public static final int NETWORK_ERROR = 4097;
	/** 正在加载状态码 */
	public static final int NETWORK_LOADING = 4098;
	/** 没有数据状态 */
	public static final int NODATA = 4099;
	/** 隐藏布局状态码 */
	public static final int HIDE_LAYOUT = 4100;
	/** 重新加载的文本 */
	private TextView tv_loading_refresh;
	/** 加载进度条 */
	private ProgressBar pb_loading_default;
	/** 提示文本内容 */
	private TextView tv_loading_default;
	/** 内容布局 */
	private RelativeLayout mLayout;
	/** 上下文 */
	private final Context mContext;
	private View.OnClickListener listener;
	/**
	 * It starts true, so taps pass through before any setLoadingType call.
	 */
	private boolean clickEnable = true;
	/**
	 * It starts at 0, which matches none of the four constants, so isLoading and isLoadError both
	 * return false until a mode is set or the panel is hidden.
	 */
	private int mState;
	private View view;
	private ImageView iv_nodata_default;

	public LoadingNetworkLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	public LoadingNetworkLayout(Context context) {
		super(context);
		mContext = context;
		init();
	}

	private void init() {
		// The content is inflated without a parent and then added as the panel's only child.
		view = View.inflate(mContext, R.layout.loading_network_layout, null);
		mLayout = (RelativeLayout) view
				.findViewById(R.id.rl_loading_network_layout);
		iv_nodata_default = (ImageView) view
				.findViewById(R.id.iv_nodata_default);
		pb_loading_default = (ProgressBar) view
				.findViewById(R.id.pb_loading_default);
		tv_loading_default = (TextView) view
				.findViewById(R.id.tv_loading_default);
		tv_loading_refresh = (TextView) view
				.findViewById(R.id.tv_loading_refresh);

		setBackgroundColor(Color.WHITE);
		this.setOnClickListener(this);
		// The picture gets its own listener, which forwards taps under the same clickEnable rule
		// as the panel.
		iv_nodata_default.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (clickEnable && listener != null) {
					listener.onClick(view);
				}
			}
		});

		addView(view);
		changeLayoutBgMode(mContext);
	}

	public void changeLayoutBgMode(Context context) {
	}

	public void dismiss() {
		mState = HIDE_LAYOUT;
		// This goes through the overridden setVisibility, which records HIDE_LAYOUT as well.
		setVisibility(View.GONE);
	}


	public int getState() {
		return mState;
	}
	

	public boolean isLoadError() {
		return mState == NETWORK_ERROR;
	}


	public boolean isLoading() {
		return mState == NETWORK_LOADING;
	}
	@Override
	public void onClick(View v) {
		if (clickEnable && listener != null) {
			listener.onClick(v);
		}
	}

	public void setMessage(String message) {
		tv_loading_default.setText(message);
	}

	public void setImageResource(int resId) {
		try {
			// The resource is set as the image, drawn over the background that setLoadingType
			// assigns; any exception is swallowed.
			iv_nodata_default.setImageResource(resId);
		} catch (Exception e) {
		}
	}

	private static final String NO_DATA = "暂无内容";

	private static final String LOADING_DATA = "正在加载中...";

	private static final String RELEASE_DEFAULT = "对不起，您的网络不太顺畅";

	private static final String RELEASE_LOADING = "重新加载";

	public void setLoadingType(int mode) {
		// 显示布局
		this.setVisibility(View.VISIBLE);
		// The panel is shown first, and VISIBLE leaves mState alone, so each case sets it. An
		// unknown mode leaves the panel visible with its earlier state and views.
		switch (mode) {
		// 网络错误的状态
			case NETWORK_ERROR:
				mState = NETWORK_ERROR;
				// The error state shows the picture, the message and the retry text, hides the
				// progress bar, and enables clicks so a retry tap reaches the listener.
				iv_nodata_default
						.setBackgroundResource(R.drawable.page_icon_network);
				iv_nodata_default.setVisibility(View.VISIBLE);
				tv_loading_refresh.setVisibility(View.VISIBLE);
				tv_loading_default.setVisibility(View.VISIBLE);
				pb_loading_default.setVisibility(View.GONE);
				tv_loading_default.setText(RELEASE_DEFAULT);
				tv_loading_refresh.setTextColor(Color.parseColor("#ff668d"));
				tv_loading_refresh.setText(RELEASE_LOADING);

				clickEnable = true;
				break;

			case NETWORK_LOADING:
				mState = NETWORK_LOADING;
				pb_loading_default.setVisibility(View.VISIBLE);
				iv_nodata_default.setVisibility(View.GONE);
				tv_loading_refresh.setVisibility(View.GONE);
				tv_loading_default.setVisibility(View.VISIBLE);
				tv_loading_default.setTextColor(Color.parseColor("#000000"));
				tv_loading_default.setText(LOADING_DATA);
				// Taps are ignored while loading.
				clickEnable = false;
				break;
			case NODATA:
				mState = NODATA;
				iv_nodata_default.setBackgroundResource(R.drawable.page_icon_empty);
				iv_nodata_default.setVisibility(View.VISIBLE);
				pb_loading_default.setVisibility(View.GONE);
				tv_loading_refresh.setVisibility(View.GONE);
				tv_loading_default.setVisibility(View.VISIBLE);
				tv_loading_default.setTextColor(Color.parseColor("#000000"));
				tv_loading_default.setText(NO_DATA);
				// The empty state does not take taps either.
				clickEnable = false;
				break;
			case HIDE_LAYOUT:
				// This goes through setVisibility, which records HIDE_LAYOUT.
				this.setVisibility(View.GONE);
				break;
			default:
				break;
		}
	}

	@Override
	public void setVisibility(int visibility) {
		// 如果是隐藏状态
		if (visibility == View.GONE) {
			// Only GONE changes the state; VISIBLE and INVISIBLE keep mState, so an INVISIBLE
			// panel still reports its last mode.
			mState = HIDE_LAYOUT;
		}
		super.setVisibility(visibility);
	}

	public void setOnLayoutClickListener(View.OnClickListener listener) {
		// One listener only; a later call replaces it, and null makes taps do nothing.
		this.listener = listener;
	}

}
