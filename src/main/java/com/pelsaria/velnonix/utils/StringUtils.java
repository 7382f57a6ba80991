package com.pelsaria.velnonix.utils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {
	
	public static String substringBefore(String str,String seprater){
		String substringBefor = str;
		if(str.contains(seprater)){
			// The separator is quoted, so separators such as "." or "|" are read as literal text.
			// Trailing empty pieces are kept.
			substringBefor =  str.split(Pattern.quote(seprater), -1)[0];
		}
		return substringBefor; 
	}
	
	public static List<String> splitToList(String str,String seprater){
		List<String> list = new ArrayList<String>();
		// An empty string gives an empty list. When the separator is found, Arrays.asList returns
		// a fixed-size list that cannot be added to.
		list.clear();
		if( ! str.equals("")){
			if(str.contains(seprater)){
				list = Arrays.asList(str.split(seprater));
			}else{
				list.add(str);
			}
		}
		return list; 
	}
	
	public static String[] splitToArray(String str,String seprater){
		String[] array = new String[]{};
		if( ! str.equals("")){
			if(str.contains(seprater)){
				array = str.split(seprater);
			}else{
				array = new String[]{str};
			}
		}
		return array; 
	}
	
	public static String findFirstUrl(String seprateStr,String seprater){
		String firstUrl = "";
		List<String> seprateList = splitToList(seprateStr,seprater);
		for(int i = 0; i < seprateList.size(); i ++){
			// The match is "http" anywhere in the element, not only as a prefix.
			if(seprateList.get(i).contains("http")){
				firstUrl = seprateList.get(i);
				break;
			}
		}
		return firstUrl;
	}
	
	public static String addAppOsParam(String url){
		// "a?x=1" becomes "a?x=1&app_os=android"; "a" becomes "a?app_os=android".
		if(url.contains("?")){
			url += "&app_os=android";
		}else{
			url += "?app_os=android";
		}
		return url;
	}

	/** An img tag, with its src value (quoted or not) in group 2. */
	private static final Pattern IMG_TAG = Pattern.compile(
			"<img\\b[^>]*?\\bsrc\\s*=\\s*(['\"]?)([^'\"\\s>]+)\\1[^>]*>", Pattern.CASE_INSENSITIVE);
	private static final Pattern ANY_IMG_TAG = Pattern.compile("<img\\b[^>]*>",
			Pattern.CASE_INSENSITIVE);

	/**
	 * Splits at ASCII double quotes and Chinese quotes, so the quoted part of a title is piece 1:
	 * 你的日记“恢复第3天”有新评论 gives {"你的日记", "恢复第3天", "有新评论"}. null or "" gives an empty
	 * array.
	 */
	public static String[] splitByQuote(String str){
		if(str == null || str.equals("")){
			return new String[]{};
		}
		return str.split("[\"\u201c\u201d]");
	}

	/**
	 * "a,b,c" gives {"a", "b", "c"}; null or "" gives an empty array. Trailing empty pieces are
	 * dropped, as in splitToArray.
	 */
	public static String[] splitByComma(String str){
		if(str == null){
			return new String[]{};
		}
		return splitToArray(str, ",");
	}

	/**
	 * The query part of a link, ready to split at "&" and "=":
	 * "http://host/page.aspx?AppType=1&ProductId=8" gives "AppType=1&ProductId=8". Any further
	 * "?" is removed as well. Text without "?" is returned unchanged, null gives "".
	 */
	public static String removeQuestionMarks(String url){
		if(url == null){
			return "";
		}
		int index = url.indexOf('?');
		if(index >= 0){
			url = url.substring(index + 1);
		}
		return url.replace("?", "");
	}

	/**
	 * Money text with two decimals: 480 gives "480.00", 0.5 gives "0.50".
	 */
	public static String formatDecimal(double number){
		return new DecimalFormat("0.00").format(number);
	}

	/**
	 * Removes the img tags from HTML text so only the text part is rendered; the image URLs are
	 * read with extractImageUrls. null gives "".
	 */
	public static String filterHtml(String html){
		if(html == null){
			return "";
		}
		return ANY_IMG_TAG.matcher(html).replaceAll("");
	}

	/**
	 * The src values of the img tags in HTML text, in document order. null or no images gives an
	 * empty list.
	 */
	public static ArrayList<String> extractImageUrls(String html){
		ArrayList<String> urls = new ArrayList<String>();
		if(html == null){
			return urls;
		}
		Matcher matcher = IMG_TAG.matcher(html);
		while(matcher.find()){
			urls.add(matcher.group(2));
		}
		return urls;
	}

	/** 第一个非空的值；都为空时为 "" */
	public static String firstNonEmpty(String... values) {
		for (String v : values) {
			if (v != null && v.length() > 0) {
				return v;
			}
		}
		return "";
	}

}
