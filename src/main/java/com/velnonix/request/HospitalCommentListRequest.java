/*
 * Loads comments on one hospital, ten per page, by sending GetHospitalCommentList to Hospital.json
 * with a fromId cursor, and decodes a ReturnData of HospitalComment. Only the hospital id and
 * fromId come from the caller.
 */
package com.velnonix.request;

import android.content.Context;

import com.velnonix.app.AppConfig;
import com.velnonix.entity.HospitalComment;
import com.velnonix.netutility.JPageRequest;
import com.velnonix.netutility.ReturnData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

/*
* 获取医院点评列表
* */
public class HospitalCommentListRequest extends JPageRequest<HospitalComment> {
    private Context context;
    private String hospitalId;
    private String fromId;

    public HospitalCommentListRequest(android.content.Context context, String hospitalId, String fromId) {
        super(context);
        this.context = context;
        this.hospitalId = hospitalId;
        this.fromId = fromId;
    }

    @Override
    public String getRequeURI() {
        return AppConfig.apiBaseUrl + "/Hospital.json";
    }

    @Override
    public ReturnData<HospitalComment> parseInterfaceResult(Gson gson, String jsonString) {
        return gson.fromJson(jsonString, new TypeToken<ReturnData<HospitalComment>>() {
        }.getType());
    }

    @Override
    public Map<String, Object> getRequePara() {
        put("action", "GetHospitalCommentList");
        put("hospitalId", hospitalId);
        // Each request object fixes one fromId and nothing here advances it, so another page needs
        // a new request with another fromId.
        put("fromId", fromId);
        put("pageSize", "10");
        // direction is fixed at "1", as in most list requests here.
        put("direction", "1");
        return super.getRequePara();
    }
}
