/*
 * Runs a WeChat payment on an AsyncTask in three steps: onPreExecute shows a loading dialog on the
 * UI thread, doInBackground posts the order parameters to the unified-order endpoint and parses
 * the reply into a map, and onPostExecute dismisses the dialog and either launches payment through
 * WxPayUtils or shows a failure toast. The dialog field is shared by showLoading and
 * dismissLoading, and the context must be an Activity because showLoading casts it. As with any
 * AsyncTask, an instance can be executed only once.
 */
package com.velnonix.napp;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.velnonix.entity.PayParameters;
import com.velnonix.util.DebugLog;
import com.velnonix.util.ToastUtils;
import com.pelsaria.velnonix.view.LoadingDialog;
import com.tencent.mm.sdk.openapi.IWXAPI;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * 微信支付的AsyncTask
 */

public class WxPayTask extends AsyncTask<Void, Void, Map<String, String>> {
    private static final String TAG = WxPayTask.class.getName();
    private IWXAPI mWxApi;
    private Context mContext;

    private PayParameters mPayParams;
    private Dialog mLoadingDialog;

    public WxPayTask(Context context, IWXAPI wxApi, PayParameters builder) {
        mContext = context;
        this.mWxApi = wxApi;
        mPayParams = builder;
    }

    @Override
    protected void onPreExecute() {
        showLoading("微信支付中...");
    }

    @Override
    protected void onPostExecute(Map<String, String> result) {
        handlePayResult(result);
    }

    protected void handlePayResult(Map<String, String> result) {
        dismissLoading();
        DebugLog.debug(TAG, "prepay_id:" + result.get("prepay_id"));
        // A missing or empty prepay_id counts as failure; only a non-empty one is passed on,
        // together with the whole response map and the original parameters.
        if (!TextUtils.isEmpty(result.get("prepay_id"))) {
            WxPayUtils.sendPayRequest(mWxApi, result, mPayParams);
        } else {
            DebugLog.debug(TAG, "prepay_id生成失败！");
            ToastUtils.showShortToast(mContext, "支付失败");
            System.out.println("微信prepay_id生成失败！");
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    @Override
    protected Map<String, String> doInBackground(Void... voids) {
        return requestPrepayId();
    }

    /**
     * get the prepay_id which is used for weexin app payment
     */
    protected Map<String, String> requestPrepayId() {
        String url = String.format("https://api.mch.weixin.qq.com/pay/unifiedorder");
        String str = null;
        try {
            // Encodes the parameter text in the platform default charset and re-reads those bytes
            // as ISO-8859-1, so each byte becomes one char; a three-byte UTF-8 character becomes
            // three chars.
            str = new String(mPayParams.getParameters().toString().getBytes(), "ISO8859-1");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        byte[] contented = HttpUtils.post(url, str);
        String strcontent = new String(contented);
        Log.d(TAG, "strcontent:" + strcontent);

        return WxPayUtils.parseResponse(strcontent);
    }

    public void showLoading(String message) {
        if (TextUtils.isEmpty(message)) {
            // A null or empty message falls back to the common loading string resource.
            message = mContext.getString(R.string.common_loading);
        }

        // The dialog is created (and shown, with the message) once and reused on later calls.
        // Outside touches do not close it while payment is pending.
        if (mLoadingDialog == null) {
            mLoadingDialog = LoadingDialog.show((Activity) mContext, message, false);
        }
        mLoadingDialog.show();
    }

    public void dismissLoading() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

}
