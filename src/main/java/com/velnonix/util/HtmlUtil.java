package com.velnonix.util;

/**
 * 文本转 HTML
 */
public class HtmlUtil {

	/**
	 * Turns line breaks ("\r\n", "\n" or "\r") into "<br>" so Html.fromHtml keeps them. null
	 * gives "".
	 */
	public static String newlineToBr(String text) {
		if (text == null) {
			return "";
		}
		return text.replace("\r\n", "<br>").replace("\n", "<br>").replace("\r", "<br>");
	}
}
