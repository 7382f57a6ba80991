/*
 * Shows a paged, pull-to-refresh list of doctors that can be narrowed by city, by a two-level
 * treatment class and by a certified-only switch, and opens a detail screen for a tapped doctor.
 * Every filter change leads into getFindDoctor, which reads the shared fields city, selectClassId
 * and certify and sends one request. Its reply either replaces the list (refresh) or is appended
 * as the next page after the last doctor's id. getAllClass fills typeList on each load, and the
 * project popup reads it to build its two columns. initView must run before initData, because the
 * list, adapter and loading layout it creates are used by every request callback; the EventBus
 * registration made there is undone in onDestroy.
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
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnonix.adapter.DoctorAdapter;
import com.velnonix.adapter.IntelligentAdapter;
import com.velnonix.adapter.MallPlasticTypeAdapter;
import com.velnonix.adapter.MallTypeAdapter;
import com.velnonix.app.BaseFragment;
import com.velnonix.app.PreferenceUtils;
import com.velnonix.request.FindDoctorRequest;
import com.velnonix.request.ClassListRequest;
import com.velnonix.entity.Doctor;
import com.velnonix.entity.MallPlasticType;
import com.velnonix.entity.MallTypeObject;
import com.velnonix.entity.Province;
import com.velnonix.napp.R;
import com.velnonix.netutility.JRequestListener;
import com.velnonix.netutility.ReturnData;
import com.velnonix.pulltorefreshview.PullToRefreshBase;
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
 * 医生列表
 */
public class DoctorFragment extends BaseFragment {

    private static final String TAG = DoctorFragment.class.getName();
    private Context mContext;
    private Activity mActivity;
    private LoadingNetworkLayout mLoadingNetworkLayout;
    private View main_content;
    private UserInfoPrefs sharePre;
    /**
     * City name sent with each doctor query: set from UserInfoPrefs in initView, replaced by
     * onEventMainThread, and rewritten to 中国 by getFindDoctor when it ends in 全国.
     */
    private String city;

    private RelativeLayout rl_project;
    private RelativeLayout rl_areas;
    private RelativeLayout rl_intelligent;
    private TextView tv_project;
    private TextView tv_areas;
    private TextView tv_intelligent;
    private ImageView iv_project;
    private ImageView iv_areas;
    private ImageView iv_intelligent;
    private TextView mMsgText;
    /**
     * Set true only when a reply of 10 or more doctors was appended, so whenever it is true
     * lsDoctors holds at least one row; it gates pull-up loading.
     */
    private boolean hasMore;

    private ListView mListView;
    private PullToRefreshListView freshList;//刷新列表controll
    // 刷新参数
    private final boolean REFRESH = true, UPDATA = false;
    /**
     * The same list instance is handed to DoctorAdapter, so callbacks change it in place and then
     * call notifyDataSetChanged instead of swapping lists.
     */
    private List<Doctor> lsDoctors = new ArrayList<Doctor>();
    private DoctorAdapter adapter;

    /**
     * 整形的 ListView
     */
    private ListView typelist1;
    /**
     * 第二列的listview
     */
    private ListView typelist2;
    private MallPlasticTypeAdapter typeAdapter1;
    private MallTypeAdapter typeAdapter2;
    /**
     * Empty until a second-column item is picked, so the first query carries no class; picking the
     * synthetic 全部 child sends 0.
     */
    private String selectClassId = "";
    private String selectClassName = "";
    private String certify = "";//""：不限  "1"：认证

    /**
     * First-column groups: the synthetic 全部 group, an optional 热门 group, then server groups;
     * rebuilt by getAllClass and shared with each new popup adapter.
     */
    private List<MallPlasticType> typeList = new ArrayList<MallPlasticType>();
    /**
     * Children of the highlighted group, cleared and refilled on each first-column click or focus
     * restore; the second-column click indexes into it.
     */
    private List<MallTypeObject> typeList2 = new ArrayList<MallTypeObject>();
    /**
     * Backing list for the single child of the synthetic 全部 group; cleared and refilled on every
     * class load, so that group has exactly one child.
     */
    private List<MallTypeObject> typeListTmp = new ArrayList<MallTypeObject>();
    private List<Province> cityLists = new ArrayList<Province>();

    // 整形列表的弹出框
    private PopupWindow projectWindow;
    private LinearLayout projectLayout;
    /**
     * 标记点击第一列的位置position,默认是第一个
     */
    private int firstPos = 0;
    private int selectprojectposion = 0;
    private String sortIndex = "";

    // 智能筛选的弹出框
    private PopupWindow intelligentWindow;
    private LinearLayout intelligentLayout;
    /**
     * 智能筛选的列表
     */
    private ListView intelligentListView;
    private IntelligentAdapter intelligentAdapter;
    private String[] title = new String[]{"不限", "认证"};
    /**
     * Index into title of the current certification choice, recomputed from the label text each
     * time the popup opens and used to highlight that row.
     */
    private int selectigentposion = 0;


    @Override
    public int getLayoutId() {
        return R.layout.fragment_doctor_list_layout;
    }

    @Override
    protected void initView() {
        mContext = getActivity();
        mActivity = getActivity();
        sharePre = new UserInfoPrefs(mContext);
        city = sharePre.getCurrent();
        // main_content is hidden when the list ends up empty, so the loading layout's no-data
        // state shows instead.
        main_content = (FrameLayout) mContentView.findViewById(R.id.main_content);
        mLoadingNetworkLayout = (LoadingNetworkLayout) mContentView.findViewById(R.id.ll_loading_layout);
        freshList = (PullToRefreshListView) mContentView.findViewById(R.id.prl_listview);
        mListView = freshList.getRefreshableView(); // 列表
        freshList.setMode(PullToRefreshBase.Mode.BOTH); // 模式：上拉和下拉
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

        // The areas label reads the Current preference directly, while the city field comes from
        // UserInfoPrefs.getCurrent; queries use the field.
        String city = (String) PreferenceUtils.getPreference(mContext, "com.velnonix.infor", "Current", "");
        tv_areas.setText(city);
        tv_project.setText("全部");
        adapter = new DoctorAdapter(mContext, lsDoctors);
        mListView.setAdapter(adapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is not treated as a doctor row; position n maps to lsDoctors index
                // n-1, so tapping position 3 opens the doctor at index 2.
                if (position > 0) {
                    Doctor doctor = lsDoctors.get(position - 1);
                    Intent intent = new Intent();
                    intent.setClass(mContext, DoctorDetailActivity.class);
                    intent.putExtra("doctorId", doctor.getDoctorId());
                    startActivity(intent);
                }
            }
        });

        /**刷新加载监听*/
        freshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh() {
                // Pull-down restarts from page one: an empty fromId and isRefresh true make the
                // success callback clear the list before adding.
                getFindDoctor("", true);
            }

            @Override
            public void onPullUpToRefresh() {
                if (hasMore) {
                    // The id of the last loaded doctor is the paging cursor; hasMore is only true
                    // after rows were added, so the list is not empty here.
                    getFindDoctor(lsDoctors.get(lsDoctors.size() - 1).getDoctorId(), false);
                } else {
                    ToastUtils.showShortToast(mContext, getString(R.string.no_more_data));
                    // The pull-up state is closed here because no request will complete it.
                    stopRefresh();
                }
            }

        });

        // Subscribes this fragment so onEventMainThread receives posted String events; the
        // matching unregister is in onDestroy.
        EventBus.getDefault().register(this);
    }


    @Override
    protected void initData() {
        //检测网络
        if (NetworkType.currentNetworkType != NetworkType.TYPE_UNKNOWN) {
            mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NETWORK_LOADING);
            loadData();
        } else {
            mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NETWORK_ERROR);
        }
        //重新加载数据
        mLoadingNetworkLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry re-checks the same static state, so a tap while still offline only shows a
                // toast and keeps the error layout.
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
        // Loads page one of doctors with the current filters and, separately, the class tree for
        // the project popup; neither callback depends on the other.
        getFindDoctor("", true);
        getAllClass();
    }


    @Override
    protected void onClickView(View v, int id) {
        // Clicks that AppUtils.isFastClick reports as too quick are dropped, so a double tap does
        // not open two popups.
        if (!AppUtils.isFastClick()) { // 防止频繁点击
            switch (id) {
                case R.id.rl_project:
                    // Arrow and text colour switch to the pressed look here and are reset by the
                    // popup's dismiss listener.
                    iv_project.setImageResource(R.drawable.icon_select_press_arrow);
                    tv_project.setTextColor(getResources().getColor(R.color.color_ff507f));
                    showProjectPopupWindow(rl_project);
                    break;
                case R.id.rl_areas:
                    // Started with startActivity, so no result comes back here; the list only
                    // changes city when onEventMainThread receives a doctor: event.
                    Intent intent = new Intent(mContext, CitySelectHDActivity.class);
                    intent.putExtra("type", 0);
                    startActivity(intent);
                    break;
                case R.id.rl_intelligent:
                    iv_intelligent.setImageResource(R.drawable.icon_select_press_arrow);
                    tv_intelligent.setTextColor(getResources().getColor(R.color.color_ff507f));
                    showPopupWindow(rl_intelligent);

                    break;
            }
        }

    }


    /**
     * Called by EventBus on the main thread for each posted String. Only events shaped like
     * doctor:X act: the colon must follow at least one character and the text before it must equal
     * doctor. For doctor:X the city becomes X, the label is updated and the list reloads from page
     * one with the other filters unchanged.
     */
    public void onEventMainThread(String event) {
        DebugLog.debug(TAG, "event:" + event);
        if (event.indexOf(":") > 0) {
            //判断事件是否属于医生列表
            if ("doctor".equals(event.split(":")[0])) {
                flag = false;
                city = event.split(":")[1];
                DebugLog.debug(TAG, "event:city=" + city);
                tv_areas.setText(city);
                DebugLog.debug(TAG, "event_doctors:" + lsDoctors.toString());
                getFindDoctor("", true);
            }
        }
    }

    private boolean flag;

    /**
     * 项目的弹框
     */
    public void showProjectPopupWindow(View view) {
        // The popup is rebuilt on each open with fresh adapters over the shared typeList and
        // typeList2, so the previous choice is restored from the saved preference positions, not
        // from adapter state.
        projectLayout = (LinearLayout) LayoutInflater.from(mContext).inflate(
                R.layout.popupwindow_plastictype_layout, null);
        typelist1 = (ListView) projectLayout.findViewById(R.id.type_list1);
        typelist2 = (ListView) projectLayout.findViewById(R.id.type_list2);
        typeAdapter1 = new MallPlasticTypeAdapter(mContext, typeList);
        typelist1.setAdapter(typeAdapter1);
        typeAdapter2 = new MallTypeAdapter(mContext, typeList2);
        typelist2.setAdapter(typeAdapter2);
        int height = DeviceInfo.screenHeight;
        // The window spans the whole screen; since its width equals screenWidth, xPos is
        // screenWidth/2 - screenWidth/2 = 0, e.g. 540 - 540 on a 1080-pixel screen, so it aligns
        // with the anchor's left edge.
        projectWindow = new PopupWindow(projectLayout, DeviceInfo.screenWidth, height);
        projectWindow.setFocusable(true);
        projectWindow.setOutsideTouchable(true);
        // A background is set because, on older Android versions, a PopupWindow only dismisses on
        // outside touch and back press when it has one.
        projectWindow.setBackgroundDrawable(new BitmapDrawable(null, ""));
        int xPos = DeviceInfo.screenWidth / 2 - projectWindow.getWidth() / 2;
        projectWindow.showAsDropDown(view, xPos, 0);
        final String selectityStr = tv_areas.getText().toString();

        typelist1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // 进行选中颜色变化
                typeList2.clear();
                // Clicking a group only highlights it and refills the second column; nothing is
                // queried until a child is chosen. firstPos keeps the group so it can be saved
                // later.
                typeAdapter1.setSeclection(position);
                typeList2.addAll(typeList.get(position).getSubClass());
                typeAdapter2.refresh(typeList2);
                firstPos = position;
            }

        });

        //设置焦点，控制焦点拿到时控制选中的类别的位置
        typelist1.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // postAtFrontOfQueue runs the restore ahead of other messages already queued
                    // on the main looper once the first column gains focus.
                    new Handler().postAtFrontOfQueue(new Runnable() {
                        @Override
                        public void run() {

                            // Without a loaded class tree there are no positions to restore.
                            if (typeList.isEmpty()) {
                                return;
                            }
                            typeList2.clear();
                            // Saved positions default to 0, which is the synthetic 全部 group and
                            // its only child.
                            int pos1 = (Integer) PreferenceUtils.getPreference(mContext, "com.velnonix.infor", "doctor_class_position_1", 0);
                            int pos2 = (Integer) PreferenceUtils.getPreference(mContext, "com.velnonix.infor", "doctor_class_position_2", 0);
                            String shopTypeStr = typeList.get(pos1).getSubClass().get(pos2).getClassName();
                            String shopProStr = tv_project.getText().toString();

                            // 此处起到焦点跳转的作用。
                            if ("全部".equals(shopProStr)) {
                                // With the label 全部, the loop highlights the group named 全部 (the
                                // synthetic group getAllClass puts at index 0), shows its children
                                // and leaves none selected.
                                for (int i = 0; i < typeList.size(); i++) {
                                    if (typeList.get(i).getClassName().equals(shopProStr)) {
                                        typeAdapter1.setSeclection(i); // 选中
                                        typeList2.addAll(typeList.get(i).getSubClass());
                                        typeAdapter2.refresh(typeList2);
                                        typeAdapter2.setSeclection(-1); // 不选中
                                        firstPos = i;
                                    }
                                }
                            } else if (shopTypeStr.equals(shopProStr)) {// 选中项目和所处位置一致的情况
                                // The label matches the saved child's name, so both the saved
                                // group and the saved child are highlighted.
                                typeAdapter1.setSeclection(pos1);
                                typeList2.addAll(typeList.get(pos1).getSubClass());
                                typeAdapter2.refresh(typeList2);
                                typeAdapter2.setSeclection(pos2);
                            } else {
                                // Otherwise only the saved group is highlighted and no child is
                                // marked.
                                typeAdapter1.setSeclection(pos1);
                                typeList2.addAll(typeList.get(pos1).getSubClass());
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
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Dismissing runs the dismiss listener that resets the header look; the field is
                // cleared so the next open builds a new window.
                projectWindow.dismiss();
                projectWindow = null;
                tv_project.setText(typeList2.get(position).getClassName());
                selectClassId = typeList2.get(position).getPlasticClassId();
                selectClassName = typeList2.get(position).getClassName();
                // The chosen child's id becomes the class filter for a page-one reload.
                getFindDoctor("", true);
                // 同时把选中的位置position保存到偏好设置中
                PreferenceUtils.putPreference(mContext, "com.velnonix.infor", "doctor_class_position_1", Integer.valueOf(firstPos));
                PreferenceUtils.putPreference(mContext, "com.velnonix.infor", "doctor_class_position_2", Integer.valueOf(position));
            }

        });
        projectWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                iv_project.setImageResource(R.drawable.icon_select_normal_arrow);
                tv_project.setTextColor(getResources().getColor(R.color.color_4e4e4e));
            }
        });
    }

    /**
     * 智能筛选的弹出框
     */
    public void showPopupWindow(View view) {
        // Built anew on every open, like the project popup, with the same full-screen size and
        // zero x offset.
        intelligentLayout = (LinearLayout) LayoutInflater.from(mContext).inflate(
                R.layout.popupwindow_layout, null);
        intelligentListView = (ListView) intelligentLayout.findViewById(R.id.lv_popdialog);
        intelligentAdapter = new IntelligentAdapter(mContext, title);
        intelligentListView.setAdapter(intelligentAdapter);
        int height = DeviceInfo.screenHeight;
        intelligentWindow = new PopupWindow(intelligentLayout, DeviceInfo.screenWidth, height);
        intelligentWindow.setFocusable(true);
        intelligentWindow.setBackgroundDrawable(new BitmapDrawable(null, ""));
        int xPos = DeviceInfo.screenWidth / 2 - intelligentWindow.getWidth() / 2;
        intelligentWindow.showAsDropDown(view, xPos, 0);
        final String selectigentStr = tv_intelligent.getText().toString();
        // The current label picks the row to highlight: 不限 gives 0, 认证 gives 1; an empty or other
        // label keeps the previous index.
        if (!TextUtils.isEmpty(selectigentStr)) {
            if (selectigentStr.equals(title[0])) {
                selectigentposion = 0;
            } else if (selectigentStr.equals(title[1])) {
                selectigentposion = 1;
            }
        }

        intelligentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                intelligentWindow.dismiss();
                intelligentWindow = null;
                // Row 0 clears the certification filter and row 1 sends 1; any other index also
                // clears it.
                if (position == 0) { //不限
                    certify = "";
                } else if (position == 1) { //认证
                    certify = "1";
                } else {
                    certify = "";
                }
                DebugLog.debug(TAG, "认证：" + certify);
                // The label is set from title by position, and the next open reads it back to
                // choose the highlighted row.
                tv_intelligent.setText(title[position]);
                getFindDoctor("", true);
            }
        });

        //设置焦点，控制焦点拿到时控制选中的筛选项的位置
        intelligentListView.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // The highlight is restored once focus arrives, ahead of other queued
                    // main-thread work.
                    new Handler().postAtFrontOfQueue(new Runnable() {
                        @Override
                        public void run() {
                            // 此处起到焦点跳转的作用。
                            intelligentAdapter.setSeclection(selectigentposion);
                        }

                    });
                }
            }
        });

        // Puts the header back to its normal arrow and grey text whenever the popup closes,
        // including after a pick.
        intelligentWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                iv_intelligent.setImageResource(R.drawable.icon_select_normal_arrow);
                tv_intelligent.setTextColor(getResources().getColor(R.color.color_4e4e4e));
            }
        });
    }


    /**
     * 查询医生
     */
    private void getFindDoctor(String fromId, final boolean isRefresh) {
        // A city ending in 全国 is sent as 中国, and the field keeps the rewritten value for later
        // queries.
        if (city.endsWith("全国")) {
            city = "中国";
        }
        // Sends the current city, class id, certification flag and paging cursor; fromId is empty
        // for page one.
        FindDoctorRequest request = new FindDoctorRequest(mContext, "", city, "",
                selectClassId, fromId, certify);
        request.sendRequst(new JRequestListener<Doctor>() {
            @Override
            public void onRequSuccess(ReturnData<Doctor> response) {
                // A refresh clears the list only when the reply arrives, so old rows stay visible
                // while loading and are kept if the request fails.
                if (isRefresh) {
                    lsDoctors.clear();
                }
                // A null reply or empty data ends paging without adding rows.
                if (response != null && response.getData().size() != 0) {
                    // Pages are treated as holding 10 doctors: a reply of 7 rows ends paging,
                    // while 10 or more allow another pull-up.
                    if (response.getData().size() < 10) {
                        hasMore = false;
                    } else {
                        hasMore = true;
                    }
                    lsDoctors.addAll(response.getData());
                    DebugLog.debug(TAG, " 返回的数据：" + lsDoctors.toString());
                } else {
                    hasMore = false;
                }
                stopRefresh();
                adapter.notifyDataSetChanged();

                // Visibility follows the merged list, not the reply: an empty page after existing
                // rows keeps the list shown, while an empty refresh shows the no-data state.
                if (lsDoctors.isEmpty()) {
                    mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NODATA);
                    main_content.setVisibility(View.GONE);
                } else {
                    mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.HIDE_LAYOUT);
                    main_content.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onRequFail(boolean isCancelled, Exception ex, ReturnData<Doctor> response) {
                // A reply carrying a message is shown as a toast; every failure gets the same
                // loading type as the no-network case in initData.
                if (response != null) {
                    ToastUtils.showShortToast(mContext, response.getMsg());
                }
                stopRefresh();
                mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NETWORK_ERROR);

            }
        });
    }

    /**
     * 停止刷新
     */
    private void stopRefresh() {
        // Ends the pull state after every completed doctor request and when pull-up is refused for
        // lack of more data.
        freshList.onRefreshComplete(false, true);
    }

    private void getAllClass() {
        // Fetches the class tree; on success typeList is rebuilt for the project popup.
        ClassListRequest request = new ClassListRequest(mContext);
        request.sendRequst(new JRequestListener<MallPlasticType>() {
            @Override
            public void onRequSuccess(ReturnData<MallPlasticType> response) {
                // typeList is cleared even when the reply is empty, which leaves the popup with no
                // groups and makes the focus restore return early.
                typeList.clear();
                if (response != null && response.getData().size() != 0) {

                    // A synthetic 全部 group with id 0 always comes first, holding one 全部 child with
                    // id 0, so picking it sends class id 0.
                    MallPlasticType plastic3 = new MallPlasticType();
                    plastic3.setClassName("全部");
                    plastic3.setPlasticClassId("0");
                    MallTypeObject vo3 = new MallTypeObject();
                    vo3.setClassName("全部");
                    vo3.setPlasticClassId("0");
                    typeListTmp.clear();
                    typeListTmp.add(vo3);
                    plastic3.setSubClass(typeListTmp);
                    typeList.add(plastic3);

                    // The 热门 group (id 0000) is added only when the reply carries hot classes, and
                    // it moves the server groups down by one position.
                    if (response.getHotClass() != null) {
                        MallPlasticType plastic = new MallPlasticType();
                        plastic.setClassName("热门");
                        plastic.setPlasticClassId("0000");
                        plastic.setSubClass(response.getHotClass());
                        typeList.add(plastic);
                    }

                    // Server groups are copied from index 1, so entry 0 of the reply is not
                    // included; e.g. a reply of 5 groups with hot classes yields 1 + 1 + 4 = 6
                    // groups.
                    for (int i = 1; i < response.getData().size(); i++) {
                        typeList.add(response.getData().get(i));
                    }

                    // 弹框未打开时适配器尚未创建
                    if (typeAdapter1 != null) {
                        typeAdapter1.refresh(typeList);
                    }
                }
            }

            @Override
            public void onRequFail(boolean isCancelled, Exception ex, ReturnData<MallPlasticType> response) {
                // A failed class load only toasts a message when a reply came back; the doctor
                // list and loading layout are untouched.
                if (response != null) {
                    ToastUtils.showShortToast(mContext, response.getMsg());
                }

            }
        });
    }


    @Override
    protected void doAfterReConnectNewWork() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initView so the bus stops delivering events to this
        // fragment once it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
