/*
 * Shows the details of one order passed in the intent as a serialized Order and chooses which
 * panels, buttons and status texts appear from the order's state code, "1" through "7". From this
 * screen the user can cancel or ask for a refund (a confirm dialog, then CancelOrderRequest),
 * change the appointment date (a DatePicker dialog, then ModifyOrderDateRequest), comment, write
 * or append a journal, or go on to payment. An unpaid order (state "6") less than 30 minutes old
 * gets a countdown: a background thread posts COUNT_DOWN to mHandler every second, computeTime
 * lowers the shared minutes and seconds fields, and the pay button shows the time left. At the
 * last second the order is cancelled through the same request the cancel button uses.
 */
package com.velnonix.mall;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnonix.app.BaseActivity;
import com.velnonix.app.PreferenceUtils;
import com.velnonix.request.CancelOrderRequest;
import com.velnonix.request.ModifyOrderDateRequest;
import com.velnonix.circle.ShareCreateNewJournalActivity;
import com.velnonix.circle.ShareWriteJournalActivity;
import com.velnonix.entity.CircleLable;
import com.velnonix.entity.Order;
import com.velnonix.entity.OrderStutas;
import com.velnonix.mine.ReviewActivity;
import com.velnonix.napp.R;
import com.velnonix.netutility.JRequestListener;
import com.velnonix.netutility.ReturnData;
import com.velnonix.util.ToastUtils;
import com.velnonix.util.DateUtils2;
import com.velnonix.util.DebugLog;
import com.pelsaria.velnonix.utils.DataCleanManager;
import com.pelsaria.velnonix.utils.UserInfoPrefs;
import com.pelsaria.velnonix.utils.ImageLoaderUtil;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class OrderDetailActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = OrderDetailActivity.class.getName();
	/**
	 * Message code for one countdown tick; mHandler reacts only to this value.
	 */
	private static final int COUNT_DOWN = 0x1002;
	private LinearLayout ll_order_bottom, ll_order_other, ll_order_pay,
			ll_invitation_code;
	private TextView tv_order_comment, tv_order_canncel, tv_order_write,
			tv_order_pay, tv_invitation_refund, tv_order_statu,
			tv_order_statu_info, tv_price_percent;
	private TextView tvTitle, hospitalname, tv_invit_time, tv_invit_preferprice,
			tv_invit_pay, tv_invitation_name, tv_invitation_tel,
			tv_invitation_code, tv_order_remark, tv_invitation_code_consume,
			tv_order_count, tv_order_voucher;
	private ImageView ivImg, iv_change_time;
	private RelativeLayout rl_voucher, rl_mine_detail;// 用户券
	private View line1;
	private View line2;

	private Order order;

	private Context mContext;
	private Activity activity;
	UserInfoPrefs sharePre;

	/**
	 * Status title and subtitle, picked by the state chain in initData and shown once.
	 */
	private String stateStr = "", stateInfoStr = "";
	/**
	 * Comma-joined label ids and names, rebuilt on every append-journal click; they start with the
	 * first label or fall back to "0", so no earlier value carries over.
	 */
	private String consumeStr = "", lableNames = "", lableIds = "";
	private String strDay, strHour, strMin, strSecond;
	/**
	 * Countdown parts. calculationTime and calculationTime2 set only minutes and seconds, so days
	 * and hours stay 0 unless computeTime borrows from them.
	 */
	private long days = 0, hours = 0, minutes = 0, seconds = 0L;

	/**
	 * Read by the countdown thread before each one-second sleep; stopRun clears it and no shown
	 * code sets it true again, so a stopped countdown cannot restart on this screen.
	 */
	private boolean isRun = true;

	/**
	 * "1" makes the screen use the order's getOrderId and getOrderDate, and the back button
	 * reopens CouponDetailActivity; any other value uses getId and getOrderTime.
	 */
	private String orderType = "";

	@Override
	protected int getLayoutId() {
		return R.layout.activity_order_detail_layout;
	}

	@Override
	protected void initView() {
		mContext = this;
		activity = this;
		sharePre = new UserInfoPrefs(mContext);
		setCenterTitleText("订单详情");

		ll_order_bottom = (LinearLayout) findViewById(R.id.ll_order_bottom);
		ll_order_other = (LinearLayout) findViewById(R.id.ll_order_other);
		ll_order_pay = (LinearLayout) findViewById(R.id.ll_order_pay);
		ll_invitation_code = (LinearLayout) findViewById(R.id.ll_invitation_code);
		tvTitle = (TextView) findViewById(R.id.tv_order_title);
		ivImg = (ImageView) findViewById(R.id.iv_order_img);
		hospitalname = (TextView) findViewById(R.id.tv_hospitalname);
		tv_invit_time = (TextView) findViewById(R.id.tv_invit_time);
		tv_invit_preferprice = (TextView) findViewById(R.id.tv_invit_preferprice);
		tv_invit_pay = (TextView) findViewById(R.id.tv_invit_pay);
		tv_invitation_name = (TextView) findViewById(R.id.tv_invitation_name);
		tv_invitation_tel = (TextView) findViewById(R.id.tv_invitation_tel);
		tv_invitation_code = (TextView) findViewById(R.id.tv_invitation_code);
		tv_order_remark = (TextView) findViewById(R.id.tv_order_remark);
		iv_change_time = (ImageView) findViewById(R.id.iv_change_time);
		iv_change_time.setOnClickListener(this);

		tv_order_comment = (TextView) findViewById(R.id.tv_order_comment);
		tv_order_write = (TextView) findViewById(R.id.tv_order_write);

		tv_order_canncel = (TextView) findViewById(R.id.tv_order_canncel);
		tv_order_pay = (TextView) findViewById(R.id.tv_order_pay);
		// 点击评论，跳到评论页
		tv_order_comment.setOnClickListener(this);
		// 点击写日记，跳到写日记页
		tv_order_write.setOnClickListener(this);
		// 点击取消，取消订单
		tv_order_canncel.setOnClickListener(this);
		tv_order_pay.setOnClickListener(this);

		tv_invitation_code_consume = (TextView) findViewById(R.id.tv_invitation_code_consume);
		tv_order_count = (TextView) findViewById(R.id.tv_order_count);
		tv_order_statu = (TextView) findViewById(R.id.tv_order_statu);
		tv_order_statu_info = (TextView) findViewById(R.id.tv_order_statu_info);
		tv_order_voucher = (TextView) findViewById(R.id.tv_order_voucher);
		tv_price_percent = (TextView) findViewById(R.id.tv_price_percent);
		rl_voucher = (RelativeLayout) findViewById(R.id.rl_voucher);
		rl_mine_detail = (RelativeLayout) findViewById(R.id.rl_mine_detail);
		tv_invitation_refund = (TextView) findViewById(R.id.tv_invitation_refund);

		tv_invitation_refund.setOnClickListener(this);
		rl_mine_detail.setOnClickListener(this);

		line1 = findViewById(R.id.line1);
		line2 = findViewById(R.id.line2);

		// The back button stops the countdown so no automatic cancel fires after leaving. For type
		// "1" it also reopens the coupon detail with the order's ad id; calling finish first still
		// lets startActivity run in the same callback.
		setOnLeftViewClick(new OnLeftViewClickListener() {

			@Override
			public void OnClick() {
				finish();
				stopRun();
				if (orderType.equals("1")) {
					Intent intent = new Intent(mContext,
							CouponDetailActivity.class);
					intent.putExtra("ID", order.getAdId());
					startActivity(intent);
				}
			}

		});
	}

	@Override
	protected void initData() {
		// Every later method reads this one Order object and may change its state in place, for
		// example after a cancel or a comment.
		order = (Order) getIntent().getSerializableExtra("Order");
		orderType = getIntent().getStringExtra("OrderType");
		ImageLoaderUtil.displayImageCached(order.getSmallImgUrl(), ivImg,
				R.color.default_pic);
 
		tvTitle.setText(order.getTitle());
		hospitalname.setText(order.getHospitalName());
		if (orderType.equals("1")) {
			tv_invit_time.setText(DateUtils2.toDateString(order.getOrderDate()));
		} else {
			tv_invit_time.setText(DateUtils2.toDateString(order.getOrderTime()));
		}

		// The voucher row and its divider appear only when the face amount string is anything
		// other than exactly "0".
		if (!order.getVoucherFaceAmount().equals("0")) {
			rl_voucher.setVisibility(View.VISIBLE);
			line2.setVisibility(View.VISIBLE);
			tv_order_voucher.setText("￥" + order.getVoucherFaceAmount());
		} else {
			rl_voucher.setVisibility(View.GONE);
			line2.setVisibility(View.GONE);
		}
		String prepayment = order.getPrepayment();
		tv_price_percent.setText(Html.fromHtml(getString(
				R.string.order_product_price, prepayment)));
		tv_invit_preferprice.setText("￥" + order.getPrepayment());
		tv_invit_pay.setText("￥" + order.getLeftPrice());
		tv_order_count.setText("x" + order.getDealCount());
		tv_invitation_name.setText(order.getUserName());
		tv_invitation_tel.setText(order.getMobile());
		tv_invitation_code.setText(order.getValidateCode());
		tv_order_remark.setText(Html
				.fromHtml(getString(R.string.order_detail_remark)));

		// Date changes are offered only while the order is still open, so the icon is hidden for
		// cancelled (2), finished (4, 5) and refunding (7) orders.
		if (order.getState().equals("2") || order.getState().equals("4")
				|| order.getState().equals("5")
				|| order.getState().equals("7")) {
			iv_change_time.setVisibility(View.GONE);
		}
		// Cancelled and unpaid orders have no usable validation code, so that section is hidden.
		if (order.getState().equals("2") || order.getState().equals("6")) {
			ll_invitation_code.setVisibility(View.GONE);
		}
		if (order.getState().equals("4") || order.getState().equals("5")) {
			consumeStr = "已消费";
			tv_invitation_refund.setVisibility(View.GONE);
		} else if (order.getState().equals("7")) {
			consumeStr = "不可消费";
			tv_invitation_refund.setVisibility(View.VISIBLE);
		} else {
			consumeStr = "未消费";
			tv_invitation_refund.setVisibility(View.VISIBLE);
		}
		tv_invitation_code_consume.setText(consumeStr);

		// State "6" shows the pay panel in place of the comment/journal panel; every other state
		// gets the journal button, labelled for a new or an appended journal.
		if (order.getState().equals("6")) {
			ll_order_other.setVisibility(View.GONE);
			ll_order_pay.setVisibility(View.VISIBLE);
		} else {
			ll_order_other.setVisibility(View.VISIBLE);
			ll_order_pay.setVisibility(View.GONE);
			// A share id of "0" or empty means no journal exists yet; the write click applies the
			// same test to pick which screen opens.
			if (order.getShareId().equals("0")
					|| TextUtils.isEmpty(order.getShareId())) {
				tv_order_write.setText("写日志");
			} else {
				tv_order_write.setText("追加日志");
			}
		}
		if (order.getState().equals("1")) {
			stateStr = "订单支付成功";
			stateInfoStr = "您的订单支付成功，等待蓝湾确认";
		} else if (order.getState().equals("3")) {
			stateStr = "订单支付成功";
			stateInfoStr = " 您的订单已确认，请及时消费哦";
		} else if (order.getState().equals("2")) {
			setCenterTitleText("支付订单");
			stateStr = "订单已取消";
			stateInfoStr = " 很遗憾，您放弃了本次的购买";
		} else if (order.getState().equals("4")) {
			stateStr = "订单已完成";
			stateInfoStr = "您已完成到院手术，祝您恢复完美";
		} else if (order.getState().equals("5")) {
			stateStr = "订单已完成";
			stateInfoStr = "您已完成到院手术，祝您恢复完美";
		} else if (order.getState().equals("6")) {
			setCenterTitleText("支付订单");
			stateStr = "等待支付";
			stateInfoStr = "逾期未支付订单将自动取消";
		} else if (order.getState().equals("7")) {
			stateStr = "申请退款中";
			stateInfoStr = "您已申请退款，待退定金";
			tv_invitation_refund.setText("已申请退款");
		} else {
			stateStr = "";
			stateInfoStr = "";
		}
		tv_order_statu.setText(stateStr);
		tv_order_statu_info.setText(stateInfoStr);

		// Bottom buttons per state: 1 and 3 allow only a journal; 5 shows comment greyed out
		// (already reviewed); 4 allows both; 6 keeps the pay panel from above; any other state
		// hides the whole bottom bar.
		if (order.getState().equals("1") || order.getState().equals("3")) {
			tv_order_comment.setVisibility(View.GONE);
			tv_order_write.setVisibility(View.VISIBLE);
			line1.setVisibility(View.GONE);
		} else if (order.getState().equals("5")) {
			tv_order_comment.setVisibility(View.VISIBLE);
			tv_order_write.setVisibility(View.VISIBLE);
			tv_order_comment.setTextColor(getResources().getColor(
					R.color.color_a4a4a4));
		} else if (order.getState().equals("4")) {
			tv_order_comment.setVisibility(View.VISIBLE);
			tv_order_write.setVisibility(View.VISIBLE);
		} else if (order.getState().equals("6")) {

		} else {
			ll_order_bottom.setVisibility(View.GONE);
		}

		// The current time is formatted and parsed again so both dates go through the same
		// DateUtils2.parseDateTime at whole-second precision.
		Date addTime = DateUtils2.parseDateTime(order.getAddTime());
		Date curTime = DateUtils2.parseDateTime(new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss").format(new Date()));
		calculationTime(curTime, addTime);
	}

	/**
	 * Turns the order's age into the time left of a 30-minute payment window, and starts the
	 * ticker only for unpaid orders. For example, if minutesBetween gives 12 and secondsBetween
	 * gives 754, then 754 % 60 = 34, so minutes = 30 - 12 - 1 = 17 and seconds = 60 - 34 = 26,
	 * i.e. 17:26 left.
	 */
	private void calculationTime(Date curTime, Date addTime) {
		// 相减相差 分钟 秒
		long secondSed = DateUtils2.minutesBetween(curTime, addTime);
		long second = DateUtils2.secondsBetween(curTime, addTime);

		DebugLog.debug(TAG, "相减分钟：" + secondSed + "+++相减剩余秒：" + second);
		DebugLog.debug(TAG, "订单时间：" + order.getAddTime() + "+++当前时间："
				+ curTime);
		// 待支付（6）且下单不足30分钟的订单开始倒计时，到时自动取消
		if (secondSed < 30 && order.getState().equals("6")) {
			// With no partial minute (second not above 0) the window is counted in whole minutes
			// and seconds start at 0.
			if (second > 0 && second % 60 < 60) {
				DebugLog.debug(TAG, "剩余秒second % 60=：" + second % 60);
				minutes = 30 - secondSed - 1;
				seconds = 60 - second % 60;
			} else {
				minutes = 30 - secondSed;
				seconds = 0;
			}
			DebugLog.debug(TAG, "剩余分钟：" + minutes + "+++剩余秒：" + seconds);
			// The first tick comes one second later and decrements before it displays, so 17:26
			// first appears as 17:25.
			startRun();

		} else {
			// Orders past the window, or not awaiting payment, get the plain pay label without a
			// timer.
			tv_order_pay.setText("去支付");
		}
	}

	/**
	 * Same arithmetic as calculationTime, but it skips the state check and starts no thread.
	 * onResume calls it to reset minutes and seconds from the clock, so an already running ticker
	 * continues from the corrected time after the screen was in the background.
	 */
	private void calculationTime2(Date curTime, Date addTime) {
		// 相减相差 分钟 秒
		long secondSed = DateUtils2.minutesBetween(curTime, addTime);
		long second = DateUtils2.secondsBetween(curTime, addTime);

		DebugLog.debug(TAG, "相减分钟：" + secondSed + "+++相减剩余秒：" + second);
		DebugLog.debug(TAG, "订单时间：" + order.getAddTime() + "+++当前时间："
				+ curTime);
		// 时间差不足30分钟则重新计算剩余时间
		if (secondSed < 30) {
			if (second > 0 && second % 60 < 60) {
				DebugLog.debug(TAG, "剩余秒second % 60=：" + second % 60);
				minutes = 30 - secondSed - 1;
				seconds = 60 - second % 60;
			} else {
				minutes = 30 - secondSed;
				seconds = 0;
			}
			DebugLog.debug(TAG, "剩余分钟：" + minutes + "+++剩余秒：" + seconds);

		} else {
			tv_order_pay.setText("去支付");
		}
	}

	@Override
	protected void doAfterReConnectNewWork() {
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.rl_mine_detail: {
			Intent intent = new Intent(mContext, CouponDetailActivity.class);
			intent.putExtra("ID", order.getAdId());
			startActivity(intent);
			break;
		}
		// Refund and cancel share one path and act only for states 1, 3 and 6; other states ignore
		// the tap. The id sent depends on orderType.
		case R.id.tv_invitation_refund:
		case R.id.tv_order_canncel:
			if (order.getState().equals("1") || order.getState().equals("3")
					|| order.getState().equals("6")) { // 订单支付取消
				if (orderType.equals("1")) {
					cancelDialog(order.getOrderId(),
							sharePre.getUserId());
				} else {
					cancelDialog(order.getId(),
							sharePre.getUserId());
				}
			}
			break;
		case R.id.iv_change_time:
			chooseTime();
			break;

		// State 5 marks an order already reviewed. Request code 1 is matched in onActivityResult
		// to record the new review.
		case R.id.tv_order_comment:// 评论
			if (!order.getState().equals("5")) {// 如果已经评论后再次点击不弹出评论页面
				Intent intent = new Intent(mContext, ReviewActivity.class);
				intent.putExtra("commenList", order);
				intent.putExtra("type", "2");
				startActivityForResult(intent, 1);
			}
			break;
		// The same share-id test as initData decides between creating a new journal and appending
		// to the existing one.
		case R.id.tv_order_write:// 写日记
			Intent intent;
			if (order.getShareId().equals("0")
					|| TextUtils.isEmpty(order.getShareId())) {
				intent = new Intent(mContext, ShareCreateNewJournalActivity.class);
				intent.putExtra("from", "分享日记");
				intent.putExtra("orders", order);
				intent.putExtra("shareId", "");
			} else { // 追加日志
				List<CircleLable> lables = order.getLables();

				// For labels with ids 3 and 8 and names A and B, this yields lableIds "3,8" and
				// lableNames "A,B", so lableEvent becomes "PostLables:3,8:A,B"; with no labels
				// both parts are "0".
				if (lables.size() > 0) {
					for (int i = 0; i < lables.size(); i++) {
						if (i == 0) {
							lableIds = lables.get(0).getLableId();
							lableNames = lables.get(0).getLableName();
						} else {
							lableIds += ("," + lables.get(i).getLableId());
							lableNames += ("," + lables.get(i).getLableName());
						}
					}
				} else {
					lableIds = "0";
					lableNames = "0";
				}

				String lableEvent = "PostLables" + ":" + lableIds + ":"
						+ lableNames;
				intent = new Intent(mContext, ShareWriteJournalActivity.class);
				intent.putExtra("shareId", order.getShareId());
				intent.putExtra("lableEvent", lableEvent);
			}
			startActivity(intent);
			break;

		// Hands the whole order to the submit screen and closes this one; onDestroy then stops the
		// countdown.
		case R.id.tv_order_pay:// 去支付
			Intent intent1 = new Intent(mContext, OrderSubmitActivity.class);
			intent1.putExtra("CouponDetail", order);
			intent1.putExtra("ID", order.getAdId());
			intent1.putExtra("type", orderType);
			startActivity(intent1);
			finish();
			
			break;
		}
	}

	/**
	 * Clears the app cache at once, before the user answers. Note the argument order: this takes
	 * (orderId, userId) but passes them to getCancleOrder as (userId, orderId).
	 */
	private void cancelDialog(final String orderId, final String userId) {

		DataCleanManager.getInstance().clearAppCache(activity);

		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setMessage(R.string.confirm_cancel);
		builder.setPositiveButton(R.string.confirm,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Only the confirm button sends the request; the negative button just
						// dismisses.
						getCancleOrder(userId, orderId);
					}
				});

		builder.setNegativeButton(R.string.cancel,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});

		builder.create().show();
	}

	/**
	 * 取消订单请求
	 * 
	 */
	private void getCancleOrder(String userId, String orderId) {
		CancelOrderRequest cancelOrderRequest = new CancelOrderRequest(
				mContext, userId, orderId);
		// Called both from the dialog and by the countdown at expiry. On success it hides every
		// bottom panel, adopts the state the server returns and stops the timer. Then it rewrites
		// the status texts for refund (7) or cancel (2) and always hides the date-change icon.
		cancelOrderRequest.sendRequst(new JRequestListener<OrderStutas>() {
			@Override
			public void onRequSuccess(ReturnData<OrderStutas> returnData) {
				if (returnData != null) { 

					ll_order_bottom.setVisibility(View.GONE);
					ll_order_other.setVisibility(View.GONE);
					ll_order_pay.setVisibility(View.GONE);
					tv_order_pay.setVisibility(View.GONE);
					order.setState(returnData.getSingleData().getState());
					stopRun();
					if (order.getState().equals("7")) {
						tv_invitation_refund.setText("已申请退款");
						tv_invitation_code_consume.setText("不可消费");
						tv_order_statu.setText("申请退款中");
						tv_order_statu_info.setText("您已申请退款，待退定金");
					} else if (order.getState().equals("2")) {
						tv_order_statu.setText("订单已取消");
						tv_order_statu_info.setText("很遗憾，您放弃了本次的购买");
					}
					iv_change_time.setVisibility(View.GONE);
				}
			}

			// A failure is reported only when the server sent data back; a timeout with no data
			// shows nothing.
			@Override
			public void onRequFail(boolean isTimeOut, Exception e,
					ReturnData<OrderStutas> returnData) {
				if (returnData != null) {
					ToastUtils.showShortToast(mContext,
							returnData.getMsg());
				}
			}
		});
	}

	/**
	 * 选择日期
	 */

	@SuppressLint("NewApi")
	private void chooseTime() {
		// The picker allows today through 90 days ahead: 90 * 24 * 3600 is 7,776,000 in int, and
		// multiplying by 1000L turns it into the long 7,776,000,000 ms, which would not fit in an
		// int. The picker opens on today.
		long curTime = System.currentTimeMillis();
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getResources().getString(R.string.choosedate));

		final DatePicker datePicker = new DatePicker(this);
		Calendar calc = Calendar.getInstance();
		datePicker.setMinDate(curTime);
		datePicker.setMaxDate(curTime + (90 * 24 * 3600 * 1000L));
		datePicker.init(calc.get(Calendar.YEAR),
				calc.get(Calendar.MONTH), calc.get(Calendar.DAY_OF_MONTH), null);
		datePicker.setCalendarViewShown(false);
		builder.setView(datePicker);

		builder.setPositiveButton(R.string.confirm,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						int year = datePicker.getYear();
						int month = datePicker.getMonth() + 1;// 由于month表示从0到11，所以要加一
						int day = datePicker.getDayOfMonth();
						// The user id here comes straight from preferences, while the cancel path
						// reads it through sharePre.
						String userId = (String) PreferenceUtils.getPreference(
								mContext, "com.velnonix.infor", "UserId", "");

						// The date is built without zero padding, so month 3 and day 5 give
						// "<year>-3-5".
						final String date = year + "-" + month + "-" + day;
						String time = year + "年" + month + "月" + day + "日";
						if (orderType.equals("1")) {
							getModifyOrderDate(userId, order.getOrderId(), date);
						} else {
							getModifyOrderDate(userId, order.getId(), date);
						}
						dialog.cancel();
					}
				});

		builder.create().show();
	}

	/**
	 * 修改订单日期请求
	 * 
	 */
	private void getModifyOrderDate(String userId, String orderId,
			final String date) {
		ModifyOrderDateRequest mModifyOrderDate = new ModifyOrderDateRequest(
				mContext, userId, orderId, date);
		// On success it shows the server message and puts the raw picked date string, not
		// reformatted by DateUtils2, into the time field; on failure it only shows a message when
		// one came back.
		mModifyOrderDate.sendRequst(new JRequestListener<String>() {
			@Override
			public void onRequSuccess(ReturnData<String> returnData) {
				if (returnData != null) {
					ToastUtils.showShortToast(mContext,
							returnData.getMsg());
					tv_invit_time.setText(date);
				}
			}

			@Override
			public void onRequFail(boolean isTimeOut, Exception e,
					ReturnData<String> returnData) {
				if (returnData != null) {
					ToastUtils.showShortToast(mContext,
							returnData.getMsg());
				}
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);

		// Recomputes the remaining window on every resume so the countdown reflects time spent
		// away from the screen.
		Date addTime = DateUtils2.parseDateTime(order.getAddTime());
		Date curTime = DateUtils2.parseDateTime(new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss").format(new Date()));
		calculationTime2(curTime, addTime);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A successful review from request 1 shows the comment button greyed out and sets state
		// "5" locally, so later taps on it do nothing.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			tv_order_comment.setVisibility(View.VISIBLE);
			tv_order_write.setVisibility(View.VISIBLE);
			tv_order_comment.setTextColor(getResources().getColor(
					R.color.color_a4a4a4));
			order.setState("5");
		}
	}

	/**
	 * 倒计时刷新
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case COUNT_DOWN:
				computeTime();
				tv_order_pay.setText(getString(R.string.order_pay_count, strMin,
						strSecond));
				if (days == 0 && hours == 0 && minutes == 0 && seconds == 1) {
					stopRun();
                    if (orderType.equals("1")) {
                    	getCancleOrder(sharePre.getUserId(), order.getOrderId());
					} else {
						getCancleOrder(sharePre.getUserId(), order.getId());
					}
				}
				break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		// the countdown ends with the screen, so it cancels no order that was paid or left meanwhile
		stopRun();
		super.onDestroy();
	}

	/**
	 * 开启计时
	 */
	private void startRun() {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				while (isRun) {

					try {
						Thread.sleep(1000);
						Message msg = Message.obtain();
						msg.what = COUNT_DOWN;
						mHandler.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
		thread.start();
	}

	/**
	 * 结束计时
	 */
	private void stopRun() {
		isRun = false;
	}

	/**
	 * 倒计时减一秒并生成显示用的字符串
	 */

	private void computeTime() {
		// 相减差
		seconds--;
		if (seconds < 0) {
			minutes--;
			seconds = 59;
			if (minutes < 0) {
				minutes = 59;
				hours--;
				if (hours < 0) {
					hours = 23;
					days--;
				}
			}
		}

		if (days < 10) {
			strDay = "0" + days;
		} else {
			strDay = "" + days;
		}
		if (hours < 10) {
			strHour = "0" + hours;
		} else {
			strHour = "" + hours;
		}
		if (minutes < 10) {
			strMin = "0" + minutes;
		} else {
			strMin = "" + minutes;
		}
		if (seconds < 10) {
			strSecond = "0" + seconds;
		} else {
			strSecond = "" + seconds;
		}

		DebugLog.debug(TAG, "strDay:" + strDay + ">strHour:" + strHour
				+ ">strMin:" + strMin + ">strSecond:" + strSecond);
	}

}
