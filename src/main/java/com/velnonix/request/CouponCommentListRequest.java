/*
 * Requests one page of comments for a coupon through the GetCouponCommentListByCouponId action on
 * Activity.json, and decodes the reply as a ReturnData of CouponComment. The caller's fromId and
 * pageSize drive paging, while direction is always fixed at "1".
 */
package com.velnonix.request;

import android.content.Context;

import com.velnonix.app.AppConfig;
import com.velnonix.entity.CouponComment;
import com.velnonix.netutility.JPageRequest;
import com.velnonix.netutility.ReturnData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

/*
* 获取优惠点评列表（同课程点评接口）
* */
public class CouponCommentListRequest extends JPageRequest<CouponComment> {
    private Context context;
    private String couponId;
    private String commentType;
    private String fromId;
    private String pageSize;

    public CouponCommentListRequest(android.content.Context context, String couponId, String commentType, String fromId, String pageSize) {
        super(context);
        this.context = context;
        this.couponId = couponId;
        this.commentType = commentType;
        this.fromId = fromId;
        this.pageSize = pageSize;
    }

    @Override
    public String getRequeURI() {
        return AppConfig.apiBaseUrl + "/Activity.json";
    }

    @Override
    public ReturnData<CouponComment> parseInterfaceResult(Gson gson, String jsonString) {
        return gson.fromJson(jsonString, new TypeToken<ReturnData<CouponComment>>() {
        }.getType());
    }

    @Override
    public Map<String, Object> getRequePara() {
        put("action", "GetCouponCommentListByCouponId");
        // The coupon id is sent under the key "Id", not "couponId".
        put("Id", couponId);
        put("commentType", commentType);
        put("fromId", fromId);
        // pageSize arrives as a String and is passed on unchanged, so the caller supplies the
        // text, for example "10".
        put("pageSize", pageSize);
        put("direction", "1");
        return super.getRequePara();
    }
}
