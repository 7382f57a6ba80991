/*
 * Fetches a single order from Order.json by its id and decodes it as ReturnData of Order. The
 * caller's orderId is sent under the key "id".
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
 * 订单详情
 */
public class OrderDetailRequest extends JPageRequest<Order> {
    private Context context;
    private String orderId;

    public OrderDetailRequest(Context context, String orderId) {
        super(context);
        this.context = context;
        this.orderId = orderId;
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
     * The key is "id", not "orderId", so renaming the field must not change the key.
     */
    @Override
    public Map<String, Object> getRequePara() {
        put("action", "GetOrderDetail");
        put("id", orderId);
        return super.getRequePara();
    }
}
