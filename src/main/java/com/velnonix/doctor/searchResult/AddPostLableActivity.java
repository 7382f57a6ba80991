/*
 * Lets the user pick up to five post labels and hands the chosen set back through EventBus as one
 * string. initView restores the labels passed in the intent into selectData and wires the selected
 * grid, the category list, the search box and the buttons; initData then loads every category.
 * Tapping a category copies its sub-labels into typeList2, and initLableData redraws them as
 * toggle chips. Chip clicks, the grid's delete callback and search picks all change selectData,
 * while lablesName and lables track it so chips show the right state. add_ok joins selectData into
 * comma-separated ids and names, posts them and closes.
 */
package com.velnonix.doctor.searchResult;

import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnonix.adapter.AllLableAdapter;
import com.velnonix.adapter.CircleTypeAdapter;
import com.velnonix.adapter.LableQueryAdapter;
import com.velnonix.app.BaseActivity;
import com.velnonix.app.PreferenceUtils;
import com.velnonix.request.LableSearchRequest2;
import com.velnonix.request.LableListRequest;
import com.velnonix.entity.CircleLable;
import com.velnonix.entity.Lable;
import com.velnonix.napp.R;
import com.velnonix.netutility.JRequestListener;
import com.velnonix.netutility.ReturnData;
import com.velnonix.util.ToastUtils;
import com.pelsaria.velnonix.utils.StringUtils;
import com.velnonix.util.ErrorLog;
import com.velnonix.util.DebugLog;
import com.velnonix.util.NetworkType;
import com.velnonix.view.Tag.FlowLayout;
import com.velnonix.view.tagView.SelectView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

//选择话题标签
public class AddPostLableActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = AddPostLableActivity.class.getName();
    private View main_content;

    private RelativeLayout loading_nodata;
    private LinearLayout sv_layout;
    private Context mContext;
    private ListView mListView;
    private ImageView iv_search_cancel;
    private EditText textview_search;
    private TextView search_ok, add_ok, add_cancle;

    private List<CircleLable> followData = new ArrayList<>();
    /**
     * Labels currently chosen: shown in selectGridView, edited by chips, deletes and search picks,
     * and joined into the posted string by add_ok.
     */
    private List<CircleLable> selectData = new ArrayList<>();

    private int indexLable = -1;
    private int indexQueryLable = -1;

    private List<CircleLable> mChiceHotList = new ArrayList<>();
    /**
     * Cleared when search picks are confirmed; nothing else in this class fills this list or
     * mChiceHotList.
     */
    private List<CircleLable> mChiceFollowList = new ArrayList<>();
    /**
     * Labels ticked in the current search results, held until search_ok copies them into
     * selectData; cleared on every new search reply.
     */
    private List<CircleLable> mChiceQueryList = new ArrayList<>();

    /**
     * Rows of the latest search reply, shared with queryAdapter and indexed by the result list's
     * click position.
     */
    private List<CircleLable> queryDataList = new ArrayList<>();
    private LableQueryAdapter queryAdapter;
    private String userId, circleid;

    private AddLableSelectAdapter selectAdapter;
    private GridView selectGridView;
    /**
     * Built by add_ok from selectData, or set to "0" when nothing is selected.
     */
    private String lableIds = "", lableNames = "";
    private String selectLableIds = null, selectLableNames = null;
    /**
     * Split forms of the intent extras; ids and names are paired by index.
     */
    private String[] selectNewLableIds = null;
    private String[] selectNewLableNames = null;

    private ListView typelist1;
    private FlowLayout typelist2;
    private AllLableAdapter typeAdapter1;
    private CircleTypeAdapter typeAdapter2;
    /**
     * Top-level categories from the server; each one's getSubLable() feeds typeList2 when it is
     * chosen.
     */
    private List<Lable> typeList = new ArrayList<>();
    /**
     * Sub-labels of the chosen category, drawn as chips in typelist2 by initLableData.
     */
    private List<CircleLable> typeList2 = new ArrayList<CircleLable>();
    private Handler myHandler = new Handler();
    private String selectType1 = "";
    private TextView tv_lable_add;
    /**
     * Sub-labels of the current category whose names appear in lablesName; chip state is decided
     * by id against this list.
     */
    private ArrayList<CircleLable> lables;
    /**
     * Names of selected labels, matched against sub-label names to fill lables; replaced by the
     * list that SelectView.mToggle returns.
     */
    private ArrayList<String> lablesName = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_post_lable;
    }

    @Override
    protected void initView() {
        setTitleVisible(true);
        mContext = this;
        // userId and circleid are read here but not used by anything else in this class.
        userId = (String) PreferenceUtils.getPreference(mContext, "com.velnonix.infor", "UserId", "");
        circleid = getIntent().getStringExtra("circleid");
        selectLableIds = getIntent().getStringExtra("LableIds");
        selectLableNames = getIntent().getStringExtra("LableNames");
        // An absent or empty LableIds extra starts with nothing selected. Otherwise the i-th id
        // piece is paired with the i-th name piece, so LableNames must split into at least as many
        // pieces as LableIds.
        if (!TextUtils.isEmpty(selectLableIds)) {
            selectNewLableIds = StringUtils.splitByComma(selectLableIds);
            selectNewLableNames = StringUtils.splitByComma(selectLableNames);
            for (int i = 0; i < selectNewLableIds.length; i++) {
                CircleLable lable = new CircleLable();
                lable.setLableId(selectNewLableIds[i]);
                lable.setLableName(selectNewLableNames[i]);
                lablesName.add(selectNewLableNames[i]);
                selectData.add(lable);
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

        // Attaches the text watcher that starts a search on each edit.
        initSearch();

        selectAdapter = new AddLableSelectAdapter(mContext, selectData);
        queryAdapter = new LableQueryAdapter(mContext, queryDataList);
        //已选标签
        selectGridView = (GridView) findViewById(R.id.gv_lable_gridView);
        // The "add a label" hint shows only while nothing is selected.
        if (selectData.size() == 0) {
            tv_lable_add.setVisibility(View.VISIBLE);
        } else {
            tv_lable_add.setVisibility(View.GONE);
        }
        selectGridView.setAdapter(selectAdapter);
        mListView.setAdapter(queryAdapter);
        lables = new ArrayList<>();
        // Deleting from the grid removes the label, rebuilds lablesName from what remains, and
        // redraws the chips so the removed one is no longer marked.
        selectAdapter.setOnClickLableDelete(new AddLableSelectAdapter.ILableDeleteOnClick() {
            @Override
            public void onClickLableDelete(int position) {
                // The matching entries must be removed before selectData.remove below, because the
                // match reads selectData.get(position). The category's chips in typeList2 stay.
                removeId(lables, selectData.get(position).getLableId());
                selectData.remove(selectData.get(position));
                selectAdapter.refresh(selectData);
                lablesName.clear();
                for (int i = 0; i < selectData.size(); i++) {
                    lablesName.add(selectData.get(i).getLableName());
                }
                initLableData();
                // Once the last label is gone, both mirror lists are emptied and the chips redrawn
                // a second time, so no chip is matched from stale state.
                if (selectData.size() == 0) {
                    tv_lable_add.setVisibility(View.VISIBLE);
                    lables.clear();
                    lablesName.clear();
                    initLableData();
                }
            }
        });
        typelist1 = (ListView) findViewById(R.id.type_list1);
        typelist2 = (FlowLayout) findViewById(R.id.type_list2);
        typeAdapter1 = new AllLableAdapter(mContext, typeList);
        typelist1.setAdapter(typeAdapter1);
        typeAdapter2 = new CircleTypeAdapter(mContext, typeList2);
        // Choosing a category replaces typeList2 with its sub-labels, highlights the row and
        // redraws the chips against the current selection.
        typelist1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                typeList2.clear();
                selectType1 = typeList.get(i).getLableName();
                typeAdapter1.setSeclection(i);
                typeList2.addAll(typeList.get(i).getSubLable());
                ErrorLog.logError("===============typeList2=================" + typeList2);
                initLableData();
            }
        });
        // When the category list gains focus, the first category is selected, provided categories
        // have loaded. The runnable is posted to the front of the handler queue; it fills
        // typeList2 but does not call initLableData, so the chips are not redrawn there.
        typelist1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    myHandler.postAtFrontOfQueue(new Runnable() {
                        @Override
                        public void run() {
                            if (typeList.isEmpty()) {
                                return;
                            }
                            typeList2.clear();
                            selectType1 = typeList.get(0).getLableName();
                            typeAdapter1.setSeclection(0);
                            typeList2.addAll(typeList.get(0).getSubLable());
                        }
                    });
                }
            }
        });
        // Taps on search results toggle the row's choice state and add the label to, or drop it
        // from, mChiceQueryList.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The check is strictly more than five, so with exactly five already selected a
                // tap is still accepted; only six or more blocks it.
                if(selectData.size()>5){
                    tv_lable_add.setVisibility(View.GONE);
                    ToastUtils.showShortToast(mContext, "请选择小于等于五个标签");
                }else {
                    indexQueryLable = i;
                    queryAdapter.setChiceState(i);
                    if (indexQueryLable != -1) {
                        if (queryAdapter.getChiceState(i)) {
                            mChiceQueryList.add(queryDataList.get(i));
                        } else {
                            mChiceQueryList.remove(queryDataList.get(i));
                        }
                    }
                }
            }
        });
    }


    @Override
    protected void initData() {
        getAllLables();
    }

    //处理二级列表
    public void initLableData() {
        // Rebuilds every chip from scratch, so it can be called after any change to typeList2,
        // lablesName or lables.
        typelist2.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(this);
        // Sub-labels are matched by name against lablesName and added to lables; removeDuplicate
        // then collapses repeats from earlier calls.
        for (int i = 0; i < typeList2.size(); i++) {
            for (int j = lablesName.size() - 1; j >= 0; j--) {
                if (typeList2.get(i).getLableName().equals(lablesName.get(j))) {
                    ErrorLog.logError("==============initLableData()============="+typeList2.get(i));
                    lables.add(typeList2.get(i));
                }
            }
        }
        AddLableSelectAdapter.removeDuplicate(lables);
        // Each chip starts marked only if its id appears in lables. Example: typeList2 [A id 1, B
        // id 2], lables [B]: chip A compares 1 with 2 and is set false, chip B matches and is set
        // true. When lables is empty the inner loop never runs and setDefaultState is not called.
        for (final CircleLable lable : typeList2) {
            final SelectView selectView = (SelectView) inflater.inflate(R.layout.select_view_item, typelist2, false);
            selectView.setText(lable.getLableName());
            for (int i = 0; i < lables.size(); i++) {
                if(lable.getLableId().equals(lables.get(i).getLableId())){
                    selectView.setDefaultState(true);
                    break;
                }else {
                    selectView.setDefaultState(false);
                }
            }
            ErrorLog.logError("============mVal.getLableName()==============="+lable.getLableName());
            typelist2.addView(selectView);
            selectView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same strictly-greater-than-five limit as the search list: a sixth label can
                    // still be added while the count is five.
                    if(selectData.size()>5){
                        tv_lable_add.setVisibility(View.GONE);
                        ToastUtils.showShortToast(mContext, "请选择小于等于五个标签");
                    }else {
                        // The chip updates lablesName through mToggle. If this label's name is
                        // then absent, it is removed by id from both lables and selectData.
                        lablesName = selectView.mToggle(lablesName);
                        ErrorLog.logError("==============lablesName.get(j)============="+lablesName);
                        if (!lablesName.contains(lable.getLableName())) {
                            removeId(lables, lable.getLableId());
                            removeId(selectData, lable.getLableId());
                        }
                        // Re-derives lables from the updated names across the current category,
                        // then adds them to selectData only while it holds fewer than six labels.
                        for (int i = 0; i < typeList2.size(); i++) {
                            for (int j = lablesName.size() - 1; j >= 0; j--) {
                                if (typeList2.get(i).getLableName().equals(lablesName.get(j))) {
                                    ErrorLog.logError("==============typeList2.get(i)============="+typeList2.get(i));
                                    lables.add(typeList2.get(i));
                                }
                            }
                        }
                        AddLableSelectAdapter.removeDuplicate(lables);
                        // When nothing was selected before, the empty-state hint is hidden as the
                        // first labels arrive. refresh then drops the labels selectData already held.
                        if(selectData.size()==0){
                            selectData.addAll(lables);
                            tv_lable_add.setVisibility(View.GONE);
                        }else if (selectData.size() < 6) {
                            selectData.addAll(lables);
                        }
                        selectAdapter.refresh(selectData);
                        Log.e("TAG", "=====lablesName====>" + lablesName);
                    }
                }
            });
        }
        Log.e("TAG", "=====lables2222222222222====>" + lables);

    }

    /**
     * Removes every element whose id equals id. Walking from the end keeps the remaining indexes
     * valid after a removal: for ids [1,2,1] and id "1", index 2 goes, index 1 stays, index 0
     * goes, leaving [2].
     */
    private static void removeId(List<CircleLable> list, String id) {
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i).getLableId().equals(id)) {
                list.remove(i);
            }
        }
    }

    /**
     * Each change to the search text either starts a search or, when the text is blank, puts the
     * category view back.
     */
    private void initSearch() {
        textview_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Whitespace-only text counts as blank.
                if (!"".equals(charSequence.toString().trim())) {
                    iv_search_cancel.setVisibility(View.VISIBLE);
                    // Moves the cursor to the end of the text after each edit.
                    textview_search.setSelection(charSequence.toString().length());
                    // A network type of TYPE_UNKNOWN is treated as no connection, and a toast is shown
                    // instead of searching.
                    if (NetworkType.currentNetworkType != NetworkType.TYPE_UNKNOWN) {
                        DebugLog.debug(TAG, "关键字：" + charSequence.toString());
                        getSearch(charSequence.toString());
                    } else {
                        ToastUtils.showShortToast(mContext, "网络连接错误，请检查网络");
                    }
                } else {
                    // Blank text hides the clear icon and the no-data view and shows the category
                    // layout again.
                    iv_search_cancel.setVisibility(View.GONE);
                    sv_layout.setVisibility(View.VISIBLE);
                    loading_nodata.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Each non-blank keystroke sends a request, and every success replaces the result list, so the
     * list shown comes from whichever reply arrives last.
     */
    public void getSearch(String name) {
        LableSearchRequest2 request = new LableSearchRequest2(mContext, name);
        request.sendRequst(new JRequestListener<CircleLable>() {
            @Override
            public void onRequSuccess(final ReturnData<CircleLable> result) {
                // A reply hides the category layout and swaps the buttons, so search_ok is shown
                // in place of add_ok until the picks are confirmed.
                sv_layout.setVisibility(View.GONE);
                // Previous results and their ticks are discarded together, so mChiceQueryList
                // never refers to rows that are no longer listed.
                queryDataList.clear();
                mChiceQueryList.clear();
                search_ok.setVisibility(View.VISIBLE);
                add_ok.setVisibility(View.GONE);
                // An empty reply shows the no-data view in place of the results.
                if (result != null && result.getData().size() != 0) {
                    queryDataList.addAll(result.getData());
                    queryAdapter.refresh(queryDataList);
                    main_content.setVisibility(View.VISIBLE);
                    loading_nodata.setVisibility(View.GONE);
                } else {
                    loading_nodata.setVisibility(View.VISIBLE);
                    main_content.setVisibility(View.GONE);
                }
            }

            @Override
            public void onRequFail(boolean isFinish, Exception e, ReturnData<CircleLable> result) {
                if (result != null)
                    ToastUtils.showShortToast(mContext, result.getMsg());
            }
        });
    }

    //查询全部标签
    private void getAllLables() {
        // Fetches all categories once, from initData.
        LableListRequest request = new LableListRequest(mContext);
        request.sendRequst(new JRequestListener<Lable>() {
            @Override
            public void onRequSuccess(final ReturnData<Lable> result) {
                // Data from a non-empty reply is appended to typeList, not swapped in for it.
                if (result != null && result.getData().size() != 0) {
                    if (result.getHotLable() != null) {
                    }
                    typeList.addAll(result.getData());
                    typeAdapter1.refresh(typeList);
                    DebugLog.debug(TAG, typeList.toString());
                }
            }

            @Override
            public void onRequFail(boolean isFinish, Exception e, ReturnData<Lable> result) {
                if (result != null)
                    ToastUtils.showShortToast(mContext, result.getMsg());
            }
        });
    }

    @Override
    protected void doAfterReConnectNewWork() {
    }

    @Override
    public void onClick(View view) {
        // Dispatches the clear, confirm-search, cancel and finish buttons by view id.
        switch (view.getId()) {
            case R.id.iv_search_cancel:
                main_content.setVisibility(View.GONE);
                sv_layout.setVisibility(View.VISIBLE);
                // Clearing the text also fires the text watcher's blank branch.
                textview_search.setText("");
                loading_nodata.setVisibility(View.GONE);
                break;
            case R.id.search_ok:   //从搜索结果返回，把搜索中选中的标签加入已选标签
                // The limit counts only this search's picks, not what selectData already holds, so
                // selectData can pass five here; add_ok then refuses to post until labels are
                // removed.
                if (mChiceQueryList.size() <= 5) {
                    main_content.setVisibility(View.GONE);
                    sv_layout.setVisibility(View.VISIBLE);
                    textview_search.setText("");
                    loading_nodata.setVisibility(View.GONE);
                    // Picks are appended as they are, without checking whether selectData already
                    // holds them.
                    selectData.addAll(mChiceQueryList);
                    if (selectData.size() > 0) {
                        tv_lable_add.setVisibility(View.GONE);
                    }
                    selectAdapter.refresh(selectData);
                    // Restores the normal button state, with add_ok shown and search_ok hidden.
                    mChiceFollowList.clear();
                    mChiceHotList.clear();
                    add_ok.setVisibility(View.VISIBLE);
                    search_ok.setVisibility(View.GONE);
                } else {
                    ToastUtils.showShortToast(mContext, "请选择小于等于五个标签");
                }
                break;
            case R.id.add_cancle:
                AddPostLableActivity.this.finish();
                break;
            case R.id.add_ok:
                DebugLog.debug(TAG, "选中的标签：" + selectData);
                // Posting is allowed only for zero to five selected labels.
                if (selectData.size() <= 5) {
                    if (selectData.size() > 0) {
                        // Joins in list order. Example: [(7,"Cold"),(9,"Flu")] gives lableIds
                        // "7,9" and lableNames "Cold,Flu".
                        for (int i = 0; i < selectData.size(); i++) {
                            if (i == 0) {
                                lableIds = selectData.get(0).getLableId();
                                lableNames = selectData.get(0).getLableName();
                            } else {
                                lableIds = lableIds + "," + selectData.get(i).getLableId();
                                lableNames = lableNames + "," + selectData.get(i).getLableName();
                            }
                        }
                    } else {
                        // An empty selection is sent as "0" for both ids and names.
                        lableIds = "0";
                        lableNames = "0";
                    }
                    // The event is a single string of the form PostLables:ids:names, for example
                    // "PostLables:7,9:Cold,Flu" or "PostLables:0:0".
                    EventBus.getDefault().post("PostLables:" + lableIds + ":" + lableNames);
                    AddPostLableActivity.this.finish();
                } else {
                    ToastUtils.showShortToast(mContext, "请选择小于等于五个标签");
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The selection is emptied after the base class has run its own teardown.
        selectData.clear();
        ErrorLog.logError("==========每次关闭页面清空已选中二级列表缓存数组=============");
    }
}
