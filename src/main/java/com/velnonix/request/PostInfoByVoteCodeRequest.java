/*
 * Looks up a post's details on Post.json by vote code and decodes them as ReturnData of
 * AskPlastic. Only the action and the code are sent.
 */
package com.velnonix.request;

import android.content.Context;

import com.velnonix.app.AppConfig;
import com.velnonix.entity.AskPlastic;
import com.velnonix.netutility.JPageRequest;
import com.velnonix.netutility.ReturnData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

/**
 * 通过投票码获取帖子详情
 */
public class PostInfoByVoteCodeRequest extends JPageRequest<AskPlastic>{
    private Context context;
    private String voteCode;

    public PostInfoByVoteCodeRequest(Context context, String voteCode) {
        super(context);
        this.context = context;
        this.voteCode = voteCode;
    }

    @Override
    public String getRequeURI() {
        return AppConfig.apiBaseUrl + "/Post.json";
    }

    /**
     * Gson builds AskPlastic items through the TypeToken, which keeps ReturnData<AskPlastic> as a
     * full type.
     */
    @Override
    public ReturnData<AskPlastic> parseInterfaceResult(Gson gson, String jsonText) {
        return gson.fromJson(jsonText, new TypeToken<ReturnData<AskPlastic>>() {
        }.getType());
    }

    /**
     * The vote code goes out unchanged under "voteCode"; no check for empty input is made here.
     */
    @Override
    public Map<String, Object> getRequePara() {
        put("action", "GetPostInfoByVoteCode");
        put("voteCode", voteCode);
        return super.getRequePara();
    }
}
