/*
 * Queries Pay.json for the status of one trade, identified by pay type and trade number, and
 * parses the reply into ReturnData of String.
 */
package com.velnonix.request;

import android.content.Context;

import com.velnonix.app.AppConfig;
import com.velnonix.netutility.JPageRequest;
import com.velnonix.netutility.ReturnData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

public class TradeStatusRequest extends JPageRequest<String> {
	private Context context;
	private String payType;
	/**
	 * Sent under the key "out_trade_no", not under this field's name, so the key must stay as
	 * written in getRequePara.
	 */
	private String outTradeNo;

	public TradeStatusRequest(Context context, String payType, String outTradeNo) {
		super(context);
		this.context = context;
		this.payType = payType;
		this.outTradeNo = outTradeNo;
	}

	@Override
	public String getRequeURI() {
		return AppConfig.apiBaseUrl + "/Pay.json";
	}

	/**
	 * Type argument String makes Gson read the payload elements as plain strings.
	 */
	@Override
	public ReturnData<String> parseInterfaceResult(Gson gson, String jsonContent) {
		ReturnData<String> result = gson.fromJson(jsonContent,
				new TypeToken<ReturnData<String>>() {
				}.getType());
		return result;
	}

	@Override
	public Map<String, Object> getRequePara() {
		// Only action, payType and out_trade_no are sent; there are no paging entries.
		put("action", "GetTradeStatus");
		put("payType", payType);
		put("out_trade_no", outTradeNo);
		return super.getRequePara();
	}
}
