/*
 * Runs a keyword product search against Product.ashx under AppConfig.indexUrl, scoped by province
 * and locationCity and ordered by orderBy, and decodes a ReturnData of SearchObject. Paging is by
 * page number, with the page size fixed at ten.
 */
package com.velnonix.request;

import android.content.Context;

import com.velnonix.app.AppConfig;
import com.velnonix.entity.SearchObject;
import com.velnonix.netutility.JPageRequest;
import com.velnonix.netutility.ReturnData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

/*
* 试用搜索接口
* */
public class ProductSearchRequest extends JPageRequest<SearchObject> {
    private Context context;
    private String keyword;
    private int pageIndex;
    private String province;
    private String locationCity;
    private String orderBy;

    /**
     * Five values follow the context in a fixed order; keyword and the three String filters are
     * easy to swap, since the compiler cannot tell them apart.
     */
    public ProductSearchRequest(android.content.Context context, String keyword, int pageIndex, String province, String locationCity, String orderBy) {
        super(context);
        this.context = context;
        this.keyword = keyword;
        this.pageIndex = pageIndex;
        this.province = province;
        this.locationCity = locationCity;
        this.orderBy = orderBy;
    }

    @Override
    public String getRequeURI() {
        return AppConfig.indexUrl + "/Product.ashx";
    }

    @Override
    public ReturnData<SearchObject> parseInterfaceResult(Gson gson, String jsonString) {
        return gson.fromJson(jsonString, new TypeToken<ReturnData<SearchObject>>() {
        }.getType());
    }

    @Override
    public Map<String, Object> getRequePara() {
        put("action", "search");
        put("keyword", keyword);
        // pageIndex goes to put as an int, not as text, as in DoctorSearchRequest.
        put("pageIndex", pageIndex);
        put("province", province);
        put("locationCity", locationCity);
        // orderBy and locationCity are passed on unchanged; nothing here restricts which values
        // are allowed.
        put("orderBy", orderBy);
        put("pageSize", "10");
        return super.getRequePara();
    }
}
