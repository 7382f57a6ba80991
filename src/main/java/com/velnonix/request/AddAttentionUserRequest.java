/*
 * Sends the AddAttentionUser action for a pair of user ids to the User endpoint and reads the
 * reply as ReturnData<String>. Unlike AddAttentionRequest, it names a second user instead of a
 * project and type.
 */
package com.velnonix.request;

import android.content.Context;

import com.velnonix.app.AppConfig;
import com.velnonix.netutility.JPageRequest;
import com.velnonix.netutility.ReturnData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

public class AddAttentionUserRequest extends JPageRequest<String> {
    private Context context;
    private String myUserId;
    private String toUserId;

    /**
     * Both ids are stored without checks; passing them in the wrong order swaps which one is sent
     * as myUserId and which as toUserId.
     */
    public AddAttentionUserRequest(Context context, String myUserId,String toUserId) {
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
    public ReturnData<String>  parseInterfaceResult(Gson gson, String json) {

        return gson.fromJson(json, new TypeToken<ReturnData<String>>() {
        }.getType());
    }

    @Override
    public Map<String, Object> getRequePara() {

        // The three entries are put before the superclass call, and that call's map is returned.
        put("action", "AddAttentionUser");
        put("myUserId", myUserId);
        put("toUserId",toUserId);
        return super.getRequePara();
    }
}
