/*
 * Runs a keyword search: it sends action search with the keyword and parses the reply as
 * ReturnData of SearchEntity.
 */
package com.velnonix.request;

import android.content.Context;

import com.velnonix.app.AppConfig;
import com.velnonix.entity.SearchEntity;
import com.velnonix.netutility.JPageRequest;
import com.velnonix.netutility.ReturnData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

/**
 * 搜索
 */
public class SearchRequest extends JPageRequest<SearchEntity> {
    private Context context;
    private String keyword;

    public SearchRequest(Context context, String keyword) {
        super(context);
        this.context = context;
        this.keyword = keyword;
    }

    @Override
    public String getRequeURI() {
        // This is the only request here built on AppConfig.indexUrl with Common.ashx instead of
        // apiBaseUrl and a .json path, so changing apiBaseUrl does not move it.
        return AppConfig.indexUrl + "/Common.ashx";
    }

    @Override
    public ReturnData<SearchEntity> parseInterfaceResult(Gson gson, String jsonString) {
        return gson.fromJson(jsonString, new TypeToken<ReturnData<SearchEntity>>() {
        }.getType());
    }

    @Override
    public Map<String, Object> getRequePara() {
        put("action", "search");
        // The keyword is sent as given, with no trimming here.
        put("keyword", keyword);
        return super.getRequePara();
    }
}
