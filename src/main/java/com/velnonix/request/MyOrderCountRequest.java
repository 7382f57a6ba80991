/*
 * Requests an order count for a user from Order.json using only the user id, and decodes the reply
 * as ReturnData of Order. Unlike the order list request, it sends no page size, direction or
 * fromId.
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

/**
 * 我的订单（数量）
 */
public class MyOrderCountRequest extends JPageRequest<Order>{
    private Context context;
    private String userId;

    public MyOrderCountRequest(Context context, String userId) {
        super(context);
        this.context = context;
        this.userId = userId;
    }

    @Override
    public String getRequeURI() {
        return AppConfig.apiBaseUrl + "/Order.json";
    }

    /**
     * Gson decodes through the TypeToken, so the result is typed as ReturnData<Order>, the same
     * element type used by the order list and detail requests.
     */
    @Override
    public ReturnData<Order> parseInterfaceResult(Gson gson, String jsonText) {
        return gson.fromJson(jsonText, new TypeToken<ReturnData<Order>>() {
        }.getType());
    }

    @Override
    public Map<String, Object> getRequePara() {
        put("action", "GetMyOrderNoShareCount");
        put("userId", userId);
        return super.getRequePara();
    }
}
