package com.alipay.sdk.pay;

import android.text.TextUtils;

/**
 * 支付宝支付结果：解析 PayTask.pay 返回的 resultStatus={…};memo={…};result={…}。
 * 每个值取其花括号之间的内容，值里可以有分号与花括号（result 带回的是整串订单信息）。
 */
public class PayResult {
	private static final String[] KEYS = { "resultStatus", "memo", "result" };

	private String resultStatus = "";
	private String memo = "";
	private String result = "";

	public PayResult(String rawResult) {
		if (TextUtils.isEmpty(rawResult)) {
			return;
		}
		for (String key : KEYS) {
			String value = valueOf(rawResult, key);
			if (value == null) {
				continue;
			}
			if (KEYS[0].equals(key)) {
				resultStatus = value;
			} else if (KEYS[1].equals(key)) {
				memo = value;
			} else {
				result = value;
			}
		}
	}

	/**
	 * The text between "key={" and the "}" that closes it: the "}" just before the next
	 * ";otherKey={", or the last "}" of the string when no other key follows. Null when the key
	 * is absent.
	 */
	private static String valueOf(String raw, String key) {
		int start = indexOfKey(raw, key, 0);
		if (start < 0) {
			return null;
		}
		start += key.length() + 2;
		int end = raw.length();
		for (String other : KEYS) {
			if (other.equals(key)) {
				continue;
			}
			int next = indexOfKey(raw, other, start);
			if (next >= 0 && next < end) {
				end = next;
			}
		}
		int close = raw.lastIndexOf('}', end - 1);
		if (close < start) {
			return raw.substring(start, end);
		}
		return raw.substring(start, close);
	}

	/** Where "key={" starts at the beginning of the string or right after a ";", from index from on. */
	private static int indexOfKey(String raw, String key, int from) {
		String token = key + "={";
		int i = raw.indexOf(token, from);
		while (i > 0 && raw.charAt(i - 1) != ';') {
			i = raw.indexOf(token, i + 1);
		}
		return i;
	}

	/** 9000 支付成功，8000 等待确认，其余为失败（6001 用户取消） */
	public String getResultStatus() {
		return resultStatus;
	}

	public String getMemo() {
		return memo;
	}

	public String getResult() {
		return result;
	}

	@Override
	public String toString() {
		return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
	}
}
