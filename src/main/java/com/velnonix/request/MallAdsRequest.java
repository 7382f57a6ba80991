/*
 * Fetches mall advertisements for a place and class: province, city and classId from the
 * constructor are sent with the GetMallAds action to Activity.json, and the reply becomes
 * ReturnData of Ads. It reuses the Ads type shared by the other advertisement requests.
 */
package com.velnonix.request;

import android.content.Context;

import com.velnonix.app.AppConfig;
import com.velnonix.entity.Ads;
import com.velnonix.netutility.JPageRequest;
import com.velnonix.netutility.ReturnData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

public class MallAdsRequest extends JPageRequest<Ads> {
    private String province;
    private String city;
    private String classId;
    private Context context;

    /**
     * The three values are all strings in the order province, city, classId; passing them in
     * another order still compiles but sends them under the wrong keys.
     */
    public MallAdsRequest(Context context, String province, String city, String classId) {
        super(context);
        this.context = context;
        this.province = province;
        this.city = city;
        this.classId = classId;
    }

    @Override
    public String getRequeURI() {
        return AppConfig.apiBaseUrl + "/Activity.json";
    }


    @Override
    public ReturnData<Ads> parseInterfaceResult(Gson gson, String resultJson) {
        ReturnData<Ads> result = gson.fromJson(resultJson, new TypeToken<ReturnData<Ads>>() {
        }.getType());
        return result;

    }

    @Override
    public Map<String, Object> getRequePara() {
        put("action", "GetMallAds");
        put("province", province);
        put("city", city);
        put("classId", classId);
        return super.getRequePara();
    }
}
