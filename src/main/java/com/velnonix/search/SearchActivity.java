/*
 * Runs the search screen: a text field, a grid of hot keywords, a list of up to five recent
 * keywords and a tabbed pager of four result fragments. initView builds the pager with fresh
 * fragments through getSearch, wires the field and loads stored history, and initData then fetches
 * the hot keywords. A keyword from the keyboard's search action, the hot grid or the history list
 * goes to setKeyWord, which hands it to all four fragments, while save records it in
 * mHistoryKeywords and writes it through MessageStore. Clearing the field brings back the hot and
 * history panels.
 */
package com.velnonix.search;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnonix.adapter.HomeHotSearchAdapter;
import com.velnonix.app.BaseActivity;
import com.velnonix.database.MessageStore;
import com.velnonix.doctor.searchResult.DoctorListFragment;
import com.velnonix.doctor.searchResult.HospitalListFragment;
import com.velnonix.entity.History;
import com.velnonix.entity.HotSearchObject;
import com.velnonix.entity.SearchEntity;
import com.velnonix.napp.R;
import com.velnonix.netutility.JRequestListener;
import com.velnonix.netutility.ReturnData;
import com.velnonix.request.HotKeywordRequest;
import com.velnonix.util.DensityUtil;
import com.velnonix.util.KeyboardUtil;
import com.velnonix.util.NetworkType;
import com.velnonix.util.ToastUtils;
import com.velnonix.view.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索页面
 */
public class SearchActivity extends BaseActivity implements View.OnClickListener {
    private Context mContext;
    /**
     * Hot keywords shown in the grid; each successful hot-keyword response replaces them all.
     */
    private List<HotSearchObject> hotlist;

    /**
     * Recent keywords, newest first, kept at five or fewer by save; this is the list mArrAdapter
     * wraps. When initSearchHistory finds stored entries, it becomes the same list object as
     * messageLocalList.
     */
    private List<String> mHistoryKeywords;
    private ArrayAdapter<String> mArrAdapter;
    private LinearLayout hot_search_layout, search_history_ll;
    private HomeHotSearchAdapter hotSearchAdapter;
    private GridView hotGridView;
    private ListView history_listView;
    private EditText textview_search;
    private ImageView iv_search_cancel;
    private TextView search_cancel, tv_nodata;
    private RelativeLayout loading_nodata;
    private View main_content;
    /**
     * Current fragment for each tab. instantiateItem swaps in the instances the pager actually
     * shows, and setKeyWord calls through these fields.
     */
    private DoctorListFragment doctor;
    private HospitalListFragment hospital;
    private PostListFragment post;
    private ServiceListFragment service;
    private ViewPager viewPager;
    private PagerSlidingTabStrip tabs;
    private List<History> update;
    /**
     * Tab titles in page order, matching the order setPager adds the fragments; its length also
     * sets the page count and the offscreen page limit.
     */
    private String[] TITLES = {"项目","帖子","医生" ,"医院"};
    /**
     * Stored keywords loaded at start. When it is non-empty, save merges the new list with stored
     * history through Join.
     */
    private List<String> messageLocalList = new ArrayList<String>();
    private List<SearchEntity> searchlist;

    @Override
    protected int getLayoutId() {

        return R.layout.activity_seach_layout;
    }

    @Override
    protected void initView() {
        setTitleVisible(true);
        mContext = this;
        hotlist = new ArrayList<>();
        searchlist = new ArrayList<>();

        search_cancel = (TextView) findViewById(R.id.search_cancel);
        iv_search_cancel = (ImageView) findViewById(R.id.iv_search_cancel);
        iv_search_cancel.setOnClickListener(this);
        search_cancel.setOnClickListener(this);

        main_content = (FrameLayout) findViewById(R.id.main_content);
        loading_nodata = (RelativeLayout) findViewById(R.id.loading_nodata);
        loading_nodata.setVisibility(View.GONE);

        hot_search_layout = (LinearLayout) findViewById(R.id.hot_search_layout);
        textview_search = (EditText) findViewById(R.id.textview_search);
        textview_search.setOnClickListener(this);

        hotSearchAdapter = new HomeHotSearchAdapter(mContext, hotlist);
        hotGridView = (GridView) findViewById(R.id.hot_gridView);
        //添加历史记录
        search_history_ll = (LinearLayout) findViewById(R.id.search_history_ll);
        mHistoryKeywords = new ArrayList<String>();
        history_listView = (ListView) findViewById(R.id.search_history_lv);
        findViewById(R.id.clear_history_btn).setOnClickListener(this);
        
        hotGridView.setAdapter(hotSearchAdapter);
        initTabViews();
        tv_nodata = (TextView) findViewById(R.id.tv_nodata);

        hotGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                hot_search_layout.setVisibility(View.GONE);
                // The text is set before save() because save reads the keyword from the field.
                textview_search.setText(hotlist.get(position).getK_Name());
                save();
                KeyboardUtil.hideKeyboard(mContext, textview_search);
                setKeyWord(hotlist.get(position).getK_Name());
            }
        });
        // Builds the pager and its four fragments before any keyword arrives; setKeyWord relies on
        // these fields being set.
        getSearch("");
        initSearch();
        initSearchHistory();
    }
    
    private void initTabViews() {
        viewPager = (ViewPager) findViewById(R.id.vp);
        tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        tabs.setIndicatorHeight(0);
        tabs.setDividerColorResource(R.color.bg_white);
        tabs.setTextColorResource(R.color.color_4e4e4e);
        tabs.setTextSize(DensityUtil.dipToPx(mContext, 15.0F));
        tabs.setSelectedTextColorResource(R.color.color_ff507f);
        tabs.setUnderlineColorResource(R.color.nullable);
        tabs.setIndicatorColorResource(R.color.nullable);
    }

    private void initSearch() {
        textview_search.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Whitespace-only input counts as empty. It hides the clear icon and shows the hot
                // panel again, plus the history panel only when there are recent keywords.
                if (!"".equals(s.toString().trim())) {
                    iv_search_cancel.setVisibility(View.VISIBLE);
                    // Keeps the caret at the end, including for text set in code from the hot grid
                    // or history list.
                    textview_search.setSelection(s.toString().length());
                } else {
                    iv_search_cancel.setVisibility(View.GONE);
                    hot_search_layout.setVisibility(View.VISIBLE);
                    if (mHistoryKeywords.size() > 0) {
                        search_history_ll.setVisibility(View.VISIBLE);
                    } else {
                        search_history_ll.setVisibility(View.GONE);
                    }
                }
            }
        });

        textview_search.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        textview_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Accepts the IME search action or an Enter key event; event is null for plain IME
                // actions, hence the null check.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    if (textview_search.getText().toString().trim().length() > 0) {
                        // Saving happens before the network check, so a keyword is recorded even
                        // when the search is refused offline.
                        save();
                    }
                    KeyboardUtil.hideKeyboard(mContext, textview_search);
                    String keyword = textview_search.getText().toString().trim();
                    if ("".equals(keyword)) {
                        ToastUtils.showShortToast(mContext, "请输入搜索关键字");

                    } else {
                        if (NetworkType.currentNetworkType != NetworkType.TYPE_UNKNOWN) {
                            hot_search_layout.setVisibility(View.GONE);
                            setKeyWord(keyword);
                        } else {
                            ToastUtils.showShortToast(mContext, "网络连接错误，请检查网络");
                        }
                    }
                }
                // Returning false leaves the action unconsumed, so the editor's default handling
                // still runs.
                return false;
            }
        });

    }

    @Override
    protected void initData() {
        getHotSearch();
    }

    @Override
    protected void doAfterReConnectNewWork() {

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.iv_search_cancel:
                // Emptying the field fires the text watcher, which brings back the hot and history
                // panels.
                textview_search.setText("");
                loading_nodata.setVisibility(View.GONE);
                break;

            case R.id.search_cancel:
                finish();
                break;

            case R.id.clear_history_btn:
                // Clears both the stored history and the in-memory list; the adapter wraps that
                // same list, so the history view empties on notify.
                MessageStore.clearHistories(mContext);
                mHistoryKeywords.clear();
                mArrAdapter.notifyDataSetChanged();
                search_history_ll.setVisibility(View.GONE);
                ToastUtils.showShortToast(mContext, "清楚搜索历史成功");
                break;

            default:
                break;
        }
    }

    /**
     * 初始化热门搜索
     */
    public void getHotSearch() {
        // The panel is shown before the request, and a failure keeps whatever hotlist already
        // held.
        hot_search_layout.setVisibility(View.VISIBLE);
        HotKeywordRequest request = new HotKeywordRequest(mContext);
        request.sendRequst(new JRequestListener<HotSearchObject>() {
            @Override
            public void onRequSuccess(ReturnData<HotSearchObject> result) {
                if (result != null) {
                    hotlist.clear();
                    hotlist.addAll(result.getData());
                    hotSearchAdapter.refresh(hotlist);
                }
            }

            @Override
            public void onRequFail(boolean exception, Exception e, ReturnData<HotSearchObject> result) {
                if (result != null) {
                    ToastUtils.showShortToast(mContext, result.getMsg());
                }
            }
        });
    }

    /**
     * Each call creates four new fragments and a new adapter, in page order service, post, doctor,
     * hospital. An offscreen limit of TITLES.length (4) keeps all four pages instead of destroying
     * those swiped away.
     */
    private void setPager(String Key) {

        final List<Fragment> filist = new ArrayList<Fragment>();
        doctor = new DoctorListFragment();
        hospital = new HospitalListFragment();
        post = new PostListFragment();
        service = new ServiceListFragment();
        filist.add(service);
        filist.add(post);
        filist.add(doctor);
        filist.add(hospital);
        myPagerAdapter adapter = new myPagerAdapter(getSupportFragmentManager(), (ArrayList<Fragment>) filist);
        viewPager.setAdapter(adapter);
        tabs.setViewPager(viewPager);
        viewPager.setOffscreenPageLimit(TITLES.length);
    }

    class myPagerAdapter extends FragmentPagerAdapter {
        private ArrayList<Fragment> dataList;

        public myPagerAdapter(FragmentManager fm, ArrayList<Fragment> dataList) {
            super(fm);
            this.dataList = dataList;
        }

        @Override
        public Fragment getItem(int i) {
            return dataList.get(i);
        }

        /**
         * FragmentPagerAdapter can return a fragment the FragmentManager already holds, for
         * example after recreation, without calling getItem. Storing the returned instance in
         * dataList and the tab fields keeps setKeyWord talking to the fragments on screen.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            dataList.set(position, fragment);
            switch (position) {
                case 0: service = (ServiceListFragment) fragment; break;
                case 1: post = (PostListFragment) fragment; break;
                case 2: doctor = (DoctorListFragment) fragment; break;
                case 3: hospital = (HospitalListFragment) fragment; break;
                default: break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return TITLES.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TITLES[position];
        }
    }

    public void getSearch(final String keyword) {
        setPager(keyword);
    }

    /**
     * Loads at most the last five stored entries; for example, with eight stored entries it reads
     * indices 3 to 7.
     */
    public void  initSearchHistory(){
        if (MessageStore.getHistories(mContext).size() <= 5) {
            for (int i = 0; i < MessageStore.getHistories(mContext).size(); i++) {
                messageLocalList.add(MessageStore.getHistories(mContext).get(i).getHistoryWords());
            }
        } else {
            for (int i = MessageStore.getHistories(mContext).size() - 5; i < MessageStore.getHistories(mContext).size(); i++) {
                messageLocalList.add(MessageStore.getHistories(mContext).get(i).getHistoryWords());
            }
        }
        // The loaded list is adopted only when non-empty; otherwise the empty list from initView
        // stays. Either way the adapter below wraps mHistoryKeywords itself, so later edits to it
        // show after notifyDataSetChanged.
        if (messageLocalList.size() > 0) {
            mHistoryKeywords = messageLocalList;
        }
        if (mHistoryKeywords.size()>0) {
            search_history_ll.setVisibility(View.VISIBLE);
        }else{
            search_history_ll.setVisibility(View.GONE);
        }
        mArrAdapter = new ArrayAdapter<String>(this, R.layout.item_search_history, mHistoryKeywords);
        history_listView.setAdapter(mArrAdapter);
        history_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                hot_search_layout.setVisibility(View.GONE);
                KeyboardUtil.hideKeyboard(mContext, textview_search);
                // Sends the search before setting the text; the panel is hidden after setText,
                // which has already fired the watcher.
                setKeyWord(mHistoryKeywords.get(pos));
                textview_search.setText(mHistoryKeywords.get(pos));
                search_history_ll.setVisibility(View.GONE);
            }
        });
        mArrAdapter.notifyDataSetChanged();
    }
       
     /**
      * Passes the keyword to all four tab fragments. For the post tab this resets to page 1 and
      * reloads both the posts and the labels.
      */
     void setKeyWord(String keyword){
        post.setKey(keyword);
        service.setKey(keyword);
        doctor.setKey(keyword);
        hospital.setKey(keyword);
    }

    /**
     * Moves the field's text to the front of the recent list, then persists the list. A word
     * already present has its old copy removed, so [a,b,c] with b gives [b,a,c]. A new word with
     * five stored drops the last one, so [a,b,c,d,e] with f gives [f,a,b,c,d].
     */
    public void save() {

        String historyWord = textview_search.getText().toString();

        //如果有重复数据，删除旧数据
        if (TextUtils.isEmpty(historyWord) || mHistoryKeywords.contains(historyWord)) {
            if (mHistoryKeywords.contains(historyWord)) {
                for (int i = 0; i < mHistoryKeywords.size(); i++) {
                    if (historyWord.equals(mHistoryKeywords.get(i))) {
                        mHistoryKeywords.remove(i);
                    }
                }
            }
        } else if (mHistoryKeywords.size() >= 5) {//如果存储的关键字已经达到5条，删除旧数据
            mHistoryKeywords.remove(mHistoryKeywords.size() - 1);
        }
        mHistoryKeywords.add(0, historyWord);
        update = new ArrayList<>();
        for (int i = 0; i < mHistoryKeywords.size(); i++) {
            History his = new History();
            his.setHistoryWords(mHistoryKeywords.get(i));
            update.add(his);
        }

        //保存数据
        if (messageLocalList.size() != 0) {
            MessageStore.saveHistories(mContext, Join(update, MessageStore.getHistories(mContext)));
        } else {
            MessageStore.saveHistories(mContext, update);
        }

        mArrAdapter.notifyDataSetChanged();
    }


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
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // messageLocalList may be the same object as mHistoryKeywords, so both are emptied here.
        messageLocalList.clear();
    }

    /**
     * Returns entries of updat only, compared by History.equals. Each u is added once per equal
     * entry in all, or once if nothing matches, and entries of all with no match are not carried
     * over. Example: updat [x,y] and all [y,z] give [x,y].
     */
    public List<History> Join(List<History> updat, List<History> all) {
        List<History> results = new ArrayList<History>();
        for (History u : updat) {
            boolean isExist = false;
            for (History a : all) {
                if (u.equals(a)) {
                    results.add(u);
                    isExist = true;
                }
            }
            if (!isExist) {
                results.add(u);
            }
        }

        return results;
    }
}
