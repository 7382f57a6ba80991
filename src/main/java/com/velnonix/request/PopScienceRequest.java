/*
 * Loads popular science posts from Post.json as ReturnData of Forum, either a first batch or a
 * further one depending on popType. The caller chooses the page size.
 */
package com.velnonix.request;

import android.content.Context;

import com.velnonix.app.AppConfig;
import com.velnonix.entity.Forum;
import com.velnonix.netutility.JPageRequest;
import com.velnonix.netutility.ReturnData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

/**
 * 热门科普
 */
public class PopScienceRequest extends JPageRequest<Forum> {
    private Context context;
    private int pageSize;
    private String fromId;
    private String popType;

    public PopScienceRequest(Context context,int pageSize, String fromId,String popType) {
        super(context);
        this.context = context;
        this.pageSize = pageSize;
        this.fromId = fromId;
        this.popType = popType;
    }

    @Override
    public String getRequeURI() {
        return AppConfig.apiBaseUrl + "/Post.json";
    }

    @Override
    public ReturnData<Forum> parseInterfaceResult(Gson gson, String jsonText) {
        return gson.fromJson(jsonText, new TypeToken<ReturnData<Forum>>() {
        }.getType());
    }

    /**
     * popType must be non-null. "1" sends GetPopScience with only pageSize; any other value sends
     * GetMorePopScience with fromId and direction "1". For example, popType "2" with pageSize 10
     * puts the action, fromId, "1" and the Integer 10.
     */
    @Override
    public Map<String, Object> getRequePara() {
        if(popType.equals("1"))
            put("action", "GetPopScience");
        else {
            put("action", "GetMorePopScience");
            put("fromId", fromId);
            put("direction","1");
        }
        put("pageSize",pageSize);
        return super.getRequePara();
    }
}
