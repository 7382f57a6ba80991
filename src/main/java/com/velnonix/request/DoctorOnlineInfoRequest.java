/*
 * Looks up a doctor's online information by name, not by id, by sending GetDoctorInfoOnline to
 * Doctor.json and reading a ReturnData of DoctorOnline.
 */
package com.velnonix.request;

import android.content.Context;

import com.velnonix.app.AppConfig;
import com.velnonix.entity.DoctorOnline;
import com.velnonix.netutility.JPageRequest;
import com.velnonix.netutility.ReturnData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

/*
* 获取医生的在线信息
* */
public class DoctorOnlineInfoRequest extends JPageRequest<DoctorOnline> {
    private Context context;
    private String doctorName;

    public DoctorOnlineInfoRequest(android.content.Context context, String doctorName) {
        super(context);
        this.context = context;
        this.doctorName = doctorName;
    }

    @Override
    public String getRequeURI() {
        return AppConfig.apiBaseUrl + "/Doctor.json";
    }

    @Override
    public ReturnData<DoctorOnline> parseInterfaceResult(Gson gson, String jsonString) {
        // TypeToken keeps the DoctorOnline element type for Gson.
        return gson.fromJson(jsonString, new TypeToken<ReturnData<DoctorOnline>>() {
        }.getType());
    }

    @Override
    public Map<String, Object> getRequePara() {
        put("action", "GetDoctorInfoOnline");
        // Apart from the action, the name is the only lookup key sent, so the reply depends on the
        // exact text the caller passes.
        put("doctorName", doctorName);
        return super.getRequePara();
    }
}
