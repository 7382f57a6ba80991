/*
 * Asks the Lable.json endpoint for recommended posts in one circle, sending the circle id and a
 * top count stored at construction. The reply is parsed into ReturnData of Forum.
 */
package com.velnonix.request;

import android.content.Context;

import com.velnonix.app.AppConfig;
import com.velnonix.entity.Forum;
import com.velnonix.netutility.JPageRequest;
import com.velnonix.netutility.ReturnData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

public class CirclePostsRequest extends JPageRequest<Forum> {
	private Context context;
	private String circleId;
	/**
	 * Kept as an int and handed to put as one, so it is autoboxed to Integer in the parameters
	 * rather than sent as a string.
	 */
	private int top;

	public CirclePostsRequest(Context context, String circleId, int top) {
		super(context);
		this.context = context;
		this.circleId = circleId;
		this.top = top;
	}

	@Override
	public String getRequeURI() {
		return AppConfig.apiBaseUrl + "/Lable.json";
	}

	/**
	 * Passing a TypeToken subclass, not a raw class, lets Gson see that the elements are Forum.
	 */
	@Override
	public ReturnData<Forum> parseInterfaceResult(Gson gson, String jsonContent) {
		ReturnData<Forum> result = gson.fromJson(jsonContent,
				new TypeToken<ReturnData<Forum>>() {
				}.getType());
		return result;
	}

	@Override
	public Map<String, Object> getRequePara() {
		// Only action, circleId and top are added here; this request sends no pageSize or
		// direction.
		put("action", "GetRecommendPostByCircleId");
		put("circleId", circleId);
		put("top", top);
		return super.getRequePara();
	}
}
