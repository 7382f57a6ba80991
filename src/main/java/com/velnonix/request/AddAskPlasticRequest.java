/*
 * Posts a new AskPlastic entry to the Post endpoint and reads the reply as ReturnData<AskPlastic>.
 * The entry carries the user, class ids, image URLs, text and ad id. The constructor captures the
 * values, and getRequePara copies them into the form when the framework asks.
 */
package com.velnonix.request;

import android.content.Context;

import com.velnonix.app.AppConfig;
import com.velnonix.entity.AskPlastic;
import com.velnonix.netutility.JPageRequest;
import com.velnonix.netutility.ReturnData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

public class AddAskPlasticRequest extends JPageRequest<AskPlastic> {
    private Context context;
    private String userId;
    /**
     * Sent as one string, so joining several ids, or in imgUrls several URLs, into this single
     * value is left to the caller.
     */
    private String classIds;
    private String imgUrls;
    private String content;
    private String adId;

    public AddAskPlasticRequest(Context context, String userId,String classIds,String imgUrls,String content,String adId) {
        super(context);
        this.context = context;
        this.userId = userId;
        this.classIds = classIds;
        this.imgUrls = imgUrls;
        this.content = content;
        this.adId = adId;
    }

    @Override
    public String getRequeURI() {
        return AppConfig.apiBaseUrl + "/Post.json";
    }

    @Override
    public ReturnData<AskPlastic>  parseInterfaceResult(Gson gson, String json) {

        // Gson throws on malformed JSON instead of returning a partial object, so a bad reply
        // reaches the caller as an exception.
        return gson.fromJson(json, new TypeToken<ReturnData<AskPlastic>>() {
        }.getType());
    }

    @Override
    public Map<String, Object> getRequePara() {

        put("action", "AddAskPlastic");
        put("userId", userId);
        put("classIds", classIds);
        put("imgUrls", imgUrls);
        put("content", content);
        // Uses the same "adId" key as AddActivityOrderRequest and VotePostRequest.
        put("adId",adId);

        return super.getRequePara();
    }
}
