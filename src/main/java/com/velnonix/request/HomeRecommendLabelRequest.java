/*
 * Fetches the home-page circle labels for one user by sending GetHomeRecommendLable with myUserId
 * to Lable.json. The reply is decoded as a ReturnData of Circle, the same type
 * HomeRecommendCircleRequest uses.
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
* 获取首页圈子标签
* */
public class HomeRecommendLabelRequest extends JPageRequest<Circle> {
    private Context context;
    private String myUserId;

    public HomeRecommendLabelRequest(android.content.Context context, String myUserId) {
        super(context);
        this.context = context;
        this.myUserId = myUserId;
    }

    @Override
    public String getRequeURI() {
        return AppConfig.apiBaseUrl + "/Lable.json";
    }

    @Override
    public ReturnData<Circle> parseInterfaceResult(Gson gson, String jsonString) {
        return gson.fromJson(jsonString, new TypeToken<ReturnData<Circle>>() {
        }.getType());
    }

    @Override
    public Map<String, Object> getRequePara() {
        put("action", "GetHomeRecommendLable");
        // myUserId is the only value the caller supplies; its key name differs from the userId key
        // used by the other user-scoped requests.
        put("myUserId", myUserId);
        return super.getRequePara();
    }
}
