/*
 * Booking form for the doctor whose id and name come in the launching intent. On start it fetches
 * the user's saved name and mobile: if both exist the fields are filled and locked and the
 * verification row is hidden, otherwise the user types them and must request a verification code.
 * The code is a six-digit number made here, sent to the server with the phone number, and kept
 * together with that phone so the confirm button can compare what the user types. A countdown
 * blocks new code requests for about 60 seconds. Confirm submits through
 * OrderDoctorOrHospitalRequest, and the change buttons open ChangeBookingInfoActivity, after which
 * the fields are reloaded from OrderPrefs.
 */
package com.velnonix.doctor;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velnonix.app.BaseActivity;
import com.velnonix.app.PreferenceUtils;
import com.velnonix.entity.UserMessage;
import com.velnonix.mine.LoginSelectActivity;
import com.velnonix.napp.R;
import com.velnonix.netutility.JRequestListener;
import com.velnonix.netutility.ReturnData;
import com.velnonix.request.OrderDoctorOrHospitalRequest;
import com.velnonix.request.OrderUserInfoRequest;
import com.velnonix.request.SendIdentifyCodeRequest;
import com.velnonix.util.NetworkType;
import com.velnonix.util.OrderPrefs;
import com.velnonix.util.PhoneUtils;
import com.velnonix.util.ToastUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * 类说明：医生预约界面
 */
public class BookingDoctorActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = BookingDoctorActivity.class.getName();
    //定义发送验证码的对象
    private VerifyCodeTimer verifyCodeCount;
    private TextView tv_verifyCode;
    private TextView doctor_name_order, name_change, tel_change;
    private Context mContext;
    private EditText et_person, et_phone, et_verifyCode, et_requirements;
    private LinearLayout ll_verifyCode;
    /**
     * Last generated code, 0 until one is requested; codePhone is the phone number it was sent
     * for.
     */
    private int numcode;
    private String codePhone;
    private String userId, doctorId;
    private String doctorName;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_signup_layout;
    }

    @Override
    protected void initView() {
        setCenterTitleText("在线预约");
        setRightTitleText("确定");
        mContext = this;
        // 获取接受的上一个界面医生名字
        doctorName = getIntent().getStringExtra("doctorName");
        et_person = (EditText) findViewById(R.id.et_person);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_verifyCode = (EditText) findViewById(R.id.et_verifyCode);
        et_requirements = (EditText) findViewById(R.id.et_requirements);
        tv_verifyCode = (TextView) findViewById(R.id.tv_verifyCode);
        name_change = (TextView) findViewById(R.id.name_change);
        tel_change = (TextView) findViewById(R.id.tel_change);
        ll_verifyCode = (LinearLayout) findViewById(R.id.ll_verifyCode);
        tel_change.setOnClickListener(this);
        name_change.setOnClickListener(this);
        doctor_name_order = (TextView) findViewById(R.id.doctor_name_order);
        // Colors just the doctor's name: the span starts after the 5 characters of the prefix, so
        // a 2-character name is colored from index 5 to 7.
        String textColor = "您正在咨询" + doctorName + "医生>>";
        SpannableStringBuilder builder = new SpannableStringBuilder(textColor);
        ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.parseColor("#ff507f"));
        builder.setSpan(redSpan, "您正在咨询".length(), "您正在咨询".length() + doctorName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        doctor_name_order.setText(builder);
        tv_verifyCode.setOnClickListener(this);
        // 60500 ms in 1000 ms steps; the extra 500 ms makes the first tick's millisUntilFinished /
        // 1000 come out as 60.
        verifyCodeCount = new VerifyCodeTimer(60500, 1000);
    }

    @Override
    protected void initData() {
        doctorId = getIntent().getStringExtra("doctorId");
        userId = (String) PreferenceUtils.getPreference(mContext, "com.velnonix.infor", "UserId", "");
        getOrderNameOrTel(userId);
        setOnRightViewClick(new OnRightViewClickListener() {

            @Override
            public void OnClick() {
                // Order of checks: no network shows a toast, no stored user id opens the login
                // screen with "last" set to 5, and only then is the form validated.
                if (NetworkType.currentNetworkType == NetworkType.TYPE_UNKNOWN) {
                    ToastUtils.showLongToast(mContext, R.string.no_network);
                } else if (TextUtils.isEmpty(userId)) {
                    Intent intent = new Intent(mContext, LoginSelectActivity.class);
                    intent.putExtra("last", 5);
                    startActivity(intent);
                } else {
                    String name = et_person.getText().toString();
                    String tel = et_phone.getText().toString();
                    String verifyCode = et_verifyCode.getText().toString();
                    String note = et_requirements.getText().toString();
                    //输入验证：判断是否为空，电话是否合法，验证码
                    if (!name.equals("") && ll_verifyCode.getVisibility() != View.VISIBLE) {
                        getOrderDoctor(name, tel, "1024" + "", note, "2", doctorId);
                        finish();
                    } else if (TextUtils.isEmpty(name)) {
                        ToastUtils.showShortToast(mContext, getResources().getString(R.string.emptylinkman));
                    } else if (TextUtils.isEmpty(tel)) {
                        ToastUtils.showShortToast(mContext, getResources().getString(R.string.emptylinkphone));
                    } else if (!PhoneUtils.isValidPhoneNumber(tel)) {
                        ToastUtils.showShortToast(mContext, getResources().getString(R.string.format_linkphone));
                    } else if (TextUtils.isEmpty(verifyCode)) {
                        ToastUtils.showShortToast(mContext, getResources().getString(R.string.emptyverifycode));
                    } else if (numcode == 0 || !tel.equals(codePhone) || !verifyCode.equals("" + numcode)) {
                        ToastUtils.showShortToast(mContext, getResources().getString(R.string.emptyverifycodewrong));
                    } else {
                        getOrderDoctor(name, tel, "1024" + "", note, "2", doctorId);
                    }
                }
            }
        });
    }

    /**
     * While counting, the button shows the seconds left and ignores taps; onFinish restores the
     * label and the click listener.
     */
    private class VerifyCodeTimer extends CountDownTimer {
        /**
         * @param millisInFuture    需要倒数的时间
         * @param countDownInterval 倒数的间隔
         */
        public VerifyCodeTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            tv_verifyCode.setText(R.string.gain_code);
            tv_verifyCode.setOnClickListener(BookingDoctorActivity.this);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            tv_verifyCode.setText(String.format(getResources().getString(R.string.get_code_timer), millisUntilFinished / 1000));
            // Clearing the listener on each tick keeps repeated taps from sending further codes
            // during the countdown.
            tv_verifyCode.setOnClickListener(null);
        }
    }

    @Override
    protected void doAfterReConnectNewWork() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_verifyCode:
                if (NetworkType.currentNetworkType == NetworkType.TYPE_UNKNOWN) {
                    ToastUtils.showLongToast(mContext, R.string.no_network);
                } else if (TextUtils.isEmpty(et_phone.getText())) {
                    String phone = getResources().getString(R.string.please_input) + getResources().getString(R.string.phone_number);
                    ToastUtils.showLongToast(mContext, phone);
                } else if (!PhoneUtils.isValidPhoneNumber(et_phone.getText().toString())) {
                    ToastUtils.showLongToast(mContext, R.string.phone_number_invalid);
                } else {
                    // Math.random() is in [0, 1), so (r * 9 + 1) * 100000 falls in [100000,
                    // 1000000) and the int is always six digits; r = 0.5 gives 550000.
                    numcode = (int) ((Math.random() * 9 + 1) * 100000);
                    codePhone = et_phone.getText().toString();
                    getPhoneCode(codePhone, numcode + "");
                    // Started only after a code is sent, so the countdown reflects the latest
                    // request.
                    verifyCodeCount.start();
                }
                break;
            case R.id.name_change:
                // Both change buttons open the same screen with type "doctor" and code "name" or
                // "tel"; onActivityResult only looks at the result code, so request code 0 is not
                // checked.
                Intent intentname = new Intent(mContext, ChangeBookingInfoActivity.class);
                intentname.putExtra("type", "doctor");
                intentname.putExtra("code", "name");
                startActivityForResult(intentname, 0);
                break;
            case R.id.tel_change:
                Intent intent = new Intent(mContext, ChangeBookingInfoActivity.class);
                intent.putExtra("type", "doctor");
                intent.putExtra("code", "tel");
                startActivityForResult(intent, 0);
                break;

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Cancelling before finishing stops further ticks from updating the button.
            verifyCodeCount.cancel();
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private void getPhoneCode(String phone, String numcode) {
        new SendIdentifyCodeRequest(mContext, phone, numcode).postRequst(new JRequestListener<String>() {

            @Override
            public void onRequSuccess(ReturnData<String> datas) {
                if (datas != null) {
                    ToastUtils.showLongToast(mContext, datas.getMsg());
                }
            }

            @Override
            public void onRequFail(boolean isServer, Exception e, ReturnData<String> datas) {
                if (datas != null) {
                    ToastUtils.showLongToast(mContext, datas.getMsg());
                }
            }
        });
    }

    private void getOrderNameOrTel(String userId) {
        new OrderUserInfoRequest(mContext, userId).postRequst(new JRequestListener<UserMessage>() {

            @Override
            public void onRequSuccess(ReturnData<UserMessage> datas) {
                if (datas != null) {
                    // Uses the first record; an empty name or mobile switches to manual entry with
                    // the verification row shown and the change buttons hidden.
                    UserMessage mUserMessage = datas.getData().get(0);
                    if (mUserMessage.getUserName().equals("") || mUserMessage.getMobile().equals("")) {
                        tel_change.setVisibility(View.GONE);
                        ll_verifyCode.setVisibility(View.VISIBLE);
                        tv_verifyCode.setVisibility(View.VISIBLE);
                        name_change.setVisibility(View.GONE);
                    } else {
                        et_person.setText(mUserMessage.getUserName());
                        et_phone.setText(mUserMessage.getMobile());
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
            public void onRequFail(boolean isServer, Exception e, ReturnData<UserMessage> datas) {
                if (datas != null) {
                    ToastUtils.showShortToast(mContext, datas.getMsg());
                }
            }
        });
    }

    private void getOrderDoctor(String name, String tel, String type, String summary, String proposedDate, String doctorId) {
        // The arguments map in order to the request, so type gets "1024" and proposedDate gets "2"
        // from the caller; success shows the server message and closes the screen.
        new OrderDoctorOrHospitalRequest(mContext, userId, name, tel, type, summary, proposedDate, doctorId, "").sendRequst(new JRequestListener<String>() {

            @Override
            public void onRequSuccess(ReturnData<String> datas) {
                if (datas != null) {
                    ToastUtils.showShortToast(mContext, datas.getMsg());
                    finish();
                }
            }

            @Override
            public void onRequFail(boolean isServer, Exception e, ReturnData<String> datas) {
                if (datas != null) {
                    ToastUtils.showShortToast(mContext, datas.getMsg());
                }
            }
        });
    }


    /**
     * Fills each field only when OrderPrefs holds a non-empty value for it, then locks both fields
     * either way.
     */
    private void changeUI() {
        if (!TextUtils.isEmpty(OrderPrefs.getOrderDoctorName(mContext))) {
            et_person.setText(OrderPrefs.getOrderDoctorName(mContext));
        }
        if (!TextUtils.isEmpty(OrderPrefs.getTelNumDoctor(mContext))) {
            et_phone.setText(OrderPrefs.getTelNumDoctor(mContext));
        }
        et_person.setEnabled(false);
        et_phone.setEnabled(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK reloads the fields; other results leave the form as it was.
        switch (resultCode) {
            case RESULT_OK:
                changeUI();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);

    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Cancelled here as well, for exits that do not go through the back key.
        verifyCodeCount.cancel();
        super.onDestroy();
    }

}
