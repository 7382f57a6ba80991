// Stand-in for Alipay's PayTask: no payment is made; pay answers "user cancelled" (6001) unless a test set another status.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	private static final String STATUS_USER_CANCEL = "6001";

	private static volatile String resultStatus = STATUS_USER_CANCEL;

	public PayTask(Activity activity) {
	}

	/**
	 * Answers in Alipay's result format, resultStatus={...};memo={...};result={...}
	 * (9000 paid, 8000 pending, else failed). When paid, result carries the order string back.
	 */
	public String pay(String orderInfo) {
		String status = resultStatus;
		boolean paid = "9000".equals(status);
		return "resultStatus={" + status + "};memo={" + (paid ? "" : "not paid") + "};result={"
				+ (paid ? orderInfo : "") + "}";
	}

	/** For tests: the status later payments answer with; null goes back to "user cancelled". */
	public static void setResultStatus(String status) {
		resultStatus = status == null ? STATUS_USER_CANCEL : status;
	}
}
