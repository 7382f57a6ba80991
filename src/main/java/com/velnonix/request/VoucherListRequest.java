/*
 * Loads one page of a user's vouchers from the Voucher.json endpoint with the GetAllVoucher
 * action, and decodes a ReturnData of Voucher. Paging here uses a page index instead of a fromId
 * cursor.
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

public class VoucherListRequest extends JPageRequest<Voucher>{

    private Context context;
    private String userId;
    /**
     * The page number is an int, sent as a boxed Integer with no range check, so a zero or
     * negative index is passed on as given.
     */
    private int pageIndex;

    public VoucherListRequest(Context context, String userId, int pageIndex){
        super(context);
        this.context = context;
        this.userId = userId;
        this.pageIndex = pageIndex;
    }

    @Override
    public String getRequeURI() {
        return AppConfig.apiBaseUrl + "/Voucher.json";
    }

    @Override
    public ReturnData<Voucher> parseInterfaceResult(Gson gson, String resultJson) {
        return gson.fromJson(resultJson, new TypeToken<ReturnData<Voucher>>() {}.getType());
    }

    @Override
    public Map<String, Object> getRequePara() {
        put("action", "GetAllVoucher");
        put("userId", userId);
        put("pageIndex", pageIndex);
        // The page size is fixed at the String "10", so changing the page length means editing
        // this literal.
        put("pageSize", "10");
        return super.getRequePara();
    }

}
