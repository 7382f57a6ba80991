// Stand-in for Alipay's PayTask: no payment is made; pay answers "user cancelled" (6001) unless a test set another status.
// On a paid answer (9000) it posts the trade result to the order string's notify_url, as Alipay's server does after a payment.
package com.alipay.sdk.app;

import android.app.Activity;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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
		if (paid) {
			notifyPaid(orderInfo);
		}
		return "resultStatus={" + status + "};memo={" + (paid ? "" : "not paid") + "};result={"
				+ (paid ? orderInfo : "") + "}";
	}

	/** For tests: the status later payments answer with; null goes back to "user cancelled". */
	public static void setResultStatus(String status) {
		resultStatus = status == null ? STATUS_USER_CANCEL : status;
	}

	/** Alipay's notice of a paid order: out_trade_no, total_fee and trade_status, form-posted to notify_url. */
	private static void notifyPaid(String orderInfo) {
		String url = field(orderInfo, "notify_url");
		if (url == null) {
			return;
		}
		String body = "out_trade_no=" + encode(field(orderInfo, "out_trade_no")) + "&total_fee="
				+ encode(field(orderInfo, "total_fee")) + "&trade_status=TRADE_SUCCESS&trade_no=" + System.currentTimeMillis();
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			try (OutputStream out = c.getOutputStream()) {
				out.write(body.getBytes(StandardCharsets.UTF_8));
			}
			c.getInputStream().close();
		} catch (Exception e) {
			// the notice is lost, as when Alipay cannot reach the server; the order stays unpaid there
		}
	}

	/** A value of the order string: key="value", the pairs joined by "&". */
	private static String field(String orderInfo, String key) {
		Matcher m = Pattern.compile("(?:^|&)" + key + "=\"([^\"]*)\"").matcher(orderInfo == null ? "" : orderInfo);
		return m.find() ? m.group(1) : null;
	}

	private static String encode(String value) {
		return URLEncoder.encode(value == null ? "" : value, StandardCharsets.UTF_8);
	}
}
