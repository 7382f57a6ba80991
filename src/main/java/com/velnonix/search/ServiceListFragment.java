/*
 * Shows a paged list of search results with pull-to-refresh, plus two drop-down popups that filter
 * the results by province and change their sort order. Every load goes through gainCouponMore,
 * which sends the keyword, page, province, city and sort key to ProductSearchRequest and then
 * either replaces or extends the shared preferentials list that backs the list adapter. pageIndex
 * and isContinue record how far paging has gone, and any change to the keyword or a filter resets
 * paging to page 1. getAllCity fills cityLists, which the province popup reads each time it opens.
 * initView must run before initData, and an item click reads the share preferences object that
 * initData creates.
 */
package com.velnonix.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnonix.adapter.IntelligentAdapter;
import com.velnonix.adapter.MallCityAdapter;
import com.velnonix.adapter.SearchCouponMoreAdapter;
import com.velnonix.app.BaseFragment;
import com.velnonix.request.ProductSearchRequest;
import com.velnonix.request.MallProvinceRequest;
import com.velnonix.entity.Province;
import com.velnonix.entity.SearchObject;
import com.velnonix.mall.CouponDetailActivity;
import com.velnonix.mine.LoginSelectActivity;
import com.velnonix.napp.R;
import com.velnonix.netutility.JRequestListener;
import com.velnonix.netutility.ReturnData;
import com.velnonix.pulltorefreshview.PullToRefreshBase;
import com.velnonix.pulltorefreshview.PullToRefreshListView;
import com.velnonix.util.ToastUtils;
import com.velnonix.util.NetworkType;
import com.velnonix.util.DeviceInfo;
import com.velnonix.view.LoadingNetworkLayout;
import com.pelsaria.velnonix.utils.UserInfoPrefs;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class ServiceListFragment extends BaseFragment {

	private Activity mActivity;
	private Context mContext;

	// 城市选择 布局
	private RelativeLayout rl_areas;
	// 智能选择 布局
	private RelativeLayout rl_intelligent;

	// 城市图片
	private ImageView iv_areas;
	// 智能图片
	private ImageView iv_intelligent;

	// 城市
	private TextView tv_areas;
	// 智能
	private TextView tv_intelligent;

	private PullToRefreshListView freshList;
	private ListView mListView;
	/**
	 * Starts at 1; a pull-up increments it before its request is sent, and anything that reloads
	 * sets it back to 1.
	 */
	private int pageIndex = 1;// 页码
	/**
	 * 1 means more pages exist and 0 means none; it is only updated by a successful response that
	 * has rows, and it starts at 1, so the first pull-up asks for page 2.
	 */
	private int isContinue = 1;// 判断是否有更多数据
	private SearchCouponMoreAdapter couponMoreAdapter;
	/**
	 * The adapter receives this same list object, so the clear and addAll calls in gainCouponMore
	 * reach the screen once notifyDataSetChanged runs.
	 */
	private List<SearchObject> preferentials;

	private View main_content;
	private LoadingNetworkLayout mLoadingNetworkLayout;
	private UserInfoPrefs sharePre;
	private UserInfoPrefs share;
	/**
	 * Stays null until setKey is called and is passed unchanged to every search request.
	 */
	private String key;

	/**
	 * This reloads cities and results using the current area and sort, from the first page.
	 */
	public void setKey(String key) {
		this.key = key;
		pageIndex = 1;
		getAllCity();
		gainCouponMore(key, pageIndex, true, province, locationCity, sortIndex);
	}

	private String province;
	/**
	 * Read from preferences in initView and never reassigned afterwards; only province changes,
	 * through the city popup.
	 */
	private String locationCity;

	@Override
	public int getLayoutId() {
		return R.layout.activity_search_coupon_more_layout;
	}

	@Override
	protected void initView() {
		mContext = getActivity();
		mActivity = getActivity();
		sharePre = new UserInfoPrefs(mContext);
		province = sharePre.getCurrentProvince();
		locationCity = sharePre.getCurrent();
		main_content = (FrameLayout) mContentView.findViewById(R.id.main_content);
		mLoadingNetworkLayout = (LoadingNetworkLayout) mContentView.findViewById(R.id.ll_loading_layout);
		freshList = (PullToRefreshListView) mContentView.findViewById(R.id.prl_listview);
		tv_areas = (TextView) mContentView.findViewById(R.id.tv_areas);
		tv_intelligent = (TextView) mContentView.findViewById(R.id.tv_intelligent);
		iv_areas = (ImageView) mContentView.findViewById(R.id.iv_areas);
		iv_intelligent = (ImageView) mContentView.findViewById(R.id.iv_intelligent);
		rl_areas = (RelativeLayout) mContentView.findViewById(R.id.rl_areas);
		rl_intelligent = (RelativeLayout) mContentView.findViewById(R.id.rl_intelligent);
		// The city popup later compares this label text with the province names to find the row to
		// highlight.
		tv_areas.setText(province);
		rl_areas.setOnClickListener(this);
		rl_intelligent.setOnClickListener(this);

		mListView = freshList.getRefreshableView();
		// BOTH turns on pull-down, which reloads from page 1, and pull-up, which fetches the next
		// page.
		freshList.setMode(PullToRefreshBase.Mode.BOTH);
		preferentials = new ArrayList<SearchObject>();
		couponMoreAdapter = new SearchCouponMoreAdapter(mContext, preferentials);
		mListView.setAdapter(couponMoreAdapter);

		// 设置上啦下拉事件监听
		freshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh() {
				pageIndex = 1;
				gainCouponMore(key, pageIndex, true, province, locationCity, sortIndex);
			}

			@Override
			public void onPullUpToRefresh() {
				if (isContinue == 1) {
					pageIndex++;
					gainCouponMore(key, pageIndex, false, province, locationCity, sortIndex);
				} else if (isContinue == 0) {
					ToastUtils.showShortToast(mContext, mContext.getString(R.string.no_more_data));
					stopRefresh();
				}

			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
				// Position 0 is ignored and position n reads preferentials[n - 1], so list
				// positions are offset by one from the data.
				if (position > 0) {
					SearchObject data = preferentials.get(position - 1);
					// An empty user ID counts as logged out; the user goes to the login screen
					// with extra "last" set to 5 and does not open the detail screen.
					if (share.getUserId().equals("")) {
						Intent it = new Intent(mContext, LoginSelectActivity.class);
						it.putExtra("last", 5);
						startActivity(it);
					} else {
						Intent it = new Intent(mContext, CouponDetailActivity.class);
						it.putExtra("ID", data.getID());
						startActivity(it);
					}
				}
			}
		});

	}

	@Override
	protected void initData() {

		share = new UserInfoPrefs(mContext);
		// A value of TYPE_UNKNOWN is treated as having no network, as the toast in the retry click shows.
		if (NetworkType.currentNetworkType != NetworkType.TYPE_UNKNOWN) {
			mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NETWORK_LOADING);
		} else {
			mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NETWORK_ERROR);
		}
		// 点击事件监听
		mLoadingNetworkLayout.setOnLayoutClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (NetworkType.currentNetworkType != NetworkType.TYPE_UNKNOWN) {
					mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NETWORK_LOADING);
					// The retry reloads from the first page with whatever area and sort are current.
					LoadData();

				} else {
					ToastUtils.showShortToast(mContext, R.string.no_network);
					mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NETWORK_ERROR);
				}

			}
		});

	}

	/*
	 * 加载数据
	 */
	private void LoadData() {
		// Does the same as setKey without changing the keyword; it also refetches the province
		// list.
		pageIndex = 1;
		getAllCity();
		gainCouponMore(key, pageIndex, true, province, locationCity, sortIndex);
	}

	// 停止刷新
	private void stopRefresh() {
		freshList.onRefreshComplete(false, true);
	}

	/**
	 * The parameters shadow the fields of the same names, and pageIndex is captured as a final so
	 * the callbacks can compare it with the field's current value.
	 */
	private void gainCouponMore(String key, final int pageIndex, final boolean refresh, String province, String locationCity,
			String sortIndex) {

		ProductSearchRequest request = new ProductSearchRequest(mContext, key, pageIndex, province, locationCity,
				sortIndex);
		request.sendRequst(new JRequestListener<SearchObject>() {

			@Override
			public void onRequSuccess(ReturnData<SearchObject> data) {
				// The list is cleared only after a successful response, so a failed refresh keeps
				// the rows already shown.
				if (refresh) {
					preferentials.clear();
				}
				if (data != null && data.getData().size() != 0) {

					// Assumes ten results per page: with recordCount 25, page 2 checks 25 > 20 and
					// allows more, while page 3 checks 25 > 30 and sets isContinue to 0.
					if (data.getRecordCount() > pageIndex * 10) {
						isContinue = 1;
					} else {
						isContinue = 0;
					}
					preferentials.addAll(data.getData());
				}

				// When a refresh returns no rows, the list is left empty, so the no-data layout
				// replaces the content.
				if (preferentials.isEmpty()) {
					mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NODATA);
					main_content.setVisibility(View.GONE);

				} else {
					mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.HIDE_LAYOUT);
					main_content.setVisibility(View.VISIBLE);
				}
				stopRefresh();
				couponMoreAdapter.notifyDataSetChanged();

			}

			@Override
			public void onRequFail(boolean flag, Exception e, ReturnData<SearchObject> data) {
				// A failed pull-up steps the page counter back.
				if (!refresh && ServiceListFragment.this.pageIndex == pageIndex) {
					// The counter steps back only if it still equals this request's page; for
					// example, a failed pull-up for page 3 returns it to 2, but not if a refresh
					// has since reset it to 1.
					ServiceListFragment.this.pageIndex--;
				}
				// When the server sent an error body, its message is shown and the error layout
				// appears only if there are no rows; without a body, the error layout is shown
				// even over existing rows.
				if (data != null) {
					ToastUtils.showShortToast(mContext, data.getMsg());
					stopRefresh();
					if (preferentials.isEmpty()) {
						mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NETWORK_ERROR);
					}
				} else {
					stopRefresh();
					mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NETWORK_ERROR);
				}
			}
		});
	}

	// 打点---开始
	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPause so the analytics session covers the time the fragment is visible.
		MobclickAgent.onResume(mContext);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(mContext);
	}

	@Override
	protected void onClickView(View v, int id) {
		// Each branch highlights its arrow and label before opening the popup; that popup's
		// dismiss listener restores the normal arrow and grey text.
		switch (id) {
		case R.id.rl_areas:// 城市区域选择
			iv_areas.setImageResource(R.drawable.icon_select_press_arrow);
			tv_areas.setTextColor(getResources().getColor(R.color.color_ff507f));
			showCityPopupWindow(rl_areas);
			break;

		case R.id.rl_intelligent:// 智能推荐选择
			iv_intelligent.setImageResource(R.drawable.icon_select_press_arrow);
			tv_intelligent.setTextColor(getResources().getColor(R.color.color_ff507f));
			showPopupWindow(rl_intelligent);
			break;
		}

	}

	private PopupWindow cityWindow;
	private LinearLayout cityLayout;
	private ListView cityListView;
	private MallCityAdapter mallCityAdapter;
	private List<Province> cityLists = new ArrayList<Province>();

	public void showCityPopupWindow(View v) {
		// The layout and adapter are rebuilt on every open, but they always read the shared
		// cityLists.
		cityLayout = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.city_popupwindow_layout, null);
		cityListView = (ListView) cityLayout.findViewById(R.id.lv_popdialog);
		mallCityAdapter = new MallCityAdapter(mContext, cityLists);
		cityListView.setAdapter(mallCityAdapter);
		int height = DeviceInfo.screenHeight;
		int width = DeviceInfo.screenWidth;
		cityWindow = new PopupWindow(cityLayout, width, height);
		// 获取焦点
		cityWindow.setFocusable(true);
		// 设置允许在外点击消失
		cityWindow.setBackgroundDrawable(new BitmapDrawable(null, ""));
		// The window is as wide as the screen, so this works out to 0; on a 1080-pixel screen it
		// is 540 - 540.
		int xPos = DeviceInfo.screenWidth / 2 - cityWindow.getWidth() / 2;
		cityWindow.showAsDropDown(v, xPos, 0);

		// 获取已经选择的属性，并加状态
		String value = tv_areas.getText().toString();
		// The last matching name wins; with no match, selectcityposion keeps its previous value.
		for (int i = 0; i < cityLists.size(); i++) {
			Province data = cityLists.get(i);
			if (data.getProvince().equals(value)) {
				selectcityposion = i;
			}
		}

		cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

				cityWindow.dismiss();
				cityWindow = null;
				// arg2 indexes cityLists directly, where row 0 is the nationwide entry that
				// getAllCity adds.
				Province data = cityLists.get(arg2);
				province = data.getProvince();
				tv_areas.setText(data.getProvince());
				// 新的筛选条件从第一页开始加载
				pageIndex = 1;
				gainCouponMore(key, pageIndex, true, province, locationCity, sortIndex);
			}
		});
		// 获取焦点
		cityListView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					// Posting at the front of the main-thread queue applies the highlight before
					// other pending UI messages are handled.
					new Handler().postAtFrontOfQueue(new Runnable() {
						@Override
						public void run() {
							mallCityAdapter.setSeclection(selectcityposion);
						}
					});
				}
			}
		});

		cityWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				iv_areas.setImageResource(R.drawable.icon_select_normal_arrow);
				tv_areas.setTextColor(getResources().getColor(R.color.color_4e4e4e));
			}
		});

	}

	/**
	 * An empty string is the default order and is sent as is; the sort popup sets the other two
	 * values.
	 */
	private String sortIndex = "";

	private PopupWindow intelligentWindow;
	private LinearLayout intelligentLayout;
	private ListView intelligentListView;
	private IntelligentAdapter intelligentAdapter;

	/**
	 * The array order decides both the sort key chosen for each clicked row and the row
	 * highlighted when the popup reopens.
	 */
	private String[] title = { "智能推荐", "销量最高", "价格最低" };

	public void showPopupWindow(View v) {
		intelligentLayout = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.popupwindow_layout, null);
		intelligentListView = (ListView) intelligentLayout.findViewById(R.id.lv_popdialog);
		intelligentAdapter = new IntelligentAdapter(mContext, title);
		intelligentListView.setAdapter(intelligentAdapter);
		int height = DeviceInfo.screenHeight;
		int width = DeviceInfo.screenWidth;
		intelligentWindow = new PopupWindow(intelligentLayout, width, height);
		// 获取焦点
		intelligentWindow.setFocusable(true);
		// 设置允许在外点击消失
		intelligentWindow.setBackgroundDrawable(new BitmapDrawable(null, ""));
		int xPos = DeviceInfo.screenWidth / 2 - intelligentWindow.getWidth() / 2;
		intelligentWindow.showAsDropDown(v, xPos, 0);

		// 获取已经选择的属性，并加状态
		String value = tv_intelligent.getText().toString();
		// A label that matches none of the titles leaves selectigentposion unchanged.
		if (!TextUtils.isEmpty(value)) {
			if (value.equals(title[0])) {
				selectigentposion = 0;
			} else if (value.equals(title[1])) {
				selectigentposion = 1;
			} else if (value.equals(title[2])) {
				selectigentposion = 2;
			}
		}

		intelligentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

				intelligentWindow.dismiss();
				intelligentWindow = null;
				// Row 0 clears the sort key, row 1 sorts by order count descending and row 2 by
				// preferred price ascending.
				if (arg2 == 0) {
					sortIndex = "";
				} else if (arg2 == 1) {
					sortIndex = "OrderCount+DESC";
				} else if (arg2 == 2) {
					sortIndex = "PreferPrice+ASC";
				} else {
					sortIndex = "";
				}
				tv_intelligent.setText(title[arg2]);
				// 新的排序从第一页开始加载
				pageIndex = 1;
				gainCouponMore(key, pageIndex, true, province, locationCity, sortIndex);
			}
		});
		// 获取焦点
		intelligentListView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					new Handler().postAtFrontOfQueue(new Runnable() {
						@Override
						public void run() {
							intelligentAdapter.setSeclection(selectigentposion);
						}
					});
				}
			}
		});

		intelligentWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				iv_intelligent.setImageResource(R.drawable.icon_select_normal_arrow);
				tv_intelligent.setTextColor(getResources().getColor(R.color.color_4e4e4e));
			}
		});
	}

	/**
	 * Indices of the rows to highlight in each popup; both start at the first row.
	 */
	private int selectcityposion = 0;
	private int selectigentposion = 0;

	private void getAllCity() {
		MallProvinceRequest request = new MallProvinceRequest(mContext);
		request.sendRequst(new JRequestListener<Province>() {

			@Override
			public void onRequSuccess(ReturnData<Province> data) {
				// The list is cleared before the size check, so an empty or null response leaves
				// the province popup empty.
				cityLists.clear();
				if (data != null && data.getData().size() != 0) {

					// 添加一个全国
					Province d = new Province();
					// The nationwide entry is added only when the server returned provinces, and
					// always goes first so that popup row 0 means all regions.
					d.setProvince("全国");
					cityLists.add(d);
					cityLists.addAll(data.getData());
					// 城市弹窗未打开时适配器尚未创建
					if (mallCityAdapter != null) {
						mallCityAdapter.refresh(cityLists);
					}
				}
			}

			@Override
			public void onRequFail(boolean flag, Exception e, ReturnData<Province> data) {
				if (data != null) {
					ToastUtils.showShortToast(mContext, data.getMsg());
				}
			}
		});
	}

	@Override
	protected void doAfterReConnectNewWork() {
	}

}
