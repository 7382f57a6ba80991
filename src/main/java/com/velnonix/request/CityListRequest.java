/*
 * Loads all provinces and cities in one call: it posts action GetAllProvinceAndCity, with no
 * caller-supplied values, to Class.json and parses the reply as ReturnData of Citys.
 */
package com.velnonix.request;

import android.content.Context;

import com.velnonix.app.AppConfig;
import com.velnonix.entity.Citys;
import com.velnonix.netutility.JPageRequest;
import com.velnonix.netutility.ReturnData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

/**
 * 城市列表（省、市）
 */
public class CityListRequest extends JPageRequest<Citys> {
    public CityListRequest(Context context) {
        super(context);
    }

    @Override
    public String getRequeURI() {
        return AppConfig.apiBaseUrl + "/Class.json";
    }

    @Override
    public ReturnData<Citys> parseInterfaceResult(Gson gson, String jsonString) {
        return gson.fromJson(jsonString, new TypeToken<ReturnData<Citys>>() {
        }.getType());
    }

    @Override
    public Map<String, Object> getRequePara() {
        // Class.json also answers GetAllClass in ClassListRequest, so this action is the only
        // parameter that picks the province and city list.
        put("action", "GetAllProvinceAndCity");
        return super.getRequePara();
    }
}
