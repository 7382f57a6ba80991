/*
 * Lists the coupons a user has saved as favourites by sending GetUserFavoritesCoupon to
 * Activity.json with province, city and a fromId cursor, and decodes a ReturnData of
 * MallItemObject. Page size and direction are fixed, at ten items per page.
 */
package com.velnonix.request;

import android.content.Context;

import com.velnonix.app.AppConfig;
import com.velnonix.entity.MallItemObject;
import com.velnonix.netutility.JPageRequest;
import com.velnonix.netutility.ReturnData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

/*
* 获取用户收藏优惠券列表
* */
public class UserFavoritesCouponRequest extends JPageRequest<MallItemObject> {
    private Context context;
    private String userId;
    private String province;
    private String city;
    private String fromId;

    public UserFavoritesCouponRequest(android.content.Context context, String userId, String province, String city, String fromId) {
        super(context);
        this.context = context;
        this.userId = userId;
        this.province = province;
        this.city = city;
        this.fromId = fromId;
    }

    @Override
    public String getRequeURI() {
        return AppConfig.apiBaseUrl + "/Activity.json";
    }

    @Override
    public ReturnData<MallItemObject> parseInterfaceResult(Gson gson, String jsonString) {
        // The element type MallItemObject differs from the Preferential type that
        // CouponListRequest uses for coupons from the same endpoint.
        return gson.fromJson(jsonString, new TypeToken<ReturnData<MallItemObject>>() {
        }.getType());
    }

    @Override
    public Map<String, Object> getRequePara() {
        put("action", "GetUserFavoritesCoupon");
        put("userId", userId);
        put("province", province);
        put("city", city);
        put("fromId", fromId);
        put("pageSize", "10");
        put("direction", "1");
        // All parameters are put before super.getRequePara() is called and its result returned.
        return super.getRequePara();
    }
}
