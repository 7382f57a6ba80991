/*
 * Lets a signed-in user book an appointment at the hospital passed in the intent and sends the
 * booking to the server. On start it fetches the user's saved name and mobile. When both are
 * present they fill locked fields and can only be changed through ChangeBookingInfoActivity;
 * otherwise the fields stay editable and a six-digit code must be requested and typed back. The
 * title bar's right button validates the form and submits it, and a successful booking closes the
 * screen and stores the name and phone in OrderPrefs, which changeUI reads back. A countdown timer
 * blocks repeated code requests for about a minute and is cancelled on back and on destroy.
 */
package com.velnonix.doctor;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velnonix.app.BaseActivity;
import com.velnonix.app.PreferenceUtils;
import com.velnonix.request.OrderDoctorOrHospitalRequest;
import com.velnonix.request.OrderUserInfoRequest;
import com.velnonix.request.SendIdentifyCodeRequest;
import com.velnonix.entity.UserMessage;
import com.velnonix.mine.LoginSelectActivity;
import com.velnonix.napp.R;
import com.velnonix.netutility.JRequestListener;
import com.velnonix.netutility.ReturnData;
import com.velnonix.util.NetworkType;
import com.velnonix.util.OrderPrefs;
import com.velnonix.util.PhoneUtils;
import com.velnonix.util.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.security.SecureRandom;
import java.util.List;

/**
 * 确认预约form
 */
public class BookingHospitalActivity extends BaseActivity implements
        View.OnClickListener {
    private static final String TAG = BookingHospitalActivity.class.getName();

    private EditText et_person;
    private EditText et_phone;
    private EditText et_verifyCode;
    private EditText et_requirements;
    private TextView tv_verifyCode;
    // 当前页上下文对象
    private Context mContext;
    /**
     * Row holding the code input; its visibility alone decides whether submission checks the code.
     */
    private LinearLayout ll_verifyCode;

    /**
     * Shown only when the name and phone came prefilled; tapping opens the change screen for the
     * phone.
     */
    private TextView tel_change;
    private TextView name_change;
    /**
     * 获取验证码计时器对象
     */
    private VerifyCodeTimer verifyCodeCount;
    private TextView doctor_name_order;
    private String hospitalName;
    private String userId;
    /**
     * Code generated on the last code request; 0 means none was requested yet, which submission
     * rejects while the code row is visible.
     */
    private int numcode;
    /**
     * Phone number the current code was sent to; submission also requires the phone field to still
     * match it.
     */
    private String codePhone;
    private String hospitalId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_signup_layout;
    }

    @Override
    protected void initView() {
        setCenterTitleText("在线预约");
        setRightTitleText("确定");
        mContext = this;
        hospitalName = getIntent().getStringExtra("hospitalName");
        et_person = findViewById(R.id.et_person);
        et_phone = findViewById(R.id.et_phone);
        et_verifyCode = findViewById(R.id.et_verifyCode);
        et_requirements = findViewById(R.id.et_requirements);
        tv_verifyCode = findViewById(R.id.tv_verifyCode);
        ll_verifyCode = findViewById(R.id.ll_verifyCode);

        name_change = findViewById(R.id.name_change);
        tel_change = findViewById(R.id.tel_change);
        tel_change.setOnClickListener(this);
        name_change.setOnClickListener(this);

        doctor_name_order = findViewById(R.id.doctor_name_order);
        // The hospitalName extra must be present, since its length is read below. Example: with a
        // four-character name, the span covers indices 5 to 9, right after the five-character
        // prefix.
        String attentionText = "您正在咨询" + hospitalName + "医院>>";
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(
                attentionText);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(
                Color.parseColor("#ff507f"));
        spannableStringBuilder.setSpan(colorSpan,
                "您正在咨询".length(),
                "您正在咨询".length() + hospitalName.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        doctor_name_order.setText(spannableStringBuilder);
        tv_verifyCode.setOnClickListener(this);
        // The extra 500 ms makes the first tick, which comes right after start, show 60500 / 1000
        // = 60 seconds rather than 59.
        verifyCodeCount = new VerifyCodeTimer(60500, 1000);
    }

    @Override
    protected void initData() {
        hospitalId = getIntent().getStringExtra("hospitalId");
        // Empty when nobody is signed in; the right button then opens the login screen instead of
        // submitting.
        userId = (String) PreferenceUtils.getPreference(mContext, "com.velnonix.infor", "UserId", "");
        getOrderNameOrTel(userId);
        setOnRightViewClick(new OnRightViewClickListener() {
            @Override
            public void OnClick() {
                // Checks run in order (network, login, name, phone, phone format, code present,
                // code matches), and only the first failure is shown.
                if (NetworkType.currentNetworkType == NetworkType.TYPE_UNKNOWN) {
                    ToastUtils.showLongToast(mContext, R.string.no_network);
                } else if (TextUtils.isEmpty(userId)) {
                    Intent intent = new Intent(mContext,
                            LoginSelectActivity.class);
                    intent.putExtra("last", 5);
                    startActivity(intent);
                } else {
                    String name = et_person.getText().toString();
                    String tel = et_phone.getText().toString();
                    String numPin = et_verifyCode.getText().toString();
                    String inquiry = et_requirements.getText().toString();
                    if (TextUtils.isEmpty(name)) {
                        ToastUtils
                                .showShortToast(
                                        mContext,
                                        getResources().getString(
                                                R.string.emptylinkman));
                    } else if (TextUtils.isEmpty(tel)) {
                        ToastUtils
                                .showShortToast(
                                        mContext,
                                        getResources().getString(
                                                R.string.emptylinkphone));
                    } else if (!PhoneUtils.isValidPhoneNumber(tel)) {
                        ToastUtils.showShortToast(
                                mContext,
                                getResources().getString(
                                        R.string.format_linkphone));
                    } else if (ll_verifyCode.getVisibility() == View.VISIBLE && TextUtils.isEmpty(numPin)) {
                        ToastUtils.showShortToast(
                                mContext,
                                getResources().getString(
                                        R.string.emptyverifycode));
                    } else if (ll_verifyCode.getVisibility() == View.VISIBLE && (numcode == 0
                            || !tel.equals(codePhone) || !numPin.equals(numcode + ""))) {
                        ToastUtils
                                .showShortToast(
                                        mContext,
                                        getResources().getString(
                                                R.string.emptyverifycodewrong));
                    } else {
                        // bookSign "1024" and orderSource "1" are fixed here, and the hospitalId
                        // extra is passed as the organization id.
                        getOrderHospital(name, tel, "1024", inquiry, "1", hospitalId);
                    }
                }
            }
        });
    }

    @Override
    protected void doAfterReConnectNewWork() {

    }

    @Override
    public void onClick(View v) {
        // Both change buttons use request code 0, and onActivityResult does not tell them apart.
        switch (v.getId()) {
            case R.id.tel_change:
                Intent intentTel = new Intent(mContext, ChangeBookingInfoActivity.class);
                intentTel.putExtra("type", "hospital");
                intentTel.putExtra("code", "tel");
                startActivityForResult(intentTel, 0);
                break;

            case R.id.name_change:
                Intent intentName = new Intent(mContext, ChangeBookingInfoActivity.class);
                intentName.putExtra("type", "hospital");
                intentName.putExtra("code", "name");
                startActivityForResult(intentName, 0);
                break;
            case R.id.tv_verifyCode:
                if (NetworkType.currentNetworkType == NetworkType.TYPE_UNKNOWN) {
                    ToastUtils.showLongToast(mContext, R.string.no_network);
                } else {
                    if (TextUtils.isEmpty(et_phone.getText())) {
                        String phoneNum = getResources().getString(
                                R.string.please_input)
                                + getResources()
                                .getString(R.string.phone_number);
                        ToastUtils.showLongToast(mContext, phoneNum);
                        return;
                    }

                    if (!PhoneUtils.isValidPhoneNumber(et_phone.getText()
                            .toString())) {
                        ToastUtils.showLongToast(mContext,
                                R.string.phone_number_invalid);
                        return;
                    } else {
                        // nextDouble is in [0, 1), so the value is in [1, 10) times 100000, giving
                        // 100000 to 999999. For example, 0.5 gives 550000.
                        numcode = (int) ((new SecureRandom().nextDouble() * 9 + 1) * 100000);
                        codePhone = et_phone.getText().toString();
                        getPhoneCode(codePhone, numcode + "");
                        // The timer starts without waiting for the send request, so it counts down
                        // even if sending fails.
                        verifyCodeCount.start();
                    }
                }
                break;

            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Stops the countdown before closing so no further ticks update this screen's views.
            verifyCodeCount.cancel();
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void getPhoneCode(String mobile, String code) {
        SendIdentifyCodeRequest codeRequest = new SendIdentifyCodeRequest(mContext, mobile,
                code);
        codeRequest.postRequst(new JRequestListener<String>() {
            @Override
            public void onRequSuccess(ReturnData<String> returnData) {
                // Success and failure both just toast the server's message; numcode is kept either
                // way.
                if (returnData != null) {
                    ToastUtils.showLongToast(mContext, returnData.getMsg());
                }
            }

            @Override
            public void onRequFail(boolean isDestory,
                                   Exception e, ReturnData<String> returnData) {
                if (returnData != null) {
                    ToastUtils.showLongToast(mContext, returnData.getMsg());
                }
            }
        });
    }

    private void getOrderNameOrTel(String appUser) {
        OrderUserInfoRequest getPhone = new OrderUserInfoRequest(mContext, appUser);
        getPhone.postRequst(new JRequestListener<UserMessage>() {

            @Override
            public void onRequSuccess(ReturnData<UserMessage> returnData) {
                if (returnData != null) {
                    List<UserMessage> list = returnData.getData();
                    // Assumes a non-null response carries at least one record.
                    UserMessage userMessage = list.get(0);
                    // A missing name or mobile switches the form to manual entry with code
                    // verification.
                    if (userMessage.getUserName().equals("") || userMessage.getMobile().equals("")) {
                        tel_change.setVisibility(View.GONE);
                        ll_verifyCode.setVisibility(View.VISIBLE);
                        tv_verifyCode.setVisibility(View.VISIBLE);
                        name_change.setVisibility(View.GONE);
                    } else {
                        et_person.setText(userMessage.getUserName());
                        et_phone.setText(userMessage.getMobile());
                        // Locked so the prefilled values can only be changed through the change
                        // screen.
                        et_person.setEnabled(false);
                        et_phone.setEnabled(false);
                        tv_verifyCode.setVisibility(View.GONE);
                        tel_change.setVisibility(View.VISIBLE);
                        name_change.setVisibility(View.VISIBLE);
                        ll_verifyCode.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onRequFail(boolean isDestory,
                                   Exception e, ReturnData<UserMessage> returnData) {
                if (returnData != null) {
                    ToastUtils.showShortToast(mContext, returnData.getMsg());
                }
            }
        });
    }

    private void getOrderHospital(String name, String phonenum, String bookSign, String inquiry,
                                  String orderSource, String organizationId) {
        OrderDoctorOrHospitalRequest orderDoctorOrHospitalRequest = new OrderDoctorOrHospitalRequest(
                mContext, userId, name, phonenum, bookSign, inquiry, orderSource, "", organizationId);
        orderDoctorOrHospitalRequest
                .sendRequst(new JRequestListener<String>() {
                    @Override
                    public void onRequSuccess(ReturnData<String> returnData) {
                        if (returnData != null) {
                            ToastUtils.showShortToast(mContext,
                                    returnData.getMsg());
                            // finish() does not end this method, so the name and phone are still
                            // saved for later bookings.
                            finish();
                            OrderPrefs.setOrderName(mContext, name);
                            OrderPrefs.setTelNum(mContext, phonenum);
                        }
                    }

                    @Override
                    public void onRequFail(boolean isDestory,
                                           Exception e, ReturnData<String> returnData) {
                        if (returnData != null) {
                            ToastUtils.showShortToast(mContext,
                                    returnData.getMsg());
                        }
                    }
                });
    }

    /**
     * Counts down on the code button and detaches its click listener until the countdown finishes.
     */
    private class VerifyCodeTimer extends CountDownTimer {

        public VerifyCodeTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Restores the label and re-attaches the listener that onTick removed.
            tv_verifyCode.setText(R.string.gain_code);
            tv_verifyCode.setOnClickListener(BookingHospitalActivity.this);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            String verifyCodeTimer = getResources().getString(
                    R.string.get_code_timer);
            verifyCodeTimer = String.format(verifyCodeTimer,
                    millisUntilFinished / 1000);
            tv_verifyCode.setText(verifyCodeTimer);
            // Cleared on every tick, so taps during the countdown do nothing.
            tv_verifyCode.setOnClickListener(null);
        }

    }

    private void changeUI(){
        // Copies saved booking details into the fields only when non-empty, then locks both
        // fields.
        if(!"".equals(OrderPrefs.getOrderName(mContext))){
            et_person.setText(OrderPrefs.getOrderName(mContext));
        }
        if(!"".equals(OrderPrefs.getTelNum(mContext))){
            et_phone.setText(OrderPrefs.getTelNum(mContext));
        }
        et_person.setEnabled(false);
        et_phone.setEnabled(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any successful return from a started activity refreshes the fields from OrderPrefs.
        if(resultCode == RESULT_OK){
            changeUI();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Analytics session calls are paired with onPause below.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Cancelled here as well, because leaving the screen by other means than back skips
        // onKeyDown.
        verifyCodeCount.cancel();
        super.onDestroy();
    }
}
