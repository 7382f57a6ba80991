/*
 * Asks the User endpoint to send an identify code for a mobile number, and reads the reply as
 * ReturnData<String>. Only the mobile and code are stored; the context goes only to the
 * superclass.
 */
package com.velnonix.request;

import android.content.Context;

import com.velnonix.app.AppConfig;
import com.velnonix.netutility.JPageRequest;
import com.velnonix.netutility.ReturnData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

public class SendIdentifyCodeRequest extends JPageRequest<String> {
    private String mobile;
    private String code;

    public SendIdentifyCodeRequest(Context context, String mobile,String code) {
        super(context);
        this.mobile = mobile;
        this.code = code;
    }

    @Override
    public String getRequeURI() {
        return AppConfig.apiBaseUrl + "/User.json";
    }

    @Override
    public ReturnData<String>  parseInterfaceResult(Gson gson, String json) {

        return gson.fromJson(json, new TypeToken<ReturnData<String>>() {
        }.getType());
    }

    @Override
    public Map<String, Object> getRequePara() {

        put("action", "SendIdentifyCode");
        // The code travels under the key "Vcode", not "code".
        put("Vcode", code);
        put("mobile",mobile);
        return super.getRequePara();
    }
}
