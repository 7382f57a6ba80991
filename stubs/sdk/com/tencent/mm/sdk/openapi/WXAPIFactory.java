// Stand-in for the WeChat SDK's WXAPIFactory. No WeChat is involved: a pay request is answered at once,
// through the app's <package>.wxapi.WXPayEntryActivity, with "user cancelled" (-2) unless a test set another code.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public class WXAPIFactory {

	private static final String EXTRA_TYPE = "stub_wxapi_type";
	private static final String EXTRA_ERR_CODE = "stub_wxapi_err_code";
	private static final int TYPE_PAY = 5;
	private static final int ERR_USER_CANCEL = -2;

	private static volatile int payErrCode = ERR_USER_CANCEL;

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new StandInApi(context);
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
			return true;
		}

		/** A pay request opens the app's pay-result activity with the answer, as WeChat would after paying. */
		@Override
		public boolean sendReq(BaseReq req) {
			if (req == null || req.getType() != TYPE_PAY) {
				return false;
			}
			Intent intent = new Intent();
			intent.setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXPayEntryActivity");
			intent.putExtra(EXTRA_TYPE, TYPE_PAY);
			intent.putExtra(EXTRA_ERR_CODE, payErrCode);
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
