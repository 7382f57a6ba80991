/*
 * Sends a mobile number and code to the MobileMsg endpoint with the ValidatePhoneCode action, and
 * reads the reply as ReturnData<String>. Only the two strings are stored; the context goes only to
 * the superclass.
 */
package com.velnonix.request;

import android.content.Context;

import com.velnonix.app.AppConfig;
import com.velnonix.netutility.JPageRequest;
import com.velnonix.netutility.ReturnData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

public class ValidatePhoneCodeRequest extends JPageRequest<String> {
    private String mobile;
    private String code;

    public ValidatePhoneCodeRequest(Context context, String mobile,String code) {
        super(context);
        this.mobile = mobile;
        this.code = code;
    }

    @Override
    public String getRequeURI() {
        return AppConfig.apiBaseUrl + "/MobileMsg.json";
    }

    @Override
    public ReturnData<String>  parseInterfaceResult(Gson gson, String json) {

        return gson.fromJson(json, new TypeToken<ReturnData<String>>() {
        }.getType());
    }

    @Override
    public Map<String, Object> getRequePara() {

        put("action", "ValidatePhoneCode");
        put("mobile", mobile);
        // Sent under the key "code", whereas SendIdentifyCodeRequest sends its code as "Vcode".
        put("code",code);

        return super.getRequePara();
    }
}
