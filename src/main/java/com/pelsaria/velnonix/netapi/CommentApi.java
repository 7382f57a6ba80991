/*
 * Client for community comment actions: querying and changing support states, publishing comments
 * and replies, deleting comments, replies and posts, and reporting content. Each method fills
 * RequestParams, always sending the module code as postType, and posts to an AppConfig URL through
 * HttpUtils. The response handler parses a JSON envelope with Success and, depending on the
 * method, ErrCode, Msg and Data. Results reach callers only through the three callback interfaces,
 * and only after a parsed success. A JSONException shows a generic network failure toast; no
 * handler here overrides onFailure, so no callback runs on a transport error.
 */
package com.pelsaria.velnonix.netapi;

import android.content.Context;

import com.velnonix.app.AppConfig;
import com.velnonix.entity.Comment;
import com.velnonix.entity.SubReplies;
import com.velnonix.http.HttpUtils;
import com.velnonix.napp.R;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.pelsaria.velnonix.utils.ToastUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentApi {

    /**
     * Kept as strings because the state queries deliver SupportState as a String; compare them
     * with equals.
     */
    public static final String STATE_SUPPORTED = "1";
    public static final String STATE_NOT_SUPPORTED = "0";
    /**
     * Passed as the int type to submitSupport or increaseSupport, these go out through
     * String.valueOf, so ACTION_CANCEL is sent as "-1".
     */
    public static final int ACTION_SUPPORT = 1;
    public static final int ACTION_CANCEL = -1;

    private static CommentApi instance;
    /**
     * Application context, so the singleton never holds an Activity; it is used only for toasts.
     */
    private Context appContext;

    private CommentApi(Context context) {
        this.appContext = context.getApplicationContext();
    }

    /**
     * 社区评论相关API单例
     * @param context
     * @return
     */
    public static CommentApi getInstance(Context context) {
        // The application context from the first call is kept for toasts; contexts passed on later
        // calls are ignored.
        if (instance == null) {
            // Double-checked creation: the outer check avoids locking once the instance exists,
            // and the inner check stops two threads that both saw null from each creating one.
            synchronized (CommentApi.class) {
                if (instance == null) {
                    instance = new CommentApi(context);
                }
            }
        }
        return instance;
    }

    /**
     * 支持数
     * @param modul 模块编号
     * @param tableInfoId 帖子id
     * @param userId 用户id
     */
    public void getSupportState(String modul, String tableInfoId, String userId, final ForumCallBack callBack) {
        // The post is identified by module code plus tableInfoId, and userId names whose support
        // state is asked for.
        String url = AppConfig.supportReplyCountUrl;
        RequestParams params = new RequestParams();
        params.put("postType", modul);
        params.put("tableInfoId", tableInfoId);
        params.put("userId", userId);
        HttpUtils.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    boolean success = jsonObject.getBoolean("Success");
                    // With Success false or an empty Data array, the callback is never called and
                    // no toast is shown.
                    if (success) {
                        JSONArray data = jsonObject.getJSONArray("Data");
                        if (data.length() > 0) {
                            // Only the first entry of Data is read; any further entries are
                            // ignored.
                            JSONObject userArray = data.getJSONObject(0);
                            // A missing SupportState key throws JSONException, which skips the
                            // callback and shows the network failure toast.
                            callBack.forumCallBack(userArray.getString("SupportState"));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.getInstance().showResToast(appContext, R.string.network_request_failed);
                }
            }
        });
    }

    /**
     * Changes the support state of a whole post; the reply is handled the same way as in
     * increaseSupport.
     */
    public void submitSupport(String modul, String tableInfoId, int type, String userId, final ForumCallBack callBack) {
        String url = AppConfig.setPostSupportCountUrl;
        RequestParams params = new RequestParams();
        params.put("postType", modul);
        params.put("tableInfoId", tableInfoId);
        params.put("type", String.valueOf(type));
        params.put("userId", userId);
        HttpUtils.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    boolean success = jsonObject.getBoolean("Success");
                    // Because of the short-circuit, ErrCode is read only when Success is true; a
                    // success reply without ErrCode throws, which skips both the callback and the
                    // Msg toast and shows the network failure toast instead.
                    if (success && jsonObject.getInt("ErrCode") == 0) {
                        // The callback gets the raw response text, not a parsed state.
                        callBack.forumCallBack(s.toString());
                    }
                    // Shown after the callback for every parsed reply, so
                    // {"Success":false,"ErrCode":1,"Msg":"x"} gives no callback and a toast of x.
                    ToastUtil.getInstance().showToast(appContext, jsonObject.getString("Msg"));
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.getInstance().showResToast(appContext, R.string.network_request_failed);
                }
            }
        });
    }

    /**
     * Same flow as submitSupport, but it targets a single comment by commentId, sends the action
     * as increaseType and sends no tableInfoId.
     */
    public void increaseSupport(String modul, int type, String id, String userId, final ForumCallBack callBack) {
        String url = AppConfig.setCommentGoodCountUrl;
        RequestParams params = new RequestParams();
        params.put("postType", modul);
        params.put("increaseType", String.valueOf(type));
        params.put("commentId", id);
        params.put("userId", userId);
        HttpUtils.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    boolean success = jsonObject.getBoolean("Success");
                    if (success && jsonObject.getInt("ErrCode") == 0) {
                        callBack.forumCallBack(s.toString());
                    }
                    ToastUtil.getInstance().showToast(appContext, jsonObject.getString("Msg"));
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.getInstance().showResToast(appContext, R.string.network_request_failed);
                }
            }
        });
    }

    /**
     * 发表评论
     * @param modul
     * @param commentId
     * @param tableInfoId
     * @param userId
     * @param content
     * @param img
     * @param callBack
     */
    public void publishComment(String modul, String commentId, String tableInfoId, String userId, String content, String img, final NetRouteCallBack callBack) {
        // The commentId argument is sent as postId alongside tableInfoId, and img goes as imgUrls.
        String url = AppConfig.addPostCommentUrl;
        RequestParams params = new RequestParams();
        params.put("postType", modul);
        params.put("postId", commentId);
        params.put("tableInfoId", tableInfoId);
        params.put("userId", userId);
        params.put("content", content);
        params.put("imgUrls", img);
        HttpUtils.post(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                try {
                    JSONObject jsonObject1 = new JSONObject(s);
                    if (jsonObject1.getBoolean("Success")) {
                        Gson gson = new Gson();
                        // The whole response envelope, re-serialized by String.valueOf, is mapped
                        // onto Comment by Gson, so Comment's fields are matched against the
                        // reply's top-level keys rather than an inner object.
                        Comment comment = gson.fromJson(String.valueOf(jsonObject1), Comment.class);
                        callBack.successCallBack(comment);
                    }
                    // The Msg toast follows the callback whether or not Success was true; a
                    // missing Msg throws only after the callback has already run.
                    ToastUtil.getInstance().showToast(appContext, jsonObject1.getString("Msg"));
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.getInstance().showResToast(appContext, R.string.network_request_failed);
                }
            }
        });
    }

    /**
     * Argument names shift on the wire: commentId goes as postId, replyId goes as commentId, and
     * atUserId is passed through unchanged.
     */
    public void publishReply(String modul, String commentId, String tableInfoId, String replyId,
                             String userId, String atUserId, String content, String img, final NetReplyCallBack callBack) {
        String url = AppConfig.addPostCommentReplyUrl;
        RequestParams params = new RequestParams();
        params.put("postType", modul);
        params.put("postId", commentId);
        params.put("tableInfoId", tableInfoId);
        params.put("commentId", replyId);
        params.put("userId", userId);
        params.put("atUserId", atUserId);
        params.put("content", content);
        params.put("imgUrls", img);
        HttpUtils.post(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    if (jsonObject.getBoolean("Success")) {
                        Gson gson = new Gson();
                        // As in publishComment, the whole envelope is mapped, here onto
                        // SubReplies.
                        SubReplies comment = gson.fromJson(String.valueOf(jsonObject), SubReplies.class);
                        callBack.successCallBack(comment);
                    }
                    ToastUtil.getInstance().showToast(appContext, jsonObject.getString("Msg"));
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.getInstance().showResToast(appContext, R.string.network_request_failed);
                }
            }
        });
    }

    /**
     * 获取支持数量
     * @param modul
     * @param commentId
     * @param userId
     * @param callBack
     */
    public void getCommentSupportState(String modul, String commentId, String userId, final ForumCallBack callBack) {
        // Same parsing as getSupportState, but for a single comment identified by commentId and
        // posted to goodReplyCountUrl.
        String url = AppConfig.goodReplyCountUrl;
        RequestParams params = new RequestParams();
        params.put("postType", modul);
        params.put("commentId", commentId);
        params.put("userId", userId);
        HttpUtils.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    boolean success = jsonObject.getBoolean("Success");
                    if (success) {
                        JSONArray data = jsonObject.getJSONArray("Data");
                        if (data.length() > 0) {
                            JSONObject userArray = data.getJSONObject(0);
                            String supportState = userArray.getString("SupportState");
                            callBack.forumCallBack(supportState);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.getInstance().showResToast(appContext, R.string.network_request_failed);
                }
            }
        });
    }

    /**
     * 删除评论
     * @param modul
     * @param commentId
     * @param userId
     * @param callBack
     */
    public void deleteComment(String modul, String commentId, String userId, final ForumCallBack callBack) {
        // Unlike removePost and deleteReply, this shows no Msg toast; the only toast appears when
        // the reply cannot be parsed.
        String url = AppConfig.delPostCommentUrl;
        RequestParams params = new RequestParams();
        params.put("postType", modul);
        params.put("commentId", commentId);
        params.put("userId", userId);
        HttpUtils.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    boolean success = jsonObject.getBoolean("Success");
                    if (success) {
                        // The callback receives the raw response text.
                        callBack.forumCallBack(s.toString());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.getInstance().showResToast(appContext, R.string.network_request_failed);
                }
            }
        });
    }

    /**
     * 取消帖子
     *
     * @param modul     模块编码
     * @param tableInfoId     各个评论数据id
     * @param userId    用户id
     */
    public void removePost(String modul, String tableInfoId, String userId, final ForumCallBack callBack) {
        String url = AppConfig.deletePostUrl;
        RequestParams params = new RequestParams();
        params.put("postType", modul);
        params.put("tableInfoId", tableInfoId);
        params.put("userId", userId);
        HttpUtils.post(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                try {
                    JSONObject jsonObject1 = new JSONObject(s);
                    // The Msg toast comes before the callback; if Msg is missing, getString
                    // throws, so the callback never runs and the network failure toast appears
                    // instead.
                    if (jsonObject1.getBoolean("Success")) {
                        ToastUtil.getInstance().showToast(appContext, jsonObject1.getString("Msg"));
                        callBack.forumCallBack(s.toString());
                    } else {
                        ToastUtil.getInstance().showToast(appContext, jsonObject1.getString("Msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.getInstance().showResToast(appContext, R.string.network_request_failed);
                }
            }
        });
    }

    /**
     * 各项评论条目举报
     *
     * @param modul      模块编码
     * @param type       举报类型
     * @param reportId   举报内容Id
     * @param userId     用户Id
     */
    public void reportContent(String modul, String type, String reportId, String userId) {
        // There is no callback and the toast is the only feedback; type is sent as reporttype and
        // reportId as reportid.
        String url = AppConfig.reportPostUrl;
        RequestParams params = new RequestParams();
        params.put("postType", modul);
        params.put("reporttype", type);
        params.put("reportid", reportId);
        params.put("userId", userId);
        HttpUtils.post(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                try {
                    JSONObject jsonObject1 = new JSONObject(s);
                    // Both branches show Msg the same way, so the outcome is visible only in the
                    // server's text.
                    if (jsonObject1.getBoolean("Success")) {
                        ToastUtil.getInstance().showToast(appContext, jsonObject1.getString("Msg"));
                    } else {
                        ToastUtil.getInstance().showToast(appContext, jsonObject1.getString("Msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.getInstance().showResToast(appContext, R.string.network_request_failed);
                }
            }
        });
    }

    /**
     * 删除回复
     *
     * @param modul      模块编码
     * @param commentId  各个评论数据id
     * @param userId     用户id
     */
    public void deleteReply(String modul, String commentId, String userId, final ForumCallBack callBack) {
        // The commentId argument is sent as replyId.
        String url = AppConfig.delPostCommentReplyUrl;
        RequestParams params = new RequestParams();
        params.put("postType", modul);
        params.put("replyId", commentId);
        params.put("userId", userId);
        HttpUtils.post(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                try {
                    JSONObject jsonObject1 = new JSONObject(s);
                    // Same order as removePost: toast first, then the callback with the raw
                    // response text.
                    if (jsonObject1.getBoolean("Success")) {
                        ToastUtil.getInstance().showToast(appContext, jsonObject1.getString("Msg"));
                        callBack.forumCallBack(s.toString());
                    } else {
                        ToastUtil.getInstance().showToast(appContext, jsonObject1.getString("Msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.getInstance().showResToast(appContext, R.string.network_request_failed);
                }
            }
        });
    }

    /**
     * Receives the SupportState value from the two state queries and the raw response text from
     * the support, delete and remove calls, so what the string means depends on which method
     * called it.
     */
    public interface ForumCallBack {
        void forumCallBack(String callBackMsg);
    }

    /**
     * Called by publishComment with the reply mapped onto Comment.
     */
    public interface NetRouteCallBack {
        void successCallBack(Comment comment);
    }

    /**
     * Called by publishReply with the reply mapped onto SubReplies.
     */
    public interface NetReplyCallBack {
        void successCallBack(SubReplies comment);
    }
}
