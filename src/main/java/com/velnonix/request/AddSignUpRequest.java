/*
 * Submits a sign-up for a post to the Post endpoint and reads the reply as ReturnData<String>. It
 * sends the post and table ids, the user, a phone number with its code, and a remark. The values
 * are captured once in the constructor, so a submission with different data needs a new instance.
 */
package com.velnonix.request;

import android.content.Context;

import com.velnonix.app.AppConfig;
import com.velnonix.netutility.JPageRequest;
import com.velnonix.netutility.ReturnData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

public class AddSignUpRequest extends JPageRequest<String> {
    private Context context;
    private String postId;
    private String tableInfoId;
    private String userId;
    private String userName;
    private String phoneNum;
    /**
     * Sent under "phoneCode". SendIdentifyCodeRequest sends its code as "Vcode", and
     * ValidatePhoneCodeRequest sends its code as "code".
     */
    private String phoneCode;
    private String remark;

    public AddSignUpRequest(Context context, String postId, String tableInfoId,String userId,String userName,String phoneNum,String phoneCode,String remark) {
        super(context);
        this.context = context;
        this.postId = postId;
        this.tableInfoId = tableInfoId;
        this.userId = userId;
        this.userName = userName;
        this.phoneNum = phoneNum;
        this.phoneCode = phoneCode;
        this.remark = remark;
    }

    @Override
    public String getRequeURI() {
        return AppConfig.apiBaseUrl + "/Post.json";
    }

    @Override
    public ReturnData<String>  parseInterfaceResult(Gson gson, String json) {

        return gson.fromJson(json, new TypeToken<ReturnData<String>>() {
        }.getType());
    }

    @Override
    public Map<String, Object> getRequePara() {

        // The action string picks the operation on the Post endpoint, which AddAskPlasticRequest,
        // VoteCountRequest and VotePostRequest also use.
        put("action", "AddBaoMing");
        put("postId", postId);
        put("tableInfoId",tableInfoId);
        put("userId",userId);
        put("userName",userName);
        put("phoneNum",phoneNum);
        put("phoneCode",phoneCode);
        put("remark",remark);
        // All seven values are put before the superclass call, whose map is returned.
        return super.getRequePara();
    }
}
