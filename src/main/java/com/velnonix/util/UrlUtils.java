package com.velnonix.util;

import com.pelsaria.velnonix.utils.StringUtils;

/**
 * Same as StringUtils.removeQuestionMarks.
 */
public class UrlUtils {
	public static String removeQuestionMarks(String url) {
		return StringUtils.removeQuestionMarks(url);
	}
}
