/*
 * Fetches the detail of one coupon for a user by sending GetCouponDetail to Activity.json, and
 * reads the reply as a ReturnData of Order rather than a coupon type.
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

/*
* 获取优惠详情
* */
public class CouponDetailRequest extends JPageRequest<Order> {
    private Context context;
    private String userId;
    private String couponId;

    public CouponDetailRequest(android.content.Context context, String userId, String couponId) {
        super(context);
        this.context = context;
        this.userId = userId;
        this.couponId = couponId;
    }

    @Override
    public String getRequeURI() {
        return AppConfig.apiBaseUrl + "/Activity.json";
    }

    @Override
    public ReturnData<Order> parseInterfaceResult(Gson gson, String jsonString) {
        // TypeToken keeps ReturnData<Order> generic at runtime for Gson.
        return gson.fromJson(jsonString, new TypeToken<ReturnData<Order>>() {
        }.getType());
    }

    @Override
    public Map<String, Object> getRequePara() {
        put("action", "GetCouponDetail");
        put("userId", userId);
        // The coupon id is sent under the lower-case key "id"; CouponCommentListRequest uses "Id"
        // for the same kind of value.
        put("id", couponId);
        return super.getRequePara();
    }
}
