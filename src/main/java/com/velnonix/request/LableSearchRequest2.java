/*
 * Searches CircleLable entries by keyword at Lable.json and parses the reply into ReturnData of
 * CircleLable. The keyword from the constructor is the only parameter besides the action.
 */
package com.velnonix.request;

import android.content.Context;

import com.velnonix.app.AppConfig;
import com.velnonix.entity.CircleLable;
import com.velnonix.netutility.JPageRequest;
import com.velnonix.netutility.ReturnData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

public class LableSearchRequest2 extends JPageRequest<CircleLable> {
	private Context context;
	private String keyword;

	public LableSearchRequest2(Context context, String keyword) {
		super(context);
		this.context = context;
		this.keyword = keyword;
	}

	@Override
	public String getRequeURI() {
		return AppConfig.apiBaseUrl + "/Lable.json";
	}

	/**
	 * The TypeToken subclass hands Gson the complete type ReturnData<CircleLable>.
	 */
	@Override
	public ReturnData<CircleLable> parseInterfaceResult(Gson gson,
			String jsonContent) {
		ReturnData<CircleLable> result = gson.fromJson(jsonContent,
				new TypeToken<ReturnData<CircleLable>>() {
				}.getType());
		return result;
	}

	@Override
	public Map<String, Object> getRequePara() {
		// No page size or index is added, so every call sends just action and keyword.
		put("action", "GetSearchLables");
		put("keyword", keyword);
		return super.getRequePara();
	}
}
