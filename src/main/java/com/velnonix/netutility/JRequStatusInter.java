/*
 * Request callbacks: pre-send hook, success or failure with parsed data, final hook, and context
 * accessors.
 */
package com.velnonix.netutility;

import android.content.Context;

public interface JRequStatusInter<T> {

	void onPreAction();

	void onRequSuccess(ReturnData<T> reData);

	void onRequFail(boolean isBusyError, Exception e, ReturnData<T> reData);

	void onLastAction();

	void setContext(Context context);

	Context getContext();

}
