/*
 * Validates and masks mobile numbers by matching fixed three-digit prefixes followed by eight
 * digits, and identifies the SIM's carrier from its subscriber id. The per-carrier checks and
 * isChinaOperatorNumber all go through matchesPattern, and numbers starting with 170 are sent to a
 * four-digit prefix pattern instead. isValidPhoneNumber decides whether maskPhoneNumber masks
 * anything.
 */
package com.velnonix.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 手机号辅助<br/>
 */
public class PhoneUtils {

	public static final String OPERATOR_CMCC = "CMCC";
	public static final String OPERATOR_CUCC = "CUCC";
	public static final String OPERATOR_CTCC = "CTCC";
	public static final String OPERATOR_UNKNOWN = "unkown";

	static boolean lastMatchResult = false;

	/**
	 * Any exception while compiling or matching, such as a malformed regex, yields false instead
	 * of propagating. The result is also stored in lastMatchResult.
	 */
	public static boolean matchesPattern(String input, String regex) {
		boolean result;
		try {
			Pattern p = Pattern.compile(regex);
			Matcher m = p.matcher(input);
			result = m.matches();
		}
		catch (Exception e) {
			result = false;
		}
		lastMatchResult = result;
		return result;
	}

	public static boolean isChinaMobile(String phone) {
		// The 170 range is split by its fourth digit: "1705" plus seven digits passes here, while
		// "1709" does not. A null phone throws at startsWith before any matching happens.
		if (phone.startsWith("170")) {
			return matchesPattern(phone, "^1705[0-9]{7}");
		}
		return matchesPattern(phone,
				"^(134|135|136|137|138|139|147|150|151|152|157|158|159|182|183|187|188|178)[0-9]{8}");
	}

	public static boolean isChinaUnicom(String phone) {
		if (phone.startsWith("170")) {
			return matchesPattern(phone, "^1709[0-9]{7}");
		}
		return matchesPattern(phone, "^(130|131|132|155|156|185|186|145|176)[0-9]{8}");
	}

	public static boolean isChinaTelecom(String phone) {
		if (phone.startsWith("170")) {
			return matchesPattern(phone, "^1700[0-9]{7}");
		}
		return matchesPattern(phone, "^(133|153|180|181|189|177)[0-9]{8}");
	}

	public static boolean isChinaOperatorNumber(String phone) {
		if (phone.startsWith("170")) {
			return matchesPattern(phone, "^(1705|1709)[0-9]{7}");
		}
		return matchesPattern(
				phone,
				"^(134|135|136|137|138|139|147|150|151|152|157|158|159|182|183|187|188|130|131|132|155|156|185|186|145|176|178)[0-9]{8}");
	}

	/**
	 * Any match is exactly 11 digits, which is what lets maskPhoneNumber cut fixed substrings.
	 * Here 170 is accepted with any fourth digit.
	 */
	public static boolean isValidPhoneNumber(String phone) {
		Pattern pattern = Pattern
				.compile("^(134|135|136|137|138|139|147|150|151|152|157|158|159|182|183|187|188|130|131|132|155|156|185|186|145|133|153|180|181|189|176|177|178|170)[0-9]{8}");
		Matcher matcher = pattern.matcher(phone);
		return matcher.matches();
	}

	public static String maskPhoneNumber(String phone) {
		String mask = null;
		if (!TextUtils.isEmpty(phone) && isValidPhoneNumber(phone)) {
			// Keeps the first four and the last three digits, so "13812345678" becomes
			// "1381****678". Empty or invalid input returns null, not the input.
			String start = phone.subSequence(0, 4).toString();
			String end = phone.subSequence(8, 11).toString();
			mask = new StringBuilder(start).append("****").append(end).toString();
		}
		return mask;
	}

	/**
	 * 获取网络运营商名称
	 * @param c
	 * @return
	 */
	public static String getOperatorName(Context c) {
		ConnectivityManager manager = (ConnectivityManager) c
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo nwInfo = manager.getActiveNetworkInfo();
		String code = "";
		if (nwInfo != null && nwInfo.isAvailable()) {
			TelephonyManager tm = (TelephonyManager) c.getSystemService(Context.TELEPHONY_SERVICE);
			// The subscriber id is read only when a network is active and available. Otherwise
			// code stays empty and the method returns OPERATOR_UNKNOWN, as it also does for
			// unlisted prefixes.
			code = tm.getSubscriberId();
		}
		if (!TextUtils.isEmpty(code)) {
			if (code.startsWith("46000") || code.startsWith("46002")) {
				// 中国移动
				return OPERATOR_CMCC;
			}
			else if (code.startsWith("46001")) {
				//中国联通
				return OPERATOR_CUCC;
			}
			else if (code.startsWith("46003")) {
				//中国电信
				return OPERATOR_CTCC;
			}
		}
		return OPERATOR_UNKNOWN;
	}
}
