/*
 * Loads one user's settings information from the User endpoint for a given viewer, and reads it as
 * ReturnData<User>. The constructor stores both ids, and getRequePara places them into the form.
 */
package com.velnonix.request;

import android.content.Context;

import com.velnonix.app.AppConfig;
import com.velnonix.entity.User;
import com.velnonix.netutility.JPageRequest;
import com.velnonix.netutility.ReturnData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

public class UserSetInfoRequest extends JPageRequest<User> {
    private Context context;
    private String userId;
    /**
     * The id sent as viewUserId, separate from userId, so the same user id can be requested on
     * behalf of different viewers.
     */
    private String viewUserId;

    public UserSetInfoRequest(Context context, String userId, String viewUserId) {
        super(context);
        this.context = context;
        this.userId = userId;
        this.viewUserId = viewUserId;
    }

    @Override
    public String getRequeURI() {
        return AppConfig.apiBaseUrl + "/User.json";
    }

    @Override
    public ReturnData<User>  parseInterfaceResult(Gson gson, String json) {

        return gson.fromJson(json, new TypeToken<ReturnData<User>>() {
        }.getType());
    }

    @Override
    public Map<String, Object> getRequePara() {

        put("action", "GetUserSetInfo");
        put("userId", userId);
        // Both ids are put before the superclass call, whose map is returned.
        put("viewUserId", viewUserId);
        return super.getRequePara();
    }
}
