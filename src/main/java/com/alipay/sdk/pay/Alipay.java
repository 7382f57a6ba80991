/*
 * Fetches payment parameters through a server request and, when they arrive, hands them to the
 * Alipay SDK's PayTask on a new background thread. The returned status is then mapped to one of
 * three listener callbacks. The request listener's success path starts the worker thread, and its
 * failure path reports straight to payFail. Callbacks from the pay path run on that worker thread.
 */
package com.alipay.sdk.pay;

import android.app.Activity;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.velnonix.entity.PayParameters;
import com.velnonix.netutility.JRequestListener;
import com.velnonix.netutility.ReturnData;
import com.velnonix.request.PayParametersRequest;
import com.velnonix.util.DebugLog;
import com.velnonix.util.ToastUtils;

public class Alipay {
	private static final String TAG = Alipay.class.getName();

	/**
	 * These are compared with TextUtils.equals against PayResult's status; any other value,
	 * including null, ends in payFail.
	 */
	private static final String SUCCESS_CODE = "9000";
	private static final String CONFIRM_CODE = "8000";

	/**
	 * A pay attempt reports through one of these methods. None is called when the request succeeds
	 * but returns null or an empty parameter string.
	 */
	public interface AliPayListener {
		public abstract void paySuccess(String memo);

		public abstract void payFail(String memo);

		public abstract void payResultConfirm(String memo);
	}

	/**
	 * 向服务端请求支付参数后调用支付宝SDK支付
	 */
	public static void pay2(final Activity activity, String rid, String tid,
			String initkey, String subject, String sid,
			final AliPayListener listener) {
		// The literal "1" and the three empty strings fill fixed positional arguments. initkey is
		// passed after subject, so the order differs from pay2's own parameters.
		PayParametersRequest request = new PayParametersRequest(activity, "1",
				rid, tid, subject, initkey, "", "", "", sid);
		request.sendRequst(new JRequestListener<PayParameters>() {
			@Override
			public void onRequSuccess(ReturnData<PayParameters> returnDatas) {
				// A null response or empty parameters end the call silently: no thread starts and
				// no listener method runs.
				if (null != returnDatas) {
					DebugLog.debug(TAG, returnDatas.toString());
					final String params = returnDatas.getSingleData()
							.getParameters();
					if (!TextUtils.isEmpty(params)) {
						// The pay call and its result handling run in a new Thread, so the request
						// callback's thread is not held while PayTask.pay returns.
						Runnable payRunnable = new Runnable() {
							@Override
							public void run() {
								PayTask alipay = new PayTask(activity);
								String result = alipay.pay(params);

								PayResult payResult = new PayResult(result);
								String resultInfo = payResult.getResult();

								String resultStatus = payResult.getResultStatus();

								// 9000 支付成功，8000 支付结果确认中，其余为支付失败
								if (TextUtils.equals(resultStatus, SUCCESS_CODE)) {

									listener.paySuccess(resultInfo);

								} else {
									// For example, a status equal to CONFIRM_CODE goes to
									// payResultConfirm, and any other status, or null, goes to
									// payFail.
									if (TextUtils.equals(resultStatus,
											CONFIRM_CODE)) {
										listener.payResultConfirm(resultInfo);
									} else {
										listener.payFail(resultInfo);
									}
								}
							}
						};
						Thread payThread = new Thread(payRunnable);
						payThread.start();
					}
				}
			}

			@Override
			public void onRequFail(boolean isTimeOut, Exception e,
					ReturnData<PayParameters> objs) {
				// A failed parameter request shows a toast when a response object exists, and
				// the listener is told through payFail.
				if (null != objs) {
					ToastUtils.showShortToast(activity, objs.getMsg());
				}
				listener.payFail(null != objs ? objs.getMsg() : "");
			}
		});

	}

}
