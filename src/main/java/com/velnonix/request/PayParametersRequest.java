/*
 * Asks Pay.json to build payment request parameters for an order and decodes them as ReturnData of
 * PayParameters. The value passed as userId selects which parameter set is built, and with it
 * which action and extra fields are sent.
 */
package com.velnonix.request;

import android.content.Context;

import com.velnonix.app.AppConfig;
import com.velnonix.entity.PayParameters;
import com.velnonix.netutility.JPageRequest;
import com.velnonix.netutility.ReturnData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

/***
 * 支付请求参数
 */
public class PayParametersRequest extends JPageRequest<PayParameters> {
    private Context context;
    private String userId;
    private String outTradeNo;
    private String subject;
    private String totalFee;
    private String body;
    private String showUrl;
    private String itBPay;
    private String externToken;
    private String voucherId;

    /**
     * Ten strings follow the context; subject, showUrl, itBPay and externToken are only sent when
     * userId is "1".
     */
    public PayParametersRequest(Context context, String userId, String outTradeNo, String subject, String totalFee, String body, String showUrl, String itBPay, String externToken,String voucherId) {
        super(context);
        this.context = context;
        this.userId = userId;
        this.outTradeNo = outTradeNo;
        this.subject = subject;
        this.totalFee = totalFee;
        this.body = body;
        this.showUrl = showUrl;
        this.itBPay = itBPay;
        this.externToken = externToken;
        this.voucherId = voucherId;
    }

    @Override
    public String getRequeURI() {
        return AppConfig.apiBaseUrl + "/Pay.json";
    }

    @Override
    public ReturnData<PayParameters> parseInterfaceResult(Gson gson, String jsonText) {
        return gson.fromJson(jsonText, new TypeToken<ReturnData<PayParameters>>() {
        }.getType());
    }

    /**
     * userId must be non-null, since equals is called on it. With "1", the action
     * BuildRequestParameters is added with subject, show_url, it_b_pay and extern_token; with "2",
     * only BuildWxPayRequestParameters is added; any other value adds no action. In every case
     * out_trade_no, total_fee, body and voucherId follow. For example, userId "2" yields the
     * action, out_trade_no, total_fee, body and voucherId, and leaves subject out.
     */
    @Override
    public Map<String, Object> getRequePara() {
        // "1"：支付宝参数，"2"：微信支付参数
        if(userId.equals("1")){
            put("action", "BuildRequestParameters");
            put("subject", subject);
            put("show_url", showUrl);
            put("it_b_pay", itBPay);
            put("extern_token", externToken);
        }else if(userId.equals("2")){
            put("action","BuildWxPayRequestParameters");
        }

        put("out_trade_no", outTradeNo);
        put("total_fee", totalFee);
        put("body", body);
        put("voucherId",voucherId);
        return super.getRequePara();
    }
}
