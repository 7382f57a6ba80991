/*
 * Adapter leaving only onRequSuccess and onRequFail abstract; the other hooks do nothing and
 * getContext returns null.
 */
package com.velnonix.netutility;

import android.content.Context;

public abstract class JRequestListener<T> implements JRequStatusInter<T> {

	@Override
	public void onPreAction() {

	}

	@Override
	public void onLastAction() {

	}

	@Override
	public void setContext(Context context) {

	}

	@Override
	public Context getContext() {
		return null;
	}

}
