/*
 * A booking-confirmation screen that reads "out_trade_no" from the intent, requests that order's
 * detail, and fills the text views from string resources rendered as HTML. The title bar's left
 * button closes the screen. The right button closes it and opens OrderActivity with type
 * "my_order".
 */
package com.velnonix.mall;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velnonix.app.BaseActivity;
import com.velnonix.entity.Order;
import com.velnonix.mine.OrderActivity;
import com.velnonix.napp.R;
import com.velnonix.netutility.JRequestListener;
import com.velnonix.netutility.ReturnData;
import com.velnonix.request.OrderDetailRequest;
import com.velnonix.util.DateUtils2;
import com.velnonix.util.DebugLog;
import com.velnonix.util.ToastUtils;
import com.velnonix.view.CommonTitleView;
import com.umeng.analytics.MobclickAgent;

public class OrderSuccess2Activity extends BaseActivity {
	private static final String TAG = OrderSuccess2Activity.class.getName();
	private TextView tv_hospital_name, tv_prefer_price, tv_server_time, tv_doctor_name, tv_hospital_addr,
			tv_order_content, tv_order_note;
	private Context mContext;
	private CommonTitleView commonTitleView;
	private LinearLayout ll_order_note;
	private String out_trade_no;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_order_success_layout;
	}

	@Override
	protected void initView() {
		setTitleVisible(true);
		initTitle();
		mContext = this;
		tv_hospital_name = (TextView) findViewById(R.id.tv_order_hospital_name);
		tv_prefer_price = (TextView) findViewById(R.id.tv_order_preferPrice);
		tv_server_time = (TextView) findViewById(R.id.tv_order_time);
		tv_doctor_name = (TextView) findViewById(R.id.tv_order_doctor_name);
		tv_hospital_addr = (TextView) findViewById(R.id.tv_order_hospital_addr);
		tv_order_content = (TextView) findViewById(R.id.tv_order_content);
		tv_order_note = (TextView) findViewById(R.id.tv_order_note);
		ll_order_note = (LinearLayout) findViewById(R.id.ll_order_note);
	}

	@Override
	protected void initData() {
		// The intent must carry extras, or getExtras() is null; the "out_trade_no" value is cast
		// to String.
		out_trade_no = (String) getIntent().getExtras().get("out_trade_no");
		getOrderDetail(out_trade_no);
	}

	private void initTitle() {
		commonTitleView = (CommonTitleView) findViewById(R.id.common_tittle_layout);
		commonTitleView.setCenterTitleText("预约成功");
		commonTitleView.setLeftTitleDrwable(R.drawable.left_back_black);
		commonTitleView.setRightTitleText("完成");
		commonTitleView.setOnTitleButtonClickListener(new CommonTitleView.OnTitleClickListener() {

			@Override
			public void onClick(View v) {
				if (v != null) {
					switch (v.getId()) {
					case R.id.tv_left:
						finish();
						break;
					case R.id.tv_right:
						// finish() only marks this activity to close, so the following
						// startActivity still opens the order list.
						finish();
						// 跳转到订单列表
						Intent intent = new Intent(mContext, OrderActivity.class);
						intent.putExtra("type", "my_order");
						startActivity(intent);
						break;
					}
				}

			}
		});
	}

	private void getOrderDetail(String outTradeNo) {
		new OrderDetailRequest(mContext, outTradeNo).sendRequst(new JRequestListener<Order>() {

			@Override
			public void onRequSuccess(ReturnData<Order> t) {
				// A null reply leaves the views blank. A reply is expected to hold one Order,
				// because its toString is called directly.
				if (t != null) {
					Order order = t.getSingleData();
					DebugLog.debug(TAG, "支付成功页面：" + order.toString());
					tv_order_content.setText(getString(R.string.order_success_content, order.getTitle()));
					// Html.fromHtml lets markup in the review_* resources render, with the order
					// time written as a Chinese date.
					tv_server_time
							.setText(Html.fromHtml(getString(R.string.review_servertime, DateUtils2.toChineseDate(order.getOrderTime()))));
					tv_doctor_name.setText(Html.fromHtml(getString(R.string.review_doctorname, order.getDoctorName())));
					tv_hospital_name.setText(Html.fromHtml(getString(R.string.review_hospital, order.getHospitalName())));
					tv_hospital_addr.setText(Html.fromHtml(getString(R.string.review_hospitaladdr, order.getAddress())));
				}
			}

			@Override
			public void onRequFail(boolean isStop, Exception e, ReturnData<Order> t) {
				// A failure without a ReturnData shows no toast.
				if (t != null) {
					ToastUtils.showShortToast(mContext, t.getMsg());
				}

			}
		});
	}

	@Override
	protected void doAfterReConnectNewWork() {

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Umeng session tracking pairs this call with MobclickAgent.onPause in onPause.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
