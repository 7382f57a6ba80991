/*
 * Builds one paged request for posts linked to an ad. The constructor stores the filter values,
 * getRequePara adds them to fixed paging entries, and parseInterfaceResult turns the JSON reply
 * into ReturnData of Forum items.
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

public class AdPostsRequest extends JPageRequest<Forum> {
	private Context context;
	private String type;
	private String adId;
	private String fromId;

	public AdPostsRequest(Context context, String type, String adId,
			String fromId) {
		super(context);
		this.context = context;
		this.type = type;
		this.adId = adId;
		this.fromId = fromId;
	}

	@Override
	public String getRequeURI() {
		return AppConfig.apiBaseUrl + "/Post.json";
	}

	/**
	 * The anonymous TypeToken subclass keeps the full type ReturnData<Forum> at runtime, so Gson
	 * builds Forum elements instead of losing the type argument to erasure.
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
		// Each entry goes in through the inherited put before the inherited getRequePara supplies
		// the map. pageSize and direction are always the strings "10" and "1". type, adId and
		// fromId pass through unchanged from the constructor.
		put("action", "GetPostsByAdId");
		put("type", type);
		put("adId", adId);
		put("fromId", fromId);
		put("pageSize", "10");
		put("direction", "1");
		return super.getRequePara();
	}

}
