/*
 * Searches circle labels by keyword, sending the search action to lable.ashx under
 * AppConfig.indexUrl rather than apiBaseUrl, and decodes matches as ReturnData of CircleLable. The
 * caller picks the page through pageIndex, while the page size is fixed at 20.
 */
package com.velnonix.request;

import android.content.Context;

import com.velnonix.app.AppConfig;
import com.velnonix.entity.CircleLable;
import com.velnonix.netutility.JPageRequest;
import com.velnonix.netutility.ReturnData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

public class LableSearchRequest extends JPageRequest<CircleLable> {
    private String keyword;
    private int pageIndex;
    private Context context;

    public LableSearchRequest(Context context, String keyword, int pageIndex) {
        super(context);
        this.context = context;
        this.keyword = keyword;
        this.pageIndex = pageIndex;
    }

    @Override
    public String getRequeURI() {
        return AppConfig.indexUrl + "/lable.ashx";
    }


    @Override
    public ReturnData<CircleLable> parseInterfaceResult(Gson gson, String resultJson) {
        ReturnData<CircleLable> result = gson.fromJson(resultJson, new TypeToken<ReturnData<CircleLable>>() {
        }.getType());
        return result;

    }

    @Override
    public Map<String, Object> getRequePara() {
        put("action", "search");
        put("keyword", keyword);
        // pageIndex is an int and is autoboxed to Integer for the Object-valued map, while
        // pageSize goes in as the string "20"; for pageIndex 3 the map holds Integer 3 next to
        // String "20".
        put("pageIndex", pageIndex);
        put("pageSize", "20");
        return super.getRequePara();
    }
}
