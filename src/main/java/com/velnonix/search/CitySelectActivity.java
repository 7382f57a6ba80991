/*
 * Shows a city picker screen. It loads the full city list with CityListRequest and shows it in a
 * ListView whose header holds the located city, a nationwide entry and a grid of hot cities. A
 * letter sidebar jumps to sections using alphaIndexer and sections, which each CityAdapter
 * constructor rebuilds. Typing in the search box runs a CitySearchTask that filters cityLists off
 * the main thread and then swaps the full list for a result list. Every selection path stores the
 * chosen name through UserInfoPrefs.setCities, posts "circles" on EventBus and finishes; the
 * letter overlay is added to the window in initView and removed in onDestroy.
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
import com.velnonix.entity.Citys;
import com.velnonix.napp.R;
import com.velnonix.netutility.JRequestListener;
import com.velnonix.netutility.ReturnData;
import com.velnonix.request.CityListRequest;
import com.velnonix.util.DebugLog;
import com.pelsaria.velnonix.utils.StringUtils;
import com.velnonix.util.ToastUtils;
import com.velnonix.view.MyLetterListView;
import com.pelsaria.velnonix.utils.UserInfoPrefs;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

public class CitySelectActivity extends BaseActivity implements TextWatcher, View.OnClickListener {
	private static final String TAG = CitySelectActivity.class.getName();
	private ListView lv_city, lv_search_city;
	private EditText et_search;
	private LinearLayout ll_city_auto;
	private TextView tv_city_auto, tv_city_quanguo, tv_overlay;
	private GridView gv_city;
	private RelativeLayout rl_city_layout;
	private MyLetterListView lv_my_letter;
	/**
	 * Maps a section letter to the index of its first row in the list of the most recently built
	 * CityAdapter; each adapter constructor replaces it.
	 */
	private HashMap<String, Integer> alphaIndexer = new HashMap<String, Integer>();

	private Handler handler = new Handler();
	/**
	 * A single instance, so handler.removeCallbacks can cancel a hide that is already pending
	 * before a new one is posted.
	 */
	private OverlayHideTask overlayThread = new OverlayHideTask();
	/**
	 * Same length as the adapter list; only the first index of each section holds a letter, and
	 * all other slots stay null.
	 */
	private String[] sections;
	private View headerView;
	private UserInfoPrefs userInfo;
	private Context mContext;
	private String searchString;
	private String[] hotCitys = null;
	private CityAdapter adapter;
	private HotCityAdapter hotCityAdapter;
	private CitySearchAdapter searchAdapter;
	private List<Citys> hotCityLists = new ArrayList<Citys>();
	private List<Citys> cityLists = new ArrayList<Citys>();
	private List<Citys> filterList = new ArrayList<Citys>();
	private CitySearchTask curSearchTask = null;
	/**
	 * Written by filterCities on the background thread and read by updateSearchView on the main
	 * thread after the task ends.
	 */
	boolean inSearchMode = false;
	private Object searchLock = new Object();

	@Override
	protected int getLayoutId() {
		return R.layout.activity_city_select_layout;
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void initView() {
		mContext = this;
		userInfo = new UserInfoPrefs(mContext);
		setCenterTitleText("当前所选-" + userInfo.getCities());
		rl_city_layout = (RelativeLayout) findViewById(R.id.rl_city_layout);
		lv_search_city = (ListView) findViewById(R.id.lv_search_city);

		lv_city = (ListView) findViewById(R.id.lv_city);
		et_search = (EditText) findViewById(R.id.et_search);
		lv_my_letter = (MyLetterListView) findViewById(R.id.lv_my_letter);

		// headerView is null on the first initView, so the header is added to lv_city only once.
		if(headerView == null)
		{
			lv_city.addHeaderView(getHeaderView());
		}

		lv_my_letter.setOnTouchingLetterChangedListener(new LetterTouchListener());
		lv_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// ListView gives header rows an id of -1, so taps on the header row are ignored
				// here. Other rows have an id equal to their index in cityLists, because
				// CityAdapter.getItemId returns the position.
				if (arg3 < 0) {
					return;
				}
				Citys city = cityLists.get((int) arg3);
				userInfo.setCities(city.getCity());
				EventBus.getDefault().post("circles");
				finish();
			}
		});
		lv_search_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// The search list has no header, so the click position indexes filterList
				// directly.
				Citys city = filterList.get(arg2);
				userInfo.setCities(city.getCity());
				EventBus.getDefault().post("circles");
				finish();
			}
		});
		et_search.addTextChangedListener(this);
		initOverlay();

	}

	private View getHeaderView() {
		headerView = View.inflate(mContext, R.layout.city_select_head_layout, null);


		gv_city = (GridView) headerView.findViewById(R.id.gv_city);
		ll_city_auto = (LinearLayout) headerView.findViewById(R.id.ll_city_auto);
		tv_city_auto = (TextView) headerView.findViewById(R.id.tv_city_auto);

		tv_city_quanguo = (TextView) headerView.findViewById(R.id.tv_city_quanguo);

		ll_city_auto.setOnClickListener(this);
		tv_city_quanguo.setOnClickListener(this);

		return headerView;
	}

	private void fillHeadData() {

		// getCurrent holds the located city; when it is empty, a "location failed" text is shown
		// instead.
		if (!TextUtils.isEmpty(userInfo.getCurrent()))
			tv_city_auto.setText(userInfo.getCurrent());
		else
			tv_city_auto.setText("定位失败");

		tv_city_quanguo.setText("全国");
		hotCityAdapter = new HotCityAdapter(mContext, hotCityLists);
		gv_city.setAdapter(hotCityAdapter);

		gv_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// Hot city entries carry only a name, built in hotCityInit, so only the name is
				// stored.
				Citys city = hotCityLists.get(arg2);
				userInfo.setCities(city.getCity());
				EventBus.getDefault().post("circles");
				finish();
			}
		});
	}

	@Override
	protected void initData() {
		getAllCity();
	}

	private void getAllCity() {
		CityListRequest request = new CityListRequest(mContext);
		request.sendRequst(new JRequestListener<Citys>() {

			@Override
			public void onRequSuccess(ReturnData<Citys> result) {
				// A null result or an empty data list leaves the screen without any list.
				if (result != null && result.getData().size() != 0) {
					cityLists.addAll(result.getData());
					adapter = new CityAdapter(CitySelectActivity.this, cityLists);
					lv_city.setAdapter(adapter);
					adapter.notifyDataSetChanged();

					// Hot cities arrive as one comma-separated string, and hotCityInit runs only
					// when that string is non-empty.
					if (!TextUtils.isEmpty(result.getHotCitys())) {
						hotCitys = StringUtils.splitByComma(result.getHotCitys());
						DebugLog.debug(TAG, result.getHotCitys());
						hotCityInit();
					}
				}
			}

			@Override
			public void onRequFail(boolean netError, Exception e,ReturnData<Citys> result) {
				if (result != null) {
					ToastUtils.showShortToast(mContext, result.getMsg());
				}
			}

		});
	}

	/**
	 * Needs hotCitys to be set already; getAllCity calls this only after splitting a non-empty
	 * string.
	 */
	public void hotCityInit() {
		for (int i = 0; i < hotCitys.length; i++) {
			Citys citys = new Citys();
			citys.setCity(hotCitys[i]);
			DebugLog.debug(TAG, "hotCitys:" + hotCitys[i]);
			hotCityLists.add(citys);
		}
		fillHeadData();
		// Sorting happens after the first CityAdapter was built, and alphaIndexer and sections are
		// computed in its constructor, so a new CityAdapter is built after sorting. Sorting only
		// runs when the response carried hot cities.
		Collections.sort(cityLists, comparator);
		adapter = new CityAdapter(CitySelectActivity.this, cityLists);
		lv_city.setAdapter(adapter);
	}

	private void initOverlay() {
		LayoutInflater inflater = LayoutInflater.from(this);
		tv_overlay = (TextView) inflater.inflate(R.layout.city_select_overlay_layout, null);
		tv_overlay.setVisibility(View.INVISIBLE);
		// The overlay window is marked not touchable and not focusable, so touches and focus still
		// go to the list beneath it.
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_APPLICATION, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
				| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
		WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		windowManager.addView(tv_overlay, lp);
	}

	private class LetterTouchListener implements MyLetterListView.OnTouchingLetterChangedListener {

		@Override
		public void onTouchingLetterChanged(String s) {
			DebugLog.debug(TAG, "Touching S:" + s);
			// Letters with no section in the current list are ignored.
			if (alphaIndexer.get(s) != null) {
				int position = alphaIndexer.get(s);
				DebugLog.debug(TAG, "Touching position:" + position);
				// setSelection counts header rows. For example, a letter whose first row is index
				// 5, with one header, selects row 6.
				lv_city.setSelection(position + lv_city.getHeaderViewsCount());
				// Because position is the first index of its section, sections[position] is that
				// section's letter.
				tv_overlay.setText(sections[position]);
				DebugLog.debug(TAG, "Touching sections:" + sections[position]);
				tv_overlay.setVisibility(View.VISIBLE);
				// Reposting after the remove makes the overlay hide 1.5 s after the last letter
				// touch, not after the first.
				handler.removeCallbacks(overlayThread);
				handler.postDelayed(overlayThread, 1500);
			}
		}

	}

	private class OverlayHideTask implements Runnable {

		@Override
		public void run() {
			tv_overlay.setVisibility(View.GONE);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
		// The query is trimmed and upper-cased; for example, " bj " becomes "BJ", which the area
		// codes are compared against once they are upper-cased too.
		searchString = et_search.getText().toString().trim().toUpperCase();
		// A cancelled AsyncTask does not reach onPostExecute, so an older query's results never
		// replace a newer one's.
		if (curSearchTask != null && curSearchTask.getStatus() != AsyncTask.Status.FINISHED) {
			try {
				curSearchTask.cancel(true);
			} catch (Exception e) {
				DebugLog.info(TAG, "Fail to cancel running search task");
			}

		}
		curSearchTask = new CitySearchTask();
		curSearchTask.execute(searchString);

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	private class CitySearchTask extends AsyncTask<String, Void, String> {
		/**
		 * Each task fills its own list, so a cancelled task still running in the background does
		 * not touch the list that a newer task hands over.
		 */
		private final List<Citys> found = new ArrayList<Citys>();

		@Override
		protected String doInBackground(String... params) {
			return filterCities(params);
		}

		@Override
		protected void onPostExecute(String result) {
			updateSearchView(result);
		}

		protected String filterCities(String... params) {
			// This runs off the main thread and fills this task's own list, which becomes
			// filterList on the main thread. An empty query leaves it empty and clears
			// inSearchMode, which brings back the full list.
			found.clear();
			String s = params[0];
			// Must be set before the filter loop, because updateSearchView picks the view to show
			// from this flag.
			inSearchMode = (s.length() > 0);
			if (inSearchMode) {

				for (Citys city : cityLists) {
					// The area code is upper-cased before matching, but the city name is matched
					// as it is against the upper-cased query. Names made of CJK characters are
					// unaffected by upper-casing.
					boolean codeMatch = city.getAreaCode().toUpperCase().indexOf(s) > -1;
					boolean nameMatch = city.getCity().indexOf(s) > -1;
					if (codeMatch || nameMatch) {
						found.add(city);
					}
				}
			}
			// The result is always null; updateSearchView reads found and inSearchMode instead.
			return null;
		}

		protected void updateSearchView(String result) {
			synchronized (searchLock) {
				filterList = found;
				if (inSearchMode) {
					rl_city_layout.setVisibility(View.GONE);
					lv_search_city.setVisibility(View.VISIBLE);
					searchAdapter = new CitySearchAdapter(CitySelectActivity.this, filterList);
					lv_search_city.setAdapter(searchAdapter);
				} else {
					rl_city_layout.setVisibility(View.VISIBLE);
					lv_search_city.setVisibility(View.GONE);
					adapter = new CityAdapter(CitySelectActivity.this, cityLists);
					lv_city.setAdapter(adapter);
				}
			}
		}
	}

	public class CityAdapter extends BaseAdapter {
		private Context mContext;

		public CityAdapter(Context mContext, List<Citys> list) {
			this.mContext = mContext;
			this.list = list;
			// Reassigns the activity's alphaIndexer and sections, so the letter sidebar always
			// follows the adapter built last.
			alphaIndexer = new HashMap<String, Integer>();
			sections = new String[list.size()];
			// Example: area codes "bj", "bd", "sh" give alphaIndexer {B:0, S:2} and sections ["B",
			// null, "S"].
			for (int i = 0; i < list.size(); i++) {
				String currentStr = getAlpha(list.get(i).getAreaCode());
				String previewStr = (i - 1) >= 0 ? getAlpha(list.get(i - 1).getAreaCode()) : " ";
				if (!previewStr.equals(currentStr)) {
					String name = getAlpha(list.get(i).getAreaCode());
					alphaIndexer.put(name, i);
					sections[i] = name;
					DebugLog.debug(TAG, "sections:" + name);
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
			// lv_city's click handler relies on the id being equal to the position in the list.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.city_select_item_layout, null);
				holder = new ViewHolder();
				holder.alphaText = (TextView) convertView.findViewById(R.id.alpha);
				holder.nameText = (TextView) convertView.findViewById(R.id.name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.nameText.setText(list.get(position).getCity());
			String currentStr = getAlpha(list.get(position).getAreaCode());
			// The letter header shows on the first row of each section. Row 0 is compared with "
			// ", which getAlpha never returns, so row 0 always shows its letter.
			String previewStr = (position - 1) >= 0 ? getAlpha(list.get(position - 1).getAreaCode()) : " ";
			if (!previewStr.equals(currentStr)) {
				holder.alphaText.setVisibility(View.VISIBLE);
				holder.alphaText.setText(currentStr);
			} else {
				// Recycled views may carry a visible header from an earlier row, so it is hidden
				// explicitly here.
				holder.alphaText.setVisibility(View.GONE);
			}
			return convertView;
		}

		private class ViewHolder {
			TextView alphaText;
			TextView nameText;

		}

		/**
		 * This is the same list object passed in, so for the main list it is cityLists itself.
		 */
		private List<Citys> list;
	}

	// Section letter of an area code: its upper-case first letter, "&" for "-", "#" otherwise
	private String getAlpha(String str) {
		String returnStr;
		// "-".equals(str) is false for null, so this test comes safely before the null check.
		// Examples: " bj" gives "B", and "9x" gives "#".
		if ("-".equals(str)) {
			returnStr = "&";
		} else if (str == null) {
			returnStr = "#";
		} else if (str.trim().length() == 0) {
			returnStr = "#";
		} else {
			char cs = str.trim().substring(0, 1).charAt(0);
			Pattern pattern = Pattern.compile("^[A-Za-z]+$");
			if (pattern.matcher(cs + "").matches()) {
				returnStr = (cs + "").toUpperCase();
			} else {
				returnStr = "#";
			}
		}
		return returnStr;
	}

	/**
	 * Orders cities by the lower-cased first letter of the area code only; an empty code gives ""
	 * and sorts first. Cities with the same letter compare as 0, and Collections.sort is stable,
	 * so they keep their order from the server. For example, "sh" against "bj" is positive, so
	 * "bj" comes first.
	 */
	Comparator<Citys> comparator = new Comparator<Citys>() {

		@Override
		public int compare(Citys lhs, Citys rhs) {
			return compareAreaCodes(lhs, rhs);
		}

		public int compareAreaCodes(Citys lhs, Citys rhs) {
			String firstAlpah = lhs.getAreaCode().toLowerCase().substring(0, Math.min(1, lhs.getAreaCode().length()));
			String secondAlpha = rhs.getAreaCode().toLowerCase().substring(0, Math.min(1, rhs.getAreaCode().length()));
			int alphaCompare = firstAlpah.compareTo(secondAlpha);
			if (alphaCompare == 0) {
				return firstAlpah.compareTo(secondAlpha);
			}
			return alphaCompare;
		}

	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_city_auto:
			// Stores whatever getCurrent holds, which is the text shown in the header when
			// location succeeded.
			userInfo.setCities(userInfo.getCurrent());
			EventBus.getDefault().post("circles");
			finish();
			break;
		case R.id.tv_city_quanguo:
			// The same literal that fillHeadData shows as the nationwide entry.
			userInfo.setCities("全国");
			EventBus.getDefault().post("circles");
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// Removes the overlay view that initOverlay added to the window. It must come before
		// super.onDestroy, or the window would still hold a view of a destroyed activity.
		windowManager.removeView(tv_overlay);
		super.onDestroy();
	}

	@Override
	protected void doAfterReConnectNewWork() {

	}

}
