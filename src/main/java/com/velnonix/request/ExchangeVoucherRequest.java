/*
 * Sends a code with the Exchange action to the Voucher endpoint for a user, and reads the reply as
 * ReturnData<Voucher>. The constructor stores the user id and code, and getRequePara copies them
 * into the form.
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

public class ExchangeVoucherRequest extends JPageRequest<Voucher> {
    private Context context;
    private String userId;
    private String code;

    public ExchangeVoucherRequest(Context context, String userId,String code) {
        super(context);
        this.context = context;
        this.userId = userId;
        // The code is kept exactly as passed; any trimming or case change must happen before
        // construction.
        this.code = code;
    }

    @Override
    public String getRequeURI() {
        return AppConfig.apiBaseUrl + "/Voucher.json";
    }

    @Override
    public ReturnData<Voucher>  parseInterfaceResult(Gson gson, String json) {

        return gson.fromJson(json, new TypeToken<ReturnData<Voucher>>() {
        }.getType());
    }

    @Override
    public Map<String, Object> getRequePara() {

        // The action string selects exchange on the Voucher endpoint, which EnableVoucherRequest
        // also uses.
        put("action", "Exchange");
        put("userId", userId);
        put("code",code);
        return super.getRequePara();
    }
}
