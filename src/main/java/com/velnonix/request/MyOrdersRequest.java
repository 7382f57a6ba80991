/*
 * Lists a user's orders from Order.json, filtered by state and paged with fromId, and decodes the
 * results as ReturnData of Order. The count and detail requests also post to Order.json and are
 * told apart only by their action value.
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
 * 我的订单
 */
public class MyOrdersRequest extends JPageRequest<Order> {
    private Context context;
    private String userId;
    private String fromId;
    private String state;
    /**
     * Stores the arguments only; nothing is sent until getRequePara is called.
     */
    public MyOrdersRequest(Context context, String userId, String fromId,String state) {
        super(context);
        this.context = context;
        this.userId = userId;
        this.fromId = fromId;
        this.state = state;
    }

    @Override
    public String getRequeURI() {
        return AppConfig.apiBaseUrl + "/Order.json";
    }

    @Override
    public ReturnData<Order> parseInterfaceResult(Gson gson, String jsonText) {
        return gson.fromJson(jsonText, new TypeToken<ReturnData<Order>>() {
        }.getType());
    }

    /**
     * State is passed through unchanged as a string, followed by the fixed page size "10" and
     * direction "1".
     */
    @Override
    public Map<String, Object> getRequePara() {
        put("action", "GetMyOrders");
        put("userId", userId);
        put("fromId", fromId);
        put("state", state);
        put("pageSize", "10");
        put("direction", "1");
        return super.getRequePara();
    }
}
