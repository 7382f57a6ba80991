/*
 * Receives WeChat payment results, closes itself, and on success asks the server for the trade
 * status of the order saved in preferences before opening the order-success screen. onCreate and
 * onNewIntent both hand the launching intent to the WeChat API, which calls back onResp. A
 * successful status reply opens OrderSuccessActivity, and failed status checks are retried on a
 * delay up to a fixed count kept in a field shared by every check this instance makes.
 */
package com.velnonix.napp.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.velnonix.app.PreferenceUtils;
import com.velnonix.mall.OrderSuccessActivity;
import com.velnonix.napp.R;
import com.velnonix.netutility.JRequestListener;
import com.velnonix.netutility.ReturnData;
import com.velnonix.request.TradeStatusRequest;
import com.velnonix.util.DebugLog;
import com.velnonix.util.ToastUtils;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private static final String TAG = "WxPay>>>>>";

    private IWXAPI api;
    private Context mContext;
    /**
     * Number of failed status checks in this instance; it is never reset, so the retry budget
     * covers every check made here.
     */
    private int count = 0;
    private long delayTime = 500;
    private long delayTime2 = 1000;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wxpay_entry_layout);
        mContext = WXPayEntryActivity.this;
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent() in step with the newest result instead of the intent that created the
        // activity.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        DebugLog.debug(TAG, "onPayFinish, errCode = " + resp.errCode);


        // finish() only requests closing; the rest of this method still runs, and the status
        // request below still uses this activity as its context.
        finish();
        // 5: WeChat pay response type
        if (resp.getType() == 5) {

            // errCode 0 is the success path; -2 is logged as a user cancel but shows the same
            // failure toast as any other code.
            if (resp.errCode == 0) {
                // The order number and entry type come from stored preferences, not from the
                // response; with no stored order number only a toast is shown and no status check
                // is made.
                String out_trade_no = (String) PreferenceUtils.getPreference(mContext, "com.velnonix.infor", "out_trade_no", "");
                String enterType = (String) PreferenceUtils.getPreference(mContext, "com.velnonix.infor", "enter_type", "");
                if (!TextUtils.isEmpty(out_trade_no)) {
                    DebugLog.debug(TAG, "微信回调out_trade_no= " + out_trade_no);


                    getTradeStatus("2", out_trade_no, enterType);
                } else {
                    ToastUtils.showShortToast(mContext, "订单id为空");
                }


                DebugLog.debug(TAG, "微信回调: " + "支付成功：" + resp.errStr + ";code=" + String.valueOf(resp.errCode));

            } else if (resp.errCode == -2) {
                ToastUtils.showShortToast(mContext, "支付失败");
                DebugLog.debug(TAG, "微信回调: " + "用户取消：" + resp.errStr + ";code=" + String.valueOf(resp.errCode));

            } else {
                ToastUtils.showShortToast(mContext, "支付失败");
                DebugLog.debug(TAG, "微信回调: " + "支付错误：" + resp.errStr + ";code=" + String.valueOf(resp.errCode));

            }


        }

    }

    private void getTradeStatus(final String payType, final String outTradeNo, final String enterType) {
        // The payType, order number and entry type captured here are reused unchanged by each
        // retry and forwarded as extras to OrderSuccessActivity.
        new TradeStatusRequest(mContext, payType, outTradeNo).sendRequst(new JRequestListener<String>() {
            @Override
            public void onRequSuccess(ReturnData<String> reData) {
                if (reData != null) {
                    ToastUtils.showShortToast(mContext, "支付成功");
                    Intent intent = new Intent(mContext, OrderSuccessActivity.class);
                    intent.putExtra("payType", payType);
                    intent.putExtra("enterType", enterType);
                    intent.putExtra("out_trade_no", outTradeNo);
                    startActivity(intent);
                }
            }

            @Override
            public void onRequFail(boolean isBusyError, Exception e,
                                   ReturnData<String> reData) {
                // Retries when the server returned data or the transport failed (isBusyError true);
                // only an unreadable reply gives no retry and no toast. At most three status
                // requests are sent: the initial one plus retries after 500 ms and 1000 ms.
                if (reData != null || isBusyError) {
                    // Trace: the first failure sets count to 1 and retries 500 ms after it, the
                    // second sets 2 and retries 1000 ms after that, and the third sets 3 and only
                    // shows the failure toast.
                    count++;
                    if (count == 1) {
                        // new Handler() binds to the calling thread's Looper, so this callback
                        // must run on a thread that has one.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                getTradeStatus(payType, outTradeNo, enterType);
                            }
                        }, delayTime);
                    } else if (count == 2) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                getTradeStatus(payType, outTradeNo, enterType);
                            }
                        }, delayTime2);
                    } else {
                        ToastUtils.showShortToast(mContext, "支付失败");
                    }
                    DebugLog.debug(TAG, "延迟请求次数count:" + count);
                }


            }


        });
    }


}
