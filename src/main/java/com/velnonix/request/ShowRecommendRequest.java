/*
 * Sends the GetIsShowRecommend action to User.json with no other parameters of its own and decodes
 * the answer as ReturnData of String, leaving the caller to interpret that string.
 */
package com.velnonix.request;

import android.content.Context;

import com.velnonix.app.AppConfig;
import com.velnonix.netutility.JPageRequest;
import com.velnonix.netutility.ReturnData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

/**
 * 获取是否显示推荐接口
 */
public class ShowRecommendRequest extends JPageRequest<String> {
    private Context context;
    public ShowRecommendRequest(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public String getRequeURI() {
        return AppConfig.apiBaseUrl + "/User.json";
    }


    @Override
    public ReturnData<String> parseInterfaceResult(Gson gson, String resultJson) {
        // Gson yields null for a null or empty reply and throws JsonSyntaxException for malformed
        // JSON; neither case is caught here.
        ReturnData<String> result = gson.fromJson(resultJson, new TypeToken<ReturnData<String>>(){}.getType());
        return result;
    }

    @Override
    public Map<String, Object> getRequePara() {
        put("action", "GetIsShowRecommend");
        return super.getRequePara();
    }
}
