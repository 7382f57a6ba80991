/*
 * Lists the doctors a user follows through GetMyAttention on User.json, and decodes a ReturnData
 * of Doctor. It sends both a fromId cursor and a page number, and shares its action and parameters
 * with MyAttentionHospitalRequest apart from the type value.
 */
package com.velnonix.request;

import android.content.Context;

import com.velnonix.app.AppConfig;
import com.velnonix.entity.Doctor;
import com.velnonix.netutility.JPageRequest;
import com.velnonix.netutility.ReturnData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

public class MyAttentionDoctorRequest extends JPageRequest<Doctor> {
    private Context context;
    private String userId;
    private String fromId;
    private int pageIndex;

    public MyAttentionDoctorRequest(Context context, String userId, String fromId, int pageIndex) {
        super(context);
        this.context = context;
        this.userId = userId;
        this.fromId = fromId;
        this.pageIndex = pageIndex;
    }

    @Override
    public String getRequeURI() {
        return AppConfig.apiBaseUrl + "/User.json";
    }

    @Override
    public ReturnData<Doctor> parseInterfaceResult(Gson gson, String jsonString) {
        return gson.fromJson(jsonString, new TypeToken<ReturnData<Doctor>>() {
        }.getType());
    }

    @Override
    public Map<String, Object> getRequePara() {
        put("action", "GetMyAttention");
        put("userId", userId);
        put("fromId", fromId);
        put("direction", "1");
        put("pageSize", "10");// 每页条目数
        // type "2" is what separates this from MyAttentionHospitalRequest, which sends "4" to the
        // same action.
        put("type", "2");
        // The page number is turned into text first, so pageIndex 3 is sent as "3".
        put("pageIndex", pageIndex + "");
        return super.getRequePara();
    }
}
