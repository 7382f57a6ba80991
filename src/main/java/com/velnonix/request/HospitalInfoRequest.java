/*
 * Requests one hospital's details from Hospital.json with the GetHospitalInfo action, sending both
 * the hospital id and the user id, and decodes the result as ReturnData of Hospital. Both ids are
 * fixed at construction and read again on every getRequePara call.
 */
package com.velnonix.request;

import android.content.Context;

import com.velnonix.app.AppConfig;
import com.velnonix.entity.Hospital;
import com.velnonix.netutility.JPageRequest;
import com.velnonix.netutility.ReturnData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

public class HospitalInfoRequest extends JPageRequest<Hospital> {
    private String hospitalId;
    private String userId;
    private Context context;
    public HospitalInfoRequest(Context context, String hospitalId, String userId) {
        super(context);
        this.context = context;
        this.hospitalId = hospitalId;
        this.userId = userId;
    }

    @Override
    public String getRequeURI() {
        return AppConfig.apiBaseUrl + "/Hospital.json";
    }


    @Override
    public ReturnData<Hospital> parseInterfaceResult(Gson gson, String resultJson) {
        // The TypeToken anonymous class carries ReturnData<Hospital> past type erasure, so nested
        // values come back as Hospital objects rather than generic maps.
        ReturnData<Hospital> hospitalReturnData = gson.fromJson(resultJson,new TypeToken<ReturnData<Hospital>>(){}.getType());
        return hospitalReturnData;
    }

    @Override
    public Map<String, Object> getRequePara() {
        put("action", "GetHospitalInfo");
        put("hospitalId", hospitalId);
        put("userId", userId);
        return super.getRequePara();
    }
}
