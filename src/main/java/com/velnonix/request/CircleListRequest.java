/*
 * Loads a list of circles from the Circle.json endpoint, with listType choosing which list: "1"
 * asks for hot circles limited by top, and "2" asks for the circles a user pays attention to. Only
 * the parameter that the chosen list needs is sent, and the reply is decoded as a ReturnData of
 * Circle.
 */
package com.velnonix.request;

import android.content.Context;

import com.velnonix.app.AppConfig;
import com.velnonix.entity.Circle;
import com.velnonix.netutility.JPageRequest;
import com.velnonix.netutility.ReturnData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

public class CircleListRequest extends JPageRequest<Circle>{

    private Context context;
    private String top;
    private String listType;
    private String userId;

    public CircleListRequest(Context context, String listType, String top, String userId){
        super(context);
        this.context = context;
        this.top = top;
        this.listType = listType;
        this.userId = userId;
    }

    @Override
    public String getRequeURI() {
        return AppConfig.apiBaseUrl + "/Circle.json";
    }

    @Override
    public ReturnData<Circle> parseInterfaceResult(Gson gson, String resultJson) {
        return gson.fromJson(resultJson, new TypeToken<ReturnData<Circle>>() {}.getType());
    }

    @Override
    public Map<String, Object> getRequePara() {
        // listType must not be null, because equals is called on it and a null value throws
        // NullPointerException. A value other than "1" or "2" puts no action or other parameter
        // before delegating.
        if(listType.equals("1")){
            put("action", "GetHotCircles");
            put("top", top);
        }
        else if(listType.equals("2")){
            put("action", "GetAttentionCircleByUserId");
            put("userId", userId);
        }
        return super.getRequePara();
    }

}
