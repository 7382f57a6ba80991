/*
 * Fetches the recommended circles for the home page by sending only the GetHomeRecommendCircle
 * action to Lable.json, and decodes a ReturnData of Circle. It takes no user or paging input, so
 * every call sends the same parameters.
 */
package com.velnonix.request;

import android.content.Context;

import com.velnonix.app.AppConfig;
import com.velnonix.entity.Circle;
import com.velnonix.netutility.JPageRequest;
import com.velnonix.netutility.ReturnData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

/*
 * 获取首页圈子列表
 * */
public class HomeRecommendCircleRequest extends JPageRequest<Circle> {
    private Context context;

    public HomeRecommendCircleRequest(android.content.Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public String getRequeURI() {
        return AppConfig.apiBaseUrl + "/Lable.json";
    }

    @Override
    public ReturnData<Circle> parseInterfaceResult(Gson gson, String jsonString) {
        // Shares the Circle result type with HomeRecommendLabelRequest.
        return gson.fromJson(jsonString, new TypeToken<ReturnData<Circle>>() {
        }.getType());
    }

    @Override
    public Map<String, Object> getRequePara() {
        put("action", "GetHomeRecommendCircle");
        return super.getRequePara();
    }
}
