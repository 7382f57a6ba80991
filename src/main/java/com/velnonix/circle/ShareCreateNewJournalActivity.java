/*
 * Collects the details of a share journal (surgery labels, related order, hospital, doctor, fee
 * and before-surgery photos), either to edit an existing share or to start a new one. initView
 * branches on the "from" extra. The "日记详情" branch prefills from a ForumShare and, on the right
 * title button, uploads the photos through FileApi, and the handler then posts the form to
 * saveSharePostUrl. The "分享日记" branch copies the form into the JournalInfoManager singleton and
 * passes the photo paths to ShareWriteJournalActivity. Picker screens report back through
 * onActivityResult, while labels arrive as EventBus string events. The grid list is rebuilt from
 * the edited share's downloaded images plus the static SelectPhotoActivity.hasList.
 */
package com.velnonix.circle;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velnonix.adapter.GridImageAdapterNew;
import com.velnonix.app.AppConfig;
import com.velnonix.app.BaseActivity;
import com.velnonix.app.PreferenceUtils;
import com.velnonix.doctor.searchResult.AddPostLableActivityNew;
import com.velnonix.entity.ForumShare;
import com.velnonix.entity.Order;
import com.velnonix.forum.PictureDeleteActivity;
import com.velnonix.http.HttpUtils;
import com.velnonix.mine.OrderActivity;
import com.velnonix.napp.R;
import com.velnonix.util.BitmapFileUtils;
import com.velnonix.util.DebugLog;
import com.velnonix.util.JournalInfoManager;
import com.velnonix.util.StorageUtil;
import com.velnonix.util.ToastUtils;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.pelsaria.velnonix.inf.ResponseResult;
import com.pelsaria.velnonix.localphoto.SelectPhotoActivity;
import com.pelsaria.velnonix.localphoto.bean.PhotoInfo;
import com.pelsaria.velnonix.netapi.FileApi;
import com.pelsaria.velnonix.utils.ImageFileUtils;
import com.pelsaria.velnonix.utils.StringUtils;
import com.pelsaria.velnonix.utils.UserInfoPrefs;
import com.pelsaria.velnonix.view.LoadingDialog;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 创建分享日志界面
 * 
 */
public class ShareCreateNewJournalActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	Context context;

	private TextView tv_related_order, tv_lable;
	private EditText edit_doctor; // 医生
	private EditText edit_hospital; // 医院
	private EditText edit_fee; // 费用
	private GridView gridview;

	private Dialog loadDialog;

	private ImageView iv_choose_hospital;
	private ImageView iv_choose_doctor;

	/**
	 * Set once in initView from ImageFileUtils.hasSdCard(); addSelect reads it to decide whether
	 * the camera option may start.
	 */
	boolean sdCardIsExit;
	/**
	 * Backs the grid adapter and supplies the paths for upload or hand-off; it is rebuilt as
	 * cachephotoInfos followed by hasList.
	 */
	List<PhotoInfo> photoInfos;
	/**
	 * Images downloaded from the edited share. They are not in hasList, so every rebuild of
	 * photoInfos has to add them back first.
	 */
	List<PhotoInfo> cachephotoInfos;
	public static final String TAG = ShareCreateNewJournalActivity.class.getName();

	GridImageAdapterNew gridImageAdapter;

	/**
	 * CODE_PHOTO is never compared in onActivityResult, because gallery picks are recognised by
	 * the RESULT_SELECTED result code instead. The other request codes are literals: 1 doctor, 2
	 * hospital, 3 order, 30 photo viewer.
	 */
	private final int CODE_CAMERA = 21;
	private final int CODE_PHOTO = 22;
	private RelativeLayout rl_related_order;
	private RelativeLayout rl_add_lable;
	private RelativeLayout rl_hospital;
	private RelativeLayout rl_doctor;

	private UserInfoPrefs sputils;
	private UserInfoPrefs sharePre;

	/**
	 * Written by the download thread for each image and read straight after in the same loop pass.
	 */
	private File pathFile;

	private ForumShare editObj;
	private String PostType;
	private String Id;

	/**
	 * The last raw EventBus string received, forwarded unchanged to ShareWriteJournalActivity.
	 */
	private String lableEvent;
	private String circleid, userId;
	private String lableIds = "";
	private String lableNames = "";
	/**
	 * Sent as the "shareId" parameter when an edited share is saved.
	 */
	private String TableInfoId;// 分享ID
	/**
	 * Each id travels with a cached display name. The id is only sent while the field text still
	 * equals that name.
	 */
	private String orderId = "";
	private String hospitalId = "";
	private String doctorId = "";
	private String from = "";
	private String cacheDocName = "";
	private String cacheHosName = "";
	/**
	 * Singleton that carries this form to the next screen in the share branch.
	 */
	JournalInfoManager journalInfo;
	private Order orders;// 相关订单
	/**
	 * True when the screen opened with an "orders" extra; it blocks picking another related order.
	 */
	boolean isFromOrder = false; // 是否通过订单进入

	@Override
	protected int getLayoutId() {
		return R.layout.activity_share_create_new_journal_layout;
	}

	@Override
	protected void initView() {
		// Paired with the unregister in onDestroy. Label results reach onEventMainThread through
		// this registration.
		EventBus.getDefault().register(this);
		context = this;
		sputils = new UserInfoPrefs(this);
		journalInfo = JournalInfoManager.getInstance();
		PostType = getIntent().getStringExtra("PostType");
		from = getIntent().getStringExtra("from");
		Id = getIntent().getStringExtra("PostId");
		gridview = (GridView) findViewById(R.id.share_gridview);
		tv_lable = (TextView) findViewById(R.id.tv_lable);
		tv_related_order = (TextView) findViewById(R.id.tv_related_order);

		edit_doctor = (EditText) findViewById(R.id.edit_doctor);
		edit_hospital = (EditText) findViewById(R.id.edit_hospital);
		edit_fee = (EditText) findViewById(R.id.edit_fee);

		iv_choose_hospital = (ImageView) findViewById(R.id.iv_choose_hospital);
		iv_choose_doctor = (ImageView) findViewById(R.id.iv_choose_doctor);

		rl_related_order = (RelativeLayout) findViewById(R.id.rl_related_order);
		rl_add_lable = (RelativeLayout) findViewById(R.id.rl_add_lable);
		rl_doctor = (RelativeLayout) findViewById(R.id.rl_doctor);
		rl_hospital = (RelativeLayout) findViewById(R.id.rl_hospital);

		rl_hospital.setOnClickListener(this);
		rl_doctor.setOnClickListener(this);
		tv_related_order.setOnClickListener(this);

		// 先清空已选图片
		SelectPhotoActivity.hasList.clear();
		photoInfos = new ArrayList<>();
		cachephotoInfos = new ArrayList<>();
		sdCardIsExit = ImageFileUtils.hasSdCard();

		if (getIntent().hasExtra("editObj")) {
		}
		// Only two values of from are handled; any other leaves the form empty, and the right
		// button then only runs its checks.
		if (from.equals("日记详情")) {
			this.setCenterTitleText("编辑");
			this.setRightTitleText("完成");
			editObj = (ForumShare) getIntent().getSerializableExtra("editObj");
			lableNames = getIntent().getStringExtra("LableNames");
			lableIds = getIntent().getStringExtra("LableIds");
			TableInfoId = getIntent().getStringExtra("shareId"); // shareId

			tv_lable.setText(lableNames);

			// A non-empty product list means the share is tied to an order product, so the first
			// product's hospital, doctor and price are preferred when present.
			if (editObj.getProduct().size() != 0) {

				// When the product has no hospital name, the share's own hospital is used and the
				// field is locked. A product hospital is shown with the field left editable.
				if (editObj.getProduct().get(0).getHospitalName() == null || editObj.getProduct().get(0).getHospitalName().equals("")) {
					this.setHospitalText(editObj.getHospitalName());
					edit_hospital.setEnabled(false);
					cacheHosName = editObj.getHospitalName();
					hospitalId = editObj.getHospitalId();

				} else {
					this.setHospitalText(editObj.getProduct().get(0).getHospitalName());
					edit_hospital.setEnabled(true);
					cacheHosName = editObj.getProduct().get(0).getHospitalName();
					hospitalId = editObj.getProduct().get(0).getHospitalId();

				}

				// True for null or blank names. For example " " becomes "" after removing spaces,
				// so the share's own doctor is shown and the field stays editable.
				boolean judge = editObj.getProduct().get(0).getDoctorName() == null || editObj.getProduct().get(0).getDoctorName().replace(" ", "").trim().equals("");

				if (judge) {
					this.setDoctorText(editObj.getDoctorName());
					edit_doctor.setEnabled(true);
					cacheDocName = editObj.getDoctorName();
					doctorId = editObj.getDoctorId();

				} else {
					edit_doctor.setEnabled(false);
					this.setDoctorText(editObj.getProduct().get(0).getDoctorName());
					cacheDocName = editObj.getProduct().get(0).getDoctorName();
					doctorId = editObj.getProduct().get(0).getDoctorId();
				}
				tv_related_order.setText(editObj.getProduct().get(0).getTitle());
				orderId = editObj.getProduct().get(0).getID();
				// A product market price is shown and locks the fee; without one the share's own
				// price stays editable.
				if (editObj.getProduct().get(0).getMarketPrice() == null || editObj.getProduct().get(0).getMarketPrice().equals("")) {
					this.setFeeText(editObj.getPrice());
					edit_fee.setEnabled(true);
				} else {
					setFeeText(editObj.getProduct().get(0).getMarketPrice());
					edit_fee.setEnabled(false);
				}

			} else {
				// With no linked product every field comes from the share itself and all three are
				// editable.
				this.setDoctorText(editObj.getDoctorName());
				cacheDocName = editObj.getDoctorName();
				edit_doctor.setEnabled(true);
				edit_hospital.setEnabled(true);
				edit_fee.setEnabled(true);
				doctorId = editObj.getDoctorId();

				this.setHospitalText(editObj.getHospitalName());
				cacheHosName = editObj.getHospitalName();
				hospitalId = editObj.getHospitalId();

				this.setFeeText(editObj.getPrice());

			}
			// Replaced by the upload result in uploadImage before the form is posted.
			imgUrl3 = editObj.getImgUrl3();
			// Existing images are rebuilt only when there are fewer than 5 URLs in the
			// comma-separated list. Each one is downloaded off the main thread, saved under a
			// millisecond-timestamp name and listed twice on the main thread, once in photoInfos
			// and once in cachephotoInfos. One that cannot be fetched or decoded is left out.
			if (!editObj.getImgUrl3().equals("")) {
				cachephotoInfos.clear();
				// 清理缓存文件夹
				if (StorageUtil.isStorageAvailable(context)) {
					// Empties the directory the downloads below are saved into, so files from
					// earlier runs are removed before new ones are written.
					StorageUtil.deleteCacheEntry(this, BitmapFileUtils.CACHE_DIR);
				}
				final List<String> lists = StringUtils.splitToList(editObj.getImgUrl3(), ",");
				// With five or more URLs nothing is downloaded, photoInfos stays empty, and the
				// user must add photos before submitting.
				if (lists.size() < 5) {
					new Thread(new Runnable() {
						@Override
						public void run() {
							for (int i = 0; i < lists.size(); i++) {
								try {
									Bitmap mBitmap = BitmapFactory.decodeStream(BitmapFileUtils.openStream(lists.get(i)));
									pathFile = BitmapFileUtils.saveBitmap(mBitmap, System.currentTimeMillis() + ".jpg");
								} catch (Exception e) {
									e.printStackTrace();
									continue;
								}
								final PhotoInfo photoInfo = new PhotoInfo();
								photoInfo.setPath_file("file://" + pathFile);
								photoInfo.setPath_absolute("" + pathFile);
								// The lists are only changed on the main thread because the
								// adapter reads them there.
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										photoInfos.add(photoInfo);
										cachephotoInfos.add(photoInfo);
										gridImageAdapter.notifyDataSetChanged();
									}
								});
							}
						}
					}).start();
				}
			}
		}

		else if (from.equals("分享日记")) {
			this.setCenterTitleText("分享日志");
			this.setRightTitleText("下一步");
			orders = (Order) getIntent().getSerializableExtra("orders");
			TableInfoId = getIntent().getStringExtra("shareId"); // shareId
			// An order passed in locks the hospital, the fee and the related order. The doctor
			// field is locked only when the order names a doctor.
			if (orders != null) {
				isFromOrder = true;
				tv_related_order.setText(orders.getTitle());
				this.setHospitalText(orders.getHospitalName());
				cacheHosName = orders.getHospitalName();
				edit_hospital.setEnabled(false);
				this.setFeeText(orders.getMarketPrice());
				edit_fee.setEnabled(false);

				if (orders.getDoctorName().equals("")) {
					edit_doctor.setEnabled(true);
				} else {
					edit_doctor.setEnabled(false);
				}
				this.setDoctorText(orders.getDoctorName());
				cacheDocName = orders.getDoctorName();
				orderId = orders.getID();
				hospitalId = orders.getHospitalId();
				doctorId = orders.getDoctorId();

			}
			// Seeds the singleton now; the right button overwrites these values again from the
			// current field text.
			journalInfo.hospitalId = hospitalId;
			journalInfo.hospitalName = edit_hospital.getText().toString().trim();
			journalInfo.orderId = orderId;
			journalInfo.price = edit_fee.getText().toString().trim();

		}

		// The adapter holds photoInfos itself, so the background downloads appear once
		// notifyDataSetChanged runs.
		gridImageAdapter = new GridImageAdapterNew(context, photoInfos);

		gridview.setAdapter(gridImageAdapter);

		gridview.setOnItemClickListener(this);

		iv_choose_hospital.setOnClickListener(this);
		iv_choose_doctor.setOnClickListener(this);
		rl_add_lable.setOnClickListener(this);
		rl_related_order.setOnClickListener(this);

		this.setOnRightViewClick(new BaseActivity.OnRightViewClickListener() {

			@Override
			public void OnClick() {
				// Checks run in order: a label must be chosen first, then at least one photo must
				// be present.
				if (tv_lable.getText().equals("")) {
					ToastUtils.showShortToast(context, "请选择手术项目！");
				} else if (photoInfos.size() == 0) {
					Toast.makeText(context, "请至少上传一张术前照片", Toast.LENGTH_SHORT).show();
				} else {
					if (from.equals("日记详情")) {
						// Editing submits in two steps: the photos are uploaded here, and the form
						// post happens in the handler on message 200.
						loadDialog = LoadingDialog.show(ShareCreateNewJournalActivity.this, R.string.release_loading);
						uploadImage();
					} else {
						if (from.equals("分享日记")) {

							// Paths are collected in grid order, cached share images first.
							ArrayList<String> keyValues = new ArrayList<>();
							for (int i = 0; i < photoInfos.size(); i++) {
								keyValues.add(photoInfos.get(i).getPath_absolute());
							}

							Intent intent = new Intent(context, ShareWriteJournalActivity.class);
							intent.putExtra("typeJump", "1");
							intent.putExtra("lableEvent", lableEvent);
							intent.putStringArrayListExtra("prePics", keyValues);
							journalInfo.doctorName = edit_doctor.getText().toString().trim();
							journalInfo.hospitalName = edit_hospital.getText().toString().trim();

							// The doctor id is kept only when the typed name still matches the
							// cached one. For example, a cached "A" edited to "B" sends an empty
							// id, so only the name identifies the doctor.
							if (cacheDocName != "" && cacheDocName.equals(edit_doctor.getText().toString().trim())) {
								journalInfo.doctorId = doctorId;
							} else {
								journalInfo.doctorId = "";
							}
							if (cacheHosName != "" && cacheHosName.equals(edit_hospital.getText().toString().trim())) {
								journalInfo.hospitalId = hospitalId;
							} else {
								journalInfo.hospitalId = "";
							}
							journalInfo.orderId = orderId;
							journalInfo.price = edit_fee.getText().toString().trim();

							startActivity(intent);
							// Finished so that going back from the next screen does not return
							// here.
							ShareCreateNewJournalActivity.this.finish();
						}
					}
				}
			}

		});

		this.setOnLeftViewClick(new BaseActivity.OnLeftViewClickListener() {

			@Override
			public void OnClick() {

				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle("是否放弃当前正在创建的日记？");
				builder.setMessage("确定放弃");
				builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {

						// A confirmed discard marks the dialog as handled, so onKeyDown stops
						// intercepting the back key.
						IsdialogShow = true;
						dialog.dismiss();
						finish();

					}
				});
				builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {

						IsdialogShow = false;
						dialog.dismiss();
					}
				});
				builder.create().show();
			}
		});

	}

	@Override
	protected void initData() {
		// Cleared here; it is filled again by the upload result.
		imgUrl3 = "";
		sharePre = new UserInfoPrefs(context);
		circleid = this.getIntent().getStringExtra("circleid");
		// Read from the "com.velnonix.infor" preferences, with "" when no user id is stored.
		userId = (String) PreferenceUtils.getPreference(context, "com.velnonix.infor", "UserId", "");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// Positions at or beyond the photo count open the add chooser. With 3 photos, position 3
		// adds and positions 0 to 2 open the viewer.
		if (position >= photoInfos.size()) {
			addSelect();
		} else {
			ArrayList<String> imgUrls = new ArrayList<>();
			for (int i = 0; i < photoInfos.size(); i++) {
				imgUrls.add(photoInfos.get(i).getPath_file());
			}

			Intent intent = new Intent(context, PictureDeleteActivity.class);
			intent.putStringArrayListExtra("imageUrls", imgUrls);
			intent.putExtra("currentIndex", position);
			startActivityForResult(intent, 30);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

			case R.id.rl_add_lable:// 选择标签
				Intent intent1 = new Intent(context, AddPostLableActivityNew.class);
				intent1.putExtra("circleid", circleid);
				intent1.putExtra("LableIds", lableIds);
				intent1.putExtra("LableNames", lableNames);
				intent1.putExtra("showLables", "share");
				// Started without a result because the label picker answers through an EventBus
				// string event.
				startActivity(intent1);
				break;

			case R.id.rl_hospital:// 医院
			case R.id.iv_choose_hospital:
				// A disabled field means an order has locked it, so the picker is refused with a
				// toast.
				if (edit_hospital.isEnabled()) {
					Intent intent21 = new Intent(context, SearchDoctorListActivity.class);
					intent21.putExtra("searchType", "hospital");
					startActivityForResult(intent21, 2);
				} else {
					ToastUtils.showShortToast(context, "因关联了订单,该项不可修改!");
				}

				break;

			case R.id.rl_related_order:// 相关订单
			case R.id.tv_related_order:
				if (!isFromOrder) {
					Intent intent2 = new Intent(context, OrderActivity.class);
					intent2.putExtra("userId", sharePre.getUserId());
					intent2.putExtra("type", "related_order");
					startActivityForResult(intent2, 3);
				} else {
					ToastUtils.showShortToast(context, "因关联了订单,该项不可修改!");
				}
				break;

			case R.id.rl_doctor:// 医生
			case R.id.iv_choose_doctor:

				if (edit_doctor.isEnabled()) {
					Intent intent31 = new Intent(context, SearchDoctorListActivity.class);
					intent31.putExtra("searchType", "doctor");
					startActivityForResult(intent31, 1);
				} else {
					ToastUtils.showShortToast(context, "因关联了订单,该项不可修改!");
				}
				break;

			default:
				break;
		}
	}

	private void addSelect() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setItems(getResources().getStringArray(R.array.select_photoes), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Item positions follow R.array.select_photoes: 0 is camera, 1 is gallery, 2 is
				// cancel.
				switch (which) {
					case 0:
						if (sdCardIsExit) {
							startActivityForResult(ImageFileUtils.getCameraIntent(), CODE_CAMERA);
						} else {
							ToastUtils.showShortToast(context, getResources().getString(R.string.no_sdCard));
						}
						break;
					case 1:
						Intent intent = new Intent(context, SelectPhotoActivity.class);
						intent.putExtra("comment", "shareCreate");
						startActivityForResult(intent, CODE_PHOTO);
						break;
					case 2:
						dialog.dismiss();
						break;
					default:
						break;
				}
			}

		});
		builder.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 判断从选择图片或者拍照界面返回的结果
		if (resultCode == SelectPhotoActivity.RESULT_SELECTED) {
			// Gallery results are matched by result code alone, then the list is rebuilt as cached
			// share images followed by hasList, and a new adapter is attached.
			photoInfos.clear();
			List<PhotoInfo> hasList = SelectPhotoActivity.hasList;
			if (cachephotoInfos.size() > 0) {
				photoInfos.addAll(cachephotoInfos);
			}
			photoInfos.addAll(hasList);
			gridImageAdapter = new GridImageAdapterNew(context, photoInfos);
			gridview.setAdapter(gridImageAdapter);
		}

		else if (resultCode == -1) {

			if (requestCode == CODE_CAMERA) {
				String path = ImageFileUtils.getCameraImagePath();
				File file = new File(path);
				if (file.exists()) {
					PhotoInfo photoInfo = new PhotoInfo();
					photoInfo.setPath_file("file://" + path);
					photoInfo.setPath_absolute(path);
					photoInfos.add(photoInfo);
					// Also added to hasList so the camera shot survives later rebuilds of
					// photoInfos from hasList.
					SelectPhotoActivity.hasList.add(photoInfo);
					gridImageAdapter = new GridImageAdapterNew(context, photoInfos);
					gridview.setAdapter(gridImageAdapter);
				}
			} else if (requestCode == 1) {

				if (data != null) {
					if (data.hasExtra("result")) {
						setDoctorText(data.getStringExtra("result"));
						// The returned name is cached so the id below is sent only while the field
						// still shows it.
						cacheDocName = data.getStringExtra("result");
					}
					if (data.hasExtra("resultId")) {
						doctorId = data.getStringExtra("resultId");

					}
				}
			} else if (requestCode == 2) {

				if (data != null) {
					if (data.hasExtra("result")) {

						setHospitalText(data.getStringExtra("result"));
						cacheHosName = data.getStringExtra("result");
					}
					if (data.hasExtra("resultId")) {
						hospitalId = data.getStringExtra("resultId");
					}
				}
			} else if (requestCode == 3) {
				if (data != null) {
					if (data.hasExtra("result")) {
						Order order = (Order) data.getSerializableExtra("result");
						// An order with a title links the form: it takes the order's ids, hospital
						// and fee and locks the hospital field. The doctor is set and locked only
						// when the order names one.
						if (!order.getTitle().equals("")) {
							tv_related_order.setText(order.getTitle());
							orderId = order.getID();
							hospitalId = order.getHospitalId();
							doctorId = order.getDoctorId();
							this.setHospitalText(order.getHospitalName());
							edit_hospital.setEnabled(false);
							cacheDocName = order.getDoctorName();
							cacheHosName = order.getHospitalName();
							if (order.getDoctorName() != null && !order.getDoctorName().equals("")) {
								this.setDoctorText(order.getDoctorName());
								edit_doctor.setEnabled(false);
							}
							this.setFeeText(order.getMarketPrice());

						} else {
							// For an order without a title only the cached names and order id
							// change; the fields keep their text.
							cacheDocName = order.getDoctorName();
							cacheHosName = order.getHospitalName();
							tv_related_order.setText(order.getTitle());
							orderId = order.getID();
						}

					}
				}
			}

		}

		// Handled whatever the result code. The list is rebuilt from the edited share's images
		// and hasList, and the existing adapter is only notified. One of the share's images
		// deleted in the viewer is named in the result, as it is not in hasList.
		if (requestCode == 30) {
			photoInfos.clear();
			List<PhotoInfo> hasList = SelectPhotoActivity.hasList;
			// Walks backward so a removal does not shift entries not yet visited; a null result
			// skips the loop.
			for (int i = cachephotoInfos.size() - 1; data != null && i >= 0; i--) {
				if (cachephotoInfos.get(i).getPath_file().equals(data.getStringExtra("imageUrl"))) {
					cachephotoInfos.remove(i);
				}
			}
			photoInfos.addAll(cachephotoInfos);
			photoInfos.addAll(hasList);
			gridImageAdapter.notifyDataSetChanged();
			// Resets the viewer's static change flag after the list has been rebuilt.
			PictureDeleteActivity.isChange = false;
		}

	}

	@Override
	protected void doAfterReConnectNewWork() {
	}

	/**
	 * EventBus calls this on the main thread for every posted String, so lableEvent records
	 * non-label events too.
	 */
	public void onEventMainThread(String event) {

		lableEvent = event;
		DebugLog.debug(TAG, "event:" + event);
		if (event.indexOf(":") > 0) {
			// Label events look like "PostLables:ids:names". For example "PostLables:3,5:a,b"
			// gives ids "3,5" and names "a,b", while ids "0" clears the selection.
			if ("PostLables".equals(event.split(":")[0])) {
				lableIds = event.split(":")[1];
				lableNames = event.split(":")[2];
				DebugLog.debug(TAG, "event>type:" + event + ":lableIds:" + lableIds);
				if (lableIds.equals("0")) {
					lableIds = "";
					lableNames = "";
					tv_lable.setText("");
				} else {
					tv_lable.setText(lableNames);
				}

			}
		}
	}

	/**
	 * Moves the cursor to the end of the new text; setHospitalText and setFeeText do the same for
	 * their fields.
	 */
	void setDoctorText(String string) {
		edit_doctor.setText(string);
		edit_doctor.setSelection(edit_doctor.getText().toString().length());
	}

	void setHospitalText(String string) {
		edit_hospital.setText(string);
		edit_hospital.setSelection(edit_hospital.getText().toString().length());

	}

	void setFeeText(String string) {

		edit_fee.setText(string);
		edit_fee.setSelection(edit_fee.getText().toString().length());

	}

	/**
	 * Holds the URL string FileApi returns for the uploaded photos; it is sent as the "imgUrl3"
	 * parameter.
	 */
	private String imgUrl3;

	/**
	 * Runs only from handler message 200, after the photo upload has succeeded.
	 */
	private void uploadShareCreate() {
		RequestParams params = new RequestParams();
		params.put("shareId", TableInfoId);
		params.put("userId", sputils.getUserId());
		params.put("price", edit_fee.getText().toString().trim());
		params.put("lableIds", lableIds);
		params.put("className", tv_lable.getText().toString().trim());

		// Same rule as in share mode: the hospital id goes only while the field still shows the
		// cached name, and the typed name is always sent.
		if (cacheHosName != "" && cacheHosName.equals(edit_hospital.getText().toString().trim())) {
			params.put("hospitalId", hospitalId);
		} else {
			params.put("hospitalId", "");
		}
		params.put("hospitalName", edit_hospital.getText().toString().trim());

		if (cacheDocName != "" && cacheDocName.equals(edit_doctor.getText().toString().trim())) {
			params.put("doctorId", doctorId);
		} else {
			params.put("doctorId", "");
		}
		params.put("doctorName", edit_doctor.getText().toString().trim());
		params.put("imgUrl3", imgUrl3);
		params.put("orderId", orderId);

		HttpUtils.post(AppConfig.saveSharePostUrl, params, amendShareParams);
	}

	// 网络请求 修改分享
	private JsonHttpResponseHandler amendShareParams = new JsonHttpResponseHandler() {

		@Override
		public void onSuccess(JSONObject response) {

			imgUrl3 = "";

			if (loadDialog != null) {
				loadDialog.dismiss();
			}
			try {
				ToastUtils.showShortToast(context, response.getString("Msg"));
				if (response.getBoolean("Success")) {
					setResult(RESULT_OK);
					Message message = handler.obtainMessage();
					message.what = 0;
					handler.sendMessage(message);
					finish();

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(Throwable e, JSONObject errorResponse) {
			// Routes the JSON failure to the string overload, so both failures dismiss the dialog
			// and show the same toast.
			onFailure(e, "");
		}

		@Override
		public void onFailure(Throwable e, String content) {
			if (loadDialog != null) {
				loadDialog.dismiss();
			}
			ToastUtils.showShortToast(context, getString(R.string.network_request_failed));
		}
	};

	/**
	 * Brings the FileApi callbacks onto the main thread. Message 200 continues with the form post,
	 * and 400 dismisses the dialog and shows the failure text.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 200:
					uploadShareCreate();
					break;

				case 400:
					String message = (String) msg.obj;
					if (loadDialog != null) {
						loadDialog.dismiss();
					}
					ToastUtils.showShortToast(context, message);
					break;

			}
		}
	};

	private void uploadImage() {

		// A LinkedHashMap keeps insertion order, so the keys follow grid order; two photos give
		// image_1 and image_2.
		Map<String, String> keyValues = new LinkedHashMap<>();
		for (int i = 0; i < photoInfos.size(); i++) {
			keyValues.put("image_" + (i + 1), photoInfos.get(i).getPath_absolute());
		}
		FileApi.getInstance(context).getPicUrls(context, keyValues, new ResponseResult() {

			@Override
			public void success(String result) {
				DebugLog.error(TAG, "sendMultiplePhoto" + result);
				imgUrl3 = result;
				Message message = handler.obtainMessage();
				message.what = 200;
				handler.sendMessage(message);

			}

			@Override
			public void failure(String message) {
				Message messagee = handler.obtainMessage();
				messagee.what = 400;
				messagee.obj = message;
				handler.sendMessage(messagee);

			}
		});

	}

	/**
	 * Set by the left-button discard dialog; while true, the back key falls through to default
	 * handling.
	 */
	boolean IsdialogShow = false;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// The back key gets the same discard prompt as the left title button unless that prompt
		// was already confirmed.
		if (keyCode == KeyEvent.KEYCODE_BACK && !IsdialogShow) {

			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle("是否放弃当前正在创建的日记？");
			builder.setMessage("确定放弃");
			builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int id) {
					dialog.dismiss();
					finish();

				}
			});
			builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int id) {
					dialog.dismiss();
				}
			});
			builder.create().show();
			// The screen stays until the dialog is answered.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with the onPause call so the analytics agent can time the visit.
		MobclickAgent.onResume(this);// umeng统计时长
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);// 反注册事件
	}

}
