/*
 * Requests the coupon comment list for one user from Activity.json and parses the reply into
 * ReturnData of Order. The user id given to the constructor is the only caller value sent.
 */
package com.velnonix.request;

import android.content.Context;

import com.velnonix.app.AppConfig;
import com.velnonix.entity.Order;
import com.velnonix.netutility.JPageRequest;
import com.velnonix.netutility.ReturnData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

public class CouponCommentListRequest2 extends JPageRequest<Order> {
	private Context context;
	private String userId;

	public CouponCommentListRequest2(Context context, String userId) {
		super(context);
		this.context = context;
		this.userId = userId;
	}

	@Override
	public String getRequeURI() {
		return AppConfig.apiBaseUrl + "/Activity.json";
	}

	/**
	 * The TypeToken subclass carries the generic type ReturnData<Order> to Gson, which a plain
	 * class literal could not express.
	 */
	@Override
	public ReturnData<Order> parseInterfaceResult(Gson gson, String jsonContent) {
		ReturnData<Order> result = gson.fromJson(jsonContent,
				new TypeToken<ReturnData<Order>>() {
				}.getType());
		return result;
	}

	@Override
	public Map<String, Object> getRequePara() {
		// No paging entries are added here, so the request holds just the action and userId on top
		// of whatever the inherited getRequePara contributes.
		put("action", "GetCouponCommentList");
		put("userId", userId);
		return super.getRequePara();
	}
}
