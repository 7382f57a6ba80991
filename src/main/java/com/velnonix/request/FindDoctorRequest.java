/*
 * Searches doctors by province, city, name, class and credit level through the FindDoctor action
 * on Doctor.json, one page at a time from a fromId cursor, and decodes a ReturnData of Doctor. It
 * mirrors FindHospitalRequest except for the endpoint, the action and the extra empty hospitalId.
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
* 获取医生列表
* */
public class FindDoctorRequest extends JPageRequest<Doctor> {
    private Context context;
    private String province;
    private String city;
    private String name;
    private String classId;
    private String fromId;
    private String creditLevel;

    /**
     * All six filters are Strings in a fixed order, so swapping province and city, for example,
     * compiles but sends the wrong filters.
     */
    public FindDoctorRequest(android.content.Context context, String province, String city, String name, String classId, String fromId, String creditLevel) {
        super(context);
        this.context = context;
        this.province = province;
        this.city = city;
        this.name = name;
        this.classId = classId;
        this.fromId = fromId;
        this.creditLevel = creditLevel;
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
        put("action", "FindDoctor");
        put("creditLevel", creditLevel);
        put("province", province);
        put("city", city);
        put("name", name);
        put("fromId", fromId);
        put("classId", classId);
        // hospitalId and address are constant empty values, so callers have no way to set them.
        put("hospitalId", "");
        put("address", "");
        put("pageSize", "10"); // 每页条目数
        put("direction", "1");
        return super.getRequePara();
    }
}
