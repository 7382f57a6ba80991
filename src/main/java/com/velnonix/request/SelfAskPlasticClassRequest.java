/*
 * Asks Post.json for the GetSelfAskPlasticClass data tied to one tableInfoId and parses the reply
 * into ReturnData of AskPlasticClass. The id from the constructor is the only caller value sent.
 */
package com.velnonix.request;

import android.content.Context;

import com.velnonix.app.AppConfig;
import com.velnonix.entity.AskPlasticClass;
import com.velnonix.netutility.JPageRequest;
import com.velnonix.netutility.ReturnData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

public class SelfAskPlasticClassRequest extends JPageRequest<AskPlasticClass> {
	private Context context;
	private String tableInfoId;

	public SelfAskPlasticClassRequest(Context context, String tableInfoId) {
		super(context);
		this.context = context;
		this.tableInfoId = tableInfoId;
	}

	@Override
	public String getRequeURI() {
		return AppConfig.apiBaseUrl + "/Post.json";
	}

	/**
	 * The TypeToken subclass keeps the AskPlasticClass type argument, which Gson would otherwise
	 * lose to erasure.
	 */
	@Override
	public ReturnData<AskPlasticClass> parseInterfaceResult(Gson gson,
			String jsonContent) {
		ReturnData<AskPlasticClass> result = gson
				.fromJson(jsonContent,
						new TypeToken<ReturnData<AskPlasticClass>>() {
						}.getType());
		return result;
	}

	@Override
	public Map<String, Object> getRequePara() {
		// No paging entries are added, so the reply is requested as a single unpaged call.
		put("action", "GetSelfAskPlasticClass");
		put("tableInfoId", tableInfoId);
		return super.getRequePara();
	}
}
