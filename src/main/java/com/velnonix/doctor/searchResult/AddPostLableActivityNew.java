/*
 * Lets the user choose up to ten labels for a post, either from a two-level category browser or
 * from a server keyword search, and sends the choice back over EventBus. Labels passed in as
 * comma-separated id and name extras seed selectData, the one list of chosen labels that the chip
 * strip, the category tags and the search results all read and edit. Category tags are marked
 * through lableSelectPos, which holds positions in the open category's typeList2; most changes to
 * selectData rebuild those positions by matching label ids. Search picks wait in mChiceQueryList
 * until the confirm button merges them. The text of add_cancle doubles as a mode flag that the
 * text watcher sets and onClick branches on, and add_ok joins the selection into one event string
 * and closes the screen.
 */
package com.velnonix.doctor.searchResult;

import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnonix.adapter.AllLableAdapter;
import com.velnonix.adapter.LableQueryAdapter;
import com.velnonix.app.BaseActivity;
import com.velnonix.app.PreferenceUtils;
import com.velnonix.request.LableListRequest;
import com.velnonix.request.LableSearchRequest2;
import com.velnonix.entity.CircleLable;
import com.velnonix.entity.Lable;
import com.velnonix.napp.R;
import com.velnonix.netutility.JRequestListener;
import com.velnonix.netutility.ReturnData;
import com.velnonix.util.DebugLog;
import com.velnonix.util.NetworkType;
import com.pelsaria.velnonix.utils.StringUtils;
import com.velnonix.util.ToastUtils;
import com.velnonix.view.Tag.FlowLayout;
import com.velnonix.view.Tag.TagAdapter;
import com.velnonix.view.Tag.TagFlowLayout;
import com.velnonix.view.HorizontalListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class AddPostLableActivityNew extends BaseActivity implements View.OnClickListener {
    private final static String TAG = AddPostLableActivityNew.class.getName();
    private RelativeLayout loading_nodata;//空页面
    private EditText textview_search;//搜索框
    private TextView add_cancle, add_ok, search_ok;//添加，取消按钮
    private LinearLayout sv_layout;//搜索前显示的布局
    private View main_content;//查询结果内容
    private String userId;
    private ListView mListView;
    private LayoutInflater mInflater;
    /**
     * Holds ids of chosen labels that the tag adapter's getView meets while drawing the open
     * category; it is cleared on each category click and turned into positions afterwards.
     */
    private List<String> posLablesIdList = new ArrayList<>();
    /**
     * Shared by every path below: the delete callback, tag clicks, search clicks and confirm all
     * edit this list, and add_ok reads it. selectAdapter is built on this same list and is
     * refreshed after each change.
     */
    private List<CircleLable> selectData = new ArrayList<>();//选择的标签
    private AddLableSelectAdapter selectAdapter;
    private LableQueryAdapter queryAdapter;
    private int indexLable = -1;
    private int indexQueryLable = -1;
    private List<CircleLable> mChiceHotList = new ArrayList<>();
    private List<CircleLable> mChiceFollowList = new ArrayList<>();
    /**
     * Holds search results that are ticked but not yet confirmed. They join selectData only when
     * add_cancle is pressed in confirm mode, and each new search response empties this list.
     */
    private List<CircleLable> mChiceQueryList = new ArrayList<>();
    private List<CircleLable> queryDataList = new ArrayList<>();
    private String lableIds = "";
    private String lableNames = "";
    private String selectLableIds = null;
    private String selectLableNames = null;
    private String[] selectNewLableIds = null;
    private String[] selectNewLableNames = null;
    private List<Lable> typeList = new ArrayList<>();//一级分类
    private AllLableAdapter typeAdapter1;
    private TagAdapter<CircleLable> typeAdapter2;
    private List<CircleLable> typeList2 = new ArrayList<>();//二级标签
    private ListView typelist1;
    private TagFlowLayout typelist2;
    private String circleid;
    private HorizontalListView horizon_listview;
    private TextView tv_lable_add;
    /**
     * Created on the main thread; the category list's focus listener uses it to open the first
     * category.
     */
    private Handler myHandler = new Handler();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_post_lable_new;
    }

    private Context mContext;

    @Override
    protected void initView() {
        setTitleVisible(true);
        mContext = this;
        mInflater = LayoutInflater.from(mContext);
        userId = (String) PreferenceUtils.getPreference(mContext, "com.velnonix.infor", "UserId", "");
        circleid = getIntent().getStringExtra("circleid");
        selectLableIds = getIntent().getStringExtra("LableIds");
        selectLableNames = getIntent().getStringExtra("LableNames");
        // Ids and names are paired by index, so the names extra must split into at least as many
        // parts as the ids. An empty or missing ids extra starts the screen with nothing selected.
        if (!TextUtils.isEmpty(selectLableIds)) {
            selectNewLableIds = StringUtils.splitByComma(selectLableIds);
            selectNewLableNames = StringUtils.splitByComma(selectLableNames);
            for (int i = 0; i < selectNewLableIds.length; i++) {
                CircleLable circleLable = new CircleLable();
                circleLable.setLableId(selectNewLableIds[i]);
                circleLable.setLableName(selectNewLableNames[i]);
                selectData.add(circleLable);
            }
        }
        sv_layout = (LinearLayout) findViewById(R.id.sv_layout);
        main_content = (FrameLayout) findViewById(R.id.main_content);
        mListView = (ListView) findViewById(R.id.prl_listview);
        loading_nodata = (RelativeLayout) findViewById(R.id.loading_nodata);
        loading_nodata.setVisibility(View.GONE);
        search_ok = (TextView) findViewById(R.id.search_ok);
        add_ok = (TextView) findViewById(R.id.add_ok);
        add_cancle = (TextView) findViewById(R.id.add_cancle);
        iv_search_cancel = (ImageView) findViewById(R.id.iv_search_cancel);
        textview_search = (EditText) findViewById(R.id.textview_search);
        iv_search_cancel.setOnClickListener(this);
        search_ok.setOnClickListener(this);
        add_ok.setOnClickListener(this);
        add_cancle.setOnClickListener(this);
        textview_search.setOnClickListener(this);
        tv_lable_add = (TextView) findViewById(R.id.tv_lable_add);
        initSearch();
        // Both adapters are built on the live lists, so later edits to selectData and
        // queryDataList reach them through refresh and notify calls.
        selectAdapter = new AddLableSelectAdapter(mContext, selectData);
        queryAdapter = new LableQueryAdapter(mContext, queryDataList);
        horizon_listview = (HorizontalListView) findViewById(R.id.horizon_listview);
        // tv_lable_add is the placeholder shown instead of the chip strip while nothing is
        // selected; every path that changes selectData swaps these two views.
        if (selectData.size() == 0) {
            tv_lable_add.setVisibility(View.VISIBLE);
            horizon_listview.setVisibility(View.GONE);
        } else {
            tv_lable_add.setVisibility(View.GONE);
            horizon_listview.setVisibility(View.VISIBLE);
        }
        horizon_listview.setAdapter(selectAdapter);
        mListView.setAdapter(queryAdapter);
        lables = new ArrayList<>();
        selectAdapter.setOnClickLableDelete(new AddLableSelectAdapter.ILableDeleteOnClick() {
            @Override
            public void onClickLableDelete(int pos) {
                lableSelectPos.clear();
                selectData.remove(selectData.get(pos));
                selectAdapter.refresh(selectData);
                for (int i = 0; i < selectData.size(); i++) {//同步二级标签的选中状态
                    for (int j = 0; j < typeList2.size(); j++) {
                        if (selectData.get(i).getLableId().equals((typeList2.get(j).getLableId()))) {
                            lableSelectPos.add(j);
                        }
                    }
                }
                if (selectData.size() == 0) {
                    tv_lable_add.setVisibility(View.VISIBLE);
                    horizon_listview.setVisibility(View.GONE);
                    lables.clear();
                    lableSelectPos.clear();
                }
                // typeAdapter2 is created only by a category click, which also fills typeList2, so
                // an empty typeList2 means there are no tags to redraw and no adapter to use.
                if (typeList2.size() != 0) {
                    typeAdapter2.setSelectedList(lableSelectPos);
                    typeAdapter2.notifyDataChanged();
                }
                selectAdapter.notifyDataSetChanged();
            }
        });
        //一级列表和二级标签选择
        typelist1 = (ListView) findViewById(R.id.type_list1);
        typelist2 = (TagFlowLayout) findViewById(R.id.type_list2);
        // The flow layout gets its own cap of 3 here; the ten-label cap on selectData is kept by
        // the click handlers below.
        typelist2.setMaxSelectCount(3);//只能选择3个
        typeAdapter1 = new AllLableAdapter(mContext, typeList);
        typelist1.setAdapter(typeAdapter1);
        //选择一级标签
        typelist1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                typeList2.clear();
                posLablesIdList.clear();//清空选中位置的tag标签
                lableSelectPos.clear();
                selectType1 = typeList.get(position).getLableName();//记录二级菜单所属的一级
                typeAdapter1.setSeclection(position);
                typeList2.addAll(typeList.get(position).getSubLable());
                if (selectData.size() > 0) {
                    for (int i = 0; i < selectData.size(); i++) {
                        for (int j = 0; j < typeList2.size(); j++) {
                            if (selectData.get(i).getLableId().equals((typeList2.get(j).getLableId()))) {
                                lableSelectPos.add(j);
                            }
                        }
                    }
                }
                // getView records each drawn tag whose id is in selectData into posLablesIdList;
                // the loop below turns those ids back into positions.
                typeAdapter2 = new TagAdapter<CircleLable>(typeList2) {
                    @Override
                    public View getView(FlowLayout parent, int position, CircleLable o) {
                        TextView tv = (TextView) mInflater.inflate(R.layout.tag_tv, typelist2, false);
                        for (int i = 0; i < selectData.size(); i++) {
                            if (TextUtils.equals(o.getLableId(), selectData.get(i).getLableId())) {
                                posLablesIdList.add(o.getLableId());
                            }
                        }
                        tv.setText(o.getLableName());
                        return tv;
                    }
                };
                typelist2.setAdapter(typeAdapter2);
                // These positions repeat the ones found by the id loop above. Because
                // lableSelectPos is a set, the repeats collapse into one entry each.
                for (int i = 0; i < typeList2.size(); i++) {
                    for (int j = 0; j < posLablesIdList.size(); j++) {
                        if (TextUtils.equals(posLablesIdList.get(j), typeList2.get(i).getLableId())) {
                            lableSelectPos.add(i);
                        }
                    }
                }
                typeAdapter2.setSelectedList(lableSelectPos);
                typeAdapter2.notifyDataChanged();
            }
        });
        typelist1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            // Opens the first category when the list gains focus. It reuses the click handler
            // through performItemClick, so the tag adapter and its marks are built the same way as
            // for a real click.
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // postAtFrontOfQueue runs this ahead of other pending messages, so the first
                    // category is chosen as soon as the list gains focus, once typeList has
                    // loaded.
                    myHandler.postAtFrontOfQueue(new Runnable() {
                        @Override
                        public void run() {
                            // Focus can arrive before getAllLables has answered; with no
                            // categories loaded there is nothing to open.
                            if (typeList.isEmpty()) {
                                return;
                            }
                            typeList2.clear();
                            selectType1 = typeList.get(0).getLableName();//记录二级菜单所属的一级
                            typeAdapter1.setSeclection(0);
                            typeList2.addAll(typeList.get(0).getSubLable());
                            typelist1.performItemClick(null, 0, 0);
                        }
                    });
                }
            }
        });
        //选择二级标签
        typelist2.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View tagView, int position, FlowLayout parent) {
                if (lableSelectPos.contains(position)) {
                    String LableId = typeList2.get(position).getLableId();
                    lableSelectPos.remove(position);
                    for (int i = 0; i < selectData.size(); i++) {
                        if (selectData.get(i).getLableId().equals(LableId)) {
                            selectData.remove(selectData.get(i));
                            selectAdapter.refresh(selectData);
                            selectAdapter.notifyDataSetChanged();
                            if (selectData.size() == 0) {
                                horizon_listview.setVisibility(View.GONE);
                            }
                        }
                    }
                } else {
                    if (selectData.size() >= 10) {
                        tagView.setClickable(false);
                        typeAdapter2.setSelectedList(lableSelectPos);
                        typeAdapter2.notifyDataChanged();
                        ToastUtils.showShortToast(mContext, "请选择小于等于10个标签");
                    } else {//选择标签
                        lableSelectPos.add(position);
                        selectData.add(typeList2.get(position));
                        typeAdapter2.setSelectedList(lableSelectPos);
                        typeAdapter2.notifyDataChanged();
                    }
                }
                // Runs after both branches so the chip strip and the placeholder match the new
                // selection size.
                selectAdapter.refresh(selectData);
                selectAdapter.notifyDataSetChanged();
                if (selectData.size() > 0) {
                    horizon_listview.setVisibility(View.VISIBLE);
                    tv_lable_add.setVisibility(View.GONE);
                } else {
                    horizon_listview.setVisibility(View.GONE);
                    tv_lable_add.setVisibility(View.VISIBLE);
                }
                return true;
            }
        });
        //在查询结果中选择标签
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                if (selectData.size() > 9 && !queryAdapter.getChiceState(position)) {
                    tv_lable_add.setVisibility(View.GONE);
                    horizon_listview.setVisibility(View.VISIBLE);
                    ToastUtils.showShortToast(mContext, "请选择小于等于10个标签");
                } else {
                    indexQueryLable = position;
                    if (indexQueryLable != -1) {
                        // A result already chosen is either a pending pick or a label that was in
                        // selectData when the results arrived, which hasSelect marked. Unchoosing
                        // it therefore removes it from both lists and resyncs the category tags.
                        if (queryAdapter.getChiceState(position)) {
                            queryAdapter.setChiceState(position);
                            mChiceQueryList.remove(queryDataList.get(position));
                            for (int i = 0; i < selectData.size(); i++) {
                                if (selectData.get(i).getLableId().equals(queryDataList.get(position).getLableId())) {
                                    selectData.remove(selectData.get(i));
                                }
                            }
                            selectAdapter.refresh(selectData);
                            lableSelectPos.clear();
                            selectAdapter.refresh(selectData);
                            selectAdapter.notifyDataSetChanged();
                            for (int i = 0; i < selectData.size(); i++) {
                                for (int j = 0; j < typeList2.size(); j++) {
                                    if (selectData.get(i).getLableId().equals((typeList2.get(j).getLableId()))) {
                                        lableSelectPos.add(j);
                                    }
                                }
                            }
                            if (selectData.size() == 0) {
                                tv_lable_add.setVisibility(View.VISIBLE);
                                horizon_listview.setVisibility(View.GONE);
                                lables.clear();
                                lableSelectPos.clear();
                            }
                            if (typeList2.size() != 0) {
                                typeAdapter2.setSelectedList(lableSelectPos);
                                typeAdapter2.notifyDataChanged();
                            }
                        } else {
                            // A new pick only enters mChiceQueryList; it reaches selectData and
                            // the chip strip when add_cancle is pressed in confirm mode.
                            queryAdapter.setChiceState(position);
                            mChiceQueryList.add(queryDataList.get(position));
                        }
                    }
                }
            }
        });
    }

    private ArrayList<CircleLable> lables;
    private ImageView iv_search_cancel;

    @Override
    protected void initData() {
        getAllLables();
    }


    //search
    private void initSearch() {
        // Every text change with non-blank content fires a search, so one request goes out per
        // keystroke; getSearch then drops responses for text that is no longer in the box.
        textview_search.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

                if (!"".equals(s.toString().trim())) {
                    // Setting the button text to 确定 puts onClick in confirm mode. A blank box sets
                    // it back to 取消, where the same button closes the screen.
                    add_cancle.setText("确定");
                    iv_search_cancel.setVisibility(View.VISIBLE);
                    textview_search.setSelection(s.toString().length());
                    // When the network type is unknown, the search is skipped and only a toast is
                    // shown.
                    if (NetworkType.currentNetworkType != NetworkType.TYPE_UNKNOWN) {
                        DebugLog.debug(TAG, "关键字：" + s.toString());
                        getSearch(s.toString());
                    } else {
                        ToastUtils.showShortToast(mContext, "网络连接错误，请检查网络");
                    }
                } else {
                    add_cancle.setText("取消");
                    sv_layout.setVisibility(View.VISIBLE);
                    loading_nodata.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Sends the keyword to the server and fills the result list, marking results that are already
     * in selectData.
     */
    public void getSearch(String queryWord) {//查询后获取推荐标签
        final String requestWord = queryWord;
        LableSearchRequest2 lableSearchRequest = new LableSearchRequest2(mContext, queryWord);
        lableSearchRequest.sendRequst(new JRequestListener<CircleLable>() {
            @Override
            public void onRequSuccess(ReturnData<CircleLable> data) {
                // Responses can arrive out of order. One whose keyword differs from the current
                // box text is ignored, so an older search cannot overwrite newer results.
                if (!TextUtils.equals(requestWord, textview_search.getText().toString())) {
                    return;
                }
                sv_layout.setVisibility(View.GONE);
                // Pending search picks are discarded together with the old results, since their
                // positions no longer match the new list.
                queryDataList.clear();
                mChiceQueryList.clear();
                add_cancle.setText("确定");
                add_ok.setVisibility(View.VISIBLE);
                // A null or empty response shows the no-data view and hides the result list.
                if (data == null || data.getData().size() == 0) {//查询为空。。
                    loading_nodata.setVisibility(View.VISIBLE);
                    main_content.setVisibility(View.GONE);
                } else {
                    queryAdapter.clear();
                    queryDataList.addAll(data.getData());
                    // Collects the ids present in both selectData and the results, so the adapter
                    // shows those results as already chosen.
                    ArrayList<String> arrayList = new ArrayList<String>();
                    arrayList.clear();
                    for (int i = 0; i < selectData.size(); i++) {
                        for (int j = 0; j < queryDataList.size(); j++) {
                            if (selectData.get(i).getLableId().equals(queryDataList.get(j).getLableId())) {
                                arrayList.add(selectData.get(i).getLableId());
                            }
                        }
                    }
                    queryAdapter.hasSelect(arrayList);
                    queryAdapter.refresh(queryDataList);
                    main_content.setVisibility(View.VISIBLE);
                    loading_nodata.setVisibility(View.GONE);
                }
            }

            @Override
            public void onRequFail(boolean isError, Exception error, ReturnData<CircleLable> data) {
                // Only a failure that carries a ReturnData shows its message; other failures give
                // no feedback.
                if (data != null) {
                    ToastUtils.showShortToast(mContext, data.getMsg());
                }
            }
        });

    }

    /**
     * Appends the fetched categories to typeList and refreshes the category list. A null or empty
     * response leaves both unchanged.
     */
    private void getAllLables() {//全部标签
        LableListRequest lableListRequest = new LableListRequest(mContext);
        lableListRequest.sendRequst(new JRequestListener<Lable>() {
            @Override
            public void onRequSuccess(ReturnData<Lable> data) {
                if (data == null || data.getData().size() == 0) {
                } else {
                    if (data.getHotLable() != null) {
                    }
                    typeList.addAll(data.getData());
                    typeAdapter1.refresh(typeList);
                    DebugLog.debug(TAG, typeList.toString());
                }
            }

            @Override
            public void onRequFail(boolean isError, Exception error, ReturnData<Lable> data) {
                if (data != null) {
                    ToastUtils.showShortToast(mContext, data.getMsg());
                }
            }
        });
    }

    @Override
    protected void doAfterReConnectNewWork() {
    }

    private String selectType1 = "";
    private HashSet<Integer> lableSelectPos = new HashSet<>();//选中标签的位置

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Clears the box, which through the watcher also resets the button to 取消, and returns
            // to the browse layout.
            case R.id.iv_search_cancel:
                add_cancle.setText("取消");
                main_content.setVisibility(View.GONE);
                sv_layout.setVisibility(View.VISIBLE);
                textview_search.setText("");
                loading_nodata.setVisibility(View.GONE);
                break;
            case R.id.add_cancle:
                String s = add_cancle.getText().toString().trim();
                // Confirm mode merges pending search picks into selectData, clears the box and
                // resyncs the category tags. Cancel mode finishes without posting any event.
                if (s.equals("确定")) {
                    // The limit here counts the selected labels together with the pending search picks.
                    if (selectData.size() + mChiceQueryList.size() > 10) {
                        ToastUtils.showShortToast(mContext, "请选择小于等于10个标签");
                    } else {
                        main_content.setVisibility(View.GONE);
                        sv_layout.setVisibility(View.VISIBLE);
                        textview_search.setText("");
                        loading_nodata.setVisibility(View.GONE);
                        selectData.addAll(mChiceQueryList);
                        // typeAdapter2 stays null until a category has been opened.
                        // synchronizeLableUtil needs it and expects lableSelectPos to be cleared
                        // first.
                        if (typeAdapter2 != null) {
                            lableSelectPos.clear();
                            synchronizeLableUtil();
                        }
                        if (selectData.size() > 0) {
                            tv_lable_add.setVisibility(View.GONE);
                            horizon_listview.setVisibility(View.VISIBLE);
                        }
                        selectAdapter.refresh(selectData);//传递选中标签后刷新
                        selectAdapter.notifyDataSetChanged();
                        mChiceFollowList.clear();
                        mChiceHotList.clear();
                        add_ok.setVisibility(View.VISIBLE);
                    }
                } else if (s.equals("取消")) {
                    finish();
                }
                break;
            // Joins the ids and names in selectData order into comma lists and posts them as one
            // string. Example: labels (3, a) and (7, b) give PostLables:3,7:a,b, and no labels
            // give PostLables:0:0.
            case R.id.add_ok:
                DebugLog.debug(TAG, "选中的标签：" + selectData);
                // Labels passed in through the intent are not capped, so the count is checked
                // again before sending.
                if (selectData.size() > 10) {
                    ToastUtils.showShortToast(mContext, "请选择小于等于10个标签");
                } else {
                    if (selectData.size() > 0) {
                        for (int i = 0; i < selectData.size(); i++) {
                            if (i == 0) {
                                lableIds = selectData.get(0).getLableId();
                                lableNames = selectData.get(0).getLableName();
                            } else {//List集合转成String，以逗号分隔
                                lableIds += "," + selectData.get(i).getLableId();
                                lableNames += "," + selectData.get(i).getLableName();
                            }
                        }
                    } else {
                        lableIds = "0";
                        lableNames = "0";
                    }
                    EventBus.getDefault().post("PostLables" + ":" + lableIds + ":" + lableNames);
                    finish();
                }
                break;
        }
    }

    /**
     * Rebuilds the tag positions for the open category from selectData by matching ids. Callers
     * clear lableSelectPos first and must already have a typeAdapter2. With nothing selected, it
     * also brings back the placeholder.
     */
    private void synchronizeLableUtil() {
        for (int i = 0; i < selectData.size(); i++) {
            for (int j = 0; j < typeList2.size(); j++) {
                if (selectData.get(i).getLableId().equals(typeList2.get(j).getLableId())) {
                    lableSelectPos.add(j);
                }
            }
        }
        if (selectData.size() == 0) {
            tv_lable_add.setVisibility(View.VISIBLE);
            horizon_listview.setVisibility(View.GONE);
            lables.clear();
            mChiceFollowList.clear();
            lableSelectPos.clear();
        }
        typeAdapter2.setSelectedList(lableSelectPos);
        typeAdapter2.notifyDataChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        selectData.clear();
        typeList2.clear();
        lables.clear();
        lableSelectPos.clear();
    }
}
