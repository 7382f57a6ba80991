/*
 * Request base that keeps parameters in a map and adds five device and app fields on every
 * getRequePara call, overwriting those keys each time; subclasses add their own fields through
 * put. cancelRequest does nothing.
 */
package com.velnonix.netutility;

import android.content.Context;

import com.velnonix.app.AppConfig;
import com.velnonix.util.DeviceInfo;

import java.util.HashMap;
import java.util.Map;

public abstract class JPageRequest<T> extends AbstraRequest<T> {
	protected Map<String, Object> parrams = new HashMap<String, Object>();

	public JPageRequest(Context mContext) {
		super(mContext);

	}

	@Override
	public Map<String, Object> getRequePara() {

		put("app_terminal", "android");
		put("app_mac", DeviceInfo.imei);
		put("channel_id", DeviceInfo.uniqueId);
		put("app_version", DeviceInfo.versionName);
		put("app_innerVersion", AppConfig.buildDate);
		

		return parrams;
	}

	protected void put(String param, Object value) {
		parrams.put(param, value);
	}

	@Override
	public void cancelRequest() {

	}

	/**
	 * Returns the live map itself, not a copy.
	 */
	public Map<String, Object> getParrams() {
		return parrams;
	}

}
