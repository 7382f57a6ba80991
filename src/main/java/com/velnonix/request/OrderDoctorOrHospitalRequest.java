/*
 * Submits a booking for a doctor or a hospital to Order.json, carrying the user's name, phone
 * number, phone code and requirements, and decodes the reply as ReturnData of String. The
 * constructor stores all values, and getRequePara copies them into parameters.
 */
package com.velnonix.request;

import android.content.Context;

import com.velnonix.app.AppConfig;
import com.velnonix.netutility.JPageRequest;
import com.velnonix.netutility.ReturnData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

/***
 * 预约医生或医院
 */
public class OrderDoctorOrHospitalRequest extends JPageRequest<String> {
    private Context context;
    private String userId;
    private String userName;
    private String phoneNum;
    private String phoneCode;
    private String require;
    private String orderType;
    private String doctorId;
    private String hospitalId;
    /**
     * Eight string arguments follow the context, so callers must keep this exact order: userId,
     * userName, phoneNum, phoneCode, require, orderType, doctorId, hospitalId.
     */
    public OrderDoctorOrHospitalRequest(Context context, String userId, String userName,String phoneNum,String phoneCode, String require, String orderType, String doctorId, String hospitalId) {
        super(context);
        this.context = context;
        this.userId = userId;
        this.userName = userName;
        this.phoneNum = phoneNum;
        this.phoneCode = phoneCode;
        this.require = require;
        this.orderType = orderType;
        this.doctorId = doctorId;
        this.hospitalId = hospitalId;
    }
    @Override
    public String getRequeURI() {
        return AppConfig.apiBaseUrl + "/Order.json";
    }

    /**
     * The result is a ReturnData of plain strings, decoded through a TypeToken so Gson keeps the
     * String element type.
     */
    @Override
    public ReturnData<String> parseInterfaceResult(Gson gson, String jsonText) {
        return gson.fromJson(jsonText, new TypeToken<ReturnData<String>>() {
        }.getType());
    }

    /**
     * Both doctorId and hospitalId are always put, whatever orderType holds; no branch here picks
     * one of them.
     */
    @Override
    public Map<String, Object> getRequePara() {
        put("action", "OrderDoctorOrHospital");
        put("userId", userId);
        put("userName",userName);
        put("phoneNum",phoneNum);
        put("phoneCode",phoneCode);
        put("require", require);
        put("orderType", orderType);
        put("doctorId", doctorId);
        put("hospitalId", hospitalId);
        return super.getRequePara();
    }
}
