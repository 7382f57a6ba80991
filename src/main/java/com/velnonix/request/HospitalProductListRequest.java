/*
 * Pages through a hospital's products on Hospital.json via GetHospitalProductList, parsing each
 * page into ReturnData of Market. The caller passes fromId, pageSize and direction as strings and
 * the class forwards them unchanged; the fields are private and set only here, so a different page
 * needs a new instance built with another fromId.
 */
package com.velnonix.request;

import android.content.Context;

import com.velnonix.app.AppConfig;
import com.velnonix.entity.Market;
import com.velnonix.netutility.JPageRequest;
import com.velnonix.netutility.ReturnData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

public class HospitalProductListRequest extends JPageRequest<Market> {
    private String hospitalId;
    private String fromId;
    private String pageSize;
    private String direction;
    private Context context;

    /**
     * Argument order is hospitalId, fromId, pageSize, direction; all are strings, so swapping any
     * of them compiles silently but sends the wrong values.
     */
    public HospitalProductListRequest(Context context, String hospitalId, String fromId, String pageSize, String direction) {
        super(context);
        this.context = context;
        this.hospitalId = hospitalId;
        this.fromId = fromId;
        this.pageSize = pageSize;
        this.direction = direction;
    }

    @Override
    public String getRequeURI() {
        return AppConfig.apiBaseUrl + "/Hospital.json";
    }


    @Override
    public ReturnData<Market> parseInterfaceResult(Gson gson, String resultJson) {
        ReturnData<Market> marketReturnData = gson.fromJson(resultJson,new TypeToken<ReturnData<Market>>(){}.getType());
        return marketReturnData;
    }

    @Override
    public Map<String, Object> getRequePara() {
        put("action", "GetHospitalProductList");
        put("hospitalId", hospitalId);
        put("pageSize", pageSize);
        put("fromId", fromId);
        put("direction", direction);
        return super.getRequePara();
    }
}
