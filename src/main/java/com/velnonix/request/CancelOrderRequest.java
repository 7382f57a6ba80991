/*
 * Cancels an order through the Order.json endpoint with the CancleOrder action, sending the user
 * and order ids. The reply is decoded as a ReturnData of OrderStutas, so the caller gets that
 * typed object back instead of a bare string.
 */
package com.velnonix.request;

import android.content.Context;

import com.velnonix.app.AppConfig;
import com.velnonix.entity.OrderStutas;
import com.velnonix.netutility.JPageRequest;
import com.velnonix.netutility.ReturnData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

public class CancelOrderRequest extends JPageRequest<OrderStutas>{

    private Context context;
    private String orderId;
    private String userId;

    /**
     * The parameters come as userId then orderId, while the fields are declared in the opposite
     * order. Callers must follow the parameter order.
     */
    public CancelOrderRequest(Context context, String userId, String orderId){
        super(context);
        this.context = context;
        this.orderId = orderId;
        this.userId = userId;
    }

    @Override
    public String getRequeURI() {
        return AppConfig.apiBaseUrl + "/Order.json";
    }

    @Override
    public ReturnData<OrderStutas> parseInterfaceResult(Gson gson, String resultJson) {
        return gson.fromJson(resultJson, new TypeToken<ReturnData<OrderStutas>>() {}.getType());
    }

    @Override
    public Map<String, Object> getRequePara() {
        put("action", "CancleOrder");
        put("userId", userId);
        put("orderId", orderId);
        return super.getRequePara();
    }

}
