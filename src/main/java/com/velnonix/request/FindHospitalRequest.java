/*
 * Searches hospitals by province, city, name, class and credit level through the FindHospital
 * action on Hospital.json, ten at a time from a fromId cursor, and decodes a ReturnData of
 * Hospital. It takes the same constructor arguments as FindDoctorRequest but sends no hospitalId
 * key.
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

/*
* 获取医院列表
* */
public class FindHospitalRequest extends JPageRequest<Hospital> {
    private Context context;
    private String province;
    private String city;
    private String name;
    private String classId;
    private String fromId;
    private String creditLevel;

    /**
     * The arguments are six Strings in a fixed order, so a swapped pair such as name and classId
     * compiles yet sends mismatched filters.
     */
    public FindHospitalRequest(android.content.Context context, String province, String city, String name, String classId, String fromId, String creditLevel) {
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
        return AppConfig.apiBaseUrl + "/Hospital.json";
    }

    @Override
    public ReturnData<Hospital> parseInterfaceResult(Gson gson, String jsonString) {
        return gson.fromJson(jsonString, new TypeToken<ReturnData<Hospital>>() {
        }.getType());
    }

    @Override
    public Map<String, Object> getRequePara() {
        put("action", "FindHospital");
        put("creditLevel", creditLevel);
        put("province", province);
        put("city", city);
        put("name", name);
        put("fromId", fromId);
        put("classId", classId);
        // address is a constant empty value that callers cannot set.
        put("address", "");
        put("pageSize", "10");// 每页条目数
        put("direction", "1");
        return super.getRequePara();
    }
}
