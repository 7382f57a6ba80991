/*
 * Reads circle details from the Lable.json endpoint with the GetCircleDetailsById action, sending
 * the user id along with the circle id, and decodes the result as a ReturnData of CircleType.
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

public class CircleDetailsByUserRequest extends JPageRequest<CircleType>{

    private Context context;
    private String userId;
    private String circleId;

    public CircleDetailsByUserRequest(Context context, String userId, String circleId){
        super(context);
        this.context = context;
        this.userId = userId;
        this.circleId = circleId;
    }

    @Override
    public String getRequeURI() {
        // CircleDetailsRequest uses the same action name, but this class goes to Lable.json
        // instead of Circle.json and also sends userId, so the two classes are not
        // interchangeable.
        return AppConfig.apiBaseUrl + "/Lable.json";
    }

    @Override
    public ReturnData<CircleType> parseInterfaceResult(Gson gson, String resultJson) {
        return gson.fromJson(resultJson, new TypeToken<ReturnData<CircleType>>() {}.getType());
    }

    @Override
    public Map<String, Object> getRequePara() {
        put("action", "GetCircleDetailsById");
        put("userId", userId);
        put("circleId", circleId);
        return super.getRequePara();
    }

}
