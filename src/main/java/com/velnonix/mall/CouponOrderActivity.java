/*
 * Collects contact, visit-date and address details for ordering one product, shows its prices, and
 * submits the order. The product arrives as a serialized Order in the launching Intent; initData
 * derives the prepayment and remaining amounts from it and fires two requests, one for usable
 * vouchers and one for a saved name and phone. When a saved name and phone both come back,
 * firstFlag goes true and the SMS code step is skipped; otherwise the user requests a code, a
 * 60-second timer throttles the button, and the server checks the code before submit runs. A
 * chosen voucher, or an edited name or phone, comes back through onActivityResult and updates the
 * fields that submit reads. A successful order opens OrderSubmitActivity and closes this page, and
 * payment events posted on EventBus also close it.
 */
package com.velnonix.mall;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnonix.app.BaseActivity;
import com.velnonix.app.PreferenceUtils;
import com.velnonix.request.AddActivityOrderRequest;
import com.velnonix.request.OrderUserInfoRequest;
import com.velnonix.request.PhoneCodeRequest;
import com.velnonix.request.ValidatePhoneCodeRequest;
import com.velnonix.request.EnableVoucherRequest;
import com.velnonix.entity.Order;
import com.velnonix.entity.UserMessage;
import com.velnonix.entity.Voucher;
import com.velnonix.napp.R;
import com.velnonix.netutility.JRequestListener;
import com.velnonix.netutility.ReturnData;
import com.velnonix.util.ToastUtils;
import com.pelsaria.velnonix.utils.StringUtils;
import com.velnonix.util.DateUtils2;
import com.velnonix.util.DebugLog;
import com.velnonix.util.NetworkType;
import com.velnonix.util.PhoneUtils;
import com.velnonix.view.NumEditText;
import com.velnonix.voucher.VoucherActivity;
import com.pelsaria.velnonix.utils.ImageLoaderUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 提交订单信息（含验证码校验）
 */
public class CouponOrderActivity extends BaseActivity implements View.OnClickListener {
    private final static String TAG = CouponOrderActivity.class.getName();

    /**
     * Both hold this activity; they are set in initView and used as the context for requests,
     * toasts, preferences and intents.
     */
    private Context mContext;
    private Activity mActivity;

    private TextView tvName; //产品标题
    private TextView tvHospitalName; //医院名称
    /**
     * Shows the amount left after prepayment (surplusPrice, later times the quantity), not the
     * preferred price.
     */
    private TextView tvPreferPrice; //剩余价格
    private TextView tv_price_percent; //订单的预付款
    private ImageView iv_img; // 产品图片

    private LinearLayout ll_numedit; // 购买操作

    private NumEditText net_count = null;

    private LinearLayout ll_verifyCode; //验证码

    private RelativeLayout rl_voucher;
    private TextView tv_voucher_count; // 代金券
    /**
     * Filled by getVoucher and passed whole to VoucherActivity as an extra; cleared before each
     * refill.
     */
    private ArrayList<Voucher> vouchers = new ArrayList<>();
    /**
     * Holds the last voucher returned from VoucherActivity with type "1"; starts as an empty
     * Voucher.
     */
    private Voucher voucher = new Voucher();

    private RelativeLayout couponOrder_rl_time;
    private EditText etOrderTime; // 就诊时间
    private EditText etLinkMan; // 患者姓名
    private EditText etLinkPhone; // 联系方式
    private EditText et_verifyCode; //验证码
    private EditText etRequirements; // 收货地址

    private TextView tv_change_name; // 修改姓名
    private TextView tv_change_phone; // 修改电话
    private TextView tv_verifyCode; //获取验证码
    /**
     * Created once in initView, started after each code request, and cancelled on the back key and
     * in onDestroy.
     */
    private VerifyCodeTimer verifyCodeCount; //验证码倒计时

    private String strPrepayPrice = ""; //订单的预付款
    private String strSurplusPrice = ""; //剩余的金额

    /**
     * Per-unit preferred price minus per-unit prepayment; set once in initData and multiplied by
     * the quantity only for display.
     */
    private int surplusPrice; //剩余价格
    /**
     * Starts as the per-unit prepayment; after a quantity change it holds quantity times
     * prepayment, and a voucher's face value is subtracted from it.
     */
    private int prepayPrice; //订单预付款
    private int preferPrice; //最优价格

    /**
     * 跳转到修改姓名页
     */
    public static final int REQUEST_CODE_3 = 3;
    /**
     * 修改电话跳转
     */
    public static final int REQUEST_CODE_2 = 2;

    /**
     * Product id from the Intent extra "ID"; sent with the voucher query and the order, and passed
     * on to OrderSubmitActivity.
     */
    private String id;
    /**
     * Product passed in as Serializable under "CouponDetail"; it must be present, because initData
     * dereferences it without a null check.
     */
    private Order couponDetail;

    /**
     * Quantity as text, read from net_count just before validation passes and the order is
     * submitted.
     */
    private String buyNum; //购买数量

    /**
     * Binds views and click listeners, creates the countdown timer and registers with EventBus;
     * the registration pairs with the unregister in onDestroy, so onEventMainThread only receives
     * events while the page exists.
     */
    @Override
    protected void initView() {
        mContext = this;
        mActivity = this;

        setCenterTitleText("订单信息");

        tvName = (TextView) findViewById(R.id.couponOrder_tv_title);
        tvHospitalName = (TextView) findViewById(R.id.couponOrder_tv_hospital);
        tvPreferPrice = (TextView) findViewById(R.id.couponOrder_tv_price);

        tv_price_percent = (TextView) findViewById(R.id.tv_price_percent);
        tv_order_total_fee = (TextView) findViewById(R.id.tv_order_total_fee);

        iv_img = (ImageView) findViewById(R.id.iv_img);
        tv_verifyCode = (TextView) findViewById(R.id.tv_verifyCode); //获取验证码

        net_count = (NumEditText) findViewById(R.id.net_product_count);
        ll_numedit = (LinearLayout) findViewById(R.id.ll_numedit); //购买数字操作
        ll_verifyCode = (LinearLayout) findViewById(R.id.ll_verifyCode); // 验证码操作

        rl_voucher = (RelativeLayout) findViewById(R.id.rl_voucher);
        tv_voucher_count = (TextView) findViewById(R.id.tv_voucher_count);

        couponOrder_rl_time = (RelativeLayout) findViewById(R.id.couponOrder_rl_time);
        etOrderTime = (EditText) findViewById(R.id.couponOrder_et_ordertime); // 就诊时间
        etLinkMan = (EditText) findViewById(R.id.couponOrder_et_person); // 订单联系人
        etLinkPhone = (EditText) findViewById(R.id.couponOrder_et_phone); // 联系电话

        et_verifyCode = (EditText) findViewById(R.id.et_verifyCode); //验证码
        etRequirements = (EditText) findViewById(R.id.couponOrder_et_requirements); // 收货地址

        etOrderTime.setOnClickListener(this);

        tv_verifyCode.setOnClickListener(this); //获取验证码的监听事件
        // 60500 ms with 1000 ms ticks: the first tick fires at once with about 60500 left, which
        // integer division shows as 60, then 59 and so on down to the finish.
        verifyCodeCount = new VerifyCodeTimer(60500, 1000); //获取验证码

        findViewById(R.id.couponOrde_btn_submit).setOnClickListener(this); //提交

        rl_voucher.setOnClickListener(this);

        tv_change_name = (TextView) findViewById(R.id.tv_change_name);
        tv_change_phone = (TextView) findViewById(R.id.tv_change_phone);
        tv_change_name.setOnClickListener(this);
        tv_change_phone.setOnClickListener(this);

        // 注册 eventbus
        EventBus.getDefault().register(this);

    }

    /**
     * Reads the product from the Intent, fills the title, hospital, price texts and image, then
     * fires the voucher and saved-contact requests with the stored UserId and installs the
     * quantity listener. prepayPrice and surplusPrice are set here, before any listener or
     * callback reads them.
     */
    @Override
    protected void initData() {


        id = getIntent().getStringExtra("ID");
        couponDetail = (Order) getIntent().getSerializableExtra("CouponDetail");

        DebugLog.debug(TAG, "couponDetail:" + couponDetail.toString());

        tvName.setText(couponDetail.getTitle());
        tvHospitalName.setText(couponDetail.getHospitalName());

        // Both prices must be whole-number strings, or Integer.valueOf throws
        // NumberFormatException. Example: preferred 1000 and prepayment 200 give surplusPrice 800.
        preferPrice = Integer.valueOf(couponDetail.getPreferPrice());
        prepayPrice = Integer.valueOf(couponDetail.getPrepayment());
        surplusPrice = preferPrice - prepayPrice;

        tv_price_percent.setText(Html.fromHtml(getString(R.string.order_product_price, couponDetail.getPrepayment())));
        tvPreferPrice.setText(getString(R.string.order_product_lastprice, String.valueOf(surplusPrice)));
        // The payable amount starts as one unit's prepayment, with no voucher applied.
        tv_order_total_fee.setText(Html.fromHtml(getString(R.string.order_pareprice, StringUtils.formatDecimal(Double.valueOf(couponDetail.getPrepayment())))));

        // Only the first comma-separated URL is shown; an empty or whitespace-only value leaves
        // the image view unchanged.
        if (!TextUtils.isEmpty(couponDetail.getImgUrl2().trim())) {
            ImageLoaderUtil.displayImageCached(couponDetail.getImgUrl2().trim().split(",")[0], iv_img, R.color.default_pic);
        }

        //是否多个购买--true(多)--false(一次性)
        if (couponDetail.getAllowMultiple()) {
            // Quantity controls appear only when the product allows buying more than one; when
            // hidden, buyNum is still read from net_count at submit.
            ll_numedit.setVisibility(View.VISIBLE);
        } else {
            ll_numedit.setVisibility(View.GONE);
        }

        /**
         * 调用代金券接口
         */
        String userId = (String) PreferenceUtils.getPreference(mContext, "com.velnonix.infor", "UserId", "");
        // The UserId preference defaults to an empty string when absent, and that value is still
        // sent to both requests.
        getVoucher(userId, id); //可使用代金券

        //预约账号来源
        getOrderUsernameOrTel(userId);


        // Recomputes totals on each quantity change. Example: num 3, prepayment 200 and a 50
        // voucher give prepayPrice 600 and totalFee 550; with no voucher totalFee is 600, and the
        // remaining amount shown is 800 times 3, 2400.
        net_count.setNumChangedListener(new NumEditText.NumChangedListener() {
            @Override
            public void numchanged(int num) {
                prepayNum = num;
                prepayPrice = prepayNum * Integer.valueOf(couponDetail.getPrepayment());
                // An empty or null voucherId means no voucher is applied; onActivityResult sets it
                // to an empty string when the selection is cleared.
                if (!TextUtils.isEmpty(voucherId)) {
                    totalFee = prepayPrice - Double.valueOf(voucherFaceAmount);
                } else {
                    totalFee = prepayPrice;
                }
                tvPreferPrice.setText(getString(R.string.order_product_lastprice, String.valueOf(surplusPrice*num))); //最后支付价格
                tv_order_total_fee.setText(Html.fromHtml(getString(R.string.order_pareprice, StringUtils.formatDecimal(Double.valueOf(totalFee))))); //应付金额
            }
        });


    }

    /**
     * True once the saved-contact request returns both a name and a phone; it makes the code field
     * optional at submit and makes getValidatePhoneCode skip the server-side code check.
     */
    private Boolean firstFlag = false;


    /**
     * Dispatches the code button, the date field, the submit button, the voucher row and the two
     * change links; the date field is an EditText used as a click target for chooseTime.
     */
    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            // 获取验证码
            case R.id.tv_verifyCode:
                // currentNetworkType is read as a shared static value, and TYPE_UNKNOWN is treated
                // as offline.
                if (NetworkType.currentNetworkType == NetworkType.TYPE_UNKNOWN) {
                    ToastUtils.showLongToast(mContext, R.string.no_network);
                } else {
                    if (TextUtils.isEmpty(etLinkPhone.getText())) {
                        String format = getResources().getString(R.string.please_input) + getResources().getString(R.string.phone_number);
                        ToastUtils.showLongToast(mContext, format);
                    } else if (!PhoneUtils.isValidPhoneNumber(etLinkPhone.getText().toString())) {
                        ToastUtils.showLongToast(mContext, R.string.phone_number_invalid);
                    } else {
                        // The timer starts right after the request is sent, whatever the response;
                        // its ticks detach this button's listener until it finishes.
                        getPhoneCode(etLinkPhone.getText().toString());
                        verifyCodeCount.start();
                    }

                }
                break;
            // 选择就诊时间
            case R.id.couponOrder_et_ordertime:
                chooseTime();
                break;
            //提交
            case R.id.couponOrde_btn_submit:
                if (NetworkType.currentNetworkType == NetworkType.TYPE_UNKNOWN) {
                    ToastUtils.showLongToast(mContext, R.string.no_network);
                } else {

                    String strOrderTime = etOrderTime.getText().toString(); // 就诊时间
                    String userName = etLinkMan.getText().toString(); // 联系人
                    String mobile = etLinkPhone.getText().toString(); // 联系方式
                    String tv_verifyCode = et_verifyCode.getText().toString(); //验证码
                    String strRequirements = etRequirements.getText().toString(); //地址

                    // Coupon type "6" ignores the picked date and uses DateUtils2.tomorrow(), so
                    // the date check below passes; the same type also requires the address field.
                    if (couponDetail.getCouponType().equals("6")) {
                        strOrderTime = DateUtils2.tomorrow();
                        DebugLog.debug(TAG, "ordertime:" + strOrderTime);
                    }


                    // Checks run in order and only the first failure is shown: date, name, phone,
                    // phone format, code (only when firstFlag is false), then address for type
                    // "6".
                    if (TextUtils.isEmpty(strOrderTime)) {
                        ToastUtils.showShortToast(this, getResources().getString(R.string.emptyordertime));
                    } else if (TextUtils.isEmpty(userName)) {
                        ToastUtils.showShortToast(this, getResources().getString(R.string.emptylinkman));
                    } else if (TextUtils.isEmpty(mobile)) {
                        ToastUtils.showShortToast(this, getResources().getString(R.string.emptylinkphone));
                    } else if (!PhoneUtils.isValidPhoneNumber(mobile)) {
                        ToastUtils.showShortToast(this, getResources().getString(R.string.format_linkphone));
                    } else if ((!firstFlag) && TextUtils.isEmpty(tv_verifyCode)) {
                        ToastUtils.showShortToast(this, getResources().getString(R.string.emptyverifycode));
                    } else if (couponDetail.getCouponType().equals("6") && TextUtils.isEmpty(strRequirements)) {
                        ToastUtils.showShortToast(this, getResources().getString(R.string.format_address));
                    } else {
                        // Quantity is captured as text here and passed through to submit
                        // unchanged.
                        buyNum = String.valueOf(net_count.getNum());
                        getValidatePhoneCode(mobile, tv_verifyCode, strOrderTime, userName, mobile, strRequirements, buyNum); //验证手机号
                    }

                }
                break;
            //优惠卷
            case R.id.rl_voucher:
                // The current voucher list is passed as an extra; the choice comes back on request
                // code 1.
                Intent intent = new Intent(mContext, VoucherActivity.class);
                intent.putExtra("vouchers", vouchers);
                startActivityForResult(intent, 1);
                break;
            case R.id.tv_change_name: //修改姓名跳转
                Intent ChangeName = new Intent(mContext, MallChangeNameActivity.class);
                startActivityForResult(ChangeName, REQUEST_CODE_3);
                break;
            case R.id.tv_change_phone: //修改电话跳转
                Intent ChangePhone = new Intent(mContext, MallChangePhoneActivity.class);
                startActivityForResult(ChangePhone, REQUEST_CODE_2);
                break;

        }
    }

    /**
     * Quantity last reported by net_count, starting at 1; used to rebuild the total when a voucher
     * is cleared.
     */
    private int prepayNum = 1; //预约数
    /**
     * Payable amount after any voucher; it is only displayed and is not among the values submit
     * sends.
     */
    private double totalFee = 0;

    private String voucherId; // 优惠券ID
    /**
     * Voucher face value as text, parsed with Double.valueOf when subtracted.
     */
    private String voucherFaceAmount; // 优惠符的面值
    /**
     * Count string from the voucher response, shown again when the selection is cleared.
     */
    private String voucherCount; //可使用的代金券张数
    /**
     * Payable-amount view, written by initData, the quantity listener and the voucher result.
     */
    private TextView tv_order_total_fee; //应付金额


    /**
     * Request code 1 handles the voucher picker, REQUEST_CODE_2 the phone editor and
     * REQUEST_CODE_3 the name editor; any result other than RESULT_OK leaves state untouched.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                // 返回 优惠卷
                if (resultCode == RESULT_OK) {
                    String type = (String) data.getExtras().get("type");
                    // A "type" extra of "1" means a voucher was picked; any other value clears the
                    // selection and restores the undiscounted total.
                    if (type.equals("1")) {
                        voucher = (Voucher) data.getExtras().get("voucher");
                        tv_voucher_count.setText(Html.fromHtml(getResources().getString(R.string.fee_voucher,voucher.getFaceAmount()))); // 减代金券

                        if (voucher != null) {
                            totalFee = prepayPrice - Double.valueOf(voucher.getFaceAmount());
                        } else {
                            totalFee = Double.valueOf(couponDetail.getPrepayment());
                        }
                        DebugLog.debug(TAG, "选择的优惠券id：" + voucher.getId() + ">优惠券金额：" + voucher.getFaceAmount());

                        // These two fields are what submit sends and what the quantity listener
                        // subtracts on later changes.
                        voucherId = voucher.getId();
                        voucherFaceAmount = voucher.getFaceAmount();
                        tv_order_total_fee.setText(Html.fromHtml(getString(R.string.order_pareprice, StringUtils.formatDecimal(Double.valueOf(totalFee)))));
                    } else {
                        tv_voucher_count.setText(Html.fromHtml(getResources().getString(R.string.text_voucher, voucherCount))); // 可使用代金券
                        // The total is rebuilt from prepayNum and the per-unit prepayment; for
                        // example 2 units at 200 show 400.
                        Double number = Double.valueOf(prepayNum) * Double.valueOf(couponDetail.getPrepayment());
                        tv_order_total_fee.setText(Html.fromHtml(getString(R.string.order_pareprice, StringUtils.formatDecimal(number))));
                        // Set to empty strings so TextUtils.isEmpty in the quantity listener
                        // treats them as no voucher.
                        voucherId = "";
                        voucherFaceAmount = "";
                    }

                }
                break;
            case REQUEST_CODE_2:
                // 电话修改回显
                if (resultCode == RESULT_OK) {
                    // The editor returns the new value under "changePhone"; here it is only
                    // written into the field.
                    String changePhone = (String) data.getExtras().get("changePhone");
                    etLinkPhone.setText(changePhone);
                }
                break;
            case REQUEST_CODE_3:
                // 姓名修改回显
                if (resultCode == RESULT_OK) {
                    String changeName = (String) data.getExtras().get("changeName");
                    etLinkMan.setText(changeName);
                }
                break;
        }
    }


    /**
     * 选择日期
     */
    @SuppressLint("NewApi")
    private void chooseTime() {
        // Shows a date-only picker limited to today through 90 days ahead and writes the pick as
        // year-month-day without zero padding.
        final long nowTime = System.currentTimeMillis();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.choosedate));
        final DatePicker datePicker = new DatePicker(this);
        Calendar c = Calendar.getInstance();
        datePicker.setMinDate(nowTime);
        // 90 * 24 * 3600 is 7,776,000 and fits in an int; multiplying by the long 1000l gives
        // 7,776,000,000 ms, which is beyond the int range.
        datePicker.setMaxDate(nowTime + 90 * 24 * 3600 * 1000l);
        // Starts on today's date with no change listener; the value is read only when confirm is
        // pressed.
        datePicker.init(c.get(Calendar.YEAR),
                c.get(Calendar.MONTH), c.get(Calendar.DATE), null);
        datePicker.setCalendarViewShown(false);
        builder.setView(datePicker);
        builder.setPositiveButton(R.string.confirm,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // DatePicker months are zero-based, hence the +1: month index 2 and day 7
                        // are written as year-3-7.
                        etOrderTime.setText(datePicker.getYear() + "-"
                                + (datePicker.getMonth() + 1) + "-"
                                + datePicker.getDayOfMonth());
                        dialog.cancel();
                    }
                });
        builder.create().show();
    }

    /**
     * 产品活动下单
     *
     * @param strOrderTime       时间
     * @param chang_userName     联系人
     * @param chang_mobile       用户修改手机
     * @param strRequirements    地址
     * @param buyNum             购买数量
     * @param voucherId          代金券ID
     * @param voucherFaceAmount  代金券
     */
    private void submit(String strOrderTime, String chang_userName, String chang_mobile, String strRequirements, String buyNum,
                        String voucherId,
                        String voucherFaceAmount
    ) {

        // On success the dialog is dismissed, and when data is present the order page opens and
        // this page closes.
        showProgressDialog("正在生成订单...");
        // Sends the product id, the per-unit preferred price from couponDetail and the quantity;
        // the voucher values are the ones the caller passes in.
        DebugLog.debug(TAG, "orderTime： " + strOrderTime + ">id:" + id);

        String userId = (String) PreferenceUtils.getPreference(mContext, "com.velnonix.infor", "UserId", "");
        AddActivityOrderRequest addCouponOrdreReq = new AddActivityOrderRequest(mContext, userId, chang_userName, chang_mobile, id, strRequirements, strOrderTime, couponDetail.getPreferPrice(), "", "", "", voucherId, voucherFaceAmount, true, buyNum);
        addCouponOrdreReq.postRequst(new JRequestListener<com.velnonix.entity.Order>() {

            @Override
            public void onRequSuccess(ReturnData<Order> returnData) {

                // The dialog is closed before any check, so it also closes when the response holds
                // no order and the page stays open.
                dismissProgressDialog();
                if (returnData != null) {
                    if (returnData.getSingleData() != null) {
                        com.velnonix.entity.Order order = returnData.getSingleData();
                        DebugLog.debug(TAG, "订单提交成功：" + order.toString());
                        // The returned order, not the original product, goes on as "CouponDetail"
                        // with "type" "1"; this page finishes so back does not return to the form.
                        Intent intent = new Intent(mContext, OrderSubmitActivity.class);
                        intent.putExtra("CouponDetail", order);
                        intent.putExtra("ID", id);
                        intent.putExtra("type", "1");
                        startActivity(intent);
                        finish();
                    }
                }
            }

            @Override
            public void onRequFail(boolean arg0, Exception arg1,
                                   ReturnData<Order> returnData) {
                // A failure shows the server message only when data came back; an exception
                // without data just closes the dialog.
                dismissProgressDialog();
                if (returnData != null) {
                    ToastUtils.showShortToast(mContext, returnData.getMsg());
                }
            }
        });
    }

    /**
     * Saved contact from getOrderUsernameOrTel; read only inside that callback.
     */
    private UserMessage userMessage;

    /**
     * 显示预约 电话号
     *
     * @param s 用户id
     */
    public void getOrderUsernameOrTel(String s) {
        // Asks the server for the user's saved name and phone, then switches the form between
        // locked prefilled mode and manual entry with code verification.
        OrderUserInfoRequest request = new OrderUserInfoRequest(mContext, s);
        request.sendRequst(new JRequestListener<UserMessage>() {
            @Override
            public void onRequSuccess(ReturnData<UserMessage> data) {
                //成功
                if (data.getData().size() != 0) {
                    // Only the first entry of a non-empty list is used.
                    userMessage = data.getSingleData();
                    // Both name and phone must be non-empty to lock the form; if either is empty
                    // nothing changes and firstFlag keeps its earlier value.
                    if (!TextUtils.isEmpty(userMessage.getUserName()) && !TextUtils.isEmpty(userMessage.getMobile())) {
                        tv_change_name.setVisibility(View.VISIBLE);
                        tv_change_phone.setVisibility(View.VISIBLE);
                        tv_verifyCode.setVisibility(View.GONE); //获取验证码
                        ll_verifyCode.setVisibility(View.GONE); //去掉验证码
                        etLinkMan.setText(userMessage.getUserName());
                        etLinkPhone.setText(userMessage.getMobile());
                        // TYPE_NULL stops the keyboard from editing these fields; the change links
                        // then become the way to replace the values.
                        etLinkMan.setInputType(InputType.TYPE_NULL);
                        etLinkPhone.setInputType(InputType.TYPE_NULL);
                        firstFlag = true;
                    }
                } else {
                    // With an empty list the change links are hidden and the code button shown;
                    // ll_verifyCode is not touched on this path.
                    tv_change_name.setVisibility(View.GONE);
                    tv_change_phone.setVisibility(View.GONE);
                    tv_verifyCode.setVisibility(View.VISIBLE); //显示获取验证码
                    etLinkMan.setInputType(InputType.TYPE_CLASS_TEXT);
                    etLinkPhone.setInputType(InputType.TYPE_CLASS_TEXT);
                    firstFlag = false;
                }

            }

            @Override
            public void onRequFail(boolean arg0, Exception arg1, ReturnData<UserMessage> returnData) {
                if (returnData != null) {
                    ToastUtils.showShortToast(mContext, returnData.getMsg());
                }
            }
        });
    }

    /**
     * 获取可用代金券
     */
    public void getVoucher(String userId, String id) {
        // Fetches vouchers usable for this product and copies each into a fresh Voucher for
        // VoucherActivity.
        EnableVoucherRequest request = new EnableVoucherRequest(mContext, userId, id);

        request.sendRequst(new JRequestListener<Voucher>() {
            @Override
            public void onRequSuccess(ReturnData<Voucher> returnData) {
                if (returnData != null) {
                    // The count text comes from the response field, not from the list size.
                    voucherCount = returnData.getVoucherCount();
                    tv_voucher_count.setText(Html.fromHtml(getResources().getString(R.string.text_voucher, voucherCount)));
                    // Cleared first so a repeated response replaces the list instead of appending
                    // to it.
                    vouchers.clear();
                    for (int i = 0; i < returnData.getData().size(); i++) {
                        Voucher voucher = new Voucher();
                        voucher.setId(returnData.getData().get(i).getId());
                        voucher.setFaceAmount(returnData.getData().get(i).getFaceAmount());
                        voucher.setStartTime(returnData.getData().get(i).getStartTime());
                        voucher.setExpireTime(returnData.getData().get(i).getExpireTime());
                        voucher.setName(returnData.getData().get(i).getName());
                        voucher.setUseCondition(returnData.getData().get(i).getUseCondition());
                        // The remark is taken from the response as a whole, so every voucher gets
                        // the same text.
                        voucher.setRemark(returnData.getRemark()); //提醒文本
                        voucher.setVoucherCode(returnData.getData().get(i).getVoucherCode());
                        vouchers.add(voucher);
                    }
                    DebugLog.debug(TAG, "优惠券：" + vouchers.toString());
                }
            }

            @Override
            public void onRequFail(boolean arg0, Exception arg1, ReturnData<Voucher> returnData) {
                if (returnData != null) {
                    ToastUtils.showShortToast(mContext, returnData.getMsg());
                }
            }
        });
    }
    /**
     * 收到支付事件后关闭页面
     */
    public void onEventMainThread(String event) {
        // EventBus calls this on the main thread for String events; "pay", "pay2", "weixinpay" and
        // "weixinpay2" each close the page, and other strings are only logged.
        DebugLog.debug(TAG, "event:" + event);
        if ("pay".equals(event)) {
            finish();
        } else if ("pay2".equals(event)) {
            finish();
        }else if("weixinpay".equals(event)){
            finish();
        }else if("weixinpay2".equals(event)){
            finish();
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_mall_order_layout;
    }

    /**
     * 获取验证码
     */
    private void getPhoneCode(String strMobile) {
        // Requests an SMS code for the number; success and failure both just show the server
        // message when one is returned.
        PhoneCodeRequest request = new PhoneCodeRequest(mContext, strMobile);
        request.postRequst(new JRequestListener<String>() {
            @Override
            public void onRequSuccess(ReturnData<String> data) {
                //成功
                if (data != null) {
                    ToastUtils.showLongToast(mContext, data.getMsg());
                }
            }

            @Override
            public void onRequFail(boolean arg0, Exception arg1, ReturnData<String> returnData) {
                if (returnData != null) {
                    ToastUtils.showLongToast(mContext, returnData.getMsg());
                }
            }
        });
    }

    /**
     * 校验验证码后提交订单
     */
    private void getValidatePhoneCode(String strMobile, String str_verify_code, final String strOrderTime, final String chang_userName, final String chang_mobile, final String strRequirements, final String buyNum) {
        // With a locked saved contact no code is checked and the order goes straight to submit.
        if (firstFlag) {
            submit(strOrderTime, chang_userName, chang_mobile, strRequirements, buyNum, voucherId, voucherFaceAmount);
        } else {
            // Otherwise the code is validated first and submit runs only from the success
            // callback; voucherId and voucherFaceAmount are read from the fields when that
            // callback fires, not when submit was pressed.
            ValidatePhoneCodeRequest request = new ValidatePhoneCodeRequest(mContext, strMobile, str_verify_code);
            request.postRequst(new JRequestListener<String>() {
                @Override
                public void onRequSuccess(ReturnData<String> data) {
                    //成功
                    if (data != null) {
                        submit(strOrderTime, chang_userName, chang_mobile, strRequirements, buyNum, voucherId, voucherFaceAmount);
                    }
                }

                @Override
                public void onRequFail(boolean arg0, Exception arg1, ReturnData<String> returnData) {
                    if (returnData != null) {
                        ToastUtils.showLongToast(mContext, returnData.getMsg());
                    }
                }
            });
        }

    }

    /**
     * 验证码计时类
     */
    private class VerifyCodeTimer extends CountDownTimer {
        /**
         * Countdown on the code button: onTick detaches the click listener so no new code can be
         * requested, and onFinish restores the label and reattaches it.
         */
        public VerifyCodeTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            tv_verifyCode.setText(R.string.gain_code);
            tv_verifyCode.setOnClickListener(CouponOrderActivity.this);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Seconds left come from integer division, so 60500 ms shows 60 and 59999 ms shows 59.
            tv_verifyCode.setText(String.format(
                    getResources().getString(R.string.get_code_timer),
                    millisUntilFinished / 1000));
            tv_verifyCode.setOnClickListener(null);
        }
    }


    @Override
    protected void doAfterReConnectNewWork() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The timer is cancelled so its ticks stop touching the button after the page
            // finishes; returning true consumes the back key.
            verifyCodeCount.cancel();
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Analytics session tracking, paired with the call in onPause.
        com.umeng.analytics.MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();

        com.umeng.analytics.MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // The timer is cancelled before teardown, and the EventBus unregister afterwards removes
        // this activity from event delivery.
        verifyCodeCount.cancel();
        super.onDestroy();
        // 注销
        EventBus.getDefault().unregister(this);
    }
}
