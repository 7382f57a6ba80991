/*
 * Requests start information from Post.json for a given width and height and parses the reply into
 * ReturnData of Ads.
 */
package com.velnonix.request;

import android.content.Context;

import com.velnonix.app.AppConfig;
import com.velnonix.entity.Ads;
import com.velnonix.netutility.JPageRequest;
import com.velnonix.netutility.ReturnData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

public class StartInfoRequest extends JPageRequest<Ads> {
	private Context context;
	/**
	 * width and height are ints that put boxes to Integer. Callers supply the numbers, for example
	 * 1080 and 1920.
	 */
	private int width;
	private int height;

	public StartInfoRequest(Context context, int width, int height) {
		super(context);
		this.context = context;
		this.width = width;
		this.height = height;
	}

	@Override
	public String getRequeURI() {
		return AppConfig.apiBaseUrl + "/Post.json";
	}

	/**
	 * The TypeToken subclass gives Gson the Ads element type.
	 */
	@Override
	public ReturnData<Ads> parseInterfaceResult(Gson gson, String jsonContent) {
		ReturnData<Ads> result = gson.fromJson(jsonContent,
				new TypeToken<ReturnData<Ads>>() {
				}.getType());
		return result;
	}

	@Override
	public Map<String, Object> getRequePara() {
		// Only action, width and height are added; no paging entries are sent.
		put("action", "GetStartInfo");
		put("width", width);
		put("height", height);
		return super.getRequePara();
	}
}
