/*
 * Gets the ad slots for a post section: it posts action GetAdsByPost with post type, table info id
 * and circle id to post.json, lowercase unlike the Post.json path of the other post requests, and
 * parses ReturnData of PostAds.
 */
package com.velnonix.request;

import android.content.Context;

import com.velnonix.app.AppConfig;
import com.velnonix.entity.PostAds;
import com.velnonix.netutility.JPageRequest;
import com.velnonix.netutility.ReturnData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

/**
 * 获得版块广告位
 */
public class PostAdsRequest extends JPageRequest<PostAds> {
    private Context context;
    private String postType;
    private String tableInfoId;
    private String circleId;

    /**
     * Constructor order is circleId, tableInfoId, postType, the reverse of the order the values
     * are put.
     */
    public PostAdsRequest(Context context, String circleId, String tableInfoId, String postType) {
        super(context);
        this.context = context;
        this.postType = postType;
        this.tableInfoId = tableInfoId;
        this.circleId = circleId;
    }

    @Override
    public String getRequeURI() {
        return AppConfig.apiBaseUrl + "/post.json";
    }

    @Override
    public ReturnData<PostAds> parseInterfaceResult(Gson gson, String jsonString) {
        return gson.fromJson(jsonString, new TypeToken<ReturnData<PostAds>>() {
        }.getType());
    }

    @Override
    public Map<String, Object> getRequePara() {
        put("action", "GetAdsByPost");
        put("postType", postType);
        put("tableInfoId", tableInfoId);
        // The circle id is sent under the key clrcleId as written, so that string, not the field
        // name, is what the server receives.
        put("clrcleId", circleId);
        return super.getRequePara();
    }
}
