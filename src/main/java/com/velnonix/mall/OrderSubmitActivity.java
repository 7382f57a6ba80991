/*
 * Takes the order from the "CouponDetail" intent extra, shows it, and lets the user pay with
 * Alipay (row 0) or WeChat (row 1). Submitting picks the trade number from the order according to
 * "type", stores it in preferences and starts the chosen payment. Alipay results come back through
 * mHandler, and a success runs the trade-status check with retries before opening
 * OrderSuccessActivity. WeChat outcomes arrive as String events on the default EventBus; the
 * activity registers in initView and unregisters in onDestroy. The same bus also carries other
 * String events, such as the picker's "MallClass:..." messages, and those are ignored here.
 */
package com.velnonix.mall;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.pay.Alipay;
import com.velnonix.app.BaseActivity;
import com.velnonix.app.PreferenceUtils;
import com.velnonix.entity.Order;
import com.velnonix.entity.PayParameters;
import com.velnonix.entity.RadioPay;
import com.velnonix.napp.R;
import com.velnonix.napp.WxPayTask;
import com.velnonix.netutility.JRequestListener;
import com.velnonix.netutility.ReturnData;
import com.velnonix.request.PayParametersRequest;
import com.velnonix.request.TradeStatusRequest;
import com.velnonix.util.AppUtils2;
import com.velnonix.util.DateUtils2;
import com.velnonix.util.DebugLog;
import com.velnonix.util.NetworkType;
import com.pelsaria.velnonix.utils.StringUtils;
import com.velnonix.util.ToastUtils;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class OrderSubmitActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = OrderSubmitActivity.class.getName();
	/**
	 * The three Alipay outcomes are forwarded to mHandler under these message codes.
	 */
	private static final int PAY_FLAG_SUCCESS = 0x1000;
	private static final int PAY_FLAG_FAILED = 0x1001;
	private static final int PAY_FLAG_CONFIRM = 0x1002;
	private static final int REQUEST_CODE = 4096;

	private TextView tv_name, tv_hospital_name, tv_server_time, tv_total_fee,
			tv_order_count, tv_order_voucher;
	private String type = "";
	private Context mContext;
	private Activity mActivity;
	private String id;
	/**
	 * Index of the chosen payment row. It matches the RadioPay ids set in getPayInfo and starts at
	 * 0, so submit uses Alipay until another row is chosen.
	 */
	public int mPosition = 0;
	private double totalFee = 0.00;
	private int count = 0;
	/**
	 * Set on submit, then read later when an Alipay success reaches mHandler.
	 */
	private String out_trade_no = "";
	private long delayTime = 500;
	private ListView lv_radiobutton;
	private RadioButtonAdapter adapter;
	private List<RadioPay> beans = new ArrayList<RadioPay>();
	private Order couponDetail;
	private IWXAPI msgApi;
	/**
	 * The handler is created while the activity is being constructed on the main thread, so the
	 * Alipay callbacks' messages are handled there.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case PAY_FLAG_SUCCESS: {
				DebugLog.debug(TAG, "支付成功:" + msg.obj);
				DebugLog.debug(TAG, "out_trade_no:" + out_trade_no);
				// Alipay success queries the trade status with payType "1" and passes the screen's
				// type on as the enter type.
				getTradeStatus("1", out_trade_no, type);
				break;
			}
			case PAY_FLAG_FAILED: {
				ToastUtils.showShortToast(mContext, "支付失败");
				DebugLog.debug(TAG, "支付失败:" + msg.obj);
				break;
			}
			// A result still awaiting confirmation shows the same failure toast as a failure and
			// does not query the trade status.
			case PAY_FLAG_CONFIRM:
				ToastUtils.showShortToast(mContext, "支付失败");
				DebugLog.debug(TAG, "支付结果确认中:" + msg.obj);
				break;
			default:
				break;
			}

		}
	};

	@Override
	protected int getLayoutId() {
		return R.layout.activity_order_submit_layout;
	}

	@Override
	protected void initView() {
		setCenterTitleText("支付订单");
		mContext = this;
		mActivity = this;
		tv_name = (TextView) findViewById(R.id.tv_order_name);
		tv_hospital_name = (TextView) findViewById(R.id.tv_order_hospital_name);
		tv_server_time = (TextView) findViewById(R.id.tv_order_time);
		tv_total_fee = (TextView) findViewById(R.id.tv_order_total_fee);
		lv_radiobutton = (ListView) findViewById(R.id.lv_radiobutton);
		tv_order_count = (TextView) findViewById(R.id.tv_order_count);
		tv_order_voucher = (TextView) findViewById(R.id.tv_order_voucher);
		findViewById(R.id.tv_order_submit).setOnClickListener(this);
		// The two payment rows are added before the adapter is built, so the list starts with both
		// rows.
		getPayInfo();
		adapter = new RadioButtonAdapter(mContext, beans);
		lv_radiobutton.setAdapter(adapter);
		adapter.setOncheckChanged(new RadioButtonAdapter.OnRadioCheckChangedListener() {

			@Override
			public void setSelectID(int position) {
				// The radio-button callback and the row click below set the same selection, so
				// either gesture updates mPosition.
				adapter.setSelectID(position);
				adapter.notifyDataSetChanged();
				mPosition = position;
			}
		});

		lv_radiobutton.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				adapter.setSelectID(position);
				adapter.notifyDataSetChanged();
				mPosition = position;
			}
		});

		msgApi = WXAPIFactory.createWXAPI(this, null);
		msgApi.registerApp("YOUR_WECHAT_APP_ID");
		// Registration lets onEventMainThread receive the WeChat result strings until onDestroy
		// unregisters.
		EventBus.getDefault().register(this);

		setOnLeftViewClick(new BaseActivity.OnLeftViewClickListener() {

			@Override
			public void OnClick() {
				// When type is "1", the back button also opens the order detail for the same order
				// with OrderType "1". Other types just close the screen.
				if (type.equals("1")) {
					// 跳转到订单详情
					Intent intent = new Intent(mContext,
							OrderDetailActivity.class);
					intent.putExtra("Order", couponDetail);
					intent.putExtra("OrderType", "1");
					startActivity(intent);
				}
				finish();
			}
		});
	}

	@Override
	protected void initData() {
		// initData fills the views found in initView, so it must run after initView. The intent
		// must carry "type" and "CouponDetail", because both are dereferenced without checks.
		id = getIntent().getStringExtra("ID");
		type = getIntent().getStringExtra("type");
		couponDetail = (Order) getIntent().getSerializableExtra("CouponDetail");
		DebugLog.debug(TAG, "上个页面couponDetail:" + couponDetail.toString());
		tv_name.setText(couponDetail.getTitle());
		if (type.equals("1")) {
			tv_server_time
					.setText(DateUtils2.toDateString(couponDetail.getOrderDate()));
		} else {
			tv_server_time.setText(DateUtils2.toDateString(couponDetail
					.getOrderTime()));
		}

		tv_hospital_name.setText(couponDetail.getHospitalName());
		// The prepayment becomes totalFee and is later sent as String.valueOf(totalFee); a
		// prepayment of 100 is sent as "100.0".
		totalFee = Double.valueOf(couponDetail.getPrepayment());
		tv_total_fee.setText(StringUtils.formatDecimal(Double.valueOf(couponDetail.getPrepayment())));
		tv_order_count.setText("x " + couponDetail.getDealCount());
		tv_order_voucher.setText(getString(R.string.order_pay_deposit,
				couponDetail.getVoucherFaceAmount()));
	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {
		case R.id.tv_order_submit:
			// 检查网络
			if (NetworkType.currentNetworkType == NetworkType.TYPE_UNKNOWN) {
				ToastUtils.showShortToast(mContext, "请检查网络");
				break;
			}
			DebugLog.debug(TAG, "应付金额totalFee:" + totalFee);
			// Type "2" pays by the order's ID and stores "2" as enter_type. Any other type pays by
			// OrderId and stores an empty enter_type.
			if (!TextUtils.isEmpty(type) && type.equals("2")) {
				out_trade_no = couponDetail.getID();
				PreferenceUtils.putPreference(mContext, "com.velnonix.infor",
						"enter_type", type);
			} else {
				out_trade_no = couponDetail.getOrderId();
				PreferenceUtils.putPreference(mContext, "com.velnonix.infor",
						"enter_type", "");
			}

			// The WeChat branch requires the "com.tencent.mm" package and saves the trade number
			// in preferences before requesting pay parameters.
			if (mPosition == 1) {// 微信支付
				boolean hasInstalled = AppUtils2.isPackageInstalled(mContext,
						"com.tencent.mm");
				if (!hasInstalled) {// 检查是否安装微信
					ToastUtils.showShortToast(mContext, "您尚未安装微信，请选择其他支付方式支付");
					break;
				}
				PreferenceUtils.putPreference(mContext, "com.velnonix.infor",
						"out_trade_no", out_trade_no);
				if (couponDetail != null) {
					getWxpay(out_trade_no, String.valueOf(totalFee),
							couponDetail.getTitle(),
							couponDetail.getVoucherId());
				}
			} else if (mPosition == 0) {// 支付宝支付
				DebugLog.debug(TAG, "test order:" + couponDetail.toString()
						+ ":VoucherId:" + couponDetail.getVoucherId());
				if (couponDetail != null) {
					getAlipay(out_trade_no, String.valueOf(totalFee),
							couponDetail.getTitle(),
							couponDetail.getVoucherId());
				}
			}
			break;
		}

	}

	/**
	 * count is a field and is never reset, so across the screen's life there are at most two
	 * retries, each 500 ms apart. Three failures therefore give requests at 0, about 500 and about
	 * 1000 ms, then a toast. A transport error (isStop true, t null) counts the same way; only an
	 * unreadable reply (isStop false, t null) neither retries nor toasts.
	 */
	private void getTradeStatus(final String payType, final String outTradeNo,
			final String enterType) {
		new TradeStatusRequest(mContext, payType, outTradeNo)
				.sendRequst(new JRequestListener<String>() {

					@Override
					public void onRequSuccess(ReturnData<String> t) {
						// On success, the toast, finish and the launch of OrderSuccessActivity
						// carry payType, enterType and the trade number forward.
						if (t != null) {
							ToastUtils
									.showShortToast(mContext, "支付成功");
							finish();
							Intent intent = new Intent(mContext,OrderSuccessActivity.class);
							intent.putExtra("payType", payType);
							intent.putExtra("enterType", enterType);
							intent.putExtra("out_trade_no", outTradeNo);
							startActivity(intent);
						}
					}

					@Override
					public void onRequFail(boolean isStop, Exception e,
							ReturnData<String> t) {
						if (t != null || isStop) {
							count++;
							// retry twice with a delay before reporting failure
							if (count == 1 || count == 2) {
								// Each retry re-enters getTradeStatus with the same arguments, so
								// only the shared count field limits the chain.
								Handler handler = new Handler();
								handler.postDelayed(new Runnable() {

									@Override
									public void run() {
										getTradeStatus(payType, outTradeNo,
												enterType);
									}
								}, delayTime);
							}else{
								ToastUtils.showShortToast(mContext, "支付失败");
							}
							DebugLog.debug(TAG, "延迟请求次数count:" + count);
						}
					}
				});
	}

	/**
	 * The ids 0 and 1 must match the row positions, because onClick branches on mPosition rather
	 * than on the ids.
	 */
	private void getPayInfo() {
		RadioPay r1 = new RadioPay();
		r1.setId(0);
		r1.setName("支付宝支付");
		r1.setContent("支持有支付宝，网银的用户使用");

		RadioPay r2 = new RadioPay();
		r2.setId(1);
		r2.setName("微信支付");
		r2.setContent("使用微信支付，安全便捷");

		beans.add(r1);
		beans.add(r2);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	// 微信支付结果通知
	public void onEventMainThread(String event) {
		DebugLog.debug(TAG, "event:" + event);
		if ("weixinpay".equals(event)) {
			finish();
		} else if ("weixinpay2".equals(event)) {
			finish();
		}
	}

	public void getWxpay(final String out_trade_no, String totalFee,
			String title, String voucherId) {
		// Pay type "2" requests WeChat parameters for the trade, and the reply's single
		// PayParameters is handed to WxPayTask, which runs with msgApi.
		new PayParametersRequest(mContext, "2", out_trade_no, "", totalFee,
				title, "", "", "", voucherId)
				.postRequst(new JRequestListener<PayParameters>() {

					@Override
					public void onRequSuccess(ReturnData<PayParameters> t) {
						if (t != null) {
							DebugLog.debug(TAG,
									"微信:" + t.getData().toString());
							PayParameters params = t.getSingleData();
							WxPayTask payTask = new WxPayTask(mContext,
									msgApi, params);
							payTask.execute();
						}
					}

					@Override
					public void onRequFail(boolean isStop, Exception e,
							ReturnData<PayParameters> t) {
						if (t != null) {
							ToastUtils.showShortToast(mContext, t.getMsg());
						}

					}
				});
	}

	public void getAlipay(final String out_trade_no, String totalfee,
			String title, String voucherId) {
		// Each Alipay callback wraps its result string in a Message with the matching flag and
		// sends it to mHandler.
		Alipay.pay2(mActivity, out_trade_no, title, title, totalfee, voucherId,
				new Alipay.AliPayListener() {

					@Override
					public void paySuccess(String payResult) {
						Message msg = new Message();
						msg.what = PAY_FLAG_SUCCESS;
						msg.obj = payResult;
						mHandler.sendMessage(msg);
					}

					@Override
					public void payFail(String payResult) {
						Message msg = new Message();
						msg.what = PAY_FLAG_FAILED;
						msg.obj = payResult;
						mHandler.sendMessage(msg);

					}

					@Override
					public void payResultConfirm(String payResult) {
						Message msg = new Message();
						msg.what = PAY_FLAG_CONFIRM;
						msg.obj = payResult;
						mHandler.sendMessage(msg);

					}
				});
	}

	@Override
	protected void doAfterReConnectNewWork() {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering ends event delivery to this finished activity.
		EventBus.getDefault().unregister(this);
	}

}
