/*
 * Runs a keyword search against Doctor.ashx under AppConfig.indexUrl, a different base from the
 * apiBaseUrl JSON endpoints, and decodes the reply as a ReturnData of MineFollow. Paging uses a
 * page number instead of the fromId cursor used by most other requests here.
 */
package com.velnonix.request;

import android.content.Context;

import com.velnonix.app.AppConfig;
import com.velnonix.entity.MineFollow;
import com.velnonix.netutility.JPageRequest;
import com.velnonix.netutility.ReturnData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

/*
* 使用搜索接口
* */
public class DoctorSearchRequest extends JPageRequest<MineFollow> {
    private Context context;
    private String keyword;
    private int pageIndex;
    private String province;

    public DoctorSearchRequest(android.content.Context context, String keyword, int pageIndex, String province) {
        super(context);
        this.context = context;
        this.keyword = keyword;
        this.pageIndex = pageIndex;
        this.province = province;
    }

    @Override
    public String getRequeURI() {
        return AppConfig.indexUrl + "/Doctor.ashx";
    }

    @Override
    public ReturnData<MineFollow> parseInterfaceResult(Gson gson, String jsonString) {
        return gson.fromJson(jsonString, new TypeToken<ReturnData<MineFollow>>() {
        }.getType());
    }

    @Override
    public Map<String, Object> getRequePara() {
        put("action", "search");
        put("keyword", keyword);
        // pageIndex is handed to put as an int, whereas MyAttentionDoctorRequest converts its page
        // number to a String first; pageSize stays the fixed text "10".
        put("pageIndex", pageIndex);
        put("pageSize", "10");
        put("province", province);
        return super.getRequePara();
    }
}
