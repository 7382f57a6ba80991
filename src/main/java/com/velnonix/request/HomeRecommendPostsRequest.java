/*
 * Fetches home-page recommended posts from Post.json, sending the page size the caller chose, and
 * parses the reply into ReturnData of Forum.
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

public class HomeRecommendPostsRequest extends JPageRequest<Forum> {
	private Context context;
	/**
	 * Held as a String and sent as given, so the caller fixes the page size (for example "10")
	 * instead of getRequePara hard-coding it.
	 */
	private String pageSize;

	public HomeRecommendPostsRequest(Context context, String pageSize) {
		super(context);
		this.context = context;
		this.pageSize = pageSize;
	}

	@Override
	public String getRequeURI() {
		return AppConfig.apiBaseUrl + "/Post.json";
	}

	/**
	 * The anonymous TypeToken gives Gson the element type Forum so the list is not built from
	 * untyped maps.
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
		// Besides the action, pageSize is the only entry this class adds.
		put("action", "GetHomeRecommendPosts");
		put("pageSize", pageSize);
		return super.getRequePara();
	}
}
