/*
 * Lists the doctors of one hospital, a page at a time, by sending GetDoctorByHospitalId to
 * Doctor.json and decoding a ReturnData of Doctor. Unlike most list requests here, the caller
 * chooses pageSize and direction as well as fromId.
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

/*
* 获取某个医院的医生列表
* */
public class DoctorByHospitalRequest extends JPageRequest<Doctor> {
    private Context context;
    private String hospitalId;
    private String direction;
    private String fromId;
    private String pageSize;

    /**
     * Note the argument order: fromId and pageSize come before direction, which differs from the
     * field order.
     */
    public DoctorByHospitalRequest(android.content.Context context, String hospitalId, String fromId, String pageSize, String direction) {
        super(context);
        this.context = context;
        this.hospitalId = hospitalId;
        this.fromId = fromId;
        this.pageSize = pageSize;
        this.direction = direction;
    }

    @Override
    public String getRequeURI() {
        return AppConfig.apiBaseUrl + "/Doctor.json";
    }

    @Override
    public ReturnData<Doctor> parseInterfaceResult(Gson gson, String jsonString) {
        return gson.fromJson(jsonString, new TypeToken<ReturnData<Doctor>>() {
        }.getType());
    }

    @Override
    public Map<String, Object> getRequePara() {
        put("action", "GetDoctorByHospitalId");
        put("hospitalId", hospitalId);
        put("pageSize", pageSize);
        put("fromId", fromId);
        put("direction", direction);
        // No value is checked or defaulted here; each goes straight to put.
        return super.getRequePara();
    }
}
