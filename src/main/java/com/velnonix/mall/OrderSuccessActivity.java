/*
 * Shows the summary of a paid order. initData reads the enterType, payType and out_trade_no extras
 * and calls getOrderDetail with the trade number. The success callback stores the returned Order
 * in the field and fills the text views from it. Both title buttons finish the screen and post an
 * EventBus string chosen by payType. The right button can also open the coupon detail screen for
 * the loaded order.
 */
package com.velnonix.mall;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velnonix.app.BaseActivity;
import com.velnonix.entity.Order;
import com.velnonix.napp.R;
import com.velnonix.netutility.JRequestListener;
import com.velnonix.netutility.ReturnData;
import com.velnonix.request.OrderDetailRequest;
import com.velnonix.util.DateUtils2;
import com.velnonix.util.DebugLog;
import com.velnonix.util.ToastUtils;
import com.velnonix.view.CommonTitleView;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

/**
 * 订单完成
 */

public class OrderSuccessActivity extends BaseActivity {

	private Context mContext;
	private static final String TAG      = OrderSuccessActivity.class.getName();
	private TextView            tv_hospital_name, tv_prefer_price, tv_server_time, tv_doctor_name, tv_hospital_addr, tv_order_content, tv_order_note;
	private LinearLayout ll_order_note;

	private String     out_trade_no;
	private String     enterType;
	private String     payType;
	/**
	 * Stays null until getOrderDetail succeeds; the right-button handler checks for null before
	 * reading the ad id.
	 */
	private Order      order;
	private CommonTitleView commonTitleView;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_order_success_layout;
	}

	@Override
	protected void initView() {
		mContext = this;
		tv_hospital_name = (TextView) findViewById(R.id.tv_order_hospital_name);
		tv_prefer_price = (TextView) findViewById(R.id.tv_order_preferPrice);
		tv_server_time = (TextView) findViewById(R.id.tv_order_time);
		tv_doctor_name = (TextView) findViewById(R.id.tv_order_doctor_name);
		tv_hospital_addr = (TextView) findViewById(R.id.tv_order_hospital_addr);
		tv_order_content = (TextView) findViewById(R.id.tv_order_content);
		tv_order_note = (TextView) findViewById(R.id.tv_order_note);
		ll_order_note = (LinearLayout) findViewById(R.id.ll_order_note);

		setCenterTitleText("订单完成");
		setRightTitleText("完成");
		// For payType "1" the left button posts "pay2", and for "2" it posts "weixinpay2"; any
		// other value posts nothing after finishing.
		setOnLeftViewClick(new OnLeftViewClickListener() {
			@Override
			public void OnClick() {
				finish();
				if (payType.equals("1")) {
					EventBus.getDefault().post("pay2");
				} else if (payType.equals("2")) {
					EventBus.getDefault().post("weixinpay2");
				}
			}
		});
		// For the same payType values, the right button posts "pay" or "weixinpay", the left
		// button's strings without the trailing "2".
		setOnRightViewClick(new OnRightViewClickListener() {
			@Override
			public void OnClick() {
				finish();
				if (payType.equals("1")) {
					EventBus.getDefault().post("pay");
				} else if (payType.equals("2")) {
					EventBus.getDefault().post("weixinpay");
				}
				// The coupon detail screen opens unless enterType is "2" or the order is not yet
				// loaded. It reads the ad id from the order filled in by getOrderDetail, so that
				// request must have succeeded first.
				if (!enterType.equals("2") && order != null) {
					Intent intent = new Intent(mContext, CouponDetailActivity.class);
					intent.putExtra("ID", order.getAdId());
					startActivity(intent);
				}
			}
		});
	}

	@Override
	protected void initData() {
		// Each extra is fetched with get and cast to String, so the caller must put String values
		// under these three keys.
		enterType = (String) getIntent().getExtras().get("enterType");
		payType = (String) getIntent().getExtras().get("payType");
		out_trade_no = (String) getIntent().getExtras().get("out_trade_no");
		getOrderDetail(out_trade_no);
	}


	/**
	 * Fetches the order for the trade number through OrderDetailRequest. On success the single
	 * Order is kept for the right button and shown in the views. On failure a toast shows the
	 * server message only when return data came back, and the views keep their layout defaults.
	 */
	private void getOrderDetail(String out_trade_no) {

		OrderDetailRequest request = new OrderDetailRequest(mContext, out_trade_no);
		request.sendRequst(new JRequestListener<Order>() {
			@Override
			public void onRequSuccess(ReturnData<Order> result) {

				if (result != null) {
					order = result.getSingleData();
					DebugLog.debug(TAG, "支付成功页面：" + order.toString());
					// Each value is formatted into a string resource; the review_* strings pass
					// through Html.fromHtml, so markup in them is rendered rather than shown.
					tv_order_content.setText(getString(R.string.order_success_content, order.getTitle()));
					tv_server_time.setText(Html.fromHtml(getString(R.string.review_servertime, DateUtils2.toChineseDate(order.getOrderTime()))));
					// TextUtils.isEmpty is true for both null and "", so the doctor row is hidden
					// in either case.
					if (!TextUtils.isEmpty(order.getDoctorName())) {
						tv_doctor_name.setVisibility(View.VISIBLE);
						tv_doctor_name.setText(Html.fromHtml(getString(R.string.review_doctorname, order.getDoctorName())));
					} else {
						tv_doctor_name.setVisibility(View.GONE);
					}
					tv_hospital_name.setText(Html.fromHtml(getString(R.string.review_hospital, order.getHospitalName())));
					tv_hospital_addr.setText(Html.fromHtml(getString(R.string.review_hospitaladdr, order.getHospitalAddress())));
				}
			}

			@Override
			public void onRequFail(boolean isCancelRequest, Exception e, ReturnData<Order> returnData) {
				if (returnData != null) {
					ToastUtils.showShortToast(mContext, returnData.getMsg());
				}
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The MobclickAgent onResume here and onPause below are called as a pair on each lifecycle
		// transition.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void doAfterReConnectNewWork() {

	}
}
