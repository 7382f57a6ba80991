/*
 * Lets the user pick a city and reports the choice to the screen that opened it. initView wires
 * the views. initData then requests the city list, sorts it by the first letter of each area code
 * and shows it under a header holding the located city, a "全国" entry and a grid of hot cities. A
 * side letter bar jumps the list to a letter and flashes that letter in a floating overlay. Typing
 * in the search box runs a background filter whose results replace the full list. Every pick saves
 * the city in UserInfoPrefs, posts a "doctor:" or "hospital:" string on EventBus according to the
 * "type" extra, and finishes the activity.
 */
package com.velnonix.search;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnonix.adapter.CitySearchAdapter;
import com.velnonix.adapter.HotCityAdapter;
import com.velnonix.app.BaseActivity;
import com.velnonix.request.ProvinceCityListRequest;
import com.velnonix.entity.Citys;
import com.velnonix.napp.R;
import com.velnonix.netutility.JRequestListener;
import com.velnonix.netutility.ReturnData;
import com.velnonix.util.ToastUtils;
import com.pelsaria.velnonix.utils.StringUtils;
import com.velnonix.util.DebugLog;
import com.velnonix.view.MyLetterListView;
import com.pelsaria.velnonix.utils.UserInfoPrefs;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 城市选择页面（选择全国或具体城市）
 */
public class CitySelectHDActivity extends BaseActivity implements View.OnClickListener,TextWatcher{

    private static final String TAG = CitySelectHDActivity.class.getName();

    /**
     * 上下文Context
     */
    private Context mContext;

    /**
     * 搜索城市
     */
    private ListView lv_search_city;
    
    /**
     * 城市列表
     */
    private ListView lv_city;

    /**
     * 要显示的城市布局
     */
    private RelativeLayout rl_city_layout;

    /**
     * 城市自动定位显示
     */
    private TextView tv_city_auto;
    
    /**
     * 点击自动定位当前城市
     */
    private LinearLayout ll_city_auto;
    
    /**
     * 城市全国显示
     */
    private TextView tv_city_quanguo;

    /**
     * 热门城市网格
     */
    private GridView gv_city;

    /**
     * 自定义的字母表
     */
    private MyLetterListView lv_my_letter;

    /**
     * Maps a section letter ("A"–"Z", "#" or "&") to the index in cityLists of the first city with
     * that letter; each CityAdapter constructor replaces it.
     */
    private HashMap<String, Integer> alphaIndexer = new HashMap<String, Integer>();

    private CityAdapter adapter;

    private UserInfoPrefs sp;

    private TextView tv_overlay;

    /**
     * Created with the activity, so its delayed runnables run on the main thread, where the
     * overlay view may be touched.
     */
    private Handler handler = new Handler();

    private OverlayHider overlayThread = new OverlayHider();

    /**
     * Hot city names split from the comma-separated string in the response; stays null unless the
     * response carried a non-empty hot city string.
     */
    private String[] hotCitys = null;
    
    /**
     * 搜索数据
     */
    private EditText et_search;
       
    /**
     * 热门城市适配器
     */
    private HotCityAdapter hotCityAdapter;
    
    /**
     * 搜索城市适配器
     */
    private CitySearchAdapter searchAdapter;
    
    /**
     * Holds the last search box text, trimmed and upper-cased.
     */
    private String searchString;

    /**
     * Header grid entries built from hotCitys; each one has only its city name set.
     */
    private List<Citys> hotCityLists = new ArrayList<Citys>();
    
    /**
     * Full sorted city list; lv_city item ids index into it.
     */
    private List<Citys> cityLists = new ArrayList<Citys>();

    /**
     * Current search results; lv_search_city positions index into it.
     */
    private List<Citys> filterList = new ArrayList<Citys>();

    /**
     * Parallel to cityLists: only the index where a new letter run begins holds that letter, and
     * every other slot stays null.
     */
    private String[] sections;
      
    private CitySearchTask curSearchTask = null;
         
    /**
     * 是否正在搜索
     */
    boolean inSearchMode = false;


    /**
     * 头部布局文件
     */
    private View headerView;
    
    /**
     * 0 posts with the "doctor:" prefix and 1 with "hospital:"; any other value still saves the
     * city and closes, but posts nothing.
     */
    private int type = 0;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_city_select_layout;
    }

    @Override
    protected void initView() {
        this.mContext = this;
        sp = new UserInfoPrefs(mContext);
        type = getIntent().getIntExtra("type", 0);
        // Title shows the stored located city.
        setCenterTitleText("当前所选-"+sp.getCurrent());
        
        rl_city_layout =(RelativeLayout)findViewById(R.id.rl_city_layout);
        lv_search_city =(ListView)findViewById(R.id.lv_search_city);
        lv_city = (ListView) findViewById(R.id.lv_city);
        et_search = (EditText)findViewById(R.id.et_search);
        lv_my_letter = (MyLetterListView) findViewById(R.id.lv_my_letter);
        
        //初始化集合头部布局文件
        if(headerView == null){
            // The header is added here, before getAllCity sets any adapter, because older ListView
            // versions reject addHeaderView after setAdapter.
            lv_city.addHeaderView(getHeaderView());
            lv_my_letter.setOnTouchingLetterChangedListener(new LetterTouchListener());
            lv_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {
             
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long id) {
                    // 头部布局的id为负数，不对应任何城市
                    if (id < 0) {
                        return;
                    }
                    // The header wrapper passes data ids through and CityAdapter.getItemId returns
                    // the data position, so the first city row sits at list position 1 but has id
                    // 0 and maps to cityLists.get(0).
                    Citys citys = cityLists.get((int)id);
                    sp.setCities2(citys.getCity());
                    if(type == 0){
                        EventBus.getDefault().post("doctor:"+citys.getCity());
                    }else if(type == 1){
                        EventBus.getDefault().post("hospital:"+citys.getCity());
                    }
                    
                    CitySelectHDActivity.this.finish();
                }
            });
            
            lv_search_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {
             
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long id) {
                    // The search list has no header, so the click position indexes filterList
                    // directly.
                    Citys citys = filterList.get(arg2);
                    sp.setCities2(citys.getCity());
                    if(type == 0){
                        EventBus.getDefault().post("doctor:"+citys.getCity());
                    }else if(type == 1){
                        EventBus.getDefault().post("hospital:"+citys.getCity());
                    }
                    CitySelectHDActivity.this.finish();
                }
            });
            
            et_search.addTextChangedListener(this);
            // The overlay window is added once here and removed in onDestroy.
            initOverlay();
        }
    }
    
   
	/**
     * 添加集合头部布局
     * 
     * @return 头部布局
     */
    private View getHeaderView() {
        // Inflated without a parent so ListView can take it as a header; the references to
        // gv_city, tv_city_auto and tv_city_quanguo stay for fillHeadData.
        headerView = View.inflate(mContext, R.layout.city_select_head_layout, null);
        gv_city = (GridView)headerView.findViewById(R.id.gv_city);
        
        //自动定位控件
        ll_city_auto=(LinearLayout)headerView.findViewById(R.id.ll_city_auto);
        tv_city_auto = (TextView)headerView.findViewById(R.id.tv_city_auto);
        tv_city_quanguo = (TextView)headerView.findViewById(R.id.tv_city_quanguo);
        
        //设置点击事件
        ll_city_auto.setOnClickListener(this);
        tv_city_quanguo.setOnClickListener(this);
        
        return headerView;
    }
    
    /**
     * 填充顶部头部信息（对数据源进行赋值）
     */
    private void fillHeadData() {
       // Only hotCityInit calls this, so the located-city text, the "全国" label and the hot grid
       // are filled only when the response carried hot cities.
       if(!TextUtils.isEmpty(sp.getCurrent())){
        	tv_city_auto.setText(sp.getCurrent());
        }else{
        	tv_city_auto.setText("定位失败");
        }
        tv_city_quanguo.setText("全国");
        
        //初始化热门城市
        hotCityAdapter=new HotCityAdapter(mContext,hotCityLists);
        gv_city.setAdapter(hotCityAdapter);
 
        gv_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {
 
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position,long arg3) {
            	// Grid positions map one-to-one onto hotCityLists, since the adapter is built from
            	// that list.
            	Citys citys = hotCityLists.get(position);
            	sp.setCities2(citys.getCity());
            	if(type == 0){
                    EventBus.getDefault().post("doctor:"+citys.getCity());
                }else if(type == 1){
                    EventBus.getDefault().post("hospital:"+citys.getCity());
                }
            	CitySelectHDActivity.this.finish();
            }
        });      
    }
    
    @Override
    protected void initData() {
       // The city list is loaded once per activity launch; no reload happens on reconnect.
       getAllCity();
    }

	@Override
	protected void doAfterReConnectNewWork() {

	}

    /**
     * 获得城市列表数据
     * @Title:getAllCity
     */
    private void getAllCity() {
       new ProvinceCityListRequest(mContext).sendRequst(new JRequestListener<Citys>(){

        @Override
        public void onRequSuccess(ReturnData<Citys> data) {
          // A null response or an empty list leaves lv_city without an adapter, so only the header
          // area exists.
          if (data != null&&data.getData().size()!=0) {           
            // Appends rather than replaces, so cityLists holds the first response's cities plus
            // anything already in it.
            cityLists.addAll(data.getData());
            // sorted before the adapter builds its letter index from the list's order
            Collections.sort(cityLists, comparator);
            adapter=new CityAdapter(CitySelectHDActivity.this, cityLists);
            lv_city.setAdapter(adapter); 
            adapter.notifyDataSetChanged();
            if (!TextUtils.isEmpty(data.getHotCitys())) {
                // The header is filled only after the full list's adapter is set, so both come
                // from the same response.
                hotCitys=StringUtils.splitByComma(data.getHotCitys());      
                DebugLog.debug(TAG, data.getHotCitys());
                hotCityInit();
            }
        }
	}
		@Override
		public void onRequFail(boolean flag, Exception e,ReturnData<Citys> data) {
			// A failure without response data shows nothing.
			if(data!=null){
        		ToastUtils.showShortToast(mContext, data.getMsg());
        	}			
		}	  	  
	}); 
}
    
    /**
     * Turns each hot city name into a Citys entry, appends it to hotCityLists and then fills the
     * header; calling it again would append the same names twice.
     */
    public void hotCityInit() {

        for (int i = 0; i < hotCitys.length; i++) {
            Citys  Citys=new Citys();
            Citys.setCity(hotCitys[i]);
            DebugLog.debug(TAG, "hotCitys:"+hotCitys[i]);
            hotCityLists.add(Citys);
            
        }
        fillHeadData();
    }

    /**
     * 城市比较器（根据城市区号首字母排序）
     */
    Comparator<Citys> comparator = new Comparator<Citys>() {
        @Override
        public int compare(Citys o1, Citys o2) {
            return compareByAreaCode(o1, o2);
        }
    
	// Compares the lower-cased first character of each area code (an empty code gives ""). For
	// example, "bj" and "bd" compare equal, and because Collections.sort is stable they keep their
	// response order within the "b" run.
	public int compareByAreaCode(Citys o1, Citys o2) {
		String aarea1 = o1.getAreaCode().toLowerCase().substring(0, Math.min(1, o1.getAreaCode().length()));
		String aarea2 = o2.getAreaCode().toLowerCase().substring(0, Math.min(1, o2.getAreaCode().length()));
		int major = aarea1.compareTo(aarea2);
		if (major == 0) {
			return aarea1.compareTo(aarea2);
		}
		return major;
	}
    };

    /**
     * The overlay is a separate untouchable, unfocusable application window, so letter-bar touches
     * pass through it; it starts invisible until a letter is touched.
     */
    private void initOverlay() {

        tv_overlay = (TextView)LayoutInflater.from(this).inflate(
                R.layout.city_select_overlay_layout, null);
        tv_overlay.setVisibility(View.INVISIBLE);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        WindowManager windowManager = (WindowManager)this
                .getSystemService(Context.WINDOW_SERVICE);
        windowManager.addView(tv_overlay, params);
    }

    @Override
    protected void onDestroy() {
        // Drops any pending hide before removing the overlay window; leaving the view added would
        // leak it past the activity.
        handler.removeCallbacks(overlayThread);
        if (tv_overlay != null) {
            ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).removeView(tv_overlay);
            tv_overlay = null;
        }
        super.onDestroy();
    }

    /**
     * Jumps the city list to the first city of the touched letter. Letters with no city are
     * ignored. If "B" starts at index 3, the selection is 3 plus one header row, that is 4, and
     * the overlay shows sections[3].
     */
    private class LetterTouchListener implements MyLetterListView.OnTouchingLetterChangedListener {

        @Override
        public void onTouchingLetterChanged(String s) {
            DebugLog.debug(TAG, "Touching S:"+s);
            if (alphaIndexer.get(s) != null) {
               int position = alphaIndexer.get(s);
               DebugLog.debug(TAG, "Touching position:"+position);
               lv_city.setSelection(position + lv_city.getHeaderViewsCount());
               tv_overlay.setText(sections[position]);
               DebugLog.debug(TAG, "Touching sections:"+sections[position]);
               tv_overlay.setVisibility(View.VISIBLE);
               // Cancelling then reposting keeps the overlay visible until 1.5 seconds after the
               // last letter change, not the first.
               handler.removeCallbacks(overlayThread);
               // 延迟1.5秒后执行，让overlay为不可见
               handler.postDelayed(overlayThread, 1500);
           }
        }
    }

    /**
     * Besides backing lv_city, the constructor rebuilds the shared alphaIndexer and sections from
     * its list. The list must already be sorted so that each letter forms one run; otherwise a
     * letter that recurs later overwrites its earlier index.
     */
    public class CityAdapter extends BaseAdapter {

        private Context mContext;
        private List<Citys> list;

        public CityAdapter(Context context, List<Citys> list) {
            this.mContext = context;
            this.list = list;
             alphaIndexer = new HashMap<String, Integer>();
			 sections = new String[list.size()];

            for (int i = 0; i < list.size(); i++) {
             
                // 获取每一个城市区号首字母
                String areaCode = getAlpha(list.get(i).getAreaCode());  
                // The first item is compared against " ", which getAlpha never returns, so index 0
                // always opens a section.
                String preAreaCode = (i - 1) >= 0 ? getAlpha(list.get(i - 1).getAreaCode()) : " ";
                if (!preAreaCode.equals(areaCode)) {
                    String name = getAlpha(list.get(i).getAreaCode());
                    alphaIndexer.put(name, i);
                    sections[i] = name;
                    DebugLog.debug(TAG, "sections:"+name);

                }
            }
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Returns the data position; the lv_city click handler relies on this to index
            // cityLists.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Reuses the recycled row and its holder so findViewById runs only when a row is first
            // inflated.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.city_select_item_layout, null);
                holder = new ViewHolder();
                holder.alphaView = (TextView)convertView.findViewById(R.id.alpha);
                holder.nameView = (TextView)convertView.findViewById(R.id.name);
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder)convertView.getTag();
            }
            holder.nameView.setText(list.get(position).getCity());
           
            // Applies the same rule as the constructor, showing the letter bar only on the first
            // row of each run. It is set to GONE otherwise, because a recycled row may still show
            // an earlier letter.
            String areaCode = getAlpha(list.get(position).getAreaCode());
            String preAreaCode = (position - 1) >= 0 ? getAlpha(list.get(position - 1).getAreaCode()) : " ";
            if (!preAreaCode.equals(areaCode)) {
                holder.alphaView.setVisibility(View.VISIBLE);
                holder.alphaView.setText(areaCode);

            } else {
                holder.alphaView.setVisibility(View.GONE);
            }
            return convertView;
        }

        private class ViewHolder {
            TextView alphaView;
            TextView nameView;
        }
    }

    /**
     * Posted through handler, so it runs on the main thread and sets the overlay to GONE.
     */
    private class OverlayHider implements Runnable {

        @Override
        public void run() {
            tv_overlay.setVisibility(View.GONE);
        }
    }

    /**
     * Maps an area code to its section key. "-" gives "&", and null or blank gives "#". Otherwise
     * it takes the first non-space character, upper-cased if it is an ASCII letter and "#" if not.
     * For example, " bj" gives "B" and "010" gives "#".
     */
    private String getAlpha(String str) {
        String sortStr = "";
        // Calling equals on the literal keeps a null str from throwing here, so the null branch
        // below is still reached.
        if("-".equals(str)){
            sortStr = "&";
        }else if (str == null) {
           sortStr = "#";
        } else if(str.trim().length() == 0){
            sortStr = "#";
        }else {
            char c = str.trim().substring(0, 1).charAt(0);
            // 正则表达式，判断首字母是否是英文字母
            Pattern pattern = Pattern.compile("^[A-Za-z]+$");
            if (pattern.matcher(c + "").matches()) {
                sortStr = (c + "").toUpperCase();
            } else {
                sortStr = "#";
            }
        }
        return sortStr;
    }
	
    /**
     * Filters cityLists off the main thread. Each instance fills its own results list, which
     * onPostExecute then hands to the UI.
     */
    private class CitySearchTask extends AsyncTask<String, Void, String> {

        private List<Citys> results = new ArrayList<Citys>();

        @Override
        protected String doInBackground(String... searchString) {
            return doSearch(searchString);
        }

        @Override
        protected void onPostExecute(String result) {
            onSearchFinished(result);
        }

        protected String doSearch(String... searchString) {
            // Each search fills its own list, which replaces filterList on the main thread.
            results.clear();
            String keyword = searchString[0];
            // Empty text ends search mode, and onSearchFinished then restores the full list.
            inSearchMode = (keyword.length() > 0);
            if (inSearchMode) {
                for (Citys cityements : cityLists) {
                    boolean nameMatched = false;
                    boolean phoenticMatched = false;
                    // The keyword is already upper case, so matching on the area code ignores its
                    // case. For example, "BJ" matches an area code starting "bj". City names are
                    // matched exactly as typed.
                    if (cityements.getAreaCode().toUpperCase().indexOf(keyword) > -1) {
                        nameMatched = true;
                    }
                    if (cityements.getCity().indexOf(keyword) > -1) {
                        phoenticMatched = true;
                    }

                    if (nameMatched || phoenticMatched) {
                        results.add(cityements);
                    }
                }
            }
            // The return value is unused; the result travels through the task's results list.
            return null;
        }

        protected void onSearchFinished(String result) {     
            // Swaps filterList to this task's results under searchLock, then shows either the
            // search list or the full list.
            synchronized (searchLock) {
                filterList = results;
                if (inSearchMode) {                   
                   rl_city_layout.setVisibility(View.GONE);
                   lv_search_city.setVisibility(View.VISIBLE);
                   searchAdapter=new CitySearchAdapter(CitySelectHDActivity.this, filterList);
                   lv_search_city.setAdapter(searchAdapter);              
                } else {                 
                    rl_city_layout.setVisibility(View.VISIBLE);  
                    lv_search_city.setVisibility(View.GONE);                
                    // A new CityAdapter also rebuilds alphaIndexer and sections, keeping the
                    // letter bar in step with cityLists.
                    adapter=new CityAdapter(CitySelectHDActivity.this, cityLists);
                    lv_city.setAdapter(adapter);  
                }
            }
        }
    }
    
    final private Object searchLock = new Object();

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_city_auto:
			// Choosing the located row saves and posts whatever getCurrent returns, as the title
			// and header show it.
			sp.setCities2(sp.getCurrent());
			if(type == 0){
                EventBus.getDefault().post("doctor:"+sp.getCurrent());
            }else if(type == 1){
                EventBus.getDefault().post("hospital:"+sp.getCurrent());
            }
			finish();
			break;
		case R.id.tv_city_quanguo:
			// "全国" is saved and posted in place of a city name.
			sp.setCities2("全国");
			if(type == 0){
                EventBus.getDefault().post("doctor:全国");
            }else if(type == 1){
                EventBus.getDefault().post("hospital:全国");
            }
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,int after) {
		

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		

	}

	@Override
	public void afterTextChanged(Editable s) {
		
	    // Upper-casing here is what the area-code match in doSearch depends on.
	    searchString = et_search.getText().toString().trim().toUpperCase();
		// A cancelled AsyncTask gets onCancelled instead of onPostExecute, so an older unfinished
		// search does not apply its results over the newer one.
		if(curSearchTask != null && curSearchTask.getStatus() != AsyncTask.Status.FINISHED){
            try{
                curSearchTask.cancel(true);
            }catch (Exception e) {
            	DebugLog.info(TAG, "Fail to cancel running search task");
            }
                         
        }
		// A new task is needed for each change, because an AsyncTask can be executed only once.
		curSearchTask = new CitySearchTask();
		curSearchTask.execute(searchString);
	}
}
