/*
 * Searches products by keyword through Product.ashx under AppConfig.indexUrl with the search
 * action and decodes the results as ReturnData of MallItemObject. It has the same shape as
 * LableSearchRequest but asks for 10 items per page instead of 20.
 */
package com.velnonix.request;

import android.content.Context;

import com.velnonix.app.AppConfig;
import com.velnonix.entity.MallItemObject;
import com.velnonix.netutility.JPageRequest;
import com.velnonix.netutility.ReturnData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

public class ProductSearchRequest2 extends JPageRequest<MallItemObject> {
    private String keyword;
    private int pageIndex;
    private Context context;

    public ProductSearchRequest2(Context context, String keyword, int pageIndex) {
        super(context);
        this.context = context;
        this.keyword = keyword;
        this.pageIndex = pageIndex;
    }

    @Override
    public String getRequeURI() {
        return AppConfig.indexUrl + "/Product.ashx";
    }


    @Override
    public ReturnData<MallItemObject> parseInterfaceResult(Gson gson, String resultJson) {
        ReturnData<MallItemObject> result = gson.fromJson(resultJson, new TypeToken<ReturnData<MallItemObject>>() {
        }.getType());
        return result;

    }

    @Override
    public Map<String, Object> getRequePara() {
        put("action", "search");
        put("keyword", keyword);
        // pageIndex goes in as a boxed Integer and pageSize as the string "10"; for pageIndex 1
        // the map gets Integer 1 and String "10".
        put("pageIndex", pageIndex);
        put("pageSize", "10");
        return super.getRequePara();
    }
}
