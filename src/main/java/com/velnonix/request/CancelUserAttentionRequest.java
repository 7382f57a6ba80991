/*
 * Stops one user's attention to another through the CancleAttentionUser action on the User.json
 * endpoint. The acting user is sent as myUserId and the target as toUserId, and the reply is
 * decoded as a ReturnData of String.
 */
package com.velnonix.request;

import android.content.Context;

import com.velnonix.app.AppConfig;
import com.velnonix.netutility.JPageRequest;
import com.velnonix.netutility.ReturnData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

public class CancelUserAttentionRequest extends JPageRequest<String> {

    private Context context;
    private String myUserId;
    private String toUserId;

    /**
     * Both ids are Strings, given as acting user then target. Passing them reversed swaps which id
     * goes under myUserId and which goes under toUserId, and it still compiles.
     */
    public CancelUserAttentionRequest(Context context, String myUserId, String toUserId){
        super(context);
        this.context = context;
        this.myUserId = myUserId;
        this.toUserId = toUserId;
    }

    @Override
    public String getRequeURI() {
        return AppConfig.apiBaseUrl + "/User.json";
    }

    @Override
    public ReturnData<String> parseInterfaceResult(Gson gson, String resultJson) {
        return gson.fromJson(resultJson, new TypeToken<ReturnData<String>>() {}.getType());
    }

    @Override
    public Map<String, Object> getRequePara() {
        put("action", "CancleAttentionUser");
        put("myUserId", myUserId);
        put("toUserId", toUserId);

        return super.getRequePara();
    }

}
