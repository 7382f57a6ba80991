/*
 * Sends the GetEnableVoucherByProject action for a user and a project to the Voucher endpoint, and
 * reads the reply as ReturnData<Voucher>. The constructor stores both ids, and getRequePara places
 * them into the form.
 */
package com.velnonix.request;

import android.content.Context;

import com.velnonix.app.AppConfig;
import com.velnonix.entity.Voucher;
import com.velnonix.netutility.JPageRequest;
import com.velnonix.netutility.ReturnData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

public class EnableVoucherRequest extends JPageRequest<Voucher> {
    private Context context;
    private String userId;
    private String projectId;

    public EnableVoucherRequest(Context context, String userId,String projectId) {
        super(context);
        this.context = context;
        this.userId = userId;
        this.projectId = projectId;
    }

    @Override
    public String getRequeURI() {
        return AppConfig.apiBaseUrl + "/Voucher.json";
    }

    @Override
    public ReturnData<Voucher>  parseInterfaceResult(Gson gson, String json) {

        // Uses the same Voucher type as ExchangeVoucherRequest, so both replies can be handled by
        // the same code on the caller's side.
        return gson.fromJson(json, new TypeToken<ReturnData<Voucher>>() {
        }.getType());
    }

    @Override
    public Map<String, Object> getRequePara() {

        put("action", "GetEnableVoucherByProject");
        put("userId", userId);
        // projectId is sent as given; an empty or null id is not filtered out here.
        put("projectId",projectId);
        return super.getRequePara();
    }
}
