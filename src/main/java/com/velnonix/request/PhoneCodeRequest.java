/*
 * Asks MobileMsg.json to issue a phone verification code for a mobile number and decodes the reply
 * as ReturnData of String. Unlike the other requests, it keeps no Context field and only passes
 * the context to the base class.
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
 * 获取手机验证码
 */
public class PhoneCodeRequest extends JPageRequest<String>{
    private String mobile;

    public PhoneCodeRequest(Context context,String mobile) {
        super(context);
        this.mobile = mobile;
    }

    @Override
    public String getRequeURI() {
        return AppConfig.apiBaseUrl + "/MobileMsg.json";
    }

    @Override
    public ReturnData<String> parseInterfaceResult(Gson gson, String jsonText) {
        return gson.fromJson(jsonText, new TypeToken<ReturnData<String>>() {
        }.getType());
    }

    /**
     * Sends the "GetPhoneCode" action with the mobile number unchanged; no format check happens
     * here.
     */
    @Override
    public Map<String, Object> getRequePara() {
        put("action", "GetPhoneCode");
        put("mobile",mobile);
        return super.getRequePara();
    }
}
