/*
 * Searches hospitals and diseases together by keyword, sending the search action to HAndD.ashx
 * under AppConfig.indexUrl and decoding a ReturnData of SearchEntity. Unlike the other search
 * requests here, it sends no paging parameters at all.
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

/*
* 医院和疾病搜索
* */
public class HospitalAndDiseaseSearchRequest extends JPageRequest<SearchEntity> {
    private Context context;
    private String keyword;

    public HospitalAndDiseaseSearchRequest(android.content.Context context, String keyword) {
        super(context);
        this.context = context;
        this.keyword = keyword;
    }

    @Override
    public String getRequeURI() {
        return AppConfig.indexUrl + "/HAndD.ashx";
    }

    @Override
    public ReturnData<SearchEntity> parseInterfaceResult(Gson gson, String jsonString) {
        return gson.fromJson(jsonString, new TypeToken<ReturnData<SearchEntity>>() {
        }.getType());
    }

    @Override
    public Map<String, Object> getRequePara() {
        put("action", "search");
        // The keyword is passed as given; it is not trimmed or checked for emptiness here.
        put("keyword", keyword);
        return super.getRequePara();
    }
}
