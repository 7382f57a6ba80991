/*
 * Sends the GetCouponByClass action to the Activity.json endpoint with no other parameters, and
 * decodes the reply as a ReturnData of MallItemObject.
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

public class CouponByClassRequest extends JPageRequest<MallItemObject>{

    private Context context;

    public CouponByClassRequest(Context context){
        super(context);
        this.context = context;
    }

    @Override
    public String getRequeURI() {
        return AppConfig.apiBaseUrl + "/Activity.json";
    }

    @Override
    public ReturnData<MallItemObject> parseInterfaceResult(Gson gson, String resultJson) {
        // The anonymous TypeToken keeps ReturnData<MallItemObject> at run time, so Gson can build
        // MallItemObject values for the data part of the reply.
        return gson.fromJson(resultJson, new TypeToken<ReturnData<MallItemObject>>() {}.getType());
    }

    @Override
    public Map<String, Object> getRequePara() {
        put("action", "GetCouponByClass");
        return super.getRequePara();
    }

}
