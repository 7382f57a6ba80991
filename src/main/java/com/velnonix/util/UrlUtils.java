package com.velnonix.util;

import com.pelsaria.velnonix.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Same as StringUtils.removeQuestionMarks, and the query pairs of a link.
 */
public class UrlUtils {
	public static String removeQuestionMarks(String url) {
		return StringUtils.removeQuestionMarks(url);
	}

	/**
	 * The "&"-separated key=value pairs left after removeQuestionMarks. A key without "=" maps to
	 * "", so "AppType=2&ProductId=15" gives AppType 2 and ProductId 15.
	 */
	public static Map<String, String> queryParams(String url) {
		String[] result = removeQuestionMarks(url).split("&");
		Map<String, String> paramsMap = new HashMap<String, String>();
		for (int i = 0; i < result.length; i++) {
			String parms[] = result[i].split("=");
			paramsMap.put(parms[0], parms.length > 1 ? parms[1] : "");
		}
		return paramsMap;
	}
}
