/*
 * Asks the Lable.json endpoint, with the GetAllSuperByCircleId action, for the SuperCircle entries
 * of a circle. It sends the circle id, the user id and a top value, and decodes the reply as a
 * ReturnData of SuperCircle.
 */
package com.velnonix.request;

import android.content.Context;

import com.velnonix.app.AppConfig;
import com.velnonix.entity.SuperCircle;
import com.velnonix.netutility.JPageRequest;
import com.velnonix.netutility.ReturnData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

public class SuperCircleListRequest extends JPageRequest<SuperCircle>{

    private Context context;
    private String userId;
    private String circleId;
    private String top;

    /**
     * Argument order is userId, circleId, top, while the parameters are put as circleId, userId,
     * top. Since each value is put under its own key, only the constructor order matters to
     * callers.
     */
    public SuperCircleListRequest(Context context, String userId, String circleId, String top){
        super(context);
        this.context = context;
        this.userId = userId;
        this.circleId = circleId;
        this.top = top;
    }

    @Override
    public String getRequeURI() {
        return AppConfig.apiBaseUrl + "/Lable.json";
    }

    @Override
    public ReturnData<SuperCircle> parseInterfaceResult(Gson gson, String resultJson) {
        return gson.fromJson(resultJson, new TypeToken<ReturnData<SuperCircle>>() {}.getType());
    }

    @Override
    public Map<String, Object> getRequePara() {
        put("action", "GetAllSuperByCircleId");
        put("circleId", circleId);
        put("userId", userId);
        put("top", top);
        return super.getRequePara();
    }

}
