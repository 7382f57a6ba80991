/*
 * Submits a comment on a coupon: the constructor stores the user, target id, commentStart value,
 * text and image URLs, getRequePara sends them with action AddCouponComment to Activity.json, and
 * the reply is parsed as ReturnData of OrderStutas.
 */
package com.velnonix.request;

import android.content.Context;

import com.velnonix.app.AppConfig;
import com.velnonix.entity.OrderStutas;
import com.velnonix.netutility.JPageRequest;
import com.velnonix.netutility.ReturnData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

/**
 * 评论优惠券
 */
public class CouponCommentRequest extends JPageRequest<OrderStutas> {

    private Context context;
    private String userId;
    private String targetId;
    private String commentStart;
    private String commentContent;
    private String imgUrls;

    public CouponCommentRequest(Context context,String userId,String targetId,String commentStart,String commentContent,String imgUrls){
        super(context);
        this.context = context;
        this.userId = userId;
        this.targetId = targetId;
        this.commentStart = commentStart;
        this.commentContent = commentContent;
        this.imgUrls = imgUrls;
    }

    @Override
    public String getRequeURI() {
        return AppConfig.apiBaseUrl + "/Activity.json";
    }

    @Override
    public ReturnData<OrderStutas> parseInterfaceResult(Gson gson, String jsonString) {
        return gson.fromJson(jsonString, new TypeToken<ReturnData<OrderStutas>>() {
        }.getType());
    }

    @Override
    public Map<String, Object> getRequePara() {
        put("action", "AddCouponComment");
        put("userId", userId);
        // The target id goes out under the key Id, not targetId, and commentType is fixed at "0"
        // for every call from this class.
        put("Id", targetId);
        put("commentType", "0");
        put("commentStart", commentStart);
        put("commentContent", commentContent);
        // Image URLs are sent under the lowercase key imgurls as a single string passed through
        // unchanged.
        put("imgurls", imgUrls);
        return super.getRequePara();
    }
}
