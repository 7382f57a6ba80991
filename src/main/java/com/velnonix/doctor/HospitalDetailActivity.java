/*
 * Shows one hospital's profile page. onResume fetches the hospital by the id from the launching
 * intent. On success, fillHeaderData fills the header and then starts three separate requests for
 * doctors, deals and cases; each one rebuilds at most three rows in its own container. The loading
 * layout switches between loading, error, no-data and hidden states around the info request, and
 * tapping it retries. Clicks go through one onClick switch, and actions that need an account read
 * the stored UserId first and open the login chooser when it is empty.
 */
package com.velnonix.doctor;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.velnonix.adapter.GvPostPicAdapter;
import com.velnonix.adapter.LablesTagAdapter;
import com.velnonix.app.AppConfig;
import com.velnonix.app.BaseActivity;
import com.velnonix.app.PreferenceUtils;
import com.velnonix.request.CancelAttentionRequest;
import com.velnonix.request.AddAttentionRequest;
import com.velnonix.request.DoctorByHospitalRequest;
import com.velnonix.request.HospitalInfoRequest;
import com.velnonix.request.HospitalProductListRequest;
import com.velnonix.request.MyPostListRequest;
import com.velnonix.circle.AskPlasticDetailActivity;
import com.velnonix.circle.CircleDetailNewActivity;
import com.velnonix.circle.SeekingSchemeActivity;
import com.velnonix.circle.SuperCircleAcrivity;
import com.velnonix.entity.Case;
import com.velnonix.entity.CircleLable;
import com.velnonix.entity.Doctor;
import com.velnonix.entity.Hospital;
import com.velnonix.entity.Market;
import com.velnonix.forum.ForumDetailActivity;
import com.velnonix.forum.ShareHelper;
import com.velnonix.mall.CouponDetailActivity;
import com.velnonix.mine.LoginSelectActivity;
import com.velnonix.napp.R;
import com.velnonix.netutility.JRequestListener;
import com.velnonix.netutility.ReturnData;
import com.velnonix.util.AppUtils;
import com.velnonix.util.ToastUtils;
import com.velnonix.util.DensityUtil;
import com.velnonix.util.ErrorLog;
import com.velnonix.util.DebugLog;
import com.velnonix.util.NetworkType;
import com.velnonix.view.CircleImageView;
import com.velnonix.view.HorizontalListView;
import com.velnonix.view.LoadingNetworkLayout;
import com.pelsaria.velnonix.utils.DisplayUtil;
import com.pelsaria.velnonix.utils.StringUtils;
import com.pelsaria.velnonix.utils.ImageLoaderUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is itself the click listener, so every view registered with
 * setOnClickListener(this) is handled by the id switch in onClick.
 */
public class HospitalDetailActivity extends BaseActivity implements View.OnClickListener{

	private static final String TAG = HospitalDetailActivity.class.getName();
	/**
	 * Set to this activity in initView; every request, intent, toast and inflater in the class
	 * uses it.
	 */
	private Context mContext;

	private CircleImageView iv_userface;
	private TextView tv_hospital_name;
	private ImageView iv_follow_h;
	private LinearLayout iv_hospital_tel;
	/**
	 * Read from the "hospitalId" intent extra in initData. Every info reload and the coupon,
	 * doctor, case, comment, booking and share actions use it.
	 */
	private String hospitalId;
	/**
	 * Stays null until an info reply with data arrives, then is replaced on each later successful
	 * reload. The follow callbacks change its attention flag in place.
	 */
	private Hospital hospital;
	private LoadingNetworkLayout mLoadingNetworkLayout;
	private TextView tv_hospital_add,tv_hospital_type;
	private RelativeLayout rl_intro;
	private int screenWidth;
	private ImageView iv_authentication;
	private TextView tv_follow_h,tv_workTime,tv_load_more_case,tv_load_more_doctor,tv_load_more_discount,tv_hospital_doctor,tv_hospital_server;
	private LinearLayout ll_follow_hosipital,ll_hospital_server;
	private LinearLayout ll_evaluation,ll_hospital_case;
	private RatingBar rb_hospital_evaluation;
	private TextView tv_evaluation,tv_hospital_case;//医院案例
	private LinearLayout ll_hospital_doctor;
	private RelativeLayout rl_evaluation;
	/**
	 * Each of the three lists is cleared and refilled by its own success callback; the add methods
	 * draw only the first three entries.
	 */
	private List<Case> lsCases = new ArrayList<Case>();
	private List<Doctor> lsDoctors = new ArrayList<Doctor>();
	private List<Market> lsMarkets = new ArrayList<Market>();
	/**
	 * Copied from the loaded hospital in fillHeaderData; it is passed to the case request and to
	 * CaseMoreActivity.
	 */
	private String hospitalUserId;
	private RelativeLayout rl_common_case;
	private RelativeLayout rl_common_server;
	private RelativeLayout rl_common_team;
	private Button btn_hospital_booking;
	private View main_content;
	private ScrollView sv_personal;
	private List<String> imgUrl;
	private View layout;

	private ShareHelper umengShare;
	/**
	 * Reassigned for every case row that has labels, so it refers only to the last label adapter
	 * created.
	 */
	private LablesTagAdapter horizontalAdapter;
	/**
	 * Dividers shown and hidden together with the "more" link of the doctor, deal and case
	 * sections respectively.
	 */
	private View line5,line6,line7;
	private RelativeLayout title_view;
	private ImageView back;
	private TextView commonTitle;
	private ImageView common_submit;
	private ImageView common_right;

	@Override
	protected int getLayoutId() {
		// BaseActivity inflates this layout; every view id looked up in initView and initTitle
		// must exist in it.
		return R.layout.activity_hospital_detail_layout_new;
	}


	@Override
	protected void initView() {
		// Both base title texts are set here, and initTitle then writes the same title into the
		// common title bar.
		setCenterTitleText("医院详情");
		setRightTitleText("关注");
		mContext = this;
		screenWidth = DisplayUtil.getScreenSize(mContext).x;
		setTitleVisible(true);
		initTitle();
		sv_personal = (ScrollView) findViewById(R.id.scroll_view);
		main_content = (FrameLayout) findViewById(R.id.main_content);
		mLoadingNetworkLayout = (LoadingNetworkLayout) findViewById(R.id.ll_loading_layout);
		iv_userface = (CircleImageView) findViewById(R.id.iv_userface);
		tv_hospital_name = (TextView) findViewById(R.id.tv_hospital_name);
		tv_hospital_add = (TextView) findViewById(R.id.tv_hospital_add);
		rl_intro = (RelativeLayout) findViewById(R.id.rl_intro);
		iv_authentication = (ImageView) findViewById(R.id.iv_authentication);
		iv_follow_h = (ImageView) findViewById(R.id.iv_follow_h);
		iv_hospital_tel = (LinearLayout) findViewById(R.id.iv_hospital_tel);
		// A view registered here only acts if onClick has a case for its id, so a new clickable
		// view needs both a registration here and a case there.
		iv_hospital_tel.setOnClickListener(this);
		tv_workTime = (TextView) findViewById(R.id.tv_workTime);
		ll_follow_hosipital = (LinearLayout) findViewById(R.id.ll_follow_hosipital);
		ll_follow_hosipital.setOnClickListener(this);
		ll_hospital_case = (LinearLayout) findViewById(R.id.ll_hospital_case);
		tv_hospital_case = (TextView) findViewById(R.id.tv_hospital_case);
		tv_load_more_case = (TextView) findViewById(R.id.tv_load_more_case);
		ll_hospital_server = (LinearLayout) findViewById(R.id.ll_hospital_server);
		tv_hospital_server = (TextView) findViewById(R.id.tv_hospital_server);
		tv_load_more_discount = (TextView) findViewById(R.id.tv_load_more_discount);
		ll_hospital_doctor = (LinearLayout) findViewById(R.id.ll_hospital_doctor);
		tv_hospital_doctor = (TextView) findViewById(R.id.tv_hospital_doctor);
		tv_load_more_doctor = (TextView) findViewById(R.id.tv_load_more_doctor);
		
		rl_common_team = (RelativeLayout) findViewById(R.id.rl_common_team);
		rl_common_server = (RelativeLayout) findViewById(R.id.rl_common_server);
		rl_common_case = (RelativeLayout) findViewById(R.id.rl_common_case);
		rl_evaluation = (RelativeLayout) findViewById(R.id.rl_evaluation);
		rb_hospital_evaluation = (RatingBar) findViewById(R.id.rb_hospital_evaluation);
		tv_evaluation = (TextView) findViewById(R.id.tv_evaluation);
		tv_hospital_type = (TextView) findViewById(R.id.tv_hospital_type);
		rl_evaluation.setOnClickListener(this);
		tv_follow_h = (TextView) findViewById(R.id.tv_follow_h);
		tv_follow_h.setOnClickListener(this);

		line5 = findViewById(R.id.line5);
		line6 = findViewById(R.id.line6);
		line7 = findViewById(R.id.line7);
		// The three "more" links start with whatever visibility the layout gives them; the add
		// methods later show each one only when a third row is drawn.
		tv_load_more_case.setOnClickListener(this);
		tv_load_more_discount.setOnClickListener(this);
		tv_load_more_doctor.setOnClickListener(this);
		rl_intro.setOnClickListener(this);
		btn_hospital_booking = (Button) findViewById(R.id.btn_hospital_booking);
		btn_hospital_booking.setOnClickListener(this);
	}

	@TargetApi(16)
	private void initTitle() {
		back = (ImageView) findViewById(R.id.common_back);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		commonTitle = (TextView) findViewById(R.id.common_title);
		commonTitle.setText("医院详情");

		common_right = (ImageView) findViewById(R.id.common_right);
		common_right.setVisibility(View.VISIBLE);
		common_right.setOnClickListener(this);
	}


	@Override
	protected void initData() {
		// The share helper is created once and reused by every share click in onClick.
		umengShare = new ShareHelper(HospitalDetailActivity.this, HospitalDetailActivity.this);
		hospitalId = getIntent().getStringExtra("hospitalId");
		DebugLog.debug(TAG,"hospitalId:"+hospitalId);
		mLoadingNetworkLayout.setOnLayoutClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A currentNetworkType of TYPE_UNKNOWN is treated as offline everywhere in this class.
				// Tapping the loading layout retries the same request that onResume sends.
				if (NetworkType.currentNetworkType != NetworkType.TYPE_UNKNOWN) {
					mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NETWORK_LOADING);
					getHospitalInfo(hospitalId);
				} else {
					ToastUtils.showShortToast(mContext, R.string.no_network);
					mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NETWORK_ERROR);
				}
			}
		});
	}

	/**
	 * 填充头部数据和连接
	 * @param hospital
	 */
	private void fillHeaderData(Hospital hospital) {
		// Fills the header from one hospital object and then starts the three section requests at
		// its end, so every successful info reload also reloads doctors, deals and cases.
		ImageLoaderUtil.displayImageCached(hospital.getUserFace(), iv_userface, R.color.default_pic);
		tv_hospital_add.setText(hospital.getAddress());//显示医院地址
		LinearLayout.LayoutParams  params = (LinearLayout.LayoutParams) tv_hospital_name.getLayoutParams();
		// The length is counted in characters. A name of 11 characters gets a wrap-content width;
		// a name of 15 gets a fixed 200dp width, so it wraps inside that box.
		if(hospital.getHospitalName().length() < 12){
			params.width = LinearLayout.LayoutParams.WRAP_CONTENT;
		}else{
			params.width = DensityUtil.dipToPx(mContext, 200.0F);
		}
		params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
		tv_hospital_name.setLayoutParams(params);
		tv_hospital_name.setText(hospital.getHospitalName());//显示医院名字
		tv_workTime.setText("门诊时间："+hospital.getOperatingTime());//显示门诊时间
		// Only parity picks the label. An even level such as 4 shows 民营医院, and an odd level such
		// as 3 shows 公立医院.
		if(hospital.getCreditLevel() % 2 == 0){
			tv_hospital_type.setText("民营医院");
		}else{
			tv_hospital_type.setText("公立医院");
		}
	
		// Separate from the parity test above. Level 3 shows the public label with the badge, and
		// level 2 shows the private label without it.
		if (hospital.getCreditLevel() >= 3) {
			iv_authentication.setVisibility(View.VISIBLE);
		} else {
			iv_authentication.setVisibility(View.GONE);
		}
		// With zero comments the rating row is hidden, and onClick also refuses to open the
		// comment list unless the count is above zero.
		if (hospital.getCommentCount() == 0) {
			rl_evaluation.setVisibility(View.GONE);
		} else {
			rl_evaluation.setVisibility(View.VISIBLE);
			rb_hospital_evaluation.setRating(hospital.getCommentScore());
			tv_evaluation.setText("共" + hospital.getCommentCount() + "人评论");
		}

		// Only the value 1 gives the followed label and star here, while the follow click in
		// onClick tests for 0 to decide between adding and cancelling.
		if (hospital.getIsAttention() == 1) {
			tv_follow_h.setText("已关注");
			iv_follow_h.setImageResource(R.drawable.followed_star);
		} else {
			tv_follow_h.setText("+关注");
			iv_follow_h.setImageResource(R.drawable.unfollow_star);
		}
		hospitalUserId = hospital.getUserId();

		// Each section asks with fromId "0", count "3" and direction "1". The case request also
		// takes the hospital's user id and the fixed type "4".
		getHospitalDoctor(hospital.getHospitalId(), "0", "3","1");
		getHospitalServer(hospital.getHospitalId(), "0", "3","1");
		getHospitalCase(hospitalUserId,hospital.getHospitalId(), "4", "0", "3","1");
	}

	/**
	 * 获取医院的详细信息
	 * @param hospitalId
	 */
	private void getHospitalInfo(String hospitalId) {
		// An empty string is sent as the user id when nobody is logged in; the reply's attention
		// flag then drives the follow label.
		String userId = (String) PreferenceUtils.getPreference(mContext,"com.velnonix.infor", "UserId", "");

		new HospitalInfoRequest(mContext, hospitalId,userId).sendRequst(new JRequestListener<Hospital>() {

			@Override
			public void onRequSuccess(ReturnData<Hospital> data) {
				// An empty reply leaves hospital unchanged. After an earlier success it stays
				// non-null, so the layout is hidden and the old header remains shown.
				if (data != null && data.getData().size() != 0) {
					hospital = data.getSingleData();
					DebugLog.debug(TAG, "hospital>" + hospital.toString());
					fillHeaderData(hospital);
				}
				// Only a hospital that was never loaded leads to the no-data state and hides the
				// main content.
				if (hospital == null) {
					mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NODATA);
					main_content.setVisibility(View.GONE);
				} else {
					mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.HIDE_LAYOUT);
					main_content.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onRequFail(boolean isCancelRequest, Exception e,
					ReturnData<Hospital> data) {
				// A failure that carries a reply also shows its message. Every failure uses the
				// same loading type as the offline case.
				if (data != null) {
					ToastUtils.showShortToast(mContext, data.getMsg());
				}
				mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NETWORK_ERROR);
			}
		});
	}

	/**
	 * 获取医院的团队
	 * @param hospitalId
	 */
	private void getHospitalDoctor(String hospitalId, String fromId, String count,String direction) {
		// Clears the doctor list before checking the reply, then draws the page. The section's
		// visibility follows the total recordCount, not the page size.
		new DoctorByHospitalRequest(mContext, hospitalId, fromId, count,direction).sendRequst(new JRequestListener<Doctor>() {
			@Override
			public void onRequSuccess(ReturnData<Doctor> data) {
				lsDoctors.clear();
				if (data != null) {
					// recordCount is the total, not the page size. For example, 12 doctors with a
					// page of 3 shows the label "共12人" but draws three rows.
					int recordCount = data.getRecordCount();
					if (data.getData().size() != 0) {
						lsDoctors.addAll(data.getData());
						DebugLog.debug(TAG, "Doctor:" + data.getData());
						tv_load_more_doctor.setText("共" + recordCount + "人");
						tv_hospital_doctor.setText("医生团队");
						addHospitalTeam(lsDoctors);
					}
					// If the page is empty but recordCount is nonzero, the section stays visible
					// and addHospitalTeam is not called, so its container keeps any rows it
					// already had.
					if(recordCount == 0){
						rl_common_team.setVisibility(View.GONE);
					}else{
						rl_common_team.setVisibility(View.VISIBLE);
					}
				}
			}

			@Override
			public void onRequFail(boolean isCancelRequest, Exception e,ReturnData<Doctor> data) {
				if (data != null) {
					ToastUtils.showLongToast(mContext, data.getMsg());
				}
			}
		});

	}

	/**
	 * 获取医院的聚优惠
	 * @param hospitalId
	 */
	private void getHospitalServer(String hospitalId, String fromId, String count,String direction) {
		// Works like getHospitalDoctor for deals: it clears lsMarkets, draws up to three rows,
		// labels the total with "个", and shows the section only when recordCount is nonzero.
		new HospitalProductListRequest(mContext, hospitalId, fromId, count,direction).sendRequst(new JRequestListener<Market>() {
			@Override
			public void onRequSuccess(ReturnData<Market> data) {
				lsMarkets.clear();
				if (data != null) {
					int recordCount = data.getRecordCount();
					if (data.getData().size() != 0) {
						lsMarkets.addAll(data.getData());
						DebugLog.debug(TAG, "Market:" + data.getData());
						tv_load_more_discount.setText("共" + recordCount + "个");
						tv_hospital_server.setText("聚优惠");
						addHospitalServer(lsMarkets);
					}
					if(recordCount == 0){
						rl_common_server.setVisibility(View.GONE);
					}else{
						rl_common_server.setVisibility(View.VISIBLE);
					}
				}
			}

			@Override
			public void onRequFail(boolean isCancelRequest, Exception e,ReturnData<Market> data) {
				if (data != null) {
					ToastUtils.showLongToast(mContext, data.getMsg());
				}
			}
		});

	}

	/**
	 * 获取医院的案例
	 * @param doctorId
	 */
	private void getHospitalCase(String userId,String doctorId, String userType, String fromId, String count, String direction) {
		// The parameter named doctorId receives the hospital id from fillHeaderData and is sent
		// after an empty string. The result fills lsCases, labelled with the total and "篇".
		new MyPostListRequest(mContext, userId,"",doctorId, userType, fromId, count, direction).sendRequst(new JRequestListener<Case>() {
			@Override
			public void onRequSuccess(ReturnData<Case> data) {
				lsCases.clear();
				if (data != null) {
					int recordCount = data.getRecordCount();
					if (data.getData().size() != 0) {
						lsCases.addAll(data.getData());
						DebugLog.debug(TAG, "count:"
								+ data.getRecordCount());
						tv_load_more_case.setText("共" + recordCount + "篇");
						tv_hospital_case.setText("案例");
						addHospitalCase(lsCases);
					}
					// Visibility again follows the total count. Zero cases hides the whole case
					// block, whatever the page contained.
					if(recordCount == 0){
						rl_common_case.setVisibility(View.GONE);
					}else{
						rl_common_case.setVisibility(View.VISIBLE);
					}
				}
			}

			@Override
			public void onRequFail(boolean isCancelRequest, Exception e,ReturnData<Case> data) {
				if (data != null) {
					ToastUtils.showLongToast(mContext, data.getMsg());
				}
			}
		});

	}

	/**
	 * 跳转活动
	 */
	@Override
	public void onClick(View v) {
		// The branches that need the loaded hospital for their own logic test it for null first,
		// so taps before the info reply arrives do nothing there.
		switch (v.getId()) {
		case R.id.iv_hospital_tel://拨打400电话
			// Dials a fixed number through AppUtils; the number does not come from the loaded
			// hospital.
			AppUtils.dialPhone(this,"4001234567");
			break;
		case R.id.rl_intro:
			Intent intent1 = new Intent(mContext,
					HospitalIntroActivity.class);
			// Hands the whole current hospital object to the intro screen under the "hospital"
			// key.
			intent1.putExtra("hospital", hospital);
			startActivity(intent1);
			break;
		case R.id.rl_evaluation:
			// Matches the header rule that hides this row when the comment count is zero.
			if(hospital != null && hospital.getCommentCount() > 0){
				Intent intent = new Intent(mContext, HospitalCommentActivity.class);
				intent.putExtra("hospital", hospital);
				intent.putExtra("hospitalId", hospitalId);
				startActivity(intent);
			}
			break;
		case R.id.btn_hospital_booking://预约到院
			String userId1 = (String) PreferenceUtils.getPreference(mContext, "com.velnonix.infor", "UserId", "");
			// Every login redirect in this class passes "last" = 5 to LoginSelectActivity.
			if(TextUtils.isEmpty(userId1)){
				Intent intent = new Intent(mContext,LoginSelectActivity.class);
				intent.putExtra("last", 5);
				startActivity(intent);
			}else if(hospital != null){
				Intent intent3 = new Intent(this,BookingHospitalActivity.class);//预约到院
				// Booking receives the hospital name from the loaded object and the id from the
				// launching intent.
				intent3.putExtra("hospitalName",hospital.getHospitalName());
				intent3.putExtra("hospitalId",hospitalId);
				startActivity(intent3);
			}

			break;
		case R.id.tv_follow_h:
			// This branch and the common_submit branch below behave the same. An isAttention of 0
			// sends a follow with type "4", and any other value sends a cancel.
			String userId = (String) PreferenceUtils.getPreference(mContext, "com.velnonix.infor", "UserId", "");
			String userName = (String) PreferenceUtils.getPreference(mContext, "com.velnonix.infor", "UserName", "");
			if(TextUtils.isEmpty(userId)){
				Intent intent = new Intent(mContext,LoginSelectActivity.class);
				intent.putExtra("last", 5);
				startActivity(intent);
			}else if(hospital != null){
				DebugLog.debug(TAG,"userid+:"+userId);
				if(hospital.getIsAttention() == 0){
					getAddAttention(userId, userName,"4", hospital.getHospitalId());
				}else{
					getCancleAttention(userId,"4", hospital.getHospitalId());
				}
			}
			break;
		case R.id.common_right:
			if(hospital != null){
				String doctorUrl = hospital.getUserFace();
				String doctorImgUrl;
				// An empty face URL falls back to ShareHelper.defaultImageKey, so the share board
				// always gets an image key.
				if(doctorUrl.equals("")){
					doctorImgUrl = ShareHelper.defaultImageKey;
				}else{
					doctorImgUrl = doctorUrl;
				}
				// Html.fromHtml turns the name and address into plain text, which the share board
				// uses as title and description.
				String doctortName = Html.fromHtml(hospital.getHospitalName()).toString();
				String doctorIntro = Html.fromHtml(hospital.getAddress()).toString();
				DebugLog.debug(TAG,"去标签:"+doctortName);
				umengShare.shareToBoard(doctortName,doctorIntro,AppConfig.shareHospitalUrl(hospitalId),doctorImgUrl);
			}
			break;
		case R.id.common_back:
			finish();
			break;
		case R.id.common_submit:
			// Same login check and follow toggle as the tv_follow_h branch, reading its own copies
			// of UserId and UserName.
			String userId2 = (String) PreferenceUtils.getPreference(mContext, "com.velnonix.infor", "UserId", "");
			String userName2 = (String) PreferenceUtils.getPreference(mContext, "com.velnonix.infor", "UserName", "");
			if(TextUtils.isEmpty(userId2)){
				Intent intent = new Intent(mContext,LoginSelectActivity.class);
				intent.putExtra("last", 5);
				startActivity(intent);
			}else if(hospital != null){
				DebugLog.debug(TAG,"userid+:"+userId2);
				if(hospital.getIsAttention() == 0){
					getAddAttention(userId2, userName2,"4", hospital.getHospitalId());
				}else{
					getCancleAttention(userId2,"4", hospital.getHospitalId());
				}
			}
			break;
		case R.id.tv_load_more_case:
			Intent intent5 = new Intent(mContext, CaseMoreActivity.class);
			// CaseMoreActivity gets the hospital's user id, an empty DoctorId and the hospital id
			// under the key "HosptialId", spelled as it stands; the receiver must read the same
			// key.
			intent5.putExtra("userId",hospitalUserId);
			intent5.putExtra("DoctorId","");
			intent5.putExtra("HosptialId",hospitalId);
			startActivity(intent5);
			break;
		case R.id.tv_load_more_discount:
			// The coupon and doctor lists receive only the hospital id and fetch their own data.
			Intent intent2 = new Intent(mContext, HospitalCouponActivity.class);
			intent2.putExtra("hospitalId", hospitalId);
			startActivity(intent2);
			break;
		case R.id.tv_load_more_doctor:
			Intent intent3 = new Intent(mContext, DoctorMoreActivity.class);
			intent3.putExtra("hospitalId", hospitalId);
			startActivity(intent3);
			break;
		default:
			break;
		}
	}


	/*
	 * 添加医院团队
	 */
	private void addHospitalTeam(List<Doctor> lsCases) {
		// Clearing first means a reload replaces the rows instead of adding to them. The parameter
		// named lsCases holds doctors here.
		ll_hospital_doctor.removeAllViews();//清空布局
		int num = 0;
		// Draws at most three rows. Five doctors give 3 rows, and two doctors give 2.
		if(lsCases.size() > 3){
			num = 3;
		}else{
			num = lsCases.size();
		}
		
		for (int i = 0; i < num; i++) {
			View contentView = LayoutInflater.from(mContext).inflate(
					R.layout.activity_hospital_team_item_layout, null);
			RelativeLayout rl_team_item = (RelativeLayout) contentView
					.findViewById(R.id.rl_team_item);
			ImageView iv_team_userface = (ImageView) contentView.findViewById(R.id.iv_team_userface);
			TextView tv_hospital_doctor_name = (TextView) contentView.findViewById(R.id.tv_hospital_doctor_name);
			TextView tv_hospital_team_name = (TextView) contentView.findViewById(R.id.tv_hospital_team_name);
			TextView tv_hospital_project = (TextView) contentView.findViewById(R.id.tv_hospital_project);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			contentView.setLayoutParams(params);
			// The row index is stored as the tag; each row's click listener captures its own
			// doctor.
			contentView.setTag(i);
			final Doctor doctor = lsCases.get(i);

			tv_hospital_doctor_name.setText(doctor.getDoctorName());
			tv_hospital_team_name.setText(doctor.getHospitalName());
			// The project text is formatted into the hospital_doctor_project string resource.
			tv_hospital_project.setText(getString(R.string.hospital_doctor_project, doctor.getDoctorProject()));
			ImageLoaderUtil.displayImageCached(
					doctor.getUserFace(), iv_team_userface, R.color.default_pic);

			rl_team_item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(mContext, DoctorDetailActivity.class);
					intent.putExtra("doctorId", doctor.getDoctorId());
					startActivity(intent);
				}
			});
			// Set on each pass, so the last pass decides. With three or more doctors the last
			// index is 2 and the link and divider show; with two the last index is 1 and they are
			// hidden; with none the loop does not run and they keep their previous state.
			if(i == 2){
				tv_load_more_doctor.setVisibility(View.VISIBLE);
				line5.setVisibility(View.VISIBLE);
			}else{
				tv_load_more_doctor.setVisibility(View.GONE);
				line5.setVisibility(View.GONE);
			}

			ll_hospital_doctor.addView(contentView);

		}
	}

	/*
	 * 添加医院聚优惠
	 */
	private void addHospitalServer(List<Market> lsServers) {
		// Same pattern as addHospitalTeam: the deal container is cleared and at most three
		// inflated rows are added.
		ll_hospital_server.removeAllViews();//清空布局
		int num = 0;
		if(lsServers.size() > 3){
			num = 3;
		}else{
			num = lsServers.size();
		}
		for (int i = 0; i < num; i++) {
			View contentView = LayoutInflater.from(mContext).inflate(
					R.layout.activity_hospital_server_item_layout, null);
			RelativeLayout rl_doctor_item = (RelativeLayout) contentView
					.findViewById(R.id.rl_server_item);
			ImageView iv_hospital_img = (ImageView) contentView.findViewById(R.id.iv_hospital_img);
			TextView tv_hospital_title = (TextView) contentView.findViewById(R.id.tv_hospital_title);
			TextView tv_hospital_preferPrice = (TextView) contentView.findViewById(R.id.tv_hospital_preferPrice);
			TextView tv_hospital_marketPrice = (TextView) contentView.findViewById(R.id.tv_hospital_marketPrice);
			TextView tv_hospital_name = (TextView) contentView.findViewById(R.id.tv_hospital_name);
			TextView tv_content = (TextView) contentView.findViewById(R.id.tv_content);
			TextView tv_reservation = (TextView) contentView.findViewById(R.id.tv_reservation);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			contentView.setLayoutParams(params);
			contentView.setTag(i);
			final Market market = lsServers.get(i);

			tv_content.setText(market.getHonSay());
			tv_hospital_name.setText(market.getHospitalName());
			tv_hospital_title.setText(market.getTitle());
			// Both prices pass through the RMB format string. The market price is then struck
			// through over its full length, from 0 to the string's length.
			tv_hospital_preferPrice.setText(String.format(mContext.getResources().getString(R.string.RMB),market.getPreferPrice()));
			tv_reservation.setText(Html.fromHtml(mContext.getString(R.string.mall_order_count, market.getOrderCount())));
			String sMarketPrice = String.format(mContext.getResources().getString(R.string.RMB),market.getMarketPrice());
			SpannableString spannableString = new SpannableString(sMarketPrice);
			StrikethroughSpan strikethroughSpan1 = new StrikethroughSpan();
			spannableString.setSpan(strikethroughSpan1, 0,sMarketPrice.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			tv_hospital_marketPrice.setText(spannableString);

			// Splits the comma-separated image list and shows only its first entry as the row
			// thumbnail.
			List<String> imgUrl = StringUtils.splitToList(market.getImgUrl(), ",");

			ImageLoaderUtil.displayImageCached(
					imgUrl.get(0), iv_hospital_img, R.color.default_pic);

			// Opening a deal needs an account. Without a stored UserId the tap goes to the login
			// chooser instead of CouponDetailActivity.
			rl_doctor_item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String userId = (String) PreferenceUtils.getPreference(mContext, "com.velnonix.infor", "UserId", "");
					if(TextUtils.isEmpty(userId)){
						Intent intent = new Intent(mContext,LoginSelectActivity.class);
						intent.putExtra("last", 5);
						startActivity(intent);
					}else{
						Intent intent = new Intent(mContext, CouponDetailActivity.class);
						intent.putExtra("ID", market.getID());
						startActivity(intent);
					}
				}
			});
			// Same last-pass rule as the doctor rows, here for the deal link and line6.
			if(i == 2){
				tv_load_more_discount.setVisibility(View.VISIBLE);
				line6.setVisibility(View.VISIBLE);
			}else{
				tv_load_more_discount.setVisibility(View.GONE);
				line6.setVisibility(View.GONE);
			}

			ll_hospital_server.addView(contentView);

		}
	}

	/*
	 * 添加医院案例
	 */
	private void addHospitalCase(List<Case> lsCases) {
		// Builds up to three case rows. Each row can hold label tags, a single image or an image
		// grid, and HTML description text.
		ll_hospital_case.removeAllViews();//清空布局
		int num = 0;
		if(lsCases.size() > 3){
			num = 3;
		}else{
			num = lsCases.size();
		}
		for (int i = 0; i < num; i++) {

			View contentView = LayoutInflater.from(mContext).inflate(R.layout.activity_hospital_case_item_layout, null);
			LinearLayout rl_case_item = (LinearLayout) contentView.findViewById(R.id.rl_case_item);
			TextView tv_case_description = (TextView) contentView.findViewById(R.id.tv_case_description);
			GridView gv_home_post = (GridView) contentView.findViewById(R.id.gv_home_post);
			ImageView iv_content_img =  (ImageView) contentView.findViewById(R.id.iv_content_img);
			HorizontalListView horizon_listview =  (HorizontalListView) contentView.findViewById(R.id.horizon_listview);
			LinearLayout ll_lable_tag =  (LinearLayout) contentView.findViewById(R.id.ll_lable_tag);
			RelativeLayout rl_case_layout =  (RelativeLayout) findViewById(R.id.rl_case_layout);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			contentView.setLayoutParams(params);
			contentView.setTag(i);
			final Case caseList = lsCases.get(i);
			//设置标签
			if(caseList.getLables().size() > 0){
				ll_lable_tag.setVisibility(View.VISIBLE);
				horizontalAdapter = new LablesTagAdapter(mContext, caseList.getLables());
				horizon_listview.setAdapter(horizontalAdapter);
				horizon_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// A label tap while offline only shows a toast and opens nothing.
						if (NetworkType.currentNetworkType == NetworkType.TYPE_UNKNOWN) {
							ToastUtils.showShortToast(mContext, mContext.getString(R.string.no_network));
						} else {
							final CircleLable lable = caseList.getLables().get(position);
							// The label type picks the screen. 1 opens another instance of this
							// activity for that hospital, 2 a doctor, 3 a circle, 4 an activity, 5
							// the super circle list and 6 the scheme list; any other type opens
							// nothing.
							switch (lable.getLableType()) {
								case 3:// 普通商圈
									Intent intent1 = new Intent(mContext, CircleDetailNewActivity.class);
									intent1.putExtra("circleId", lable.getLableId());
									intent1.putExtra("className", lable.getLableName());
									intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									mContext.startActivity(intent1);
									break;
								case 1:// 医院
									Intent intent = new Intent(mContext,
											HospitalDetailActivity.class);
									intent.putExtra("hospitalId", lable.getLableId());
									intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									mContext.startActivity(intent);
									break;
								case 2:// 医生
									Intent intent2 = new Intent(mContext,
											DoctorDetailActivity.class);
									intent2.putExtra("doctorId", lable.getLableId());
									intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									mContext.startActivity(intent2);
									break;
								case 4:// 活动
									Intent intent4 = new Intent(mContext,
											AskPlasticDetailActivity.class);
									intent4.putExtra("adId", lable.getLableId());
									intent4.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									mContext.startActivity(intent4);
									break;
								case 5:// 跳转到超级商圈列表
									Intent intent5 = new Intent(mContext, SuperCircleAcrivity.class);
									intent5.putExtra("LableId", lable.getLableId());
									intent5.putExtra("className", lable.getLableName());
									intent5.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									mContext.startActivity(intent5);
									break;
								case 6:// 求方案列表
									Intent intent6 = new Intent(mContext, SeekingSchemeActivity.class);
									intent6.putExtra("LableId", lable.getLableId());
									intent6.putExtra("className", lable.getLableName());
									intent6.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									mContext.startActivity(intent6);
									break;
							}

						}
					}
				});
				horizontalAdapter.notifyDataSetChanged();
			}else{
				ll_lable_tag.setVisibility(View.GONE);
			}
			// An empty image string hides both the grid and the single image.
			if(caseList.getImgUrl().equals("")){
				gv_home_post.setVisibility(View.GONE);
				iv_content_img.setVisibility(View.GONE);
			}else{
				List<String> imgUrl = StringUtils.splitToList(caseList.getImgUrl(), ",");
				// 这几种用户类型只显示第一张图片
				if(caseList.getUserType().equals("9") || caseList.getUserType().equals("7") || caseList.getUserType().equals("2")){
					gv_home_post.setVisibility(View.GONE);
					iv_content_img.setVisibility(View.VISIBLE);
					if(imgUrl.size() > 0){
						ImageLoaderUtil.displayImageNoFade(imgUrl.get(0), iv_content_img, R.color.default_pic);
					}
				}else{
					gv_home_post.setVisibility(View.VISIBLE);
					iv_content_img.setVisibility(View.GONE);
					GvPostPicAdapter adapter = new GvPostPicAdapter(mContext, imgUrl);
					gv_home_post.setAdapter(adapter);
				}
			}
			// The case text is HTML and is rendered as styled text.
			tv_case_description.setText(Html.fromHtml(caseList.getDetailContent()));
			rl_case_item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(mContext, ForumDetailActivity.class);
					// ForumDetailActivity is given the post type, the table info id and the post
					// id, with an empty typeJump.
					intent.putExtra("PostType", caseList.getPostType());
					intent.putExtra("TableInfoId", caseList.getTableInfoId());
					intent.putExtra("PostId", caseList.getID());
					intent.putExtra("typeJump", "");
					startActivity(intent);
				}
			});
			// Same last-pass rule for the case link and line7, so the link shows only when a third
			// case row is drawn.
			if(i == 2){
				tv_load_more_case.setVisibility(View.VISIBLE);
				line7.setVisibility(View.VISIBLE);
			}else{
				tv_load_more_case.setVisibility(View.GONE);
				line7.setVisibility(View.GONE);
			}

			ll_hospital_case.addView(contentView);

		}
	}

	/**
	 * A touch listener for a scroll view. On each move it logs the scroll offset and whether the
	 * top or bottom has been reached. It returns false, so the view still handles the touch
	 * itself.
	 */
	private class ScrollWatcher implements View.OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {

			switch (event.getAction()) {

				case MotionEvent.ACTION_MOVE:

					int scrollY = v.getScrollY();

					int height = v.getHeight();

					// The bottom test compares against the measured height of sv_personal's first
					// child, the full scrollable content.
					int scrollViewMeasuredHeight = sv_personal.getChildAt(0).getMeasuredHeight();

					ErrorLog.logError("===========scrollY=============" + scrollY);

					// Offsets up to 130 pixels are reported as the top.
					if (scrollY <= 130) {
						System.out.println("滑动到了顶端 view.getScrollY()=" + scrollY);
					}

					// Exact equality is needed. For example, scrollY 870 with height 1130 matches
					// a content height of 2000.
					if ((scrollY + height) == scrollViewMeasuredHeight) {
						System.out.println("滑动到了底部 scrollY=" + scrollY);
						System.out.println("滑动到了底部 height=" + height);
						System.out.println("滑动到了底部 scrollViewMeasuredHeight="
								+ scrollViewMeasuredHeight);
					}

					break;

			}

			return false;

		}

	}

	/**
	 * 关注
	 * @param attenType
	 * @param objectId 关注对象的id
	 */
	private void getAddAttention(String userId, String userName,String attenType, String objectId) {
		// Only an error code of 0 counts as success. It then sets the attention flag to 1, so the
		// next tap on the follow views sends a cancel instead.
		new AddAttentionRequest(mContext,userId,userName, attenType, objectId).sendRequst(new JRequestListener<String>() {
			@Override
			public void onRequSuccess(ReturnData<String> data) {
				if (data.getErrCode() == 0) {
					ToastUtils.showShortToast(mContext, data.getMsg());
					hospital.setIsAttention(1);
					tv_follow_h.setText("已关注");
					iv_follow_h.setImageResource(R.drawable.followed_star);
				}
			}

			@Override
			public void onRequFail(boolean isCancelRequest, Exception e,ReturnData<String> data) {
				// An error code of 40035 shows the followed label and star, and marks
				// hospital as followed, so the next tap takes the cancel branch.
				if (data != null && data.getErrCode() == 40035) {
					ToastUtils.showShortToast(mContext, data.getMsg());
					hospital.setIsAttention(1);
					tv_follow_h.setText("已关注");
					iv_follow_h.setImageResource(R.drawable.followed_star);
				}else{
					ToastUtils.showShortToast(mContext, "关注失败");
					tv_follow_h.setText("+关注");
					iv_follow_h.setImageResource(R.drawable.unfollow_star);
				}
			}
		});

	}

	/**
	 * 取消关注
	 * @param attenType
	 * @param objectId 关注对象的id
	 */
	private void getCancleAttention(String userId,String attenType, String objectId) {
		// Only error code 0 clears the flag to 0 and restores the unfollowed label, so the next
		// tap sends a follow again.
		new CancelAttentionRequest(mContext, userId,attenType, objectId).sendRequst(new JRequestListener<String>() {
			@Override
			public void onRequSuccess(ReturnData<String> data) {
				if (data.getErrCode() == 0) {
					ToastUtils.showShortToast(mContext, data.getMsg());
					hospital.setIsAttention(0);
					tv_follow_h.setText("+关注");
					iv_follow_h.setImageResource(R.drawable.unfollow_star);
				}
			}

			@Override
			public void onRequFail(boolean isCancelRequest, Exception e,ReturnData<String> data) {
				if (data != null) {
					ToastUtils.showShortToast(mContext, data.getMsg());
				}
			}
		});

	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		if (NetworkType.currentNetworkType != NetworkType.TYPE_UNKNOWN) {
			mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NETWORK_LOADING);
			getHospitalInfo(hospitalId);
		} else {
			mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NETWORK_ERROR);
		}
	}

	@Override
	protected void doAfterReConnectNewWork() {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every activity result is passed to UMShareAPI after the base class has handled it.
		super.onActivityResult(requestCode, resultCode, data);
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onPause() {
		// Pairs with MobclickAgent.onResume in onResume, so each visible period of the page is
		// reported once.
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
