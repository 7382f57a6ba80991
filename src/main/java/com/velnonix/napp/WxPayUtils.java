/*
 * Turns a WeChat unified-order reply into a payment request. parseResponse flattens the reply XML
 * into a name-to-text map. sendPayRequest takes prepay_id from that map, plus appid and mch_id as
 * fallbacks, and fills a PayReq. It then signs the request with sign() over a sorted parameter map
 * and hands it to the IWXAPI. nonceStr and the timestamp in seconds make each request differ.
 */
package com.velnonix.napp;

import android.text.TextUtils;

import com.pelsaria.velnonix.utils.StringUtils;
import com.velnonix.entity.PayParameters;
import com.velnonix.util.DebugLog;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

/**
 * 微信支付：解析统一下单的应答，用其中的 prepay_id 向微信发起支付
 */
public class WxPayUtils {
	private static final String TAG = WxPayUtils.class.getName();

	/** App 支付固定的 package 值 */
	private static final String PACKAGE_VALUE = "Sign=WXPay";

	/**
	 * 商户平台的 API 密钥，给支付请求签名用（与 ApiKeys 中的值一样，是占位）
	 */
	private static final String MCH_API_KEY = "YOUR_WX_MCH_API_KEY";

	private WxPayUtils() {
	}

	/**
	 * 统一下单应答 <xml><return_code>…</return_code><prepay_id>…</prepay_id>…</xml> 的每个子元素
	 * 放进 map（元素名 → 文本）。不是 XML 时返回已读到的部分，可能为空，但不为 null。
	 */
	public static Map<String, String> parseResponse(String xml) {
		Map<String, String> map = new HashMap<String, String>();
		if (TextUtils.isEmpty(xml)) {
			return map;
		}
		try {
			XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
			parser.setInput(new StringReader(xml));
			int event = parser.getEventType();
			// Counts open tags, so only direct children of the root become keys; text inside
			// deeper elements is ignored.
			int depth = 0;
			String name = null;
			while (event != XmlPullParser.END_DOCUMENT) {
				switch (event) {
				case XmlPullParser.START_TAG:
					depth++;
					// depth 1 is the root <xml>; its children are the fields
					name = depth == 2 ? parser.getName() : null;
					break;
				case XmlPullParser.TEXT:
				case XmlPullParser.CDSECT:
					// One element's text can arrive as several TEXT and CDSECT events; these are
					// joined, so "a" followed by CDATA "b" gives "ab".
					if (name != null) {
						String text = parser.getText();
						String old = map.get(name);
						map.put(name, old == null ? text : old + text);
					}
					break;
				case XmlPullParser.END_TAG:
					// An element with no text, such as <sign></sign>, still gets a key with the
					// value "".
					if (name != null && !map.containsKey(name)) {
						map.put(name, "");
					}
					depth--;
					name = null;
					break;
				default:
					break;
				}
				// nextToken reports CDATA as separate CDSECT events; comments and whitespace
				// tokens fall through to default.
				event = parser.nextToken();
			}
		} catch (Exception e) {
			// On a parse error, the entries read so far are still returned.
			DebugLog.error(TAG, "统一下单应答解析失败：" + e.getMessage());
		}
		return map;
	}

	/**
	 * 用统一下单得到的 prepay_id 组成 PayReq 并签名后交给微信；结果回到 wxapi.WXPayEntryActivity。
	 * appId、商户号取自服务端给的 PayParameters，缺了再取应答里的 appid、mch_id。
	 */
	public static boolean sendPayRequest(IWXAPI api, Map<String, String> prepay, PayParameters params) {
		PayReq req = new PayReq();
		req.appId = StringUtils.firstNonEmpty(params == null ? null : params.getAppId(), prepay.get("appid"), ApiKeys.WX_APP_ID);
		req.partnerId = StringUtils.firstNonEmpty(params == null ? null : params.getMchId(), prepay.get("mch_id"), "");
		req.prepayId = prepay.get("prepay_id");
		req.packageValue = PACKAGE_VALUE;
		req.nonceStr = nonceStr();
		// Milliseconds are divided down to whole seconds: 12345678 ms gives "12345".
		req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);

		// The TreeMap yields keys alphabetically (appid, noncestr, package, partnerid, prepayid,
		// timestamp), which is the order sign() concatenates them in.
		Map<String, String> signParams = new TreeMap<String, String>();
		signParams.put("appid", req.appId);
		signParams.put("noncestr", req.nonceStr);
		signParams.put("package", req.packageValue);
		signParams.put("partnerid", req.partnerId);
		signParams.put("prepayid", req.prepayId);
		signParams.put("timestamp", req.timeStamp);
		req.sign = sign(signParams);

		DebugLog.debug(TAG, "prepayId:" + req.prepayId + ">partnerId:" + req.partnerId);
		// The app id is registered before sendReq, and the method returns sendReq's boolean.
		api.registerApp(req.appId);
		return api.sendReq(req);
	}

	/** 参数按名字排序拼成 k=v&…&key=密钥，MD5 后转大写 */
	private static String sign(Map<String, String> sorted) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : sorted.entrySet()) {
			// Empty values are skipped: with partnerId "", the string becomes
			// appid=A&noncestr=N&package=Sign=WXPay&prepayid=P&timestamp=T& followed by key=.
			if (!TextUtils.isEmpty(e.getValue())) {
				sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
			}
		}
		sb.append("key=").append(MCH_API_KEY);
		String md5 = Md5Utils.md5Hex(sb.toString().getBytes());
		// A null digest yields an empty sign rather than an exception.
		return md5 == null ? "" : md5.toUpperCase();
	}

	private static String nonceStr() {
		Random random = new Random();
		// Hashes the text of a random 0 to 9999 added to nanoTime, giving an MD5 hex nonce.
		return Md5Utils.md5Hex(String.valueOf(random.nextInt(10000) + System.nanoTime()).getBytes());
	}
}
