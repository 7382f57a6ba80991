// Stand-in for the WeChat SDK's WXAPIFactory. No WeChat is involved: a pay request is answered at once,
// through the app's <package>.wxapi.WXPayEntryActivity, with "user cancelled" (-2) unless a test set another code.
// A paid answer (0) first has WeChat Pay's server stand-in (WXPayServerStandIn) notify the order's server.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;

import java.util.ArrayList;
import java.util.List;

public class WXAPIFactory {

	private static final String EXTRA_TYPE = "stub_wxapi_type";
	private static final String EXTRA_ERR_CODE = "stub_wxapi_err_code";
	private static final int TYPE_PAY = 5;
	private static final int ERR_USER_CANCEL = -2;

	private static volatile int payErrCode = ERR_USER_CANCEL;
	private static final List<String> registered = new ArrayList<String>();

	public static IWXAPI createWXAPI(Context context, String appId) {
		WXPayServerStandIn.install();
		return new StandInApi(context);
	}

	/** For tests: the app ids registered so far, oldest first. */
	public static synchronized List<String> registeredAppIds() {
		return new ArrayList<String>(registered);
	}

	/** For tests: the errCode later pay requests are answered with (0 paid, -2 cancelled, else failed). */
	public static void setPayErrCode(int errCode) {
		payErrCode = errCode;
	}

	private static class StandInApi implements IWXAPI {

		private final Context context;

		StandInApi(Context context) {
			this.context = context;
		}

		@Override
		public boolean registerApp(String appId) {
			synchronized (WXAPIFactory.class) {
				registered.add(appId);
			}
			return true;
		}

		/** A pay request opens the app's pay-result activity with the answer, as WeChat would after paying. */
		@Override
		public boolean sendReq(BaseReq req) {
			if (req == null || req.getType() != TYPE_PAY) {
				return false;
			}
			int errCode = payErrCode;
			if (errCode == 0 && req instanceof PayReq && !WXPayServerStandIn.notifyPaid(((PayReq) req).prepayId)) {
				errCode = -1;
			}
			Intent intent = new Intent();
			intent.setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXPayEntryActivity");
			intent.putExtra(EXTRA_TYPE, TYPE_PAY);
			intent.putExtra(EXTRA_ERR_CODE, errCode);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
			return true;
		}

		/** Hands the answer carried by an intent from sendReq to the handler; false for any other intent. */
		@Override
		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			if (intent == null || !intent.hasExtra(EXTRA_TYPE)) {
				return false;
			}
			final int type = intent.getIntExtra(EXTRA_TYPE, 0);
			BaseResp resp = new BaseResp() {
				@Override
				public int getType() {
					return type;
				}
			};
			resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, ERR_USER_CANCEL);
			resp.errStr = resp.errCode == 0 ? null : "not paid";
			handler.onResp(resp);
			return true;
		}
	}
}
