/*
 * Base fragment that inflates getLayoutId() into mContentView, calls initView then initData, and
 * acts as click listener, forwarding each click with its view id to onClickView.
 */
package com.velnonix.app;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fragment 基类：布局由 getLayoutId() 给出，随后 initView()、initData()
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {
	protected View mContentView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is not attached, because the fragment manager adds the returned view. It is
		// stored before initView, so subclasses find their children in it.
		mContentView = inflater.inflate(getLayoutId(), container, false);
		initView();
		initData();
		return mContentView;
	}

	@Override
	public void onClick(View v) {
		onClickView(v, v.getId());
	}

	public abstract int getLayoutId();

	protected abstract void initView();

	protected abstract void initData();

	/** 网络重新连上后调用 */
	protected abstract void doAfterReConnectNewWork();

	protected abstract void onClickView(View v, int id);
}
