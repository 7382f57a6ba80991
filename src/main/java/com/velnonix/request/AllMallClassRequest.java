/*
 * Requests every class from the Class.json endpoint with the GetClassByAll action and no other
 * parameters, and decodes the reply as a ReturnData of MallPlasticType.
 */
package com.velnonix.request;

import android.content.Context;

import com.velnonix.app.AppConfig;
import com.velnonix.entity.MallPlasticType;
import com.velnonix.netutility.JPageRequest;
import com.velnonix.netutility.ReturnData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

public class AllMallClassRequest extends JPageRequest<MallPlasticType>{

    private Context context;

    public AllMallClassRequest(Context context){
        super(context);
        this.context = context;
    }

    @Override
    public String getRequeURI() {
        return AppConfig.apiBaseUrl + "/Class.json";
    }

    @Override
    public ReturnData<MallPlasticType> parseInterfaceResult(Gson gson, String resultJson) {
        // The anonymous TypeToken subclass keeps the generic type ReturnData<MallPlasticType> at
        // run time, so Gson builds the inner data as MallPlasticType instead of plain maps.
        return gson.fromJson(resultJson, new TypeToken<ReturnData<MallPlasticType>>() {}.getType());
    }

    @Override
    public Map<String, Object> getRequePara() {
        put("action", "GetClassByAll");
        return super.getRequePara();
    }

}
