/*
 * Requests a page of coupons in one class for a user through GetCouponList on Activity.json, and
 * decodes the reply as a ReturnData of Preferential. Only userId, classId and fromId come from the
 * caller; every other parameter is a fixed value set in getRequePara.
 */
package com.velnonix.request;

import com.velnonix.app.AppConfig;
import com.velnonix.entity.Preferential;
import com.velnonix.netutility.JPageRequest;
import com.velnonix.netutility.ReturnData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

/*
* 获取优惠列表
* */
public class CouponListRequest extends JPageRequest<Preferential> {
    private String classId;
    private String fromId;
    private String userId;
    /**
     * No Context field is kept here; the context only goes to the base constructor.
     */
    public CouponListRequest(android.content.Context context,String userId,String classId,String fromId ){
        super(context);
        this.classId = classId;
        this.fromId = fromId;
        this.userId = userId;
    }
    @Override
    public String getRequeURI() {
        return AppConfig.apiBaseUrl + "/Activity.json";
    }

    @Override
    public ReturnData<Preferential> parseInterfaceResult(Gson gson, String jsonString) {
        return gson.fromJson(jsonString, new TypeToken<ReturnData<Preferential>>() {
        }.getType());
    }

    @Override
    public Map<String, Object> getRequePara() {
        put("action", "GetCouponList");
        put("couponType", "0");
        put("province", "");
        put("city", "");
        put("classId", classId);
        put("userId", userId);
        put("state", "");
        put("fromId", fromId);
        // Page size is fixed at ten items per call, and the direction key is spelled "Direction"
        // here.
        put("pageSize", "10");
        put("Direction", "1");
        return super.getRequePara();
    }
}
