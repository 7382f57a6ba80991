/*
 * Lets the user pick labels for a post and returns the choice over EventBus. Labels already chosen
 * arrive as comma-separated "LableIds" and "LableNames" extras and seed selectData. Followed and
 * hot labels load from AttentionAndHotLabelsRequest into two grids, and typing in the search box
 * runs LableSearchRequest2 and lists the matches. A tap on a followed or hot label appends it to
 * selectData at once, while ticked search matches wait in mChiceQueryList until search_ok merges
 * them. add_ok joins selectData into id and name strings, posts them as one event and finishes.
 */
package com.velnonix.search;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.velnonix.adapter.LableFollowAdapter;
import com.velnonix.adapter.LableQueryAdapter;
import com.velnonix.adapter.LableSelectAdapter;
import com.velnonix.app.BaseActivity;
import com.velnonix.app.PreferenceUtils;
import com.velnonix.entity.CircleLable;
import com.velnonix.napp.R;
import com.velnonix.netutility.JRequestListener;
import com.velnonix.netutility.ReturnData;
import com.velnonix.request.AttentionAndHotLabelsRequest;
import com.velnonix.request.LableSearchRequest2;
import com.velnonix.util.DebugLog;
import com.velnonix.util.NetworkType;
import com.pelsaria.velnonix.utils.StringUtils;
import com.velnonix.util.ToastUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class SearchPostLableActivity extends BaseActivity implements View.OnClickListener {
	private final static String TAG = SearchPostLableActivity.class.getName();

	private GridView followGridView, hotGridView, selectGridView;

	private LableFollowAdapter followAdapter;
	private LableFollowAdapter hotAdapter;
	private LableSelectAdapter selectAdapter;
	private LableQueryAdapter queryAdapter;
	/**
	 * followData and hotData are reassigned when the server responds, so the click listeners read
	 * the fields at tap time rather than keeping the first lists.
	 */
	private List<CircleLable> followData = new ArrayList<CircleLable>();
	private List<CircleLable> hotData = new ArrayList<CircleLable>();
	/**
	 * Labels currently chosen for the post; the selection grid shows this list and add_ok builds
	 * its output from it alone.
	 */
	private List<CircleLable> selectData = new ArrayList<CircleLable>();

	private int indexLable = -1;// 点击的标签
	private int indexQueryLable = -1;
	/**
	 * mChiceHotList and mChiceFollowList record taps on hot and followed labels; they are cleared
	 * on delete and on search_ok and are not used to build the result.
	 */
	private List<CircleLable> mChiceHotList = new ArrayList<CircleLable>();
	private List<CircleLable> mChiceFollowList = new ArrayList<CircleLable>();
	/**
	 * Search matches ticked in the current result list; emptied on each new search response.
	 */
	private List<CircleLable> mChiceQueryList = new ArrayList<CircleLable>();
	private List<CircleLable> queryDataList = new ArrayList<CircleLable>();
	private String lableIds = "";//选中标签的id
	private String lableNames = "";//选中标签的名称
	/**
	 * Compared with "shuo" in initData to pick the flag sent with the hot and followed label
	 * request.
	 */
	private String showLables = "";//判断是发帖时添加标签还是选择标签
	private String selectLableIds = null, selectLableNames = null;
	private String[] selectNewLableIds = null, selectNewLableNames = null;

	private Context mContext;
	private ListView mListView;
	private View main_content;
	private RelativeLayout loading_nodata;
	private LinearLayout ll_follow_layout, ll_recommend_layout;
	private ImageView iv_search_cancel;// 退出搜索

	private EditText textview_search;
	private TextView add_ok, search_ok, tv_lable_add;
	private String circleid;
	private String userId;// 用户ID
	private ScrollView sv_layout;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_post_lable_layout;
	}

	@Override
	protected void initView() {
		setTitleVisible(true);
		mContext = this;
		userId = (String) PreferenceUtils.getPreference(mContext,
				"com.velnonix.infor", "UserId", "");
		circleid = getIntent().getStringExtra("circleid");
		selectLableIds = getIntent().getStringExtra("LableIds");
		selectLableNames = getIntent().getStringExtra("LableNames");
		showLables = getIntent().getStringExtra("showLables");
		// Names are split separately and indexed by the id count, so both extras must list the
		// same number of entries in the same order; "3,7" with "A,B" gives two labels.
		if (!TextUtils.isEmpty(selectLableIds)) {
			selectNewLableIds = StringUtils.splitByComma(selectLableIds);
			selectNewLableNames = StringUtils.splitByComma(selectLableNames);
			for (int i = 0; i < selectNewLableIds.length; i++) {
				CircleLable info = new CircleLable();
				info.setLableId(selectNewLableIds[i]);
				info.setLableName(selectNewLableNames[i]);
				selectData.add(info);
			}
		}
		sv_layout = (ScrollView) findViewById(R.id.sv_layout);
		main_content = (FrameLayout) findViewById(R.id.main_content);
		mListView = (ListView) findViewById(R.id.prl_listview);
		loading_nodata = (RelativeLayout) findViewById(R.id.loading_nodata);
		loading_nodata.setVisibility(View.GONE);
		ll_follow_layout = (LinearLayout) findViewById(R.id.ll_follow_layout);
		ll_recommend_layout = (LinearLayout) findViewById(R.id.ll_recommend_layout);
		search_ok = (TextView) findViewById(R.id.search_ok);
		add_ok = (TextView) findViewById(R.id.add_ok);
		iv_search_cancel = (ImageView) findViewById(R.id.iv_search_cancel);
		textview_search = (EditText) findViewById(R.id.textview_search);

		iv_search_cancel.setOnClickListener(this);
		search_ok.setOnClickListener(this);
		add_ok.setOnClickListener(this);
		textview_search.setOnClickListener(this);

		tv_lable_add = (TextView) findViewById(R.id.tv_lable_add);
		initSearch();
		followAdapter = new LableFollowAdapter(mContext, followData);
		hotAdapter = new LableFollowAdapter(mContext, hotData);
		selectAdapter = new LableSelectAdapter(mContext, selectData);
		queryAdapter = new LableQueryAdapter(mContext, queryDataList);
		hotGridView = (GridView) findViewById(R.id.hot_gridView);
		followGridView = (GridView) findViewById(R.id.follow_gridView);
		selectGridView = (GridView) findViewById(R.id.gv_lable_gridView);
		// The hint tv_lable_add is shown only while nothing is selected, and each path that
		// changes selectData updates it.
		if (selectData.size() == 0) {
			tv_lable_add.setVisibility(View.VISIBLE);
		} else {
			tv_lable_add.setVisibility(View.GONE);
		}
		followGridView.setAdapter(followAdapter);
		hotGridView.setAdapter(hotAdapter);
		selectGridView.setAdapter(selectAdapter);

		mListView.setAdapter(queryAdapter);// 查询数据列表

		followGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The label object itself is added, so the selection grid holds the same instance
				// as the followed grid.
				mChiceFollowList.add(followData.get(position));
				selectData.add(followData.get(position));
				selectAdapter.refresh(selectData);
				if (selectData.size() > 0) {
					tv_lable_add.setVisibility(View.GONE);
				}
			}
		});

		hotGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				mChiceHotList.add(hotData.get(position));
				selectData.add(hotData.get(position));
				selectAdapter.refresh(selectData);
				if (selectData.size() > 0) {
					tv_lable_add.setVisibility(View.GONE);
				}
			}
		});

		selectAdapter.setOnClickLableDelete(new LableSelectAdapter.ILableDeleteOnClick() {
			@Override
			public void onClickLableDelete(int postion) {
				// After a deletion the recorded hot and followed taps are dropped, and both label
				// grids are refreshed only once the selection becomes empty.
				selectData.remove(selectData.get(postion));
				selectAdapter.refresh(selectData);
				mChiceFollowList.clear();
				mChiceHotList.clear();
				if (selectData.size() == 0) {
					tv_lable_add.setVisibility(View.VISIBLE);
					followAdapter.refresh(followData);
					hotAdapter.refresh(hotData);
				}
			}
		});

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Whether the label joins or leaves mChiceQueryList follows the adapter's state
				// for that row after setChiceState has run.
				indexQueryLable = position;
				queryAdapter.setChiceState(position);
				if (indexQueryLable != -1) {
					if (queryAdapter.getChiceState(position)) {
						mChiceQueryList.add(queryDataList.get(position));
					} else {
						mChiceQueryList.remove(queryDataList.get(position));
					}
				}
			}
		});
	}

	//判断动态发布时标签特殊处理
	@Override
	protected void initData() {
		// "shuo" sends "true" and any other value sends "false"; equals is called on the extra, so
		// it must be present.
		if (showLables.equals("shuo")) {
			getAttentionAndHotLables(userId, circleid, "true");
		} else {
			getAttentionAndHotLables(userId, circleid, "false");
		}
	}

	// 搜索
	private void initSearch() {
		textview_search.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Whitespace-only text counts as empty and brings back the label grids instead of
				// searching.
				if (!"".equals(s.toString().trim())) {
					iv_search_cancel.setVisibility(View.VISIBLE);
					// Keeps the cursor at the end of the text after each change.
					textview_search.setSelection(s.toString().length());
					// 判断网络是否可用
					if (NetworkType.currentNetworkType != NetworkType.TYPE_UNKNOWN) {
						// 获取网络标签
						DebugLog.debug(TAG, "关键字：" + s.toString());
						// A request goes out on every change of non-blank text, and each response
						// replaces the results of the one before it.
						getSearch(s.toString());
					} else {
						ToastUtils.showShortToast(mContext, "网络连接错误，请检查网络");
					}
				}else{
					iv_search_cancel.setVisibility(View.GONE);
					sv_layout.setVisibility(View.VISIBLE);
					loading_nodata.setVisibility(View.GONE);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	@Override
	protected void doAfterReConnectNewWork() {

	}

	/**
	 * 标签搜索查询
	 * @param LableName
	 */
	public void getSearch(String LableName) {
		LableSearchRequest2 request2 = new LableSearchRequest2(mContext, LableName);
		request2.sendRequst(new JRequestListener<CircleLable>() {
			@Override
			public void onRequSuccess(ReturnData<CircleLable> data) {
				// A response arriving after the box was cleared is dropped, so it cannot hide the
				// grids that the blank-text branch has just restored.
				if ("".equals(textview_search.getText().toString().trim())) {
					return;
				}
				sv_layout.setVisibility(View.GONE);
				// Ticks refer to rows of the previous results, so they are discarded together with
				// those results.
				queryDataList.clear();
				mChiceQueryList.clear();
				// While results are shown, search_ok takes the place of add_ok; pressing search_ok
				// swaps them back.
				search_ok.setVisibility(View.VISIBLE);
				add_ok.setVisibility(View.GONE);
				if (data != null && data.getData().size() != 0) {
					queryDataList.addAll(data.getData());
					queryAdapter.refresh(queryDataList);
					main_content.setVisibility(View.VISIBLE);
					loading_nodata.setVisibility(View.GONE);
				} else {
					loading_nodata.setVisibility(View.VISIBLE);
					main_content.setVisibility(View.GONE);
				}
			}

			@Override
			public void onRequFail(boolean cancelled, Exception ex,
					ReturnData<CircleLable> data) {
				if (data != null) {
					ToastUtils.showShortToast(mContext, data.getMsg());
				}
			}
		});
	}

	/**
	 * 获取关注和热门标签
	 * @param userid
	 * @param showLables
	 */
	public void getAttentionAndHotLables(String userid, String circleid,String showLables) {
		AttentionAndHotLabelsRequest request = new AttentionAndHotLabelsRequest(mContext, userid, circleid,showLables);
		request.sendRequst(new JRequestListener<String>() {
			@Override
			public void onRequSuccess(ReturnData<String> data) {
				if (data != null) {
					// clear() empties the lists the adapters were created with before the fields
					// are pointed at the response's lists; refresh then hands the new lists to the
					// adapters.
					hotData.clear();
					followData.clear();
					hotData = data.getHotLables();
					followData = data.getAttentLables();
					// Each section is made visible only when it has labels, and neither is hidden
					// again here.
					if (hotData.size() != 0) {
						ll_recommend_layout.setVisibility(View.VISIBLE);
						hotAdapter.refresh(hotData);
					}
					if (followData.size() != 0) {
						ll_follow_layout.setVisibility(View.VISIBLE);
						followAdapter.refresh(followData);
					}
				}
			}

			@Override
			public void onRequFail(boolean cancelled, Exception exception,
					ReturnData<String> data) {
				if (data != null) {
					ToastUtils.showShortToast(mContext, data.getMsg());
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 退出搜索
		case R.id.iv_search_cancel:
			main_content.setVisibility(View.GONE);
			sv_layout.setVisibility(View.VISIBLE);
			// Setting empty text also fires onTextChanged with blank text, which hides the cancel
			// icon.
			textview_search.setText("");
			loading_nodata.setVisibility(View.GONE);
			break;
		case R.id.search_ok:
			// Only the ticked matches are counted here, while add_ok checks the whole selection:
			// with 3 labels selected and 4 ticked, search_ok accepts and selectData grows to 7,
			// then add_ok refuses with the toast.
			if (mChiceQueryList.size() <= 5) {
				main_content.setVisibility(View.GONE);
				sv_layout.setVisibility(View.VISIBLE);
				textview_search.setText("");
				loading_nodata.setVisibility(View.GONE);
				selectData.addAll(mChiceQueryList);
				if (selectData.size() > 0) {
					tv_lable_add.setVisibility(View.GONE);
				}
				selectAdapter.refresh(selectData);
				mChiceFollowList.clear();
				mChiceHotList.clear();
				add_ok.setVisibility(View.VISIBLE);
				search_ok.setVisibility(View.GONE);
			} else {
				ToastUtils.showShortToast(mContext, "请选择小于等于五个标签");
			}
			break;
		case R.id.add_ok:
			DebugLog.debug(TAG, "选中的标签：" + selectData);
			if (selectData.size() <= 5) {
				if (selectData.size() > 0) {
					// Joins ids and names in selection order: labels A with id 3 and B with id 7
					// give "3,7" and "A,B".
					for (int i = 0; i < selectData.size(); i++) {
						if (i == 0) {
							lableIds = selectData.get(0).getLableId();
							lableNames = selectData.get(0).getLableName();
						} else {
							lableIds = lableIds + "," + selectData.get(i).getLableId();
							lableNames = lableNames + ","+ selectData.get(i).getLableName();
						}
					}
				} else {
					// An empty selection is sent as "0" for both ids and names.
					lableIds = "0";
					lableNames = "0";
				}
				// The event is one string made of the prefix, ids and names separated by colons,
				// such as "PostLables:3,7:A,B", or "PostLables:0:0" when nothing is selected.
				EventBus.getDefault().post("PostLables:" + lableIds + ":" + lableNames);//标签的id和名称
				finish();

			} else {
				ToastUtils.showShortToast(mContext, "请选择小于等于五个标签");
			}
			break;
		}
	}
}
