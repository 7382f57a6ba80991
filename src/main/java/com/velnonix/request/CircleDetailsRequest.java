/*
 * Reads the details of one circle from the Circle.json endpoint with the GetCircleDetailsById
 * action, sending only the circle id, and decodes the reply as a ReturnData of CircleType. No user
 * id is sent, unlike CircleDetailsByUserRequest, which uses the same action on Lable.json.
 */
package com.velnonix.request;

import android.content.Context;

import com.velnonix.app.AppConfig;
import com.velnonix.entity.CircleType;
import com.velnonix.netutility.JPageRequest;
import com.velnonix.netutility.ReturnData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

public class CircleDetailsRequest extends JPageRequest<CircleType>{

    private Context context;
    private String circleId;

    public CircleDetailsRequest(Context context, String circleId){
        super(context);
        this.context = context;
        this.circleId = circleId;
    }

    @Override
    public String getRequeURI() {
        return AppConfig.apiBaseUrl + "/Circle.json";
    }

    @Override
    public ReturnData<CircleType> parseInterfaceResult(Gson gson, String resultJson) {
        return gson.fromJson(resultJson, new TypeToken<ReturnData<CircleType>>() {}.getType());
    }

    @Override
    public Map<String, Object> getRequePara() {
        put("action", "GetCircleDetailsById");
        // circleId is sent as given, with no null or empty check here.
        put("circleId", circleId);
        return super.getRequePara();
    }

}
