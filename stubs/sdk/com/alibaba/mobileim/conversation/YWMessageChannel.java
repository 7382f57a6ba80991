// Stand-in for Alibaba OpenIM's YWMessageChannel (message factory).
package com.alibaba.mobileim.conversation;

public class YWMessageChannel {

	public static YWMessage createTextMessage(String text) {
		return new YWMessage(text);
	}

	public static YWMessage createGeoMessage(double latitude, double longitude, String address) {
		return new YWMessage("geo:" + latitude + "," + longitude + " " + address);
	}
}
