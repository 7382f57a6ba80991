/*
 * Loads hot search terms as plain strings: it sends the GetHotSearch action to Hospital.json and
 * decodes the reply as ReturnData of String. Only the Context is needed to build it.
 */
package com.velnonix.request;

import android.content.Context;

import com.velnonix.app.AppConfig;
import com.velnonix.netutility.JPageRequest;
import com.velnonix.netutility.ReturnData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

public class HotSearchRequest extends JPageRequest<String> {
    private Context context;
    public HotSearchRequest(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public String getRequeURI() {
        return AppConfig.apiBaseUrl + "/Hospital.json";
    }


    @Override
    public ReturnData<String> parseInterfaceResult(Gson gson, String resultJson) {
        // With String as the type argument, Gson expects those values to be JSON strings or
        // primitives; a nested object there makes fromJson throw.
        ReturnData<String> result = gson.fromJson(resultJson, new TypeToken<ReturnData<String>>(){}.getType());
        return result;
    }

    @Override
    public Map<String, Object> getRequePara() {
        put("action", "GetHotSearch");
        return super.getRequePara();
    }
}
