/*
 * Searches hospitals by keyword and province one page at a time and parses the reply into
 * ReturnData of Hospital. Unlike the apiBaseUrl requests, it targets Hospital.ashx under
 * AppConfig.indexUrl.
 */
package com.velnonix.request;

import android.content.Context;

import com.velnonix.app.AppConfig;
import com.velnonix.entity.Hospital;
import com.velnonix.netutility.JPageRequest;
import com.velnonix.netutility.ReturnData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

public class HospitalSearchRequest extends JPageRequest<Hospital> {
	private Context context;
	private String keyword;
	/**
	 * Chosen by the caller per call and sent as an int, which put boxes to Integer, while the page
	 * size stays the fixed string "10".
	 */
	private int pageIndex;
	private String province;

	public HospitalSearchRequest(Context context, String keyword,
			int pageIndex, String province) {
		super(context);
		this.context = context;
		this.keyword = keyword;
		this.pageIndex = pageIndex;
		this.province = province;
	}

	@Override
	public String getRequeURI() {
		return AppConfig.indexUrl + "/Hospital.ashx";
	}

	/**
	 * Gson gets ReturnData<Hospital> through the TypeToken subclass, so each element is built as a
	 * Hospital.
	 */
	@Override
	public ReturnData<Hospital> parseInterfaceResult(Gson gson,
			String jsonContent) {
		ReturnData<Hospital> result = gson.fromJson(jsonContent,
				new TypeToken<ReturnData<Hospital>>() {
				}.getType());
		return result;
	}

	@Override
	public Map<String, Object> getRequePara() {
		// The action here is the plain word "search". It is interpreted by the Hospital.ashx
		// endpoint, not by the Post.json-style actions of the other requests.
		put("action", "search");
		put("keyword", keyword);
		put("pageIndex", pageIndex);
		put("pageSize", "10");
		put("province", province);
		return super.getRequePara();
	}
}
