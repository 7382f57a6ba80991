/*
 * Sends the AddCircle action with a user id, a circle name and a mobile number to the Lable
 * endpoint, and reads the reply as ReturnData<String>. The constructor stores the three values,
 * and getRequePara turns them into form fields.
 */
package com.velnonix.request;

import android.content.Context;

import com.velnonix.app.AppConfig;
import com.velnonix.netutility.JPageRequest;
import com.velnonix.netutility.ReturnData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

public class AddCircleRequest extends JPageRequest<String> {
    private Context context;
    private String userId;
    private String circleName;
    private String mobile;
    public AddCircleRequest(Context context, String userId,String circleName,String mobile) {
        super(context);
        this.context = context;
        this.userId = userId;
        this.circleName = circleName;
        this.mobile = mobile;
    }

    @Override
    public String getRequeURI() {
        // Circle requests use their own endpoint path, apart from the User endpoint used by the
        // attention requests.
        return AppConfig.apiBaseUrl + "/Lable.json";
    }

    @Override
    public ReturnData<String>  parseInterfaceResult(Gson gson, String json) {

        return gson.fromJson(json, new TypeToken<ReturnData<String>>() {
        }.getType());
    }

    @Override
    public Map<String, Object> getRequePara() {

        put("action", "AddCircle");
        put("userId", userId);
        // circleName is sent as given, with no trimming or length check here.
        put("circleName",circleName);
        put("mobile",mobile);
        return super.getRequePara();
    }
}
