/*
 * Sends an order for an activity ad to the Activity endpoint and reads the reply as
 * ReturnData<Order>. The constructor stores all fourteen arguments after the context as fields.
 * getRequePara copies each of them into the form, so the values are fixed when the object is
 * built.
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

public class AddActivityOrderRequest extends JPageRequest<Order> {
    private Context context;
    private String userId;
    private String userName;
    private String mobile;
    private String adId;
    private String remark;
    private String orderTime;
    private String preferPrice;
    private String hkUserId;
    private String channelId;
    private String isWifi;
    private String voucherId;
    private String voucherFaceAmount;
    /**
     * Kept as a primitive boolean, so it is never null; it goes into the parameter map as a
     * Boolean object rather than as a string like the other values.
     */
    private boolean bPay;
    private String dealCount;

    /**
     * Arguments are stored as given; nulls or empty strings are not rejected here and reach the
     * parameter map unchanged.
     */
    public AddActivityOrderRequest(Context context, String userId,String userName,String mobile,String adId,
                                   String remark,String orderTime,String preferPrice,String hkUserId
                                    ,String channelId,String isWifi,String voucherId,String voucherFaceAmount
                                   ,boolean bPay,String dealCount) {
        super(context);
        this.context = context;
        this.userId = userId;
        this.userName = userName;
        this.mobile = mobile;
        this.adId = adId;
        this.remark = remark;
        this.orderTime = orderTime;
        this.preferPrice = preferPrice;
        this.hkUserId = hkUserId;
        this.channelId = channelId;
        this.isWifi = isWifi;
        this.voucherId = voucherId;
        this.voucherFaceAmount = voucherFaceAmount;
        this.bPay = bPay;
        this.dealCount = dealCount;
    }

    @Override
    public String getRequeURI() {
        return AppConfig.apiBaseUrl + "/Activity.json";
    }

    @Override
    public ReturnData<Order>  parseInterfaceResult(Gson gson, String json) {

        return gson.fromJson(json, new TypeToken<ReturnData<Order>>() {
        }.getType());
    }

    @Override
    public Map<String, Object> getRequePara() {

        // The action string selects the operation on the shared Activity endpoint, which
        // ActivityAdsRequest also uses with a different action.
        put("action", "AddAPPHdOrder");
        put("userId", userId);
        put("userName", userName);
        put("mobile",mobile);
        put("adId",adId);
        // The remark is sent under the key "beizhu", and hkUserId and isWifi are sent under
        // "HKUserId" and "IsWifi". Those literal keys are what the server receives, so renaming
        // the fields does not change them.
        put("beizhu",remark);
        put("orderTime",orderTime);
        put("preferPrice",preferPrice);
        put("HKUserId",hkUserId);
        put("channelId",channelId);
        put("IsWifi",isWifi);
        put("voucherId",voucherId);
        put("voucherFaceAmount",voucherFaceAmount);
        put("bPay",bPay);
        put("dealCount",dealCount);


        // The entries are put before the superclass call, and that call's map is what the caller
        // gets.
        return super.getRequePara();
    }
}
