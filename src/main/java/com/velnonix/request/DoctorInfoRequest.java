/*
 * Loads one doctor's profile by sending GetDoctorInfo with the doctor id and a user id to
 * Doctor.json, and decodes the reply as a ReturnData of Doctor.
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

/**
* 医生信息
*/
public class DoctorInfoRequest extends JPageRequest<Doctor> {
    private Context context;
    private String doctorId;
    private String userId;

    /**
     * The doctor id comes before the user id, the reverse of CouponDetailRequest's
     * user-then-coupon order. Both are String, so swapped arguments would not be caught by the
     * compiler.
     */
    public DoctorInfoRequest(android.content.Context context, String doctorId, String userId) {
        super(context);
        this.context = context;
        this.doctorId = doctorId;
        this.userId = userId;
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
        put("action", "GetDoctorInfo");
        put("doctorId", doctorId);
        put("userId", userId);
        return super.getRequePara();
    }
}
