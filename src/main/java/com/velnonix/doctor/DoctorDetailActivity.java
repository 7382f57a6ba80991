/*
 * Shows one doctor's profile page. It reads doctorId from the launching Intent and reloads the
 * doctor with DoctorInfoRequest on every resume while a network type is known. A good reply fills
 * the header, which then fetches up to three case posts for the doctor's userId and inflates them
 * as rows. The doctor field is the shared state: it stays null until the first successful load,
 * and every click handler except back does nothing while it is null, apart from the login
 * redirect. Follow requests flip the doctor's attention flag and the star label together, so the
 * next tap sends the opposite request.
 */
package com.velnonix.doctor;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnonix.adapter.CompleteCaseAdapter;
import com.velnonix.adapter.GvPostPicAdapter;
import com.velnonix.adapter.LablesTagAdapter;
import com.velnonix.app.BaseActivity;
import com.velnonix.app.AppConfig;
import com.velnonix.app.PreferenceUtils;
import com.velnonix.request.CancelAttentionRequest;
import com.velnonix.request.MyPostListRequest;
import com.velnonix.request.DoctorInfoRequest;
import com.velnonix.request.AddAttentionRequest;
import com.velnonix.circle.AskPlasticDetailActivity;
import com.velnonix.circle.CircleDetailNewActivity;
import com.velnonix.circle.SeekingSchemeActivity;
import com.velnonix.circle.SuperCircleAcrivity;
import com.velnonix.entity.Case;
import com.velnonix.entity.CircleLable;
import com.velnonix.entity.Doctor;
import com.velnonix.forum.ForumDetailActivity;
import com.velnonix.forum.ShareHelper;
import com.velnonix.mine.LoginSelectActivity;
import com.velnonix.napp.R;
import com.velnonix.netutility.JRequestListener;
import com.velnonix.netutility.ReturnData;
import com.velnonix.util.ToastUtils;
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
 * A single onClick serves the back and share icons, both follow views, booking, customizing and
 * load-more, telling them apart by view id; the label strip and case rows use their own anonymous
 * listeners.
 */
public class DoctorDetailActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = DoctorDetailActivity.class.getName();
	/**
	 * Holds this activity itself, set at the top of initView. Requests, toasts, inflaters and
	 * intents in the rest of the class use it.
	 */
	private Context mContext; // 上下文
	/**
	 * Built in initData and used only by the share icon; onActivityResult also forwards results to
	 * the Umeng share API.
	 */
	private ShareHelper umengShare;
	private ImageView rligLayoutBack; // 返回按钮
	private TextView commonTitle; // 显示标题文字
	private ImageView common_right;// 分享,收藏

	// 头部医生信息展示
	private CircleImageView iv_userface;
	private TextView tv_doctor_name, tv_hospital_name, tv_doctor_verify,
			tv_project, tv_description;// 医生名字，职位
	private ImageView iv_authentication;// 医生认证标签
	private TextView btn_doctor_customized;// 定制
	private TextView tv_case;// 帖子
	private Button btn_doctor_booking;// 预约
	private CompleteCaseAdapter adapter;

	private int screenWidth;
	/**
	 * False means the description is clamped to 3 lines and the toggle reads 展开全部; each tap flips
	 * it.
	 */
	private boolean isExpand = false;
	private View view = null;
	private TextView iv_explan;
	/**
	 * Reused across case replies: it is cleared and refilled on each reply, then handed to
	 * addHospitalCase.
	 */
	private List<Case> lsCases = new ArrayList<Case>();
	/**
	 * Null when the launcher did not put the extra, since getStringExtra returns null then; it is
	 * passed as is to the detail request, case request, share URL and more-cases screen.
	 */
	private String doctorId;// 获取到上个界面传过来的医生Id
	/**
	 * Assigned only from a non-empty detail reply. Every handler except back checks it before
	 * reading its fields.
	 */
	private Doctor doctor;
	private List<String> imgUrl;
	private LinearLayout ll_hospital_case;
	private TextView tv_hospital_case;
	private TextView tv_load_more_case;
	private View divider_project;
	private RelativeLayout rl_project ,rl_description;
	private View main_content;
	private LoadingNetworkLayout mLoadingNetworkLayout;
	private RelativeLayout rl_common_case;
	private TextView tv_follow_d;
	private ImageView iv_follow_d;
	private TextView tv_hospital_follow;
	private LablesTagAdapter horizontalAdapter;
	private View line7;

	@Override
	protected void initView() {
		// Must be set before the DisplayUtil call below and before any request or listener uses
		// it.
		mContext = this;
		setTitleVisible(true);
		screenWidth = DisplayUtil.getScreenSize(mContext).x;// 得到屏幕宽度
		initTitle();
		main_content = (FrameLayout) findViewById(R.id.main_content);
		mLoadingNetworkLayout = (LoadingNetworkLayout) findViewById(R.id.ll_loading_layout);
		iv_userface = (CircleImageView) findViewById(R.id.iv_userface);
		iv_authentication = (ImageView) findViewById(R.id.iv_authentication);
		tv_doctor_name = (TextView) findViewById(R.id.tv_doctor_name);
		tv_hospital_name = (TextView) findViewById(R.id.tv_hospital_name);
		tv_project = (TextView) findViewById(R.id.tv_project);
		tv_description = (TextView) findViewById(R.id.tv_description);// 医生描述
		iv_explan = (TextView) findViewById(R.id.iv_explan);// 展开
		divider_project = findViewById(R.id.divider_project);
		tv_doctor_verify = (TextView) findViewById(R.id.tv_doctor_verify);
		ll_hospital_case = (LinearLayout) findViewById(R.id.ll_hospital_case);
		tv_hospital_case = (TextView) findViewById(R.id.tv_hospital_case);
		tv_load_more_case = (TextView) findViewById(R.id.tv_load_more_case);
		line7 = findViewById(R.id.line7);
		// Opens the full case list through onClick; its visibility is decided later by the case
		// rows.
		tv_load_more_case.setOnClickListener(this);
		rl_common_case = (RelativeLayout) findViewById(R.id.rl_common_case);
		rl_description = (RelativeLayout) findViewById(R.id.rl_description);
		rl_project = (RelativeLayout) findViewById(R.id.rl_project);

		iv_follow_d = (ImageView) findViewById(R.id.iv_follow_d);
		tv_follow_d = (TextView) findViewById(R.id.tv_follow_d);
		// Both follow views run the same add-or-cancel logic in onClick, and both update the
		// tv_follow_d label and iv_follow_d star.
		tv_follow_d.setOnClickListener(this);
		tv_hospital_follow = (TextView) findViewById(R.id.tv_hospital_follow);
		tv_hospital_follow.setOnClickListener(this);
		// 底部控件
		btn_doctor_booking = (Button) findViewById(R.id.btn_doctor_booking);
		btn_doctor_booking.setOnClickListener(this);
		btn_doctor_customized = (TextView) findViewById(R.id.btn_doctor_customized);
		btn_doctor_customized.setOnClickListener(this);
	}

	/**
	 * Shows the back and share icons in the shared title bar and routes both to this activity's
	 * onClick.
	 */
	private void initTitle() {
		rligLayoutBack = (ImageView) findViewById(R.id.common_back);
		rligLayoutBack.setVisibility(View.VISIBLE);
		rligLayoutBack.setOnClickListener(this);
		commonTitle = (TextView) findViewById(R.id.common_title);
		commonTitle.setText("医生详情");
		// 分享
		common_right = (ImageView) findViewById(R.id.common_right);
		common_right.setVisibility(View.VISIBLE);
		common_right.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		umengShare = new ShareHelper(this, this);
		Intent mIntent = getIntent();
		// The id comes only from the launching Intent; onResume, not this method, sends the first
		// detail request.
		doctorId = mIntent.getStringExtra("doctorId");
		DebugLog.debug(TAG, "doctorId:" + doctorId);
		// 展开
		iv_explan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Example: the first tap finds isExpand false, so it sets 100 max lines and 收起;
				// the second tap restores 3 lines.
				if (isExpand) {
					tv_description.setMaxLines(3);
					iv_explan.setText("展开全部");
				} else {
					tv_description.setMaxLines(100);
					iv_explan.setText("收起");
				}
				isExpand = !isExpand;

			}
		});
		// Tapping the loading layout retries the detail request. This is the only retry path
		// besides onResume.
		mLoadingNetworkLayout
				.setOnLayoutClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Retry on tap only when there is a network. Otherwise the toast shows and
						// the layout stays at NETWORK_ERROR.
						if (NetworkType.currentNetworkType != NetworkType.TYPE_UNKNOWN) {
							mLoadingNetworkLayout
									.setLoadingType(LoadingNetworkLayout.NETWORK_LOADING);
							getDoctorDetail(doctorId);
						} else {
							ToastUtils.showShortToast(mContext,
									R.string.no_network);
							mLoadingNetworkLayout
									.setLoadingType(LoadingNetworkLayout.NETWORK_ERROR);
						}
					}
				});
	}

	// 填充头部医生信息
	private void fillHeaderData(Doctor doctor) {

		// 头像
		ImageLoaderUtil.displayImageCached(doctor.getUserFace(), iv_userface,
				R.color.default_pic);
		tv_doctor_name.setText(doctor.getDoctorName());
		tv_hospital_name.setText(doctor.getHospitalName());
		tv_doctor_verify.setText(doctor.getJobTitle());

		// 判断两个Textview是否显示,由数据控制
		if (!"".equals(doctor.getJobTitle()) && !"".equals(doctor.getHospitalName())) {
			divider_project.setVisibility(View.VISIBLE);
		} else {
			divider_project.setVisibility(View.GONE);
		}

		// 个人业务
		tv_project.setText(Html.fromHtml(getString(R.string.doctor_project,
				doctor.getDoctorProject())));
		// Project and description both pass through Html.fromHtml, so tags in server text render
		// as styling; the project is first placed into the doctor_project string resource.
		tv_description.setText(Html.fromHtml(doctor.getDoctorDescription()));
		// 认证标签（是否是认证医生）
		if (doctor.getCreditLevel() >= 3) {
			// Shown for credit level 3 and above; a level of 2 takes the GONE branch.
			iv_authentication.setVisibility(View.VISIBLE);
		} else {
			iv_authentication.setVisibility(View.GONE);
		}

		// 是否关注
		if (doctor.getIsAttention() == 1) {
			// Only the value 1 means followed; 0 or any other value shows the not-followed label
			// and star.
			tv_follow_d.setText("已关注");
			iv_follow_d.setImageResource(R.drawable.followed_star);
		} else {
			tv_follow_d.setText(R.string.not_concerned);
			iv_follow_d.setImageResource(R.drawable.unfollow_star);
		}

		DebugLog.debug(TAG, "userId:" + doctor.getUserId());
		// Passes postType 4, areaId 0, pageCount 3 and direction 1 in parameter order, keyed by
		// the doctor's userId plus this screen's doctorId. Case rows therefore reload every time
		// the header is filled.
		getDoctorCase(doctor.getUserId(), doctorId, "4", "0", "3", "1");
	}

	/**
	 * 获取基本信息
	 * 
	 * @param doctorId
	 */
	private void getDoctorDetail(String doctorId) {
		// 得到用户userId
		String userId = (String) PreferenceUtils.getPreference(mContext, "com.velnonix.infor", "UserId", "");
		// userId is "" when no id is stored in preferences; it is sent along with the doctorId
		// either way.
		new DoctorInfoRequest(mContext, doctorId, userId)
				.sendRequst(new JRequestListener<Doctor>() {

					@Override
					public void onRequSuccess(ReturnData<Doctor> value) {
						// A null reply or an empty data list skips the update, and the check below
						// then decides between NODATA and the existing content.
						if (value != null && value.getData().size() != 0) {
							if (value.getData().size() != 0
									&& value.getData() != null) {
								doctor = value.getSingleData();
								DebugLog.debug(TAG, "doctor:"
										+ doctor.toString());
								// An empty project or description hides its whole row, so no empty
								// label or blank block is left on screen.
								if (!doctor.getDoctorProject().equals("")) {
									rl_project.setVisibility(View.VISIBLE);
								} else {
									rl_project.setVisibility(View.GONE);
								}
								if (!doctor.getDoctorDescription().equals("")) {
									rl_description.setVisibility(View.VISIBLE);
								} else {
									rl_description.setVisibility(View.GONE);
								}
								fillHeaderData(doctor);
							}
						}
						// doctor is assigned only when data arrives. After one good load, a later
						// empty reply keeps the old doctor and the content stays visible, so type
						// NODATA appears only when no doctor was ever loaded.
						if (doctor == null) {
							mLoadingNetworkLayout
									.setLoadingType(LoadingNetworkLayout.NODATA);
							main_content.setVisibility(View.GONE);
						} else {
							mLoadingNetworkLayout
									.setLoadingType(LoadingNetworkLayout.HIDE_LAYOUT);
							main_content.setVisibility(View.VISIBLE);
						}
					}

					@Override
					public void onRequFail(boolean net,
							Exception invokeException, ReturnData<Doctor> value) {
						// Error 40022 also shows the server's message. Every failure sets type
						// NETWORK_ERROR, the same type used when there is no network.
						if (value != null && value.getErrCode() == 40022) {
							ToastUtils.showShortToast(mContext,
									value.getMsg());
						}
						mLoadingNetworkLayout
								.setLoadingType(LoadingNetworkLayout.NETWORK_ERROR);
					}
				});
	}

	private boolean hasMore;

	/**
	 * 获取案例
	 * 
	 * @param userId
	 * @param doctorId
	 * @param postType
	 * @param areaId
	 * @param pageCount
	 * @param direction
	 */
	private void getDoctorCase(String userId, String doctorId,
			String postType, String areaId, String pageCount, String direction) {
		new MyPostListRequest(mContext, userId, doctorId, "", postType, areaId,
				pageCount, direction).sendRequst(new JRequestListener<Case>() {

			@Override
			public void onRequSuccess(ReturnData<Case> value) {
				// Clearing first makes each reply replace the list instead of appending to the
				// rows from an earlier resume.
				lsCases.clear();
				if (value != null && value.getData().size() != 0) {
					rl_common_case.setVisibility(View.VISIBLE);
					lsCases.addAll(value.getData());
					DebugLog.debug(TAG, "count:" + value.getData());
					// The label uses the server's record count, not the number of rows drawn.
					// Example: a count of 12 with 3 rows shown reads 共12篇.
					int count = value.getRecordCount();
					tv_hospital_case.setText("案例");
					tv_load_more_case.setText("共" + count + "篇");
					// This is overridden inside addHospitalCase, where the link stays visible only
					// if the loop reaches index 2.
					tv_load_more_case.setVisibility(View.VISIBLE);
					addHospitalCase(lsCases);
				} else {
					rl_common_case.setVisibility(View.GONE);
				}
			}

			// A failed case request leaves the case section exactly as the last reply left it.
			@Override
			public void onRequFail(boolean net, Exception invokeException,
					ReturnData<Case> value) {

			}
		});
	}

	/**
	 * Rebuilds the case rows under ll_hospital_case from the given list, showing at most three.
	 * Each row gets its labels, its images by rule, its HTML text and a click that opens the post.
	 */
	private void addHospitalCase(
			List<Case> lsCases) {
		HorizontalListView horizontalListView;
		LinearLayout ll_lable_tag;
		// Emptying the container first keeps repeated loads from stacking duplicate rows.
		ll_hospital_case.removeAllViews();
		// Caps the rows at three. Example: 5 cases give 3 rows, and 2 cases give 2 rows.
		int size = (lsCases.size() > 3) ? 3 : lsCases.size();
		for (int i = 0; i < size; i++) {
			View hospitalCaseView = LayoutInflater.from(mContext).inflate(
					R.layout.activity_hospital_case_item_layout, null);
			LinearLayout rl_case_item = (LinearLayout) hospitalCaseView
					.findViewById(R.id.rl_case_item);
			ImageView iv_content_img = (ImageView) hospitalCaseView
					.findViewById(R.id.iv_content_img);
			TextView tv_case_description = (TextView) hospitalCaseView
					.findViewById(R.id.tv_case_description);
			GridView gv_home_post = (GridView) hospitalCaseView
					.findViewById(R.id.gv_home_post);
			horizontalListView = (HorizontalListView) hospitalCaseView
					.findViewById(R.id.horizon_listview);
			// 标签
			ll_lable_tag = (LinearLayout) hospitalCaseView
					.findViewById(R.id.ll_lable_tag);
			RelativeLayout rl_case_layout = (RelativeLayout) findViewById(R.id.rl_case_layout);

			hospitalCaseView.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			// Tags each row with its index in the list.
			hospitalCaseView.setTag(Integer.valueOf(i));
			// Declared final so the label and row listeners below can capture this row's case.
			final Case caseItem = lsCases.get(i);
			// 添加标签
			if (caseItem.getLables().size() > 0) {
				ll_lable_tag.setVisibility(View.VISIBLE);
				horizontalAdapter = new LablesTagAdapter(
						mContext, caseItem.getLables());
				horizontalListView.setAdapter(horizontalAdapter);
				horizontalListView
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								// A currentNetworkType of TYPE_UNKNOWN is handled as no connection: a toast
								// is shown and there is no navigation.
								if (NetworkType.currentNetworkType == NetworkType.TYPE_UNKNOWN) {
									ToastUtils
											.showShortToast(
													mContext,
													mContext.getString(R.string.no_network));
									return;
								} else {
									// position indexes the same label list the adapter was built
									// on. The label type picks the target screen, and a type
									// outside 1 to 6 matches no case, so nothing opens. Each
									// branch sets FLAG_ACTIVITY_NEW_TASK and passes the label id,
									// some under different extra keys.
									CircleLable circleLable = caseItem
											.getLables().get(position);
									switch (circleLable.getLableType()) {
									case 1:// 医院详情
										Intent onClick_Intent = new Intent(
												mContext,
												HospitalDetailActivity.class);
										onClick_Intent.putExtra(
												"hospitalId",
												circleLable
														.getLableId());
										onClick_Intent
												.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										mContext.startActivity(onClick_Intent);
										break;
									case 2:// 医生详情
										Intent d_Intent = new Intent(
												mContext,
												DoctorDetailActivity.class);
										d_Intent.putExtra("doctorId",
												circleLable.getLableId());
										d_Intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										mContext.startActivity(d_Intent);
										break;
									case 3:// 圈子
										Intent d_Intents = new Intent(
												mContext,
												CircleDetailNewActivity.class);
										d_Intents.putExtra(
												"circleId",
												circleLable
														.getLableId());
										d_Intents.putExtra("className",
												circleLable.getLableName());
										d_Intents
												.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										mContext.startActivity(d_Intents);
										break;
									case 4:// 广告页
										Intent adIntent = new Intent(
												mContext,
												AskPlasticDetailActivity.class);
										adIntent.putExtra(
												"adId",
												circleLable
														.getLableId());
										adIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										mContext.startActivity(adIntent);
										break;
									case 5:// 超级圈子（话题圈子）
										Intent superIntent = new Intent(
												mContext,
												SuperCircleAcrivity.class);
										superIntent.putExtra(
												"LableId",
												circleLable
														.getLableId());
										superIntent.putExtra("className",
												circleLable.getLableName());
										superIntent
												.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										mContext.startActivity(superIntent);
										break;
									case 6:// 话题
										Intent schemeIntent = new Intent(
												mContext,
												SeekingSchemeActivity.class);
										schemeIntent.putExtra(
												"LableId",
												circleLable
														.getLableId());
										schemeIntent.putExtra("className",
												circleLable.getLableName());
										schemeIntent
												.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										mContext.startActivity(schemeIntent);
										break;
									}
								}
							}
						});
				horizontalAdapter.notifyDataSetChanged();
			} else {
				ll_lable_tag.setVisibility(View.GONE);
			}
			// 判断是纯文字,还是多图或单图
			if (!caseItem.getImgUrl().equals("")) {
				List<String> imgUrls = StringUtils.splitToList(
						caseItem.getImgUrl(), ",");
				if (!caseItem.getUserType().equals("9")
						&& !caseItem.getUserType().equals("7")
						&& !caseItem.getUserType().equals("2")) {
					gv_home_post.setVisibility(View.VISIBLE);
					iv_content_img.setVisibility(View.GONE);
					gv_home_post.setAdapter(new GvPostPicAdapter(mContext,
							imgUrls));
				} else {
					gv_home_post.setVisibility(View.GONE);
					iv_content_img.setVisibility(View.VISIBLE);
					// The size check keeps get(0) from running on an empty split result.
					if (imgUrls.size() > 0) {
						ImageLoaderUtil.displayImageNoFade(imgUrls.get(0),
								iv_content_img, R.color.default_pic);
					}
				}
			} else {
				gv_home_post.setVisibility(View.GONE);
				iv_content_img.setVisibility(View.GONE);
			}
			tv_case_description.setText(Html.fromHtml(caseItem
					.getDetailContent()));
			// Tapping the row opens the post screen with the case's post type, table info id and
			// post id, plus an empty typeJump.
			rl_case_item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent();
					intent.setClass(mContext, ForumDetailActivity.class);
					intent.putExtra("PostType", caseItem.getPostType());
					intent.putExtra("TableInfoId", caseItem.getTableInfoId());
					intent.putExtra("PostId", caseItem.getID());
					intent.putExtra("typeJump", "");
					startActivity(intent);
				}
			});
			ll_hospital_case.addView(hospitalCaseView);
			// Only the pass with index 2 leaves the link and line visible, and each earlier pass
			// hides them. Example: 2 cases end at index 1, so load-more stays hidden; 3 or more
			// end at index 2 and show it.
			if (i == 2) {
				tv_load_more_case.setVisibility(View.VISIBLE);
				line7.setVisibility(View.VISIBLE);
			} else {
				tv_load_more_case.setVisibility(View.GONE);
				line7.setVisibility(View.GONE);
			}
		}
	}

	// 关注医生
	private void getAddAttention(String userId, String userName, String Type,
			String AttentionImageTextId) {
		// Sends the follow request with type "2" and the doctor id. State changes only in the
		// callbacks below.
		new AddAttentionRequest(mContext, userId, userName, Type,
				AttentionImageTextId).sendRequst(new JRequestListener<String>() {

			@Override
			public void onRequSuccess(ReturnData<String> value) {
				// Only error code 0 marks the doctor followed. Any other code reaching this
				// callback leaves the flag and the label unchanged.
				if (value.getErrCode() == 0) {
					ToastUtils.showShortToast(mContext, value.getMsg());
					doctor.setIsAttention(1);
					tv_follow_d.setText("已关注");
					iv_follow_d.setImageResource(R.drawable.followed_star);
				}
			}

			@Override
			public void onRequFail(boolean net, Exception invokeException,
					ReturnData<String> value) {
				// For 40035 the server message is shown with the followed label and star, and
				// doctor's attention flag is set to followed. Any other failure shows 关注失败 and
				// the unfollowed look.
				if (value != null && value.getErrCode() == 40035) {
					ToastUtils.showShortToast(mContext, value.getMsg());
					doctor.setIsAttention(1);
					tv_follow_d.setText("已关注");
					iv_follow_d.setImageResource(R.drawable.followed_star);
				} else {
					ToastUtils.showShortToast(mContext, "关注失败");
					// The doctor's flag is not touched here, so it stays 0 and the next tap tries
					// to follow again.
					tv_follow_d.setText(R.string.not_concerned);
					iv_follow_d.setImageResource(R.drawable.unfollow_star);
				}

			}
		});
	}

	// 取消关注医生
	private void getCancleAttention(String userId, String Type,
			String AttentionImageTextId) {
		// Sends the unfollow request with the same type and id as the follow request.
		new CancelAttentionRequest(mContext, userId, Type,
				AttentionImageTextId).sendRequst(new JRequestListener<String>() {
			@Override
			public void onRequSuccess(ReturnData<String> value) {
				// Error code 0 resets the flag to 0 and shows the not-followed label, so the next
				// tap sends a follow.
				if (value.getErrCode() == 0) {
					ToastUtils.showShortToast(mContext, value.getMsg());
					doctor.setIsAttention(0);
					tv_follow_d.setText(R.string.not_concerned);
					iv_follow_d.setImageResource(R.drawable.unfollow_star);
				}
			}

			@Override
			public void onRequFail(boolean net, Exception invokeException,
					ReturnData<String> value) {
				// A failed unfollow only shows the server's message. The flag stays 1, so the next
				// tap retries the unfollow.
				if (value != null) {
					ToastUtils.showShortToast(mContext, value.getMsg());
				}
			}
		});
	}

	/**
	 * 按钮的点击事件
	 */
	@Override
	public void onClick(View v) {
		// 按钮点击事件
		String userId = (String) PreferenceUtils.getPreference(mContext, "com.velnonix.infor", "UserId", "");
		// Both values are read from preferences on every click and default to "". An empty userId
		// counts as logged out in the branches that check it.
		String userName = (String) PreferenceUtils.getPreference(mContext, "com.velnonix.infor", "UserName", "");
		switch (v.getId()) {
		case R.id.tv_hospital_follow:// 关注
			// 为空，不做网络请求
			if (TextUtils.isEmpty(userId)) {
				// Logged-out users are sent to the login screen, and the method returns before the
				// doctor check or any request.
				Intent loginIntent = new Intent(mContext,
						LoginSelectActivity.class);
				loginIntent.putExtra("last", 5);
				startActivity(loginIntent);
				return;
			}
			DebugLog.debug(TAG, "userid+:" + userId);
			// Before the first detail load there is no attention flag or doctor id, so the tap is
			// ignored.
			if (doctor == null) {
				break;
			}
			// 关注
			if (doctor.getIsAttention() == 0) {
				// An attention flag of 0 sends a follow; any other value sends an unfollow.
				getAddAttention(userId, userName, "2", doctor.getDoctorId());
			} else {
				// 取消关注
				getCancleAttention(userId, "2", doctor.getDoctorId());
			}
			break;
		case R.id.tv_follow_d:// 关注
			// 为空，不做网络请求
			String userIdString = (String) PreferenceUtils.getPreference(mContext, "com.velnonix.infor", "UserId", "");
			// This branch reads UserId again for its login check, but its requests still use the
			// userId read at the top.
			if (TextUtils.isEmpty(userIdString)) {
				Intent loginIntent = new Intent(mContext,
						LoginSelectActivity.class);
				loginIntent.putExtra("last", 5);
				startActivity(loginIntent);
				return;
			}
			DebugLog.debug(TAG, "userid+:" + userId);
			if (doctor == null) {
				break;
			}
			// 关注
			if (doctor.getIsAttention() == 0) {
				getAddAttention(userId, userName, "2", doctor.getDoctorId());
			} else {
				// 取消关注
				getCancleAttention(userId, "2", doctor.getDoctorId());
			}
			break;
		case R.id.btn_doctor_customized:// 私人定制
			// 为空，不做网络请求
			if (TextUtils.isEmpty(userId)) {
				Intent loginIntent = new Intent(mContext,
						LoginSelectActivity.class);
				loginIntent.putExtra("last", 5);
				startActivity(loginIntent);
				return;
			}
			// 页面跳转意图
			if (doctor == null) {
				break;
			}
			// Opens the custom-request screen with the doctor's name and id; login is checked
			// first.
			Intent customized_intent = new Intent(this,
					AddPrivateCustomActivity.class);
			customized_intent.putExtra("doctorName", doctor.getDoctorName());
			customized_intent.putExtra("doctorId", doctor.getDoctorId());
			startActivity(customized_intent);
			break;
		case R.id.btn_doctor_booking:// 预约
			if (TextUtils.isEmpty(userId)) {
				Intent loginIntent = new Intent(mContext,
						LoginSelectActivity.class);
				loginIntent.putExtra("last", 5);
				startActivity(loginIntent);
				return;
			}
			// 页面跳转意图
			if (doctor == null) {
				break;
			}
			// Opens booking with the same name and id extras as the custom-request screen.
			Intent intent = new Intent(this, BookingDoctorActivity.class);
			intent.putExtra("doctorName", doctor.getDoctorName());
			intent.putExtra("doctorId", doctor.getDoctorId());
			startActivity(intent);
			break;
		case R.id.common_right:
			// With no doctor loaded yet, the share icon does nothing.
			if (doctor != null) {
				String shareImgMsg = doctor.getUserFace();
				if (shareImgMsg.equals("")) {
					// An empty avatar URL falls back to ShareHelper's default image key.
					shareImgMsg = ShareHelper.defaultImageKey;
				}
				// fromHtml plus toString turns the name and project into plain text for the share
				// text. The link is built from doctorId with AppConfig.shareDoctorUrl.
				String shareContent = Html.fromHtml(doctor.getDoctorName())
						.toString();
				String shareTarget = Html.fromHtml(doctor.getDoctorProject())
						.toString();
				DebugLog.debug(TAG, "去标签:" + shareContent);
				umengShare.share(shareContent, shareTarget, AppConfig
						.shareDoctorUrl(doctorId), shareImgMsg);
			}
			break;
		case R.id.common_back:
			finish();
			break;
		case R.id.tv_load_more_case:// 完美案例加载更多
			if (doctor == null) {
				break;
			}
			// Opens the full case list for this doctor's userId and doctorId with an empty
			// hospital id; the extra keys are used exactly as spelled.
			Intent moreCaseIntent = new Intent(mContext, CaseMoreActivity.class);
			moreCaseIntent.putExtra("userId", doctor.getUserId());
			moreCaseIntent.putExtra("DoctorId", doctorId);
			moreCaseIntent.putExtra("HosptialId", "");
			startActivity(moreCaseIntent);
			break;
		}
	}

	@Override
	protected void doAfterReConnectNewWork() {

	}

	@Override
	protected int getLayoutId() {
		// Supplies the content layout that holds every view looked up in initView and initTitle.
		return R.layout.activity_doctor_detail_layout;
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Every resume reloads the doctor while a network type is known, so coming back from
		// login, booking or another screen refreshes the follow state. With TYPE_UNKNOWN the page
		// shows NETWORK_ERROR and sends no request.
		if (NetworkType.currentNetworkType != NetworkType.TYPE_UNKNOWN) {
			mLoadingNetworkLayout
					.setLoadingType(LoadingNetworkLayout.NETWORK_LOADING);
			getDoctorDetail(doctorId);
		} else {
			mLoadingNetworkLayout
					.setLoadingType(LoadingNetworkLayout.NETWORK_ERROR);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes results on to Umeng's share API so share flows started from this page get their
		// callbacks.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pairs with the onResume call to MobclickAgent so this page's session is recorded.
		MobclickAgent.onPause(this);
	}

}
