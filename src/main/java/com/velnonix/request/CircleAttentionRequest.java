/*
 * One request class covers three circle attention operations on the Circle.json endpoint, picked
 * by attentionType: query the state, add, or cancel. Whatever the operation, the same user id and
 * circle id are sent, and the reply is decoded as a ReturnData of String.
 */
package com.velnonix.request;

import android.content.Context;

import com.velnonix.app.AppConfig;
import com.velnonix.netutility.JPageRequest;
import com.velnonix.netutility.ReturnData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

public class CircleAttentionRequest extends JPageRequest<String> {

    private Context context;
    private String userId;
    private String circleId;
    private int attentionType; //0判断是否关注 1关注 2取消关注

    public CircleAttentionRequest(Context context, String userId, String circleId, int attentionType){
        super(context);
        this.context = context;
        this.userId = userId;
        this.circleId = circleId;
        this.attentionType = attentionType;
    }

    @Override
    public String getRequeURI() {
        return AppConfig.apiBaseUrl + "/Circle.json";
    }

    @Override
    public ReturnData<String> parseInterfaceResult(Gson gson, String resultJson) {
        return gson.fromJson(resultJson, new TypeToken<ReturnData<String>>() {}.getType());
    }

    @Override
    public Map<String, Object> getRequePara() {
        // Only 0, 1 and 2 select an action. Any other attentionType puts no action key, so the
        // request carries only userId and circleId. For example, attentionType 1 sends
        // AddAttentionCircleByUserId.
        if(attentionType == 0){
            put("action", "GetIsAtttionByUserId");
        }else if(attentionType == 1){
            put("action", "AddAttentionCircleByUserId");
        }else if(attentionType == 2){
            put("action", "CancleAttentionCircleByUserId");
        }
        put("userId", userId);
        put("circleId", circleId);
        return super.getRequePara();
    }

}
