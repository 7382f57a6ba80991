/*
 * Changes the date of an order: it sends the ModifyOrderDate action with userId, orderId and
 * orderDate to Order.json and decodes the response as ReturnData of String.
 */
package com.velnonix.request;

import android.content.Context;

import com.velnonix.app.AppConfig;
import com.velnonix.netutility.JPageRequest;
import com.velnonix.netutility.ReturnData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

/**
 * 修改订单时间
 */
public class ModifyOrderDateRequest extends JPageRequest<String> {
    private String userId;
    private String orderId;
    private String orderDate;
    private Context context;
    /**
     * The three string arguments are userId, orderId, orderDate in that order; orderDate is passed
     * through in whatever format the caller gives it, with no parsing or check.
     */
    public ModifyOrderDateRequest(Context context, String userId, String orderId, String orderDate) {
        super(context);
        this.context = context;
        this.userId = userId;
        this.orderId = orderId;
        this.orderDate = orderDate;
    }

    @Override
    public String getRequeURI() {
        return AppConfig.apiBaseUrl + "/Order.json";
    }


    @Override
    public ReturnData<String> parseInterfaceResult(Gson gson, String resultJson) {
        ReturnData<String> result = gson.fromJson(resultJson,new TypeToken<ReturnData<String>>(){}.getType());
        return result;

    }

    @Override
    public Map<String, Object> getRequePara() {
        put("action", "ModifyOrderDate");
        put("userId", userId);
        put("orderId", orderId);
        put("orderDate", orderDate);
        return super.getRequePara();
    }
}
