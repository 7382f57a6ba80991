package com.pelsaria.velnonix.utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StringUtils {
	
	public static String substringBefore(String str,String seprater){
		String substringBefor = str;
		if(str.contains(seprater)){
			// split takes a regular expression, so separators such as "." or "|" are read as
			// patterns, not literal text. Trailing empty pieces are dropped.
			substringBefor =  str.split(seprater)[0];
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

}
