/*
 * Asks the Post.json endpoint, with the CheckCanJoinActivity action, whether a user can join the
 * activity behind an ad id. Only the user id and ad id are sent beside the action. The answer
 * comes back as a ReturnData of String, so the caller reads the outcome from that string payload
 * instead of a typed field.
 */
package com.velnonix.request;

import android.content.Context;

import com.velnonix.app.AppConfig;
import com.velnonix.netutility.JPageRequest;
import com.velnonix.netutility.ReturnData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

public class CheckJoinActivityRequest extends JPageRequest<String>{

    private Context context;
    private String userId;
    private String adId;

    public CheckJoinActivityRequest(Context context, String userId, String adId){
        super(context);
        this.context = context;
        this.userId = userId;
        this.adId = adId;
    }

    @Override
    public String getRequeURI() {
        return AppConfig.apiBaseUrl + "/Post.json";
    }

    @Override
    public ReturnData<String> parseInterfaceResult(Gson gson, String resultJson) {
        return gson.fromJson(resultJson, new TypeToken<ReturnData<String>>() {}.getType());
    }

    @Override
    public Map<String, Object> getRequePara() {
        put("action", "CheckCanJoinActivity");
        put("userId", userId);
        put("adId", adId);
        return super.getRequePara();
    }

}
