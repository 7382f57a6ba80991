/*
 * Searches posts by keyword one page at a time at Post.ashx under AppConfig.indexUrl and parses
 * the reply into ReturnData of SearchObject. Its paging uses a page index rather than a fromId
 * value.
 */
package com.velnonix.request;

import android.content.Context;

import com.velnonix.app.AppConfig;
import com.velnonix.entity.SearchObject;
import com.velnonix.netutility.JPageRequest;
import com.velnonix.netutility.ReturnData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

public class SearchPostsRequest extends JPageRequest<SearchObject> {
	private Context context;
	private String keyword;
	/**
	 * Sent as an int that put boxes to Integer, next to the fixed pageSize string "10".
	 */
	private int pageIndex;

	public SearchPostsRequest(Context context, String keyword, int pageIndex) {
		super(context);
		this.context = context;
		this.keyword = keyword;
		this.pageIndex = pageIndex;
	}

	@Override
	public String getRequeURI() {
		return AppConfig.indexUrl + "/Post.ashx";
	}

	/**
	 * The TypeToken subclass tells Gson to build SearchObject elements.
	 */
	@Override
	public ReturnData<SearchObject> parseInterfaceResult(Gson gson,
			String jsonContent) {
		ReturnData<SearchObject> result = gson.fromJson(jsonContent,
				new TypeToken<ReturnData<SearchObject>>() {
				}.getType());
		return result;
	}

	@Override
	public Map<String, Object> getRequePara() {
		// "search" is read by the Post.ashx endpoint, so the same action word as the hospital
		// search reaches a different handler.
		put("action", "search");
		put("keyword", keyword);
		put("pageIndex", pageIndex);
		put("pageSize", "10");
		return super.getRequePara();
	}
}
