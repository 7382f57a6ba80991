/*
 * Shows a pull-to-refresh product list filtered by a category, a province and a sort order, with
 * three header dropdowns to change each filter. initView binds views and registers with EventBus,
 * then initData reads the starting category from the launching intent and, unless the network type
 * is unknown, calls loadData to fetch the first product page, the category tree and the province
 * list. Each dropdown selection posts an event that this same activity receives in onEvent, which
 * stores the new filter and calls gainCouponList with last id "0" to replace the list. Paging
 * passes the last loaded item's ID, and hasMore decides whether a pull-up fetches more. The chosen
 * category positions are kept in preferences so the category dropdown can restore its highlights.
 */
package com.velnonix.mall;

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
import com.velnonix.adapter.MallNewAdapter;
import com.velnonix.adapter.MallPlasticTypeAdapter;
import com.velnonix.adapter.MallTypeAdapter;
import com.velnonix.app.BaseActivity;
import com.velnonix.app.PreferenceUtils;
import com.velnonix.request.ProductListRequest;
import com.velnonix.request.MallProvinceRequest;
import com.velnonix.request.ClassListRequest;
import com.velnonix.entity.MallItemObject;
import com.velnonix.entity.MallPlasticType;
import com.velnonix.entity.MallTypeObject;
import com.velnonix.entity.Province;
import com.velnonix.event.BaseEvent;
import com.velnonix.event.TextEvent;
import com.velnonix.event.ContentEvent;
import com.velnonix.event.NicknameEvent;
import com.velnonix.napp.R;
import com.velnonix.netutility.JRequestListener;
import com.velnonix.netutility.ReturnData;
import com.velnonix.pulltorefreshview.PullToRefreshBase;
import com.velnonix.pulltorefreshview.PullToRefreshListView;
import com.velnonix.search.SearchMallClassifyActivity;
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

public class MallClassifyActivity extends BaseActivity implements View.OnClickListener{

    private static final String TAG 					= MallClassifyActivity.class.getName();
    private MallNewAdapter mallAdapter                  = null;
    /**
     * Passed as the refresh flag to gainCouponList: REFRESH clears listData before adding the
     * response, UPDATA appends to it.
     */
    private final boolean REFRESH						= true;
    private final boolean UPDATA						= false;
    /**
     * Set by each successful product response, true only when it returned at least 10 items;
     * pull-up reads it to choose between loading the next page and showing the no-more-data toast.
     */
    private boolean hasMore								= false;

    /**
     * Backs mallAdapter; cleared by refresh responses, appended by paging responses, and its last
     * element's ID is the paging cursor.
     */
    private List<MallItemObject> listData           	= new ArrayList<MallItemObject>();		//商品数据
    private TextView tv_project;                                            //分类
    private TextView tv_areas;                                              //区域
    private TextView tv_intelligent;                                        //智能推荐
    private RelativeLayout rl_project;
    private RelativeLayout rl_areas;
    private RelativeLayout rl_intelligent;
    private Context mContext;
    private ImageView iv_project;
    private ImageView iv_areas;
    private ImageView iv_intelligent;
    private PullToRefreshListView freshList;
    private ListView mListView;
    /**
     * Read from preferences and passed through to gainCouponList as its cityId argument.
     */
    private String selectCitis = "";
    private View main_content;
    // 网络加载状态布局
    private LoadingNetworkLayout mLoadingNetworkLayout;
    /**
     * Top-level categories for the left dropdown list, rebuilt by getAllClass with synthetic
     * entries ahead of the server's.
     */
    private List<MallPlasticType> typeList = new ArrayList<MallPlasticType>();
    /**
     * Sub-categories of the currently selected top-level entry; cleared and refilled whenever a
     * top-level row is picked or restored, and indexed by clicks in the right list.
     */
    private List<MallTypeObject> typeList2 = new ArrayList<MallTypeObject>();
    /**
     * Holds the single synthetic sub-entry given to the leading top-level entry; getAllClass
     * clears and refills it on every response.
     */
    private List<MallTypeObject> typeListTmp = new ArrayList<MallTypeObject>();
    /**
     * Province rows for the area dropdown, with a fixed label entry at index 0 ahead of the
     * server's provinces.
     */
    private List<Province> cityLists = new ArrayList<Province>();
    /**
     * Starts from the intent extra and is replaced by each ContentEvent; every product request
     * sends it.
     */
    private String classId;            // 分类ID
    private LinearLayout cityLayout;
    private PopupWindow cityWindow;
    private ListView cityListView;
    private MallCityAdapter mallCityAdapter = null;
    private String className;
    private PopupWindow projectWindow;
    private LinearLayout projectLayout;
    private MallPlasticTypeAdapter typeAdapter1;
    private MallTypeAdapter typeAdapter2;
    private ListView typelist1;
    private ListView typelist2;
    private PopupWindow intelligentWindow;
    private LinearLayout intelligentLayout;
    private ListView intelligentListView;
    private IntelligentAdapter intelligentAdapter;
    private String[] hotCitys = null;
    private String province;
    /**
     * Index in typeList of the last clicked or restored top-level row; saved to preferences
     * together with the sub-row index when a sub-category is chosen.
     */
    private int firstPos = 0;
    private int selectprojectposion = 0;
    /**
     * Row to highlight in the area dropdown; recomputed when the window opens and left unchanged
     * if no row matches the header text.
     */
    private int selectcityposion = 0;
    /**
     * Server sort key for product requests, where empty means the default order. Set by the sort
     * dropdown and carried to onEvent in a NicknameEvent.
     */
    private String sortIndex = "";
    private UserInfoPrefs sharePre;
    /**
     * Sent with every product request, independent of the chosen province.
     */
    private String locationCity; // 当前定位城市

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mallclassify_layout;
    }

    /**
     * Binds the views and click targets and registers for EventBus events; the registration is
     * paired with the unregister in onDestroy so events stop reaching a destroyed activity.
     */
    @Override
    protected void initView() {
        setTitleVisible(true);
        mContext = this;
        sharePre = new UserInfoPrefs(mContext);
        // These preference values seed the filters before initData sends the first request.
        selectCitis = sharePre.getCities();
        province = sharePre.getCurrentProvince();
        locationCity = sharePre.getCurrent();

        main_content = (FrameLayout) findViewById(R.id.main_content);
        mLoadingNetworkLayout = (LoadingNetworkLayout) findViewById(R.id.ll_loading_layout);
        freshList = (PullToRefreshListView) findViewById(R.id.prl_listview);
        mListView = freshList.getRefreshableView();
        // Mode BOTH enables pull-down to reload page one and pull-up to fetch the next page.
        freshList.setMode(PullToRefreshBase.Mode.BOTH);
        tv_project = (TextView) findViewById(R.id.tv_project);
        tv_areas = (TextView) findViewById(R.id.tv_areas);
        tv_intelligent = (TextView) findViewById(R.id.tv_intelligent);

        iv_areas = (ImageView) findViewById(R.id.iv_areas);
        iv_project = (ImageView) findViewById(R.id.iv_project);
        iv_intelligent = (ImageView) findViewById(R.id.iv_intelligent);

        rl_project = (RelativeLayout) findViewById(R.id.rl_project);
        rl_areas = (RelativeLayout) findViewById(R.id.rl_areas);
        rl_intelligent = (RelativeLayout) findViewById(R.id.rl_intelligent);

        rl_project.setOnClickListener(this);
        rl_areas.setOnClickListener(this);
        rl_intelligent.setOnClickListener(this);
        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.ll_type_search).setOnClickListener(this);

        EventBus.getDefault().register(this);
    }

    /**
     * Reads the starting category from the intent, sets the header labels, wires the list adapter
     * and refresh callbacks, and triggers the first load unless the network type is unknown.
     */
    @Override
    protected void initData() {
        classId = getIntent().getStringExtra("classId");
        className = getIntent().getStringExtra("className");
        // This header text is later compared with className to decide how the category dropdown
        // restores its highlights.
        tv_project.setText(className);

        // With no saved province the area header shows the fixed default label, the same text as
        // the first entry getAllCity puts in cityLists.
        if (!TextUtils.isEmpty(province)) {
            tv_areas.setText(province);
        } else {
            tv_areas.setText("全国");
        }

        // The adapter is built on listData; responses mutate that list and then call
        // notifyDataSetChanged.
        mallAdapter = new MallNewAdapter(mContext, listData);
        mListView.setAdapter(mallAdapter);

        freshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh() { // 刷新数据
                // With no network only a toast is shown; the reload below is still sent.
                if(NetworkType.currentNetworkType == NetworkType.TYPE_UNKNOWN) {
                    ToastUtils.showShortToast(mContext, getString(R.string.no_network));
                }
                // Last id "0" asks for the first page, and REFRESH makes the response replace
                // listData.
                gainCouponList("0", classId, province, selectCitis, REFRESH, sortIndex);
            }

            @Override
            public void onPullUpToRefresh() {
                // hasMore is only true after a response of at least 10 items was added, so
                // listData is non-empty here and its last ID is the cursor for the next page.
                if (hasMore) {
                    gainCouponList(listData.get(listData.size() - 1).getID(), classId, province, selectCitis, UPDATA, sortIndex);
                } else {
                    ToastUtils.showShortToast(mContext,
                            mContext.getResources().getString(R.string.no_more_data));
                    // No request is sent on this branch, so the spinner must be stopped here or it
                    // would keep showing.
                    stopRefresh();
                }
            }
        });

        // TYPE_UNKNOWN is treated here as no connection. In that case the failed state is shown and nothing
        // is requested until the layout is tapped.
        if(NetworkType.currentNetworkType == NetworkType.TYPE_UNKNOWN) {
            mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NETWORK_ERROR); // 加载失败
        } else {
            mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NETWORK_LOADING); // 加载中
            loadData();
        }

        // Tapping the status layout retries loadData when a network type is known, or re-shows the
        // error state otherwise.
        mLoadingNetworkLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(NetworkType.currentNetworkType != NetworkType.TYPE_UNKNOWN) {
                    mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NETWORK_LOADING);
                    loadData();
                } else {
                    ToastUtils.showShortToast(mContext, R.string.no_network);
                    mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NETWORK_ERROR);
                }
            }
        });
    }

    /**
     * The three dropdowns post these events from their click listeners, so each selection comes
     * back here; greenrobot methods named onEvent run on the posting thread, here the UI thread.
     * Each branch stores its filter and reloads page one with all current filters.
     */
    public void onEvent(BaseEvent event) {
        if (event instanceof NicknameEvent) {
            NicknameEvent e = (NicknameEvent) event;
            // The event's nickname field carries the sort key chosen in the sort dropdown.
            this.sortIndex = e.nickname;
            DebugLog.debug(TAG, "onEvent()-sortIndex：" + e.nickname);
            gainCouponList("0", classId, province, selectCitis, REFRESH, sortIndex);
        } else if (event instanceof TextEvent) {
            TextEvent e = (TextEvent) event;
            DebugLog.debug(TAG, "onEvent()-selectCity：" + e.text);
            // The event text is the chosen province label, including the fixed default label from
            // the first row of cityLists.
            this.province = e.text;
            gainCouponList("0", classId, province, selectCitis, REFRESH, sortIndex);
        } else if (event instanceof ContentEvent) {
            ContentEvent e = (ContentEvent) event;
            DebugLog.debug(TAG, "onEvent()-classId：" + e.content);
            this.classId = e.content;
            gainCouponList("0", classId, province, selectCitis, REFRESH, sortIndex);
        }
    }

    /**
     * Sends three independent requests; the product request uses an empty sort key rather than
     * sortIndex, and the other two fill typeList and cityLists for the dropdowns.
     */
    private void loadData() {
        gainCouponList("0", classId, province, selectCitis, REFRESH, "");
        getAllClass();
        getAllCity();
    }

    @Override
    protected void doAfterReConnectNewWork() {

    }

    /**
     * Clicks are ignored while AppUtils.isFastClick reports true. Each header highlights its arrow
     * and text, then opens its dropdown below itself; the dismiss listeners restore the normal
     * look.
     */
    @Override
    public void onClick(View view) {
        if(!AppUtils.isFastClick()) {
            switch (view.getId()) {
                case R.id.rl_project:
                    iv_project.setImageResource(R.drawable.icon_select_press_arrow);
                    tv_project.setTextColor(getResources().getColor(R.color.color_ff507f));
                    showProjectPopupWindow(rl_project);
                    break;
                case R.id.rl_areas:
                    iv_areas.setImageResource(R.drawable.icon_select_press_arrow);
                    tv_areas.setTextColor(getResources().getColor(R.color.color_ff507f));
                    showCityPopupWindow(rl_areas);
                    break;
                case R.id.rl_intelligent:
                    iv_intelligent.setImageResource(R.drawable.icon_select_press_arrow);
                    tv_intelligent.setTextColor(getResources().getColor(R.color.color_ff507f));
                    showPopupWindow(rl_intelligent);
                    break;
                case R.id.tv_back:
                    finish();
                    break;
                case R.id.ll_type_search:
                    startActivity(new Intent(mContext, SearchMallClassifyActivity.class));
                    break;
            }
        }
    }

    /**
     * Ends the pull-to-refresh animation; every product response path and the no-more-data branch
     * call it.
     */
    private void stopRefresh() {
        freshList.onRefreshComplete(false, true);
    }

    /**
     * Sort labels shown in the sort dropdown; its click listener maps the row position to a sort
     * key, so this order must match that mapping.
     */
    private String[] title = new String[]{"智能推荐", "销量最高", "价格最低"};
    /**
     * Row to highlight in the sort dropdown, derived from the header text each time the window
     * opens.
     */
    private int selectigentposion = 0;

    /**
     * Builds a fresh two-column category window on every call, with typeList on the left and
     * typeList2 on the right. Focus on the left list restores saved highlights, a left click fills
     * the right list, and a right click applies the category and saves both positions.
     */
    public void showProjectPopupWindow(View view) {
        projectLayout = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.popupwindow_plastictype_layout, null);
        typelist1 = (ListView) projectLayout.findViewById(R.id.type_list1);
        typelist2 = (ListView) projectLayout.findViewById(R.id.type_list2);

        // The adapters wrap the shared lists, so getAllClass can refresh typeAdapter1 when
        // categories arrive after the window was opened.
        typeAdapter1 = new MallPlasticTypeAdapter(mContext, typeList);
        typelist1.setAdapter(typeAdapter1);

        typeAdapter2 = new MallTypeAdapter(mContext, typeList2);
        typelist2.setAdapter(typeAdapter2);

        int height = DeviceInfo.screenHeight;
        projectWindow = new PopupWindow(projectLayout,
                DeviceInfo.screenWidth, height);
        projectWindow.setFocusable(true);
        projectWindow.setOutsideTouchable(true);
        // A background drawable is set so the focusable window can be dismissed by an outside
        // touch or the back key.
        projectWindow.setBackgroundDrawable(new BitmapDrawable(null, ""));// 不要背景

        // 设置弹出窗体显示的位置
        int xoffInPixels = DeviceInfo.screenWidth / 2 - projectWindow.getWidth() / 2;
        // The window is as wide as the screen, so the offset is zero: with a 1080 px screen it is
        // 540 - 540 = 0, aligning the window with the anchor's left edge.
        projectWindow.showAsDropDown(view, xoffInPixels, 0);

        tv_areas.getText().toString();

        // 一级分类列表的监听
        typelist1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clearing first makes the right list hold only the clicked entry's
                // sub-categories.
                typeList2.clear();
                typeAdapter1.setSeclection(position);
                typeList2.addAll(typeList.get(position).getSubClass());
                typeAdapter2.refresh(typeList2);
                // Remembered so the right-list click can save which top-level row the chosen
                // sub-category came from.
                firstPos = position;
            }
        });

        typelist1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // The restore work is posted to the front of the main queue, so it runs before
                    // other pending messages rather than inside the focus callback.
                    Handler handler = new Handler();
                    handler.postAtFrontOfQueue(new Runnable() {
                        @Override
                        public void run() {
                            typeList2.clear();

                            // Categories may not have arrived yet; then the right list stays
                            // empty.
                            if (typeList.isEmpty()) {
                                return;
                            }
                            int first = (Integer) PreferenceUtils.getPreference(mContext, "com.velnonix.infor",
                                    "mall_class_position_1", 0);
                            int second = (Integer) PreferenceUtils.getPreference(mContext, "com.velnonix.infor",
                                    "mall_class_position_2", 0);
                            // Saved indexes can point past a shorter category list: a saved first
                            // of 5 with only 4 entries resets both indexes to 0.
                            if (first >= typeList.size()) {
                                first = 0;
                                second = 0;
                            }
                            // tmp is the saved sub-category name, or empty when the saved second
                            // index is past the end of that entry's sub-list.
                            String tmp = second < typeList.get(first).getSubClass().size()
                                    ? typeList.get(first).getSubClass().get(second).getClassName() : "";
                            String text1 = tv_project.getText().toString();
                            // While the header still shows the intent's className, the top-level
                            // entry with that name is selected and no sub-row is highlighted.
                            if (className.equals(text1)) {
                                for (int j = 0; j < typeList.size(); j ++) {
                                    if (typeList.get(j).getClassName().equals(text1)) {
                                        typeAdapter1.setSeclection(j);
                                        typeList2.addAll(typeList.get(j).getSubClass());
                                        typeAdapter2.refresh(typeList2);
                                        typeAdapter2.setSeclection(-1);
                                        firstPos = j;
                                    }
                                }
                            } else if (tmp.equals(text1)) {
                                // The header shows the saved sub-category, so both saved rows are
                                // highlighted again.
                                typeAdapter1.setSeclection(first);
                                typeList2.addAll(typeList.get(first).getSubClass());
                                typeAdapter2.refresh(typeList2);
                                typeAdapter2.setSeclection(second);
                            } else {
                                // Otherwise only the saved top-level row is restored and no
                                // sub-row is highlighted.
                                typeAdapter1.setSeclection(first);
                                typeList2.addAll(typeList.get(first).getSubClass());
                                typeAdapter2.refresh(typeList2);
                                typeAdapter2.setSeclection(-1);
                            }
                        }
                    });
                }
            }
        });

        typelist2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Posting the class id routes through onEvent, which stores it in classId and
                // reloads page one.
                ContentEvent e = new ContentEvent();
                e.content = typeList2.get(position).getPlasticClassId();
                EventBus.getDefault().post(e);

                // Dismissing runs the dismiss listener that restores the header look; the
                // reference is dropped because each opening builds a new window.
                projectWindow.dismiss();
                projectWindow = null;
                tv_project.setText(typeList2.get(position).getClassName());
                // Both indexes are saved so the next opening can restore the highlights; firstPos
                // must already point at the left row whose sub-list is shown.
                PreferenceUtils.putPreference(mContext, "com.velnonix.infor",
                        "mall_class_position_1", Integer.valueOf(firstPos));
                PreferenceUtils.putPreference(mContext, "com.velnonix.infor",
                        "mall_class_position_2", Integer.valueOf(position));
            }
        });

        // 关闭事件
        projectWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Runs for item-click and outside dismissal alike, returning the header arrow and
                // text to normal.
                iv_project.setImageResource(R.drawable.icon_select_normal_arrow);
                tv_project.setTextColor(getResources().getColor(R.color.color_4e4e4e));
            }
        });
    }

    /**
     * Builds a new single-list window over cityLists on each call; a row click posts the province
     * as a TextEvent, and the focus listener highlights the row matching the header text.
     */
    public void showCityPopupWindow(View view) {
        cityLayout = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.city_popupwindow_layout, null);
        cityListView = (ListView) cityLayout.findViewById(R.id.lv_popdialog);

        mallCityAdapter = new MallCityAdapter(mContext, cityLists);
        cityListView.setAdapter(mallCityAdapter);

        int height = DeviceInfo.screenHeight;
        cityWindow = new PopupWindow(cityLayout,
                DeviceInfo.screenWidth, height);
        cityWindow.setFocusable(true);
        cityWindow.setBackgroundDrawable(new BitmapDrawable(null, ""));// 不要背景

        // 设置弹出窗体显示的位置
        int xoffInPixels = DeviceInfo.screenWidth / 2 - cityWindow.getWidth() / 2;
        cityWindow.showAsDropDown(view, xoffInPixels, 0);

        // The last matching row wins, and with no match the previous selectcityposion is kept.
        // Opening before getAllCity succeeds shows an empty list until the response refreshes this
        // adapter.
        String text = tv_areas.getText().toString();
        for (int i = 0; i < cityLists.size(); i ++) {
            if (cityLists.get(i).getProvince().equals(text)) {
                selectcityposion = i;
            }
        }

        // 省份列表的监听
        cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The window is dismissed before the event is posted; onEvent stores the province
                // and sends the reload before the header text below is updated.
                cityWindow.dismiss();
                cityWindow = null;
                Province item = cityLists.get(position);
                TextEvent e = new TextEvent();
                e.text = item.getProvince();
                EventBus.getDefault().post(e);
                tv_areas.setText(item.getProvince());
            }
        });

        cityListView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    Handler handler = new Handler();
                    handler.postAtFrontOfQueue(new Runnable() {
                        @Override
                        public void run() {
                            // Applies the row found when the window opened.
                            mallCityAdapter.setSeclection(selectcityposion);
                        }
                    });
                }
            }
        });

        // 关闭事件
        cityWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                iv_areas.setImageResource(R.drawable.icon_select_normal_arrow);
                tv_areas.setTextColor(getResources().getColor(R.color.color_4e4e4e));
            }
        });
    }

    /**
     * Builds a new sort window listing title; the header text picks the highlighted row, and a row
     * click sets sortIndex, updates the header and posts a NicknameEvent to reload.
     */
    public void showPopupWindow(View view) {
        intelligentLayout = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.popupwindow_layout, null);
        intelligentListView = (ListView) intelligentLayout.findViewById(R.id.lv_popdialog);

        intelligentAdapter = new IntelligentAdapter(mContext, title);
        intelligentListView.setAdapter(intelligentAdapter);

        int height = DeviceInfo.screenHeight;
        intelligentWindow = new PopupWindow(intelligentLayout,
                DeviceInfo.screenWidth, height);
        intelligentWindow.setFocusable(true);
        intelligentWindow.setBackgroundDrawable(new BitmapDrawable(null, ""));// 不要背景

        // 设置弹出窗体显示的位置
        int xoffInPixels = DeviceInfo.screenWidth / 2 - intelligentWindow.getWidth() / 2;
        intelligentWindow.showAsDropDown(view, xoffInPixels, 0);

        String text = tv_intelligent.getText().toString();
        // Header text matching no title leaves selectigentposion at its previous value, which
        // starts at 0.
        if (!TextUtils.isEmpty(text)) {
            if (text.equals(title[0])) {
                selectigentposion = 0;
            } else if (text.equals(title[1])) {
                selectigentposion = 1;
            } else if (text.equals(title[2])) {
                selectigentposion = 2;
            }
        }

        // 排序列表的监听
        intelligentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                intelligentWindow.dismiss();
                intelligentWindow = null;

                // Position maps to the server sort key: 0 gives the empty default, 1 the
                // order-count descending key, 2 the price ascending key; any other position falls
                // back to empty.
                if (position == 0) {
                    sortIndex = "";
                } else if (position == 1) {
                    sortIndex = "OrderCount+DESC";
                } else if (position == 2) {
                    sortIndex = "PreferPrice+ASC";
                } else {
                    sortIndex = "";
                }
                // position indexes title, the array the adapter was built from.
                tv_intelligent.setText(title[position]);
                NicknameEvent e = new NicknameEvent();
                e.nickname = sortIndex;
                // sortIndex is already set above; onEvent stores the same value again and reloads
                // page one.
                EventBus.getDefault().post(e);
            }
        });

        intelligentListView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    Handler handler = new Handler();
                    handler.postAtFrontOfQueue(new Runnable() {
                        @Override
                        public void run() {
                            intelligentAdapter.setSeclection(selectigentposion);
                        }
                    });

                }
            }
        });

        // 关闭事件
        intelligentWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                iv_intelligent.setImageResource(R.drawable.icon_select_normal_arrow);
                tv_intelligent.setTextColor(getResources().getColor(R.color.color_4e4e4e));
            }
        });
    }

    /**
     * Requests one product page and merges it into listData: lastid "0" asks for the first page,
     * otherwise it is the last loaded item's ID. The province and sortIndex parameters shadow the
     * fields of the same names, so the values passed in are the ones sent, along with the category
     * and locationCity.
     */
    private void gainCouponList(String lastid, String newClassId, String province, String cityId, boolean refresh, String sortIndex) {
        ProductListRequest request =  new ProductListRequest(mContext, lastid, province, "",
            newClassId, "0", false, sortIndex, locationCity);
        request.sendRequst(new JRequestListener<MallItemObject>() {
            @Override
            public void onRequSuccess(ReturnData<MallItemObject> returnData) {
                // A refresh clears only once a response arrives, so the old list stays visible
                // while loading and after a failure.
                if (refresh) {
                    listData.clear();
                }
                if (returnData.getData() != null && returnData.getData().size() != 0) {
                    // A page of fewer than 10 items is taken as the last one: 7 items set hasMore
                    // false, while 10 set it true so the next pull-up asks for more.
                    if (returnData.getData().size() < 10) {
                        hasMore = false;
                    } else {
                        hasMore = true;
                    }
                    listData.addAll(returnData.getData());
                } else {
                    hasMore = false;
                }

                // The status layout reflects the whole list rather than this page, so an empty
                // follow-up page keeps earlier items shown.
                if (listData.isEmpty()) {
                    mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NODATA); // 无数据
                } else {
                    mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.HIDE_LAYOUT); // 隐藏加载布局
                    main_content.setVisibility(View.VISIBLE);
                }
                mallAdapter.notifyDataSetChanged();
                stopRefresh();
            }

            @Override
            public void onRequFail(boolean isRequestCanceled, Exception e, ReturnData<MallItemObject> returnData) {
                // A response with a message shows that message. The refresh spinner always stops,
                // and the failed state is shown unless a response object arrives while items are held.
                if (returnData != null) {
                    ToastUtils.showShortToast(mContext, returnData.getMsg());
                    stopRefresh();
                    if (listData.isEmpty()) {
                        mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NETWORK_ERROR);
                    }
                } else {
                    stopRefresh();
                    mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NETWORK_ERROR);
                }
            }
        });
    }

    /**
     * Loads the province list for the area dropdown. A null or empty response leaves cityLists
     * cleared; otherwise the fixed default label goes first, so choosing it posts the same text
     * the header shows when no province is saved.
     */
    private void getAllCity() {
        MallProvinceRequest request = new MallProvinceRequest(mContext);
        request.sendRequst(new JRequestListener<Province>() {
            @Override
            public void onRequSuccess(ReturnData<Province> returnData) {
                cityLists.clear();
                if (returnData != null) {
                    if (returnData.getData().size() != 0) {
                        Province p = new Province();
                        p.setProvince("全国");
                        cityLists.add(p);
                        cityLists.addAll(returnData.getData());
                        // The adapter exists only if the area window was opened before this
                        // response; later openings build their adapter from cityLists.
                        if (mallCityAdapter != null) {
                            mallCityAdapter.refresh(cityLists);
                        }
                    }
                }
            }

            @Override
            public void onRequFail(boolean isRequestCanceled, Exception e, ReturnData<Province> returnData) {
                // Failures only toast the server message; cityLists keeps whatever it held.
                if (returnData != null) {
                    ToastUtils.showShortToast(mContext, returnData.getMsg());
                }
            }
        });
    }

    /**
     * Rebuilds typeList: a synthetic entry with class id "0" and one sub-entry of the same id
     * comes first, then a hot group with id "0000" when the response carries hot classes, then the
     * server entries from index 1 onward.
     */
    private void getAllClass() {
        ClassListRequest request =  new ClassListRequest(mContext);
        request.sendRequst(new JRequestListener<MallPlasticType>() {
            @Override
            public void onRequSuccess(ReturnData<MallPlasticType> returnData) {
                typeList.clear();
                if (returnData != null) {
                    // With an empty response typeList stays cleared and the category window shows
                    // nothing.
                    if (returnData.getData().size() != 0) {
                        MallPlasticType p = new MallPlasticType();
                        p.setClassName("全部");
                        p.setPlasticClassId("0");

                        MallTypeObject t = new MallTypeObject();
                        t.setClassName("全部");
                        t.setPlasticClassId("0");
                        // Clearing keeps typeListTmp at exactly one sub-entry across repeated
                        // responses.
                        typeListTmp.clear();
                        typeListTmp.add(t);
                        p.setSubClass(typeListTmp);
                        typeList.add(p);

                        if (returnData.getHotClass() != null) {
                            MallPlasticType pHot = new MallPlasticType();
                            pHot.setClassName("热门");
                            pHot.setPlasticClassId("0000");
                            pHot.setSubClass(returnData.getHotClass());
                            typeList.add(pHot);
                        }
                        // Index 0 of the server data is not added: with 5 server entries and hot
                        // classes present, typeList ends with 1 + 1 + 4 = 6 entries.
                        for (int i = 1; i < returnData.getData().size(); i ++) {
                            typeList.add(returnData.getData().get(i));
                        }
                        // Refreshes only a category window already opened; later windows build
                        // their adapter from typeList.
                        if (typeAdapter1 != null) {
                            typeAdapter1.refresh(typeList);
                        }
                    }
                }
            }

            @Override
            public void onRequFail(boolean isRequestCanceled, Exception e, ReturnData<MallPlasticType> returnData) {
                // Failures only toast the server message; typeList keeps whatever it held.
                if (returnData != null) {
                    ToastUtils.showShortToast(mContext, returnData.getMsg());
                }
            }
        });
    }

    /**
     * The analytics agent calls here and in onPause bracket the period the activity is in the
     * foreground.
     */
    @Override
    public void onResume() {
        super.onResume();
        com.umeng.analytics.MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        com.umeng.analytics.MobclickAgent.onPause(this);
    }

    /**
     * Undoes the registration made in initView so the bus no longer delivers events to this
     * destroyed activity.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
