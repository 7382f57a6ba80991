/*
 * Shows a pull-to-refresh list of hospitals for one city, with a category picker popup, a city
 * picker screen and a certification filter. Each filter change stores its value in a field
 * (`city`, `selectClassId`, `certify`) and calls getFindHospital with an empty cursor, which
 * rebuilds the list from the first page. Pulling up asks for the next page, using the last shown
 * hospital's id as the cursor. `getAllClass` fills `typeList` once at load; the category popup
 * reads it each time it opens. City changes arrive as "hospital:<city>" strings on the EventBus,
 * registered in initView and unregistered in onDestroy.
 */
package com.velnonix.doctor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnonix.adapter.HospitalAdapter;
import com.velnonix.adapter.IntelligentAdapter;
import com.velnonix.adapter.MallPlasticTypeAdapter;
import com.velnonix.adapter.MallTypeAdapter;
import com.velnonix.app.BaseFragment;
import com.velnonix.app.PreferenceUtils;
import com.velnonix.request.FindHospitalRequest;
import com.velnonix.request.ClassListRequest;
import com.velnonix.entity.Hospital;
import com.velnonix.entity.MallPlasticType;
import com.velnonix.entity.MallTypeObject;
import com.velnonix.entity.Province;
import com.velnonix.event.ContentEvent;
import com.velnonix.napp.R;
import com.velnonix.netutility.JRequestListener;
import com.velnonix.netutility.ReturnData;
import com.velnonix.pulltorefreshview.PullToRefreshBase.Mode;
import com.velnonix.pulltorefreshview.PullToRefreshBase.OnRefreshListener2;
import com.velnonix.pulltorefreshview.PullToRefreshListView;
import com.velnonix.search.CitySelectHDActivity;
import com.velnonix.util.AppUtils;
import com.velnonix.util.ToastUtils;
import com.velnonix.util.DebugLog;
import com.velnonix.util.NetworkType;
import com.velnonix.util.DeviceInfo;
import com.velnonix.view.LoadingNetworkLayout;
import com.pelsaria.velnonix.utils.UserInfoPrefs;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 医院list列表界面类
 * 
 */
public class HospitalFragment extends BaseFragment {
	/**
	 * Tag for the debug log lines in onEventMainThread and the certify filter handler.
	 */
	private final static String TAG = HospitalFragment.class.getName();

	/** 搜索医院MsgText */
	private TextView mMsgText;
	/** pulltorefresh 的list */
	private PullToRefreshListView freshList;
	/** 医院的展示的listview */
	private ListView mListView;
	/** 数据加载的View */
	private LoadingNetworkLayout mLoadingNetworkLayout;
	/** 数据加到的界面 */
	private View main_content;

	/** 医院的列表的适配器 */
	private HospitalAdapter adapter;
	// 保存的是当前展示的数据
	private List<Hospital> lsHospital = new ArrayList<Hospital>();
	// 是否还有数据
	private boolean hasMore;

	// 保存的activity和Context
	private Context mContext;
	private Activity mActivity;

	// 定义了刷新和加载标志
	private final boolean REFRESH = true;
	/**
	 * Passed as the `refresh` argument of getFindHospital: REFRESH clears `lsHospital` before
	 * adding the response, UPDATA appends the response to it.
	 */
	private final boolean UPDATA = false;

	// 界面上的点击项
	private RelativeLayout rl_project;
	private RelativeLayout rl_areas;
	private RelativeLayout rl_intelligent;
	private ImageView iv_project;
	private ImageView iv_areas;
	private ImageView iv_intelligent;
	private TextView tv_project;
	private TextView tv_areas;
	private TextView tv_intelligent;

	// 选中的分类的classId和name
	private String selectClassId = "";
	/**
	 * Category id sent with every hospital request; stays empty until a second-level category is
	 * tapped in the project popup.
	 */
	private String selectClassName = "";
	/**
	 * Certification filter sent with every request: "1" after choosing 认证, empty for 不限.
	 */
	private String certify = "";

	// 项目分类的pop
	private PopupWindow projectWindow;
	private LinearLayout projectLayout;
	// 筛选的pop
	private PopupWindow intelligentWindow;
	private LinearLayout intelligentLayout;
	private ListView intelligentListView;

	private UserInfoPrefs sharePre;
	/**
	 * Read from the user prefs in initView, then replaced by a city from a "hospital:" event, or
	 * by 中国 when it ends with 全国.
	 */
	private String city;

	/** 项目分类的类 */
	private ListView typelist1;
	private ListView typelist2;
	/**
	 * Top-level categories built by getAllClass and shared with every project popup; `typeList2`
	 * holds the subcategories of the top-level row chosen last, and `typeListTmp` is reused as the
	 * single-entry subclass list of 全部.
	 */
	private List<MallPlasticType> typeList = new ArrayList<MallPlasticType>();
	private List<MallTypeObject> typeList2 = new ArrayList<MallTypeObject>();
	private List<MallTypeObject> typeListTmp = new ArrayList<MallTypeObject>();
	private MallPlasticTypeAdapter typeAdapter1;
	private MallTypeAdapter typeAdapter2;

	/** 目前适用的区域对象 */
	private List<Province> cityLists = new ArrayList<Province>();

	// 分类的选中的位置
	private int firstPos = 0;
	private int selectprojectposion = 0;
	// 整体页面分类还是分地区
	private boolean flag;

	// 排序的内容
	private String sortIndex = "";
	private IntelligentAdapter intelligentAdapter;
	private String[] title = new String[] { "不限", "认证" };
	/**
	 * Row to highlight in the filter popup, taken from the current `tv_intelligent` text each time
	 * the popup opens.
	 */
	private int selectigentposion = 0;

	@Override
	public int getLayoutId() {
		return R.layout.fragment_hospital_list_layout;
	}

	@Override
	protected void initView() {
		mContext = getActivity();
		mActivity = getActivity();

		sharePre = new UserInfoPrefs(mContext);
		city = sharePre.getCurrent();

		main_content = (FrameLayout) mContentView.findViewById(R.id.main_content);
		mLoadingNetworkLayout = (LoadingNetworkLayout) mContentView.findViewById(R.id.ll_loading_layout);
		freshList = (PullToRefreshListView) mContentView.findViewById(R.id.prl_listview);
		// Mode.BOTH turns on pull-down (reload from the start) and pull-up (next page); both are
		// handled by the listener set below.
		mListView = freshList.getRefreshableView();
		freshList.setMode(Mode.BOTH);
		mMsgText = (TextView) mContentView.findViewById(R.id.textView_msg);

		tv_project = (TextView) mContentView.findViewById(R.id.tv_project);
		tv_areas = (TextView) mContentView.findViewById(R.id.tv_areas);
		tv_intelligent = (TextView) mContentView.findViewById(R.id.tv_intelligent);

		rl_project = (RelativeLayout) mContentView.findViewById(R.id.rl_project);
		rl_areas = (RelativeLayout) mContentView.findViewById(R.id.rl_areas);
		rl_intelligent = (RelativeLayout) mContentView.findViewById(R.id.rl_intelligent);

		iv_areas = (ImageView) mContentView.findViewById(R.id.iv_areas);
		iv_project = (ImageView) mContentView.findViewById(R.id.iv_project);
		iv_intelligent = (ImageView) mContentView.findViewById(R.id.iv_intelligent);

		rl_project.setOnClickListener(this);
		rl_areas.setOnClickListener(this);
		rl_intelligent.setOnClickListener(this);

		// The area label starts from the "Current" value in the com.velnonix.infor prefs, while
		// requests start from `city`, read through UserInfoPrefs.
		String currentArea = (String) PreferenceUtils.getPreference(mContext, "com.velnonix.infor",
				"Current", "");
		tv_areas.setText(currentArea);
		tv_project.setText("全部");

		adapter = new HospitalAdapter(mContext, lsHospital);
		mListView.setAdapter(adapter);

		mListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 is ignored and every other position is shifted down by one, so the
				// row at position 3 opens `lsHospital.get(2)`.
				if (position > 0) {
					Hospital item = lsHospital.get(position - 1);
					Intent intent = new Intent();
					intent.setClass(mContext, HospitalDetailActivity.class);
					
					intent.putExtra("creditLevel", item.getCreditLevel());
					intent.putExtra("hospitalId", item.getHospitalId());
					startActivity(intent);
				}
			}
		});

		freshList.setOnRefreshListener(new OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh() {
				getFindHospital("", REFRESH);
			}

			@Override
			public void onPullUpToRefresh() {
				if (hasMore) {
					// The last loaded hospital's id is the cursor for the next page; when the last
					// page held fewer than 10 items, no request is sent and a no-more-data toast
					// is shown instead.
					getFindHospital(lsHospital.get(lsHospital.size() - 1).getHospitalId(), UPDATA);
				} else {
					ToastUtils.showShortToast(mContext, getString(R.string.no_more_data));
					stopRefresh();
				}
			}
		});
		// Makes onEventMainThread receive posted strings; paired with the unregister in onDestroy.
		EventBus.getDefault().register(this);

	}

	@Override
	protected void initData() {
		// 界面的重新加载
		if (NetworkType.currentNetworkType != NetworkType.TYPE_UNKNOWN) {
			// NETWORK_LOADING is set before the first load starts. Without a network only NETWORK_ERROR is set and
			// nothing is requested until the layout is tapped.
			mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NETWORK_LOADING);
			loadData();
		} else {
			mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NETWORK_ERROR);
		}

		mLoadingNetworkLayout.setOnLayoutClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (NetworkType.currentNetworkType != NetworkType.TYPE_UNKNOWN) {
					mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NETWORK_LOADING);
					loadData();
				} else {
					ToastUtils.showShortToast(mContext, R.string.no_network);
					mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NETWORK_ERROR);
				}
			}
		});
	}

	private void loadData() {
		// Loads the first page of hospitals and the category tree at once; each request updates
		// its own state when it answers.
		getFindHospital("", REFRESH);
		getAllClass();
	}

	private void stopRefresh() {
		// Ends the pull animation for both directions; called on success, on failure and when
		// there is nothing more to load.
		freshList.onRefreshComplete(false, true);
	}

	/**
	 * 获取机构列表
	 * 
	 * @param fromHospitalId
	 *            下一条数据的第一条的id
	 * @param refresh
	 *            是刷新还是加载
	 */
	private void getFindHospital(String fromHospitalId, final boolean refresh) {
		// A city ending in 全国 is sent as 中国. The field itself is overwritten, so later requests
		// also send 中国 while `tv_areas` keeps its text.
		if (city.endsWith("全国")) {
			city = "中国";
		}
		
		// Every call rebuilds the request from the current city, category id and certify value, so
		// a page load always uses the filters in force when it is sent.
		FindHospitalRequest request = new FindHospitalRequest(mContext, "", city, "", selectClassId,
				fromHospitalId, certify);
		request.sendRequst(new JRequestListener<Hospital>() {
			@Override
			public void onRequSuccess(ReturnData<Hospital> result) {
				
				// The list is cleared only when the response arrives, so the old rows stay visible
				// while a refresh is in flight.
				if (refresh) {
					lsHospital.clear();
				}
				if (result != null) {
					if (result.getData().size() != 0) {
						// Pages are taken as 10 items long: a full page of 10 sets `hasMore` true,
						// a page of 7 sets it false. An empty page leaves `hasMore` and the list
						// unchanged.
						if (result.getData().size() < 10) {
							hasMore = false;
						} else {
							hasMore = true;
						}
						lsHospital.addAll(result.getData());
					}
				}
				stopRefresh();
				adapter.notifyDataSetChanged();
				// NODATA and a hidden main_content go with an empty list, HIDE_LAYOUT and a visible
				// main_content with a non-empty one.
				if (lsHospital.isEmpty()) {
					mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NODATA);
					main_content.setVisibility(View.GONE);
				} else {
					mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.HIDE_LAYOUT);
					main_content.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onRequFail(boolean netCanUse, Exception e, ReturnData<Hospital> result) {
				// A failure during a load-more also switches to the network error layout; tapping
				// that layout calls loadData, which starts again from the first page.
				if (result != null) {
					ToastUtils.showShortToast(mContext, result.getMsg());
				}
				stopRefresh();
				mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NETWORK_ERROR);
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void onClickView(View view, int viewId) {
		// Taps that AppUtils.isFastClick rejects are dropped, so a double tap does not open two
		// popups or start the city screen twice.
		if (!AppUtils.isFastClick()) {
			switch (viewId) {
			case R.id.rl_project: // 机构分类
				iv_project.setImageResource(R.drawable.icon_select_press_arrow);
				tv_project.setTextColor(getResources().getColor(R.color.color_ff507f));
				showProjectPopupWindow(rl_project);
				break;
			case R.id.rl_areas: // 区域
				// Opens the city picker with type 1; the chosen city is applied only when a
				// "hospital:" event reaches onEventMainThread.
				Intent intent = new Intent(mContext, CitySelectHDActivity.class);
				intent.putExtra("type", 1);
				startActivity(intent);
				break;
			case R.id.rl_intelligent: // 机构筛选
				iv_intelligent.setImageResource(R.drawable.icon_select_press_arrow);
				tv_intelligent.setTextColor(getResources().getColor(R.color.color_ff507f));
				showPopupWindow(rl_intelligent);
				break;
			default:
				break;
			}
		}
	}

	public void onEventMainThread(String event) {
		DebugLog.debug(TAG, "event:" + event);
		// Only strings with a colon after at least one character are checked; "hospital:X" sets
		// `city` to X, updates the area label and reloads from the first page. Other prefixes are
		// ignored.
		if (event.indexOf(":") > 0) {
			if ("hospital".equals(event.split(":")[0])) {
				flag = false;
				city = event.split(":")[1];
				tv_areas.setText(city);
				getFindHospital("", REFRESH);
			}
		}
	}

	/**
	 * 显示项目分类的pupopwindow
	 * 
	 * @param view
	 */
	@SuppressWarnings("deprecation")
	public void showProjectPopupWindow(View view) {
		// Each opening inflates a new layout, new adapters and a new window, but the adapters
		// share `typeList` and `typeList2`, so data loaded by getAllClass shows up on the next
		// opening.
		projectLayout = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.popupwindow_plastictype_layout,
				null);
		// 获取分类的listview
		typelist1 = (ListView) projectLayout.findViewById(R.id.type_list1);
		typelist2 = (ListView) projectLayout.findViewById(R.id.type_list2);
		typeAdapter1 = new MallPlasticTypeAdapter(mContext, typeList);
		typelist1.setAdapter(typeAdapter1);
		typeAdapter2 = new MallTypeAdapter(mContext, typeList2);
		typelist2.setAdapter(typeAdapter2);
		int height = DeviceInfo.screenHeight;
		projectWindow = new PopupWindow(projectLayout, DeviceInfo.screenWidth, height);
		projectWindow.setFocusable(true);
		projectWindow.setOutsideTouchable(true);
		projectWindow.setBackgroundDrawable(new BitmapDrawable(null, ""));
		// Because the window is as wide as the screen, the offset is always zero: a 1080-pixel
		// screen gives 540 - 540 = 0.
		int fromLocation = DeviceInfo.screenWidth / 2 - projectWindow.getWidth() / 2;
		projectWindow.showAsDropDown(view, fromLocation, 0);
		String curriculumName = tv_areas.getText().toString();

		typelist1.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// Tapping a top-level row replaces the right-hand list with its subcategories and
				// records the index in `firstPos`; nothing is requested until a subcategory is
				// tapped.
				typeList2.clear();
				typeAdapter1.setSeclection(position);
				typeList2.addAll(typeList.get(position).getSubClass());
				typeAdapter2.refresh(typeList2);
				firstPos = position;
			}
		});
		typelist1.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					Handler handler = new Handler();
					// The restore runs when the top-level list gets focus, at the front of the
					// main queue. It is skipped while `typeList` is still empty.
					handler.postAtFrontOfQueue(new Runnable() {
						public void run() {
							if (typeList.isEmpty()) {
								return;
							}
							typeList2.clear();
							// Both indices default to 0 and are the ones saved when a subcategory
							// was last chosen. Example: saved (2, 3) with `tv_project` showing the
							// name of subcategory 3 of row 2 highlights both rows; if the name
							// differs, row 2 is opened with no subcategory highlighted.
							int lastindex = (Integer) PreferenceUtils.getPreference(mContext, "com.velnonix.infor",
									"hospital_class_position_1", 0);
							int secondIndex = (Integer) PreferenceUtils.getPreference(mContext, "com.velnonix.infor",
									"hospital_class_position_2", 0);
							String projectName = typeList.get(lastindex).getSubClass().get(secondIndex).getClassName();
							String curriculumName = tv_project.getText().toString();
							// With 全部 shown, the restore searches by name for the top-level row
							// called 全部, which getAllClass puts at index 0, and highlights no
							// subcategory.
							if ("全部".equals(curriculumName)) {
								for (int i = 0; i < typeList.size(); i++) {
									if (typeList.get(i).getClassName().equals(curriculumName)) {
										typeAdapter1.setSeclection(i);
										typeList2.addAll(typeList.get(i).getSubClass());
										typeAdapter2.refresh(typeList2);
										typeAdapter2.setSeclection(-1);
										firstPos = i;
									}
								}
							} else {
								if (projectName.equals(curriculumName)) {
									typeAdapter1.setSeclection(lastindex);
									typeList2.addAll(typeList.get(lastindex).getSubClass());
									typeAdapter2.refresh(typeList2);
									typeAdapter2.setSeclection(secondIndex);
								} else {
									typeAdapter1.setSeclection(lastindex);
									typeList2.addAll(typeList.get(lastindex).getSubClass());
									typeAdapter2.refresh(typeList2);
									typeAdapter2.setSeclection(-1);
								}
							}
						}
					});
				}
			}
		});
		typelist2.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ContentEvent event = new ContentEvent();
				// The chosen subcategory's id becomes the request filter; the window is closed and
				// dropped, the list is reloaded from the first page, and the two indices are saved
				// for the next opening.
				event.content = typeList2.get(position).getPlasticClassId();
				projectWindow.dismiss();
				projectWindow = null;
				tv_project.setText(typeList2.get(position).getClassName());
				selectClassId = typeList2.get(position).getPlasticClassId();
				selectClassName = typeList2.get(position).getClassName();
				getFindHospital("", REFRESH);
				PreferenceUtils.putPreference(mContext, "com.velnonix.infor", "hospital_class_position_1", firstPos);
				PreferenceUtils.putPreference(mContext, "com.velnonix.infor", "hospital_class_position_2", position);
			}
		});
		// On every dismissal, whether by a choice or by a touch outside, the arrow and label
		// colour go back to the normal state.
		projectWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				iv_project.setImageResource(R.drawable.icon_select_normal_arrow);
				tv_project.setTextColor(getResources().getColor(R.color.color_4e4e4e));
			}
		});
	}

	/**
	 * 显示筛选的pupopwindow
	 * 
	 * @param view
	 */
	@SuppressWarnings("deprecation")
	public void showPopupWindow(View view) {
		intelligentLayout = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.popupwindow_layout, null);
		intelligentListView = (ListView) intelligentLayout.findViewById(R.id.lv_popdialog);
		intelligentAdapter = new IntelligentAdapter(mContext, title);
		intelligentListView.setAdapter(intelligentAdapter);
		int height = DeviceInfo.screenHeight;
		intelligentWindow = new PopupWindow(intelligentLayout, DeviceInfo.screenWidth, height);
		intelligentWindow.setFocusable(true);
		intelligentWindow.setBackgroundDrawable(new BitmapDrawable(null, ""));
		// The offset is zero for the same reason as in the project popup.
		int fromLocation = DeviceInfo.screenWidth / 2 - intelligentWindow.getWidth() / 2;
		intelligentWindow.showAsDropDown(view, fromLocation, 0);
		// 定义item的选中位置
		String titleName = tv_intelligent.getText().toString();
		// If the label matches neither title, `selectigentposion` keeps its previous value.
		if (!TextUtils.isEmpty(titleName)) {
			if (titleName.equals(title[0])) {
				selectigentposion = 0;
			} else if (titleName.equals(title[1])) {
				selectigentposion = 1;
			}
		}
		intelligentListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				intelligentWindow.dismiss();
				intelligentWindow = null;

				// Only row 1 (认证) sets `certify` to "1"; row 0 and any other row clear it. The
				// label is then set to the chosen title and the list reloads from the first page.
				if (position == 0) {
					certify = "";
				} else if (position == 1) {
					certify = "1";
				} else {
					certify = "";
				}
				DebugLog.debug(TAG, "认证：" + certify);
				tv_intelligent.setText(title[position]);
				getFindHospital("", REFRESH);

			}
		});
		intelligentListView.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					Handler handler = new Handler();
					// Highlights the saved row once the list gets focus, at the front of the main
					// queue.
					handler.postAtFrontOfQueue(new Runnable() {
						public void run() {
							intelligentAdapter.setSeclection(selectigentposion);
						}
					});
				}
			}
		});
		intelligentWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				iv_intelligent.setImageResource(R.drawable.icon_select_normal_arrow);
				tv_intelligent.setTextColor(getResources().getColor(R.color.color_4e4e4e));
			}
		});
	}

	@Override
	protected void doAfterReConnectNewWork() {

	}

	/**
	 * 获取所有的分类的类
	 */
	private void getAllClass() {
		ClassListRequest request = new ClassListRequest(mContext);
		request.sendRequst(new JRequestListener<MallPlasticType>() {
			@Override
			public void onRequSuccess(ReturnData<MallPlasticType> result) {
				// `typeList` is cleared before the response is checked, so an empty response
				// leaves no categories and the project popup restore returns early.
				typeList.clear();
				if (result != null) {
					if (result.getData().size() != 0) {
					
						// The list is rebuilt as: 全部 (id "0", with a single 全部 subcategory), then
						// 热门 (id "0000") when the response has hot classes, then the server
						// categories. Example: 5 server categories plus hot classes give 1 + 1 + 4
						// = 6 rows.
						MallPlasticType typeTmp = new MallPlasticType();
						typeTmp.setClassName("全部");
						typeTmp.setPlasticClassId("0");
						MallTypeObject typeObject = new MallTypeObject();
						typeObject.setClassName("全部");
						typeObject.setPlasticClassId("0");
						typeListTmp.clear();
						typeListTmp.add(typeObject);
						typeTmp.setSubClass(typeListTmp);
						typeList.add(typeTmp);
						if (result.getHotClass() != null) {
							MallPlasticType type2 = new MallPlasticType();
							type2.setClassName("热门");
							type2.setPlasticClassId("0000");
							type2.setSubClass(result.getHotClass());
							typeList.add(type2);
						}
						// The loop starts at index 1, so the server's first category is not
						// copied.
						for (int i = 1; i < result.getData().size(); i++) {
							typeList.add(result.getData().get(i));
						}
						// 分类弹窗尚未打开时适配器还未创建
						if (typeAdapter1 != null) {
							typeAdapter1.refresh(typeList);
						}
					}
				}
			}

			@Override
			public void onRequFail(boolean netCanUse, Exception e, ReturnData<MallPlasticType> result) {
				if (result != null) {
					ToastUtils.showShortToast(mContext, result.getMsg());
				}
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops EventBus delivery to this fragment once it is destroyed.
		EventBus.getDefault().unregister(this);
	}
}
